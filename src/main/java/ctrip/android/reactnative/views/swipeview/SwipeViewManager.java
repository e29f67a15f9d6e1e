/*
 * Hosts React Native swipe-out rows on Android: each row is a SwipeLayout whose first child (index
 * 0) is a right-edge action view sized from a width prop and whose second child (index 1) is the
 * content. A shadow node forwards the JS "open" prop as extra data, which updateExtraData applies
 * on the UI thread with a short delayed animation. A listener on each layout turns swipe callbacks
 * into onSwipeBegin, onSwipeEnd and onOpenStatusChange events. When a row opens with autoClose on,
 * a full-screen mask is laid over the activity content so the next touch can close it. The mask is
 * tracked through a tag on that content root.
 */
package ctrip.android.reactnative.views.swipeview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnOpenStatusChangeEvent;
import ctrip.android.reactnative.events.OnSwipeBeginEvent;
import ctrip.android.reactnative.events.OnSwipeEndEvent;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeViewManager extends ViewGroupManager<SwipeLayout> {

    /**
     * Index 1 may not exceed the current child count, so the right view must already be at index 0
     * when this runs.
     */
    private void addContentView(SwipeLayout viewGroup, View child) {
        viewGroup.addView(child, 1);
    }

    // Covers the activity content with a mask that closes the open row on any touch outside it.
    private void addMaskView(final SwipeLayout viewGroup) {
        // The mask is only added once both children are present. The root tag allows one mask per
        // activity, so while a mask exists, opening another row adds none.
        if (viewGroup.getChildCount() == 2 && viewGroup.isAutoClose()) {
            final Activity activity = findActivityContext(viewGroup);
            final ViewGroup root = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
            if (root.getTag(R.id.rnRootContainer) == null) {
                final View mask_view = new View(viewGroup.getContext());
                mask_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Tags the mask with its owning row so removeMaskView can tell whether the mask
                // belongs to the row being closed or dropped.
                mask_view.setTag(viewGroup);
                mask_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Child 0 is the view placed at index 0 by addRightView. Touches
                                // outside its screen rectangle close the row and are consumed.
                                // Touches inside it drop the mask and are replayed on that child.
                                View content = viewGroup.getChildAt(0);
                                if (content != null) {
                                    RectF rect = calcViewScreenLocation(content);
                                    if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                        doOpen(viewGroup, false);
                                        root.removeView(mask_view);
                                        root.setTag(R.id.rnRootContainer, null);
                                        return true;
                                    }
                                    root.removeView(mask_view);
                                    root.setTag(R.id.rnRootContainer, null);
                                    content.onTouchEvent(event);
                                    return false;
                                }
                                // With no child 0 the touch is consumed and the mask stays in
                                // place.
                                return true;
                            }
                        });
                // Adding at the current child count puts the mask above every other child of the
                // content root, so it sees touches first.
                root.addView(mask_view, root.getChildCount());
                root.setTag(R.id.rnRootContainer, mask_view);
            }
        }
    }

    private void removeMaskView(SwipeLayout viewGroup) {
        ViewGroup root = (ViewGroup) findActivityContext(viewGroup).getWindow().findViewById(android.R.id.content);
        Object mask = root.getTag(R.id.rnRootContainer);
        // Leaves a mask owned by a different row in place; this runs on both close and drop.
        if (mask instanceof View && ((View) mask).getTag() == viewGroup) {
            root.removeView((View) mask);
            root.setTag(R.id.rnRootContainer, null);
        }
    }

    private void addRightView(SwipeLayout viewGroup, View child) {
        viewGroup.addView(child, 0);
        Float maxRight = this.maxRights.get(viewGroup);
        // The width comes from the per-view map at the moment the child is added; with no entry it
        // is 0. The -1 height is MATCH_PARENT.
        child.setLayoutParams(new FrameLayout.LayoutParams(maxRight != null ? maxRight.intValue() : 0, -1));
        viewGroup.addDrag(SwipeLayout.DragEdge.Right, child);
    }

    public static RectF calcViewScreenLocation(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Returns screen coordinates in pixels, for example a 200×50 view at (10, 300) gives
            // the rectangle 10,300 to 210,350. Returns null only for a null view.
            return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
        return null;
    }

    private void doOpen(final SwipeLayout swipeLayout, final boolean open) {
        // Runs 100 ms later on the view's message queue, so open or close is animated against the
        // layout as it stands then, not when the prop arrived.
        swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (open) {
                            swipeLayout.open(true);
                        } else {
                            swipeLayout.close(true);
                        }
                    }
                }, 100L);
    }

    private Activity findActivityContext(SwipeLayout viewGroup) {
        // Walks base contexts until one is an Activity. Each wrapper on the way must be a
        // ThemedReactContext, or the cast throws; callers catch that exception.
        ThemedReactContext reactContext = (ThemedReactContext) viewGroup.getContext();
        while (!(reactContext.getBaseContext() instanceof Activity)) {
            reactContext = (ThemedReactContext) reactContext.getBaseContext();
        }
        return (Activity) reactContext.getBaseContext();
    }

    /**
     * Holds the JS "open" prop on the layout side. markUpdated makes the next batch call
     * onCollectExtraUpdates, which queues a SwipeUpdate for updateExtraData.
     */
    public static class DemoNode extends LayoutShadowNode {
        private boolean open;

        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperations) {
            super.onCollectExtraUpdates(uiViewOperations);
            uiViewOperations.enqueueUpdateExtraData(getReactTag(), new SwipeUpdate(this.open, this));
        }

        @ReactProp(defaultBoolean = false, name = "open")
        public void open(boolean open) {
            this.open = open;
            markUpdated();
        }
    }

    /**
     * Carries the open flag to the UI thread, together with the shadow node, so updateExtraData
     * can read the node's computed layout height.
     */
    public static class SwipeUpdate {
        public DemoNode node;
        public boolean open;

        public SwipeUpdate(boolean open, DemoNode demoNode) {
            this.open = open;
            this.node = demoNode;
        }
    }

    /**
     * Replaced by every createViewInstance call and used by the listeners of all rows.
     */
    private EventDispatcher eventDispatcher;
    /**
     * These fields are shared by every view this manager creates. The last value set applies to
     * later views, except right view widths, which are kept per view in maxRights.
     */
    private boolean initOpenStatus;
    private float maxRight;
    /**
     * Weak keys let an entry go once its SwipeLayout is no longer referenced elsewhere. Values are
     * in pixels.
     */
    private final Map<SwipeLayout, Float> maxRights = new WeakHashMap<>();

    @Override
    public void addView(SwipeLayout parent, View child, int index) {
        // Children with any other index are ignored.
        if (index == 0) {
            addRightView(parent, child);
        } else if (index == 1) {
            addContentView(parent, child);
            // Applies the shared initial open state once the content is attached, through the same
            // delayed path as the open prop.
            doOpen(parent, this.initOpenStatus);
        }
    }

    @ReactProp(defaultBoolean = true, name = "autoClose")
    public void autoClose(SwipeLayout view, boolean autoClose) {
        view.setAutoClose(autoClose);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new DemoNode();
    }

    @Override
    protected SwipeLayout createViewInstance(ThemedReactContext reactContext) {
        final SwipeLayout swipeLayout = new SwipeLayout(reactContext);
        this.eventDispatcher = reactContext.getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
        // Each row gets its own listener, so isNowOpen is tracked per row.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    boolean isNowOpen = false;

                    @Override
                    public void onClose(SwipeLayout layout) {
                        SwipeViewManager.this.eventDispatcher.dispatchEvent(new OnOpenStatusChangeEvent(swipeLayout.getId(), false));
                        try {
                            SwipeViewManager.this.removeMaskView(layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Marks that a swipe began, so only the next hand release reports
                        // onSwipeEnd. Releases without a prior start-open send nothing.
                        this.isNowOpen = true;
                        SwipeViewManager.this.eventDispatcher.dispatchEvent(new OnSwipeBeginEvent(swipeLayout.getId()));
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        SwipeViewManager.this.eventDispatcher.dispatchEvent(new OnOpenStatusChangeEvent(swipeLayout.getId(), true));
                        try {
                            // Failures while finding the activity or adding the mask are printed
                            // and do not stop the open event, which was already sent.
                            SwipeViewManager.this.addMaskView(layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                        if (this.isNowOpen) {
                            SwipeViewManager.this.eventDispatcher.dispatchEvent(new OnSwipeEndEvent(swipeLayout.getId()));
                            this.isNowOpen = false;
                        }
                    }
                });
        return swipeLayout;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps each event name to the JS prop of the same name that receives it.
        return MapBuilder.of("onOpenStatusChange", MapBuilder.of("registrationName", "onOpenStatusChange"), "onSwipeEnd", MapBuilder.of("registrationName", "onSwipeEnd"), "onSwipeBegin", MapBuilder.of("registrationName", "onSwipeBegin"));
    }

    @Override
    public String getName() {
        // The component name JS uses to render this view.
        return "CRNSwipeoutView";
    }

    @Override
    public void onDropViewInstance(SwipeLayout view) {
        super.onDropViewInstance(view);
        try {
            // Removes a mask this row still owns, so a dropped row leaves no touch-blocking view
            // over the activity.
            removeMaskView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<DemoNode> getShadowNodeClass() {
        return DemoNode.class;
    }

    @ReactProp(name = "maxRightSpacing")
    public void setMaxRightSpacing(SwipeLayout view, float w) {
        // Overwrites the shared maxRight and also stores it per view. Only the map is read when a
        // right view is added.
        this.maxRight = DeviceUtil.getPixelFromDip(w);
        this.maxRights.put(view, this.maxRight);
    }

    @Override
    public void updateExtraData(SwipeLayout root, Object extraData) {
        try {
            super.updateExtraData(root, extraData);
            if (extraData instanceof SwipeUpdate) {
                SwipeUpdate swipeUpdate = (SwipeUpdate) extraData;
                doOpen(root, swipeUpdate.open);
                // Overwrites the layout's view tag with the latest update, so the read below
                // returns this same update.
                root.setTag(swipeUpdate);
                // Height sync is skipped until the view has been laid out with a nonzero height.
                if (root.getHeight() > 0) {
                    final SwipeUpdate swipeUpdateOld = (SwipeUpdate) root.getTag();
                    final int viewHeight = root.getHeight();
                    final float density = root.getContext().getResources().getDisplayMetrics().density;
                    ((ThemedReactContext) root.getContext()).runOnNativeModulesQueueThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (swipeUpdateOld.node.getLayoutHeight() != viewHeight) {
                                    WritableNativeMap writableNativeMap = new WritableNativeMap();
                                    // Layout height is in pixels and is divided by density into
                                    // the dp unit of style heights. For example, a node height of
                                    // 300 against a view height of 280 at density 2.0 writes a
                                    // height style of 150.
                                    writableNativeMap.putDouble("height", swipeUpdateOld.node.getLayoutHeight() / density);
                                    swipeUpdateOld.node.setHeight(DynamicFromMap.create(writableNativeMap, "height"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
