/*
 * A BusObjectProvider backed by a concurrent map from host to object.
 */
package ctrip.android.bus;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the Bus objects by host. The hosts given at construction are registered at once; a host
 * already registered keeps its first object.
 */
public class DefaultBusObjectProvider implements BusObjectProvider {
    private final Map<String, BusObject> objects = new ConcurrentHashMap<String, BusObject>();

    public DefaultBusObjectProvider(BusObject... busObjects) {
        if (busObjects != null) {
            for (BusObject busObject : busObjects) register(busObject);
        }
    }

    @Override
    public BusObject findBusObject(String host) {
        return host == null ? null : objects.get(host);
    }

    @Override
    public void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback) {
        // The callback runs at once on the caller's thread, with null when the host is unknown.
        if (callback != null) callback.onFindBusObject(findBusObject(host));
    }

    @Override
    public boolean register(BusObject busObject) {
        // Returns false, with no side effect, for a null object, a null host or a host already
        // taken.
        if (busObject == null || busObject.getHost() == null) return false;
        if (objects.containsKey(busObject.getHost())) return false;
        // Called before the put, so the hook has finished before any lookup can return the object.
        busObject.onBundleCreate();
        objects.put(busObject.getHost(), busObject);
        return true;
    }
}
