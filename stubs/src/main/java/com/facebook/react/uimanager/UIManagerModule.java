// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// module the page script builds its views through. It creates each view and its shadow node with
// the registered view manager, sets their properties, joins children to parents, lays the tree
// out (Yoga stand-in) and hands the shadow nodes' extra updates to the views.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private static int sNextRootViewTag = 1;

    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final Map<Integer, View> mViews = new HashMap<>();
    private final Map<Integer, ReactShadowNodeImpl> mShadowNodes = new HashMap<>();
    private final Map<Integer, ViewManager> mTagManagers = new HashMap<>();
    private final Map<Integer, ReactRootView> mRootViews = new HashMap<>();
    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager manager : viewManagers) mViewManagers.put(manager.getName(), manager);
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** The view JS knows under this tag, or null. */
    public View resolveView(int tag) {
        return mViews.get(tag);
    }

    public int addRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        int tag = sNextRootViewTag;
        sNextRootViewTag += 10;
        LayoutShadowNode rootNode = new LayoutShadowNode();
        rootNode.setReactTag(tag);
        rootNode.setThemedContext(new ThemedReactContext(getReactApplicationContext(), rootView.getContext()));
        mShadowNodes.put(tag, rootNode);
        mViews.put(tag, rootView);
        mRootViews.put(tag, rootView);
        return tag;
    }

    @ReactMethod
    public void removeRootView(int rootViewTag) {
        ReactRootView rootView = mRootViews.remove(rootViewTag);
        if (rootView != null) {
            dropChildren(mShadowNodes.get(rootViewTag));
            rootView.removeAllViews();
            mShadowNodes.remove(rootViewTag);
            mViews.remove(rootViewTag);
        }
    }

    @SuppressWarnings("unchecked")
    private void dropChildren(ReactShadowNodeImpl node) {
        if (node == null) return;
        for (int i = 0; i < node.getChildCount(); i++) {
            ReactShadowNodeImpl child = node.getChildAt(i);
            dropChildren(child);
            ViewManager manager = mTagManagers.remove(child.getReactTag());
            View view = mViews.remove(child.getReactTag());
            if (manager != null && view != null) manager.onDropViewInstance(view);
            mShadowNodes.remove(child.getReactTag());
        }
    }

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        // Work runs at once on the UI thread, asserted here, unlike React Native, which queues
        // view operations from the native modules thread and runs them in a batch on the UI
        // thread.
        UiThreadUtil.assertOnUiThread();
        ViewManager manager = mViewManagers.get(className);
        if (manager == null) throw new IllegalViewOperationException("No ViewManager defined for class " + className);
        ReactShadowNodeImpl rootNode = mShadowNodes.get(rootViewTag);
        if (rootNode == null) throw new IllegalViewOperationException("Root view with tag " + rootViewTag + " not found");
        ThemedReactContext context = rootNode.getThemedContext();
        ReactShadowNodeImpl node = manager.createShadowNodeInstance();
        node.setReactTag(tag);
        node.setThemedContext(context);
        PropsSetter.apply(node, null, props);
        View view = manager.createView(context);
        view.setId(tag);
        manager.updateProperties(view, props);
        mShadowNodes.put(tag, node);
        mViews.put(tag, view);
        mTagManagers.put(tag, manager);
    }

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void updateView(int tag, String className, ReadableMap props) {
        UiThreadUtil.assertOnUiThread();
        ReactShadowNodeImpl node = mShadowNodes.get(tag);
        ViewManager manager = mTagManagers.get(tag);
        if (node == null || manager == null) throw new IllegalViewOperationException("Trying to update non-existent view with tag " + tag);
        PropsSetter.apply(node, null, props);
        manager.updateProperties(mViews.get(tag), props);
        // Layout runs again after each update and each setChildren call, whereas React Native lays
        // out once when a batch from JS completes.
        dispatchViewUpdates(rootOf(node));
    }

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        UiThreadUtil.assertOnUiThread();
        ReactShadowNodeImpl parent = mShadowNodes.get(viewTag);
        View parentView = mViews.get(viewTag);
        if (parent == null || !(parentView instanceof ViewGroup)) {
            throw new IllegalViewOperationException("Trying to add children to view with tag " + viewTag + " which is not a view group");
        }
        ViewManager parentManager = mTagManagers.get(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            int childTag = childrenTags.getInt(i);
            ReactShadowNodeImpl child = mShadowNodes.get(childTag);
            View childView = mViews.get(childTag);
            if (child == null || childView == null) throw new IllegalViewOperationException("Trying to add unknown view tag " + childTag);
            int index = parent.getChildCount();
            parent.addChildAt(child, index);
            if (parentManager instanceof ViewGroupManager) {
                ((ViewGroupManager) parentManager).addView((ViewGroup) parentView, childView, index);
            } else {
                ((ViewGroup) parentView).addView(childView, index);
            }
        }
        ReactShadowNodeImpl root = rootOf(parent);
        dispatchViewUpdates(root);
        ReactRootView rootView = mRootViews.get(root.getReactTag());
        if (rootView != null && root.getChildCount() > 0) rootView.onPageContentShown();
    }

    private ReactShadowNodeImpl rootOf(ReactShadowNodeImpl node) {
        while (node.getParent() != null) node = node.getParent();
        return node;
    }

    /** Lays out the tree under a root view, positions the views and hands over the extra updates. */
    private void dispatchViewUpdates(ReactShadowNodeImpl root) {
        ReactRootView rootView = mRootViews.get(root.getReactTag());
        if (rootView == null) return;
        int width = rootView.getWidth() > 0 ? rootView.getWidth()
                : rootView.getContext().getResources().getDisplayMetrics().widthPixels;
        root.calculateLayout(width);
        UIViewOperationQueue queue = new UIViewOperationQueue();
        for (int i = 0; i < root.getChildCount(); i++) applyLayout(root.getChildAt(i), 0, 0, queue);
        for (Object[] op : queue.drainExtraData()) {
            ViewManager manager = mTagManagers.get((Integer) op[0]);
            View view = mViews.get((Integer) op[0]);
            if (manager != null && view != null) manager.updateExtraData(view, op[1]);
        }
    }

    private void applyLayout(ReactShadowNodeImpl node, int parentX, int parentY, UIViewOperationQueue queue) {
        if (node.hasUpdates()) {
            node.onCollectExtraUpdates(queue);
            node.markUpdateSeen();
        }
        View view = mViews.get(node.getReactTag());
        int x = Math.round(node.getLayoutX());
        int y = Math.round(node.getLayoutY());
        int w = Math.round(node.getLayoutWidth());
        int h = Math.round(node.getLayoutHeight());
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(x, y, x + w, y + h);
        }
        for (int i = 0; i < node.getChildCount(); i++) applyLayout(node.getChildAt(i), x, y, queue);
    }
}
