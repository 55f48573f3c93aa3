// Stand-in for the maker's permission SDK callback, which can't be had: the answer to a permission request.
package com.starbaba.permission.callback;

public interface PermissionCallback {

    void onPermissionGranted(int requestCode, String[] permissions);

    void onPermissionDenied(int requestCode, String[] permissions);
}
