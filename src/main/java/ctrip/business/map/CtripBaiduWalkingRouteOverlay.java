/*
 * Turns a walking route from the Baidu map search SDK, or a plain coordinate list, into polyline
 * options and step coordinates for the inherited overlay manager to draw. It also handles marker
 * and polyline clicks on those overlays. Callers set the route, points, colour and width first,
 * because getOverlayOptions reads those fields when it runs. Every public method first asks
 * ASMUtils.getInterface for a handler keyed by the class string and a per-method index. When a
 * handler is returned, the call and its boxed arguments go to that handler, and its result
 * replaces the method body.
 */
package ctrip.business.map;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.hotfix.patchdispatcher.ASMUtils;

import java.util.ArrayList;
import java.util.List;

public class CtripBaiduWalkingRouteOverlay extends CtripBaiduOverlayManager {
    /**
     * Route whose steps supply the way points and entrance and exit nodes; while it is null, no
     * stepped route lines or step coordinates are produced.
     */
    private WalkingRouteLine mRouteLine = null;
    /**
     * Extra coordinate list, drawn as one separate polyline after the route steps; setPoints
     * stores the caller's list reference as given.
     */
    private List<LatLng> mPoints = null;
    /**
     * Zero counts as unset, so getRouteLineColor substitutes its default; a caller therefore
     * cannot select the colour value 0 through this field.
     */
    private int mRouteLineColor = 0;
    /**
     * Zero counts as unset here as well, and getRouteLineWidth turns it into 12; negative values
     * are passed through unchanged.
     */
    private int mRouteLineWidth = 0;


    /**
     * 构造函数
     *
     * @param baiduMap
     *          百度地图
     */
    public CtripBaiduWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据。
     *
     * @param routeLine
     *          路线数据
     */
    public void setData(WalkingRouteLine routeLine) {
        // The handler is looked up once for the test and again for the call; index 1 identifies
        // this method, and routeLine travels inside an Object array.
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 1) != null) {
            ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 1).accessFunc(1, new Object[]{routeLine}, this);
            return;
        }
        mRouteLine = routeLine;
    }

    /**
     * 设置路线图。
     *
     * @param routeLine
     *          路线点坐标
     */
    public void setPoints(List<LatLng> routeLine) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 2) != null) {
            ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 2).accessFunc(2, new Object[]{routeLine}, this);
            return;
        }
        mPoints = routeLine;
    }

    /**
     * 设置路线颜色
     *
     * @param color
     *          路线颜色
     */
    public void setRouteLineColor(int color) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 3) != null) {
            // The int is boxed because the handler takes its arguments as an Object array.
            ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 3).accessFunc(3, new Object[]{new Integer(color)}, this);
            return;
        }
        mRouteLineColor = color;
    }

    /**
     * 设置路线宽度，如果不设置，默认宽度是12。
     *
     * @param width 路线宽度
     */
    public void setRouteLineWidth(int width) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 4) != null) {
            ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 4).accessFunc(4, new Object[]{new Integer(width)}, this);
            return;
        }
        mRouteLineWidth = width;
    }

    /**
     * 获取路线颜色
     *
     * @return 路线颜色
     */
    public int getRouteLineColor() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 5) != null) {
            return (Integer) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 5).accessFunc(5, new Object[0], this);
        }
        // A colour that was never set, or was set to 0, yields the ARGB default 0xFF69D200; any
        // other value is returned as stored.
        return mRouteLineColor == 0 ? 0xFF69D200 : mRouteLineColor;
    }

    /**
     * 获取路线宽度
     *
     * @return 路线宽度
     */
    public int getRouteLineWidth() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 6) != null) {
            return (Integer) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 6).accessFunc(6, new Object[0], this);
        }
        // For example, width 0 returns 12 and width 8 returns 8.
        return mRouteLineWidth == 0 ? 12 : mRouteLineWidth;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 7) != null) {
            return (List<OverlayOptions>) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 7).accessFunc(7, new Object[0], this);
        }
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
        LatLng lastEndPoints = null;
        List<LatLng> endPoints = null;
        // A null or empty step list adds no route polylines, so the result then holds at most the
        // mPoints line.
        if (mRouteLine != null && mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) {

            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                // 经过的路径
                try {
                    // Any Throwable from getWayPoints is treated as a step with no points. Such a
                    // step is skipped and leaves lastEndPoints unchanged, so the next good step
                    // links back to the last good one.
                    endPoints = step.getWayPoints();
                } catch (Throwable e) {
                    e.printStackTrace();
                    endPoints = null;
                }
                List<LatLng> points = endPoints;
                if (points != null && !points.isEmpty()) {
                    List<LatLng> tmp = new ArrayList<LatLng>();
                    // Prepending the previous step's last point makes consecutive polylines share
                    // a vertex. For example, step A ending at P followed by step B with [Q, R]
                    // draws B as [P, Q, R].
                    if (lastEndPoints != null) {
                        tmp.add(lastEndPoints);
                    }
                    // 两点间直线:解决分段之间的连续性
                    tmp.addAll(points);
                    // dotted, isShowDirection and createDirectionTexture are not declared in this
                    // class; direction mode forces a dotted line even when dotted is false.
                    PolylineOptions tmpOptions = new PolylineOptions().points(tmp).width(getRouteLineWidth()).color(getRouteLineColor()).
                            dottedLine(dotted || isShowDirection()).zIndex(0);
                    // 是否是方向线
                    if (isShowDirection()) {
                        // In direction mode the width is fixed at 20, overriding
                        // getRouteLineWidth, and the direction texture replaces the plain colour
                        // fill.
                        tmpOptions.width(20).customTexture(createDirectionTexture());
                        overlayOptionses.add(tmpOptions);
                    } else {
                        overlayOptionses.add(tmpOptions);
                    }

                    // Saves this step's final point so the next non-empty step can start from it.
                    lastEndPoints = points.get(points.size() - 1);
                }
            }
        }
        if (mPoints != null && !mPoints.isEmpty()) {
            // This line uses only the dotted flag, ignores direction mode, and is not joined to
            // the route step lines.
            PolylineOptions tmpOptions = new PolylineOptions().points(mPoints).width(getRouteLineWidth()).color(getRouteLineColor()).
                    dottedLine(dotted).zIndex(0);
            overlayOptionses.add(tmpOptions);
        }

        // The result is never null; with no route and no points it is an empty list.
        return overlayOptionses;
    }

    /**
     * 获取各路段起点及最后一段终点的坐标
     *
     * @return 点坐标列表
     */
    @Override
    public List<LatLng> getOverlayStepsLatLng() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 8) != null) {
            return (List<LatLng>) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 8).accessFunc(8, new Object[0], this);
        }
        // This local list shadows the mPoints field, so the field is untouched and the caller gets
        // a fresh list.
        List<LatLng> mPoints = new ArrayList<LatLng>();

        if (mRouteLine != null && mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                // 起点，终点
                if (step.getEntrance() != null) {
                    // Adds the entrance of each step that has one, in step order.
                    mPoints.add(step.getEntrance().getLocation());
                }

                // indexOf is compared with the last position to find the final step. Its exit is
                // added only when both its exit and entrance exist. For example, three steps with
                // entrances E1 to E3 and exit X3 give [E1, E2, E3, X3].
                if (mRouteLine.getAllStep().indexOf(step) == mRouteLine.getAllStep().size() -1) {
                    if (step.getExit() != null && step.getEntrance() != null) {
                        mPoints.add(step.getExit().getLocation());
                    }
                }

            }
        }

        return mPoints;
    }

    /**
     * 获取起点标记
     *
     * @return 起点标记
     */
    public BitmapDescriptor getStartMarker() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 9) != null) {
            return (BitmapDescriptor) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 9).accessFunc(9, new Object[0], this);
        }
        // With no handler there is no start marker, and null is returned.
        return null;
    }

    /**
     * 获取线路颜色
     *
     * @return 颜色
     */
    public int getLineColor() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 10) != null) {
            return (Integer) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 10).accessFunc(10, new Object[0], this);
        }
        // Delegates so that the zero-means-default rule of getRouteLineColor also applies here.
        return getRouteLineColor();
    }

    /**
     * 获取线路宽度
     *
     * @return 宽度
     */
    public int getLineWidth() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 11) != null) {
            return (Integer) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 11).accessFunc(11, new Object[0], this);
        }
        // Delegates so that the default width of 12 also applies here.
        return getRouteLineWidth();
    }

    /**
     * 获取终点标记
     *
     * @return 终点标记
     */
    public BitmapDescriptor getTerminalMarker() {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 12) != null) {
            return (BitmapDescriptor) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 12).accessFunc(12, new Object[0], this);
        }
        // With no handler there is no terminal marker, and null is returned.
        return null;
    }

    /**
     * 覆写此方法以改变默认点击行为。
     *
     * @param i
     *          第几个路线线段
     * @return true 表示拦截此次覆盖物点击事件<br>
     *          false 表示继续分发此次覆盖物点击事件
     */
    public boolean onRouteNodeClick(int i) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 13) != null) {
            return (Boolean) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 13).accessFunc(13, new Object[]{new Integer(i)}, this);
        }
        // i indexes the route's step list; the body only logs and then returns false, so dispatch
        // continues.
        if (mRouteLine.getAllStep() != null
                && mRouteLine.getAllStep().get(i) != null) {
            Log.i("baidumapsdk", "WalkingRouteOverlay onRouteNodeClick");
        }
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 14) != null) {
            return (Boolean) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 14).accessFunc(14, new Object[]{marker}, this);
        }
        // Scans the inherited overlays collection for the clicked marker; only a marker that is
        // present there triggers node handling.
        for (Overlay mMarker : overlays) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    // The step index comes from the "index" key of the marker's extra Bundle;
                    // markers without extra info are ignored, and the node handler's return value
                    // is discarded.
                    onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        // Returns true in every case, so every marker click counts as consumed whatever
        // onRouteNodeClick returns.
        return true;
    }

    /**
     * 覆写此方法以改变默认点击行为。
     *
     * @param polyline
     *          被点击的折线
     * @return true 表示拦截此次覆盖物点击事件<br>
     *          false 表示继续分发此次覆盖物点击事件
     */
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        if (ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 15) != null) {
            return (Boolean) ASMUtils.getInterface("191871c1563a51b9860a7022f71218be", 15).accessFunc(15, new Object[]{polyline}, this);
        }
        // Passes the polyline to the inherited listener when one is set, then returns false so
        // other handlers still see the click.
        if (this.polylineClickListener != null) {
            this.polylineClickListener.onPolylineClick(polyline);
        }
        return false;
    }
}
