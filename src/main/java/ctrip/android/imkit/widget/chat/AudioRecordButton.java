/*
 * Turns a button into a hold-to-talk voice recorder. A long press first checks the record-audio
 * permission on Android 6.0 and later. If it is granted, the press stops audio playback, has
 * RecordManager prepare a recording with the caller's callback, registers a screen-state receiver
 * and switches to the recording state. While the finger stays down, moves switch between recording
 * and want-to-cancel depending on where the finger is. Release finishes the recording or discards
 * it, and touch cancel, audio errors and screen-off also end it. Every end path unregisters the
 * receiver and calls reset. mCurrentState and isOnLongClick are shared by the long-click listener,
 * the touch handler, onError and the receiver.
 */
package ctrip.android.imkit.widget.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.CtripChatStatusManager;
import ctrip.android.imkit.manager.RecordManager;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.imlib.sdk.callback.IMAudioRecordCallBack;
import ctrip.android.imlib.sdk.support.audio.CTChatAudioManager;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.android.imlib.sdk.utils.LogUtils;

/**
 * 录音按钮，若触发长按事件，则进行录音
 */
public class AudioRecordButton extends Button implements CTChatAudioManager.OnAudioErrorListener {
    /**
     * The state codes are only compared by value in changeState and onTouchEvent, and changeState
     * redraws only for normal, recording and want-to-cancel.
     */
    private static final int STATE_NORMAL = 1;

    private static final int STATE_RECORDING = 2;

    private static final int STATE_WANT_TO_CANCEL = 4;

    private static final int STATE_FINISHED = 3;

    // 初始标记
    private int mCurrentState = STATE_NORMAL;

    /**
     * Vertical slack in pixels around the button; for a 100 px tall button, y from -50 to 150
     * keeps recording and anything beyond switches to want-to-cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private IMAudioRecordCallBack mListener;

    private Context mContext;

    /**
     * True only once the long click has really started a recording; move, up and cancel handling
     * depend on it, and reset clears it.
     */
    private boolean isOnLongClick;
    /**
     * One receiver per button, registered each time a recording starts and unregistered on every
     * path that ends it.
     */
    private ScreenBroadcastReceiver mScreenReceiver = null;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // 处理6.0权限问题
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(context, Manifest.permission.RECORD_AUDIO)) {

                    // Without the permission no recording starts; the request is made only when a
                    // rationale should be shown. The context is cast to Activity here, so the
                    // button must be created with an Activity context.
                    if (PermissionUtils.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO)) {
                        PermissionsDispatcher.requestPermissions((Activity) context, 1, Manifest.permission.RECORD_AUDIO);
                    }
                } else {
                    // The flag is set first so that the touch handler treats the following move
                    // and up events as part of a recording; playback is stopped before recording
                    // is prepared.
                    isOnLongClick = true;
                    CTChatPlayerManager.getInstance(context).stop();
                    RecordManager.getInstance(context).prepareAudio(context, mListener);
                    registerListener();
                    changeState(STATE_RECORDING);
                }

                // The long click is reported to the view as not handled.
                return false;
            }
        });
        // RecordManager is reached through getInstance for each call, and onError here cancels the
        // recording and resets the button.
        RecordManager.getInstance(context).setAudioErrorListener(this);

    }

    /**
     * 改变状态
     */
    private void changeState(int state) {
        // ACTION_MOVE arrives many times, and this guard keeps the background, text and dialog
        // from being set again while the state is unchanged.
        if (mCurrentState != state) {
            mCurrentState = state;

            switch (mCurrentState) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.chat_button_record_normal);
                    setText(R.string.chat_record_normal);
                    LogUtils.d("chat_record", "state : " + mCurrentState + " text : " + getText());
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.chat_button_recording);
                    setText(R.string.chat_recording);
                    RecordManager.getInstance(mContext).recordingDialog(mContext);
                    LogUtils.d("chat_record", "state : " + mCurrentState + " text : " + getText());
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.chat_button_recording);
                    // Want-to-cancel keeps the recording background but shows the normal text, and
                    // it switches the dialog to its cancel form.
                    setText(R.string.chat_record_normal);
                    RecordManager.getInstance(mContext).wantToCancelRecordDialog(mContext);
                    LogUtils.d("chat_record", "state : " + mCurrentState + " text : " + getText());
                    break;
            }
        }

    }

    /**
     * 这里的x,y为相对按钮的坐标
     */
    private boolean wantToCancel(int x, int y) {
        // 超过按钮的宽度
        if (x < 0 || x > getWidth()) {
            // Horizontally there is no slack: any x below 0 or past the width counts as cancel.
            return true;
        }
        // 超过按钮的高度
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN during a P2P voice call means the rest of this
                // gesture is not delivered, so no long press and no recording can start.
                if (CtripChatStatusManager.isP2PCalling(getContext())) {
                    ChatCommonUtil.showToast("当前正在语音通话中");
                    return false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that happen before the long click has fired do not change the state.
                if (isOnLongClick) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // A release before any recording started needs no RecordManager call, so it only
                // resets and falls through to default handling.
                if (!isOnLongClick) {
                    reset();
                    return super.onTouchEvent(event);
                }
                LogUtils.d("audio ACTION_UP:" + mCurrentState);
                // A release in the want-to-cancel state discards the recording; in any other state
                // the recording is finished.
                if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    RecordManager.getInstance(mContext).cancelRecord(getContext());
                    unregisterListener();
                } else {
                    RecordManager.getInstance(mContext).finishRecord(getContext());
                    unregisterListener();
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isOnLongClick) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // A cancelled gesture always discards the recording, wherever the finger was.
                RecordManager.getInstance(mContext).cancelRecord(getContext());
                unregisterListener();
                reset();
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onError() {
        // Cleanup is the same as the cancel path: discard the recording, drop the screen receiver
        // and reset.
        if (getContext() != null) {
            RecordManager.getInstance(mContext).cancelRecord(getContext());
            unregisterListener();
            reset();
        }
    }

    /**
     * 恢复状态及标志位
     */
    public void reset() {
        // The flag is cleared before the state change; changeState redraws only if the state was
        // not already normal.
        isOnLongClick = false;
        changeState(STATE_NORMAL);
    }

    public void setAudioFinishRecorderListener(IMAudioRecordCallBack listener) {

        mListener = listener;
    }

    /**
     * Only screen-off acts: it finishes the recording rather than cancelling it, then unregisters
     * and resets the button. Screen-on and user-present are received but ignored.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                RecordManager.getInstance(context).finishRecord(context);
                unregisterListener();
                reset();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
            }
        }

    }

    public void unregisterListener() {
        try {
            // unregisterReceiver throws for a receiver that is not registered, and this can happen
            // when two end paths follow each other (for example screen-off, then the finger is
            // lifted), so the exception is logged and ignored.
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            LogUtils.e("error at unregisterListener AudioRecordButton", e.getMessage());
        }
    }

    // 注册广播
    private void registerListener() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the constructor's context each time a recording starts,
        // and every end path removes it again.
        mContext.registerReceiver(mScreenReceiver, filter);
    }
}
