/*
 * Holds an onlineServiceInfo string and an array of VoIPCallObject entries for call options.
 */
package com.ctrip.ct.model.dto;

public class VoIPCallInfo {
    private String onlineServiceInfo;
    private VoIPCallObject[] callType;

    public VoIPCallObject[] getCallType() {
        return callType;
    }

    public String getOnlineServiceInfo() {
        return onlineServiceInfo;
    }

    public void setCallType(VoIPCallObject[] callType) {
        this.callType = callType;
    }

    public void setOnlineServiceInfo(String onlineServiceInfo) {
        this.onlineServiceInfo = onlineServiceInfo;
    }


}
