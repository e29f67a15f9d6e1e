/*
 * Hosts hybrid web pages in a FrameLayout through a CorpBusinessNavigator and turns launch and
 * push intents into Leoma "AppNavigator.init_frame" dispatches. onCreate builds the navigator and
 * dispatches any Leoma bean carried in NAVIGATION_DATA, swapping in a remittance fragment when
 * asked. It then calls handleIntent, which dispatches a pageData frame and reads the
 * isFromEasyRide flag into backToMap. onNewIntent sends IM pushes to a delayed startActivity and
 * sends URL pushes, upgraded to https, to a new frame. The back key is resolved in a fixed order:
 * hide the splash, web history or return to CarServiceActivity, push return, then this view stack
 * and finally the activity navigator.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.fragment.RemittanceInfoFragment;
import com.ctrip.ct.ui.widget.CorpSplashView;

import ctrip.android.imkit.ChatActivity;

public class WebViewActivity extends BaseCorpWebActivity {
    private FrameLayout container;
    /**
     * Set from "isFromEasyRide" by handleIntent. While it is true, back first drains the web view
     * history and then pushes CarServiceActivity. It is reset to false once that navigation is
     * dispatched.
     */
    private boolean backToMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        container = (FrameLayout) findViewById(R.id.webView_container);
        // Created before the dispatches below and before handleIntent. onDestroy looks it up again
        // by getLocalClassName() to dealloc it.
        navigator = CorpBusinessNavigator.newInstance(WebViewActivity.this, container);

        Intent intent = getIntent();
        Bundle navigationData = intent.getBundleExtra("NAVIGATION_DATA");
        if (navigationData != null) {
            Object data = navigationData.getSerializable("leoma");
            if (data != null) {
                LeomaInteractionBean leomaBean = (LeomaInteractionBean) data;
                // When isGoToRemittance is true, the bean's data must be an InitFrame. Otherwise
                // the cast throws, and onCreate does not catch it.
                if(navigationData.getBoolean("isGoToRemittance",false)){
                    InitFrame initFrame = (InitFrame) leomaBean.getData();
                    initFrame.setFragment(new RemittanceInfoFragment());
                }
                Leoma.getInstance().LeomaInterActionDispatcher(leomaBean, null);
            }
        }
        // Runs after the NAVIGATION_DATA bean, so a pageData frame, if present, is dispatched
        // second.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(getLocalClassName());
        if(navigator != null){
            navigator.dealloc(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to true, so a back press while CorpConfig.Navigating is set is consumed and
        // does nothing.
        boolean processed = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!CorpConfig.Navigating) {
                if (CorpSplashView.getInstance() != null) {
                    if (CorpSplashView.getInstance().isShowing()) {
                        // Hiding the splash does not consume the key; handling continues below.
                        CorpSplashView.getInstance().hideAll(350);
                    }
                }
                if(backToMap){
                    // As long as the current web view can go back, back only steps the page back
                    // and backToMap stays set.
                    if(CorpEngine.currentWebActivity().currentWV().canGoBack()){
                        CorpEngine.currentWebActivity().currentWV().webViewGoBack();
                        return processed;
                    }
                    backToMap = false;
                    ActNavigationModel navigationModel = new ActNavigationModel(
                            CarServiceActivity.class, NavigationType.push);
                    navigationModel.setNeedActivityReorder(true);
                    // With a single view, setFinishSelf closes this activity as CarServiceActivity
                    // comes forward, and handling ends. With more views the navigation is
                    // dispatched and handling falls through.
                    if(navigator != null && navigator.getViewStackSize() == 1){
                        navigationModel.setFinishSelf(true);
                        CorpActivityNavigator.getInstance().dispatchNavigation(navigationModel);
                        return processed;
                    }
                    CorpActivityNavigator.getInstance().dispatchNavigation(navigationModel);
                }
                if (CorpConfig.isFromPush) {
                    // A push-opened page returns to ChatActivity for IM pages, otherwise to the
                    // entry directly below this page in ActivityStack.
                    Class clazz = CorpConfig.isIMPage ? ChatActivity.class :
                            ActivityStack.Instance().get(ActivityStack.Instance().getSize() - 2).getClass();
                    final ActNavigationModel pushBackModel = new ActNavigationModel(
                            clazz, NavigationType.pushBack);
                    pushBackModel.setNeedActivityReorder(true);
                    // Same single-view rule as the map return: finish this activity, clear the
                    // push flag and stop.
                    if(navigator != null && navigator.getViewStackSize() == 1){
                        pushBackModel.setFinishSelf(true);
                        CorpConfig.isFromPush = false;
                        CorpActivityNavigator.getInstance().dispatchNavigation(pushBackModel);
                        return processed;
                    }
                    // The delayed dispatch happens only when the current activity is not a
                    // BaseCorpWebActivity. Otherwise the model is built but not dispatched here.
                    if(!(CorpActivityNavigator.getInstance().currentActivity() instanceof BaseCorpWebActivity)){
                        CorpTaskDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                CorpActivityNavigator.getInstance().dispatchNavigation(pushBackModel);
                            }
                        }, 350);
                    }
                    // Cleared so the push return happens only once. The single-view branch above
                    // clears it before returning.
                    CorpConfig.isFromPush = false;
                }
                // && binds tighter than ||, so the view stack decides only when it has views and
                // accepts the back. Example: with stack size 0, navigator.onBackPressed is not
                // called and the result comes from CorpActivityNavigator.
                processed = navigator != null
                        && navigator.getViewStackSize() > 0
                        && navigator.onBackPressed()
                        || CorpActivityNavigator.getInstance().onBackPressed();
            }

        } else {
            // Keys other than back go to the default handling.
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        overridePendingTransition(R.animator.frame_anim_from_right, R.animator.frame_anim_to_left);
        // Stored so later getIntent() calls return this newest intent rather than the launch
        // intent.
        setIntent(intent);

        try {
            // Runs before the empty-extras return. handleIntent guards null itself, so pageData
            // and the easy-ride flag are read even when there is nothing to push.
            handleIntent(intent);
            if (intent == null || intent.getExtras() == null || intent.getExtras().size() <= 0) {
                return;
            }
            // A push can name its action either on the intent itself or as the "action" string
            // inside NAVIGATION_DATA; both shapes are checked.
            if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_IM_FLAG")) {
                Intent i = intent.getParcelableExtra("intent");
                dispatchIMPush(i);
            } else {
                // A local push URL is dispatched, and NAVIGATION_DATA is still examined
                // afterwards.
                if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_LOCAL_FLAG")) {
                    String pushURL = intent.getStringExtra("uri");
                    pushURL = HttpApis.replaceProtocolToHttps(pushURL);
                    dispatchPushUrl(pushURL);
                }
                Bundle bundle = intent.getExtras().getBundle("NAVIGATION_DATA");
                if (bundle != null) {
                    if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_CHANNEL_FLAG")) {
                        Bundle navigationData = intent.getBundleExtra("NAVIGATION_DATA");
                        if (navigationData != null) {
                            String url = navigationData.getString("uri");
                            String pushURL = HttpApis.replaceProtocolToHttps(url);
                            dispatchPushUrl(pushURL);
                        }
                    } else if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_IM_FLAG")) {
                        Intent i = intent.getBundleExtra("NAVIGATION_DATA").getParcelable("intent");
                        dispatchIMPush(i);
                    }
                }
            }
            // Reached only for intents with extras that raised no exception along the way.
            clearNotification();
        }catch (Exception e){
            // Any failure is logged and skips the remaining dispatches and clearNotification.
            e.printStackTrace();
        }
    }
    /**
     * Starts the wrapped IM intent on the UI thread 1000 later; a null intent is ignored.
     */
    private void dispatchIMPush(final Intent intent){
        if(intent != null) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            }, 1000);
        }
    }

    /**
     * Builds an InitFrame whose frame site is the URL, with navi 0 and now true, and dispatches it
     * as "AppNavigator.init_frame". Null or empty URLs are skipped.
     */
    private void dispatchPushUrl(String url){
        try {
            if (!TextUtils.isEmpty(url)) {
                final InitFrame initFrame = new InitFrame();
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.setSite(url);
                initFrame.setNavi(0);
                initFrame.setNow(true);
                initFrame.setFrame(frameInfo);
                LeomaInteractionBean bean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame);
                Leoma.getInstance().LeomaInterActionDispatcher(bean, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntent(Intent intent) {
        try{
            if (intent == null) return;
            // A route to this screen (ARouter "/Business/WebViewActivity", as payNative's result and the
            // Bus host "hybrid" open it) carries its frame as pageData.
            if (intent.getSerializableExtra("pageData") instanceof InitFrame) {
                Leoma.getInstance().LeomaInterActionDispatcher(LeomaHandlerGenerator.getInstance()
                        .generateLeomaHandler("AppNavigator.init_frame", intent.getSerializableExtra("pageData")), null);
            }
            Bundle navigationData = intent.getExtras().getBundle("NAVIGATION_DATA");
            if (navigationData == null ) return;
            // Overwritten by each intent that carries NAVIGATION_DATA. Intents without that
            // bundle, or without extras (whose null getExtras() throws into the catch), leave the
            // previous value.
            backToMap = navigationData.getBoolean("isFromEasyRide", false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets other code check whether back will return to the map flow.
     */
    public boolean shouldBackToMap(){
        return backToMap;
    }
}
