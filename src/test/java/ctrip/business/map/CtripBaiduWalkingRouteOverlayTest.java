/*
 * Draws a two-step walking route with CtripBaiduWalkingRouteOverlay on a BaiduMap, then checks the
 * polylines it adds and that removeFromMap clears them again. Step one runs a→b and step two runs
 * c→d.
 */
package ctrip.business.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class CtripBaiduWalkingRouteOverlayTest {
    /**
     * Four points 0.1 degree apart, in order along the route.
     */
    private final LatLng a = new LatLng(31.0, 121.0);
    private final LatLng b = new LatLng(31.1, 121.1);
    private final LatLng c = new LatLng(31.2, 121.2);
    private final LatLng d = new LatLng(31.3, 121.3);

    @Test
    public void walkingRouteIsDrawnAsJoinedStepsAndTakenOffAgain() {
        BaiduMap map = new BaiduMap();
        CtripBaiduWalkingRouteOverlay overlay = new CtripBaiduWalkingRouteOverlay(map);
        overlay.setData(new WalkingRouteLine(Arrays.asList(
                new WalkingRouteLine.WalkingStep(Arrays.asList(a, b)),
                new WalkingRouteLine.WalkingStep(Arrays.asList(c, d)))));

        overlay.addToMap();

        List<Overlay> lines = map.getOverlays();
        assertEquals(2, lines.size());
        assertEquals(Arrays.asList(a, b), ((Polyline) lines.get(0)).getPoints());
        // The second step starts from the first step's end, so the route has no gap.
        assertEquals(Arrays.asList(b, c, d), ((Polyline) lines.get(1)).getPoints());
        // 0xFF69D200 is an opaque ARGB colour. Width and colour are checked only on the first
        // line.
        assertEquals(0xFF69D200, ((Polyline) lines.get(0)).getColor());
        assertEquals(12, ((Polyline) lines.get(0)).getWidth());
        // One point per step start (a, c) plus the last step's end (d).
        assertEquals(Arrays.asList(a, c, d), overlay.getOverlayStepsLatLng());

        overlay.removeFromMap();
        assertTrue(map.getOverlays().isEmpty());
    }
}
