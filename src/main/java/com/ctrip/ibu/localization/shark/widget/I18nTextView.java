/*
 * Text view that shows multi-language keys as strings looked up through Shark for its application
 * id. setText translates a recognised key and stores it in textKey, except in the layout editor. A
 * key arriving before init has created the SharkApplicationHelper is cached and replayed
 * afterwards. The helper's state is saved inside the same Bundle as the superclass state. Extra
 * overloads take a string resource id or a key with format arguments.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

public class I18nTextView extends AppCompatTextView implements II18nView {

    private Context context;
    private SharkApplicationHelper sharkApplicationHelper;
    private I18nEditEventProxy eventProxy;
    /**
     * Key behind the displayed text, re-resolved by getI18nText; null when plain text was set.
     */
    private String textKey;
    /**
     * Has no initializer, so a key cached during the superclass constructor is kept for init to
     * replay.
     */
    private CharSequence cachedText;

    public I18nTextView(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public I18nTextView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        init(context, set, 0);
    }

    public I18nTextView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
        init(context, set, defStyleAttr);
    }

    /**
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    private void init(Context context, AttributeSet set, int defStyle) {
        // Must exist before the replay below, since setText only translates with a non-null
        // helper.
        sharkApplicationHelper = SharkApplicationHelper.create(context, set, defStyle, defaultSharkApplicationId());
        if (!TextUtils.isEmpty(cachedText)) {
            // Replayed through the overriding setText, then cleared so it applies once.
            setText(cachedText);
            cachedText = null;
        }
    }

    @Override
    public String defaultSharkApplicationId() {
        return I18nConstant.INSTANCE.getDefaultSharkID();
    }

    @Override
    public Context getI18nContext() {
        return context;
    }

    @Override
    public String getI18nText() {
        // Fresh lookup of textKey with the current application id.
        return Shark.getStringWithAppid(getSharkApplicationId(), getI18nKey());
    }

    @Override
    public String getI18nKey() {
        return textKey;
    }

    @Override
    public TextView getI18nView() {
        return this;
    }


    @Override
    public boolean sharkApplicationIdAttrEnable() {
        return sharkApplicationHelper.sharkApplicationIdAttrEnable();
    }

    @Override
    public void setSharkApplicationId(String sharkApplicationId) {
        sharkApplicationHelper.setSharkApplicationId(sharkApplicationId);
    }

    @Override
    public String getSharkApplicationId() {
        return sharkApplicationHelper.getSharkApplicationId();
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Handles the Bundle written by onSaveInstanceState; other state goes to the superclass
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            sharkApplicationHelper.onRestoreInstanceState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable("key_original_save_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps superclass state under a fixed key so the helper's entries share the Bundle.
        Bundle state = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("key_original_save_instance", superState);
        sharkApplicationHelper.onSaveInstanceState(state);
        return state;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is shown as an empty string.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
        } else {
            // Keys are resolved only outside the layout editor.
            if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
                if (sharkApplicationHelper == null) {// contextInit 存储contextInit之前的key
                    cachedText = text;
                    super.setText("", type);
                } else {
                    // Kept so the key can be resolved again after the displayed text changes.
                    textKey = text.toString();
                    super.setText(Shark.getStringWithAppid(getSharkApplicationId(), text.toString()), type);
                }
            } else {
                super.setText(text, type);
            }
        }
    }

    public void setText(@StringRes int resId, Object... params) {
        // A single-argument call resolves to the non-varargs setText(CharSequence), so these
        // overloads do not call themselves.
        setText(Shark.getStringWithAppid(getSharkApplicationId(), resId, params));
    }

    public void setText(String key, Object... params) {
        // Stored before the call because the translated text passed on is normally not a key and
        // would not set textKey.
        textKey = key;
        setText(Shark.getStringWithAppid(getSharkApplicationId(), key, params));
    }

    @Override
    public void setPreviewText(String previewText) {
        // A preview that is a key is translated; plain preview text is shown as given.
        setText(previewText);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only delegates to the superclass.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


}
