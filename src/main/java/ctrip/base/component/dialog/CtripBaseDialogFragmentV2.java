/*
 * Builds the Android dialog for the model that CtripDialogManager puts into the package-private
 * fields model, handler and customer before showing it. onCreateDialog picks a layout from the
 * model's type. CUSTOMER takes its whole content from customer, PROGRESS shows a spinner row with
 * the text and no buttons, and SINGLE and EXCUTE become an AlertDialog with a confirm button, plus
 * a cancel button for EXCUTE. The fields are not kept in any bundle, so a fragment the system
 * re-creates comes back with a null model.
 */
package ctrip.base.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The dialog CtripDialogManager shows for a CtripDialogExchangeModel (androidx): a tap on confirm
 * (or cancel) runs the model's listener for it and tells the handler, with the model's tag.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    /**
     * The model to show. CtripDialogManager sets it before show, and it is null after the system
     * re-creates the fragment.
     */
    CtripDialogExchangeModel model;
    /**
     * Gets the tag on a button tap, after the model's own listener has run. When it is null, only
     * the listener runs.
     */
    CtripHandleDialogFragmentEventBase handler;
    /**
     * Source of the CUSTOMER view. It is null when neither the showing fragment nor the activity
     * implements the callback.
     */
    CtripCustomerFragmentCallBack customer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (model == null) {
            // Recreated without its model (rotation or restore): nothing to show, so close it.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Back closes the dialog only when bussinessCancleable and backable are both true. The
        // builder defaults (both true) allow it, and setBackable(false) blocks it.
        setCancelable(model.bussinessCancleable && model.backable);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (model.type == CtripDialogType.CUSTOMER) {
            // The page's view for the tag is the whole dialog; no view closes it at once.
            View content = customer == null ? null : customer.getCustomerView(model.tag);
            Dialog dialog = new Dialog(requireActivity());
            // With no view the fragment is dismissed, but the empty Dialog is still returned
            // because onCreateDialog must return a non-null dialog.
            if (content == null) {
                dismissAllowingStateLoss();
            } else {
                dialog.setContentView(content);
            }
            // A tap outside closes it only when bussinessCancleable and spaceable are both true,
            // the same rule as the AlertDialog path below.
            dialog.setCanceledOnTouchOutside(model.bussinessCancleable && model.spaceable);
            return dialog;
        }
        if (model.type == CtripDialogType.PROGRESS) {
            LinearLayout row = new LinearLayout(requireActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // This converts 16dp to pixels. At density 2.0 it is 32px on each side, and the text
            // gets the same gap from the spinner.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new ProgressBar(requireActivity()));
            TextView text = new TextView(requireActivity());
            text.setPadding(pad, 0, 0, 0);
            text.setText(model.dialogContext);
            row.addView(text);
            builder.setView(row);
        } else {
            builder.setMessage(model.dialogContext);
            // An empty confirm text falls back to the platform's OK string. AlertDialog closes
            // itself after a button's listener returns.
            builder.setPositiveButton(TextUtils.isEmpty(model.postiveText) ? getString(android.R.string.ok) : model.postiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The model's listener runs before the handler learns the tag, so the
                            // handler sees whatever the listener changed.
                            if (model.postiveClickListener != null) {
                                model.postiveClickListener.callBack();
                            }
                            if (handler != null) {
                                handler.onPositiveBtnClick(model.tag);
                            }
                        }
                    });
            // Only EXCUTE adds a cancel button, so SINGLE keeps just the confirm button.
            if (model.type == CtripDialogType.EXCUTE) {
                builder.setNegativeButton(TextUtils.isEmpty(model.negativeText) ? getString(android.R.string.cancel) : model.negativeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (model.negativeClickListener != null) {
                                    model.negativeClickListener.callBack();
                                }
                                if (handler != null) {
                                    handler.onNegtiveBtnClick(model.tag);
                                }
                            }
                        });
            }
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(model.bussinessCancleable && model.spaceable);
        return dialog;
    }

    /** Closes this dialog if it is showing. */
    public void dismissSelf() {
        // isAdded skips fragments that were never shown or are already removed.
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
