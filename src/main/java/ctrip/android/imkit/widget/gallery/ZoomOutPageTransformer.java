/*
 * Page transition for a ViewPager: pages shrink toward 85% and fade toward 50% as they move off
 * centre, and pages more than one width away are hidden.
 */
package ctrip.android.imkit.widget.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static float MIN_SCALE = 0.85f;
	private static float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 1) {
			// The scale is clamped at MIN_SCALE. At position 0.1 the factor is 0.9 and the alpha
			// is 0.5 + (0.05/0.15)*0.5 ≈ 0.67. From position 0.15 outward, both stay at 0.85 and
			// 0.5.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Shifts the shrunken page back toward the centre by the horizontal margin minus half
			// the vertical one, with the sign depending on which side it is on.
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
					/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else {
			view.setAlpha(0);
		}
	}
}
