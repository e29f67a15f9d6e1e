/*
 * Dialog with a message and one or two text buttons, inflated once in the constructor with the
 * CtripCustomDialog style. Each show overload fills in the text, sets the visibility of the right
 * button and divider, rebinds click listeners, and then displays the dialog. Both overloads return
 * without showing if the dialog's context is an activity that is already finishing.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ctrip.ct.corpvoip.R;

/**
 * Description: Voip专用alert
 */
public class VoIPAlertDialog extends Dialog {

    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvContent;
    private View vLine;
    public VoIPAlertDialog(Context context) {
        super(context, R.style.CtripCustomDialog);
        init();
    }

    /**
     * Views are looked up once here, and both show methods dereference these fields directly. The
     * constructor therefore has to run init before any show call can work.
     */
    private void init() {
        setContentView(R.layout.call_network_dialog);
        tvContent = (TextView) findViewById(R.id.content);
        tvLeft = (TextView) findViewById(R.id.lef_btn);
        tvRight = (TextView) findViewById(R.id.right_btn);
        vLine = findViewById(R.id.btn_line);
    }
    /**
     * One-button form: the right button and divider are hidden. The left button always dismisses
     * first and then calls leftListener, if one was given.
     */
    public void show(String content, String left_btn, final View.OnClickListener leftListener) {
        // Showing a dialog over a finishing activity can fail on a dead window token, so the
        // request is dropped instead.
        if(getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        tvContent.setText(content);
        tvLeft.setText(left_btn);
        tvRight.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);

        // Listeners are replaced on every show, so a dialog reused for a new message does not keep
        // the previous caller's action.
        if(leftListener == null) {
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    leftListener.onClick(v);
                }
            });
        }
        show();
    }
    /**
     * Two-button form where each button dismisses before calling its listener, and a null listener
     * only dismisses. The right button and its divider are made visible here.
     */
    public void show(String content, String left_btn, String right_btn, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        if(getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        tvContent.setText(content);
        tvLeft.setText(left_btn);
        tvRight.setText(right_btn);
        // Visibility is set explicitly because the same instance may have been shown earlier
        // through the one-button form, which hid these views.
        tvRight.setVisibility(View.VISIBLE);
        vLine.setVisibility(View.VISIBLE);
        if(leftListener == null) {
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    leftListener.onClick(v);
                }
            });
        }

        if(rightListener == null) {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    rightListener.onClick(v);
                }
            });
        }
        show();
    }
}
