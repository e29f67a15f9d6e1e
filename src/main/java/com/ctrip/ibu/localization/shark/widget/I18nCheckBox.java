/*
 * A check box whose label may be a translation key. setText replaces text starting with "key."
 * with the Shark string for the view's application id and records the key in textKey; plain text
 * is passed on as is. A label applied while the superclass constructor runs comes before init
 * creates the SharkApplicationHelper, so it is parked in cachedText and set again once init has
 * the helper. Saved state wraps the superclass state and the helper's state in one Bundle.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

public class I18nCheckBox extends AppCompatCheckBox implements II18nView {

    private SharkApplicationHelper sharkApplicationHelper;

    private String textKey;

    private CharSequence cachedText;

    private I18nEditEventProxy eventProxy;

    /**
     * This holds the constructor's context for getI18nContext.
     */
    private Context context;

    public I18nCheckBox(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public I18nCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs, 0);
    }

    public I18nCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        sharkApplicationHelper = SharkApplicationHelper.create(context, attrs, defStyleAttr, defaultSharkApplicationId());

        // Calling setText again now that the helper exists translates the parked label, and the
        // field is then cleared.
        if (!TextUtils.isEmpty(cachedText)) {
            setText(cachedText);
            cachedText = null;
        }
    }

    @NonNull
    @Override
    public String getI18nKey() {
        // This holds the last key translated by setText or passed to setText(String, Object...);
        // resource-id calls leave it unchanged.
        return textKey;
    }

    @NonNull
    @Override
    public Context getI18nContext() {
        return context;
    }

    @NonNull
    @Override
    public String getSharkApplicationId() {
        return sharkApplicationHelper.getSharkApplicationId();
    }

    @NonNull
    @Override
    public String defaultSharkApplicationId() {
        return I18nConstant.INSTANCE.getDefaultSharkID();
    }

    @Override
    public boolean sharkApplicationIdAttrEnable() {
        return sharkApplicationHelper.sharkApplicationIdAttrEnable();
    }

    @Override
    public void setSharkApplicationId(@NonNull String s) {
        sharkApplicationHelper.setSharkApplicationId(s);
    }

    @NonNull
    @Override
    public String getI18nText() {
        return Shark.getStringWithAppid(getSharkApplicationId(), getI18nKey());
    }

    @Override
    public void setPreviewText(String text) {
        // A preview is routed through setText, so one starting with "key." is looked up again.
        setText(text);
    }

    @Override
    public TextView getI18nView() {
        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null input shows "" and does not touch textKey.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
        } else if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
            if (sharkApplicationHelper == null) {
                // called from the super constructor before init; applied again in init
                cachedText = text;
                super.setText("", type);
            } else {
                textKey = text.toString();
                CharSequence str = Shark.getStringWithAppid(getSharkApplicationId(), text.toString());
                super.setText(str, type);
            }
        } else {
            super.setText(text, type);
        }
    }

    public void setText(String key, Object... params) {
        // textKey is recorded first, then params are formatted into the translation. That result
        // reaches the override and is passed through unless it also begins with "key.".
        textKey = key;
        String realText = Shark.getStringWithAppid(getSharkApplicationId(), key, params);
        setText(realText);
    }

    public void setText(@StringRes int key, Object... params) {
        // Looking up by resource id does not update textKey, so getI18nText keeps using the
        // earlier key.
        String realText = Shark.getStringWithAppid(getSharkApplicationId(), key, params);
        setText(realText);
    }

    private static final String KEY_ORIGINAL_INSTANCE_STATE = "key_original_save_instance";

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is stored under KEY_ORIGINAL_INSTANCE_STATE, and the helper writes
        // into the same Bundle.
        Bundle saveInstance = new Bundle();
        Parcelable originalInstance = super.onSaveInstanceState();
        saveInstance.putParcelable(KEY_ORIGINAL_INSTANCE_STATE, originalInstance);
        sharkApplicationHelper.onSaveInstanceState(saveInstance);
        return saveInstance;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // For a wrapper Bundle, the helper restores its part and the superclass receives the
        // nested state. Non-Bundle state is handed to the superclass as it is.
        if (state instanceof Bundle) {
            Bundle saveBundle = (Bundle) state;
            sharkApplicationHelper.onRestoreInstanceState(saveBundle);
            Parcelable originalInstance = saveBundle.getParcelable(KEY_ORIGINAL_INSTANCE_STATE);
            super.onRestoreInstanceState(originalInstance);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
