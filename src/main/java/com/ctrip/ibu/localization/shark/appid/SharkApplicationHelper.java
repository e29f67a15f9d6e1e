/*
 * Built once per view by create, which reads the layout attribute. The view then reads and changes
 * the id through the getter and setter. Its own save and restore callbacks pass the id through the
 * state Bundle.
 */
package com.ctrip.ibu.localization.shark.appid;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ctrip.ibu.localization.R;

/**
 * Keeps a localized view's Shark app id: the sharkApplicationId attribute when the layout gives
 * one, else the view's default; a set id survives state saving.
 */
public class SharkApplicationHelper {
    /**
     * Bundle key under which the current id is saved and restored.
     */
    private static final String KEY_SHARK_APPLICATION_ID = "key_shark_application_id";

    private final String defaultSharkApplicationId;
    private final boolean attrEnable;
    /**
     * Never empty after create or the setter: an empty value is swapped for the default.
     */
    private String sharkApplicationId;

    private SharkApplicationHelper(String sharkApplicationId, boolean attrEnable, String defaultSharkApplicationId) {
        this.sharkApplicationId = sharkApplicationId;
        this.attrEnable = attrEnable;
        this.defaultSharkApplicationId = defaultSharkApplicationId;
    }

    /**
     * Without attrs, as when a view is built in code, the default id is used and attrEnable is
     * false.
     */
    public static SharkApplicationHelper create(Context context, AttributeSet attrs, int defStyle, String defaultSharkApplicationId) {
        String attrId = null;
        if (attrs != null) {
            // The TypedArray is recycled right after the one read, as the styled attributes API
            // requires.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.I18nView, defStyle, 0);
            attrId = array.getString(R.styleable.I18nView_sharkApplicationId);
            array.recycle();
        }
        // An empty attribute counts as absent, so attrEnable is true only for a non-empty layout
        // value.
        boolean attrEnable = !TextUtils.isEmpty(attrId);
        return new SharkApplicationHelper(attrEnable ? attrId : defaultSharkApplicationId, attrEnable, defaultSharkApplicationId);
    }

    /**
     * True when the layout named the app id.
     */
    public boolean sharkApplicationIdAttrEnable() {
        return attrEnable;
    }

    /**
     * An empty id goes back to the default.
     */
    public void setSharkApplicationId(String sharkApplicationId) {
        this.sharkApplicationId = TextUtils.isEmpty(sharkApplicationId) ? defaultSharkApplicationId : sharkApplicationId;
    }

    public String getSharkApplicationId() {
        return sharkApplicationId;
    }

    /**
     * Saves the current id, which may have been changed by the setter since create.
     */
    public void onSaveInstanceState(Bundle state) {
        state.putString(KEY_SHARK_APPLICATION_ID, sharkApplicationId);
    }

    public void onRestoreInstanceState(Bundle state) {
        // A state without the key gives null, which the setter turns back into the default.
        setSharkApplicationId(state.getString(KEY_SHARK_APPLICATION_ID));
    }
}
