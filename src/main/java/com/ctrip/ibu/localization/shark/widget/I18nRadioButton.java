/*
 * Radio button that shows multi-language keys as strings looked up through Shark for its
 * application id. A key set while the superclass constructor is running, before init creates the
 * SharkApplicationHelper, is cached and replayed by init. The helper's state travels inside the
 * saved-state Bundle. Two extra setText overloads build the text from a string resource id or a
 * key plus format arguments, and setPreviewText goes through setText, so a preview that is itself
 * a key is translated.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

public class I18nRadioButton extends AppCompatRadioButton implements II18nView {

    private Context context;
    private SharkApplicationHelper sharkApplicationHelper;
    private I18nEditEventProxy eventProxy;
    /**
     * Key last shown by this button; stays null when only plain text has been set.
     */
    private String textKey;
    /**
     * No field initializer, so a key cached during the superclass constructor is still here when
     * init runs.
     */
    private CharSequence cachedText;

    public I18nRadioButton(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public I18nRadioButton(Context context,AttributeSet set) {
        super(context, set);
        this.context = context;
        init(context, set, 0);
    }

    public I18nRadioButton(Context context,AttributeSet set,int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
        init(context, set, defStyleAttr);
    }

    /**
     * @param attrs      The attributes of the XML tag that is inflating the view.
     * @param defStyle   An attribute in the current theme that contains a
     *                   reference to a style resource that supplies default values for
     *                   the view. Can be 0 to not look for defaults.
     *                   <p>
     *                   1.TextView构造函数后，当前change监听会调用setText，但因未加载sharkApId而无法获取正确value。
     *                   2.加载SharkApId
     *                   3.直接setText已保存value
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Created before replaying cachedText because setText translates only when the helper
        // exists.
        sharkApplicationHelper = SharkApplicationHelper.create(context, attrs, defStyle, defaultSharkApplicationId());
        if (!TextUtils.isEmpty(cachedText)) {
            // Goes through the overriding setText, which now translates the key and stores
            // textKey.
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
        // Unwraps the Bundle built by onSaveInstanceState; other state types go straight to the
        // superclass.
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
        Bundle state = new Bundle();
        // Superclass state is nested under the key read back in onRestoreInstanceState, beside the
        // helper's own entries.
        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("key_original_save_instance", superState);
        sharkApplicationHelper.onSaveInstanceState(state);
        return state;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text becomes an empty string.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
        } else {
            // In the layout editor keys are shown raw.
            if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
                // The helper is null only while the superclass constructor runs; the key waits in
                // cachedText.
                if (sharkApplicationHelper == null) {// contextInit
                    cachedText = text;
                    super.setText("", type);
                } else {
                    textKey = text.toString();
                    super.setText(Shark.getStringWithAppid(getSharkApplicationId(),text.toString()),type);
                }
            } else {
                super.setText(text, type);
            }
        }
    }

    public void setText(@StringRes int resId, Object... params) {
        // A one-argument call picks the non-varargs setText(CharSequence) over these overloads, so
        // it does not recurse; this overload records no key itself.
        setText(Shark.getStringWithAppid(getSharkApplicationId(), resId, params));
    }

    public void setText(String key, Object... params) {
        // Key is recorded first; the translated string passed on is normally not a key, so the
        // overriding setText leaves textKey as set here.
        textKey = key;
        setText(Shark.getStringWithAppid(getSharkApplicationId(), key, params));
    }

    @Override
    public void setPreviewText(String previewText) {
        // Keys in the preview are translated; other text is shown as given.
        setText(previewText);
    }
}
