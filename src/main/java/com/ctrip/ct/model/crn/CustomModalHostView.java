package com.ctrip.ct.model.crn;

import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.views.modal.ReactModalHostView;

/**
 * The modal host of CustomModalHostManager: like CustomModalHostShadowNode sizes the content to
 * the window, the host view measures itself to the whole window.
 */
public class CustomModalHostView extends ReactModalHostView {

	public CustomModalHostView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
		if (metrics == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
	}
}
