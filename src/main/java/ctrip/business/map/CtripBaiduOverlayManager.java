package ctrip.business.map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays (a route's lines and markers) on a Baidu map and takes them off again;
 * subclasses say which overlays make the group.
 */
public abstract class CtripBaiduOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    protected BaiduMap baiduMap;
    /** The overlays this manager has put on the map. */
    protected List<Overlay> overlays = new ArrayList<>();
    /** Draws the lines dotted. */
    protected boolean dotted;
    /** Draws the lines with the direction texture. */
    protected boolean showDirection;
    protected BaiduMap.OnPolylineClickListener polylineClickListener;

    public CtripBaiduOverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The overlays to put on the map. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** The points of the route's steps. */
    public abstract List<LatLng> getOverlayStepsLatLng();

    @Override
    public abstract boolean onMarkerClick(Marker marker);

    @Override
    public abstract boolean onPolylineClick(Polyline polyline);

    public boolean isShowDirection() {
        return showDirection;
    }

    /** The texture of a direction line: a plain strip in the line colour. */
    protected BitmapDescriptor createDirectionTexture() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** Replaces this manager's overlays on the map with the current ones. */
    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                overlays.add(baiduMap.addOverlay(option));
            }
        }
    }

    /** Takes this manager's overlays off the map. */
    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }
}
