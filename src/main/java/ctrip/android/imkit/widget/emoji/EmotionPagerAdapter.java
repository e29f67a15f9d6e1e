/*
 * Pages a fixed list of prebuilt GridViews in a ViewPager. Each page's key object is the GridView
 * itself, added to the container when the page is instantiated and removed when it is destroyed.
 */
package ctrip.android.imkit.widget.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter
{
    private final List<GridView> gvs;

    public EmotionPagerAdapter(List<GridView> gvs)
    {
        this.gvs = gvs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(gvs.get(position));
    }

    public int getCount()
    {
        return gvs.size();
    }

    public int getItemPosition(Object object)
    {
        // Keeps the default POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild existing
        // pages.
        return super.getItemPosition(object);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(gvs.get(position));
        return gvs.get(position);
    }

    public boolean isViewFromObject(View view, Object object)
    {
        // This identity test holds because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
