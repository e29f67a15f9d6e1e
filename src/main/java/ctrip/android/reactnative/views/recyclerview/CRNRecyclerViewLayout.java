/*
 * Hosts an LRecyclerView and a TextView drawn as a vertical index of titles, which stays hidden
 * until setAlphabetList fills it. A touch on the index maps its height to a title, the title to a
 * section through mapForSectionIndexTitles, and the section to its header slot in the updater's
 * DataSource. After a 100 ms delay, moveToPosition scrolls so that the position two past that slot
 * becomes the first visible item. The adapter checks the index's visibility through
 * hasAlphabetList.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerViewLayout extends FrameLayout{
    
    private LRecyclerView recyclerView;
    private TextView alphabetButton;
    
    public CRNRecyclerViewLayout(Context context) {
        super(context);
        
        inflate(context, R.layout.crn_recycler_view_layout, this);

        recyclerView = (LRecyclerView) findViewById(R.id.list);
        alphabetButton = (TextView) findViewById(R.id.alphabetButton);

        alphabetButton.setVisibility(GONE);
    }
    
    /**
     * Brings item n to the top. Items above or below the visible range are reached with
     * scrollToPosition. Visible items are scrolled by their child's top: with first 10 and n 15,
     * child 5 is used. Child indexes assume child 0 is the first visible item.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (firstItem != n) {
            if (n <= firstItem) {
                getRecyclerView().scrollToPosition(n);
            } else if (n <= lastItem) {
                int top = getRecyclerView().getChildAt(n - firstItem).getTop();
                getRecyclerView().scrollBy(0, top);
            } else {
                getRecyclerView().scrollToPosition(n);
            }
            // Lay out now, then correct the offset if the target is still not the first visible item
            getRecyclerView().fakeLayout();
            int firstItem2 = mLinearLayoutManager.findFirstVisibleItemPosition();
            if(firstItem2 != n){
                int top = getRecyclerView().getChildAt(n - firstItem2).getTop();
                getRecyclerView().scrollBy(0, top);
                getRecyclerView().fakeLayout();
            }
        }
    }

    public TextView getAlphabetButton() {
        return alphabetButton;
    }

    public LRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean hasAlphabetList(){
        return alphabetButton.getVisibility() == View.VISIBLE;
    }

    public void setAlphabetList(final RecyclerViewUpdater updater, final ReadableArray indexTitles, final ReadableMap mapForSectionIndexTitles){
        alphabetButton.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        // Empty titles still add a line, so the text has one line per title and its lines match
        // the slices used for touches.
        for (int i = 0; i < indexTitles.size(); i++) {
            String str = indexTitles.getString(i);
            if(!StringUtil.isEmpty(str)){
                sb.append(str);
            }
            if(i != indexTitles.size() -1){
                sb.append("\n");
            }
        }
        alphabetButton.setText(sb.toString());

        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if(updater.dataSource != null){
                    try{
                        // Each title owns an equal slice of the index height: 520 px over 26
                        // titles gives 20 px, so a touch at y = 65 selects index 3. Touches above
                        // or below the index are clamped to the ends.
                        float step = (float) alphabetButton.getHeight() / indexTitles.size();
                        int index = (int) (event.getY() / step);
                        if(index < 0){
                            index = 0;
                        }else if(index >= indexTitles.size()){
                            index = indexTitles.size() - 1;
                        }
                        String letter = indexTitles.getString(index);
                        // Titles absent from the map, and sections with no header slot (-1), cause
                        // no scroll.
                        if(mapForSectionIndexTitles.hasKey(letter)){
                            int section = mapForSectionIndexTitles.getInt(letter);
                            int sectionHead = updater.dataSource.getHeaderPosition(section);
                            final int realPosition = sectionHead;
                            if (sectionHead != -1) {
                                getRecyclerView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveToPosition(realPosition + 2);
                                    }
                                }, 100);
                            }
                        }
                    }catch (Exception e){
                        // Any failure while mapping the touch is printed, and the touch is still
                        // consumed.
                        e.printStackTrace();
                    }
                }
                // Every touch event is consumed, so each move posts another delayed scroll for the
                // title now under the finger.
                return true;
            }
        });
    }
    
}
