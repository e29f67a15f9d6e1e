// Stand-in for the Baidu location SDK (com.baidu.location, not served): the client answers the
// position set with LocationClient.setStandInFix (a test or the start command sets it), else it
// reports no fix.
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
