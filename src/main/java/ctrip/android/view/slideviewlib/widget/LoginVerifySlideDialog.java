/*
 * Shows the slider check as a dialog inflated from layout_login_slide_view. When the slider
 * reaches the end, its time and track go into a VerifyMsgModel, which is encrypted and signed into
 * CheckLogin's request model and sent. A reply with code 0 resets the slider, closes the dialog
 * and passes the result to CheckLogin's listener. Any other reply, or none, resets the slider and
 * reports an empty failure message to the listener.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.ViewSlideListener;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;

/**
 * The slider check of the risk check in a dialog: the slide's time and track are sent; a passed
 * check goes to CheckLogin's listener, a failed one resets the slider.
 */
public class LoginVerifySlideDialog extends DialogFragment {

    private CTSlideView slideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login_slide_view, container, false);
        slideView = (CTSlideView) view.findViewById(R.id.slide_view);
        slideView.setViewSlideListener(new ViewSlideListener() {
            @Override
            public void viewSlideFinish(String slidingTime, ArrayList<Point> slidingTrack) {
                verify(slidingTime, slidingTrack);
            }
        });
        return view;
    }

    private void verify(String slidingTime, ArrayList<Point> slidingTrack) {
        final CheckLogin checkLogin = CheckLogin.getInstance(getActivity());
        VerifyMsgModel verifyMsgModel = new VerifyMsgModel();
        verifyMsgModel.slidingTime = slidingTime;
        // CheckLogin turns the track points into a JSON string before the message is encrypted.
        verifyMsgModel.slidingTrack = checkLogin.getCoordinatesJsonStr(slidingTrack);
        CheckLoginManager.CheckLoginRequestModel request = checkLogin.getRequestModel();
        request.verify_msg = checkLogin.encrypt(verifyMsgModel.toJSONObject().toString());
        // Unlike the image check, the sign here is made with an empty captcha type and an empty
        // token.
        request.sign = checkLogin.getMd5Sign(request.verify_msg, request.dimensions, request.extend_param, "", "");
        CheckLoginManager.getInstance().sendVerifySlider(request, new CheckLoginManager.CheckLoginCallBack() {
            @Override
            public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
                if (response != null && response.code == 0) {
                    // The slider is reset before the dialog closes and the listener runs.
                    slideView.resetAndShowError(true);
                    dismissAllowingStateLoss();
                    checkLogin.getCheckLoginListener().onSuccess(response.result);
                } else {
                    slideView.resetAndShowError(false);
                    checkLogin.getCheckLoginListener().onFail("");
                }
            }
        });
    }
}
