// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {
    private final List<WalkingStep> steps = new ArrayList<>();

    public WalkingRouteLine(List<WalkingStep> steps) {
        this.steps.addAll(steps);
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;
        private final RouteNode entrance;
        private final RouteNode exit;

        public WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
            this.entrance = wayPoints.isEmpty() ? null : new RouteNode(wayPoints.get(0));
            this.exit = wayPoints.isEmpty() ? null : new RouteNode(wayPoints.get(wayPoints.size() - 1));
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }
    }
}
