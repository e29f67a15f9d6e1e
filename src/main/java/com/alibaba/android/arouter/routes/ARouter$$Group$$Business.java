/*
 * Registers the "Business" route group with ARouter by filling the caller's atlas map with one
 * RouteMeta per path, each pointing at an activity class. The router supplies its own map and
 * later resolves path strings against it to find the destination class and the extras that class
 * declares. The class itself holds no state.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.ride.RideTraceActivity;
import com.ctrip.ct.ui.activity.AdvWebviewActivity;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.CorpWebActivity;
import com.ctrip.ct.ui.activity.CustomActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.IMJumpActivity;
import com.ctrip.ct.ui.activity.ImagePickerActivity;
import com.ctrip.ct.ui.activity.LogoutCRNActivity;
import com.ctrip.ct.ui.activity.PushDispatchActivity;
import com.ctrip.ct.ui.activity.SplashActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Business implements IRouteGroup {
    /**
     * Adds fourteen entries with put, so any entry already present under the same key is replaced.
     * Keys keep their mixed case, while the path stored inside each RouteMeta is lower-cased and
     * every group is "business".
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each build call takes the route type, destination class, path, group, parameter map,
        // priority -1 and extra Integer.MIN_VALUE. A null parameter map means the route declares
        // no parameters.
        atlas.put("/Business/AdvWebviewActivity", RouteMeta.build(RouteType.ACTIVITY, AdvWebviewActivity.class, "/business/advwebviewactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/BusinessActivity", RouteMeta.build(RouteType.ACTIVITY, BusinessActivity.class, "/business/businessactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/CarServiceActivity", RouteMeta.build(RouteType.ACTIVITY, CarServiceActivity.class, "/business/carserviceactivity", "business", null, -1, Integer.MIN_VALUE));
        // The parameter map pairs each declared extra name with the integer code the router uses
        // to handle it. Here the two names are navigateBar and url.
        atlas.put("/Business/CorpWebActivity", RouteMeta.build(RouteType.ACTIVITY, CorpWebActivity.class, "/business/corpwebactivity", "business", new HashMap<String, Integer>() {{put("navigateBar", 9); put("url", 8); }}, -1, Integer.MIN_VALUE));
        atlas.put("/Business/CustomActivity", RouteMeta.build(RouteType.ACTIVITY, CustomActivity.class, "/business/customactivity", "business", new HashMap<String, Integer>() {{put("tag", 8); }}, -1, Integer.MIN_VALUE));
        // The two declared extras carry different codes, so the router handles them as different
        // kinds.
        atlas.put("/Business/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/business/homeactivity", "business", new HashMap<String, Integer>() {{put("pushUrl", 8); put("IMIntent", 10); }}, -1, Integer.MIN_VALUE));
        atlas.put("/Business/IMJumpActivity", RouteMeta.build(RouteType.ACTIVITY, IMJumpActivity.class, "/business/imjumpactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/ImagePickerActivity", RouteMeta.build(RouteType.ACTIVITY, ImagePickerActivity.class, "/business/imagepickeractivity", "business", null, -1, Integer.MIN_VALUE));
        // The key and path use LocationActivity while the destination class is
        // HotelLocationActivity. Callers must use this path, not a name derived from the class.
        atlas.put("/Business/LocationActivity", RouteMeta.build(RouteType.ACTIVITY, HotelLocationActivity.class, "/business/locationactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/LogoutCRNActivity", RouteMeta.build(RouteType.ACTIVITY, LogoutCRNActivity.class, "/business/logoutcrnactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/PushDispatchActivity", RouteMeta.build(RouteType.ACTIVITY, PushDispatchActivity.class, "/business/pushdispatchactivity", "business", null, -1, Integer.MIN_VALUE));
        atlas.put("/Business/RideTraceActivity", RouteMeta.build(RouteType.ACTIVITY, RideTraceActivity.class, "/business/ridetraceactivity", "business", new HashMap<String, Integer>() {{put("key_ride_trace", 9); }}, -1, Integer.MIN_VALUE));
        atlas.put("/Business/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/business/splashactivity", "business", null, -1, Integer.MIN_VALUE));
        // WebViewActivity declares a single extra, pageData.
        atlas.put("/Business/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/business/webviewactivity", "business", new HashMap<String, Integer>() {{put("pageData", 9); }}, -1, Integer.MIN_VALUE));
    }
}
