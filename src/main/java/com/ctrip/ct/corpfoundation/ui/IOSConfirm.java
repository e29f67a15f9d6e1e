/*
 * Builds the app's AlertDialog from values a Builder collects. createAlert and createConfirm both
 * go through one private create, which differs only in whether a negative button is added. Blank
 * button texts fall back to the platform's OK and Cancel strings. A missing listener falls back to
 * one that just dismisses the dialog.
 */
package com.ctrip.ct.corpfoundation.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The app's message dialog: a title, a message and one (alert) or two (confirm) buttons.
 */
public class IOSConfirm extends AlertDialog {

    /**
     * Protected, so outside code makes dialogs through Builder.
     */
    protected IOSConfirm(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** A dialog with the positive button only. */
        public IOSConfirm createAlert() {
            return create(false);
        }

        /** A dialog with the positive and the negative button. */
        public IOSConfirm createConfirm() {
            return create(true);
        }

        /**
         * Reads the Builder's fields at call time, so each call makes a new dialog from the
         * current values; calling it twice gives two separate dialogs.
         */
        private IOSConfirm create(boolean withNegative) {
            IOSConfirm dialog = new IOSConfirm(context);
            // A null or empty title is skipped and no title is set, while the message is set even
            // when it is null.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText,
                    positiveListener != null ? positiveListener : dismiss());
            // Only createConfirm passes true; with createAlert any negative text or listener set
            // on the Builder is ignored.
            if (withNegative) {
                dialog.setButton(BUTTON_NEGATIVE, TextUtils.isEmpty(negativeText) ? context.getString(android.R.string.cancel) : negativeText,
                        negativeListener != null ? negativeListener : dismiss());
            }
            return dialog;
        }

        /**
         * A fresh listener per call whose only action is closing the dialog, so a button with no
         * listener of its own just closes it.
         */
        private static DialogInterface.OnClickListener dismiss() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
    }
}
