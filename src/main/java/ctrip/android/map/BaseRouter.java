package ctrip.android.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on a map view, built from a route model: draw() finds its line and puts it on the map,
 * then tells the callback; remove() takes it off again.
 */
public abstract class BaseRouter {
    protected final CtripMapRouterModel mRouterModel;
    protected final CMapRouterCallback<BaseRouter> mCallback;
    protected final List<CtripMapLatLng> mPoints = new ArrayList<>();

    protected BaseRouter(CtripMapRouterModel routerModel, CMapRouterCallback<BaseRouter> callback) {
        mRouterModel = routerModel;
        mCallback = callback;
    }

    /** The points of the drawn line, empty before draw() or when no route was found. */
    public List<CtripMapLatLng> getPoints() {
        return mPoints;
    }

    public abstract void draw();

    public abstract void remove();
}
