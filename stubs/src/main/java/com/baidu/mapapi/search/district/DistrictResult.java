// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine; the members the app
// calls, answering from data set on the stand-in.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class DistrictResult extends SearchResult {
    public LatLng getCenterPt() {
        return null;
    }
}
