/*
 * A DialogFragment driven by two fields that create fills in before CtripDialogManager adds it.
 * The model chooses the cancel rules and the layout, and the callback object supplies a CUSTOMER
 * view or hears the SINGLE button. Neither field is kept in arguments, so a copy the system
 * rebuilds with the no-arg constructor has a null model. Such a copy stays cancelable and shows no
 * view.
 */
package com.ctrip.ct.corpvoip.android.call.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog CtripDialogManager shows. A CUSTOMER dialog shows the view its callback fragment
 * supplies; a SINGLE dialog shows a text and one button that tells its callback. dismissCallBack
 * is told when the dialog closes.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

    public CtripDialogHandleEvent dismissCallBack;

    CtripDialogExchangeModel model;
    Object callBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-key cancel follows model.backable; without a model the dialog stays cancelable.
        setCancelable(model == null || model.backable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (model == null) {
            return null;
        }
        if (getDialog() != null) {
            // Outside-touch cancel follows model.spaceable; guarded because getDialog may return
            // null.
            getDialog().setCanceledOnTouchOutside(model.spaceable);
        }
        if (model.type == CtripDialogType.CUSTOMER) {
            // The callback must implement CtripCustomerFragmentCallBack; any other object gives a
            // null view.
            View view = callBack instanceof CtripCustomerFragmentCallBack
                    ? ((CtripCustomerFragmentCallBack) callBack).getCustomerView(model.tag) : null;
            // A view returned again for a second dialog may still sit in its old parent, and
            // Android refuses to add a view that has a parent, so it is detached first.
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView text = new TextView(inflater.getContext());
        text.setText(model.dialogContext);
        layout.addView(text);
        Button button = new Button(inflater.getContext());
        button.setText(model.singleText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying; the state-loss variant avoids an exception when the tap
                // comes after the activity saved its state.
                dismissAllowingStateLoss();
                if (callBack instanceof CtripSingleDialogFragmentCallBack) {
                    ((CtripSingleDialogFragmentCallBack) callBack).onSingleBtnClick(model.tag);
                }
            }
        });
        layout.addView(button);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, whether by the button, the back key or a touch outside.
        if (dismissCallBack != null) {
            dismissCallBack.callBack();
        }
    }

    static CtripBaseDialogFragmentV2 create(CtripDialogExchangeModel model, Object callBack) {
        CtripBaseDialogFragmentV2 fragment = new CtripBaseDialogFragmentV2();
        fragment.model = model;
        fragment.callBack = callBack;
        return fragment;
    }
}
