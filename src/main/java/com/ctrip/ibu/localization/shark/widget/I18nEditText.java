/*
 * Extends the AppCompat edit text so that text and hint given as multi-language keys are shown as
 * strings looked up through Shark for this view's application id. A key passed to setText while
 * the superclass constructor is still running, before init has built the SharkApplicationHelper,
 * is parked in cachedText and replayed by init. init then calls invalidate, which translates a
 * key-valued hint and records it in hintKey. The helper's entries are saved beside the superclass
 * state in one Bundle, and preview text is applied as the hint.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditor;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

public class I18nEditText extends AppCompatEditText implements II18nView {

    private Context context;
    private SharkApplicationHelper sharkApplicationHelper;
    private I18nEditEventProxy eventProxy;
    /**
     * Key last resolved by setText, looked up again by getI18nText; it stays null until a key has
     * been set.
     */
    private String textKey;
    /**
     * Hint key captured by invalidate before the hint is replaced by its translation.
     */
    private String hintKey;
    /**
     * Has no field initializer, so a key stored here during the superclass constructor survives
     * into init; an initializer would run after super() returns and wipe it.
     */
    private CharSequence cachedText;

    public I18nEditText(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public I18nEditText(Context context,AttributeSet set) {
        super(context, set);
        this.context = context;
        init(context, set, 0);
    }

    public I18nEditText(Context context,AttributeSet set,int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
        init(context, set, defStyleAttr);
    }

  /**
   * Walks up from the runtime class and returns TextView.class when it is an ancestor, or null if
   * the chain ends first.
   */
  private Class getTextViewClass() {
        Class textViewClass = null;
        Class<?> cls = this.getClass();
        do {
            if (cls == null || cls == TextView.class){
                textViewClass = cls;
                break;
            }
            cls = cls.getSuperclass();
        } while (true);
        return textViewClass;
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
        // Must run before the cached key is replayed, because setText translates only once the
        // helper exists; defaultSharkApplicationId supplies the fallback id.
        sharkApplicationHelper = SharkApplicationHelper.create(context, attrs, defStyle, defaultSharkApplicationId());
        if (!TextUtils.isEmpty(cachedText)) {
            // Replays the key through the overriding setText, then clears the cache so it is
            // applied only once.
            setText(cachedText);
            cachedText = null;
        }
        // Hint translation happens in invalidate, which skipped it while the helper was still
        // null.
        invalidate();
    }

    @Override
    public String defaultSharkApplicationId() {
        return I18nConstant.INSTANCE.getDefaultSharkID();
    }

    public String getHintKey() {
        return hintKey;
    }

    @Override
    public Context getI18nContext() {
        return context;
    }

    @Override
    public String getI18nText() {
        // Fresh lookup of textKey with the current application id, so it follows later id changes.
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

    /**
     * True only for a non-empty hint that I18nViewUtil recognises as a multi-language key; a null,
     * empty or plain hint gives false.
     */
    private boolean isModifyHint(){
        if (getHint() == null || getHint().length() == 0 ){
            return false;
        }else if (I18nViewUtil.getInstance().isMultiLanKey(getHint().toString()) ){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void invalidate() {
        if (isModifyHint()) {
            // Skips translation until init has created the helper.
            if (sharkApplicationHelper != null) {
                CharSequence hint = getHint();
                hintKey = hint.toString();
                String originHintText = Shark.getStringWithAppid(getSharkApplicationId(),hintKey);
                // The hint is replaced only when the lookup returns text that is no longer a key,
                // so a missing translation leaves the key visible; once replaced, isModifyHint is
                // false and later invalidates skip this block.
                if (!I18nViewUtil.getInstance().isMultiLanKey(originHintText)){
                    // With the editor enabled, the hint shows the editor's form of the key instead
                    // of the plain translation.
                    setHint(SharkEditor.Companion.getInstance().getEnable()?SharkEditor.Companion.getInstance().getTextWithoutBindID(hint.toString()):originHintText);
                }
            }
        }
        super.invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle is what onSaveInstanceState produced; any other state goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            sharkApplicationHelper.onRestoreInstanceState(bundle);
            // Key must match the one written in onSaveInstanceState.
            super.onRestoreInstanceState(bundle.getParcelable("key_original_save_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Superclass state is nested under a fixed key so the helper can add its own entries to
        // the same Bundle.
        Bundle state = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        state.putParcelable("key_original_save_instance", superState);
        sharkApplicationHelper.onSaveInstanceState(state);
        return state;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and empty input both clear the view to an empty string.
        if (TextUtils.isEmpty(text)) {
            super.setText("", type);
        } else {
            // Keys are translated only at runtime; the layout editor shows them raw.
            if (I18nViewUtil.getInstance().isMultiLanKey(text.toString()) && !isInEditMode()) {
                // A null helper means the superclass constructor is still running, so the key is
                // cached and the view left empty until init replays it.
                if (sharkApplicationHelper == null) {// contextInit
                    cachedText = text;
                    super.setText("", type);
                } else {
                    // Stored so getI18nText and the popup can resolve the key again later.
                    textKey = text.toString();
                    super.setText(Shark.getStringWithAppid(getSharkApplicationId(),text.toString()),type);
                }
            } else {
                super.setText(text, type);
            }
        }
    }

    @Override
    public void setPreviewText(String previewText) {
        // Preview is applied to the hint, not to the text.
        setHint(previewText);
    }
}
