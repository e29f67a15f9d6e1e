/*
 * Floating overlay window, kept as one shared instance, that shows the call status and talk time
 * above other apps. Attaching to the window creates a fresh Handler and starts a status loop that
 * re-posts itself every 500 ms while the call is dialing or talking. The loop removes the overlay
 * when the engine reports an incoming, finished or login state. Dragging moves the window
 * vertically, and a touch counts as a click only when the finger barely moves. Detaching cancels
 * the loop and nulls the handler, which pending fade steps check before running.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpvoip.R;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class VoIPDialView extends RelativeLayout {
    private static final String TAG = "VoIPDialView";
    /**
     * Shared overlay, created lazily by getFloatView with CorpContextHolder's context.
     */
    public static VoIPDialView floatView = null;
    /**
     * Raw touch position and window position captured on ACTION_DOWN; each move is applied as an
     * offset from these.
     */
    private float mStartX;
    private float mStartY;
    private float x;
    private float y;
    private TextView mStatusTextView;
    private View.OnClickListener mClickListener;
    /**
     * Replaced in onAttachedToWindow and set to null on detach; the status loop and fade steps
     * both test it before posting.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Single params object used by every updateViewLayout call in this class. setUpWindowParams
     * fills it, dragging changes y, and fading changes alpha in place.
     */
    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    private boolean showing = false;
    private long startTime;

    /**
     * Status loop body. Only the TALKING branch and the final dialing branch re-post, so COMMING,
     * FINISHED and LOGIN remove the overlay and end polling. FINISHED also fires the click
     * listener with this view.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.COMMING) {
                removeDialViewIfNeed();
            } else if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.FINISHED) {
                removeDialViewIfNeed();
                if (mClickListener != null) {
                    mClickListener.onClick(VoIPDialView.this);
                }
            } else if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.FINISHED) {
                removeDialViewIfNeed();
                if (mClickListener != null) {
                    mClickListener.onClick(VoIPDialView.this);
                }
            } else if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.LOGIN) {
                removeDialViewIfNeed();
                mStatusTextView.setText(getResources().getString(R.string.login));
            } else if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.TALKING) {
                int duration = VoIPCallEngine.getInstance().getCallDuration();
                mStatusTextView.setText(StringUtil.getTalkTime(duration));
                updateVoIPStatus();
            } else {
                mStatusTextView.setText(getResources().getString(R.string.dialing));
                updateVoIPStatus();
            }
        }
    };

    /**
     * Creates the instance on first call and returns that same one afterwards, including after it
     * has been removed from the window.
     */
    public static VoIPDialView getFloatView() {
        if (floatView == null) {
            floatView = new VoIPDialView(CorpContextHolder.getContext());
        }
        return floatView;
    }

    /**
     * Goes through the application's WindowManager. Removing a view that is not attached throws,
     * and that exception is logged and ignored, so repeated calls only log.
     */
    public static void removeDialViewIfNeed() {
        try {
            LogUtil.d(TAG, "remove dialview if need");
            ((WindowManager) CorpContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE)).removeView(getFloatView());
        } catch (Exception e) {
            LogUtil.d(TAG, "error when remove dialview:" + e.getMessage());
        }
    }

    public VoIPDialView(Context context) {
        super(context);
        setUpWindowParams();
    }

    public VoIPDialView(Context context, AttributeSet attr) {
        super(context, attr);
        setUpWindowParams();
    }


    /**
     * Each post schedules a single status check 500 ms later; the loop continues only because some
     * branches call this again.
     */
    private void updateVoIPStatus() {
        if (handler != null) {
            handler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * Records startTime and begins a fade cycle 100 ms later.
     */
    public void fadeIn() {
        if (handler != null) {
            startTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeInHandler(VoIPDialView.this, windowManagerParams, startTime);
                }
            }, 100);
        }
    }

    /**
     * Alpha is traced from elapsed time t in ms. Under 1000, alpha rises from 0.6 toward 1.0
     * (t=500 gives 0.8); after that it falls by 0.4 per second (t=1500 gives 0.8, t=2000 gives
     * 0.6). Steps repeat every 100 ms until t passes 2000, then fadeIn restarts the cycle, so the
     * overlay keeps pulsing while handler is non-null. An exception, such as updating a detached
     * view, ends the cycle because nothing is re-posted.
     */
    public void fadeInHandler(final View view, final WindowManager.LayoutParams layoutParams, final long start) {
        try {
            if(handler != null) {
                long cur = System.currentTimeMillis();
                float alpha = (cur - start) < 1000 ? (0.6f + (float) (cur - start) / 1000 * 0.4f) : (1 - (float) (cur - start - 1000) / 1000 * 0.4f);
                alpha = Math.abs(alpha);
                layoutParams.alpha = alpha;
                windowManager.updateViewLayout(view, layoutParams);
                if (cur - start <= 2000) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeInHandler(view, layoutParams, start);
                        }
                    }, 100);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeIn();
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
        }

    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return windowManagerParams;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * A new Handler is needed because detach sets the old one to null; polling starts right away.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStatusTextView != null) {
            mStatusTextView.setText("");
        }
        handler = new Handler();
        updateVoIPStatus();
        showing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes only the status loop callback; fade runnables already posted stop at their own
        // handler null check.
        handler.removeCallbacks(mRunnable);
        handler = null;
        showing = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private int offset = 0;

    /**
     * Always returns true, so this view consumes the whole gesture and decides clicks itself on
     * ACTION_UP instead of using View's click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                x = windowManagerParams.x;
                y = windowManagerParams.y;
                offset = 0;
                LogUtil.d(TAG, "onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d(TAG, "onTouchEvent ACTION_UP" + "mClickListener==null?=" + (mClickListener == null ? "true" : "false"));
                LogUtil.d(TAG, "ACTION_UP" + "offset=" + offset + "getPixelFromDip(3)=" + DeviceUtil.getPixelFromDip(3));
                // offset is the straight-line distance from the down point, e.g. moving 3 px
                // across and 4 px down gives 5. The listener fires only when that last measured
                // distance is below DeviceUtil.getPixelFromDip(3).
                if (offset < DeviceUtil.getPixelFromDip(3) && mClickListener != null) {
                    mClickListener.onClick(this);
                    LogUtil.d(TAG, "onTouchEvent ACTION_UP mClickListener.onClick");
                }
                LogUtil.d(TAG, "onTouchEvent ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - mStartX;
                float y = event.getRawY() - mStartY;
                // Distance uses both axes, but only y is written back, so the window moves
                // vertically and x keeps its initial value.
                offset = (int) Math.sqrt(Math.pow(Math.abs(y), 2) + Math.pow(Math.abs(x), 2));
                windowManagerParams.y = (int) (y + this.y);
                windowManager.updateViewLayout(this, windowManagerParams);
                LogUtil.d(TAG, "onTouchEvent ACTION_MOVE-- offset" + offset);
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Runs from both constructors, so every instance has its params and inflated status text
     * before it is attached. The window type is chosen by API level.
     */
    public void setUpWindowParams() {

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
            windowManagerParams.type = 2038;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            windowManagerParams.type = 2002;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            windowManagerParams.type = 2005;
        } else {
            windowManagerParams.type = 2002;
        }

        windowManagerParams.format = 1;
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With RIGHT|TOP gravity, x is measured from the right edge and y from the top. The
        // overlay therefore starts 10 dip in from the right and 140 dip above the bottom of the
        // visible display frame.
        windowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP;
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        windowManagerParams.x = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10);
        windowManagerParams.y = frame.bottom - DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 140);
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The layout is inflated into this view, and mStatusTextView is set only here, which the
        // status loop and onAttachedToWindow rely on.
        mStatusTextView = (TextView) View.inflate(getContext(), R.layout.call_voip_dail_view, this).findViewById(R.id.voip_phone_status);
    }
}
