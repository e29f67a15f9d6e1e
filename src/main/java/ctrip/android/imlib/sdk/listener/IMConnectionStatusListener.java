package ctrip.android.imlib.sdk.listener;

/** Told the connection state: 1 connecting, 2 connected, 3 disconnected or failed. */
public interface IMConnectionStatusListener {
    void onChanged(int status);
}
