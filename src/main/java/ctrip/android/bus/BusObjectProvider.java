package ctrip.android.bus;

import android.content.Context;

/**
 * Finds the bus object of a host and registers new ones.
 */
public interface BusObjectProvider {
    BusObject findBusObject(String host);

    void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback);

    boolean register(BusObject busObject);
}
