package ctrip.android.imlib.sdk.listener;

/** Told once the SDK has finished its login work. */
public interface IMSDKInitStatusListener {
    void finishInited(boolean success);
}
