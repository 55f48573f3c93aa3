/*
 * Alert dialog with a title, a message, and a positive and a negative button, set up through a
 * chained builder. The builder's setters only store values; create makes a new dialog and fill
 * copies the stored values onto it. Subclasses such as ConfirmDialog override create and pass
 * their own instance to fill.
 */
package com.galtenix.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 提示框：标题（非空时显示）、内容和两个按钮
 */
public class MessageDialog extends AlertDialog {

    protected MessageDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder {
        /**
         * Protected so subclass builders can construct their own dialog type in the same context.
         */
        protected final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the stored values, so one builder can create several
         * dialogs.
         */
        public MessageDialog create() {
            return fill(new MessageDialog(context));
        }

        /**
         * Generic so that an overriding create gets its own dialog type back without a cast.
         */
        protected <T extends MessageDialog> T fill(T dialog) {
            // A null or empty title leaves the dialog without a title, while the message and both
            // buttons are set in every case.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
