/*
 * Entry activity that hands off straight away. For an ACTION_VIEW intent with a data Uri, it
 * bundles the INTENT_URL_TAB action and, if valid, the Uri's "url" query parameter. It then
 * dispatches to the running web view activity or to BusinessActivity, reordering the stack and
 * finishing itself. Back exits the app.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ctrip.ct.R;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.util.ActivityUtils;
import com.ctrip.ct.util.AppUtils;

public class SplashActivity extends BaseCorpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        String action = null;
        if (intent == null) {
        } else {
            action = intent.getAction();
        }
        ActNavigationModel data;
        Bundle bundle = new Bundle();
        // A VIEW intent without data dispatches a null bundle. Any other action dispatches an
        // empty bundle, so no url tab is opened.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                bundle.putString("action", "INTENT_URL_TAB");
                String urlString = uri.getQueryParameter("url");
                // The url is forwarded only when it is present, non-empty and accepted by
                // AppUtils.isValid; otherwise the action alone is sent.
                if (!TextUtils.isEmpty(urlString) && AppUtils.isValid(this, urlString)) {
                    bundle.putString("url", urlString);
                }
            } else {
                bundle = null;
            }
        }
         // Goes to the running web activity; a cold deep link has none yet, and then BusinessActivity
         // starts the app and opens the url (it reads the INTENT_URL_TAB bundle).
         BaseCorpActivity webActivity = CorpActivityNavigator.getInstance().getWebViewActivity();
         data = new ActNavigationModel(webActivity != null ? webActivity.getClass() : BusinessActivity.class
                                                  , bundle, NavigationType.tab);
        data.setNeedActivityReorder(true);
        data.setFinishSelf(true);
        CorpActivityNavigator.getInstance().dispatchNavigation(data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through ActivityUtils.exitApp, not just this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.exitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
