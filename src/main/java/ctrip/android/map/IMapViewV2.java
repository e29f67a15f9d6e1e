/*
 * Lets callers drive a map without knowing which engine draws it. It covers lifecycle calls
 * forwarded from the host screen, the bars and the card panel, camera moves, marker lookup and
 * removal, routes and drawn shapes, and queries. Queries answer through listener interfaces
 * instead of return values; CBaiduMapView calls each listener before returning. Routes go from a
 * CtripMapRouterModel into buildRouter, which yields a T, or into searchRoute, which also draws it
 * and reports through CMapRouterCallback.
 */
package ctrip.android.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;

/**
 * What a map view offers, whatever engine draws it (Baidu or Google); T is the engine's route type.
 * Padding maps take the keys left, right, top and bottom in pixels; isBd09 tells that the points
 * given are BD-09 already.
 */
public interface IMapViewV2<T extends BaseRouter> {
    /**
     * Forwarded to the engine's own map view; CBaiduMapView's onDestroy also removes its markers
     * and routes before destroying it.
     */
    void onResume();

    void onPause();

    void onDestroy();

    void setNavBarVisibility(boolean visible);

    void setToolBarVisibility(boolean visible);

    CtripMapNavBarView getMapNavBarView();

    CtripMapToolBarView getMapToolBarView();

    void setPanelHeadText(String text);

    void setPanelHeadVisibility(boolean visible);

    /**
     * Takes no height value; CBaiduMapView only puts the panel into its EXPANDED state.
     */
    void setExpandedHeight();

    void setCompassEnable(boolean enable);

    void setZoomLevel(double zoom);

    void setMaxAndMinZoomLevel(int maxZoomLevel, int minZoomLevel);

    void enableMapScaleControl(boolean enable);

    void enableRotate(boolean enable);

    float getAnchorPoint();

    SlidingUpPanelLayout getSlidingUpPanelLayout();

    void setPanelContentView(View contentView);

    void setPanelScrollableView(View scrollableView);

    void setPanelHeight(int panelHeight);

    void setPanelAnchorPoint(float anchorPoint);

    void setPanelState(SlidingUpPanelLayout.PanelState panelState);

    void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener);

    void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener);

    void animateToRegion(List<CtripMapLatLng> latLngList);

    /**
     * Padding keys that are absent count as 0 in CBaiduMapView, and a null map fits the points to
     * the whole view.
     */
    void animateToRegionWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding);

    List<CMapMarker> getAllAnnotations();

    CMapMarker findMarkerByKey(String markerKey);

    /**
     * In CBaiduMapView this matches the marker model's identify field, not the marker key, despite
     * the parameter name.
     */
    CMapMarker findMarkerByIdentify(String markerKey);

    void animateToCoordinate(CtripMapLatLng latLng);

    /**
     * In CBaiduMapView this jumps to the point at once, while animateToCoordinate and setMapCenter
     * animate there.
     */
    void moveToPosition(CtripMapLatLng latLng, boolean isBd09);

    void disableInfoWindow();

    void hideAllBubbles();

    void removeMarker(CMapMarker marker);

    void clearMarker();

    void clearRouter();

    void zoomToSpan(CtripMapLatLng northeast, CtripMapLatLng southwest);

    void zoomToSpanWithPadding(CtripMapLatLng northeast, CtripMapLatLng southwest, Map<String, Integer> padding, boolean isBd09);

    void zoomToSpanWithPadding(List<CtripMapLatLng> latLngList, Map<String, Integer> padding, boolean isBd09);

    void setMapCenter(CtripMapLatLng latLng);

    void setMapCenterWithZoomLevel(CtripMapLatLng latLng, double zoomLevel, boolean isBd09);

    void searchRoute(CtripMapRouterModel routerModel);

    void searchRoute(CtripMapRouterModel routerModel, CMapRouterCallback<T> callback);

    /**
     * Only builds the route; searchRoute builds it and then draws it, and only a drawn route is
     * registered for clearRouter.
     */
    T buildRouter(CtripMapRouterModel routerModel, Bundle extraInfo, CMapRouterCallback<T> callback);

    void drawPolyline(List<CtripMapLatLng> latLngList, int color, int borderWidth, boolean rounded, boolean drawArrowHead);

    void drawPolygon(List<CtripMapLatLng> latLngList, int borderColor, int fillColor, int borderWidth, boolean isBd09);

    void drawArcLine(CtripMapLatLng startLatLng, CtripMapLatLng endLatLng, int color, int width, boolean dotted, boolean isBd09);

    /**
     * Removes the shapes made by drawPolyline, drawPolygon and drawArcLine; routes stay until
     * clearRouter.
     */
    void clearAllPolyLineForProxyView();

    /**
     * The callback gets metres and seconds; CBaiduMapView uses the straight distance between the
     * two ends and a fixed speed.
     */
    void calculatePathInfo(CtripMapRouterModel ctripMapRouterModel, RouterSearchCallback routerSearchCallback);

    void enableMapCustomStyle(boolean enable);

    boolean isMapCustomStyleEnable();

    void isPointInScreen(CtripMapLatLng latLng, OnPointInScreenResultListener pointListener);

    void getMapRect(MapRectResultListener mapRectResultListener);

    void getMapProperties(OnMapPropertiesGetListener propertiesListener);

    /**
     * CBaiduMapView returns the middle of the points' bounding box, while getCenterFromRegion
     * averages screen points.
     */
    CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> boundsLatlngs);

    void convertLatLngToPoint(CtripMapLatLng coordinate, OnMapCoordinateConvertedToPointListener pointListener);

    void convertPointToLatLng(ctrip.android.map.model.Point point, OnMapPointConvertedToCoordinateListener latLngListener);

    void setMapTouchable(boolean touchable);

    void isPolygonContainsPoint(List<CtripMapLatLng> polygonCoords, CtripMapLatLng point, OnPolygonContainsPointResult polygonContainsPointResult);

    /**
     * The polygon is given as screen pixels that are already projected, and only the touch point
     * is projected here.
     */
    void isPolygonContainsPointV2(List<Point> polygonPoints, CtripMapLatLng touchPoint, OnPolygonContainsPointResult polygonContainsTouchPointResult);

    CtripMapLatLng getCenterFromRegion(List<Point> coordPoints);
}
