/*
 * Wraps one marker on a Baidu map view: it renders or reuses a bitmap, adds it as an overlay, tags
 * the overlay with the marker key, and keeps the view's marker set and layer order in step.
 * MarkerBuilder collects the view, model, callbacks and flags, and build or buildV2 creates the
 * instance. add() logs a display metric for the first marker on a view and then hands the chosen
 * bitmap to the overlay step. update re-adds the marker from mParamsModel, optionally after a
 * shrink animation. remove and destory take down the overlay, any shadow bubble and the state
 * flags inherited from CMapMarker.
 */
package ctrip.android.map.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CMapMarkerUnSelectedCallback;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.HotelSmallIconMarkerHolder;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CBaiduMarker extends CMapMarker {

    /**
     * Owning map view; destory sets it to null, and add() and update() return early when it is
     * null.
     */
    private CBaiduMapView mCMapView;
    /**
     * When true, add(boolean) shares one selected and one normal bitmap through
     * HotelSmallIconMarkerHolder instead of rendering one per marker, so every cached marker in
     * the same state shows the same icon.
     */
    private boolean canCacheBitmap;

    /**
     * Private; instances are created only through MarkerBuilder.build.
     */
    private CBaiduMarker(CBaiduMapView mapView, CtripMapMarkerModel markerParamsModel,
                         CMapMarkerCallback<CBaiduMarker> markerCallback,
                         Bundle extraInfo, boolean canCacheBitmap, boolean addWithAnimation, boolean updateWithAnimation) {
        super(markerParamsModel, markerCallback, extraInfo);
        this.mCMapView = mapView;
        this.canCacheBitmap = canCacheBitmap;
        this.addWithAnimation = addWithAnimation;
        this.updateWithAnimation = updateWithAnimation;
    }

    /**
     * Used by MarkerBuilder.buildV2 to also attach the unselected callback.
     */
    private CBaiduMarker(CBaiduMapView mapView, CtripMapMarkerModel markerParamsModel,
                         CMapMarkerCallback<CBaiduMarker> markerCallback, CMapMarkerUnSelectedCallback<CBaiduMarker> unSelectedCallback,
                         Bundle extraInfo, boolean canCacheBitmap, boolean addWithAnimation, boolean updateWithAnimation) {
        this(mapView, markerParamsModel, markerCallback, extraInfo, canCacheBitmap, addWithAnimation, updateWithAnimation);
        mUnSelectedCallback = unSelectedCallback;
    }

    public Marker getMarker() {
        return mMarker;
    }

    /**
     * Returns false only when there is no map view. The first-add flag is cleared on every call,
     * so only the very first add on a view can log the metric, and only if that marker has a
     * coordinate.
     */
    public boolean add() {
        if (mCMapView == null) {
            return false;
        }
        if (mCMapView.isFirstAddMarker() && mParamsModel != null && mParamsModel.mCoordinate != null) {//首个Marker添加的打点
            if (StringUtil.isEmpty(mCMapView.getBizType())) {
                // A missing bizType only shows a toast in the test environment and is otherwise
                // silent; no metric is logged.
                if (Env.isTestEnv()) {
                    Toast.makeText(mCMapView.getContext(), "bizType is empty", Toast.LENGTH_SHORT).show();
                }
            } else {
                Map<String, Object> tags = new HashMap<>();
                tags.put("bizType", mCMapView.getBizType());
                // Note the argument order: CTCoordinate2D is given longitude first, then latitude.
                tags.put("type", CTLocationUtil.isMainlandLocation(new CTCoordinate2D(mParamsModel.mCoordinate.getLongitude(), mParamsModel.mCoordinate.getLatitude())) ? "mainland" : "overseas");
                tags.put("mapprovider", "BaiduMap");
                tags.put("app", mParamsModel.isAppTypeIBU ? "trip" : "ctrip");
                LogUtil.logMetric("o_map_show", 1, tags);
            }

        }
        mCMapView.setFirstAddMarker(false);
        return add(false);
    }


    /**
     * Example with caching on: the first unselected marker finds no cached normal bitmap, renders
     * one and stores it, and a second unselected marker reuses it without rendering.
     */
    private boolean add(boolean isUpdate) {
        BitmapDescriptor bitmapDescriptor = null;
        if (canCacheBitmap) {
            if (mParamsModel.isSelected) {
                bitmapDescriptor = HotelSmallIconMarkerHolder.getIconBitmapSelected();
                if (bitmapDescriptor == null) {
                    bitmapDescriptor = createBitmapView();
                    HotelSmallIconMarkerHolder.setIconBitmapSelected(bitmapDescriptor);
                }
            } else {
                bitmapDescriptor = HotelSmallIconMarkerHolder.getIconBitmapNormal();
                if (bitmapDescriptor == null) {
                    bitmapDescriptor = createBitmapView();
                    HotelSmallIconMarkerHolder.setIconBitmapNormal(bitmapDescriptor);
                }
            }
        } else {
            bitmapDescriptor = createBitmapView();
        }
        // A null bitmap makes the overlay step return false.
        return add(bitmapDescriptor, isUpdate);
    }

    /**
     * isUpdate is true for re-adds from update, showCustomCallout and doUpdate, which skip
     * registerMarker because the marker is already registered.
     */
    private boolean add(BitmapDescriptor bitmapDescriptor, boolean isUpdate) {
        if (bitmapDescriptor == null) {
            return false;
        }
        // Returns true even though no overlay was created, so a true result does not mean the
        // marker is on the map.
        if (mCMapView == null || mCMapView.getBaiduMap() == null) {

            return true;
        }
        mMarker = addToMap(mCMapView.getBaiduMap(), bitmapDescriptor);
        if (mMarker != null) {
            //为当前Marker添加自定义信息
            Bundle tmpExtraInfo = new Bundle();
            // The shadow marker in showBubbleForCRNMap uses the same "extar_marker_key" string;
            // both spellings must stay identical.
            tmpExtraInfo.putString("extar_marker_key", mMapMarkerKey);
            mMarker.setExtraInfo(tmpExtraInfo);
            setToTop();
            //将marker和对应的地图添加到缓存
            if(!isUpdate) {
                mCMapView.registerMarker(this);
            }
            // Any earlier entry with the same key is removed before this one is added, so
            // mMapMarkerSet holds one entry per key.
            mCMapView.removeMarkerByKey(mMapMarkerKey);
            mCMapView.mMapMarkerSet.add(this);
            // Only when some marker has a non-default layer level are all markers raised in the
            // returned order, so later ones end on top. A selected marker is then raised again so
            // it stays above all of them.
            if(!MapUtil.isMarkersLayerLevelAllDefault(mCMapView.getAllAnnotations())){
                List<CMapMarker> markerList = MapUtil.getOrderedMarkerListByLayerLevel(mCMapView.getAllAnnotations());
                if(markerList!=null && !markerList.isEmpty()) {
                    for (CMapMarker item : markerList) {
                        item.setToTop();
                    }
                }
            }

            if (mParamsModel.isSelected) {
                setToTop();
            }
        }
        return true;
    }

    @Override
    public void showBubble() {
        //调用基类实现
        super.showBubble();
        // The camera adjustment runs in a posted task and checks mCMapView again, because destory
        // may clear it before the task runs.
        if (getBubble() instanceof CBaiduMarker) {

            ((CBaiduMarker) getBubble()).add();
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mCMapView != null) {
                        // Top inset is the bottom edge of the nav bar, and only while it is shown.
                        int navBarHeight = 0;
                        if (mCMapView.getMapNavBarView() != null && mCMapView.getMapNavBarView().isShown()) {
                            navBarHeight = mCMapView.getMapNavBarView().getBottom();
                        }

                        int paddingBottom = 0;
                        if (mCMapView.getSlidingUpPanelLayout() != null && mCMapView.getSlidingUpPanelLayout().isShown()) {
                            // Example: an anchor point of 0.4 on a 2000 px screen gives 800. An
                            // anchor point of exactly 1.0 gives Math.round(0.5f), which is 1.
                            paddingBottom = Math.round(mCMapView.getAnchorPoint() == 1.0f ? 0.5f : mCMapView.getAnchorPoint() * DeviceUtil.getScreenHeight());
                        }
                        LogUtil.d("CMapMarker", "mCMapView.getMapNavBarView().getBottom()=" + navBarHeight + "paddingBottom =" + paddingBottom);
                        moveMapIfNeed(mCMapView.getBaiduMap(), mMarker, navBarHeight, paddingBottom);
                    }
                }
            });

        }
    }


    /**
     * Re-adds the bubble only; there is no camera move, and animated is passed only to the base
     * class.
     */
    @Override
    public void showBubbleV2(boolean animated) {
        //调用基类实现
        super.showBubbleV2(animated);
        if (getBubble() instanceof CBaiduMarker) {

            ((CBaiduMarker) getBubble()).add();
        }
    }


    /**
     * Calls the no-argument base showBubble, then repeats showBubble's camera move unless
     * adjustMapCenter is false.
     */
    @Override
    public void showBubble(final boolean adjustMapCenter) {
        //调用基类实现
        super.showBubble();
        if (getBubble() instanceof CBaiduMarker) {

            ((CBaiduMarker) getBubble()).add();
            if (!adjustMapCenter) {
                return;
            }
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mCMapView != null) {
                        int navBarHeight = 0;
                        if (mCMapView.getMapNavBarView() != null && mCMapView.getMapNavBarView().isShown()) {
                            navBarHeight = mCMapView.getMapNavBarView().getBottom();
                        }

                        int paddingBottom = 0;
                        if (mCMapView.getSlidingUpPanelLayout() != null && mCMapView.getSlidingUpPanelLayout().isShown()) {
                            paddingBottom = Math.round(mCMapView.getAnchorPoint() == 1.0f ? 0.5f : mCMapView.getAnchorPoint() * DeviceUtil.getScreenHeight());
                        }
                        LogUtil.d("CMapMarker", "mCMapView.getMapNavBarView().getBottom()=" + navBarHeight + "paddingBottom =" + paddingBottom);
                        moveMapIfNeed(mCMapView.getBaiduMap(), mMarker, navBarHeight, paddingBottom);
                    }
                }
            });

        }
    }

    /**
     * 把阴影marker作为气泡添加到当前marker上方，用于CRNMap
     */
    public void showBubbleForCRNMap(CMapMarker markerShadow) {
        // Returns silently on a null shadow, a failed bitmap or a missing map, and in these cases
        // no flags change.
        if (markerShadow == null) {
            return;
        }
        BitmapDescriptor bubble = createBitmapView();
        BitmapDescriptor shadow = markerShadow.createBitmapView();
        if (bubble == null || shadow == null) {
            return;
        }
        if (mCMapView == null || mCMapView.getBaiduMap() == null) {
            return;
        }
        final MarkerOptions markerOptions = new MarkerOptions();
        // The yOffset lifts the shadow above this marker by a share of the bubble height. Example:
        // a 100 px bubble gives -58 when selected and -33 otherwise. START_POS and DEST_POS always
        // use the 58% offset.
        markerShadow.mAnchorY = bubble.getBitmap().getHeight();
        markerOptions.icon(shadow).
                position(mParamsModel.mCoordinate.convertBD02LatLng()).
                extraInfo(mExtraInfo).
                yOffset(Math.round(isSelected() ? (-markerShadow.mAnchorY * 0.58f) : (-markerShadow.mAnchorY * 0.33f)));
        if (mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.START_POS || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.DEST_POS) {
            markerOptions.yOffset(Math.round(-markerShadow.mAnchorY * 0.58f));
        }
        final Marker mkr = (Marker) mCMapView.getBaiduMap().addOverlay(markerOptions);
        mkr.setToTop();
        markerShadow.mIsShowing = true;
        // The new overlay is the shadow's own marker, so its remove() later clears it from the
        // map.
        markerShadow.setMapMarker(mkr);
        mCMapMarkerShadow = markerShadow;

        Bundle tmpExtraInfo = new Bundle();
        tmpExtraInfo.putString("extar_marker_key", mCMapMarkerShadow.mMapMarkerKey);
        mCMapMarkerShadow.getMapMarker().setExtraInfo(tmpExtraInfo);
        // markerShadow must be a CBaiduMarker, or this cast throws ClassCastException.
        mCMapView.registerMarker((CBaiduMarker) mCMapMarkerShadow);

        mIsBubbleShowing = true;
    }

    /**
     * Replaces the icon with a bitmap rendered from calloutView and re-adds it as an update, so
     * the key and layer ordering are reapplied; it then reports this marker as selected.
     */
    @Override
    protected void showCustomCallout(View calloutView) {
        if (calloutView == null) {
            return;
        }
        BitmapDescriptor descriptor = createBitmapFromView(calloutView);
        if (descriptor == null) {
            return;
        }
        if (mMarker != null) {
            mMarker.remove();
        }
        add(descriptor, true);

        //展示该marker的所在地图的信息
        mCMapView.updateSelectedMarker(CBaiduMarker.this);
    }

    /**
     * Restores the normal icon by rebuilding it from the current model.
     */
    @Override
    public void hideCustaomCallout() {
        update(mParamsModel);
    }

    /**
     * The argument is only checked for null; the new icon comes from mParamsModel, so callers
     * change that model first, as updateSelectedStatus does.
     */
    public void update(final CtripMapMarkerModel markerModel) {
        if (markerModel == null || mCMapView == null) {
            return;
        }
        if (mMarker == null) {
            doUpdate();
        } else {
            // Without animation, the old overlay is removed at once. A showing shadow bubble is
            // removed and re-added through showBubbleForCRNMap so that it stays above the rebuilt
            // marker.
            if (!updateWithAnimation) {
                mMarker.remove();
                if (mCMapMarkerShadow != null && mIsBubbleShowing) {
                    mCMapMarkerShadow.getMapMarker().remove();
                    showBubbleForCRNMap(mCMapMarkerShadow);//强行把shadow显示出来
                }
                doUpdate();
            } else {
                //选中态直接更新，非选中态先做缩放消失动画再更新
                if (isSelected()) {
                    if (mMarker != null) {
                        mMarker.remove();
                    }
                    mIsMarkerHidden = false;
                    doUpdate();
                } else {
                    // Shrinks from full size to zero over 250 ms with no repeat. The removal and
                    // re-add happen only in onAnimationEnd, so the old marker stays on the map
                    // during the animation, and mIsMarkerHidden is then set to true.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0);
                    scaleAnimation.setDuration(250);
                    scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
                    scaleAnimation.setRepeatCount(0);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationCancel() {

                        }

                        @Override
                        public void onAnimationEnd() {
                            if (mMarker != null) {
                                mMarker.remove();
                            }
                            mIsMarkerHidden = true;
                            doUpdate();
                        }

                        @Override
                        public void onAnimationRepeat() {

                        }
                    });
                    mMarker.setAnimation(scaleAnimation);
                    mMarker.startAnimation();
                }
            }
        }
    }

    /**
     * Re-adds as an update without registering again, then tells the view that this marker is the
     * selected one.
     */
    private void doUpdate() {
        add(true);
        mCMapView.updateSelectedMarker(CBaiduMarker.this);
    }


    /**
     * Also removes the linked shadow marker from the map, not just the info window.
     */
    @Override
    public void hideBubble() {
        //调动基类实现
        super.hideBubble();
        if (mCMapView != null) {
            mCMapView.getBaiduMap().hideInfoWindow();
        }

        //关联的阴影气泡一起移除
        if (mCMapMarkerShadow != null && mCMapMarkerShadow instanceof CBaiduMarker) {
            ((CBaiduMarker) mCMapMarkerShadow).remove();
        }
    }


    /**
     * Hides only the bubble's own info window, and only when the map, the bubble and its window
     * all exist.
     */
    @Override
    public void hideBubbleV2() {
        //调动基类实现
        super.hideBubbleV2();
        if (mCMapView != null && mCMapView.getBaiduMap() != null && getBubble() != null
                && getBubble().mInfoWindow != null) {
            mCMapView.getBaiduMap().hideInfoWindow(getBubble().mInfoWindow);
        }


    }

    /**
     * Does nothing when the marker was never added. The shadow, the flags and the view's selection
     * are cleared only when an overlay exists.
     */
    @Override
    public void remove() {
        //释放marker对应的图标
        if (mMarker != null) {
            mMarker.remove();
            if (mCMapMarkerShadow != null && mCMapMarkerShadow instanceof CBaiduMarker) {
                ((CBaiduMarker) mCMapMarkerShadow).remove();
            }
            mMarker = null;
            mIsAdded = false;
            mIsShowing = false;
            mIsBubbleShowing = false;
            mCMapView.resetSelectedMarker(this);
        }
    }

    /**
     * remove() must run before mCMapView is cleared, because it calls resetSelectedMarker on the
     * view.
     */
    public void destory() {
        remove();
        mIsAdded = false;
        mParamsModel = null;
        mCMapView = null;
    }

    /**
     * Returns null before the marker is added and after it is removed.
     */
    public LatLng getPosition() {
        if (mMarker != null) {
            return mMarker.getPosition();
        }
        return null;
    }

    /**
     * Unset flags default to false. Without setBindedMapView, the built marker's add() returns
     * false.
     */
    public static class MarkerBuilder {

        private CBaiduMapView mBindedView;//marker的父地图容器
        private CMapMarkerCallback<CBaiduMarker> mCallback;
        private CMapMarkerUnSelectedCallback<CBaiduMarker> mUnSelectedCallback;
        private boolean canCacheBitmap;
        private CtripMapMarkerModel mParamsModel;//marker的属性类
        private Bundle mExtraInfo;
        private boolean addWithAnimation;
        private boolean updateWithAnimation;

        public MarkerBuilder setBindedMapView(CBaiduMapView mapView) {
            this.mBindedView = mapView;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CBaiduMarker> callback) {
            this.mCallback = callback;
            return this;
        }

        public MarkerBuilder setUnSelectedCallback(CMapMarkerUnSelectedCallback<CBaiduMarker> callback) {
            this.mUnSelectedCallback = callback;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel markerModel) {
            this.mParamsModel = markerModel;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle extra) {
            this.mExtraInfo = extra;
            return this;
        }

        public MarkerBuilder canCacheBitmap(boolean isCache) {
            this.canCacheBitmap = isCache;
            return this;
        }


        public MarkerBuilder addWithAnimation(boolean addWithAnimation) {
            this.addWithAnimation = addWithAnimation;
            return this;
        }

        public MarkerBuilder updateWithAnimation(boolean updateWithAnimation) {
            this.updateWithAnimation = updateWithAnimation;
            return this;
        }


        /**
         * Builds without the unselected callback, even if one was set.
         */
        public CBaiduMarker build() {
            return new CBaiduMarker(mBindedView, mParamsModel, mCallback, mExtraInfo, canCacheBitmap, addWithAnimation, updateWithAnimation);
        }

        /**
         * Like build, but also passes the unselected callback.
         */
        public CBaiduMarker buildV2() {
            return new CBaiduMarker(mBindedView, mParamsModel, mCallback, mUnSelectedCallback, mExtraInfo, canCacheBitmap, addWithAnimation, updateWithAnimation);
        }

    }


    /**
     * Ignored when the marker is not on the map or its model has been cleared by destory.
     */
    @Override
    public void updateSelectedStatus(boolean isSelected) {
        if (mParamsModel == null || mMarker == null) {
            return;
        }
        mParamsModel.isSelected = isSelected;
        update(mParamsModel);
    }

    /**
     * No-op when no overlay exists.
     */
    @Override
    public void setToTop() {
        if (mMarker != null) {
            mMarker.setToTop();
        }
    }

}
