/*
 * Mutable record for one SBC server entry, filled field by field through setters. Most fields have
 * only a setter here; only the public IP and the timing config can be read back through getters.
 * delaytime is also a public field, so it can be read or written directly as well as through its
 * setter.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

/**
 * One SBC (SIP border) server from the server list: its addresses, the SIP account it gives, its
 * place, the delay (ms) before registering through it, and its timing.
 */
public class SBCServerInfo {

    /**
     * Public and also settable through setDelaytime, so either path changes the same value.
     */
    public long delaytime;
    private String publicIp;
    private String innerIp;
    private String mip;
    private String domain;
    private String sipId;
    private String uId;
    private String password;
    private String type;
    /**
     * Held as an int, unlike the string-typed place and time fields around it.
     */
    private int registerCount;
    private String country;
    private String continent;
    private String lasttime;
    private SdkTimeConfig sdkTimeConfig;

    public void setDelaytime(long delaytime) {
        this.delaytime = delaytime;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public void setMip(String mip) {
        this.mip = mip;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * Returns null until setSdkTimeConfig is called. A freshly built SdkTimeConfig carries the
     * defaults 300 s, 6000 ms and 50 s.
     */
    public SdkTimeConfig getSdkTimeConfig() {
        return sdkTimeConfig;
    }

    public void setSdkTimeConfig(SdkTimeConfig sdkTimeConfig) {
        this.sdkTimeConfig = sdkTimeConfig;
    }
}
