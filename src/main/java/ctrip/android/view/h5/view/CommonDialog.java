/*
 * Builds a confirm dialog with the save-image message. Its OK button calls the listener given
 * through setPositiveButton, and Cancel only closes the dialog.
 */
package ctrip.android.view.h5.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import ctrip.android.view.h5.R;

/**
 * The page's confirm dialog (save the pressed image): OK runs the positive action.
 */
public class CommonDialog extends DialogFragment {
    /**
     * The listener is held only in this instance, so a dialog the framework recreates starts with
     * none, and its OK then just closes it.
     */
    private View.OnClickListener positiveListener;

    public void setPositiveButton(View.OnClickListener listener) {
        positiveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.h5_save_image_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK only closes the dialog; a set listener is
                        // passed null, not a view.
                        if (positiveListener != null) positiveListener.onClick(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
