/*
 * Builds a chooser dialog of the installed navigation apps. When the user picks one, it sends an
 * ACTION_VIEW intent restricted to that app's package, carrying a route URI from buildUri. Oversea
 * trips offer only the Google package; other trips offer four packages in a fixed order, filtered
 * by whether each is installed. buildUri converts both end points from the model's coordinate type
 * into the system each URI scheme expects before formatting them.
 */
package com.ctrip.ct.map.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ctrip.ct.R;
import com.ctrip.ct.map.crnmap.model.MapNavigationModel;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.CtripLatLng;
import ctrip.geo.convert.GeoType;

/**
 * Hands a trip to a navigation app: a dialog lists the installed ones (AMap, Baidu, Tencent and
 * Google for trips in China, Google for oversea trips) and the chosen app opens with the route.
 */
public class MapNavigationUtil {
    private static final String PKG_AMAP = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";
    private static final String PKG_TENCENT = "com.tencent.map";
    private static final String PKG_GOOGLE = "com.google.android.apps.maps";

    /**
     * Used for strings, the package manager and starting the app; FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start it.
     */
    private final Context context;

    public interface OnNavigationAppChosenListener {
        void onNavigationAppChosen(String packageName);
    }

    private MapNavigationUtil(Context context) {
        this.context = context;
    }

    /**
     * Not a shared instance: each call wraps the given context in a new object.
     */
    public static MapNavigationUtil getInstance(Context context) {
        return new MapNavigationUtil(context);
    }

    /**
     * model must be non-null, since its businessType is read first.
     */
    public AlertDialog popMapNavigationDialogV2(final MapNavigationModel model, final OnNavigationAppChosenListener listener) {
        final List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Each row pairs a package name with its label, and the order of the rows is the order
        // shown in the dialog.
        String[][] apps = model.businessType == MapNavigationModel.BusinessType.OVERSEA_TYPE
                ? new String[][]{{PKG_GOOGLE, context.getString(R.string.map_navigation_google)}}
                : new String[][]{{PKG_AMAP, context.getString(R.string.map_navigation_amap)}, {PKG_BAIDU, context.getString(R.string.map_navigation_baidu)},
                {PKG_TENCENT, context.getString(R.string.map_navigation_tencent)}, {PKG_GOOGLE, context.getString(R.string.map_navigation_google)}};
        for (String[] app : apps) {
            if (isInstalled(app[0])) {
                packages.add(app[0]);
                names.add(app[1]);
            }
        }
        // When none is installed, a toast is shown and null is returned, so callers must handle a
        // null dialog.
        if (packages.isEmpty()) {
            CommonUtil.showToast(context.getString(R.string.map_navigation_no_app));
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.map_navigation_title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and packages was filled in step with names, so the
                        // same index gives the chosen package.
                        String pkg = packages.get(which);
                        Intent intent = new Intent(Intent.ACTION_VIEW, buildUri(pkg, model));
                        intent.setPackage(pkg);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onNavigationAppChosen(pkg);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * read as false.
     */
    private boolean isInstalled(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The route URI of each app, with the points in the system that app reads. */
    static Uri buildUri(String pkg, MapNavigationModel m) {
        // GPS maps to WGS84 and BD09 to BD09; any other type, null included, is treated as GCJ02.
        GeoType given = m.coordinateType == CtripLatLng.CTLatLngType.GPS ? GeoType.WGS84
                : m.coordinateType == CtripLatLng.CTLatLngType.BD09 ? GeoType.BD09 : GeoType.GCJ02;
        CtripMapLatLng from = new CtripMapLatLng(given, m.fromLatitude, m.fromLongitude);
        CtripMapLatLng to = new CtripMapLatLng(given, m.toLatitude, m.toLongitude);
        // Names are URI-encoded, and a null name becomes empty, so the parameter is still present.
        String toName = Uri.encode(m.toWhere == null ? "" : m.toWhere);
        String fromName = Uri.encode(m.fromWhere == null ? "" : m.fromWhere);
        switch (pkg) {
            case PKG_AMAP:
                // The AMap and Tencent URIs are given GCJ-02 points, so both ends are converted to
                // that system first.
                from.convertGCJ02LatLng();
                to.convertGCJ02LatLng();
                return Uri.parse("amapuri://route/plan/?slat=" + from.getLatitude() + "&slon=" + from.getLongitude() + "&sname=" + fromName
                        + "&dlat=" + to.getLatitude() + "&dlon=" + to.getLongitude() + "&dname=" + toName + "&dev=0&t=0");
            case PKG_BAIDU:
                from.convertBD02LatLng();
                to.convertBD02LatLng();
                // Baidu takes name:...|latlng:lat,lng for each end, and coord_type=bd09ll states
                // the system of the converted points.
                return Uri.parse("baidumap://map/direction?origin=name:" + fromName + "|latlng:" + from.getLatitude() + "," + from.getLongitude()
                        + "&destination=name:" + toName + "|latlng:" + to.getLatitude() + "," + to.getLongitude() + "&coord_type=bd09ll&mode=driving");
            case PKG_TENCENT:
                from.convertGCJ02LatLng();
                to.convertGCJ02LatLng();
                return Uri.parse("qqmap://map/routeplan?type=drive&from=" + fromName + "&fromcoord=" + from.getLatitude() + "," + from.getLongitude()
                        + "&to=" + toName + "&tocoord=" + to.getLatitude() + "," + to.getLongitude());
            default:
                // Google gets only the destination; WGS84 points are kept as given, and any other
                // system is converted to GCJ02.
                if (given != GeoType.WGS84) {
                    to.convertGCJ02LatLng();
                }
                return Uri.parse("google.navigation:q=" + to.getLatitude() + "," + to.getLongitude());
        }
    }
}
