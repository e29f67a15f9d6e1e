/*
 * Records voice clips from the microphone into uniquely named AMR files under an im folder on
 * external storage, through one shared instance. prepareAudio builds, configures and starts a
 * MediaRecorder, remembers the output path and then raises isPrepared, which getVoiceLevel checks
 * before it reads the amplitude. release stops and frees the recorder, and cancel does the same
 * and then deletes the recorded file. Stage events go to the IMAudioStageCallBack set through
 * setOnAudioStageListener.
 */
package ctrip.android.imlib.sdk.support.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import ctrip.android.imlib.sdk.callback.IMAudioStageCallBack;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.io.File;
import java.util.UUID;

public class CTChatAudioManager {

    /**
     * Gets wellPrepared once recording has started and failedPrepares when setup throws; while it
     * is null those events are dropped.
     */
    public IMAudioStageCallBack mListener;

    private static CTChatAudioManager mInstance;

    private OnAudioErrorListener mErrorListener;// 录制出错时候的callback

    private MediaRecorder mRecorder;
    private String mDirString = IM_FOLDER;
    private String mCurrentFilePathString;
    /**
     * Set to true only after a successful start and cleared at the start of each prepareAudio;
     * while it is false getVoiceLevel returns 1 without reading the recorder.
     */
    private boolean isPrepared;// 是否可以开始准备下一步

    /**
     * Static, so the folder path is resolved once when the class loads.
     */
    private static String FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Ctrip/";
    private static String IM_FOLDER = FOLDER + "im";
    /**
     * Amplitude divisor: readings below twice this value (1200) give a quotient of at most 1,
     * which produces no logarithmic level.
     */
    private int BASE = 600;// 计算音量等级时的振幅基数

    public interface OnAudioErrorListener {
        void onError();
    }

    public void setAudioErrorListener(OnAudioErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    private CTChatAudioManager() {}

    private String generalFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    /**
     * Creates the directory tree if it is missing but not the file itself, which MediaRecorder
     * writes once started; the UUID name gives each recording its own file.
     */
    private String generalFilePath() {
        File dir = new File(mDirString);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String audioFileName = generalFileName();
        File file = new File(dir, audioFileName);
        return file.getAbsolutePath();
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static CTChatAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (CTChatAudioManager.class) {
                if (mInstance == null) {
                    mInstance = new CTChatAudioManager();
                }
            }
        }
        return mInstance;
    }

    private void startCheckAudio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int prePosition = -1;
                    int i = 0;
                    // 连续采样振幅,出现相同的值时直接结束检查
                    while (i < 10) {
                        int current = mRecorder.getMaxAmplitude();
                        if (prePosition != -1) {
                            if (prePosition == current) {
                                return;
                            }
                            i++;
                            Thread.sleep(100);
                        }
                        prePosition = current;
                    }
                    if (mListener != null) {
                        mListener.failedPrepares();
                    }
                    if (mErrorListener != null) {
                        mErrorListener.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消释放全部资源 并删除录制的文件
     */
    public void cancel() {
        // The recorder is released first so it stops writing before the file is deleted; clearing
        // the path makes getCurrentFilePath return null afterwards.
        release();

        if (mCurrentFilePathString != null) {
            File file = new File(mCurrentFilePathString);
            file.delete();
            mCurrentFilePathString = null;
        }

    }

    /**
     * 获得当前录制的文件路径
     */
    public String getCurrentFilePath() {
        return mCurrentFilePathString;
    }

    /**
     * 计算当前的音量等级
     * @param maxLevel 最大的音量等级
     * @return 最终返回的音量计算等级 1-maxLevel
     */
    public int getVoiceLevel(int maxLevel) {
        int level = 1;

        if (isPrepared) {
            try {
                // getMaxAmplitude gives the peak since the previous call. With maxLevel 7, an
                // amplitude of 1800 gives 3, and log10(3)*7 ≈ 3.3, so the level is 4; 6000 gives
                // 10, so the level is 8, clamped to 7; anything under 1200 leaves the level at 1.
                int current = mRecorder.getMaxAmplitude() / BASE;
                if (current > 1) {
                    level = (int) (Math.log10(current) * maxLevel) + 1;
                }
                if (level < 3) {
                    // Any level below 3, silence included, is replaced by a random value from 1 to
                    // 3.
                    level = (int) (Math.random() * 3) + 1;
                }
                if (level > maxLevel) {
                    level = maxLevel;
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return level;
    }

    /**
     * 准备并开始录音
     */
    public void prepareAudio() {
        try {
            // Cleared first so getVoiceLevel reports 1 while the new recorder is being set up.
            isPrepared = false;
            LogUtils.d("AudioRecord", "prepared = " + isPrepared);
            String path = generalFilePath();
            mCurrentFilePathString = path;
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and its settings,
            // output file, prepare, start. A call out of order throws, and the catch below turns
            // that into failedPrepares. The settings are mono, 8 kHz, 16 kbit/s, and recording
            // stops by itself after 60000 ms.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(16000);
            mRecorder.setMaxDuration(60000);
            LogUtils.d("Aduio path:" + path);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();

            isPrepared = true;

            if (mListener != null) {
                mListener.wellPrepared();
            }

            LogUtils.d("AudioRecord", "prepared = " + isPrepared);
        } catch (Exception e) {
            e.printStackTrace();
            // The half-built recorder is freed, while mCurrentFilePathString still holds the new
            // path.
            release();
            if (mListener != null) {
                mListener.failedPrepares();
            }
        }

    }

    /**
     * 停止录音并释放录音资源
     */
    public void release() {

        // stop throws when the recorder never started or captured nothing. The finally block still
        // nulls the field before releasing, so later calls skip it, and the outer catch swallows
        // the exception so callers see no error.
        try {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } finally {
                    MediaRecorder recorder = mRecorder;
                    mRecorder = null;
                    recorder.release();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    // 设置对于capturet音频或者是prepare 时的监听
    public void setOnAudioStageListener(IMAudioStageCallBack listener) {
        mListener = listener;
    }
}
