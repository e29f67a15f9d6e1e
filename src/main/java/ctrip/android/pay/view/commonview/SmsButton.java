package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "get SMS code" button: a label that shows a loading circle while the code is being sent,
 * then counts down once a second until it may be pressed again. The owner hears of each step
 * through {@link SmsSendCallback}.
 */
public class SmsButton extends FrameLayout {

    /** Seconds to wait before a code may be asked for again. */
    public static final int COUNTDOWN_SECONDS = 60;

    public interface SmsSendCallback {
        void onStartLoading(SmsButton smsButton);

        void onCountdown(SmsButton smsButton, int countdown);

        void onCancel(SmsButton smsButton);
    }

    protected TextView mText;
    private final ProgressBar mProgress;
    private SmsSendCallback mCallback;
    private int mCountdown;
    private boolean mLoading;
    private boolean mCounting;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mCounting) {
                return;
            }
            mCountdown--;
            if (mCountdown <= 0) {
                mCountdown = 0;
                mCounting = false;
                setEnabled(true);
            } else {
                postDelayed(this, 1000);
            }
            if (mCallback != null) {
                mCallback.onCountdown(SmsButton.this, mCountdown);
            }
        }
    };

    public SmsButton(Context context) {
        this(context, null, 0);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setCallback(SmsSendCallback callback) {
        mCallback = callback;
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    /** The code is being sent: shows the loading circle, disables the button and tells the owner. */
    public void startLoading() {
        if (mLoading || mCounting) {
            return;
        }
        mLoading = true;
        setEnabled(false);
        mText.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
        if (mCallback != null) {
            mCallback.onStartLoading(this);
        }
    }

    /** The code was sent: counts down from {@link #COUNTDOWN_SECONDS}, one tick a second. */
    public void startCountdown() {
        stopLoading();
        removeCallbacks(mTick);
        mCounting = true;
        setEnabled(false);
        mCountdown = COUNTDOWN_SECONDS + 1;
        mTick.run();
    }

    /** Stops loading or countdown at once and makes the button usable again. */
    public void reset() {
        boolean wasRunning = mLoading || mCounting;
        removeCallbacks(mTick);
        mCounting = false;
        stopLoading();
        setEnabled(true);
        if (wasRunning && mCallback != null) {
            mCallback.onCancel(this);
        }
    }

    private void stopLoading() {
        mLoading = false;
        mProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCounting) {
            removeCallbacks(mTick);
            postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
