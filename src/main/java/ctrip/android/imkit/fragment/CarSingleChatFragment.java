/*
 * Single chat variant that starts the input bar in tip state and fetches quick tips after the
 * activity is created. Each tip becomes a tappable label in chat_car_tip_layout, and tapping one
 * fills the input box with that tip's detail text. Outgoing messages are tagged with biz type
 * "108".
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.service.IMKitServiceManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.CarTipModel;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMMessage;

import java.util.List;

public class CarSingleChatFragment extends SingleChatFragment {

    private LinearLayout tipLayout;

    public static CarSingleChatFragment newInstance(ChatActivity.Options options) {
        CarSingleChatFragment fragment = new CarSingleChatFragment();
        fragment.setArguments(options);
        return fragment;
    }

    /**
     * The superclass builds inputOptions first; this only changes the starting state, and a null
     * options object is left alone.
     */
    @Override protected void generateInputOptions() {
        super.generateInputOptions();
        if(inputOptions != null) {
            inputOptions.inputState = ChatMessageInputBar.InputState.INPUT_TIP;
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Errors, null lists and empty lists show nothing. The views are added inside a Runnable
        // on the UI thread because the callback itself does not touch views.
        IMKitServiceManager.getCarTips(new IMResultCallBack<List<CarTipModel>>() {
            @Override public void onResult(IMResultCallBack.ErrorCode errorCode, final List<CarTipModel> result, Exception exception) {
                if(errorCode == IMResultCallBack.ErrorCode.SUCCESS && result != null && result.size() > 0) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            initTipLayout(result);
                        }
                    });
                }
            }
        });
    }

    @Override public void setMessageParams(IMMessage message) {
        super.setMessageParams(message);
        if(message != null) {
            //设置业务线类型
            message.setBizType("108");
        }
    }

    /**
     * Returns null for a null model or an empty tip so the caller skips it. Each view is a
     * single-line centred label with an 8dp left margin that fills the row's height.
     */
    private TextView generateTextView(final CarTipModel model) {
        TextView tipView = null;
        if(model != null && !TextUtils.isEmpty(model.tip)) {
            tipView = new TextView(getContext());
            tipView.setTextAppearance(getContext(), R.style.chat_text_14_666666);
            tipView.setGravity(Gravity.CENTER);
            tipView.setMaxLines(1);
            tipView.setIncludeFontPadding(false);
            tipView.setBackgroundResource(R.drawable.imkit_car_tip_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = DensityUtils.dp2px(getContext(),8);
            tipView.setLayoutParams(lp);
            tipView.setText(model.tip);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The cursor is moved to the end of the inserted text. A null detail empties
                    // the box and uses index 0. Example: a 16-character detail puts the cursor at
                    // 16.
                    chat_input.setText(model.detail);
                    chat_input.setSelection(model.detail == null ? 0 : model.detail.length());
                }
            });
        }
        return tipView;
    }

    private void initTipLayout(List<CarTipModel> list) {
        // If the fragment's view is gone, $ returns null and no tips are added. Labels are
        // appended without clearing, so any existing ones remain.
        tipLayout = $(getView(), R.id.chat_car_tip_layout);
        if(tipLayout != null) {
            for(final CarTipModel model : list) {
                TextView tipView = generateTextView(model);
                if(tipView != null) {
                    tipLayout.addView(tipView);
                }
            }
        }
    }
}
