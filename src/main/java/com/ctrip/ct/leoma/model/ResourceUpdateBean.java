/*
 * Plain holder for one resource-update entry: a version string, an api string and a force flag,
 * with no checks or derived values.
 */
package com.ctrip.ct.leoma.model;

public class ResourceUpdateBean{
    private String ver;
    private String api;
    private boolean force;

    public String getApi() {
        return api;
    }

    public String getVer() {
        return ver;
    }

    public boolean isForce() {
        return force;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
