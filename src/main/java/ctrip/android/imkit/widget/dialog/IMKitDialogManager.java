/*
 * showDialogFragment passes the model, handler and dismiss listener to a new IMKitDialogFragment
 * through its fields, then shows it under the model's tag. The fragment builds an AlertDialog from
 * the model when the dialog is created. Each button sends only the tag to the handler, and the
 * dismiss listener runs after the fragment's own dismissal.
 */
package ctrip.android.imkit.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

/**
 * Shows IMKit's confirm dialogs as dialog fragments; the buttons report to the handler with the
 * dialog's tag.
 */
public class IMKitDialogManager {

    public static void showDialogFragment(FragmentManager fragmentManager, ImkitDialogModel model,
                                          IMKitHandleInfoDialogEvent handler, DialogInterface.OnDismissListener dismissListener) {
        // Shows nothing when either argument is null, or when the manager has saved its state,
        // since showing after that would throw.
        if (fragmentManager == null || model == null || fragmentManager.isStateSaved()) {
            return;
        }
        IMKitDialogFragment fragment = new IMKitDialogFragment();
        fragment.model = model;
        fragment.handler = handler;
        fragment.dismissListener = dismissListener;
        // backable decides whether the back key can close the dialog.
        fragment.setCancelable(model.backable);
        fragment.show(fragmentManager, model.tag);
    }

    public static class IMKitDialogFragment extends DialogFragment {
        /**
         * These fields are set only by showDialogFragment; onCreateDialog returns a plain dialog
         * when model is null.
         */
        ImkitDialogModel model;
        IMKitHandleInfoDialogEvent handler;
        DialogInterface.OnDismissListener dismissListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (model == null) {
                return builder.create();
            }
            builder.setMessage(model.dialogContext);
            // An empty positive text falls back to "确定", so the positive button is always present.
            builder.setPositiveButton(TextUtils.isEmpty(model.postiveText) ? "确定" : model.postiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (handler != null) {
                                handler.onPositiveBtnClick(model.tag);
                            }
                        }
                    });
            // The negative button appears only when its text is non-empty.
            if (!TextUtils.isEmpty(model.negativeText)) {
                builder.setNegativeButton(model.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.onNegtiveBtnClick(model.tag);
                        }
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // spaceable decides whether a touch outside closes the dialog.
            dialog.setCanceledOnTouchOutside(model.spaceable);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The parent's handling runs first, then the caller's listener.
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }
}
