/*
 * Keeps at most one progress dialog for each activity, in a map that holds its keys weakly, so a
 * discarded activity is not kept reachable through the map. show reuses the stored dialog or makes
 * a new one that cannot be cancelled. hide removes the dialog from the map and dismisses it if it
 * is showing, so the next show builds a new one. A null activity is ignored.
 */
package com.loanhome.antsuyong.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个页面一个加载框
 */
public class LoadingHelper {

    private static final Map<Activity, Dialog> DIALOGS = new WeakHashMap<>();

    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DIALOGS.get(activity);
        if (dialog == null) {
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage("加载中...");
            progress.setCancelable(false);
            dialog = progress;
            DIALOGS.put(activity, dialog);
        }
        // A second show while the dialog is visible leaves it as it is.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hide(Activity activity) {
        Dialog dialog = activity == null ? null : DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same as hide.
     */
    public static void dismiss(Activity activity) {
        hide(activity);
    }
}
