/*
 * Opens a chat-related web page inside its own frame stack. onCreate reads the url, chat id,
 * optional session data and type from the NAVIGATION_DATA bundle. It stores the session data
 * through Leoma when present, then dispatches an init_frame request that loads the url with the
 * chat id injected as page data. A back press is handled in turn by push-return handling, the
 * local frame navigator and then the global activity navigator. onNewIntent routes push intents
 * either to a delayed activity start or to a new frame for a pushed url.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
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
import com.ctrip.ct.ui.widget.CorpSplashView;
import com.google.gson.JsonParser;

import ctrip.android.imkit.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IMJumpActivity extends BaseCorpWebActivity {

    /**
     * These are the key names read from the NAVIGATION_DATA bundle. TYPE_ORDER is 0, which is also
     * what getInt returns when the type key is missing.
     */
    public static String KEY_URL = "KEY_URL";
    public static String KEY_CHAT_ID = "KEY_CHAT_ID";
    public static String KEY_DATA = "KEY_DATA";
    public static String KEY_TYPE = "KEY_TYPE";
    public static int TYPE_ORDER = 0;
    public static int TYPE_OTHER = 1;

    private String url;
    private String chatId;
    private String jumpData;
    private int type;

    private void dispatchIMPush(final Intent intent) {
        if (intent == null) {
            return;
        }
        //延迟1秒启动IM页面
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 1000);
    }

    private void dispatchPushUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // The frame is built with navi 0 and now true and dispatched with no callback. An
            // empty url returns early. Any exception from building or dispatching is printed and
            // dropped.
            InitFrame initFrame = new InitFrame();
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.setSite(url);
            initFrame.setNavi(0);
            initFrame.setNow(true);
            initFrame.setFrame(frameInfo);
            LeomaInteractionBean bean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame);
            Leoma.getInstance().LeomaInterActionDispatcher(bean, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishSelf() {
        CorpActivityNavigator.getInstance().finishActivity(this);
    }

    private LeomaInteractionBean initFrame() {
        InitFrame initFrame = new InitFrame();
        FrameInfo frameInfo = new FrameInfo();
        // One leading slash is removed, and the field itself is changed. For example, "/chat/page"
        // becomes "chat/page". A null url stays null.
        if (url != null && url.startsWith("/")) {
            url = url.substring(1, url.length());
        }
        JSONObject json = new JSONObject();
        try {
            // org.json treats put with a null value as removing the key, so a null chatId gives
            // the injected data "{}".
            json.put("partnerJid", this.chatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        frameInfo.setSite(url);
        frameInfo.setInjectSiteData(json.toString());
        initFrame.setFrame(frameInfo);
        initFrame.setNow(true);
        initFrame.setSameActivity(false);

        return LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame);
    }

    private void setSessionData() {
        // The stored data is parsed by Gson and written back out as compact JSON text before it
        // goes to NativeStorage.session_set.
        String jsonStr = new JsonParser().parse(jumpData).toString();
        LeomaInteractionBean bean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("NativeStorage.session_set", jsonStr);
        Leoma.getInstance().LeomaInterActionDispatcher(bean, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finishSelf();
            return;
        }
        // Without the bundle, every field keeps its default: url and chatId are null and type is
        // 0. Example: with no NAVIGATION_DATA, type 0 equals TYPE_ORDER and the url is empty, so
        // the check below finishes the activity at once.
        Bundle extras = intent.getBundleExtra("NAVIGATION_DATA");
        if (extras != null) {
            url = extras.getString(KEY_URL);
            chatId = extras.getString(KEY_CHAT_ID);
            jumpData = extras.getString(KEY_DATA);
            type = extras.getInt(KEY_TYPE);
        }
        // Order jumps need both a url and a chat id. Other types go ahead even when these are
        // empty.
        if (type == TYPE_ORDER && (TextUtils.isEmpty(url) || TextUtils.isEmpty(chatId))) {
            finishSelf();
            return;
        }
        setContentView(R.layout.activity_im_jump);
        navigator = CorpBusinessNavigator
                .newInstance(this, (FrameLayout) findViewById(R.id.webview_container));
        // The session data is dispatched ahead of the init_frame request that follows.
        if (!TextUtils.isEmpty(jumpData)) {
            setSessionData();
        }
        Leoma.getInstance().LeomaInterActionDispatcher(initFrame(), null);
        navigator.setSameActivity(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While CorpConfig.Navigating is set, back is consumed and ignored.
            if (CorpConfig.Navigating) {
                return true;
            }
            // A splash that is showing is hidden first, and back handling then continues.
            if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                CorpSplashView.getInstance().hideAll(350);
            }

            // For a screen reached from a push, back heads to ChatActivity with reordering. If
            // only one frame is left, this activity finishes as part of that navigation and the
            // key is consumed. Otherwise the navigation is dispatched only when the current
            // activity is not a BaseCorpWebActivity, and handling continues. The push flag is
            // cleared in both cases.
            if (CorpConfig.isFromPush) {
                ActNavigationModel model = new ActNavigationModel(ChatActivity.class, NavigationType.pushBack);
                model.setNeedActivityReorder(true);
                if (navigator != null && navigator.getViewStackSize() == 1) {
                    model.setFinishSelf(true);
                    CorpConfig.isFromPush = false;
                    CorpActivityNavigator.getInstance().dispatchNavigation(model);
                    return true;
                } else if (!(CorpActivityNavigator.getInstance().currentActivity() instanceof BaseCorpWebActivity)) {
                    CorpActivityNavigator.getInstance().dispatchNavigation(model);
                }
                CorpConfig.isFromPush = false;
            }

            // The local frame stack gets the back press first, then the global navigator. If
            // neither takes it, false is returned and super is never called for back.
            if (navigator != null && navigator.getViewStackSize() > 0 && navigator.onBackPressed()) {
                return true;
            }

            if (CorpActivityNavigator.getInstance().onBackPressed()) {
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The transition animation is overridden first, even for intents that turn out to carry no
        // extras.
        overridePendingTransition(R.animator.frame_anim_from_right, R.animator.frame_anim_to_left);
        setIntent(intent);
        try {
            // Intents without extras are ignored, and clearNotification is skipped for them.
            if (intent == null || intent.getExtras() == null || intent.getExtras().size() <= 0) {
                return;
            }

            // A top-level IM push action starts the nested intent after the delay. With any other
            // action, a local push uri may be opened first. The NAVIGATION_DATA bundle is then
            // checked, and its own action picks either a channel url or a nested IM intent.
            if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_IM_FLAG")) {
                dispatchIMPush((Intent) intent.getParcelableExtra("intent"));

            } else {
                if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_LOCAL_FLAG")) {
                    String uri = intent.getStringExtra("uri");
                    dispatchPushUrl(HttpApis.replaceProtocolToHttps(uri));
                }

                Bundle data = intent.getExtras().getBundle("NAVIGATION_DATA");
                if (data != null) {
                    if (TextUtils.equals(data.getString("action"), "PUSH_INTENT_CHANNEL_FLAG")) {
                        dispatchPushUrl(HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri")));
                    } else if (TextUtils.equals(data.getString("action"), "PUSH_INTENT_IM_FLAG")) {
                        dispatchIMPush((Intent) intent.getBundleExtra("NAVIGATION_DATA").getParcelable("intent"));
                    }
                }
            }
            // Reached only when nothing above threw and the intent carried extras.
            clearNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
