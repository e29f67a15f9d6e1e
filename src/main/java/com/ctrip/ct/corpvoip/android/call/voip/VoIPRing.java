/*
 * Plays call audio cues and controls speaker routing through one lazily created instance.
 * startCallRing loops a bundled ringback on the voice-call stream and keeps the earpiece by
 * turning the speakerphone off every 50 ms until openSpeaker or stopRing cancels the timer.
 * startCommingRing loops the default ringtone, vibrates and switches to the speaker unless a wired
 * headset is plugged in. stopRing releases player, vibration and timer so the next start creates
 * them again.
 */
package com.ctrip.ct.corpvoip.android.call.voip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpvoip.R;

import ctrip.foundation.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VoIPRing {
    private static final String TAG = "VoIPRing";
    private static VoIPRing instance;
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    /**
     * Records the chosen routing; the background timer reads it to decide whether to turn the
     * speaker off.
     */
    private boolean speakerOn = false;

    /**
     * Created only by startCallRing and cancelled by openSpeaker or stopRing.
     */
    private Timer speakerCheck;

    /**
     * Failures from the audio service are printed and ignored, so routing changes never throw to
     * callers.
     */
    private void doCloseSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) CorpContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOpenSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) CorpContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static VoIPRing instance() {
        if (instance == null) {
            instance = new VoIPRing();
        }

        return instance;
    }

    public void closeSpeaker() {
        speakerOn = false;
        doCloseSpeaker();
    }


    /**
     * Cancelling the timer stops it from overriding the routing; the field keeps the cancelled
     * Timer until stopRing nulls it.
     */
    public void openSpeaker() {
        speakerOn = true;
        if (speakerCheck != null) {
            speakerCheck.cancel();
        }
        doOpenSpeaker();
    }

    /**
     * 拨号等待响铃接通
     */
    public void startCallRing() {
        // Nothing happens while a player already exists, so repeated calls neither restart nor
        // stack the ringback.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                Uri mUri = Uri.parse("android.resource://" + CorpContextHolder.getContext().getPackageName() + "/" + R.raw.voip_voice_calling);
                mMediaPlayer.setDataSource(CorpContextHolder.getContext(), mUri);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                LogUtil.d(TAG, "startCallRing");

                // close speaker
                doCloseSpeaker();
                speakerCheck = new Timer(true);
                // The daemon timer fires at once and then every 50 ms, turning the speakerphone
                // off while speakerOn is false.
                speakerCheck.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!speakerOn) {
                            doCloseSpeaker();
                        }
                    }
                }, 0, 50);


            } catch (Exception e) {
                // On any setup error the player is released and nulled so a later call can try
                // again.
                e.printStackTrace();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }


    /**
     * 来电铃声
     */
    public void startCommingRing() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mMediaPlayer.setDataSource(CorpContextHolder.getContext(), ringtone);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }

        if (mVibrator == null) {
            mVibrator = (Vibrator) CorpContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            try {
                mVibrator = (Vibrator) CorpContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {800, 150, 400, 130};
                // With repeat index 2 the vibration runs the whole pattern once, then loops from
                // index 2 until cancel is called.
                mVibrator.vibrate(pattern, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The speaker is used for the incoming ring only when no wired headset is plugged in.
        boolean bWiredHeadsetOn = ((AudioManager) CorpContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if (!bWiredHeadsetOn) {
            doOpenSpeaker();
        }
    }

    /**
     * Every resource is null-checked, so calling this with nothing playing is harmless; nulling
     * the fields lets the start methods create new objects next time.
     */
    public void stopRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.cancel();
        }

        if (speakerCheck != null) {
            speakerCheck.cancel();
        }

        speakerCheck = null;
        mMediaPlayer = null;
        mVibrator = null;
    }
}
