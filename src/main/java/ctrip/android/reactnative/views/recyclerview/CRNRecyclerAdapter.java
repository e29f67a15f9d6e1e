/*
 * Binds each RecyclerView position to a React Native root view. Each root renders either a row
 * module or a section header module, with the section and row numbers as initial props. Counts,
 * header slots and heights come from the DataSource, and a header module with a height turns
 * header slots on. A root that already runs an app is reused: AppRegistry.runApplication is called
 * on its root tag with new props instead of starting the app again. While a fast fling is
 * settling, these re-runs are held in cachedParams, and setScrollState flushes them once settling
 * ends.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerAdapter extends RecyclerView.Adapter<CRNRecyclerAdapter.ViewHolder> {

    public ReactInstanceManager mReactInstanceManager;
    public String moduleName;
    public int scrollState = 0;
    /**
     * Read only while scrollState is settling, so it must be set before a fling re-binds rendered
     * holders.
     */
    private OnCRNScrollListener listener;
    private View.OnClickListener onClickListener;
    /**
     * Default row height in dip, used when the DataSource gives no positive height for a row.
     */
    private float itemHeight;
    private CRNRecyclerViewLayout viewLayout;
    public DataSource dataSource;
    private String sectionHeaderViewModule;
    /**
     * View type for section header slots; every other position uses the base adapter's type.
     */
    public static final int TYPE_HEADER = 8888;
    
    /**
     * Pending runApplication params, keyed by root view id. A later bind of the same root during a
     * fling replaces the earlier entry, so only the newest props are run.
     */
    public ArrayMap<Double, WritableNativeMap> cachedParams = new ArrayMap<>();

    public CRNRecyclerAdapter(ReactInstanceManager reactInstanceManager, String moduleName) {
        mReactInstanceManager = reactInstanceManager;
        this.moduleName = moduleName;
    }

    /**
     * True while the layout's alphabet index is visible; deferred re-runs are skipped in that
     * case.
     */
    private boolean hasAlphabetList() {
        return viewLayout != null && viewLayout.hasAlphabetList();
    }

    private void renderSectionView(CRNRecyclerAdapter.ViewHolder holder, int position) {

        Bundle bundle = new Bundle();
        int section = dataSource.getSectionPosition(position);
        bundle.putInt("section", section);
        ReactRootView reactRootView = (ReactRootView) ((FrameLayout) holder.itemView).getChildAt(0);

        int height = dataSource.getSectionHeaderHeight(position);
        // -1 means the DataSource has no usable per-section height for this position, so the
        // default from setSectionView is used, cut to whole dip.
        if (height == -1) {
            height = (int) sectionHeaderHeight;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(height));
        holder.itemView.setLayoutParams(params);

        // A root that was never started, or whose id is -1, has no tag to re-run. It is started
        // again, after unmounting any app it still holds.
        if (!holder.hasRendered || reactRootView.getId() == -1) {
            if (reactRootView.getReactInstanceManager() != null) {
                reactRootView.unmountReactApplication();
            }
            reactRootView.startReactApplication(mReactInstanceManager, sectionHeaderViewModule, bundle);
            holder.hasRendered = true;
        } else {
            int rootTag = reactRootView.getId();
            WritableMap props = bundle != null ? Arguments.fromBundle(bundle) : Arguments.createMap();
            WritableNativeMap appParams = new WritableNativeMap();
            appParams.putDouble("rootTag", rootTag);
            appParams.putMap("initialProps", props);
            mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(sectionHeaderViewModule, appParams);
        }

    }

    @Override
    public int getItemCount() {
        // With headers, the count includes one slot per section: sections of 2 and 3 rows give 7,
        // otherwise 5.
        return dataSource == null ? 0 : dataSource.getCount(needRenderHeader());
    }

    @Override
    public int getItemViewType(int position) {
        // Type header
        if (!StringUtil.isEmpty(sectionHeaderViewModule) && dataSource.isHeaderView(position)) {
            return TYPE_HEADER;
        } else {
            return super.getItemViewType(position);
        }
    }


    public boolean needRenderHeader() {
        // Headers render only with a module name and either a positive default height or
        // per-section heights from DataSource.setSectionHeights.
        return !StringUtil.isEmpty(sectionHeaderViewModule) && (sectionHeaderHeight > 0 || dataSource.sectionHeights != null);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A holder of header type is drawn by the header module; if headers are no longer needed,
        // it falls through and is bound as a row.
        if(holder.getItemViewType() == TYPE_HEADER && needRenderHeader()){
            renderSectionView(holder, position);
            return;
        }

        Bundle bundle = new Bundle();
        
        bundle.putInt("section", dataSource.getSectionPosition(position));
        // With headers, the row is counted within its section: headers at 0 and 3 make position 5
        // section 1, row 5 - 3 - 1 = 1. Without headers, the flat position is passed.
        bundle.putInt("row", dataSource.getRowPosition(position, needRenderHeader()));

         ReactRootView reactRootView = (ReactRootView) ((FrameLayout) holder.itemView).getChildAt(0);

        double height = dataSource.getItemHeight(position, needRenderHeader());
        // 0 (failed lookup or no height list) and -1 (missing height) both fall back to the
        // default item height.
        if (height <= 0) {
            height = (int) this.itemHeight;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip((float) height));
        holder.itemView.setLayoutParams(params);
        reactRootView.setOnClickListener(onClickListener);
        reactRootView.setClickable(true);
        // A root without an id is dropped and replaced by a fresh ReactRootView, and the holder is
        // marked unrendered so the next step starts an app in it.
        if (reactRootView.getId() == -1) {
            ((FrameLayout) holder.itemView).removeAllViews();
            reactRootView = new ReactRootView(holder.itemView.getContext());
            ((FrameLayout) holder.itemView).addView(reactRootView);
            holder.hasRendered = false;
        }

        if (!holder.hasRendered) {
            reactRootView.startReactApplication(mReactInstanceManager, moduleName, bundle);
            holder.hasRendered = true;
        } else {
            int rootTag = reactRootView.getId();
            WritableMap props = bundle != null ? Arguments.fromBundle(bundle) : Arguments.createMap();
            WritableNativeMap appParams = new WritableNativeMap();
            appParams.putDouble("rootTag", rootTag);
            appParams.putMap("initialProps", props);
            // Re-runs are deferred while settling faster than 7 px per ms, the listener's unit,
            // unless the alphabet index is shown. Otherwise this root's cached entry is removed
            // first, so setScrollState cannot later run older props over the ones run here.
            if(scrollState == RecyclerView.SCROLL_STATE_SETTLING && Math.abs(listener.getSpeed()) > 7 && !hasAlphabetList()){
                cachedParams.put((double)reactRootView.getId(), appParams);
            }else{
                cachedParams.remove((double) reactRootView.getId());
                mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(moduleName, appParams);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Whether this holder's root view has started an app; once true, binds only re-run it with
         * new props.
         */
        boolean hasRendered = false;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows and headers get the same structure, a FrameLayout with one ReactRootView at child
        // 0, which both bind paths cast and read.
        ViewGroup wrapper = new FrameLayout(viewGroup.getContext());
        ReactRootView reactRootView = new ReactRootView(viewGroup.getContext());
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.addView(reactRootView, wrapperParams);
        return new ViewHolder(wrapper);
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // Counts, view types and header slots all depend on the data, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setOnCRNScrollListener(OnCRNScrollListener listener) {
        this.listener = listener;
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        // Leaving the settling state runs each cached entry once and then empties the cache;
        // entering settling only records the state.
        if(scrollState != RecyclerView.SCROLL_STATE_SETTLING){
            for (Double key : cachedParams.keySet()) {
                mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(moduleName, cachedParams.get(key));
            }
            cachedParams.clear();
        }
    }

    /**
     * Default header height in dip; it stays 0 until setSectionView gives another value.
     */
    private float sectionHeaderHeight = 0;

    public void setSectionView(String sectionHeaderViewModule, float height) {
        // -1 keeps the current default height while still replacing the module name.
        if (height != -1) {
            sectionHeaderHeight = height;
        }
        this.sectionHeaderViewModule = sectionHeaderViewModule;
    }

    public void setViewLayout(CRNRecyclerViewLayout viewLayout) {
        this.viewLayout = viewLayout;
    }
}
