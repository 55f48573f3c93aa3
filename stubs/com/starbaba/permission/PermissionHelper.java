// Stand-in for the maker's permission SDK, which can't be had: answers granted when the permissions are held, otherwise asks the user through PermissionActivity and answers with the user's reply.
package com.starbaba.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.starbaba.permission.callback.PermissionCallback;

public class PermissionHelper {

    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public void request(String[] permissions, int requestCode, String tips, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionActivity.callback = callback;
                Intent intent = new Intent(context, PermissionActivity.class)
                        .putExtra("permissions", permissions)
                        .putExtra("requestCode", requestCode)
                        .putExtra("tips", tips);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        callback.onPermissionGranted(requestCode, permissions);
    }
}
