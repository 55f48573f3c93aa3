/*
 * Subclass of MessageDialog whose builder reuses the parent's fill, so a ConfirmDialog gets the
 * same title, message and two buttons; only the type returned by create differs.
 */
package com.galtenix.widget.dialog;

import android.content.Context;

/**
 * 同 MessageDialog
 */
public class ConfirmDialog extends MessageDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class ConfirmDialogBuilder extends MessageDialogBuilder {

        public ConfirmDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public ConfirmDialog create() {
            return fill(new ConfirmDialog(context));
        }
    }
}
