package com.ctrip.ct.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide shown after an install or update: its pictures one after another over the content, a
 * tap on a picture goes to the next, a tap on the last one closes the guide.
 */
public class GuideView {

    private final ViewGroup container;
    private final ImageView imageView;
    private final List<Integer> pictures = new ArrayList<>();
    private int position;

    public GuideView(Activity activity, ViewGroup container) {
        this.container = container;
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /** Drawable resources, in order. */
    public void setPictures(List<Integer> pictures) {
        this.pictures.clear();
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
    }

    public void display() {
        if (pictures.isEmpty() || container == null) {
            return;
        }
        position = 0;
        imageView.setImageResource(pictures.get(0));
        if (imageView.getParent() == null) {
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        imageView.bringToFront();
    }

    private void next() {
        position++;
        if (position < pictures.size()) {
            imageView.setImageResource(pictures.get(position));
        } else if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
    }
}
