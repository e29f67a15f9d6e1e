/*
 * Contract for the localized widgets, exposing the context, key, resolved text and backing
 * TextView used by the popup, plus a preview-text hook.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.widget.TextView;

import com.ctrip.ibu.localization.shark.appid.SharkApplicationContract;

public interface II18nView extends SharkApplicationContract {

    String MULTI_LAN_PREFIX = "key.";

    Context getI18nContext();

    String getI18nText();

    String getI18nKey();

    TextView getI18nView();

    void setPreviewText(String previewText);
}
