/*
 * Shows the image check as a dialog with a title, the captcha image and a submit button. The
 * button stays disabled until the image reports a marked point. The dialog's arguments carry the
 * earlier risk result under "verify_slider_result", and its token and process_type go into the
 * verify request. On submit the marked points are encoded, encrypted and signed into CheckLogin's
 * request model and sent. A reply with code 0 closes the dialog and passes the result to
 * CheckLogin's listener; any other reply clears the image and reports the message.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.ImageClickListener;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;

/**
 * The image check of the risk check: the points tapped on the captcha image are sent with the
 * risk token; a passed check goes to CheckLogin's listener, a failed one clears the marks.
 */
public class LoginImageVerifyDialog extends DialogFragment {

    private VerifySliderResultModel resultModel;
    private CTVerifyImageView imageView;

    public static LoginImageVerifyDialog getNewInstance(Bundle bundle) {
        LoginImageVerifyDialog dialog = new LoginImageVerifyDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments resultModel stays null, and verify then sends an empty token and an
        // empty captcha type.
        if (getArguments() != null) {
            resultModel = (VerifySliderResultModel) getArguments().getSerializable("verify_slider_result");
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(CheckLogin.STRING_SELECT_CLICKABLE_FALSE);
        root.addView(title);
        imageView = new CTVerifyImageView(getActivity());
        // The image is 160 dp high, converted to pixels by the view itself.
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageView.dip2px(160)));
        final Button submit = new Button(getActivity());
        submit.setText(CheckLogin.STRING_SELECT_SUBMIT);
        submit.setEnabled(false);
        // Each tap reports whether any point is still marked, so removing the last mark disables
        // submit again.
        imageView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(boolean hasSelection) {
                submit.setEnabled(hasSelection);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        root.addView(submit);
        return root;
    }

    private void verify() {
        final CheckLogin checkLogin = CheckLogin.getInstance(getActivity());
        VerifyMsgModel verifyMsgModel = new VerifyMsgModel();
        // The marked areas and the image's scale are turned into the value field by
        // VerifyMsgModel.
        verifyMsgModel.value = verifyMsgModel.getValueStr(imageView.getRectList(), imageView.getScale());
        CheckLoginManager.CheckLoginRequestModel request = checkLogin.getRequestModel();
        request.token = resultModel != null ? resultModel.token : "";
        request.captcha_type = resultModel != null && resultModel.risk_info != null ? resultModel.risk_info.process_type : "";
        request.verify_msg = checkLogin.encrypt(verifyMsgModel.toJSONObject().toString());
        // The sign covers the encrypted message, the request's dimensions and extend_param, and
        // this check's captcha type and token. It must therefore be computed after all of them are
        // set.
        request.sign = checkLogin.getMd5Sign(request.verify_msg, request.dimensions, request.extend_param,
                request.captcha_type, request.token);
        CheckLoginManager.getInstance().sendVerifyText(request, new CheckLoginManager.CheckLoginCallBack() {
            @Override
            public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
                // A null response counts as a failure and reports an empty message.
                if (response != null && response.code == 0) {
                    // dismissAllowingStateLoss lets the dialog close even when the reply arrives
                    // after the activity has saved its state.
                    dismissAllowingStateLoss();
                    checkLogin.getCheckLoginListener().onSuccess(response.result);
                } else {
                    imageView.reFreshAndClear();
                    checkLogin.getCheckLoginListener().onFail(response != null ? response.message : "");
                }
            }
        });
    }
}
