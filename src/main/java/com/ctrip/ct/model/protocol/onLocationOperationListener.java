package com.ctrip.ct.model.protocol;

/** 地图相关操作接口 */
public interface onLocationOperationListener {
    /** 放大地图 */
    void mapZoomIn();

    /** 缩小地图 */
    void mapZoomout();

    /**
     * 导航至目的地
     */
    void mapNavi();
}
