/*
 * Toggle button whose text and on and off labels accept multi-language keys, each resolved through
 * Shark for the view's application id. A key given to setText before init has created the
 * SharkApplicationHelper is cached and replayed. init then pushes the superclass's labels back
 * through setTextOn and setTextOff, whose overrides translate keys via getI18nText(CharSequence).
 * The helper's state rides along in the saved-state Bundle.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

public class I18nToggleButton extends ToggleButton implements II18nView {

    /**
     * Key resolved most recently by setText or by either label override.
     */
    private String textKey;
    private SharkApplicationHelper sharkApplicationHelper;
    private I18nEditEventProxy eventProxy;
    private Context context;

    public I18nToggleButton(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public I18nToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs, 0);
    }

    /**
     * Has no initializer, so a key cached during the superclass constructor is not reset before
     * init reads it.
     */
    private CharSequence cachedText;

    public I18nToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs, defStyleAttr);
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
        // Created before the replay and the label passes below, which all look up strings with its
        // application id.
        sharkApplicationHelper = SharkApplicationHelper.create(context, attrs, defStyle, defaultSharkApplicationId());
        if (!TextUtils.isEmpty(cachedText)) {
            // Goes through the overriding setText, which now translates and sets textKey.
            setText(cachedText);
            cachedText = null;
        }
        // Feeds the labels back through the overrides so keys in them are translated now; labels
        // that are already translated are not keys and pass through unchanged.
        setTextOn(getTextOn());
        setTextOff(getTextOff());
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
        // Only a Bundle from onSaveInstanceState is unwrapped; other state goes to the superclass.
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
        // Superclass state sits under a fixed key so the helper can store its entries alongside.
        Bundle state = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("key_original_save_instance", superState);
        sharkApplicationHelper.onSaveInstanceState(state);
        return state;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is replaced by an empty string.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
        } else {
            if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
                // The helper is null only during the superclass constructor; the key is cached
                // until init.
                if (sharkApplicationHelper == null) {// contextInit
                    cachedText = text;
                    super.setText("", type);
                } else {
                    textKey = text.toString();
                    super.setText(Shark.getStringWithAppid(getSharkApplicationId(), text.toString()), type);
                }
            } else {
                super.setText(text, type);
            }
        }
    }

    /**
     * Label translator: null becomes an empty string, a key outside the layout editor is looked
     * up, and other text is returned unchanged.
     */
    private CharSequence getI18nText(CharSequence text) {
        if (text == null) {
            return "";
        } else {
            if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
                // Shared with setText, so textKey ends as whichever key was resolved last; when
                // the text and both labels are keys, init leaves it at the off label's key.
                textKey = text.toString();
                return Shark.getStringWithAppid(getSharkApplicationId(), text.toString());
            } else {
                return text;
            }
        }
    }

    @Override
    public void setTextOn(CharSequence textOn) {
        super.setTextOn(getI18nText(textOn));
    }

    @Override
    public void setTextOff(CharSequence textOff) {
        super.setTextOff(getI18nText(textOff));
    }

    @Override
    public void setPreviewText(String previewText) {
        // Preview keys are translated by setText; other preview text is shown as given.
        setText(previewText);
    }
}
