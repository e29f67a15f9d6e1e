// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float... scales) {
    }
}
