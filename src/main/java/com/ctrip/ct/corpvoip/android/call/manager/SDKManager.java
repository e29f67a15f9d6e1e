/*
 * Wraps the phone SDK's PhoneClient in a singleton. Login and logout run on the SIP thread, and
 * call control (answer, hangup, hold, retrieve, transfer, conference, DTMF, mute) is forwarded to
 * the client. The speakerphone is switched through AudioManager. On construction the manager
 * registers itself as an event listener: it stops the outgoing ring on answer, ends the call timer
 * on hangup and shows toasts when the connection state changes. openSpeaker and closeSpeaker share
 * currVolume: one saves the voice-call volume, the other restores it.
 */
package com.ctrip.ct.corpvoip.android.call.manager;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import com.ctrip.basebiz.phonesdk.wrap.callback.ResultCallBack;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.listener.IPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.model.AccountInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.ConfigInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientLogLevel;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ConnectionStatus;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.UBTModeType;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpvoip.R;
import com.ctrip.ct.corpvoip.android.call.util.ThreadUtils;
import com.ctrip.ct.corpvoip.android.call.util.VoIPThreadUtils;
import com.ctrip.ct.corpvoip.android.call.voip.LogWriter;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPRing;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPTimer;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SDKManager implements IPhoneEventListener {
    public static final String TAG = "SDKManager";
    private PhoneClient mPhoneClient;
    public static SDKManager agentManager;
    /**
     * Starts true. When it is false, doLogin posts a logout before it posts the login work.
     */
    public static boolean lastLogoutSuccess = true;

    /**
     * Each instance creates a client and adds itself as a listener; getInstance holds the shared
     * instance.
     */
    public SDKManager() {
        mPhoneClient = PhoneClient.create(CorpContextHolder.getContext());
        mPhoneClient.addEventListener(this);
    }

    public interface ILoginResult {
        void onLoginSuccess();

        void onLoginFail();
    }

    public static synchronized SDKManager getInstance() {
        if (agentManager == null) {
            agentManager = new SDKManager();
        }

        return agentManager;
    }

    /**
     * Posts to the UI thread so that a toast can be requested from any thread, including the SIP
     * thread.
     */
    private void showToast(final String text) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CorpContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addPhoneEventListener(IPhoneEventListener listener) {
        mPhoneClient.addEventListener(listener);
    }

    public void answer(ResultCallBack<PhoneCallInfo> callback) {
        Log.d(TAG, "enter answer mehtod");
        mPhoneClient.answer(callback);
    }

    /**
     * The voice-call volume saved by openSpeaker before it raises the stream to maximum, and
     * restored by closeSpeaker; it is 0 until openSpeaker first runs.
     */
    private int currVolume;

    /**
     * Acts only while the speaker is on, so calling it again leaves the volume alone. Exceptions
     * are printed, not thrown.
     */
    public synchronized void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) CorpContextHolder.getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
                            AudioManager.STREAM_VOICE_CALL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK takes a list of destinations, so the single destination is wrapped in a one-element
     * list.
     */
    public void conference(String activeCallId, String destination,
            ResultCallBack resultCallBack) {
        List<String> destinationLists = new ArrayList<>();
        destinationLists.add(destination);
        mPhoneClient.conference(activeCallId, destinationLists, resultCallBack);
    }

    public void doLogin(final String userName, final String password, final String domain,
            final String proxy, final SDKManager.ILoginResult listener) {
        // The logout is posted to the SIP thread before the login work below is posted.
        if (!lastLogoutSuccess) {
            getInstance().doLoginOut();
        }
        LogUtil.d(TAG, "doLogin userName=" + userName
                + " domain=" + domain
                + " proxy=" + proxy);

        // Picks the key and IV passed to the SDK login by application package name. Four packages
        // each have their own pair; every other package uses the default pair. The values are then
        // copied into final locals so the anonymous Runnable can use them.
        String appName = CorpContextHolder.getApplication().getPackageName();
        String k = "3DAAdJsqWcRbM0M2OUaOBJz2r9iUg0qx+MuQUgbX4nOnQdbPPzrH983iDtnLBmlNo6cvY+i7/EY=";
        String v = "enAc/onHg+U=";
        if ("com.ctrip.ct.sanofi".equals(appName)) {
            k = "CIcHqLPBCo4dGTpbhMLplNEPKj/EaUPgzVRtSbGXPib9lS6F312BSsoWvwHnqoFXQHzj5+mUWvLb\r\nAmByLwFrWw==";
            v = "Yj5XOMtP7Fc=";
        } else if ("com.ctrip.ct.fareasthorizon".equals(appName)) {
            k = "x1ituU9N4oO80iRBVgQEDgWbNuP0LR/1++ALkKyHMh4m7JS/J8XSCZiQoeq1+GdvFyoR0k+Mde+A\r\ngSyQr8kFwJqIpHUPz5re";
            v = "htUNSoOF9Ck=";
        } else if ("com.ctrip.ct.huaruntrip".equals(appName)) {
            k = "S8Sqxg8WXq9G3AQBBIQBXQoON9lsDi0UGQfop+RMi+j2BIYP39bHioYCzg26HiM3CO/udSwCSYXB\ntvoQFZlVyQ==";
            v = "97wBnkqwaE8=";
        } else if ("com.ctrip.ct.sanxiatrip".equals(appName)) {
            k = "vTKTtbi4UNdH6m0FJrCEB60OE0jaPU1DGfscrx8lFZKKnJPTzwMNtQ5sGmix+scRmlpEQeKMW8Xr\nu+X9fMGgpw==";
            v = "naJSI6ggcF4=";
        }
        final String key = k, iv = v;

        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                final AccountInfo accountInfo = new AccountInfo(userName, password);

                final ConfigInfo configInfo = new ConfigInfo(proxy, domain,
                        null, new LogWriter(ClientLogLevel.ERROR), UBTModeType.USEUBT_APP,
                        ClientEnvironment.RELEASE, 30);


                // The SDK login is a blocking call that returns a result code. The outcome is then
                // posted to the UI thread, so ILoginResult callbacks always run there. Call
                // quality reporting is switched on only after a successful login.
                final ClientResultCode code = PhoneClient.create(CorpContextHolder.getContext())
                        .login(accountInfo, configInfo, key, iv);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == ClientResultCode.SUCCESS) {
                            LogUtil.d(TAG, "login success");
                            mPhoneClient.setCallQualityEnable(true);
                            if (null != listener) {
                                listener.onLoginSuccess();
                            }
                        } else {
                            LogUtil.d(TAG, "login fail");
                            if (null != listener) {
                                listener.onLoginFail();
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Runs on the SIP thread without any callback; the result is only logged.
     */
    public void doLoginOut() {
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                ClientResultCode code = PhoneClient.create(CorpContextHolder.getContext()).logout();
                if (code == ClientResultCode.SUCCESS) {
                    LogUtil.d(TAG, "loginOut success");
                } else {
                    LogUtil.d(TAG, "loginOut fail");
                }

            }
        });
    }

    /**
     * The callback runs on the SIP thread, not the UI thread. Success reports SUCCESS with a fixed
     * message; failure passes on the SDK's own code.
     */
    public void doLoginOut(final ResultCallBack back) {
        VoIPThreadUtils.runOnSipThread(new Runnable() {
            @Override
            public void run() {
                ClientResultCode code = PhoneClient.create(CorpContextHolder.getContext()).logout();
                if (code == ClientResultCode.SUCCESS) {
                    LogUtil.d(TAG, "loginOut success");
                    if (null != back) {
                        back.onResult(ClientResultCode.SUCCESS, null, "logout success");
                    }
                } else {
                    LogUtil.d(TAG, "loginOut fail");
                    if (null != back) {
                        back.onResult(code, null, "logout failed");
                    }
                }
            }
        });
    }

    public List<PhoneCallInfo> getAllCallInfos() {
        return mPhoneClient.getCallInfos();
    }

    public PhoneCallInfo getCallInfo(String callId) {
        return mPhoneClient.getCallInfo(callId);
    }

    @Override
    public void handleEvent(IPhoneEvent agentEvent) {
        Log.d(TAG, "handleEvent: agentEvent " + agentEvent.getEventType());
        switch (agentEvent.getEventType()) {
            case ANSWER_CALL:
                VoIPRing.instance().stopRing();
                Log.d(TAG, "ANSWER_CALL");
                break;
            case HANGUP_CALL:
                VoIPTimer.instance().endCount();
                break;
            default:
                break;
        }
    }

    public void hangup(String callId, ResultCallBack callback) {
        Log.d(TAG, "enter hangup mehtod, callId = " + callId);
        mPhoneClient.hangup(callId, callback);
    }

    public void hold(String callId, ResultCallBack callback) {
        mPhoneClient.hold(callId, callback);
    }

    /**
     * Returns false when the audio service is missing or the query throws.
     */
    public synchronized boolean isSpeakerphoneOn() {
        try {
            AudioManager audioManager = (AudioManager) CorpContextHolder.getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.isSpeakerphoneOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The outgoing ring starts before the call request is sent; handleEvent stops it when
     * ANSWER_CALL arrives.
     */
    public void makeCall(String callNumber, String uui, ResultCallBack<PhoneCallInfo> callback) {
        Log.d(TAG, "enter makeCall mehtod, callNumber = " + callNumber + ", uui = " + uui);
        VoIPRing.instance().startCallRing();
        mPhoneClient.makeCall(callNumber, uui, callback);
    }

    @Override
    public void onAudioStreamTimeout() {
    }

    /**
     * Toasts an unstable-network tip for CONNECTING and a failure tip for DISCONNECTED; other
     * statuses show nothing.
     */
    @Override
    public void onConnectStatusChanged(ConnectionStatus status) {
        switch (status) {
            case CONNECTING:
                showToast(CorpContextHolder.getContext().getResources().getString(R.string.network_unstable_tips));
                break;
            case DISCONNECTED:
                showToast(CorpContextHolder.getContext().getResources().getString(R.string.connect_failed));
                break;
            default:
                break;
        }
    }

    /**
     * Sets in-call mode and saves the current voice-call volume on every call, even when the
     * speaker is already on. The speaker is then switched on and the stream set to its maximum
     * only if it was off.
     */
    public synchronized void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) CorpContextHolder.getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.STREAM_VOICE_CALL);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this manager's own listener, so this instance stops receiving the SDK's events.
     */
    public void removeManagerListener() {
        removePhoneEventListener(this);
    }

    public void removePhoneEventListener(IPhoneEventListener listener) {
        mPhoneClient.removeEventListener(listener);
    }

    @Override
    public void reportCallQuality(CallQuality callQuality) {
        Log.d(TAG, "enter reportCallQuality method; callQuality = " + callQuality);
    }

    @Override
    public void reportCallStatistics(CallStatistics callStatistics) {
        Log.d(TAG, "enter reportCallStatistics method; callStatistics = " + callStatistics);
    }

    public void retrieve(String holdCallId, ResultCallBack callback) {
        mPhoneClient.retrieve(holdCallId, callback);
    }

    /**
     * Sends the tones to the first ANSWERED call in the SDK's current list; nothing is sent if no
     * call is answered.
     */
    public void sendDTMF(String number) {
        List<PhoneCallInfo> infos = mPhoneClient.getCallInfos();
        PhoneCallInfo activeCall = CallInfoManager.getInstance().getConnectedCall(infos);
        if (null != activeCall) {
            mPhoneClient.sendDTMF(activeCall.getCallId(), number);
        }
    }

    /**
     * Returns true only when the SDK reports SUCCESS.
     */
    public boolean setMute(boolean mute) {
        ClientResultCode result = mPhoneClient.setMute(mute);
        return (ClientResultCode.SUCCESS == result);
    }

    public void transfer(String parkerCallId, String destination, ResultCallBack callback) {
        mPhoneClient.transfer(parkerCallId, destination, callback);
    }
}
