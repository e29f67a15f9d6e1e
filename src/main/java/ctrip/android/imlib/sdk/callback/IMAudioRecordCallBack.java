package ctrip.android.imlib.sdk.callback;

/** A recording has ended: its length in seconds and file (0 and null when it was too short). */
public interface IMAudioRecordCallBack {
    void onFinished(float seconds, String filePath);
}
