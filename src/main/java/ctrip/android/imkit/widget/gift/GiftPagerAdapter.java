/*
 * Serves a fixed list of page views that were built ahead of time. A page is attached when the
 * pager asks for it and detached when the pager drops it, but it stays in the list for reuse.
 */
package ctrip.android.imkit.widget.gift;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public GiftPagerAdapter(List<View> list) {
        this.viewList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public int getCount() {
        return (viewList == null) ? 0 : viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
