/*
 * Shows an indeterminate ProgressDialog with contentText, which can be set before the dialog
 * exists or changed while it is showing.
 */
package ctrip.base.component.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The loading dialog shown while a request runs, with its text.
 */
public class CtripProcessDialogFragmentV2 extends DialogFragment {
    private String contentText = "";

    public void setContentText(String contentText) {
        // Null becomes an empty message. If the dialog is already showing, its message updates in
        // place; otherwise onCreateDialog picks up the stored text.
        this.contentText = contentText == null ? "" : contentText;
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(this.contentText);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(contentText);
        return dialog;
    }
}
