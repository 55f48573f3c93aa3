// Stand-in for the permission SDK's own request screen, which can't be had: shows nothing, asks the system for the permissions and answers the waiting callback once with the user's reply.
package com.starbaba.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.starbaba.permission.callback.PermissionCallback;

public class PermissionActivity extends Activity {

    static PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), getIntent().getIntExtra("requestCode", 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback answer = callback;
        callback = null;
        if (answer != null) {
            if (granted) {
                answer.onPermissionGranted(requestCode, permissions);
            } else {
                Toast.makeText(this, getIntent().getStringExtra("tips"), Toast.LENGTH_SHORT).show();
                answer.onPermissionDenied(requestCode, permissions);
            }
        }
        finish();
    }
}
