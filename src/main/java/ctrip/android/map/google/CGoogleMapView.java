/*
 * Implements the map interface without a map engine: the view keeps centre, zoom, markers, routes
 * and lines as plain fields and answers position queries by projecting points with its own Web
 * Mercator math. Incoming points pass through toGoogle before they are stored or measured. toPoint
 * and toLatLng convert between those points and view pixels using the current mCenter, mZoom and
 * view size, so their results depend on the view having been laid out. After construction, moveTo
 * is the only method that changes centre and zoom, and it notifies the zoom and centre listeners.
 * Panel, compass, scale and rotate calls are accepted and ignored.
 */
package ctrip.android.map.google;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.MapRectResultListener;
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
 * The Google map view (used only where Google keys are configured, see CTMapConfig): it keeps the
 * map state itself (centre, zoom, markers, routes, lines) in GCJ-02/WGS-84 points and maps them to
 * its screen in Web Mercator. It has no card panel; routes are the line between their ends.
 */
public class CGoogleMapView extends FrameLayout implements IMapViewV2<BaseRouter> {
    /**
     * Shared with the caller; setMaxAndMinZoomLevel writes into it and moveTo reads the zoom
     * limits from it on each call.
     */
    private final CGoogleMapProps mProps;
    private final CtripMapNavBarView mNavBarView;
    private final CtripMapToolBarView mToolBarView;
    private final List<CMapMarker> mMarkers = new ArrayList<>();
    private final List<BaseRouter> mRouters = new ArrayList<>();
    /**
     * Each entry is a converted copy of a polyline, polygon or arc; polygons carry their first
     * point again at the end.
     */
    private final List<List<CtripMapLatLng>> mLines = new ArrayList<>();
    /**
     * A converted point once moveTo has run; the constructor builds it as GCJ-02 straight from the
     * props without conversion.
     */
    private CtripMapLatLng mCenter;
    /**
     * Fractional zoom; each whole step doubles the pixel scale 256 * 2^zoom used by toPoint and
     * toLatLng.
     */
    private double mZoom;
    private OnGMapLoadedCallback mLoadedCallback;
    private OnGMapClickListener mClickListener;
    private OnGMapZoomChangeListener mZoomListener;
    private OnGMapCenterChangeListener mCenterListener;
    private boolean mPoiInfoWindow = true;
    private boolean mCustomStyle;
    private boolean mTouchable = true;
    /**
     * Set on the first layout and never reset, so the loaded callback is posted only once per
     * view.
     */
    private boolean mLoaded;

    public CGoogleMapView(Context context, CGoogleMapProps props) {
        super(context);
        mProps = props;
        mCenter = new CtripMapLatLng(GeoType.GCJ02, props.getInitalLat(), props.getInitalLng());
        mZoom = props.getInitalZoomLevel();
        mNavBarView = new CtripMapNavBarView(context);
        addView(mNavBarView);
        mToolBarView = new CtripMapToolBarView(context);
        addView(mToolBarView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posting defers the callback until after the current layout pass. The field is read when
        // the runnable runs, so a callback set after the first layout but before that moment is
        // still called; one set later is not.
        if (!mLoaded) {
            mLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadedCallback != null) {
                        mLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void disableGooglePOIInfoWindow() {
        mPoiInfoWindow = false;
    }

    public void setGMapLoadCallback(OnGMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnGMapClickListener listener) {
        mClickListener = listener;
    }

    public void setZoomChangeListener(OnGMapZoomChangeListener listener) {
        mZoomListener = listener;
    }

    public void setCenterChangeListener(OnGMapCenterChangeListener listener) {
        mCenterListener = listener;
    }

    /**
     * Reports centre, zoom, screen radius in metres (centre to the visible north-east corner) and
     * the visible rectangle as JSON; a JSONException sends null to the callback instead of a
     * partial object.
     */
    public void getMapPropterties(OnGMapAttributesCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            CtripMapLatLngBounds bounds = visibleBounds();
            properties.put("mapCenter", new JSONObject().put("lat", mCenter.getLatitude()).put("lng", mCenter.getLongitude()));
            properties.put("zoomLevel", mZoom);
            properties.put("screenRadius", distance(mCenter, bounds.northeast));
            properties.put("visibleRect", new JSONObject().put("swLat", bounds.southwest.getLatitude()).put("swLng", bounds.southwest.getLongitude())
                    .put("neLat", bounds.northeast.getLatitude()).put("neLng", bounds.northeast.getLongitude()));
        } catch (JSONException e) {
            properties = null;
        }
        callback.onMapProperties(properties);
    }

    /**
     * Package-level hook for markers of this package; the contains check keeps a marker from being
     * listed twice.
     */
    void addMarker(CGoogleMarker marker) {
        if (!mMarkers.contains(marker)) {
            mMarkers.add(marker);
        }
    }

    void dropMarker(CGoogleMarker marker) {
        mMarkers.remove(marker);
    }

    /**
     * A null center keeps the current one. The zoom is clamped to [min, max], with a max of 0 or
     * less read as 21: with max 0, min 3 and zoom 25 the result is 21, and with zoom 1 it is 3.
     * Both listeners fire on every call, even when nothing changed.
     */
    private void moveTo(CtripMapLatLng center, double zoom) {
        if (center != null) {
            mCenter = toGoogle(center);
        }
        int max = mProps.getMaxZoomLevel() > 0 ? mProps.getMaxZoomLevel() : 21;
        mZoom = Math.max(mProps.getMinZoomLevel(), Math.min(max, zoom));
        if (mZoomListener != null) {
            mZoomListener.gMapZoomChange(mZoom);
        }
        if (mCenterListener != null) {
            mCenterListener.gMapCenterChange(mCenter);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Drops markers, routes and lines; the resume and pause calls above have no work to do because
     * there is no engine to pause.
     */
    @Override
    public void onDestroy() {
        clearMarker();
        clearRouter();
        mLines.clear();
    }

    @Override
    public void setNavBarVisibility(boolean visible) {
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
    }

    @Override
    public void setPanelHeadVisibility(boolean visible) {
    }

    @Override
    public void setExpandedHeight() {
    }

    @Override
    public void setCompassEnable(boolean enable) {
    }

    @Override
    public void setZoomLevel(double zoom) {
        // Keeps the centre, but the centre listener still fires.
        moveTo(null, zoom);
    }

    @Override
    public void setMaxAndMinZoomLevel(int maxZoomLevel, int minZoomLevel) {
        // Only stored; the current zoom is not re-clamped until the next moveTo.
        mProps.setMaxZoomLevel(maxZoomLevel);
        mProps.setMinZoomLevel(minZoomLevel);
    }

    @Override
    public void enableMapScaleControl(boolean enable) {
    }

    @Override
    public void enableRotate(boolean enable) {
    }

    @Override
    public float getAnchorPoint() {
        return 0;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return null;
    }

    @Override
    public void setPanelContentView(View contentView) {
    }

    @Override
    public void setPanelScrollableView(View scrollableView) {
    }

    @Override
    public void setPanelHeight(int panelHeight) {
    }

    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
    }

    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> latLngList) {
        zoomToSpanWithPadding(latLngList, null, false);
    }

    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding) {
        zoomToSpanWithPadding(latLngList, padding, false);
    }

    @Override
    public List<CMapMarker> getAllAnnotations() {
        // Returns a copy so callers cannot alter the view's own list through the result.
        return new ArrayList<>(mMarkers);
    }

    @Override
    public CMapMarker findMarkerByKey(String markerKey) {
        for (CMapMarker marker : mMarkers) {
            // Returns the first marker whose key equals the argument, in insertion order.
            if (marker.mMapMarkerKey.equals(markerKey)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        for (CMapMarker marker : mMarkers) {
            // Markers without a params model never match, and a null identify matches nothing.
            if (identify != null && marker.getParamsModel() != null && identify.equals(marker.getParamsModel().identify)) {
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
        // Neither this method nor animateToCoordinate animates or reads isBd09; moveTo converts
        // the point by its own coordinate type.
        setMapCenter(latLng);
    }

    @Override
    public void disableInfoWindow() {
        mPoiInfoWindow = false;
    }

    @Override
    public void hideAllBubbles() {
        // Iterates a copy so the list may change while bubbles are hidden.
        for (CMapMarker marker : new ArrayList<>(mMarkers)) {
            if (marker.getBubble() != null) {
                marker.hideBubble();
            }
        }
    }

    @Override
    public void removeMarker(CMapMarker marker) {
        if (marker != null) {
            if (marker.getBubble() != null) {
                marker.getBubble().remove();
            }
            marker.remove();
        }
    }

    @Override
    public void clearMarker() {
        // Walks a copy because removing a marker may drop it from mMarkers; the clear afterwards
        // empties the list either way.
        for (CMapMarker marker : new ArrayList<>(mMarkers)) {
            removeMarker(marker);
        }
        mMarkers.clear();
    }

    @Override
    public void clearRouter() {
        // A router's remove() takes it out of mRouters, so the loop runs over a copy.
        for (BaseRouter router : new ArrayList<>(mRouters)) {
            router.remove();
        }
        mRouters.clear();
    }

    @Override
    public void zoomToSpan(CtripMapLatLng northeast, CtripMapLatLng southwest) {
        zoomToSpanWithPadding(northeast, southwest, null, false);
    }

    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng northeast, CtripMapLatLng southwest, Map<String, Integer> padding, boolean isBd09) {
        // Both corners go through the list version and are handled as two points of a box.
        List<CtripMapLatLng> points = new ArrayList<>();
        points.add(northeast);
        points.add(southwest);
        zoomToSpanWithPadding(points, padding, isBd09);
    }

    /** Centres on the points and takes the largest zoom at which all of them are on screen. */
    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding, boolean isBd09) {
        if (latLngList == null || latLngList.isEmpty()) {
            return;
        }
        // The start values are the opposite extremes, so the first point sets all four edges; null
        // points are skipped.
        double n = -90, s = 90, e = -180, w = 180;
        for (CtripMapLatLng p : latLngList) {
            if (p == null) {
                continue;
            }
            CtripMapLatLng g = toGoogle(p);
            n = Math.max(n, g.getLatitude());
            s = Math.min(s, g.getLatitude());
            e = Math.max(e, g.getLongitude());
            w = Math.min(w, g.getLongitude());
        }
        // If the view has no laid-out size, the zoom stays as it was and only the centre moves to
        // the box's midpoint.
        CtripMapLatLng center = new CtripMapLatLng(GeoType.GCJ02, (n + s) / 2, (e + w) / 2);
        double zoom = mZoom;
        int left = pad(padding, "left"), top = pad(padding, "top"), right = pad(padding, "right"), bottom = pad(padding, "bottom");
        int width = getWidth() - left - right, height = getHeight() - top - bottom;
        if (width > 0 && height > 0) {
            // Tries zooms from 21 down in half steps and keeps the first one at which the box fits
            // the unpadded area; if none fits down to 3.5, the loop ends at 3. Example: a box 1
            // degree wide in a 1000 px wide area spans 1/360 * 256 * 2^10 = 728 px at zoom 10 but
            // 1030 px at 10.5, so 10 is chosen if the height also fits.
            for (zoom = 21; zoom > 3; zoom -= 0.5) {
                double sc = 256 * Math.pow(2, zoom);
                if (Math.abs(x(e, sc) - x(w, sc)) <= width && Math.abs(y(s, sc) - y(n, sc)) <= height) {
                    break;
                }
            }
            // Padding shifts the centre by half the difference of opposite paddings so the box
            // sits in the middle of the unpadded area. With left 0 and right 200 the centre moves
            // 100 px east, which places the box 100 px left of the view centre. The pixel position
            // is then turned back into latitude and longitude with the inverse Mercator formula.
            if (padding != null) {
                double sc = 256 * Math.pow(2, zoom);
                double cx = (x(e, sc) + x(w, sc)) / 2 + (right - left) / 2.0;
                double cy = (y(n, sc) + y(s, sc)) / 2 + (bottom - top) / 2.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * cy / sc)));
                center = new CtripMapLatLng(GeoType.GCJ02, lat, cx / sc * 360 - 180);
            }
        }
        moveTo(center, zoom);
    }

    @Override
    public void setMapCenter(CtripMapLatLng latLng) {
        // A null point does nothing here, not even a listener call; setMapCenterWithZoomLevel
        // instead passes null on to moveTo, which keeps the centre but applies the zoom.
        if (latLng != null) {
            moveTo(latLng, mZoom);
        }
    }

    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng latLng, double zoomLevel, boolean isBd09) {
        moveTo(latLng, zoomLevel);
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel) {
        searchRoute(routerModel, null);
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel, CMapRouterCallback<BaseRouter> callback) {
        // A route is registered only when drawn; buildRouter alone adds nothing to mRouters.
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
        return new BaseRouter(routerModel, callback) {
            @Override
            public void draw() {
                // No path search happens: a found route is just its two converted end points, and
                // only then is it added to mRouters. The callback hears the outcome either way,
                // including false when an end is missing.
                boolean found = mRouterModel.mStartLatLng != null && mRouterModel.mEndLatLng != null;
                if (found) {
                    mPoints.clear();
                    mPoints.add(toGoogle(mRouterModel.mStartLatLng));
                    mPoints.add(toGoogle(mRouterModel.mEndLatLng));
                    mRouters.add(this);
                }
                if (mCallback != null) {
                    mCallback.onMapRouterCallback(found, this);
                }
            }

            @Override
            public void remove() {
                mPoints.clear();
                mRouters.remove(this);
            }
        };
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngList, int color, int borderWidth, boolean rounded, boolean drawArrowHead) {
        // Colour, width and style arguments are not kept; only the converted points are stored.
        addLine(latLngList, false);
    }

    @Override
    public void drawPolygon(List<CtripMapLatLng> latLngList, int borderColor, int fillColor, int borderWidth, boolean isBd09) {
        addLine(latLngList, true);
    }

    @Override
    public void drawArcLine(CtripMapLatLng startLatLng, CtripMapLatLng endLatLng, int color, int width, boolean dotted, boolean isBd09) {
        List<CtripMapLatLng> points = new ArrayList<>();
        points.add(startLatLng);
        points.add(endLatLng);
        addLine(points, false);
    }

    private void addLine(List<CtripMapLatLng> latLngList, boolean closed) {
        // Fewer than two points make no line and are dropped silently.
        if (latLngList == null || latLngList.size() < 2) {
            return;
        }
        List<CtripMapLatLng> line = new ArrayList<>();
        for (CtripMapLatLng p : latLngList) {
            line.add(toGoogle(p));
        }
        if (closed) {
            // Closing a polygon repeats the first point, so a triangle is stored as four points.
            line.add(line.get(0));
        }
        mLines.add(line);
    }

    @Override
    public void clearAllPolyLineForProxyView() {
        mLines.clear();
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel routerModel, RouterSearchCallback callback) {
        if (callback == null) {
            return;
        }
        if (routerModel == null || routerModel.mStartLatLng == null || routerModel.mEndLatLng == null) {
            callback.onResult(false, 0, 0);
            return;
        }
        // Gives the straight-line distance in metres; the third value divides it by 40 km/h (11.1
        // m/s), so 10 km gives 900.
        double d = distance(toGoogle(routerModel.mStartLatLng), toGoogle(routerModel.mEndLatLng));
        callback.onResult(true, d, d / (40 / 3.6));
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
        if (listener != null && latLng != null) {
            Point p = toPoint(toGoogle(latLng));
            // Edges count as on screen, so a point on the right border (x equal to the width) is
            // inside.
            listener.onResult(p.x >= 0 && p.y >= 0 && p.x <= getWidth() && p.y <= getHeight());
        }
    }

    @Override
    public void getMapRect(MapRectResultListener listener) {
        if (listener != null) {
            listener.onResult(visibleBounds());
        }
    }

    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        if (listener != null) {
            CMapProperty property = new CMapProperty();
            property.setCenterLatLng(mCenter);
            property.setZoomLevel(mZoom);
            property.setVisibleBound(visibleBounds());
            // The screen radius is the great-circle distance from the centre to the north-east
            // corner of the visible area.
            property.setScreenRadius(distance(mCenter, property.getVisibleBound().northeast));
            listener.onMapPropertiesGet(property);
        }
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> boundsLatlngs) {
        if (boundsLatlngs == null || boundsLatlngs.isEmpty()) {
            return null;
        }
        // Takes a plain average of the converted points, not the centre of their bounding box:
        // (0,0), (0,0) and (3,6) give (1,2), where the box centre would be (1.5,3).
        double lat = 0, lng = 0;
        for (CtripMapLatLng p : boundsLatlngs) {
            CtripMapLatLng g = toGoogle(p);
            lat += g.getLatitude();
            lng += g.getLongitude();
        }
        return new CtripMapLatLng(GeoType.GCJ02, lat / boundsLatlngs.size(), lng / boundsLatlngs.size());
    }

    @Override
    public void convertLatLngToPoint(CtripMapLatLng coordinate, OnMapCoordinateConvertedToPointListener listener) {
        if (listener != null && coordinate != null) {
            Point p = toPoint(toGoogle(coordinate));
            listener.onResult(new ctrip.android.map.model.Point(p.x, p.y));
        }
    }

    @Override
    public void convertPointToLatLng(ctrip.android.map.model.Point point, OnMapPointConvertedToCoordinateListener listener) {
        if (listener != null && point != null) {
            listener.onResult(toLatLng(point.x, point.y));
        }
    }

    @Override
    public void setMapTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    public void isPolygonContainsPoint(List<CtripMapLatLng> polygonCoords, CtripMapLatLng point, OnPolygonContainsPointResult result) {
        if (result == null) {
            return;
        }
        // Polygon corners become view pixels under the current centre and zoom, so the check runs
        // in screen space.
        List<Point> points = new ArrayList<>();
        if (polygonCoords != null) {
            for (CtripMapLatLng p : polygonCoords) {
                points.add(toPoint(toGoogle(p)));
            }
        }
        isPolygonContainsPointV2(points, point, result);
    }

    @Override
    public void isPolygonContainsPointV2(List<Point> polygon, CtripMapLatLng touchPoint, OnPolygonContainsPointResult result) {
        if (result == null) {
            return;
        }
        // Uses even-odd ray casting: j trails i, so each pair is one edge and the last pair closes
        // the ring. An edge toggles the result when it crosses the horizontal line through the
        // point to the point's right. The polygon must be in pixels of the current view state,
        // because the touch point is projected with it. Fewer than three corners, a null list or a
        // null point give false.
        boolean inside = false;
        if (polygon != null && polygon.size() >= 3 && touchPoint != null) {
            Point p = toPoint(toGoogle(touchPoint));
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                Point a = polygon.get(i), b = polygon.get(j);
                if ((a.y > p.y) != (b.y > p.y) && p.x < (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
        }
        result.onResult(inside);
    }

    @Override
    public CtripMapLatLng getCenterFromRegion(List<Point> coordPoints) {
        if (coordPoints == null || coordPoints.isEmpty()) {
            return null;
        }
        // Averages the pixels first and projects the mean back, so the result follows the current
        // centre and zoom.
        double x = 0, y = 0;
        for (Point p : coordPoints) {
            x += p.x;
            y += p.y;
        }
        return toLatLng(x / coordPoints.size(), y / coordPoints.size());
    }

    private CtripMapLatLngBounds visibleBounds() {
        // South-west is the bottom-left pixel and north-east the top-right; before layout the size
        // is 0 and both corners equal the centre.
        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();
        bounds.southwest = toLatLng(0, getHeight());
        bounds.northeast = toLatLng(getWidth(), 0);
        return bounds;
    }

    private static int pad(Map<String, Integer> padding, String key) {
        Integer v = padding == null ? null : padding.get(key);
        return v == null ? 0 : v;
    }

    /** A GCJ-02 copy (WGS-84 outside China) of the point. */
    private static CtripMapLatLng toGoogle(CtripMapLatLng p) {
        // Converting a copy leaves the caller's point unchanged.
        CtripMapLatLng copy = new CtripMapLatLng(p.getCoordinateType(), p.getLatitude(), p.getLongitude());
        copy.convertGCJ02LatLng();
        return copy;
    }

    /**
     * Web Mercator x: longitude -180 maps to 0 and 180 maps to the full scale.
     */
    private static double x(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double y(double lat, double scale) {
        // Latitude is clamped to ±85 degrees because the Mercator y grows without bound toward the
        // poles; the equator maps to half the scale.
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    private Point toPoint(CtripMapLatLng p) {
        // The world is 256 px wide at zoom 0 and doubles per level, and the centre's world pixel
        // is placed at the middle of the view. At zoom 1 (512 px) a point 90 degrees of longitude
        // east of the centre lands 128 px right of the middle.
        double sc = 256 * Math.pow(2, mZoom);
        return new Point((int) Math.round(x(p.getLongitude(), sc) - x(mCenter.getLongitude(), sc) + getWidth() / 2.0),
                (int) Math.round(y(p.getLatitude(), sc) - y(mCenter.getLatitude(), sc) + getHeight() / 2.0));
    }

    private CtripMapLatLng toLatLng(double px, double py) {
        double sc = 256 * Math.pow(2, mZoom);
        double gx = x(mCenter.getLongitude(), sc) + px - getWidth() / 2.0;
        double gy = y(mCenter.getLatitude(), sc) + py - getHeight() / 2.0;
        // Inverse Mercator: a gy of half the scale gives latitude 0.
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * gy / sc)));
        return new CtripMapLatLng(GeoType.GCJ02, lat, gx / sc * 360 - 180);
    }

    private static double distance(CtripMapLatLng a, CtripMapLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Uses the haversine formula on a sphere of radius 6371 km, in metres; one degree of
        // latitude is about 111,195 m.
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
