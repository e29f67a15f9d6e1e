/*
 * A TextView that shows an icon-font glyph centred in its bounds. The glyph text, colour and pixel
 * size come from custom XML attributes, and setCode can change the glyph later.
 */
package com.ctrip.ct.corpvoip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class IconFontView extends TextView {


	public IconFontView(Context context) {
		super(context);
		init(null);
	}

	public IconFontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public IconFontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// When the code-only constructor passes null attrs, every lookup returns its default, so
		// the size becomes 15 px and no code or colour is set. The TypedArray must be read in full
		// before recycle.
		TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.IconFontView);
		String code = arr.getString(R.styleable.IconFontView_icon_code);
		String fontFamily = arr.getString(R.styleable.IconFontView_icon_fontFamily);
		ColorStateList colors = arr.getColorStateList(R.styleable.IconFontView_icon_color);
		int iconSize = arr.getDimensionPixelSize(R.styleable.IconFontView_icon_size, 15);
		arr.recycle();

		setGravity(Gravity.CENTER);
		if (colors != null) {
			setTextColor(colors);
		}
		setCode(code);
		// The size is given in raw pixels because getDimensionPixelSize has already converted the
		// dimension; passing it as sp would scale it a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
	}

	public void setCode(String code) {
		setText(code);
	}
}
