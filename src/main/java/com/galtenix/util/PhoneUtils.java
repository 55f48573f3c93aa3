/*
 * Accepts exactly eleven digits starting with 1; null is rejected.
 */
package com.galtenix.util;

public class PhoneUtils {

    /**
     * 大陆手机号：以1开头的11位数字
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
