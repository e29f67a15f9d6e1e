package com.ctrip.ibu.localization.shark.appid;

/**
 * A view that looks its Shark keys up under its own app id: from the sharkApplicationId layout
 * attribute, a setter, or its default.
 */
public interface SharkApplicationContract {

    String defaultSharkApplicationId();

    boolean sharkApplicationIdAttrEnable();

    void setSharkApplicationId(String sharkApplicationId);

    String getSharkApplicationId();
}
