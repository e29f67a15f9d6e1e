/*
 * Gives the outer pager the category fragments built by EmoLayout, one page per list entry.
 * FragmentPagerAdapter keeps the fragments it has created in the FragmentManager, so getItem is
 * called only for a page whose fragment is not already there.
 */
package ctrip.android.imkit.widget.emoji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class EmoFragmentVPAdapter extends FragmentPagerAdapter {
    private List<BaseEmoFragment> datas = null;

    public EmoFragmentVPAdapter(FragmentManager fm, List<BaseEmoFragment> mDatas) {
        super(fm);
        this.datas = mDatas;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public Fragment getItem(int position) {
        return datas.get(position);
    }
}
