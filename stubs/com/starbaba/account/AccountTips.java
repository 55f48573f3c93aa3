// Stand-in for the maker's account SDK tips, which can't be had: toasts about the phone number input.
package com.starbaba.account;

import android.content.Context;
import android.widget.Toast;

public class AccountTips {

    public static void showPhoneEmpty(Context context) {
        Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
    }

    public static void showPhoneInvalid(Context context) {
        Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
    }
}
