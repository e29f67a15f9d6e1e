/*
 * Keeps one shared Baidu location client, built on first use on the app context and set to report
 * coordinates as bd09ll. A listener must be set for fixes to go anywhere. Setting a new one
 * unregisters the previous, so only the latest hears fixes. start() builds the client if needed,
 * while stop() acts only once it exists.
 */
package com.ctrip.ct.map.location;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

/**
 * The Baidu locating source (type 1) on the Baidu location client; fixes go to the listener set
 * last.
 */
public class BaiduLocationManager {
    private static BaiduLocationManager instance;
    private LocationClient client;
    private MBDLocationListener listener;

    public static synchronized BaiduLocationManager getInstance() {
        if (instance == null) {
            instance = new BaiduLocationManager();
        }
        return instance;
    }

    private LocationClient client() {
        if (client == null) {
            client = new LocationClient(CorpContextHolder.getContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            client.setLocOption(option);
        }
        return client;
    }

    /**
     * Unregistering the old listener first keeps an earlier handler from getting fixes meant for
     * the new one.
     */
    public void setMBDLocationListener(MBDLocationListener listener) {
        if (this.listener != null) {
            client().unRegisterLocationListener(this.listener);
        }
        this.listener = listener;
        client().registerLocationListener(listener);
    }

    public void start() {
        client().start();
    }

    public void stop() {
        if (client != null) {
            client.stop();
        }
    }
}
