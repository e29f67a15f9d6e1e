/*
 * Plays audio clips through one shared MediaPlayer and routes the sound to the speaker, the
 * earpiece or a wired headset. play resets the player, loads the given URI asynchronously and
 * starts it once prepared. It reports prepare, complete, error and stop to the IMAudioPalyCallBack
 * from the latest call, and it registers the proximity sensor and a headset broadcast receiver,
 * which release removes. While a clip plays, the sensor switches between speaker and earpiece. The
 * receiver switches to headset mode on plug-in, may resume a paused clip on unplug, and pauses
 * playback and moves to the speaker when audio becomes noisy. currentMode records the last route
 * chosen, and sensor events are ignored while it is headset.
 */
package ctrip.android.imlib.sdk.support.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.io.IOException;

public class CTChatPlayerManager implements SensorEventListener {
    public final static int MODE_HEADSET = 1;// 耳机
    public final static int MODE_SPEAKER = 0;// 默认扬声器模式
    public final static int MODE_EARPIECE = 2;// 听筒模式
    /**
     * Last route set through the changeTo methods; it starts as speaker to match the speakerphone
     * being switched on at construction.
     */
    private int currentMode = MODE_SPEAKER;

    private static CTChatPlayerManager playerManager;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String filePath;
    private Context context;
    /**
     * Set to true by pause and cleared by resume, by a play of a different file and by release;
     * stop leaves it unchanged.
     */
    private boolean isPause = false;
    private IMAudioPalyCallBack callback;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Non-null while registered; register checks it so it never registers twice.
     */
    private HeadsetReceiver receiver;

    private CTChatPlayerManager(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to the
        // caller's Context.
        this.context = context.getApplicationContext();
        initMediaPlayer();
        initAudioManager();
        sensorManager = (SensorManager) this.context.getSystemService(this.context.SENSOR_SERVICE);
        // Proximity sensor; getDefaultSensor returns null on devices without one.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Creates the instance on the first call with that call's context; later calls return the same
     * instance and ignore their argument.
     */
    public static CTChatPlayerManager getInstance(Context context) {
        if (playerManager == null) {
            synchronized (CTChatPlayerManager.class) {
                playerManager = new CTChatPlayerManager(context);
            }
        }
        return playerManager;
    }

    /**
     * 注册传感器和广播接收者,用于监听耳机状态
     */
    private void register() {
        // Any earlier registration is dropped first, so repeated play calls leave only one
        // receiver and one sensor listener.
        if (receiver != null) {
            unregister();
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        receiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state
        // right after registering.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消传感器和广播接口的监听
     */
    private void unregister() {
        // Errors, such as unregistering a receiver that was never registered, are logged and
        // otherwise ignored.
        try {
            sensorManager.unregisterListener(this);
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            LogUtils.d("error when unregister", e != null ? e.getMessage() : "");
        }
    }

    /**
     * 改变成听筒模式
     */
    public void changeToEarpieceMode() {
        currentMode = MODE_EARPIECE;
        audioManager.setSpeakerphoneOn(false);
        // MODE_IN_COMMUNICATION exists only from API 11, so older systems use MODE_IN_CALL; with
        // the speakerphone off, either mode sends the stream to the earpiece.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 改变成听耳机模式
     */
    public void changeToHeadsetMode() {
        currentMode = MODE_HEADSET;
        // With the speakerphone off in normal mode, the system sends output to the plugged
        // headset.
        audioManager.setSpeakerphoneOn(false);
        // 设置成AudioManager.MODE_NORMAL
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 改变成扬声器模式
     */
    public void changeToSpeakerMode() {
        currentMode = MODE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        // Also false after release, when the player is null.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 降低音量
     */
    public void lowerVolume() {
        // Lowers the volume by one system step only while it is above zero; FLAG_SHOW_UI shows the
        // system volume panel.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The proximity sensor never overrides headset output.
        if (playerManager.getCurrentMode() == MODE_HEADSET) {
            // 处在耳机模式
            return;
        }
        if (playerManager.isPlaying()) {
            // 不在耳机模式并且正在播放语音
            float value = event.values[0]; // 传感器提供的距离值

            // A reading equal to the sensor's maximum range is taken as nothing near, and any
            // smaller value as something near, such as the ear; because only exact equality
            // counts, every intermediate distance selects the earpiece.
            if (value == sensor.getMaximumRange()) {
                LogUtils.d("远离距离感应器,传感器的值:" + value + "-getMaximumRange-" + sensor.getMaximumRange());
            } else {
                LogUtils.d("靠近距离感应器,传感器的值:" + value + "-getMaximumRange-" + sensor.getMaximumRange());
            }

            if (playerManager.isPlaying()) {
                // 正在播放语音,根据传感器取值,切换模式
                if (value == sensor.getMaximumRange()) {
                    playerManager.changeToSpeakerMode();
                } else {
                    playerManager.changeToEarpieceMode();
                }

            } else {
                // 没有播放语音,切换为扬声器
                if (value == sensor.getMaximumRange()) {
                    playerManager.changeToSpeakerMode();
                }
            }

        }

    }

    /**
     * 暂停音乐
     */
    public void pause() {
        // Only a playing clip is paused, so isPause is set only when there is something to resume.
        if (mediaPlayer != null && isPlaying()) {
            isPause = true;
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /**
     * 播放音乐
     */
    public void play(String filePath, IMAudioPalyCallBack callback) {
        // If the same file is already playing, only the callback is swapped and told onPrepared at
        // once, and playback is not restarted. A paused clip of the same file is not playing, so
        // it takes the other branch and starts again from the beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && TextUtils.equals(this.filePath, filePath)) {
            // 如果播放的是同一个文件,就不需要再播放
            this.callback = callback;
            if (this.callback != null) {
                this.callback.onPrepared();
            }
            return;
        } else {
            this.filePath = filePath;
            isPause = false;
            // 否则终止掉之前的播放,并把回调改为新的callback
            if (this.callback != null) {
                // The previous caller is told its clip stopped before its callback is replaced.
                this.callback.onStop();
            }
            this.callback = callback;

        }
        try {
            register();
            // After release the player is null and is rebuilt; otherwise reset returns it to the
            // idle state that setDataSource requires.
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(context, Uri.parse(filePath));
            // Preparation finishes in the background; the prepared listener first calls the
            // callback's onPrepared and then starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (CTChatPlayerManager.this.callback != null) {
                        CTChatPlayerManager.this.callback.onPrepared();
                    }
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (CTChatPlayerManager.this.callback != null) {
                        CTChatPlayerManager.this.callback.onComplete();
                    }
                    // Restores headset or speaker routing, undoing any earpiece switch made by the
                    // proximity sensor.
                    resetPlayMode();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (CTChatPlayerManager.this.callback != null) {
                        CTChatPlayerManager.this.callback.onError();
                    }

                    // reset takes the player out of its error state so the next play can reuse it.
                    mediaPlayer.reset();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    return false;
                }
            });

        } catch (IOException e) {
            // Only IOException is handled here: it is reported as onError and leaves the player
            // reset with the sensor and receiver still registered.
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError();
            }
        }

    }

    /**
     * 升高音量
     */
    public void raiseVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises the volume by one step only while it is below the stream maximum.
        if (current < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mediaPlayer != null) {
            // The field is nulled so the next play creates a new player; the sensor and receiver
            // are unregistered below as well.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isPause = false;
            // 状态还原
        }
        unregister();
    }

    /**
     * 根据不同的外放设备,重置播放模式为默认播放模式
     */
    public void resetPlayMode() {
        // isWiredHeadsetOn reports a plugged wired headset; without one, output goes back to the
        // speaker.
        if (audioManager.isWiredHeadsetOn()) {
            changeToHeadsetMode();
        } else {
            changeToSpeakerMode();
        }

    }

    /**
     * 恢复音乐
     */
    public void resume() {
        // Only a clip paused through pause is resumed; a stopped clip cannot be restarted here.
        if (mediaPlayer != null && isPause) {
            isPause = false;
            mediaPlayer.start();
            if (callback != null) {
                callback.onResume();
            }
        }
    }

    /**
     * 停止音乐
     */
    public void stop() {
        // After MediaPlayer.stop the player needs preparing again before it can start, which play
        // does through reset; isPause is left unchanged.
        if (mediaPlayer != null && isPlaying()) {
            try {
                mediaPlayer.stop();
                if (callback != null) {
                    callback.onStop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 用于监听耳机是否插上或者拔出
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // The state extra is 1 when a headset is plugged in and 0 when it is removed;
                    // a missing extra reads as 0.
                    int whetherPlug = intent.getIntExtra("state", 0);
                    if (whetherPlug == 1) {
                        LogUtils.d("耳机已插入");
                        // 耳机插入
                        playerManager.changeToHeadsetMode();

                    } else if (whetherPlug == 0) {
                        // resume acts only when isPause is set, so a clip paused by the noisy
                        // broadcast below can continue; a clip that was not paused is left alone.
                        playerManager.resume();
                        if (playerManager.isPlaying()) {
                            LogUtils.d("音乐恢复播放");
                        }
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // 正在播放音乐时拔出了耳机,暂停音乐播放
                    LogUtils.d(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    LogUtils.d("耳机已拔出");
                    // 耳机拔出
                    playerManager.pause();
                    if (playerManager.isPause()) {
                        LogUtils.d("音乐已暂停");
                    }
                    // Output moves to the speaker after pausing, so a later resume plays there.
                    playerManager.changeToSpeakerMode();
                    break;
                default:
                    break;
            }
        }
    }

}
