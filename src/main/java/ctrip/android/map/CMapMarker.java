/*
 * Holds the engine-independent state of a map marker: its model, extra-info bundle, click and
 * unselect callbacks, a random key, added, showing and hidden flags, and an optional bubble
 * marker. Subclasses call addToMap to place a Baidu overlay with the image from createBitmapView.
 * They call moveMapIfNeed to pan the map when the marker falls outside the visible area.
 * createBitmapView picks one of three images: a title card for CARD markers, the drawable resource
 * when one is set, or a coloured dot. Removal, selection and z-order are left to the subclasses.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.UUID;

import ctrip.foundation.FoundationContextHolder;

/**
 * A marker on a map view, engine-independent part: its model, key, callbacks, state flags, its
 * bubble (a second marker shown over it), and the image it is drawn with. The engine subclasses
 * put it on their map.
 */
public abstract class CMapMarker {
    /**
     * addToMap returns the overlay without storing it, so a subclass keeps it here, directly or
     * through setMapMarker.
     */
    protected Marker mMarker;
    protected CMapMarker mCMapMarkerShadow;
    protected CtripMapMarkerModel mParamsModel;
    protected Bundle mExtraInfo;
    @SuppressWarnings("rawtypes")
    protected CMapMarkerCallback mCallback;
    @SuppressWarnings("rawtypes")
    protected CMapMarkerUnSelectedCallback mUnSelectedCallback;
    protected boolean mIsAdded;
    protected boolean mIsBubbleShowing;
    protected boolean mIsMarkerHidden;
    protected boolean addWithAnimation;
    protected boolean updateWithAnimation;
    /**
     * A new random UUID for each instance, fixed for that marker's lifetime.
     */
    public final String mMapMarkerKey = UUID.randomUUID().toString();
    public boolean mIsShowing;
    public boolean isBubble;
    public int mAnchorY;
    public InfoWindow mInfoWindow;
    /**
     * The bubble is a separate marker; hideBubble takes it off the map but keeps this reference.
     */
    private CMapMarker mBubble;

    @SuppressWarnings("rawtypes")
    protected CMapMarker(CtripMapMarkerModel paramsModel, CMapMarkerCallback callback, Bundle extraInfo) {
        mParamsModel = paramsModel;
        mCallback = callback;
        mExtraInfo = extraInfo;
    }

    public Marker getMapMarker() {
        return mMarker;
    }

    public void setMapMarker(Marker marker) {
        mMarker = marker;
    }

    public CMapMarker getBubble() {
        return mBubble;
    }

    public void setBubble(CMapMarker bubble) {
        mBubble = bubble;
    }

    public CtripMapMarkerModel getParamsModel() {
        return mParamsModel;
    }

    public boolean isSelected() {
        // A missing model counts as not selected and, in getLayerLevel, as level 0.
        return mParamsModel != null && mParamsModel.isSelected;
    }

    public int getLayerLevel() {
        return mParamsModel == null ? 0 : mParamsModel.layerLevel;
    }

    /** A tap on the marker: its callback hears of it. */
    @SuppressWarnings("unchecked")
    public void performClick() {
        if (mCallback != null) {
            // Unchecked because the callback is raw-typed; it receives this marker.
            mCallback.onMarkerClick(this);
        }
    }

    protected Marker addToMap(BaiduMap map, BitmapDescriptor icon) {
        // Returns null and leaves the flags unchanged when the map, the model or its coordinate is
        // missing.
        if (map == null || mParamsModel == null || mParamsModel.mCoordinate == null) {
            return null;
        }
        // The model's coordinate is converted to Baidu's coordinate system, because the overlay is
        // placed on a BaiduMap.
        MarkerOptions options = new MarkerOptions().icon(icon)
                .position(mParamsModel.mCoordinate.convertBD02LatLng()).extraInfo(mExtraInfo);
        Marker marker = (Marker) map.addOverlay(options);
        mIsAdded = true;
        mIsShowing = true;
        return marker;
    }

    /**
     * Moves the map to the marker when it is outside the screen part left free by the nav bar at
     * the top and the panel at the bottom.
     */
    protected void moveMapIfNeed(BaiduMap map, Marker marker, int navBarHeight, int paddingBottom) {
        if (map == null || marker == null || marker.getPosition() == null) {
            return;
        }
        // winRound is the map's window rectangle in screen pixels; the marker's position is
        // projected into the same space.
        android.graphics.Rect screen = map.getMapStatus().winRound;
        android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
        // The top edge is pushed down by navBarHeight and the bottom edge raised by paddingBottom.
        // Example: top 0, navBarHeight 120 and a marker at y 80 gives 80 < 120, so the map
        // animates to centre on the marker.
        if (p.x < screen.left || p.x > screen.right || p.y < screen.top + navBarHeight || p.y > screen.bottom - paddingBottom) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    public void showBubble() {
        mIsBubbleShowing = true;
    }

    /**
     * Behaves as showBubble(); adjustMapCenter is not read at this level.
     */
    public void showBubble(boolean adjustMapCenter) {
        showBubble();
    }

    public void showBubbleV2(boolean animated) {
        mIsBubbleShowing = true;
    }

    public void hideBubble() {
        if (mBubble != null) {
            mBubble.remove();
        }
        mIsBubbleShowing = false;
    }

    public void hideBubbleV2() {
        hideBubble();
    }

    public abstract void remove();

    public abstract void updateSelectedStatus(boolean isSelected);

    public abstract void setToTop();

    protected void showCustomCallout(View calloutView) {
    }

    public void hideCustaomCallout() {
    }

    /**
     * The marker's image: a card with its title and action button, the custom drawable of an
     * icon, or a plain dot when it has none.
     */
    public BitmapDescriptor createBitmapView() {
        if (mParamsModel == null) {
            return null;
        }
        Context context = FoundationContextHolder.getContext();
        // The card needs a context to build its views. Without one, a CARD marker falls through to
        // the dot, because the resource branch also needs a context.
        if (mParamsModel.mType == CtripMapMarkerModel.MarkerType.CARD && context != null) {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(mParamsModel.mTitle);
            card.addView(title);
            // The action button is added only when the model has a title for it; otherwise the
            // card holds just the title.
            if (mParamsModel.mActionBtnTitle != null) {
                TextView button = new TextView(context);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(0xFFFF7D00);
                button.setText(mParamsModel.mActionBtnTitle);
                card.addView(button);
            }
            return createBitmapFromView(card);
        }
        Bitmap bitmap = null;
        if (mParamsModel.markerRes != 0 && context != null) {
            Drawable drawable = context.getResources().getDrawable(mParamsModel.markerRes);
            // A drawable with no intrinsic size (reported as -1) is drawn at 48×48 pixels;
            // Math.max keeps each side at least 1.
            int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48);
            int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        if (bitmap == null) {
            // Fallback dot: a 24×24 bitmap with a filled circle of radius 12 at its centre, red
            // for DEST_POS markers and a fixed other colour otherwise.
            bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.DEST_POS ? Color.RED : 0xFF2681FF);
            new Canvas(bitmap).drawCircle(12, 12, 12, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    protected BitmapDescriptor createBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED lets the view take its natural wrapped size; the max(1, ...) guards keep
        // Bitmap.createBitmap from rejecting a zero width or height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        // Layout must come before draw; without it the children keep zero bounds and nothing is
        // drawn.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
