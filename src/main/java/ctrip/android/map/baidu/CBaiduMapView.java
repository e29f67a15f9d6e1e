/*
 * Stacks a full-size Baidu MapView under a nav bar at the top, a tool bar at the right centre and
 * the card panel at the bottom, which starts hidden. Every point handed in is copied and converted
 * to BD-09 through toBd09 unless isBd09 says it already is, and points handed out are labelled
 * BD09. Markers live in two places: mMapMarkerSet for listing and lookup, and mRegisteredMarkers
 * keyed by mMapMarkerKey for routing overlay taps, with mSelectedMarker holding the one selection.
 * Routes and drawn lines are kept in separate lists, so each can be cleared without touching the
 * other.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LatLngBounds;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapProps;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnIndoorMapFloorSwitchListener;
import ctrip.android.map.OnIndoorMapInfoObtainedListener;
import ctrip.android.map.OnMapCoordinateConvertedToPointListener;
import ctrip.android.map.OnMapPointConvertedToCoordinateListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnPolygonContainsPointResult;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.geo.convert.GeoType;

/**
 * The Baidu map view: the Baidu MapView with a nav bar over it, a tool bar and the card panel at
 * the bottom. It keeps its markers by key, its routes and lines, and works in BD-09 points.
 * Routes are drawn as the line between their two ends (no route service here); distances are the
 * great-circle distance.
 */
public class CBaiduMapView extends FrameLayout implements IMapViewV2<BaseRouter> {
    /**
     * Equals 40 / 3.6, about 11.11 metres per second; calculatePathInfo divides metres by it to
     * get seconds.
     */
    private static final double DRIVING_SPEED = 40 / 3.6;

    private final MapView mMapView;
    private final BaiduMap mBaiduMap;
    private final CtripMapNavBarView mNavBarView;
    private final CtripMapToolBarView mToolBarView;
    private final SlidingUpPanelLayout mPanelLayout;
    private final TextView mPanelHead;
    /**
     * A LinkedHashSet, so getAllAnnotations and the find methods see markers in insertion order.
     */
    final Set<CMapMarker> mMapMarkerSet = new LinkedHashSet<>();
    /**
     * Registering a second marker with the same key replaces the first, so only the newer one gets
     * overlay taps.
     */
    private final Map<String, CBaiduMarker> mRegisteredMarkers = new LinkedHashMap<>();
    /**
     * BaiduRouter.draw adds each drawn route here and BaiduRouter.remove takes it out again.
     */
    private final List<BaseRouter> mRouters = new ArrayList<>();
    /**
     * Overlays from drawPolyline, drawPolygon and drawArcLine; route lines are not kept here.
     */
    private final List<Overlay> mLines = new ArrayList<>();
    /**
     * The one selected marker, or null once it is reset or all markers are cleared.
     */
    private CBaiduMarker mSelectedMarker;
    private String mBizType;
    /**
     * Starts true and is read and written here only through isFirstAddMarker and
     * setFirstAddMarker.
     */
    private boolean mFirstAddMarker = true;
    private boolean mCustomStyle;
    private String mCustomStylePath;
    private boolean mTouchable = true;
    private boolean mCompassEnabled;
    private boolean mScaleControlEnabled;
    private boolean mRotateEnabled = true;
    private Point mScaleControlPoint;

    public CBaiduMapView(Context context) {
        super(context);
        mMapView = new MapView(context);
        mBaiduMap = mMapView.getMap();
        // Children added later are drawn on top, so this order keeps the map underneath the bars
        // and the panel.
        addView(mMapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNavBarView = new CtripMapNavBarView(context);
        addView(mNavBarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mToolBarView = new CtripMapToolBarView(context);
        addView(mToolBarView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mPanelLayout = new SlidingUpPanelLayout(context);
        mPanelHead = new TextView(context);
        mPanelLayout.addView(mPanelHead);
        addView(mPanelLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The panel stays hidden until setPanelContentView gives it content and collapses it.
        mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extra = marker.getExtraInfo();
                // A tap counts only when the overlay's extra Bundle carries a registered key under
                // "extar_marker_key"; overlays with no extras or an unknown key give null here.
                CBaiduMarker cMarker = extra == null ? null : mRegisteredMarkers.get(extra.getString("extar_marker_key"));
                if (cMarker != null) {
                    cMarker.performClick();
                    // Returns true only after a registered marker has handled the click; any other
                    // marker gets false.
                    return true;
                }
                return false;
            }
        });
    }

    /** Applies the initial centre, zoom and zoom bounds. */
    public void initBaiduMapView(CMapProps props) {
        // A null props leaves the map at the state the MapView started with.
        if (props == null) {
            return;
        }
        mBizType = props.getBizType();
        // Max comes before min in this call; with untouched CMapProps these are 21 and 3.
        mBaiduMap.setMaxAndMinZoomLevel(props.getMaxZoomLevel(), props.getMinZoomLevel());
        if (props.getMapLatLng() != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBd09(props.getMapLatLng()), (float) props.getInitalZoomLevel()));
        } else {
            // Without a centre, only the zoom is applied and the map keeps its current target.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((float) props.getInitalZoomLevel()));
        }
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public String getBizType() {
        return mBizType;
    }

    public boolean isFirstAddMarker() {
        return mFirstAddMarker;
    }

    public void setFirstAddMarker(boolean firstAddMarker) {
        mFirstAddMarker = firstAddMarker;
    }

    /** Lets taps on the marker's map overlay reach it. */
    public void registerMarker(CBaiduMarker marker) {
        if (marker != null) {
            // Keyed by mMapMarkerKey, so the marker must have its key set before it is registered.
            mRegisteredMarkers.put(marker.mMapMarkerKey, marker);
        }
    }

    /** Drops the older entry of a marker from the marker set before it is added again. */
    public void removeMarkerByKey(String key) {
        // Iterates over a copy because removing from the LinkedHashSet during its own iteration
        // would throw ConcurrentModificationException. It drops every entry with the key, leaves
        // mRegisteredMarkers and the map overlay alone.
        for (CMapMarker marker : new ArrayList<>(mMapMarkerSet)) {
            if (marker.mMapMarkerKey.equals(key)) {
                mMapMarkerSet.remove(marker);
            }
        }
    }

    /** A selected marker takes the selection from the one selected before. */
    public void updateSelectedMarker(CBaiduMarker marker) {
        // Markers that are not selected are ignored here; clearing a selection goes through
        // resetSelectedMarker.
        if (marker == null || !marker.isSelected()) {
            return;
        }
        CBaiduMarker previous = mSelectedMarker;
        // The new marker is stored before the old one is deselected, so a
        // resetSelectedMarker(previous) made during that deselection leaves the new selection in
        // place.
        mSelectedMarker = marker;
        // Skips the case where the same marker is selected again and the case where the old one
        // has already deselected itself.
        if (previous != null && previous != marker && previous.isSelected()) {
            previous.updateSelectedStatus(false);
        }
    }

    public void resetSelectedMarker(CBaiduMarker marker) {
        // Clears only when the given marker is the current selection, so a late reset from an
        // older marker cannot drop a newer one.
        if (mSelectedMarker == marker) {
            mSelectedMarker = null;
        }
    }

    public void setMapLoadedCallbackListener(BaiduMap.OnMapLoadedCallback callback) {
        mBaiduMap.setOnMapLoadedCallback(callback);
    }

    public void setOnMapClickListener(BaiduMap.OnMapClickListener listener) {
        mBaiduMap.setOnMapClickListener(listener);
    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        mBaiduMap.setOnMapStatusChangeListener(listener);
    }

    public Point convertCoordinate(CtripMapLatLng latLng) {
        // A null point gives null; otherwise a BD-09 copy is projected, so the caller's point is
        // left as it is.
        return latLng == null ? null : mBaiduMap.getProjection().toScreenLocation(toBd09(latLng));
    }

    public CtripMapLatLng convertPointToLatLng(Point point) {
        LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
        // Labelled BD09 because every point this view hands to Baidu has been converted to BD-09.
        return new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
    }

    public void convertPointsToLatLngs(List<ctrip.android.map.model.Point> points, OnMapPointConvertedToCoordinateListener listener) {
        List<CtripMapLatLng> result = new ArrayList<>();
        for (ctrip.android.map.model.Point p : points) {
            // Each model point is rounded to the nearest pixel, and the listener gets one list in
            // the same order, called before this returns.
            result.add(convertPointToLatLng(new Point((int) Math.round(p.x), (int) Math.round(p.y))));
        }
        listener.onResult(result);
    }

    public void setCustomMapStyleFileV2(Context context, String stylePath) {
        mCustomStylePath = stylePath;
    }

    public boolean isPointInScreen(CtripMapLatLng latLng) {
        if (latLng == null) {
            return false;
        }
        Point p = convertCoordinate(latLng);
        // The edges are inclusive; before layout the view is 0 by 0, so only a point projecting
        // exactly to (0, 0) passes.
        return p.x >= 0 && p.y >= 0 && p.x <= mMapView.getWidth() && p.y <= mMapView.getHeight();
    }

    public boolean isPolygonContainsPoint(List<CtripMapLatLng> polygon, CtripMapLatLng point) {
        // Fewer than three vertices cannot enclose anything, so the answer is false.
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        List<Point> points = new ArrayList<>();
        for (CtripMapLatLng latLng : polygon) {
            // Vertices are projected with the current camera, so the test runs in screen pixels
            // and its answer changes as the map moves.
            points.add(convertCoordinate(copy(latLng)));
        }
        return isPolygonContainsPointV2(points, point);
    }

    /** Even-odd rule on screen points. */
    public boolean isPolygonContainsPointV2(List<Point> polygon, CtripMapLatLng point) {
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        // The touch point goes through the same projection as the vertices.
        Point p = convertCoordinate(copy(point));
        boolean inside = false;
        // j trails i by one and starts at the last vertex, so every edge is visited once,
        // including the one that closes the ring.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i), b = polygon.get(j);
            // Casts a ray to the right and flips at each edge that crosses the point's row to its
            // right. Division is safe because the two ends lie on opposite sides of that row. For
            // the square (0,0), (10,0), (10,10), (0,10) and point (5,5), only edge (10,10)-(10,0)
            // crosses at x 10 > 5, so the result is true.
            if ((a.y > p.y) != (b.y > p.y) && p.x < (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The stand-in map has no indoor data. */
    public void targetToIndoorMapRegion(CtripMapLatLng target, boolean adjustParams, OnIndoorMapInfoObtainedListener listener) {
        // The map is centred on the target when one is given, and the listener is always told
        // there is no indoor map, with a null id.
        if (target != null) {
            setMapCenter(target);
        }
        if (listener != null) {
            listener.onIndoorMapInfoObtained(false, null);
        }
    }

    public void switchIndoorMapFloor(String floorId, OnIndoorMapFloorSwitchListener listener) {
        // Every switch is reported as failed, with the requested floor id passed back.
        if (listener != null) {
            listener.onFloorSwitched(false, floorId);
        }
    }

    public void setupScaleControl(Point point) {
        mScaleControlPoint = point;
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Markers and routes are removed while the MapView still exists, before it is destroyed.
        clearMarker();
        clearRouter();
        mMapView.onDestroy();
    }

    @Override
    public void setNavBarVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar gives up its layout space.
        mNavBarView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setToolBarVisibility(boolean visible) {
        mToolBarView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        return mNavBarView;
    }

    @Override
    public CtripMapToolBarView getMapToolBarView() {
        return mToolBarView;
    }

    @Override
    public void setPanelHeadText(String text) {
        mPanelHead.setText(text);
    }

    @Override
    public void setPanelHeadVisibility(boolean visible) {
        mPanelHead.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setExpandedHeight() {
        // Takes no height; it only sets the panel state to EXPANDED.
        mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void setCompassEnable(boolean enable) {
        mCompassEnabled = enable;
    }

    @Override
    public void setZoomLevel(double zoom) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((float) zoom));
    }

    @Override
    public void setMaxAndMinZoomLevel(int maxZoomLevel, int minZoomLevel) {
        mBaiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
    }

    @Override
    public void enableMapScaleControl(boolean enable) {
        mScaleControlEnabled = enable;
    }

    @Override
    public void enableRotate(boolean enable) {
        mRotateEnabled = enable;
    }

    @Override
    public float getAnchorPoint() {
        return mPanelLayout.getAnchorPoint();
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mPanelLayout;
    }

    @Override
    public void setPanelContentView(View contentView) {
        mPanelLayout.setContentView(contentView);
        // Content moves the panel from its starting HIDDEN state to COLLAPSED, so the head shows.
        mPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void setPanelScrollableView(View scrollableView) {
        mPanelLayout.setScrollableView(scrollableView);
    }

    @Override
    public void setPanelHeight(int panelHeight) {
        mPanelLayout.setPanelHeight(panelHeight);
    }

    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        mPanelLayout.setAnchorPoint(anchorPoint);
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        mPanelLayout.setPanelState(panelState);
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        mPanelLayout.addPanelSlideListener(listener);
    }

    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        mPanelLayout.removePanelSlideListener(listener);
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> latLngList) {
        // Passes isBd09 false, so each point is converted from its own coordinate type, and with
        // no padding the bounds fill the view.
        zoomToSpanWithPadding(latLngList, null, false);
    }

    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding) {
        zoomToSpanWithPadding(latLngList, padding, false);
    }

    @Override
    public List<CMapMarker> getAllAnnotations() {
        // Returns a copy, so callers cannot add to or remove from the marker set.
        return new ArrayList<>(mMapMarkerSet);
    }

    @Override
    public CMapMarker findMarkerByKey(String markerKey) {
        for (CMapMarker marker : mMapMarkerSet) {
            // A null key never matches, because equals(null) is false, and the first match in
            // insertion order wins.
            if (marker.mMapMarkerKey.equals(markerKey)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        for (CMapMarker marker : mMapMarkerSet) {
            // Skips markers without a params model, and a null identify always gives null.
            if (marker.getParamsModel() != null && identify != null && identify.equals(marker.getParamsModel().identify)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public void animateToCoordinate(CtripMapLatLng latLng) {
        setMapCenter(latLng);
    }

    @Override
    public void moveToPosition(CtripMapLatLng latLng, boolean isBd09) {
        if (latLng != null) {
            // Jumps without animation; with isBd09 true the numbers are used as they are and
            // coordinateType is ignored.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(isBd09 ? new LatLng(latLng.getLatitude(), latLng.getLongitude()) : toBd09(latLng)));
        }
    }

    @Override
    public void disableInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void hideAllBubbles() {
        // Only markers with a bubble are asked to hide it.
        for (CMapMarker marker : new ArrayList<>(mMapMarkerSet)) {
            if (marker.getBubble() != null) {
                marker.hideBubble();
            }
        }
    }

    @Override
    public void removeMarker(CMapMarker marker) {
        if (marker == null) {
            return;
        }
        // The bubble goes first, then the marker's own overlay, then both lookup entries, so a
        // later tap on a stale overlay finds no registered marker.
        if (marker.getBubble() != null) {
            marker.getBubble().remove();
        }
        marker.remove();
        mMapMarkerSet.remove(marker);
        mRegisteredMarkers.remove(marker.mMapMarkerKey);
    }

    @Override
    public void clearMarker() {
        // Each marker goes through removeMarker so its bubble and overlay are removed. The clears
        // after it also drop registered markers that were never in the set.
        for (CMapMarker marker : new ArrayList<>(mMapMarkerSet)) {
            removeMarker(marker);
        }
        mMapMarkerSet.clear();
        mRegisteredMarkers.clear();
        mSelectedMarker = null;
    }

    @Override
    public void clearRouter() {
        // Iterates over a copy because router.remove() takes itself out of mRouters.
        for (BaseRouter router : new ArrayList<>(mRouters)) {
            router.remove();
        }
        mRouters.clear();
    }

    @Override
    public void zoomToSpan(CtripMapLatLng northeast, CtripMapLatLng southwest) {
        // The two corners are just two points for the bounds builder, so swapping them gives the
        // same result.
        zoomToSpanWithPadding(northeast, southwest, null, false);
    }

    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng northeast, CtripMapLatLng southwest, Map<String, Integer> padding, boolean isBd09) {
        List<CtripMapLatLng> points = new ArrayList<>();
        points.add(northeast);
        points.add(southwest);
        zoomToSpanWithPadding(points, padding, isBd09);
    }

    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding, boolean isBd09) {
        // A null list does nothing, and null entries inside it are skipped.
        if (latLngList == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng latLng : latLngList) {
            if (latLng != null) {
                builder.include(isBd09 ? new LatLng(latLng.getLatitude(), latLng.getLongitude()) : toBd09(latLng));
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null && padding != null) {
            // Sides are read from the padding map by name; for example {"left": 20, "bottom": 200}
            // passes 20, 0, 0, 200 as left, top, right and bottom.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
                    paddingOf(padding, "left"), paddingOf(padding, "top"), paddingOf(padding, "right"), paddingOf(padding, "bottom")));
        } else if (bounds != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /**
     * A missing side counts as 0 pixels.
     */
    private static int paddingOf(Map<String, Integer> padding, String key) {
        Integer value = padding.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void setMapCenter(CtripMapLatLng latLng) {
        if (latLng != null) {
            // Animated, and converted from the point's own type, so a BD-09 point makes a round
            // trip through GCJ-02.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(toBd09(latLng)));
        }
    }

    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng latLng, double zoomLevel, boolean isBd09) {
        if (latLng != null) {
            LatLng target = isBd09 ? new LatLng(latLng.getLatitude(), latLng.getLongitude()) : toBd09(latLng);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, (float) zoomLevel));
        }
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel) {
        searchRoute(routerModel, null);
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel, CMapRouterCallback<BaseRouter> callback) {
        // Builds and draws at once; a null model gives no router, so nothing is drawn and the
        // callback is never called.
        BaseRouter router = buildRouter(routerModel, null, callback);
        if (router != null) {
            router.draw();
        }
    }

    @Override
    public BaseRouter buildRouter(CtripMapRouterModel routerModel, Bundle extraInfo, CMapRouterCallback<BaseRouter> callback) {
        if (routerModel == null) {
            return null;
        }
        return new BaiduRouter(routerModel, callback);
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngList, int color, int borderWidth, boolean rounded, boolean drawArrowHead) {
        // Fewer than two points draws nothing; there is no isBd09 flag here, so every point is
        // converted from its own type.
        if (latLngList == null || latLngList.size() < 2) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (CtripMapLatLng latLng : latLngList) {
            points.add(toBd09(copy(latLng)));
        }
        // The overlay is kept so clearAllPolyLineForProxyView can remove it later.
        mLines.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).color(color).width(borderWidth)));
    }

    /** Drawn as its closed outline. */
    @Override
    public void drawPolygon(List<CtripMapLatLng> latLngList, int borderColor, int fillColor, int borderWidth, boolean isBd09) {
        if (latLngList == null || latLngList.size() < 3) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (CtripMapLatLng latLng : latLngList) {
            points.add(isBd09 ? new LatLng(latLng.getLatitude(), latLng.getLongitude()) : toBd09(copy(latLng)));
        }
        // Repeats the first vertex to close the ring, so three vertices become a four-point line.
        points.add(points.get(0));
        mLines.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).color(borderColor).width(borderWidth)));
    }

    @Override
    public void drawArcLine(CtripMapLatLng startLatLng, CtripMapLatLng endLatLng, int color, int width, boolean dotted, boolean isBd09) {
        if (startLatLng == null || endLatLng == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(isBd09 ? new LatLng(startLatLng.getLatitude(), startLatLng.getLongitude()) : toBd09(copy(startLatLng)));
        points.add(isBd09 ? new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude()) : toBd09(copy(endLatLng)));
        // A straight two-point line, with the dotted flag passed to Baidu.
        mLines.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).color(color).width(width).dottedLine(dotted)));
    }

    @Override
    public void clearAllPolyLineForProxyView() {
        for (Overlay line : mLines) {
            line.remove();
        }
        mLines.clear();
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel routerModel, RouterSearchCallback callback) {
        if (callback == null) {
            return;
        }
        // A missing model or end reports failure with zero distance and duration.
        if (routerModel == null || routerModel.mStartLatLng == null || routerModel.mEndLatLng == null) {
            callback.onResult(false, 0, 0);
            return;
        }
        double distance = distance(toBd09(copy(routerModel.mStartLatLng)), toBd09(copy(routerModel.mEndLatLng)));
        // The duration is the distance at a fixed speed: for example 10,000 m gives 10,000 /
        // 11.11, which is 900 seconds.
        callback.onResult(true, distance, distance / DRIVING_SPEED);
    }

    @Override
    public void enableMapCustomStyle(boolean enable) {
        mCustomStyle = enable;
    }

    @Override
    public boolean isMapCustomStyleEnable() {
        return mCustomStyle;
    }

    @Override
    public void isPointInScreen(CtripMapLatLng latLng, OnPointInScreenResultListener listener) {
        if (listener != null) {
            listener.onResult(isPointInScreen(latLng));
        }
    }

    @Override
    public void getMapRect(MapRectResultListener listener) {
        if (listener != null) {
            // The visible region is worked out from the current view size and handed over before
            // this returns.
            listener.onResult(visibleBounds());
        }
    }

    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        if (listener == null) {
            return;
        }
        CMapProperty property = new CMapProperty();
        // The centre is the map status target, already in BD-09.
        LatLng target = mBaiduMap.getMapStatus().target;
        property.setCenterLatLng(new CtripMapLatLng(GeoType.BD09, target.latitude, target.longitude));
        property.setZoomLevel(mBaiduMap.getMapStatus().zoom);
        CtripMapLatLngBounds bounds = visibleBounds();
        property.setVisibleBound(bounds);
        // The screen radius is the distance in metres from the centre to the top-right corner,
        // which is half the diagonal when the map is not rotated.
        property.setScreenRadius(distance(target, new LatLng(bounds.northeast.getLatitude(), bounds.northeast.getLongitude())));
        listener.onMapPropertiesGet(property);
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> boundsLatlngs) {
        if (boundsLatlngs == null || boundsLatlngs.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng latLng : boundsLatlngs) {
            builder.include(toBd09(copy(latLng)));
        }
        // The result is the middle of the bounding box, not the mean of the points: latitudes 30,
        // 30 and 31 give 30.5, not 30.33, before the conversion shift.
        LatLng center = builder.build().getCenter();
        return new CtripMapLatLng(GeoType.BD09, center.latitude, center.longitude);
    }

    @Override
    public void convertLatLngToPoint(CtripMapLatLng coordinate, OnMapCoordinateConvertedToPointListener listener) {
        // Nothing is called if either the listener or the coordinate is null.
        if (listener != null && coordinate != null) {
            Point p = convertCoordinate(copy(coordinate));
            listener.onResult(new ctrip.android.map.model.Point(p.x, p.y));
        }
    }

    @Override
    public void convertPointToLatLng(ctrip.android.map.model.Point point, OnMapPointConvertedToCoordinateListener listener) {
        if (listener != null && point != null) {
            // The model point is rounded to the nearest pixel before it is projected back to
            // BD-09.
            listener.onResult(convertPointToLatLng(new Point((int) Math.round(point.x), (int) Math.round(point.y))));
        }
    }

    @Override
    public void setMapTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    public void isPolygonContainsPoint(List<CtripMapLatLng> polygonCoords, CtripMapLatLng point, OnPolygonContainsPointResult result) {
        if (result != null) {
            result.onResult(isPolygonContainsPoint(polygonCoords, point));
        }
    }

    @Override
    public void isPolygonContainsPointV2(List<Point> polygonPoints, CtripMapLatLng touchPoint, OnPolygonContainsPointResult result) {
        if (result != null) {
            result.onResult(isPolygonContainsPointV2(polygonPoints, touchPoint));
        }
    }

    @Override
    public CtripMapLatLng getCenterFromRegion(List<Point> coordPoints) {
        if (coordPoints == null || coordPoints.isEmpty()) {
            return null;
        }
        // The centre is the mean of the screen points: (0,0), (100,0) and (100,51) give (66.67,
        // 17), which rounds to (67, 17) before conversion.
        double x = 0, y = 0;
        for (Point p : coordPoints) {
            x += p.x;
            y += p.y;
        }
        return convertPointToLatLng(new Point((int) Math.round(x / coordPoints.size()), (int) Math.round(y / coordPoints.size())));
    }

    private CtripMapLatLngBounds visibleBounds() {
        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();
        // Screen y grows downward, so the bottom-left pixel is south-west and the top-right pixel
        // is north-east.
        bounds.southwest = convertPointToLatLng(new Point(0, mMapView.getHeight()));
        bounds.northeast = convertPointToLatLng(new Point(mMapView.getWidth(), 0));
        return bounds;
    }

    /** A BD-09 copy of the point, leaving the caller's point as it is. */
    private static LatLng toBd09(CtripMapLatLng latLng) {
        // The point is copied first because convertBD02LatLng rewrites the object it is called on.
        return copy(latLng).convertBD02LatLng();
    }

    private static CtripMapLatLng copy(CtripMapLatLng latLng) {
        // The copy has the same type and values, so a conversion on it never touches the caller's
        // point.
        return new CtripMapLatLng(latLng.getCoordinateType(), latLng.getLatitude(), latLng.getLongitude());
    }

    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // A haversine formula with a radius of 6371000 gives metres; one degree of latitude comes
        // to about 111,195 m.
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * An inner class, so it draws on the outer mBaiduMap and adds itself to the outer mRouters.
     */
    private class BaiduRouter extends BaseRouter {
        private Polyline mLine;

        BaiduRouter(CtripMapRouterModel model, CMapRouterCallback<BaseRouter> callback) {
            super(model, callback);
        }

        @Override
        public void draw() {
            // Without both ends nothing is drawn and the callback is told false.
            boolean found = mRouterModel.mStartLatLng != null && mRouterModel.mEndLatLng != null;
            if (found) {
                // mPoints is refilled with copies that keep the caller's coordinate type; toBd09
                // then converts further copies for the line.
                mPoints.clear();
                mPoints.add(copy(mRouterModel.mStartLatLng));
                mPoints.add(copy(mRouterModel.mEndLatLng));
                List<LatLng> line = new ArrayList<>();
                for (CtripMapLatLng p : mPoints) {
                    line.add(toBd09(p));
                }
                // The line is 10 pixels wide in a fixed colour, and the overlay is kept so
                // remove() can take it off the map.
                mLine = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().points(line).width(10).color(0xFF2681FF));
                // The route is registered only when drawn, so clearRouter reaches only routes that
                // were actually drawn.
                mRouters.add(this);
            }
            if (mCallback != null) {
                mCallback.onMapRouterCallback(found, this);
            }
        }

        @Override
        public void remove() {
            if (mLine != null) {
                mLine.remove();
                // Nulling the line makes a second remove() call harmless.
                mLine = null;
            }
            mRouters.remove(this);
        }
    }
}
