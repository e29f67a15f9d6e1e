// Stand-in for the Baidu location SDK (com.baidu.location, not served): the client answers the
// position set with LocationClient.setStandInFix (a test or the start command sets it), else it
// reports no fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
