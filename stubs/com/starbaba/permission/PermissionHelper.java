// Stand-in for the maker's permission SDK, which can't be had: answers granted when the permissions are held, otherwise asks for them (the SDK's own permission screen is not reproduced) and answers denied.
package com.starbaba.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.starbaba.permission.callback.PermissionCallback;

public class PermissionHelper {

    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * An activity gets the system request (its answer reaches that activity); another context shows the tips.
     */
    public void request(String[] permissions, int requestCode, String tips, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                } else {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                }
                callback.onPermissionDenied(requestCode, permissions);
                return;
            }
        }
        callback.onPermissionGranted(requestCode, permissions);
    }
}
