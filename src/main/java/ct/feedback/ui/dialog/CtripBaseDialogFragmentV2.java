/*
 * Builds the dialog for a model that CtripDialogManager sets. PROGRESS gets a spinner row; every
 * other type gets a message with OK, and EXCUTE adds Cancel. Button taps reach the handler with
 * the model's tag. Back and outside taps close the dialog only when both the model's own flag and
 * bussinessCancleable allow it.
 */
package ct.feedback.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog CtripDialogManager shows for a CtripDialogExchangeModel; taps are passed to the
 * handler with the model's tag.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    /**
     * CtripDialogManager sets this after construction rather than through arguments, so a fragment
     * the system recreates has it null.
     */
    CtripDialogExchangeModel model;
    /**
     * May stay null when neither the fragment nor the activity handles taps; a button tap then
     * only closes the dialog.
     */
    CtripHandleDialogFragmentEvent handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (model == null) {
            // Recreated without its model (rotation or restore): nothing to show, so close it.
            dismissAllowingStateLoss();
            // A plain dialog is still returned, because onCreateDialog must return one.
            return super.onCreateDialog(savedInstanceState);
        }
        setCancelable(model.bussinessCancleable && model.backable);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (model.type == CtripDialogType.PROGRESS) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp in pixels, for example 32 at density 2.0. It is used around the row and
            // between the spinner and the text.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new ProgressBar(getActivity()));
            TextView text = new TextView(getActivity());
            text.setPadding(pad, 0, 0, 0);
            text.setText(model.dialogContext);
            row.addView(text);
            builder.setView(row);
        } else {
            builder.setMessage(model.dialogContext);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (handler != null) {
                        handler.onPositiveBtnClick(model.tag);
                    }
                }
            });
            if (model.type == CtripDialogType.EXCUTE) {
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
}
