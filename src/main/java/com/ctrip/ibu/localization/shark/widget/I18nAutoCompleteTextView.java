/*
 * An auto-complete field whose hint may be a translation key. On invalidate, a hint starting with
 * "key." is read from TextView's private mHint field by reflection. It is replaced by the Shark
 * string for this view's application id, stripped of bind ids when the Shark editor is enabled,
 * and the key is kept in textKey. The application id comes from a SharkApplicationHelper built in
 * init, and its state is saved and restored inside the view's own state Bundle.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.appid.SharkApplicationHelper;
import com.ctrip.ibu.localization.shark.sharkeditor.I18nEditEventProxy;
import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditor;
import com.ctrip.ibu.localization.shark.util.I18nConstant;
import com.ctrip.ibu.localization.shark.util.I18nViewUtil;

import java.lang.reflect.Field;

public class I18nAutoCompleteTextView extends AppCompatAutoCompleteTextView implements II18nView {

    private SharkApplicationHelper sharkApplicationHelper;

    private String textKey;

    private I18nEditEventProxy eventProxy;

    public I18nAutoCompleteTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public I18nAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public I18nAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The helper is built from the XML attributes, with the default Shark id passed along.
        sharkApplicationHelper = SharkApplicationHelper.create(context, attrs, defStyleAttr, defaultSharkApplicationId());
        //初始化数据
        invalidate();
    }

    @NonNull
    @Override
    public
    String getI18nKey() {
        // This is set only by invalidate, when a key hint has been translated.
        return textKey;
    }

    @NonNull
    @Override
    public Context getI18nContext() {
        return getContext();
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
        // The lookup uses the stored hint key, not the hint now shown.
        return Shark.getStringWithAppid(getSharkApplicationId(), getI18nKey());
    }

    @Override
    public void setPreviewText(String text) {
        // Previews go to the hint, since the hint is what this view localizes.
        setHint(text);
    }

    @Override
    public TextView getI18nView() {
        return this;
    }

    /**
     * getDeclaredField only sees fields declared on the exact class, so this walks up the
     * superclasses to TextView; it returns null if the chain ends first.
     */
    private Class getTextViewClass() {
        Class<?> cls = getClass();
        while (cls != null && cls != TextView.class) {
            cls = cls.getSuperclass();
        }
        return cls;
    }

    private boolean isModifyHint() {
        // Once a hint is replaced by its translation it no longer passes this test unless the
        // translation itself starts with "key.", so later invalidate calls leave it alone.
        return getHint() != null && getHint().length() != 0 && I18nViewUtil.getInstance().isMultiLanKey(getHint().toString());
    }

    @Override
    public void invalidate() {
        // invalidate can run before init has assigned the helper; until then no translation is
        // attempted.
        if (isModifyHint() && sharkApplicationHelper != null) {
            try {
                // the hint is held in TextView's private mHint field, so it is replaced by reflection
                Class<?> newClass = getTextViewClass();
                if (newClass != null) {
                    Field field = newClass.getDeclaredField("mHint");
                    field.setAccessible(true);

                    CharSequence text = (CharSequence) field.get(this);
                    String hint = Shark.getStringWithAppid(getSharkApplicationId(), text.toString());
                    if (SharkEditor.Companion.getInstance().getEnable()) {
                        hint = SharkEditor.Companion.getInstance().getTextWithoutBindID(hint);
                    }
                    // textKey keeps the original hint key.
                    textKey = text.toString();
                    field.set(this, hint);
                }
            } catch (Exception e) {
                // A reflection failure leaves the hint as it was.
                e.printStackTrace();
            }
        }
        // The redraw request always goes through, whether or not the hint was translated.
        super.invalidate();
    }

    /**
     * This Bundle key holds the superclass's own saved state inside the wrapper Bundle.
     */
    private static final String KEY_ORIGINAL_INSTANCE_STATE = "key_original_save_instance";

    @Override
    public Parcelable onSaveInstanceState() {
        // The TextView state is nested under the key, and the helper adds its own entries to the
        // same Bundle; onRestoreInstanceState unpacks it in the matching way.
        Bundle saveInstance = new Bundle();
        Parcelable originalInstance = super.onSaveInstanceState();
        saveInstance.putParcelable(KEY_ORIGINAL_INSTANCE_STATE, originalInstance);
        sharkApplicationHelper.onSaveInstanceState(saveInstance);
        return saveInstance;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A wrapper Bundle is unpacked: the helper restores its part first, then the superclass
        // gets its nested state. Any other Parcelable goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle saveBundle = (Bundle) state;
            sharkApplicationHelper.onRestoreInstanceState(saveBundle);
            Parcelable originalInstance = saveBundle.getParcelable(KEY_ORIGINAL_INSTANCE_STATE);
            super.onRestoreInstanceState(originalInstance);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

}
