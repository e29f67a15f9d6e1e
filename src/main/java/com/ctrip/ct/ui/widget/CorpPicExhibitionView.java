/*
 * showExhibitor builds the view only when there is at least one picture url, and adds it over the
 * activity's content. The constructor puts a ViewPager with one ImageView per picture under an
 * index line at the top and a description strip at the bottom. showInfo refreshes both whenever a
 * page is selected. Tapping a picture calls dismiss, which removes the view and drops the
 * PHOTO_GALLERY handler from Leoma. Pictures load through Picasso, and an empty url leaves its
 * page blank.
 */
package com.ctrip.ct.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.model.dto.ExhibitionObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * NativeScene.photo_gallery: the page's pictures full screen over the current activity, swiped one
 * by one from currentIndex, with the picture's description and its position; a tap closes it.
 */
public class CorpPicExhibitionView extends FrameLayout {

    private final ArrayList<String> picUrls;
    private final ArrayList<String> descriptions;
    private final TextView indexView;
    private final TextView descriptionView;

    private CorpPicExhibitionView(Activity activity, ExhibitionObject object) {
        super(activity);
        // Null lists become empty ones, so getCount and showInfo need no null checks; descriptions
        // may be shorter than picUrls.
        picUrls = object.getPicUrls() != null ? object.getPicUrls() : new ArrayList<String>();
        descriptions = object.getDescriptions() != null ? object.getDescriptions() : new ArrayList<String>();
        setBackgroundColor(Color.BLACK);
        // Clickable so touches on the black background stay with this view instead of reaching the
        // activity beneath.
        setClickable(true);

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PicAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexView = new TextView(activity);
        indexView.setTextColor(Color.WHITE);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexParams.topMargin = 48;
        addView(indexView, indexParams);

        descriptionView = new TextView(activity);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setPadding(32, 16, 32, 48);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(position);
            }
        });
        // Clamps currentIndex into the pictures: with 3 pictures an index of 5 starts at 2 and -1
        // starts at 0. showInfo is called directly so the index and description appear even when
        // no page change is reported, as for index 0.
        int start = Math.max(0, Math.min(object.getCurrentIndex(), picUrls.size() - 1));
        pager.setCurrentItem(start, false);
        showInfo(start);
    }

    public static void showExhibitor(Activity activity, ExhibitionObject object) {
        if (activity == null || object == null || object.getPicUrls() == null || object.getPicUrls().isEmpty()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(new CorpPicExhibitionView(activity, object),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showInfo(int position) {
        // Shows a 1-based position: on the first of 4 pictures the string gets 1 and 4.
        indexView.setText(getResources().getString(R.string.exhibition_index, position + 1, picUrls.size()));
        // A missing or empty description hides the strip instead of leaving an empty bar.
        String description = position < descriptions.size() ? descriptions.get(position) : null;
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Leoma.getInstance().removeHandlerFromMap(Leoma.PHOTO_GALLERY);
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            String url = picUrls.get(position);
            if (!TextUtils.isEmpty(url)) {
                Picasso.get().load(url).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed here; when one comes back, instantiateItem builds
            // a fresh ImageView and loads the url again.
            container.removeView((View) object);
        }
    }
}
