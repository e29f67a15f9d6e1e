/*
 * A marker bound to a Google map view, made only through MarkerBuilder. add hands the marker to
 * the view's addMarker and sets the added and showing flags. remove calls dropMarker and clears
 * those flags along with the bubble flag. setToTop drops an added marker and adds it again.
 */
package ctrip.android.map.google;

import android.os.Bundle;

import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CtripMapMarkerModel;

/**
 * A marker on the Google map view; the view keeps it in its marker list while it is shown.
 */
public class CGoogleMarker extends CMapMarker {
    private CGoogleMapView mMapView;

    /**
     * The builder passes on whatever was set, so the view, model, callback or extra info may be
     * null here.
     */
    private CGoogleMarker(CGoogleMapView mapView, CtripMapMarkerModel model, CMapMarkerCallback<CGoogleMarker> callback, Bundle extraInfo) {
        super(model, callback, extraInfo);
        mMapView = mapView;
    }

    public boolean add() {
        // Without a view, model or coordinate, add returns false and leaves the flags unchanged.
        // The coordinate is passed on as it is, with no conversion here.
        if (mMapView == null || mParamsModel == null || mParamsModel.mCoordinate == null) {
            return false;
        }
        mMapView.addMarker(this);
        mIsAdded = true;
        mIsShowing = true;
        return true;
    }

    @Override
    public void showBubble() {
        super.showBubble();
        // Only a bubble that is itself a CGoogleMarker gets added here; other bubble types get no
        // add call.
        if (getBubble() instanceof CGoogleMarker) {
            ((CGoogleMarker) getBubble()).add();
        }
    }

    @Override
    public void remove() {
        if (mMapView != null) {
            mMapView.dropMarker(this);
        }
        // The flags are cleared even when there is no view to drop the marker from.
        mIsAdded = false;
        mIsShowing = false;
        mIsBubbleShowing = false;
    }

    @Override
    public void updateSelectedStatus(boolean isSelected) {
        // Only the model's flag changes; nothing here asks the view to redraw.
        if (mParamsModel != null) {
            mParamsModel.isSelected = isSelected;
        }
    }

    @Override
    public void setToTop() {
        // A marker that was never added, or was removed, is left alone. Otherwise it goes through
        // dropMarker and then addMarker again.
        if (mMapView != null && mIsAdded) {
            mMapView.dropMarker(this);
            mMapView.addMarker(this);
        }
    }

    public static class MarkerBuilder {
        private CGoogleMapView mBindedView;
        private CMapMarkerCallback<CGoogleMarker> mCallback;
        private CtripMapMarkerModel mParamsModel;
        private Bundle mExtraInfo;

        public MarkerBuilder setBindedMapView(CGoogleMapView mapView) {
            mBindedView = mapView;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CGoogleMarker> callback) {
            mCallback = callback;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel model) {
            mParamsModel = model;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle extra) {
            mExtraInfo = extra;
            return this;
        }

        public CGoogleMarker build() {
            return new CGoogleMarker(mBindedView, mParamsModel, mCallback, mExtraInfo);
        }
    }
}
