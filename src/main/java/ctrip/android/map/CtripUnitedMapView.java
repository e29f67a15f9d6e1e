/*
 * Wraps one map engine, either a Baidu SDK view or a Google map view, inside a FrameLayout and
 * exposes it through IMapViewV2, so callers work with one API whichever engine is showing.
 * Construction settles the engine type once. It looks at an explicit request, configuration
 * switches and, when no type is given, whether the initial coordinate is overseas. It then builds
 * that view, makes it the layout's only child and binds a CMapLocation helper to it. Nearly every
 * method first asks ASMUtils.getInterface for a replacement registered under a per-method index
 * and, if there is one, returns its result instead of running the body. Otherwise calls go to
 * mMapView and do nothing while it is null, and engine-specific features either branch on the
 * view's runtime class or run only for Baidu, with markers, listeners and coordinate conversions
 * adapted between the engines' types and the shared models.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.CBaiduMarker;
import ctrip.android.map.google.CGoogleMapProps;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.android.map.google.OnGMapAttributesCallback;
import ctrip.android.map.google.OnGMapCenterChangeListener;
import ctrip.android.map.google.OnGMapClickListener;
import ctrip.android.map.google.OnGMapLoadedCallback;
import ctrip.android.map.google.OnGMapZoomChangeListener;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapType;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.GeoUtils;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The wrapper holds no map state of its own beyond the chosen engine view and its location helper.
 * The host must still call onResume, onPause and onDestroy, because they are only relayed to the
 * engine view.
 */
public class CtripUnitedMapView extends FrameLayout implements IMapViewV2<BaseRouter> {
    private static final String TAG = "CtripUnitedMapView";

    /**
     * Context from whichever constructor ran; initMapView uses it to build the engine view.
     */
    private Context mContext;
    /**
     * The single engine view built by initMapView and added as this layout's only child. It stays
     * null if the chosen type matches neither switch branch, which is why every forwarding method
     * checks it first.
     */
    private IMapViewV2 mMapView;
    /**
     * Written only by setupMapType: BAIDU by default, GOOGLE only when one of its two conditions
     * holds.
     */
    private MapType mMapType;
    /**
     * Location helper bound to the same engine view as mMapView; onDestroy removes it before the
     * view itself is destroyed.
     */
    private CMapLocation mMapLocation;
    //通用属性
    private CMapProps mInitMapProps;
    //地图默认的初始选中
    private static final MapType DEFAULT_MAP_TYPE = MapType.BAIDU;

    /**
     * With no props given, mInitMapProps is still null when setupMapType runs, so there is no
     * coordinate for the overseas check and the engine resolves to the Baidu default; an empty
     * CMapProps is created only afterwards.
     */
    public CtripUnitedMapView(@NonNull Context context) {
       super(context);
       mContext = context;
       initMapView(null);
    }

    /**
     * The only constructor that can select Google: either mapType is GOOGLE, or mapType is null
     * and initMapProps holds an overseas coordinate. The given props object is kept as
     * mInitMapProps and, on the Google path, is changed in place.
     */
    public CtripUnitedMapView(@NonNull Context context, MapType mapType, @NonNull CMapProps initMapProps) {
        super(context);
        mContext = context;
        mInitMapProps = initMapProps;
        initMapView(mapType);
    }

    /**
     * Inflation path: attrs are only handed to FrameLayout, and with no props the engine resolves
     * to Baidu as in the one-argument constructor.
     */
    public CtripUnitedMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initMapView(null);
    }

    /**
     * Same as the two-argument form, with a default style attribute passed to FrameLayout.
     */
    public CtripUnitedMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initMapView(null);
    }

    /**
     * setupMapType has to run before the null props are replaced, so a freshly created empty
     * CMapProps never feeds the overseas check; the view for the chosen type is built after that.
     */
    private void initMapView(MapType specifiedMapType) {
        // When ASMUtils returns a replacement for this class and method index 1, the call is
        // handed to it with the arguments boxed in an Object array and this as receiver, and the
        // body below is skipped. The same guard, with its own index, opens most methods here,
        // including those of the anonymous callbacks, which use their own identifiers.
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 1) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 1).accessFunc(1, new Object[]{specifiedMapType}, this);
            return;
        }
        setupMapType(specifiedMapType);
        if (mInitMapProps == null)
            mInitMapProps = new CMapProps();
        // Only BAIDU and GOOGLE build a view; any other value leaves mMapView and mMapLocation
        // null and adds no child, so later calls quietly do nothing.
        switch (mMapType) {
            case BAIDU:
                CBaiduMapView mapView = new CBaiduMapView(mContext);
                mMapView = mapView;
                mMapLocation = new CMapLocation(mapView);
                // Removing existing children keeps the engine view as the only child if
                // initialisation runs more than once.
                this.removeAllViews();
                this.addView(mapView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
                // The Baidu view is attached to the layout first and initialised afterwards with
                // mInitMapProps unchanged; unlike the Google branch, no coordinate conversion or
                // config lookup happens here.
                mapView.initBaiduMapView(mInitMapProps);
                break;
            case GOOGLE:
                // The initial coordinate is converted for MapType.GOOGLE and written back into
                // mInitMapProps, so the caller's props object now holds the converted value, and
                // the latitude and longitude copied below are read from it.
                CtripMapLatLng adjustedLatLng = GeoUtils.convertGeoType(mInitMapProps.getMapLatLng(), MapType.GOOGLE);
                mInitMapProps.setMapLatLng(adjustedLatLng);
                // The locale code and key list from CTMapConfig replace the props' values only
                // when they are non-null; otherwise whatever the caller set is kept.
                String mapLanguageReg = CTMapConfig.getLocaleCode();
                if (mapLanguageReg != null)
                    mInitMapProps.setLanguageReg(mapLanguageReg);
                ArrayList<String> googleKeys = CTMapConfig.getGoogleKeys();
                if (googleKeys != null) {
                    mInitMapProps.setGoogleKeys(googleKeys);
                }
                // The Google view takes its own props type, so position, zoom range, business
                // type, language and keys are copied over one field at a time; a new CMapProps
                // field reaches Google only if it is also copied here.
                CGoogleMapProps gMapProps = new CGoogleMapProps();
                gMapProps.setInitalLat(mInitMapProps.getMapLatLng().getLatitude());
                gMapProps.setInitalLng(mInitMapProps.getMapLatLng().getLongitude());
                gMapProps.setInitalZoomLevel(mInitMapProps.getInitalZoomLevel());
                gMapProps.setMaxZoomLevel(mInitMapProps.getMaxZoomLevel());
                gMapProps.setMinZoomLevel(mInitMapProps.getMinZoomLevel());
                gMapProps.setBizType(mInitMapProps.getBizType());
                gMapProps.setLanguageReg(mInitMapProps.getLanguageReg());
                gMapProps.setGoogleKeys(mInitMapProps.getGoogleKeys());
                // Unlike Baidu, the Google view receives its props in its constructor and has no
                // separate init call after being added.
                CGoogleMapView googleMapView = new CGoogleMapView(mContext, gMapProps);
                //默认禁用谷歌的poi点击
                googleMapView.disableGooglePOIInfoWindow();
                mMapView = googleMapView;
                mMapLocation = new CMapLocation(googleMapView);
                this.removeAllViews();
                this.addView(googleMapView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
                break;
            default:
                break;
        }
    }

    /**
     * Decision table: a GOOGLE request with the global downgrade flag off gives GOOGLE. No
     * request, an initial coordinate judged overseas, and both the overseas and global downgrade
     * flags off also give GOOGLE. Everything else, including an explicit BAIDU request, gives
     * BAIDU.
     */
    private void setupMapType(MapType specifiedMapType) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 2) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 2).accessFunc(2, new Object[]{specifiedMapType}, this);
            return;
        }
        //先将地图类型置为默认值
        mMapType = DEFAULT_MAP_TYPE;
        // Stays null when no props were passed, which rules out the automatic Google choice below.
        CtripMapLatLng mapLatLng = null;
        if (mInitMapProps != null) {
            mapLatLng = mInitMapProps.getMapLatLng();
        }
        // An explicit GOOGLE request is overridden only by the global downgrade flag, not by the
        // overseas one. In the automatic branch, CTCoordinate2D is built with longitude first and
        // latitude second, the reverse of the coordinate model's getters order.
        if (specifiedMapType != null && specifiedMapType == MapType.GOOGLE &&
                !CTMapConfig.isGoogle2Baidu()) {//指定使用谷歌地图且不是全球降级百度
            mMapType = MapType.GOOGLE;
        } else if (specifiedMapType == null &&
                mapLatLng != null &&
                CTLocationUtil.isOverseaLocation(new CTCoordinate2D(mapLatLng.getLongitude(), mapLatLng.getLatitude())) &&
                !CTMapConfig.isOverseaDefaultGoogle2Baidu() &&
                !CTMapConfig.isGoogle2Baidu()) {
            //1. 自动判断使用谷歌地图 2. 海外默认降级百度关闭 3. 全球降级百度关闭
            mMapType = MapType.GOOGLE;
        }
    }

    /**
     * Gives callers the raw engine view for APIs this wrapper does not expose; null when
     * initMapView built nothing.
     */
    public IMapViewV2 getMapView() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 3) != null) {
            return (IMapViewV2) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 3).accessFunc(3, new Object[0], this);
        }
        return mMapView;
    }

    /**
     * Null under the same condition as getMapView, since both are set together in initMapView.
     */
    public CMapLocation getMapLocation() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 4) != null) {
            return (CMapLocation) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 4).accessFunc(4, new Object[0], this);
        }
        return mMapLocation;
    }

    /**
     * Only relays to the engine view; nothing here tracks whether the map is resumed.
     */
    @Override
    public void onResume() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 6) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 6).accessFunc(6, new Object[0], this);
            return;
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Mirror of onResume with the same null guard.
     */
    @Override
    public void onPause() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 7) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 7).accessFunc(7, new Object[0], this);
            return;
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Teardown order: the location helper is removed first, then custom map style is switched off
     * if it was on, and the engine view is destroyed last, so the first two steps still act on a
     * live view. Each step is skipped when its object is null.
     */
    @Override
    public void onDestroy() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 8) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 8).accessFunc(8, new Object[0], this);
            return;
        }
        if (mMapLocation != null)
            mMapLocation.remove();
        // isMapCustomStyleEnable goes through this class's own dispatch and asks the engine view
        // for its current style state.
        if (mMapView != null && isMapCustomStyleEnable())
            mMapView.enableMapCustomStyle(false);
        //地图销毁
        if (mMapView != null)
            mMapView.onDestroy();
    }

    /**
     * Like the UI setters that follow, this forwards to the engine view and silently does nothing
     * before a view exists.
     */
    @Override
    public void setNavBarVisibility(boolean visible) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 9) != null) {
            // For the replacement call a boolean is boxed as a Byte holding 1 or 0, the convention
            // used for each boolean argument in this class.
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 9).accessFunc(9, new Object[]{Byte.valueOf((byte) (visible ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setNavBarVisibility(visible);
    }

    @Override
    public void setToolBarVisibility(boolean visible) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 10) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 10).accessFunc(10, new Object[]{Byte.valueOf((byte) (visible ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setToolBarVisibility(visible);
    }

    /**
     * Null without an engine view; otherwise whatever the engine view returns.
     */
    @Override
    public CtripMapNavBarView getMapNavBarView() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 11) != null) {
            return (CtripMapNavBarView) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 11).accessFunc(11, new Object[0], this);
        }
        return mMapView != null ? mMapView.getMapNavBarView() : null;
    }

    /**
     * Same contract as getMapNavBarView, for the tool bar.
     */
    @Override
    public CtripMapToolBarView getMapToolBarView() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 12) != null) {
            return (CtripMapToolBarView) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 12).accessFunc(12, new Object[0], this);
        }
        return mMapView != null ? mMapView.getMapToolBarView() : null;
    }

    /**
     * The text is forwarded as given; a null text is not filtered here.
     */
    @Override
    public void setPanelHeadText(String text) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 13) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 13).accessFunc(13, new Object[]{text}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelHeadText(text);
    }

    @Override
    public void setPanelHeadVisibility(boolean visible) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 14) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 14).accessFunc(14, new Object[]{Byte.valueOf((byte) (visible ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelHeadVisibility(visible);
    }

    /**
     * Takes no height argument; the engine view decides what the expanded height is.
     */
    @Override
    public void setExpandedHeight() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 15) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 15).accessFunc(15, new Object[0], this);
            return;
        }
        if (mMapView != null)
            mMapView.setExpandedHeight();
    }

    @Override
    public void setCompassEnable(boolean enable) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 16) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 16).accessFunc(16, new Object[]{Byte.valueOf((byte) (enable ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setCompassEnable(enable);
    }

    /**
     * No clamping happens here; the value reaches the engine view as given and is boxed as Double
     * for the replacement.
     */
    @Override
    public void setZoomLevel(double zoom) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 17) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 17).accessFunc(17, new Object[]{Double.valueOf(zoom)}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setZoomLevel(zoom);
    }

    /**
     * Argument order is max first, then min; this wrapper does not check that max is at least min.
     */
    @Override
    public void setMaxAndMinZoomLevel(int maxZoomLevel, int minZoomLevel) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 18) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 18).accessFunc(18, new Object[]{Integer.valueOf(maxZoomLevel), Integer.valueOf(minZoomLevel)}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
    }

    /**
     * Toggles the scale control on either engine; its placement is set separately by
     * setupScaleControlPoint, which only acts on Baidu.
     */
    @Override
    public void enableMapScaleControl(boolean enable) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 19) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 19).accessFunc(19, new Object[]{Byte.valueOf((byte) (enable ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.enableMapScaleControl(enable);
    }

    @Override
    public void enableRotate(boolean enable) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 20) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 20).accessFunc(20, new Object[]{Byte.valueOf((byte) (enable ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.enableRotate(enable);
    }

    /**
     * Returns 0 rather than null without an engine view because the return type is a primitive
     * float; the replacement's result is unboxed from Float.
     */
    @Override
    public float getAnchorPoint() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 21) != null) {
            return (Float) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 21).accessFunc(21, new Object[0], this);
        }
        return mMapView != null ? mMapView.getAnchorPoint() : 0;
    }

    /**
     * Null without an engine view, so callers that configure the panel directly must check for it.
     */
    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 22) != null) {
            return (SlidingUpPanelLayout) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 22).accessFunc(22, new Object[0], this);
        }
        if (mMapView != null)
            return mMapView.getSlidingUpPanelLayout();
        return null;
    }

    @Override
    public void setPanelContentView(@NonNull View contentView) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 23) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 23).accessFunc(23, new Object[]{contentView}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelContentView(contentView);
    }

    /**
     * Same forwarding and null-view rule as setPanelContentView.
     */
    @Override
    public void setPanelScrollableView(@NonNull View scrollableView) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 24) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 24).accessFunc(24, new Object[]{scrollableView}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelScrollableView(scrollableView);
    }

    /**
     * The height is forwarded as given and boxed as Integer for the replacement.
     */
    @Override
    public void setPanelHeight(int panelHeight) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 25) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 25).accessFunc(25, new Object[]{Integer.valueOf(panelHeight)}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelHeight(panelHeight);
    }

    /**
     * The anchor point set here is what getAnchorPoint later reads back from the engine view.
     */
    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 26) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 26).accessFunc(26, new Object[]{Float.valueOf(anchorPoint)}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelAnchorPoint(anchorPoint);
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 27) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 27).accessFunc(27, new Object[]{panelState}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setPanelState(panelState);
    }

    /**
     * Add and remove are forwarded separately, so the same listener instance has to be passed to
     * remove one that was added.
     */
    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 28) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 28).accessFunc(28, new Object[]{panelSlideListener}, this);
            return;
        }
        if (mMapView != null)
            mMapView.addCardSlidingListener(panelSlideListener);
    }

    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 29) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 29).accessFunc(29, new Object[]{panelSlideListener}, this);
            return;
        }
        if (mMapView != null)
            mMapView.removeCardSlidingListener(panelSlideListener);
    }

    /**
     * The list goes to the engine view unchanged; unlike addMarkerWithBubble, no coordinate
     * conversion happens in this wrapper.
     */
    @Override
    public void animateToRegion(List<CtripMapLatLng> latLngList) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 30) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 30).accessFunc(30, new Object[]{latLngList}, this);
            return;
        }
        if (mMapView != null)
            mMapView.animateToRegion(latLngList);
    }

    /**
     * The padding map is passed through untouched alongside the coordinate list.
     */
    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 31) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 31).accessFunc(31, new Object[]{latLngList, padding}, this);
            return;
        }
        if (mMapView != null)
            mMapView.animateToRegionWithPadding(latLngList, padding);
    }

    /**
     * Null, not an empty list, without an engine view; the replacement's result is cast unchecked
     * to the marker list type.
     */
    @Override
    public List<CMapMarker> getAllAnnotations() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 32) != null) {
            return (List<CMapMarker>) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 32).accessFunc(32, new Object[0], this);
        }
        return mMapView != null ? mMapView.getAllAnnotations() : null;
    }

    /**
     * Returns null without an engine view; lookups by key and by identify go to separate engine
     * methods.
     */
    @Override
    public CMapMarker findMarkerByKey(String markerKey) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 33) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 33).accessFunc(33, new Object[]{markerKey}, this);
        }
        return mMapView != null ? mMapView.findMarkerByKey(markerKey) : null;
    }

    /**
     * The parameter is named markerKey but is forwarded to the identify lookup, not the key
     * lookup.
     */
    @Override
    public CMapMarker findMarkerByIdentify(String markerKey) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 34) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 34).accessFunc(34, new Object[]{markerKey}, this);
        }
        return mMapView != null ? mMapView.findMarkerByIdentify(markerKey) : null;
    }

    /**
     * Forwarded without conversion; the engine view animates to the coordinate.
     */
    @Override
    public void animateToCoordinate(CtripMapLatLng latLng) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 35) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 35).accessFunc(35, new Object[]{latLng}, this);
            return;
        }
        if (mMapView != null)
            mMapView.animateToCoordinate(latLng);
    }

    /**
     * The isBd09 flag is forwarded with the coordinate as given; this wrapper converts nothing.
     */
    @Override
    public void moveToPosition(final CtripMapLatLng latLng, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 36) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 36).accessFunc(36, new Object[]{latLng, Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.moveToPosition(latLng, isBd09);
    }

    /**
     * Shortest entry point: no bubble, no extra info, no bitmap caching and no add animation, via
     * the four-argument addMarkerWithBubble.
     */
    public CMapMarker addMarker(CtripMapMarkerModel markerModel, CMapMarkerCallback<CMapMarker> callback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 37) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 37).accessFunc(37, new Object[]{markerModel, callback}, this);
        }
        return addMarkerWithBubble(markerModel, null, callback, null);
    }

    /**
     * Like the two-argument form but with extra info and the two flags; only the Baidu builder
     * makes use of canCacheBitmap and addWithAnimation.
     */
    public CMapMarker addMarker(CtripMapMarkerModel markerModel, Bundle extraInfo,
                                boolean canCacheBitmap, boolean addWithAnimation,
                                CMapMarkerCallback<CMapMarker> callback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 38) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 38).accessFunc(38,
                    new Object[]{markerModel, extraInfo, Byte.valueOf((byte) (canCacheBitmap ? 1 : 0)),
                            Byte.valueOf((byte) (addWithAnimation ? 1 : 0)), callback}, this);
        }
        return addMarkerWithBubble(markerModel, null, extraInfo, canCacheBitmap, addWithAnimation, callback, null);
    }

    /**
     * 添加几种常用的包含气泡的marker
     */
    public CMapMarker addMarkerWithBubble(final CtripMapMarkerModel markerModel,
                                          final CtripMapMarkerModel bubbleModel,
                                          CMapMarkerCallback<CMapMarker> markerCallback,
                                          CMapMarkerCallback<CMapMarker> bubbleCallback) {
        // Four-argument form: passes null extra info and false for both flags to the full
        // overload.
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 39) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 39).accessFunc(39,
                    new Object[]{markerModel, bubbleModel, markerCallback, bubbleCallback}, this);
        }
        return addMarkerWithBubble(markerModel, bubbleModel, null, false,
                false, markerCallback, bubbleCallback);
    }

    /**
     * Converts the marker model's coordinate for the current engine, builds an engine-specific
     * marker, optionally builds and attaches a bubble marker with its own callback, then adds the
     * marker and returns it. Returns null when markerModel is null, when there is no engine view,
     * or when the view is neither engine type.
     */
    public CMapMarker addMarkerWithBubble(final CtripMapMarkerModel markerModel,
                           final CtripMapMarkerModel bubbleModel, Bundle extraInfo,
                           boolean canCacheBitmap, boolean addWithAnimation,
                           CMapMarkerCallback<CMapMarker> markerCallback,
                           CMapMarkerCallback<CMapMarker> bubbleCallback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 40) != null) {
            return (CMapMarker) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 40).accessFunc(40,
                    new Object[]{markerModel, bubbleModel, extraInfo, Byte.valueOf((byte) (canCacheBitmap ? 1 : 0)),
                            Byte.valueOf((byte) (addWithAnimation ? 1 : 0)), markerCallback, bubbleCallback}, this);
        }
        // A null model is rejected before conversion, so no model or view state is touched.
        if (markerModel == null)
            return null;
        // The conversion runs on markerModel itself, before the bubble takes its coordinate, so
        // the bubble receives the already converted value.
        GeoUtils.convertGeoTypeForModel(mMapView, markerModel);
        // The bubble's own coordinate is replaced by the marker's, so the bubble sits on its
        // marker and any coordinate set on bubbleModel is discarded.
        if (bubbleModel != null)
            bubbleModel.mCoordinate = markerModel.mCoordinate;
        if (mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                // Baidu marker: the only builder that receives extra info together with
                // canCacheBitmap and addWithAnimation.
                CBaiduMarker baiduMarker = new CBaiduMarker.MarkerBuilder()
                        .setMapMarkerModel(markerModel)
                        .setBindedMapView((CBaiduMapView) mMapView)
                        .setExtraInfo(extraInfo)
                        .canCacheBitmap(canCacheBitmap)
                        .addWithAnimation(addWithAnimation)
                        .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                            // Each wrapper method hands the engine-typed marker to the caller's
                            // generic callback, so the caller sees a CMapMarker; a null
                            // markerCallback turns every event into a no-op.
                            @Override
                            public void onMarkerClick(CBaiduMarker marker) {
                                // Replacement indices in these wrappers run click 1, drag 2, drag
                                // end 3, drag start 4, which is not the order the methods appear
                                // in.
                                if (ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 1) != null) {
                                    ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 1).accessFunc(1, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerClick(marker);
                            }

                            @Override
                            public void onMarkerDragEnd(CBaiduMarker marker) {
                                if (ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 3) != null) {
                                    ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 3).accessFunc(3, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDragEnd(marker);
                            }

                            @Override
                            public void onMarkerDragStart(CBaiduMarker marker) {
                                if (ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 4) != null) {
                                    ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 4).accessFunc(4, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDragStart(marker);
                            }

                            @Override
                            public void onMarkerDrag(CBaiduMarker marker) {
                                if (ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 2) != null) {
                                    ASMUtils.getInterface("73e9919fafbfb6f9b375b4c1af72342b", 2).accessFunc(2, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDrag(marker);
                            }
                        })
                        .build();
                // The bubble builder gets neither extra info nor the two flags, and its events go
                // to bubbleCallback instead of markerCallback.
                if (bubbleModel != null) {
                    CBaiduMarker baiduBubble = new CBaiduMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CBaiduMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                                @Override
                                public void onMarkerClick(CBaiduMarker marker) {
                                    if (ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 1) != null) {
                                        ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 1).accessFunc(1, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerClick(marker);
                                }

                                @Override
                                public void onMarkerDragEnd(CBaiduMarker marker) {
                                    if (ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 3) != null) {
                                        ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 3).accessFunc(3, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDragEnd(marker);
                                }

                                @Override
                                public void onMarkerDragStart(CBaiduMarker marker) {
                                    if (ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 4) != null) {
                                        ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 4).accessFunc(4, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDragStart(marker);
                                }

                                @Override
                                public void onMarkerDrag(CBaiduMarker marker) {
                                    if (ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 2) != null) {
                                        ASMUtils.getInterface("deeaa47453863bbaec05149842f0e103", 2).accessFunc(2, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDrag(marker);
                                }
                            })
                            .build();
                    // Marks the bubble marker as a bubble; it is linked to the parent marker
                    // rather than added to the map on its own here.
                    baiduBubble.isBubble = true;
                    baiduMarker.setBubble(baiduBubble);
                }
                // add is called once, after any bubble is linked, so the marker goes onto the map
                // with its bubble already attached.
                baiduMarker.add();
                return baiduMarker;
            } else if (mMapView instanceof CGoogleMapView) {
                // Google marker: built from model, view, extra info and callback only, so
                // canCacheBitmap and addWithAnimation have no effect on this path.
                CGoogleMarker googleMarker = new CGoogleMarker.MarkerBuilder()
                        .setMapMarkerModel(markerModel)
                        .setBindedMapView((CGoogleMapView)mMapView)
                        .setExtraInfo(extraInfo)
                        .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                            // Same forwarding as the Baidu wrapper, with the Google marker type.
                            @Override
                            public void onMarkerClick(CGoogleMarker marker) {
                                if (ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 1) != null) {
                                    ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 1).accessFunc(1, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerClick(marker);
                            }

                            @Override
                            public void onMarkerDragEnd(CGoogleMarker marker) {
                                if (ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 3) != null) {
                                    ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 3).accessFunc(3, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDragEnd(marker);
                            }

                            @Override
                            public void onMarkerDragStart(CGoogleMarker marker) {
                                if (ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 4) != null) {
                                    ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 4).accessFunc(4, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDragStart(marker);
                            }

                            @Override
                            public void onMarkerDrag(CGoogleMarker marker) {
                                if (ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 2) != null) {
                                    ASMUtils.getInterface("a52ed44f7d8b650032daa02710294a0b", 2).accessFunc(2, new Object[]{marker}, this);
                                    return;
                                }
                                if (markerCallback != null)
                                    markerCallback.onMarkerDrag(marker);
                            }
                        })
                        .build();
                // Same bubble handling as the Baidu branch: shared coordinate, own callback, no
                // extra info.
                if (bubbleModel != null) {
                    CGoogleMarker googleBubble = new CGoogleMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CGoogleMapView)mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                                @Override
                                public void onMarkerClick(CGoogleMarker marker) {
                                    if (ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 1) != null) {
                                        ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 1).accessFunc(1, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerClick(marker);
                                }

                                @Override
                                public void onMarkerDragEnd(CGoogleMarker marker) {
                                    if (ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 3) != null) {
                                        ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 3).accessFunc(3, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDragEnd(marker);
                                }

                                @Override
                                public void onMarkerDragStart(CGoogleMarker marker) {
                                    if (ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 4) != null) {
                                        ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 4).accessFunc(4, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDragStart(marker);
                                }

                                @Override
                                public void onMarkerDrag(CGoogleMarker marker) {
                                    if (ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 2) != null) {
                                        ASMUtils.getInterface("abdc46a5cf78a44fe9a54cc6b1c0db09", 2).accessFunc(2, new Object[]{marker}, this);
                                        return;
                                    }
                                    if (bubbleCallback != null)
                                        bubbleCallback.onMarkerDrag(marker);
                                }
                            })
                            .build();
                    googleBubble.isBubble = true;
                    googleMarker.setBubble(googleBubble);
                }
                // As on Baidu, the marker is added only after the bubble is linked.
                googleMarker.add();
                return googleMarker;
            }
        }
        // Reached when mMapView is null or is neither engine type; no marker is created.
        return null;
    }

    /**
     * Acts only when checkIfMarkerMatchedMap pairs the marker with the current engine; otherwise
     * the call is ignored without error.
     */
    public void showBubble(CMapMarker marker) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 41) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 41).accessFunc(41, new Object[]{marker}, this);
            return;
        }
        if (checkIfMarkerMatchedMap(marker)) {
            marker.showBubble();
        }
    }

    /**
     * asyncShow is handed to the marker unchanged under the same match check.
     */
    public void showBubble(CMapMarker marker, boolean asyncShow) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 42) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 42).accessFunc(42, new Object[]{marker, Byte.valueOf((byte) (asyncShow ? 1 : 0))}, this);
            return;
        }
        if (checkIfMarkerMatchedMap(marker)) {
            marker.showBubble(asyncShow);
        }
    }

    /**
     * Same match guard as showBubble; the marker hides its own bubble.
     */
    public void hideBubble(CMapMarker marker) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 43) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 43).accessFunc(43, new Object[]{marker}, this);
            return;
        }
        if (checkIfMarkerMatchedMap(marker)) {
            marker.hideBubble();
        }
    }

    /**
     * Same match guard; for example a CGoogleMarker passed while the Baidu view is showing keeps
     * its selected state.
     */
    public void updateSelectedStatus(CMapMarker marker, boolean selected) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 44) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 44).accessFunc(44, new Object[]{marker, Byte.valueOf((byte) (selected ? 1 : 0))}, this);
            return;
        }
        if (checkIfMarkerMatchedMap(marker)) {
            marker.updateSelectedStatus(selected);
        }
    }

    /**
     * Raises the marker's drawing order when it matches the current engine; mismatched markers are
     * ignored.
     */
    public void setToTop(CMapMarker marker) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 45) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 45).accessFunc(45, new Object[]{marker}, this);
            return;
        }
        if (checkIfMarkerMatchedMap(marker)) {
            marker.setToTop();
        }
    }

    /**
     * Picks the Baidu or Google location mark by the engine view's runtime class; both the helper
     * and the view must exist.
     */
    public void showCurrentLocation() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 46) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 46).accessFunc(46, new Object[0], this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMap();
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap();
        }
    }

    /**
     * Listener variant of showCurrentLocation with the same engine choice; the listener is handed
     * to the helper as given.
     */
    public void showCurrentLocation(CMapLocation.OnLocationMarkerShowedListener onLocationMarkerShowedListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 47) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 47).accessFunc(47, new Object[]{onLocationMarkerShowedListener}, this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMap(onLocationMarkerShowedListener);
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap(onLocationMarkerShowedListener);
        }
    }

    /**
     * Baidu only: with a Google view the padded variant does nothing and no padding is applied.
     */
    public void showCurrentLocationWithPadding(Map<String, Integer> padding) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 48) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 48).accessFunc(48, new Object[]{padding}, this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMapWithPadding(padding);
        }
    }

    /**
     * Continuous location exists only for Baidu here; with a Google view the call is ignored.
     */
    public void showCurrentContinuousLocation() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 49) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 49).accessFunc(49, new Object[0], this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentContinuousLocationOnBaiduMap();
        }
    }

    /**
     * zoomToCenter is passed to the Baidu continuous location; a Google view ignores the call.
     */
    public void showCurrentContinuousLocation(boolean zoomToCenter) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 50) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 50).accessFunc(50, new Object[]{Byte.valueOf((byte) (zoomToCenter ? 1 : 0))}, this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentContinuousLocationOnBaiduMap(zoomToCenter);
        }
    }

    /**
     * Stops what the continuous location methods started; Baidu only, matching them.
     */
    public void stopContinuousLocation() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 51) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 51).accessFunc(51, new Object[0], this);
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.stopContinuousLocationOnBaiduMap();
        }
    }

    /**
     * Forwarded to the engine view; separate from the Google POI info window switched off in
     * initMapView.
     */
    @Override
    public void disableInfoWindow() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 52) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 52).accessFunc(52, new Object[0], this);
            return;
        }
        if (mMapView != null)
            mMapView.disableInfoWindow();
    }


    /**
     * Goes to the engine view as a whole, unlike hideBubble, which acts on one marker after a type
     * match.
     */
    @Override
    public void hideAllBubbles() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 53) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 53).accessFunc(53, new Object[0], this);
            return;
        }
        if (mMapView != null)
            mMapView.hideAllBubbles();
    }

    /**
     * True only for a non-null marker whose class pairs with the engine view: CBaiduMarker with
     * CBaiduMapView, or CGoogleMarker with CGoogleMapView.
     */
    private boolean checkIfMarkerMatchedMap(CMapMarker marker) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 54) != null) {
            return (Boolean) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 54).accessFunc(54, new Object[]{marker}, this);
        }
        return mMapView != null && marker != null &&
                (mMapView instanceof CBaiduMapView && marker instanceof CBaiduMarker ||
                        mMapView instanceof CGoogleMapView && marker instanceof CGoogleMarker
                );
    }

    /**
     * No engine match check here, unlike the bubble methods; the marker is handed to the engine
     * view as given.
     */
    @Override
    public void removeMarker(CMapMarker marker) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 55) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 55).accessFunc(55, new Object[]{marker}, this);
            return;
        }
        if (mMapView != null)
            mMapView.removeMarker(marker);
    }

    /**
     * Clears markers through the engine view; the marker objects held by callers are not touched
     * here.
     */
    @Override
    public void clearMarker() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 56) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 56).accessFunc(56, new Object[0], this);
            return;
        }
        if (mMapView != null)
            mMapView.clearMarker();
    }

    /**
     * Clears routes drawn through searchRoute or buildRouter on the engine view.
     */
    @Override
    public void clearRouter() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 57) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 57).accessFunc(57, new Object[0], this);
            return;
        }
        if (mMapView != null)
            mMapView.clearRouter();
    }

    /**
     * Corner order is northeast first, then southwest; no coordinate flag is taken.
     */
    @Override
    public void zoomToSpan(CtripMapLatLng northeast, CtripMapLatLng southwest) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 58) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 58).accessFunc(58, new Object[]{northeast, southwest}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.zoomToSpan(northeast, southwest);
        }
    }

    /**
     * The corners, padding and isBd09 flag are forwarded together without conversion.
     */
    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng northeast, CtripMapLatLng southwest, Map<String, Integer> padding, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 59) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 59).accessFunc(59,
                    new Object[]{northeast, southwest, padding, Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.zoomToSpanWithPadding(northeast, southwest, padding, isBd09);
        }
    }

    /**
     * List form of zoomToSpanWithPadding with the same forwarding; the engine view works out the
     * span from the points.
     */
    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 60) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 60).accessFunc(60,
                    new Object[]{latLngList, padding, Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.zoomToSpanWithPadding(latLngList, padding, isBd09);
        }
    }

    /**
     * Plain center move with no coordinate flag; see setMapCenterWithZoomLevel for the flagged
     * form.
     */
    @Override
    public void setMapCenter(CtripMapLatLng latLng) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 61) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 61).accessFunc(61, new Object[]{latLng}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.setMapCenter(latLng);
        }
    }

    /**
     * Center, zoom and isBd09 flag go to the engine view together, with zoom boxed as Double for
     * the replacement.
     */
    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng latLng, double zoomLevel, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 62) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 62).accessFunc(62,
                    new Object[]{latLng, Double.valueOf(zoomLevel), Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.setMapCenterWithZoomLevel(latLng, zoomLevel, isBd09);
        }
    }

    /**
     * Variant without a callback; the engine view handles the result on its own.
     */
    @Override
    public void searchRoute(CtripMapRouterModel routerModel) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 63) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 63).accessFunc(63, new Object[]{routerModel}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.searchRoute(routerModel);
        }
    }

    /**
     * The callback is typed with BaseRouter, the router type this class fixes for IMapViewV2.
     */
    @Override
    public void searchRoute(CtripMapRouterModel routerModel, CMapRouterCallback<BaseRouter> callback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 64) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 64).accessFunc(64, new Object[]{routerModel, callback}, this);
            return;
        }
        if (mMapView != null)
            mMapView.searchRoute(routerModel, callback);
    }

    /**
     * Returns null without an engine view; otherwise the router built by the engine view.
     */
    @Override
    public BaseRouter buildRouter(CtripMapRouterModel routerModel, Bundle extraInfo, CMapRouterCallback<BaseRouter> callback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 65) != null) {
            return (BaseRouter) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 65).accessFunc(65,
                    new Object[]{routerModel, extraInfo, callback}, this);
        }
        return mMapView != null ? mMapView.buildRouter(routerModel, extraInfo, callback) : null;
    }

    /**
     * Unlike drawPolygon and drawArcLine, no isBd09 flag is taken, so the points go to the engine
     * as given.
     */
    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngList, int color, int borderWidth, boolean rounded, boolean drawArrowHead) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 66) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 66).accessFunc(66,
                    new Object[]{latLngList, Integer.valueOf(color), Integer.valueOf(borderWidth),
                            Byte.valueOf((byte) (rounded ? 1 : 0)), Byte.valueOf((byte) (drawArrowHead ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.drawPolyline(latLngList, color, borderWidth, rounded, drawArrowHead);
    }

    /**
     * Border colour, fill colour, width and isBd09 flag are forwarded unchanged, with each int
     * boxed as Integer for the replacement.
     */
    @Override
    public void drawPolygon(List<CtripMapLatLng> latLngList, int borderColor, int fillColor, int borderWidth, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 67) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 67).accessFunc(67,
                    new Object[]{latLngList, Integer.valueOf(borderColor), Integer.valueOf(fillColor),
                            Integer.valueOf(borderWidth), Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.drawPolygon(latLngList, borderColor, fillColor, borderWidth, isBd09);
        }
    }

    /**
     * dotted and isBd09 are forwarded unchanged; the arc is drawn by the engine view.
     */
    @Override
    public void drawArcLine(CtripMapLatLng startLatLng, CtripMapLatLng endLatLng,
                            int color, int width, boolean dotted, boolean isBd09) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 68) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 68).accessFunc(68,
                    new Object[]{startLatLng, endLatLng, Integer.valueOf(color), Integer.valueOf(width),
                            Byte.valueOf((byte) (dotted ? 1 : 0)), Byte.valueOf((byte) (isBd09 ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.drawArcLine(startLatLng, endLatLng, color, width, dotted, isBd09);
        }
    }

    /**
     * Removes polylines through the engine view.
     */
    @Override
    public void clearAllPolyLineForProxyView() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 69) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 69).accessFunc(69, new Object[0], this);
            return;
        }
        if (mMapView != null) {
            mMapView.clearAllPolyLineForProxyView();
        }
    }

    /**
     * The result arrives through routerSearchCallback, not a return value.
     */
    @Override
    public void calculatePathInfo(CtripMapRouterModel ctripMapRouterModel, RouterSearchCallback routerSearchCallback) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 70) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 70).accessFunc(70,
                    new Object[]{ctripMapRouterModel, routerSearchCallback}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.calculatePathInfo(ctripMapRouterModel, routerSearchCallback);
        }
    }

    /**
     * Baidu only: projects both coordinates to screen pixels, averages them, projects the midpoint
     * back, and converts it to GCJ02.
     */
    public CtripMapLatLng getMidLatlng(CtripMapLatLng latLng1, CtripMapLatLng latLng2) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 71) != null) {
            return (CtripMapLatLng) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 71).accessFunc(71,
                    new Object[]{latLng1, latLng2}, this);
        }
        if (latLng1 != null && latLng2 != null) {
            if (mMapView instanceof CBaiduMapView) {
                Point point1 = ((CBaiduMapView) mMapView).convertCoordinate(latLng1);
                Point point2 = ((CBaiduMapView) mMapView).convertCoordinate(latLng2);
                if (point1 != null && point2 != null) {
                    // Integer division truncates: pixels (100, 200) and (301, 400) give the
                    // midpoint (200, 300).
                    Point midPoint = new Point((point1.x + point2.x) / 2, (point1.y + point2.y) / 2);
                    CtripMapLatLng midLatlng = ((CBaiduMapView) mMapView).convertPointToLatLng(midPoint);
                    // The mid coordinate from the Baidu view is converted to GCJ02 in place before
                    // it is returned.
                    midLatlng.convertGCJ02LatLng();
                    return midLatlng;
                }
            }
        }
        // Null for either null input, a Google or missing view, or a failed projection of either
        // point.
        return null;
    }

    /**
     * Also called from onDestroy with false when the style is on.
     */
    @Override
    public void enableMapCustomStyle(boolean enable) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 72) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 72).accessFunc(72, new Object[]{Byte.valueOf((byte) (enable ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.enableMapCustomStyle(enable);
        }
    }

    /**
     * False without an engine view; the replacement's result is unboxed from Boolean.
     */
    @Override
    public boolean isMapCustomStyleEnable() {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 73) != null) {
            return (Boolean) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 73).accessFunc(73, new Object[0], this);
        }
        return mMapView != null ? mMapView.isMapCustomStyleEnable() : false;
    }


    /**
     * The given context is passed through rather than mContext, and stylePath goes to the V2 style
     * loader unchanged.
     */
    public void setCustomMapStyleFile(Context context, String stylePath) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 74) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 74).accessFunc(74, new Object[]{context, stylePath}, this);
            return;
        }
        //目前只能加载百度地图定制化样式文件
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).setCustomMapStyleFileV2(context, stylePath);
        }
    }

    /**
     * Asynchronous check on either engine; the answer arrives through pointListener.
     */
    @Override
    public void isPointInScreen(CtripMapLatLng latLng, OnPointInScreenResultListener pointListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 75) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 75).accessFunc(75, new Object[]{latLng, pointListener}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.isPointInScreen(latLng, pointListener);
        }
    }

    /**
     * 经纬度是否在屏幕内
     */
    public boolean isPointInScreen(CtripMapLatLng pointPosition) {
        // Synchronous check, Baidu only; it returns false for a Google or missing view, so false
        // does not prove the point is off screen.
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 76) != null) {
            return (Boolean) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 76).accessFunc(76, new Object[]{pointPosition}, this);
        }
        boolean isInScree = false;
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            isInScree = ((CBaiduMapView)mMapView).isPointInScreen(pointPosition);
        }
        return isInScree;
    }

    /**
     * The rectangle arrives through the listener; nothing is returned here.
     */
    @Override
    public void getMapRect(MapRectResultListener mapRectResultListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 77) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 77).accessFunc(77, new Object[]{mapRectResultListener}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.getMapRect(mapRectResultListener);
        }
    }

    /**
     * Baidu fills the listener directly. Google's properties arrive as JSON and are parsed here
     * into a CMapProperty with center, zoom, screen radius and visible bounds.
     */
    @Override
    public void getMapProperties(OnMapPropertiesGetListener propertiesListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 5) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 5).accessFunc(5, new Object[]{propertiesListener}, this);
            return;
        }
        if (mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                mMapView.getMapProperties(propertiesListener);
            } else if (mMapView instanceof CGoogleMapView) {
                ((CGoogleMapView)mMapView).getMapPropterties(new OnGMapAttributesCallback() {
                    @Override
                    public void onMapProperties(JSONObject properties) {
                        if (ASMUtils.getInterface("ccff96b4384bd506ff626e472f624dd1", 1) != null) {
                            ASMUtils.getInterface("ccff96b4384bd506ff626e472f624dd1", 1).accessFunc(1, new Object[]{properties}, this);
                            return;
                        }
                        // A fresh CMapProperty is delivered even when properties is null, so the
                        // listener still runs, with an empty object.
                        CMapProperty mapProperty = new CMapProperty();
                        if (properties != null) {
                            try {
                                // getJSONObject throws when mapCenter or visibleRect is missing,
                                // and the catch then delivers whatever was filled before that
                                // point; optDouble yields NaN for a missing number.
                                JSONObject mapCenterJson = properties.getJSONObject("mapCenter");
                                CtripMapLatLng centerCoord = new CtripMapLatLng();
                                // setLatLng takes latitude first, then longitude.
                                centerCoord.setLatLng(mapCenterJson.optDouble("lat"), mapCenterJson.optDouble("lng"));
                                mapProperty.setCenterLatLng(centerCoord);
                                mapProperty.setZoomLevel(properties.optDouble("zoomLevel"));
                                mapProperty.setScreenRadius(properties.optDouble("screenRadius"));
                                JSONObject visibleRectJson = properties.getJSONObject("visibleRect");
                                CtripMapLatLngBounds mapRect = new CtripMapLatLngBounds();
                                CtripMapLatLng southwestCoord = new CtripMapLatLng();
                                // The visible rectangle is read from swLat, swLng, neLat and neLng
                                // into the southwest and northeast corners.
                                southwestCoord.setLatLng(visibleRectJson.optDouble("swLat"), visibleRectJson.optDouble("swLng"));
                                mapRect.southwest = southwestCoord;
                                CtripMapLatLng northeastCoord = new CtripMapLatLng();
                                northeastCoord.setLatLng(visibleRectJson.optDouble("neLat"), visibleRectJson.optDouble("neLng"));
                                mapRect.northeast = northeastCoord;
                                mapProperty.setVisibleBound(mapRect);
                            } catch (Exception e) {

                            }
                        }
                        // A null listener is tolerated; the parsed property is then dropped.
                        if (propertiesListener != null) {
                            propertiesListener.onMapPropertiesGet(mapProperty);
                        }
                    }
                });
            }
        }
    }

    /**
     * Null without an engine view; otherwise the center the engine view computes for the list.
     */
    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> boundsLatlngs) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 78) != null) {
            return (CtripMapLatLng) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 78).accessFunc(78, new Object[]{boundsLatlngs}, this);
        }
        return mMapView != null ? mMapView.getBoundsCenter(boundsLatlngs) : null;
    }

    /**
     * Asynchronous: the screen point arrives through pointListener.
     */
    @Override
    public void convertLatLngToPoint(CtripMapLatLng coordinate, OnMapCoordinateConvertedToPointListener pointListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 79) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 79).accessFunc(79, new Object[]{coordinate, pointListener}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.convertLatLngToPoint(coordinate, pointListener);
        }
    }

    /**
     * Asynchronous: the coordinate arrives through latLngListener; convertPointsToLatLngs chains
     * calls to this method.
     */
    @Override
    public void convertPointToLatLng(ctrip.android.map.model.Point point, OnMapPointConvertedToCoordinateListener latLngListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 80) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 80).accessFunc(80, new Object[]{point, latLngListener}, this);
            return;
        }
        if (mMapView != null) {
            mMapView.convertPointToLatLng(point, latLngListener);
        }
    }

    /**
     * Converts screen points one at a time in order. Each task calls the engine's asynchronous
     * conversion and, inside its callback, starts the next task, so conversions never overlap; the
     * combined list is delivered from the last task's callback.
     */
    public void convertPointsToLatLngs(List<ctrip.android.map.model.Point> points, OnMapPointConvertedToCoordinateListener latLngsListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 81) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 81).accessFunc(81, new Object[]{points, latLngsListener}, this);
            return;
        }
        // Returns silently without a view, points or listener, which also guarantees that tasks[0]
        // exists below.
        if (mMapView == null || points == null || points.isEmpty() || latLngsListener == null)
            return;
        // Shared by all tasks. Results keep point order, but null conversions are skipped, so 3
        // points with one null result give a 2-element list.
        final List<CtripMapLatLng> results = new ArrayList<>();
        SyncTask[] tasks = new SyncTask[points.size()];
        for (int i = 0; i < points.size(); i++) {
            final ctrip.android.map.model.Point point = points.get(i);
            // nextIndex is one-based, so only the task for the final point sees nextIndex equal to
            // points.size().
            final int nextIndex = i + 1;
            tasks[i] = new SyncTask() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("123be59d8de1dd710e994bd312fa43ba", 1) != null) {
                        ASMUtils.getInterface("123be59d8de1dd710e994bd312fa43ba", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    mMapView.convertPointToLatLng(point, new OnMapPointConvertedToCoordinateListener() {
                        @Override
                        public void onResult(CtripMapLatLng latlng) {
                            if (ASMUtils.getInterface("28aec30b77959c27584749fe43ed3ab6", 1) != null) {
                                ASMUtils.getInterface("28aec30b77959c27584749fe43ed3ab6", 1).accessFunc(1, new Object[]{latlng}, this);
                                return;
                            }
                            if (latlng != null)
                                results.add(latlng);
                            // next() is null only for the last task, as set by the linking loop
                            // below; earlier tasks start the next conversion before this callback
                            // returns.
                            if (next() != null)
                                next().run();
                            // For 3 points the tasks have nextIndex 1, 2 and 3; only the third
                            // matches size 3 and calls the listener once.
                            if (nextIndex == points.size()) {
                                latLngsListener.onResult(results);
                            }
                        }

                        @Override
                        public void onResult(List<CtripMapLatLng> latlngs) {
                            if (ASMUtils.getInterface("28aec30b77959c27584749fe43ed3ab6", 2) != null) {
                                ASMUtils.getInterface("28aec30b77959c27584749fe43ed3ab6", 2).accessFunc(2, new Object[]{latlngs}, this);
                                return;
                            }
                        }
                    });
                }
            };
        }
        // Links each task to its successor; with a single point no link is needed and that task
        // reports on its own.
        if (tasks.length > 1) {
            // 设置next
            for (int i = 0; i < tasks.length - 1; i++) {
                tasks[i].setNext(tasks[i + 1]);
            }
        }
        // Only the first task is started here; the rest run from their predecessors' callbacks. If
        // a conversion never calls back, later points are not converted and the listener is not
        // called.
        tasks[0].run();
    }

    /**
     * 谷歌地图按可见区域的经纬度范围线性换算屏幕点
     */
    public void convertPointsToLatLngsV2(List<ctrip.android.map.model.Point> points, OnMapPointConvertedToCoordinateListener convertedListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 82) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 82).accessFunc(82, new Object[]{points, convertedListener}, this);
            return;
        }
        // Nothing happens for empty input or a null listener. A Baidu view uses its own batch
        // conversion, a Google view the visible bounds, and a null view neither.
        if (points == null || points.isEmpty() || convertedListener == null)
            return;
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).convertPointsToLatLngs(points, convertedListener);
        } else if (mMapView instanceof CGoogleMapView) {
            // The bounds come from getMapProperties, which for Google parses the JSON handled
            // above.
            getMapProperties(new OnMapPropertiesGetListener() {
                @Override
                public void onMapPropertiesGet(CMapProperty mapProperty) {
                    if (ASMUtils.getInterface("7314882035912f60feea91e16f1b52b6", 1) != null) {
                        ASMUtils.getInterface("7314882035912f60feea91e16f1b52b6", 1).accessFunc(1, new Object[]{mapProperty}, this);
                        return;
                    }
                    // Without a complete visible bound the method returns and convertedListener is
                    // never called.
                    if (mapProperty == null || mapProperty.getVisibleBound() == null ||
                            mapProperty.getVisibleBound().getNortheast() == null ||
                            mapProperty.getVisibleBound().getSouthwest() == null)
                        return;
                    List<CtripMapLatLng> latLngs = new ArrayList<>();
                    CtripMapLatLngBounds latLngBounds = mapProperty.getVisibleBound();
                    double neLatitude = latLngBounds.getNortheast().getLatitude();
                    double neLongitude = latLngBounds.getNortheast().getLongitude();
                    double swLatitude = latLngBounds.getSouthwest().getLatitude();
                    double swLongitude = latLngBounds.getSouthwest().getLongitude();
                    //地图的尺寸
                    double mapHeight = Math.abs(swLatitude - neLatitude);
                    // Spans are absolute differences, so which corner is larger does not affect
                    // them.
                    double mapWidth = Math.abs(swLongitude - neLongitude);
                    for (ctrip.android.map.model.Point mapPoint : points) {
                        //根据点在屏幕的比例换算成对应的经纬度差值
                        double radioYNeedDX = mapPoint.y * mapHeight / ((CGoogleMapView)mMapView).getMeasuredHeight();
                        // Uses the measured view size, so the view must have been laid out for the
                        // ratios to mean anything.
                        double radioXNeedDX = mapPoint.x * mapWidth / ((CGoogleMapView)mMapView).getMeasuredWidth();
                        // Screen y grows downward, so latitude is stepped down from the north edge
                        // while x is added to the west longitude. Example: north 31.0, south 30.0,
                        // west 121.0, east 122.0, a view 1000 wide and 2000 high; point (500,
                        // 1000) gives lat 31.0 - 1000*1.0/2000 = 30.5 and lng 121.0 + 500*1.0/1000
                        // = 121.5, tagged WGS84.
                        latLngs.add(new CtripMapLatLng(GeoType.WGS84, neLatitude - radioYNeedDX, swLongitude + radioXNeedDX));
                    }
                    // Delivers one coordinate per input point, in input order.
                    convertedListener.onResult(latLngs);
                }
            });
        }
    }

    //------------------------一些共同监听---------------------------
    public void setMapLoadedCallbackListener(OnMapLoadedCallback mapLoadedCallbackListener) {
        // Each call installs a new adapter on the engine view; a null view or listener makes it a
        // no-op. onMapLoadFailed is reported only for Google, since the Baidu callback has just a
        // loaded event.
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 83) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 83).accessFunc(83, new Object[]{mapLoadedCallbackListener}, this);
            return;
        }
        if (mMapView == null || mapLoadedCallbackListener == null)
            return;
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).setMapLoadedCallbackListener(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (ASMUtils.getInterface("630135b79271c14a2fadc579d02c951a", 1) != null) {
                        ASMUtils.getInterface("630135b79271c14a2fadc579d02c951a", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    // The caller's listener is captured by the adapter, so it stays referenced for
                    // as long as the Baidu view keeps the callback.
                    mapLoadedCallbackListener.onMapLoaded();
                }
            });
        } else if (mMapView instanceof CGoogleMapView) {
            ((CGoogleMapView)mMapView).setGMapLoadCallback(new OnGMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (ASMUtils.getInterface("d588abebc7278e00a75a70aca18a1af8", 1) != null) {
                        ASMUtils.getInterface("d588abebc7278e00a75a70aca18a1af8", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    mapLoadedCallbackListener.onMapLoaded();
                }

                @Override
                public void onMapLoadFailed() {
                    if (ASMUtils.getInterface("d588abebc7278e00a75a70aca18a1af8", 2) != null) {
                        ASMUtils.getInterface("d588abebc7278e00a75a70aca18a1af8", 2).accessFunc(2, new Object[0], this);
                        return;
                    }
                    mapLoadedCallbackListener.onMapLoadFailed();
                }
            });
        }
    }

    /**
     * Baidu taps are wrapped as BD09 coordinates; Google taps are forwarded as the view reports
     * them.
     */
    public void setOnMapClickListener(OnMapTouchListener mapClickListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 84) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 84).accessFunc(84, new Object[]{mapClickListener}, this);
            return;
        }
        if (mMapView == null || mapClickListener == null)
            return;
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (ASMUtils.getInterface("183f53b1245729e3891d5ab7d6d6b8a6", 1) != null) {
                        ASMUtils.getInterface("183f53b1245729e3891d5ab7d6d6b8a6", 1).accessFunc(1, new Object[]{latLng}, this);
                        return;
                    }
                    // A null tap coordinate is dropped rather than reported.
                    if (latLng != null) {
                        CtripMapLatLng touchCoord = new
                                CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
                        mapClickListener.onMapTouch(touchCoord);
                    }
                }

                // POI taps on Baidu produce no onMapTouch call.
                @Override
                public void onMapPoiClick(MapPoi mapPoi) {
                    if (ASMUtils.getInterface("183f53b1245729e3891d5ab7d6d6b8a6", 2) != null) {
                        ASMUtils.getInterface("183f53b1245729e3891d5ab7d6d6b8a6", 2).accessFunc(2, new Object[]{mapPoi}, this);
                        return;
                    }
                }
            });
        } else if (mMapView instanceof CGoogleMapView) {
            ((CGoogleMapView)mMapView).setOnMapClickListener(new OnGMapClickListener() {
                @Override
                public void onGMapClick(CtripMapLatLng latLng) {
                    if (ASMUtils.getInterface("e76ef77b680b59696dc73dc1eb5c0757", 1) != null) {
                        ASMUtils.getInterface("e76ef77b680b59696dc73dc1eb5c0757", 1).accessFunc(1, new Object[]{latLng}, this);
                        return;
                    }
                    // Google taps arrive already in the shared coordinate model and are passed on
                    // without wrapping.
                    if (latLng != null) {
                        mapClickListener.onMapTouch(latLng);
                    }
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener mapStatusChangeListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 85) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 85).accessFunc(85, new Object[]{mapStatusChangeListener}, this);
            return;
        }
        // Baidu reports only when a change finishes, giving zoom first and then the BD09 center;
        // start and in-progress events are not forwarded. Google reports zoom and center through
        // two separate listeners as each changes.
        if (mMapView == null || mapStatusChangeListener == null)
            return;
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    if (ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 1) != null) {
                        ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 1).accessFunc(1, new Object[]{mapStatus}, this);
                        return;
                    }
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    if (ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 2) != null) {
                        ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 2).accessFunc(2, new Object[]{mapStatus, Integer.valueOf(i)}, this);
                        return;
                    }
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    if (ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 3) != null) {
                        ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 3).accessFunc(3, new Object[]{mapStatus}, this);
                        return;
                    }
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    if (ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 4) != null) {
                        ASMUtils.getInterface("623fce5ed939e40dbdfa34aa28c6e61c", 4).accessFunc(4, new Object[]{mapStatus}, this);
                        return;
                    }
                    // Zoom is reported for any non-null status, and the center only when target is
                    // present.
                    if (mapStatus != null) {
                        mapStatusChangeListener.onZoomChange(mapStatus.zoom);
                        if (mapStatus.target != null) {
                            mapStatusChangeListener.onMapCenterChange(new CtripMapLatLng(GeoType.BD09,
                                    mapStatus.target.latitude, mapStatus.target.longitude));
                        }
                    }
                }
            });
        } else if (mMapView instanceof CGoogleMapView) {
            ((CGoogleMapView)mMapView).setZoomChangeListener(new OnGMapZoomChangeListener() {
                @Override
                public void gMapZoomChange(double zoom) {
                    if (ASMUtils.getInterface("357e41b031c7fa0dddae0e0bee14c856", 1) != null) {
                        ASMUtils.getInterface("357e41b031c7fa0dddae0e0bee14c856", 1).accessFunc(1, new Object[]{Double.valueOf(zoom)}, this);
                        return;
                    }
                    // On Google, zoom and center arrive independently, so one gesture may trigger
                    // either or both calls.
                    mapStatusChangeListener.onZoomChange(zoom);
                }
            });
            ((CGoogleMapView)mMapView).setCenterChangeListener(new OnGMapCenterChangeListener() {
                @Override
                public void gMapCenterChange(CtripMapLatLng latLng) {
                    if (ASMUtils.getInterface("c9d4cc443b8ffdf1271f602b23eba6c1", 1) != null) {
                        ASMUtils.getInterface("c9d4cc443b8ffdf1271f602b23eba6c1", 1).accessFunc(1, new Object[]{latLng}, this);
                        return;
                    }
                    mapStatusChangeListener.onMapCenterChange(latLng);
                }
            });
        }
    }

    /**
     * Forwarded with the flag boxed as Byte for the replacement.
     */
    @Override
    public void setMapTouchable(boolean touchable) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 86) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 86).accessFunc(86, new Object[]{Byte.valueOf((byte) (touchable ? 1 : 0))}, this);
            return;
        }
        if (mMapView != null)
            mMapView.setMapTouchable(touchable);
    }

    /**
     * Asynchronous containment check on either engine; the answer arrives through the result
     * listener.
     */
    @Override
    public void isPolygonContainsPoint(List<CtripMapLatLng> polygonCoords, CtripMapLatLng point, OnPolygonContainsPointResult polygonContainsPointResult) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 87) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 87).accessFunc(87,
                    new Object[]{polygonCoords, point, polygonContainsPointResult}, this);
            return;
        }
        if (mMapView != null)
            mMapView.isPolygonContainsPoint(polygonCoords, point, polygonContainsPointResult);
    }

    /**
     * Synchronous form, Baidu only; false for a Google or missing view does not mean the point is
     * outside.
     */
    public boolean isPolygonContainsPoint(List<CtripMapLatLng> polygonCoords, CtripMapLatLng point) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 88) != null) {
            return (Boolean) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 88).accessFunc(88,
                    new Object[]{polygonCoords, point}, this);
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            return ((CBaiduMapView)mMapView).isPolygonContainsPoint(polygonCoords, point);
        }
        return false;
    }

    /**
     * V2 takes the polygon as android.graphics.Point values rather than coordinates, with the
     * touch point still given as a coordinate.
     */
    @Override
    public void isPolygonContainsPointV2(List<Point> polygonPoints, CtripMapLatLng touchPoint, OnPolygonContainsPointResult polygonContainsTouchPointResult) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 89) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 89).accessFunc(89,
                    new Object[]{polygonPoints, touchPoint, polygonContainsTouchPointResult}, this);
            return;
        }
        if (mMapView != null)
            mMapView.isPolygonContainsPointV2(polygonPoints, touchPoint, polygonContainsTouchPointResult);
    }

    /**
     * Synchronous V2, Baidu only, with the same false-when-not-Baidu rule as
     * isPolygonContainsPoint.
     */
    public boolean isPolygonContainsPointV2(List<Point> polygonPoints, CtripMapLatLng touchPoint) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 90) != null) {
            return (Boolean) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 90).accessFunc(90,
                    new Object[]{polygonPoints, touchPoint}, this);
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            return ((CBaiduMapView)mMapView).isPolygonContainsPointV2(polygonPoints, touchPoint);
        }
        return false;
    }

    /**
     * Null without an engine view; otherwise the center the engine view derives from the points.
     */
    @Override
    public CtripMapLatLng getCenterFromRegion(List<Point> coordPoints) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 91) != null) {
            return (CtripMapLatLng) ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 91).accessFunc(91, new Object[]{coordPoints}, this);
        }
        return mMapView != null ? mMapView.getCenterFromRegion(coordPoints) : null;
    }

    /**
     * Indoor maps are handled only for Baidu; with a Google view the listener is never called.
     */
    public void targetToIndoorMapRegion(CtripMapLatLng targetLatLng, boolean adjustParams, OnIndoorMapInfoObtainedListener indoorMapInfoObtainedListener) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 92) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 92).accessFunc(92,
                    new Object[]{targetLatLng, Byte.valueOf((byte) (adjustParams ? 1 : 0)), indoorMapInfoObtainedListener}, this);
            return;
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).targetToIndoorMapRegion(targetLatLng, adjustParams, indoorMapInfoObtainedListener);
        }
    }

    /**
     * 切换室内地图楼层
     * @param floorId 楼层id
     */
    public void switchIndoorMapFloor(String floorId, OnIndoorMapFloorSwitchListener floorSwitchListener) {
        // Baidu only, like the other indoor method; the listener goes to the Baidu view unchanged.
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 93) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 93).accessFunc(93, new Object[]{floorId, floorSwitchListener}, this);
            return;
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).switchIndoorMapFloor(floorId, floorSwitchListener);
        }
    }

    /**
     * Places Baidu's scale control at the given point; enableMapScaleControl switches the control
     * itself on either engine.
     */
    public void setupScaleControlPoint(Point scaleControlPoint) {
        if (ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 94) != null) {
            ASMUtils.getInterface("94985eaf41b21ced313631435d299cdd", 94).accessFunc(94, new Object[]{scaleControlPoint}, this);
            return;
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView)mMapView).setupScaleControl(scaleControlPoint);
        }
    }

}
