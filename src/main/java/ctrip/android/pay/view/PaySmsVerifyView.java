/*
 * Shows an SMS code input beside a get-code button and runs the resend countdown on that button.
 * startVerifyCodeTimer disables and greys the button and starts a one-second loop through
 * mRefreshRunnable and refreshView on mHandler. Each tick lowers mTimeRunned and relabels the
 * button until the count reaches 0; then resetView re-enables the button and stops the loop.
 * mIsSending is the shared flag that refuses a second start and gates every tick, and detach and
 * attach pause and resume the loop.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.pay.R;

/**
 * 短信验证码收取
 */
public class PaySmsVerifyView extends RelativeLayout {
    //重发等待时长(重发等待 60s)
    private static final int RETRY_TIME_SPAN = 60;
    /**
     * 验证编辑器
     */
    private CtripEditableInfoBar mVerifyCodeInput;

    /**
     * 获取验证码按钮
     */
    private TextView mVerifyCodeGetBtn;

    /**
     * True from startVerifyCodeTimer until resetView; while it is true, ticks keep running and a
     * new start is refused.
     */
    private boolean mIsSending;

    /**
     * Seconds left in the countdown, going from RETRY_TIME_SPAN down to 0.
     */
    private int mTimeRunned;

    /**
     * Created in the constructor without a Looper argument, so it posts to the looper of the
     * thread that builds the view.
     */
    private Handler mHandler;

    /**
     * Each run checks mIsSending, so a tick that fires after resetView does nothing.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            // When ASMUtils returns a handler for this index, the call is forwarded to it and the
            // local body is skipped; each method in this file opens with the same check.
            if (ASMUtils.getInterface("9af1200ece7dff216d985a634a544a33", 1) != null) {
                ASMUtils.getInterface("9af1200ece7dff216d985a634a544a33", 1).accessFunc(1, new Object[0], this);
                return;
            }
            if (mIsSending) {
                refreshView();
            }
        }
    };

    public PaySmsVerifyView(Context context) {
        super(context);
        // The handler must exist before setupChildViews or any timer call, and both constructors
        // create it first.
        mHandler = new Handler();
        setupChildViews(context);
    }

    public PaySmsVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        setupChildViews(context);
    }

    public CtripEditableInfoBar getmVerifyCodeInput() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 1) != null) {
            return (CtripEditableInfoBar) ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 1)
                    .accessFunc(1, new Object[0], this);
        }
        return mVerifyCodeInput;
    }

    //重置视图(可以开始重新发送验证码了)
    public void resetView() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 2) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 2).accessFunc(2, new Object[0], this);
            return;
        }
        mIsSending = false;
        // Removing pending ticks stops the loop now, instead of waiting for the next tick to see
        // the cleared flag.
        mHandler.removeCallbacks(mRefreshRunnable);
        mVerifyCodeGetBtn.setEnabled(true);
        mVerifyCodeGetBtn.setText(R.string.pay_get_verify_code);
        mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_12_666666);
        mVerifyCodeGetBtn.setBackgroundResource(R.color.white);
    }

    //获取验证码输入框文本值
    public String getVerifyCode() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 3) != null) {
            return (String) ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 3)
                    .accessFunc(3, new Object[0], this);
        }
        // Returns an empty string when the input view was not found in the layout.
        return mVerifyCodeInput != null ? mVerifyCodeInput.getEditorText() : "";
    }

    //清除验证码输入框文本值
    public void clearVerifyCode() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 4) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 4).accessFunc(4, new Object[0], this);
            return;
        }
        if (mVerifyCodeInput != null) {
            mVerifyCodeInput.cleanEditorText();
        }
    }

    //开始重新发送验证码计数
    public boolean startVerifyCodeTimer() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 5) != null) {
            return (Boolean) ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 5)
                    .accessFunc(5, new Object[0], this);
        }
        // If a countdown is already running, returns false and leaves it alone.
        if (mIsSending) {
            return false;
        }

        mIsSending = true;
        mVerifyCodeGetBtn.setEnabled(false);
        mVerifyCodeGetBtn.setText(RETRY_TIME_SPAN + getResources().getString(R.string.pay_sms_title_retry));
        mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_12_ffffff);
        mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_color_c4c3c3);

        mTimeRunned = RETRY_TIME_SPAN;
        // Running the tick at once moves the count from 60 to 59 and relabels the button, so the
        // "60" text shows only until this call. After 59 more ticks, one second apart, the count
        // reaches 0 and the view resets.
        mRefreshRunnable.run();

        return true;
    }

    //发送验证码按钮注册点击事件
    public void setSendButtonClickListener(OnClickListener listener) {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 6) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 6).accessFunc(6, new Object[]{listener}, this);
            return;
        }
        mVerifyCodeGetBtn.setOnClickListener(listener);
    }

    public void setLabelWidth(int width) {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 7) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 7)
                    .accessFunc(7, new Object[]{new Integer(width)}, this);
            return;
        }
        if (mVerifyCodeInput != null) {
            mVerifyCodeInput.setLabelWidth(width);
        }
    }

    private void setupChildViews(Context context) {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 8) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 8).accessFunc(8, new Object[]{context}, this);
            return;
        }
        // Inflated without a parent, then added as the only child of this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_sms_verify_view_layout, null);
        if (view != null) {
            mVerifyCodeInput = (CtripEditableInfoBar) view.findViewById(R.id.ceibVerifyCode);
            mVerifyCodeGetBtn = (TextView) view.findViewById(R.id.tvGetVerifyCode);

            addView(view);
        }
    }

    private void refreshView() {
        if (ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 9) != null) {
            ASMUtils.getInterface("626bdda508e07a5f3e5333a94679ae5d", 9).accessFunc(9, new Object[0], this);
            return;
        }
        // Clamped so the count never drops below 0, even if extra ticks run.
        mTimeRunned--;

        if (mTimeRunned < 0) {
            mTimeRunned = 0;
        }

        if (mTimeRunned == 0) {
            resetView();
        } else {
            mVerifyCodeGetBtn.setText(mTimeRunned + getResources().getString(R.string.pay_sms_title_retry));
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending tick is removed before posting, so reattaching never leaves two loops
        // running.
        if (mIsSending) {
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while detached; mTimeRunned keeps its value and onAttachedToWindow resumes
        // from it.
        mHandler.removeCallbacks(mRefreshRunnable);
        super.onDetachedFromWindow();
    }
}
