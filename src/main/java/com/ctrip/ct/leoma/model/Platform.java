/*
 * Records how a frame talks to native code through three int flags: core, async and sync. async
 * defaults to 1 and the other two default to 0. It is Serializable because it travels inside
 * InitFrame.
 */
package com.ctrip.ct.leoma.model;

import java.io.Serializable;

public class Platform implements Serializable {
    private int core;//0,1 是否支持Android Core SDK Call
    /**
     * Unlike core and sync, starts at 1 rather than 0.
     */
    private int async=1;//1,2 Android Core SDK，Android和JS数据为异步
    private int sync;//0,1 android core sdk

    public int getAsync() {
        return async;
    }

    public int getCore() {
        return core;
    }

    public int getSync() {
        return sync;
    }

    public void setAsync(int async) {
        this.async = async;
    }

    public void setCore(int core) {
        this.core = core;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    @Override
    public String toString() {
        return "Platform{" +
                "core=" + core +
                ", async=" + async +
                ", sync=" + sync +
                '}';
    }
}
