/*
 * Lays out a fixed title above a content area that holds one step at a time. The constructor shows
 * the ways to authenticate, and changeToAliAuthProcessView or authSuccessResultView replace them
 * when the caller moves on. Every step clears the content area before adding its views, so earlier
 * buttons and fields go away. Each tap is forwarded to the listener read at tap time, so the
 * listener may be set after construction; with none set, taps do nothing. Skipping from any step
 * reports the type given to the constructor.
 */
package ctrip.android.pay.business.auth.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.auth.model.AccountInfo;

/**
 * The real-name auth dialog's content: the ways to authenticate (Alipay, WeChat's page or mini
 * program) and skipping it; once Alipay gave the account, the name and ID number to confirm; and
 * the result once authenticated. What the user taps goes to the OnAuthClickListener.
 */
public class PayAuthDialog extends LinearLayout {

    /** What the user does in the dialog. */
    public interface OnAuthClickListener {
        /**
         * Receives the trimmed name and ID number from the confirm step, with ID type 1.
         */
        void confirmAuth(AccountInfo accountInfo);

        /**
         * Called from the first step's Alipay button.
         */
        void getAliAuthInfo();

        /**
         * Called from the done button of the success step.
         */
        void callBackToBu();

        /**
         * Called from every skip button, with the dialog's type.
         */
        void cancelAuth(int type);

        /**
         * Called from the first step's WeChat button.
         */
        void goWechatAtuh();

        /**
         * Called from the first step's WeChat mini program button.
         */
        void go2WeChatMiniProgram();
    }

    /** The kind of auth the dialog is shown for (1/3 skippable, 2 traveller, 4 real name), reported with a cancel. */
    private final int mType;
    /**
     * The area below the title, which each step empties and refills.
     */
    private final LinearLayout mContent;
    /**
     * Null until setAuthClickListener is called, so every click handler checks it before use.
     */
    private OnAuthClickListener mListener;

    public PayAuthDialog(Context context, int type) {
        super(context);
        mType = type;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(R.string.pay_auth_title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 24, 24, 24);
        // The title sits outside mContent, so it stays through every step.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showWays();
    }

    public void setAuthClickListener(OnAuthClickListener listener) {
        mListener = listener;
    }

    /**
     * Only the constructor calls this, so once another step is shown the ways can't come back.
     */
    private void showWays() {
        mContent.removeAllViews();
        addButton(R.string.pay_auth_by_alipay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.getAliAuthInfo();
            }
        });
        addButton(R.string.pay_auth_by_wechat, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.goWechatAtuh();
            }
        });
        addButton(R.string.pay_auth_by_wechat_mini_program, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.go2WeChatMiniProgram();
            }
        });
        addButton(R.string.pay_auth_skip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.cancelAuth(mType);
            }
        });
    }

    /** Alipay gave the account: the user confirms the name and ID number to save with it. */
    public void changeToAliAuthProcessView(String userName) {
        mContent.removeAllViews();
        TextView account = new TextView(getContext());
        // A null userName shows as an empty account in the first line.
        account.setText(getContext().getString(R.string.pay_auth_account, userName == null ? "" : userName));
        account.setPadding(24, 12, 24, 12);
        mContent.addView(account);
        final EditText name = new EditText(getContext());
        name.setHint(R.string.pay_auth_name_hint);
        // The name field starts filled with the given user name and can be edited before
        // confirming.
        name.setText(userName);
        mContent.addView(name);
        final EditText idNumber = new EditText(getContext());
        idNumber.setHint(R.string.pay_auth_id_hint);
        mContent.addView(idNumber);
        addButton(R.string.pay_auth_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text and a listener must be set; otherwise the tap does
                // nothing and nothing is reported.
                if (mListener == null || TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(idNumber.getText())) {
                    return;
                }
                AccountInfo info = new AccountInfo();
                info.name = name.getText().toString().trim();
                info.idCardNumber = idNumber.getText().toString().trim();
                // The ID type is always 1 for what this step collects.
                info.idCardType = 1;
                mListener.confirmAuth(info);
            }
        });
        addButton(R.string.pay_auth_skip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.cancelAuth(mType);
            }
        });
    }

    /** Authenticated (the account, when known): done goes back to the caller. */
    public void authSuccessResultView(AccountInfo accountInfo) {
        mContent.removeAllViews();
        TextView result = new TextView(getContext());
        // With no account, or an account with an empty name, only the success text shows. A name
        // such as Li is appended after a space, giving the success text, a space and Li.
        result.setText(accountInfo == null || TextUtils.isEmpty(accountInfo.name)
                ? getContext().getString(R.string.pay_auth_success)
                : getContext().getString(R.string.pay_auth_success) + " " + accountInfo.name);
        result.setGravity(Gravity.CENTER);
        result.setPadding(24, 24, 24, 24);
        mContent.addView(result, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addButton(R.string.pay_auth_done, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.callBackToBu();
            }
        });
    }

    /**
     * Appends a full-width tappable text to mContent, so buttons stack below the step's other
     * views in the order they are added.
     */
    private void addButton(int textRes, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#0086F6"));
        button.setPadding(24, 20, 24, 20);
        button.setOnClickListener(onClick);
        mContent.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
