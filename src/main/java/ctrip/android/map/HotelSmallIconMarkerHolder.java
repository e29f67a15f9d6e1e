package ctrip.android.map;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * Shared marker images (normal and selected) for maps with many small markers of one look.
 */
public class HotelSmallIconMarkerHolder {
    private static BitmapDescriptor iconBitmapNormal;
    private static BitmapDescriptor iconBitmapSelected;

    public static BitmapDescriptor getIconBitmapNormal() {
        return iconBitmapNormal;
    }

    public static void setIconBitmapNormal(BitmapDescriptor descriptor) {
        iconBitmapNormal = descriptor;
    }

    public static BitmapDescriptor getIconBitmapSelected() {
        return iconBitmapSelected;
    }

    public static void setIconBitmapSelected(BitmapDescriptor descriptor) {
        iconBitmapSelected = descriptor;
    }
}
