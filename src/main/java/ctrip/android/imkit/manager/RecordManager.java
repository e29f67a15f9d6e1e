/*
 * Drives a hold-to-talk voice recording and its on-screen dialog. The UI calls prepareAudio,
 * finishRecord, cancelRecord, wantToCancelRecordDialog and recordingDialog, and the audio manager
 * reports back through wellPrepared and failedPrepares; each of these posts a message to mhandler,
 * so dialog changes, recorder calls and resets run on the handler's thread in posting order. Once
 * preparation succeeds, a background thread adds 0.1 to mTime every 100 ms and posts voice-level,
 * countdown or finished messages. The finished step releases the recorder and passes the duration
 * and file path to the IMAudioRecordCallBack given to prepareAudio, then resets the shared state.
 */
package ctrip.android.imkit.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.callback.IMAudioRecordCallBack;
import ctrip.android.imlib.sdk.callback.IMAudioStageCallBack;
import ctrip.android.imlib.sdk.support.audio.CTChatAudioManager;
import ctrip.android.imlib.sdk.utils.LogUtils;

/**
 * One shared instance; it registers itself with the audio manager so preparation results come back
 * here.
 */
public class RecordManager implements IMAudioStageCallBack {

    // 语音录制完成延时关闭弹窗
    private static final int MSG_DIALOG_DIMISS = 0x113;
    // 语音录制完成
    private static final int MSG_RECOED_FINISHED = 0x114;
    private static final int MSG_COUNT_DOWN = 0x115;


    /**
     * These state codes are also message codes for mhandler and must stay distinct from the MSG_
     * values.
     */
    private static final int STATE_WANT_TO_CANCEL = 0x116;


    private static final int STATE_IS_RECORDING = 0x117;
    private static final int STATE_RECORD_TOO_SHORT = 0x118;
    private static final int STATE_TO_CANCEL = 0x119;

    private static final int MSG_AUDIO_INIT = 0x110;
    private static final int MSG_AUDIO_PREPARED = 0x111;
    private static final int MSG_VOICE_CHANGE = 0x112;
    private static final int MSG_AUDIO_PREPARED_FAILED = 0x120;
    private Context mContext;

    // 录音类
    private CTChatAudioManager mAudioManager;
    /**
     * 录音原始时间
     */
    private volatile float mTime = 0;
    /**
     * With a 60 s limit and a 50 s start, the countdown starts at 10 to reach 0 at the limit.
     */
    private float  maxTime = 60; // 60秒为上限
    private float countDownTime = 50; // 50秒开始倒计时
    private boolean mReady = false;

    private volatile boolean isRecording = false;

    /**
     * finishRecord treats anything under 1 second as too short and discards it.
     */
    private float minTime = 1;

    /**
     * Set once the countdown starts, so later ticks and state messages neither restart the timer
     * nor return to the normal view.
     */
    private boolean isCountDown = false;
    /**
     * 获取音量大小的线程
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs until isRecording is cleared; the duration comes from summed sleeps, so 500
            // ticks make mTime about 50 and switch to countdown messages.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    if (mTime < countDownTime) {
                        mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                    } else if (mTime < maxTime) {
                        // Until the handler sets isCountDown, every tick posts another countdown
                        // message.
                        if (!isCountDown) {
                            mhandler.sendEmptyMessage(MSG_COUNT_DOWN);
                        }
                    } else {
                        // From about 60 s, each tick posts a finished message until the handler
                        // clears isRecording.
                        mhandler.sendEmptyMessage(MSG_RECOED_FINISHED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private TextView mCountdownText; // 倒计时提醒
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLable;
    private ProgressBar progressBar;
    private static RecordManager mInstance;
    // 声明Dialog
    private Dialog mDialog;

    private IMAudioRecordCallBack callBack;

    /**
     * Double-checked creation; only the first caller's context is used by the constructor, later
     * arguments are ignored.
     */
    public static RecordManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecordManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordManager(context);
                }
            }
        }
        return mInstance;
    }

    private RecordManager(Context context) {
        mContext = context;
        mAudioManager = CTChatAudioManager.getInstance();
        // Makes this object receive wellPrepared and failedPrepares from the audio manager.
        mAudioManager.setOnAudioStageListener(this);
    }

    /**
     * Builds a new dialog from the latest mContext and caches its views in fields, which the show
     * and state methods use.
     */
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.Theme_audioDialog_IM);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.chat_record_dialog, null);
        mDialog.setContentView(view);

        mIcon = (ImageView) mDialog.findViewById(R.id.dialog_icon);
        mVoice = (ImageView) mDialog.findViewById(R.id.dialog_voice);
        mCountdownText = (TextView) mDialog.findViewById(R.id.countdown_dialogtext);
        mLable = (TextView) mDialog.findViewById(R.id.recorder_dialogtext);
        progressBar = (ProgressBar) mDialog.findViewById(R.id.chat_progressBar);
    }

    /**
     * Clears all per-recording state, including mTime, so it must run after the callback has read
     * the duration.
     */
    private void reset() {
        isRecording = false;
        mReady = false;
        isCountDown = false;
        mTime = 0;
    }

    /**
     * Shows the count and reposts itself with count minus one every 1000 ms: 10, 9 … 1, stopping
     * when the count reaches 0.
     */
    private void updateCountDownText(final int count) {
        LogUtils.d("audio countDown--11-"+count);
        if (count > 0 && mCountdownText != null) {
            mCountdownText.setText("" + count);
            mCountdownText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("audio countDown--22-"+count);
                    updateCountDownText(count - 1);
                }
            }, 1000);
        }
    }





    /**
     * Created with no Looper, so it handles messages on the thread that first called getInstance.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_INIT:
                    showRecordingDialogInit();
                    break;

                case MSG_AUDIO_PREPARED:
                    showRecordingDialog();
                    // Set before the thread starts, since the voice-level loop exits at once if
                    // isRecording is false.
                    isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;


                case MSG_AUDIO_PREPARED_FAILED:
                    dimissDialog();
                    isRecording = false;
                    mAudioManager.release();
                    if (callBack != null){
                        // A duration of 0 and a null path tell the caller that no recording was
                        // made.
                        callBack.onFinished(0, null);
                    }
                    reset();
                    break;

                case MSG_VOICE_CHANGE:
                    // Drops any pending prepared message so a second level-polling thread is not
                    // started.
                    removeMessages(MSG_AUDIO_PREPARED);
                    // Levels 1 to 7 have images in updateVoiceLevel; other values show the lowest
                    // one.
                    updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;

                case MSG_DIALOG_DIMISS:
                    dimissDialog();
                    break;

                case MSG_COUNT_DOWN:
                    countDownDialog();
                    break;

                case MSG_RECOED_FINISHED:
                    removeMessages(MSG_AUDIO_PREPARED);
                    dimissDialog();
                    isRecording = false;
                    mAudioManager.release();

                    if (callBack != null){
                        // mTime is read here, before reset() zeroes it, so the caller gets the
                        // recorded duration.
                        callBack.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    break;

                case STATE_WANT_TO_CANCEL:
                    wantToCancel();
                    break;

                case STATE_IS_RECORDING:
                    // While the countdown runs, returning to the normal recording state keeps the
                    // countdown view.
                    if (isCountDown){

                        countDownDialog();
                    }else {
                        recording();
                    }
                    break;

                // The recording is discarded and the too-short notice stays visible for 1000 ms
                // before the dialog is dismissed.
                case STATE_RECORD_TOO_SHORT:
                    isRecording = false;
                    tooShort();
                    mAudioManager.cancel();
                    reset();
                    mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1000);
                    break;


                // Discards the recording, closes the dialog and clears state without calling back.
                case STATE_TO_CANCEL:
                    mAudioManager.cancel();
                    dimissDialog();
                    isRecording = false;
                    reset();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void setAudioErrorListener(CTChatAudioManager.OnAudioErrorListener audioErrorListener){
        mAudioManager.setAudioErrorListener(audioErrorListener);
    }

    /**
     * 准备录音，显示加载弹窗
     */
    public void prepareAudio(Context context, IMAudioRecordCallBack callBack) {
        mContext = context;
        // mReady lets finishRecord end the session even if release comes before preparation has
        // finished.
        mReady = true;
        // The loading dialog is queued before preparation starts so it appears while the recorder
        // gets ready.
        mhandler.sendEmptyMessage(MSG_AUDIO_INIT);
        mAudioManager.prepareAudio();
        this.callBack = callBack;
    }

    /**
     * 录音准备失败
     */
    @Override
    public void failedPrepares() {
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED_FAILED);
    }

    /**
     * 录音准备完成
     */
    @Override
    public void wellPrepared() {
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }


    /**
     * 根据音量更新Dialog
     */
    public void updateVoiceLevel(int level) {
        LogUtils.d("audio updateVoiceLevel---"+level);
        // Does nothing when the dialog is gone, so level messages arriving after dismissal are
        // ignored.
        if (mDialog != null && mDialog.isShowing()) {

            // 通过level值设置麦克风
            switch (level) {
                case 1:
                    mVoice.setImageResource(R.drawable.chat_v1);
                    break;
                case 2:
                    mVoice.setImageResource(R.drawable.chat_v2);
                    break;
                case 3:
                    mVoice.setImageResource(R.drawable.chat_v3);
                    break;
                case 4:
                    mVoice.setImageResource(R.drawable.chat_v4);
                    break;
                case 5:
                    mVoice.setImageResource(R.drawable.chat_v5);
                    break;
                case 6:
                    mVoice.setImageResource(R.drawable.chat_v6);
                    break;
                case 7:
                    mVoice.setImageResource(R.drawable.chat_v7);
                    break;

                default:
                    mVoice.setImageResource(R.drawable.chat_v1);
                    break;
            }

        }
    }

    /**
     * Dialog显示录音
     */
    public void showRecordingDialog() {
        // The loading dialog may already be closed, so a fresh one is built when needed.
        if (mDialog == null) {
            initDialog();
        }

        mVoice.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.VISIBLE);
        mCountdownText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mIcon.setImageResource(R.drawable.chat_recorder);
        mLable.setText(R.string.chat_release_cancle);
        mLable.setBackground(null);


        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示加载中的录音Dialog
     */
    public void showRecordingDialogInit() {
        // Always replaces the old dialog, so each session's dialog uses the context passed most
        // recently.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        initDialog();
        mVoice.setVisibility(View.GONE);
        mCountdownText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mLable.setText(R.string.chat_audio_loading);
        mLable.setBackground(null);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示取消录音Dialog
     */
    public void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mCountdownText.setVisibility(View.GONE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.chat_voice_cancel);
            mLable.setText(R.string.chat_want_to_cancle);
            mLable.setBackgroundResource(R.drawable.chat_shape_cancle_send);
        }
    }

    /**
     * 显示录音时间过短窗口
     */
    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mCountdownText.setVisibility(View.GONE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.chat_voice_to_short);
            mLable.setText(R.string.imkit_record_tooshort);
            mLable.setBackground(null);
        }
    }

    /**
     * 显示录音时间在倒计时
     */
    public void countDownDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setVisibility(View.GONE);
            mVoice.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mCountdownText.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            // Starts the 10-second text timer only on the first countdown message of a session.
            if (!isCountDown){
                isCountDown = true;
                updateCountDownText(10);
            }
            mLable.setText(R.string.imkit_record_countdown);
            mLable.setBackground(null);
        }
    }

    /**
     * 显示录音Dialog
     */
    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            mCountdownText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.chat_recorder);
            mLable.setText(R.string.chat_release_cancle);
            mLable.setBackground(null);
        }
    }

    /**
     * 关闭Dialog
     */
    public void dimissDialog() {
        // The field is cleared only when a dialog was showing; a built but hidden dialog is kept.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 手指提起，录音结束
     */
    public void finishRecord(Context context) {
        // Called when the finger lifts: released after 0.6 s goes the too-short way, after 3.2 s
        // the finished way.
        mContext = context;
        if (isRecording) {
            if (mTime < minTime) {
                isRecording = false;
                mhandler.sendEmptyMessage(STATE_RECORD_TOO_SHORT);
                mAudioManager.cancel();
                reset();
                mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1000);
            } else {
                mhandler.sendEmptyMessage(MSG_RECOED_FINISHED);

            }
        } else if (mReady) {
            mhandler.sendEmptyMessage(MSG_RECOED_FINISHED);
        }
    }

    /**
     * 取消录制
     */
    public void cancelRecord(Context context) {
        mContext = context;
        // The cancel runs on the handler, after any messages already queued.
        mhandler.sendEmptyMessage(STATE_TO_CANCEL);
    }

    /**
     * 想要取消录制
     */
    public void wantToCancelRecordDialog(Context context) {
        mContext = context;
        mhandler.sendEmptyMessage(STATE_WANT_TO_CANCEL);
    }

    /**
     * 正在录制
     */
    public void recordingDialog(Context context) {
        mContext = context;
        // Only while recording, so moving back before preparation does not show the recording view
        // over the loading one.
        if (isRecording) {
            mhandler.sendEmptyMessage(STATE_IS_RECORDING);

        }
    }

}
