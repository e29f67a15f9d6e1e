/*
 * In-call keypad screen. Each key press is appended to a DTMF string, sent to the SDK and echoed
 * in the input field, while the hang-up and minimize buttons end the call or remove this fragment.
 * The host is expected to call updateCallingStatus and updateCallTime as the engine changes, and
 * onCreateView calls both once so the view starts from the engine's current state. Status text and
 * typed digits share one TextView, so most status updates replace the digits shown.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.ct.corpvoip.R;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;

import ctrip.foundation.util.StringUtil;

public class VoIPDialFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds every key pressed in this fragment's lifetime, in order. It only ever grows, and each
     * status update writes it back into the input field before the status switch runs.
     */
    private String dtmfStr = "";
    private TextView mUserInputTxt, mDurationTxt;

    private ClickShowImageView hangupBtn;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // num_10 and num_11 are handled the same way as digits: the key's own label text is what
        // gets appended and sent as DTMF.
        if (id == R.id.num_0 || id == R.id.num_1 || id == R.id.num_2 || id == R.id.num_3
                || id == R.id.num_4 || id == R.id.num_5 || id == R.id.num_6 || id == R.id.num_7
                || id == R.id.num_8 || id == R.id.num_9 || id == R.id.num_10 || id == R.id.num_11) {
            try {
                TextView textView = (TextView) view;
                dtmfStr = dtmfStr + textView.getText().toString();
                SDKManager.getInstance().sendDTMF(textView.getText().toString());
                mUserInputTxt.setText(dtmfStr);
                int length = 0;
                String inputText = mUserInputTxt.getText().toString();
                if (!TextUtils.isEmpty(inputText)) {
                    length = inputText.length();
                }
                // The font shrinks as the input grows: up to 18 characters uses the normal size,
                // 19 to 25 the smaller size, and 26 or more the minimum. For example, a
                // 20-character string gets input_text_smaller.
                if (length <= 18) {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.input_text_normal));
                } else if (length > 18 && length <= 25) {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.input_text_smaller));
                } else {
                    mUserInputTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.input_text_min));
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.hungup_btn) {
            VoIPCallEngine.getInstance().hangup();
        } else if (id == R.id.minimize_btn) {
            // Minimize only removes this fragment; it never calls the engine, so the call keeps
            // going. commitAllowingStateLoss lets the removal go through even after the activity
            // has saved its state.
            if (getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not resolved against the
        // fragment container.
        View voipView = View.inflate(getActivity(), R.layout.fragment_dial_view, null);
        voipView.findViewById(R.id.minimize_btn).setOnClickListener(this);

        hangupBtn = (ClickShowImageView) voipView.findViewById(R.id.hungup_btn);
        hangupBtn.setOnClickListener(this);

        voipView.findViewById(R.id.num_0).setOnClickListener(this);
        voipView.findViewById(R.id.num_1).setOnClickListener(this);
        voipView.findViewById(R.id.num_2).setOnClickListener(this);
        voipView.findViewById(R.id.num_3).setOnClickListener(this);
        voipView.findViewById(R.id.num_4).setOnClickListener(this);
        voipView.findViewById(R.id.num_5).setOnClickListener(this);
        voipView.findViewById(R.id.num_6).setOnClickListener(this);
        voipView.findViewById(R.id.num_7).setOnClickListener(this);
        voipView.findViewById(R.id.num_8).setOnClickListener(this);
        voipView.findViewById(R.id.num_9).setOnClickListener(this);
        voipView.findViewById(R.id.num_10).setOnClickListener(this);
        voipView.findViewById(R.id.num_11).setOnClickListener(this);

        mUserInputTxt = (TextView) voipView.findViewById(R.id.user_input_txt);
        mDurationTxt = (TextView) voipView.findViewById(R.id.call_duration_txt);
        mUserInputTxt.setText("");
        mDurationTxt.setText("");
        // The text fields are cleared and then synced to the engine's status and duration, since a
        // call may already be under way when this view is created.
        updateCallingStatus(VoIPCallEngine.getInstance().getCallStatus());
        updateCallTime();
        return voipView;
    }

    /**
     * The engine's duration is formatted by StringUtil.getTalkTime; the %s format only passes that
     * text through unchanged.
     */
    public void updateCallTime() {
        int duration = VoIPCallEngine.getInstance().getCallDuration();
        String callDuration = String.format("%s", StringUtil.getTalkTime(duration));
        mDurationTxt.setText(callDuration);
    }

    public void updateCallingStatus(VoIPCallStatus.CallStatus callStatus) {
        // isDetached stops updates after detach. getResources can still throw
        // IllegalStateException while not attached to an activity, and the catch below absorbs
        // that.
        if (isDetached()) {
            return;
        }
        // 还在输入dtmf
        if(!TextUtils.isEmpty(dtmfStr)){
            mUserInputTxt.setText(dtmfStr);
        }
        try {
            switch (callStatus) {
                case CALLING:
                case CONNECTING:
                    mUserInputTxt.setText(getResources().getString(R.string.calling));
                    mDurationTxt.setVisibility(View.INVISIBLE);
                    hangupBtn.setVisibility(View.VISIBLE);
                    break;
                case TALKING:
                    mUserInputTxt.setText(getResources().getString(R.string.calling));
                    mDurationTxt.setVisibility(View.VISIBLE);
                    break;
                case FINISHED:
                    mUserInputTxt.setText(getResources().getString(R.string.call_ended));
                    break;
                case NONE:
                case LOGIN:
                    // No call exists yet in these states, so hang-up is hidden. Only CALLING or
                    // CONNECTING shows it again; TALKING leaves its visibility as it was.
                    hangupBtn.setVisibility(View.INVISIBLE);
                    break;
                case COMMING:
                // COMMING and any status without its own case show the call-failed text.
                default:
                    mUserInputTxt.setText(getResources().getString(R.string.call_failed));
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }
}
