// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine; the members the app
// calls, answering from data set on the stand-in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
