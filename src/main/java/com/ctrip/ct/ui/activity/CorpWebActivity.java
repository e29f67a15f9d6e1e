package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The H5 container route (/Business/CorpWebActivity, HybridBus OPEN_H5_CONTAINER): the advert
 * screen's page under a navigation bar, fed from the route's "url" and "navigateBar" extras.
 */
public class CorpWebActivity extends AdvWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBundleExtra("NAVIGATION_DATA") == null) {
            Bundle data = new Bundle();
            data.putString("url", intent.getStringExtra("url"));
            data.putSerializable("barDto", intent.getSerializableExtra("navigateBar"));
            intent.putExtra("NAVIGATION_DATA", data);
        }
        super.onCreate(savedInstanceState);
    }
}
