/*
 * Shadow node that, after each child is added, sets the child's style width and height to the
 * window's pixel size.
 */
package com.ctrip.ct.model.crn;

import android.util.DisplayMetrics;

import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ReactShadowNodeImpl;

public class CustomModalHostShadowNode extends LayoutShadowNode {

	@Override
	public void addChildAt(ReactShadowNodeImpl child, int i) {
		try {
			super.addChildAt(child, i);
			DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
			int childWidth = metrics.widthPixels;
			int childHeight = metrics.heightPixels;
			child.setStyleWidth(childWidth);
			child.setStyleHeight(childHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
