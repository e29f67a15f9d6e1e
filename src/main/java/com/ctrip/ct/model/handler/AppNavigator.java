/*
 * Static factories that each return a MessageHandler for one message sent from a web page; each
 * handler reads interactionData and reports back through finishHandler with a status code. Most
 * handlers look up the CorpBusinessNavigator of the current web activity and post view work to the
 * UI thread, returning their status straight away. So Success there means the work was scheduled,
 * not that it finished. init_frame chooses between switching a home tab, pushing a new
 * WebViewActivity, or handing the frame to the navigator, and base_handler runs a named JavaScript
 * function in another web view chosen by index. Illegal marks missing or rejected input, and Error
 * a missing navigator or target web view.
 */
package com.ctrip.ct.model.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.FrameReady;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.leoma.model.WebViewLoadResultBean;
import com.ctrip.ct.model.event.NotifyLoadResultEvent;
import com.ctrip.ct.model.event.StartHideTabAnimateEvent;
import com.ctrip.ct.model.event.SwitchHomeTabEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.fragment.RemittanceInfoFragment;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.SharedPrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNavigator {

    /**
     * Converts the data to a FrameReady through a JSON round trip, or uses an empty FrameReady
     * when there is no data, and runs doNavigation with it on the UI thread.
     */
    public static MessageHandler frame_ready() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                BaseCorpActivity currentActivity = CorpEngine.currentWebActivity();
                CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(currentActivity);
                if (navigator == null) {
                    navigator = CorpBusinessNavigator.getInstance(currentActivity);
                }
                if (navigator == null) return finishHandler(ResponseStatusCode.Error, null);

                FrameReady frameReady;
                if (interactionData.getData() != null) {
                    frameReady = JsonUtils.fromJson(JsonUtils.toJson(interactionData.getData()), FrameReady.class);
                } else {
                    frameReady = new FrameReady();
                }
                final CorpBusinessNavigator finalNavigator = navigator;
                final FrameReady inData = frameReady;
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        finalNavigator.doNavigation(inData);
                    }
                });

                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Returns the position of the first navigation list entry whose full URL contains url; the one
     * hard-coded URL never matches. With no match it returns 0, so an unknown site selects the
     * first tab.
     */
    private static int getIndex(String url) {
        for (int i = 0; i < Config.navigationList.size(); i++) {
            if (CorpEngine.getEntireUrl(Config.navigationList.get(i)).contains(url) && !url.equals("https://ct.corp.example/m"))
                return i;
        }
        return 0;
    }

    /**
     * Accepts a dotted identifier path: "page.reload" passes, while "alert(1)" fails at '('.
     * Splitting with limit -1 keeps empty parts, so "a.", ".a" and "a..b" are all rejected.
     */
    private static boolean isFunctionName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) return false;
            }
        }
        return true;
    }

    /**
     * True when some navigation entry's full URL contains url, unless url equals the home
     * location, which is skipped for every entry and so never counts. An empty url, or a null or
     * empty list, gives false.
     */
    private static boolean homePageContains(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (Config.navigationList != null && Config.navigationList.size() > 0) {
            for (String urlItem : Config.navigationList) {
                if (CorpEngine.getEntireUrl(urlItem).contains(url))
                    if (url.equals(CorpEngine.homeLocation().toString()))
                        continue;
                    else
                        return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Expects an InitFrame, either as an object already or as a map converted through JSON;
     * without data it answers Illegal.
     */
    public static MessageHandler init_frame() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                if (interactionData.getData() == null)
                    return finishHandler(ResponseStatusCode.Illegal, null);

                InitFrame initFrame;
                if (interactionData.getData() instanceof InitFrame) {
                    initFrame = (InitFrame) interactionData.getData();
                } else {
                    initFrame = JsonUtils.fromJson(JsonUtils.toJson(interactionData.getData()), InitFrame.class);
                }

                BaseCorpActivity currentActivity = CorpEngine.currentWebActivity();
                if (currentActivity instanceof HomeActivity) {
                    // On the home screen, a site that belongs to a home tab only switches tabs,
                    // and no new activity is opened.
                    if (initFrame.getFrame() != null && homePageContains(initFrame.getFrame().getSite())) {
                        EventBus.getDefault().post(new SwitchHomeTabEvent(getIndex(initFrame.getFrame().getSite())));
                        Leoma.getInstance().resetRecordWebView();
                        return finishHandler(ResponseStatusCode.Success, null);
                    } else {
                        // Any other site hides the tabs, then pushes a WebViewActivity 150 ms
                        // later on the UI thread, passing the whole interaction under "leoma" plus
                        // flags for a remittance fragment and for the car-service activity.
                        EventBus.getDefault().post(new StartHideTabAnimateEvent());
                        CorpTaskDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("leoma", interactionData);
                                if (interactionData.getData() != null && interactionData.getData() instanceof InitFrame && ((InitFrame) interactionData.getData()).getFragment() instanceof RemittanceInfoFragment) {
                                    bundle.putBoolean("isGoToRemittance", true);
                                }
                                if (CorpEngine.currentActivity() instanceof CarServiceActivity) {
                                    bundle.putBoolean("isFromEasyRide", true);
                                }
                                ActNavigationModel navModel = new ActNavigationModel(WebViewActivity.class, bundle, NavigationType.push);
                                navModel.setNeedActivityReorder(true);
                                CorpActivityNavigator.getInstance().dispatchNavigation(navModel);
                            }
                        }, 150);
                        // Answered at once; the push follows 150 ms later, and WebViewActivity
                        // dispatches the same frame again, so the site is not kept as opened.
                        Leoma.getInstance().resetRecordWebView();
                        return finishHandler(ResponseStatusCode.Success, null);
                    }
                } else {
                    // Outside the home screen, the literal site "Home/Home/Home" opens the CRN
                    // home page after popping every other activity, but only when navigation tabs
                    // exist and the forceOpen preference is false.
                    if (initFrame.getFrame() != null && !TextUtils.isEmpty(initFrame.getFrame().getSite()) &&
                            initFrame.getFrame().getSite().equals("Home/Home/Home") && !IOUtils.isListEmpty(Config.navigationList) && !SharedPrefUtils.getBoolean("forceOpen", false)) {
                        ActivityStack.Instance().popAllExcept(CorpActivityNavigator.getInstance().currentActivity());
                        Leoma.getInstance().LeomaInterActionDispatcher(LeomaHandlerGenerator.getInstance().generateLeomaHandler("CorpCRN.open_crn_home_page"), null);
                        return finishHandler(ResponseStatusCode.Success, null);
                    }
                    // A home tab site pops activities back to HomeActivity and then switches to
                    // that tab.
                    if (initFrame.getFrame() != null && homePageContains(initFrame.getFrame().getSite())) {
                        ActivityStack.Instance().popAllUntilTheOneClass(HomeActivity.class);
                        EventBus.getDefault().post(new SwitchHomeTabEvent(getIndex(initFrame.getFrame().getSite())));
                        return finishHandler(ResponseStatusCode.Success, null);
                    }
                    // Any other site is prepared by the current navigator on the UI thread.
                    CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(currentActivity);
                    if (navigator == null) return finishHandler(ResponseStatusCode.Error, null);
                    final CorpBusinessNavigator finalNavigator = navigator;
                    final InitFrame outData = initFrame;
                    CorpTaskDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            finalNavigator.prepareNavigation(outData);
                        }
                    });

                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

    /**
     * Parses the data's text as JSON and acts only if it has an isDisplay key, which optBoolean
     * reads as false when the value is not a boolean. A parse error is only printed, and the
     * handler still answers Success.
     */
    public static MessageHandler display_naviBar() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }

                BaseCorpActivity currentActivity = CorpEngine.currentWebActivity();
                CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(currentActivity);
                if (navigator == null) return finishHandler(ResponseStatusCode.Error, null);
                final CorpBusinessNavigator finalNavigator = navigator;
                try {
                    JSONObject data = new JSONObject(interactionData.getData().toString());
                    if (data.has("isDisplay")) {
                        final boolean isDisplay = data.optBoolean("isDisplay");

                        CorpTaskDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalNavigator.getLoadingWV() != null)
                                    finalNavigator.getLoadingWV().setIsDisplay(isDisplay);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Uses the data's text as the title and sets it on the calling thread, not the UI thread; an
     * empty title gives Illegal.
     */
    public static MessageHandler frame_title() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(CorpEngine.currentWebActivity());
                String title = interactionData.getData().toString();

                if (TextUtils.isEmpty(title))
                    return finishHandler(ResponseStatusCode.Illegal, null);
                if (navigator == null)
                    return finishHandler(ResponseStatusCode.Error, null);

                if (navigator.getLoadingWV() != null)
                    navigator.getLoadingWV().setFrameTitle(title);

                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Data without towvindex and jsToCall, data that fails to parse, or no current web activity
     * all give Success with no action; a negative index gives Cancel.
     */
    public static MessageHandler base_handler() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }

                JSONObject data = null;
                try {
                    data = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data == null || !data.has("towvindex") || !data.has("jsToCall")) {
                    return finishHandler(ResponseStatusCode.Success, null);
                }

                if (CorpEngine.currentWebActivity() == null) {
                    return finishHandler(ResponseStatusCode.Success, null);
                }

                int index = data.optInt("towvindex");
                if (index < 0) {
                    return finishHandler(ResponseStatusCode.Cancel, null);
                }
                String jsToCall = data.optString("jsToCall");
                // Strips one trailing "()" before checking the name: "app.back()" is checked as
                // "app.back" and passes, while "app.back(1)" keeps its parentheses and fails.
                String functionName = jsToCall.endsWith("()") ? jsToCall.substring(0, jsToCall.length() - 2) : jsToCall;
                if (!isFunctionName(functionName)) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }

                BaseCorpActivity currentActivity = CorpEngine.currentWebActivity();
                if (currentActivity == null) return finishHandler(ResponseStatusCode.Error, null);
                WebViewComponent toWV;
                // In a WebViewActivity the index is shifted down by one: 0 targets HomeActivity's
                // current web view (null when it is not a WebViewComponent), and n targets
                // wvOfIndex(n - 1). Other activities use the index as given.
                if (currentActivity instanceof WebViewActivity) {
                    if (index - 1 >= 0) {
                        toWV = currentActivity.wvOfIndex(index - 1);
                    } else {
                        HomeActivity homeActivity = (HomeActivity) CorpActivityNavigator.getInstance().getHomeActivity();
                        toWV = homeActivity.getCurrentWebView() instanceof WebViewComponent ? (WebViewComponent) homeActivity.getCurrentWebView() : null;
                    }
                } else {
                    toWV = currentActivity.wvOfIndex(index);
                }

                if (toWV == null) return finishHandler(ResponseStatusCode.Error, null);
                // The executed script is always a call with no arguments, for example
                // "app.back()".
                if (!jsToCall.endsWith("()"))
                    jsToCall = jsToCall + "()";

                toWV.executeJS(jsToCall, null);
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Runs the current navigator's doNavigation again on the UI thread, with a fresh FrameReady
     * whose delay comes from the data when the data is present.
     */
    public static MessageHandler active_frame() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                final CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(CorpEngine.currentWebActivity());
                if (navigator == null) return finishHandler(ResponseStatusCode.Error, null);

                // Data, when present, is the delay in ms (a page's number arrives as a Double).
                final FrameReady inData = new FrameReady();
                if (interactionData.getData() != null)
                    inData.setDelay(((Number) interactionData.getData()).intValue());
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        navigator.doNavigation(inData);
                    }
                });
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }


    /**
     * Stores the JavaScript method named under "back" on the navigator's loading web view, used as
     * its back callback; an empty name is ignored. Without data it answers Illegal.
     */
    public static MessageHandler register_key_event() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                BaseCorpActivity currentActivity = CorpEngine.currentWebActivity();
                CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(currentActivity);
                if (navigator == null) {
                    navigator = CorpBusinessNavigator.getInstance(currentActivity);
                }
                if (navigator == null) return finishHandler(ResponseStatusCode.Error, null);
                if (interactionData.getData() == null)
                    return finishHandler(ResponseStatusCode.Illegal, null);

                try {
                    JSONObject data = new JSONObject(interactionData.getData().toString());
                    if (data.has("back")) {
                        String jsMethodName = data.optString("back");
                        if (!TextUtils.isEmpty(jsMethodName)) {
                            // 设置回调的js方法
                            if (navigator.getLoadingWV() != null) {
                                navigator.getLoadingWV().setJsBackMethod(jsMethodName);
                            }
                        }
                    }
                    // 是否注册home键
                    if (data.has("home")) {
                        data.optString("home");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Converts the data to a load-result bean, which must carry a non-empty URL, and posts its
     * success flag and URL as a NotifyLoadResultEvent.
     */
    public static MessageHandler notify_load_webview_result(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                if (interactionData.getData() == null)
                    return finishHandler(ResponseStatusCode.Illegal, null);
                WebViewLoadResultBean resultBean = JsonUtils.fromJson(JsonUtils.toJson(interactionData.getData()), WebViewLoadResultBean.class);
                if (resultBean == null || TextUtils.isEmpty(resultBean.getUrl()))
                    return finishHandler(ResponseStatusCode.Illegal, null);

                EventBus.getDefault().post(new NotifyLoadResultEvent(resultBean.isSuccess(), resultBean.getUrl()));
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }
}
