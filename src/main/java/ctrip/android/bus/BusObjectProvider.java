package ctrip.android.bus;

import android.content.Context;

/**
 * Finds and registers the Bus objects by host.
 */
public interface BusObjectProvider {
    BusObject findBusObject(String host);

    void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback);

    boolean register(BusObject busObject);
}
