package ctrip.android.imlib.sdk.socket;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMConnectionService {
    void addConnectionListener(IMConnectionStatusListener imConnectionStatusListener);

    void connect(IMResultCallBack callBack);

    void disconnect();

    boolean isConnected();

    boolean isConnectionInited();

    void removeConnectionListener(IMConnectionStatusListener imConnectionStatusListener);
}
