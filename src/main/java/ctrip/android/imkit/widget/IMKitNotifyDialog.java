/*
 * Shows a cancelable one-button notice whose message is taken from the constructor. The text is
 * applied when onCreate builds the layout, and tapping OK runs the optional callback and then
 * closes the dialog.
 */
package ctrip.android.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ctrip.ct.R;

public class IMKitNotifyDialog extends Dialog implements View.OnClickListener{
    private TextView dialogTitle;

    private TextView ok;

    private NotifyDialogCallback mCallback;

    private String contentText;

    /**
     * Only stores the text and callback, because the views do not exist until onCreate inflates
     * the layout.
     */
    public IMKitNotifyDialog(Context context, String contentText, NotifyDialogCallback callback) {
        super(context, R.style.imkitBottomDialog);
        setCancelable(true);
        this.mCallback = callback;
        this.contentText = contentText;
    }

    /**
     * Runs only when the OK button is tapped, just before the dialog is dismissed.
     */
    public interface NotifyDialogCallback{
        void onClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ctrip.android.imkit.R.id.dialog_ok){
            if(null != mCallback){
                mCallback.onClick();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ctrip.android.imkit.R.layout.imkit_dialog_notify_content);

        dialogTitle = findViewById(ctrip.android.imkit.R.id.dialog_title);

        ok = findViewById(ctrip.android.imkit.R.id.dialog_ok);
        // Null or empty text leaves the title text that the layout defines.
        if(!TextUtils.isEmpty(contentText)){
            dialogTitle.setText(contentText);
        }

        ok.setOnClickListener(this);
    }
}
