/*
 * Static factories that each build a new MessageHandler, whose execute() answers one request
 * coming from the React Native layer through the Leoma bridge. Every execute() calls
 * super.execute() first, reads the request payload from the inherited interactionData, and ends
 * with finishHandler, which carries a ResponseStatusCode and an optional reply value. The handlers
 * report app state (the navigation list, the home location, cookies, rights, site config), store a
 * flag, post EventBus events for the home screen, or start navigation. The state they share lives
 * outside this class: Config.navigationList, CorpEngine.homeLocation(),
 * CorpEngine.currentActivity() and the CorpActivityNavigator singleton.
 */
package com.ctrip.ct.model.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.debug.CorpCRNBaseActivity;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.event.DisplayHomePageEvent;
import com.ctrip.ct.model.event.DisplayHomeTabBarEvent;
import com.ctrip.ct.model.event.DisplayRedDotEvent;
import com.ctrip.ct.model.event.RemoveRedDotEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.LogoutCRNActivity;
import com.ctrip.ct.util.CookieUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.SharedPrefUtils;

import ctrip.android.reactnative.CRNURL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与RN交互需要实现的handler,放到这里
 */

public class CorpCRN {
    /**
     * 打开首页，导航栈为空时初始化首页frame
     *
     * @return
     */
    public static MessageHandler open_crn_home_page() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // An empty or missing navigation list means no frame has been set up yet. The home
                // page is then started by sending an init_frame request through Leoma, just as a
                // bridge call would. Otherwise HomeActivity is pushed directly.
                if (IOUtils.isListEmpty(Config.navigationList)) {
                    InitFrame initFrame = new InitFrame();
                    FrameInfo frameInfo = new FrameInfo();
                    // The frame's site is the full home location string, so the first frame opens
                    // at the configured home address.
                    frameInfo.setSite(CorpEngine.homeLocation().toString());
                    initFrame.setNavi(2);
                    initFrame.setNow(true);
                    initFrame.setFrame(frameInfo);
                    LeomaInteractionBean bean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame);
                    // The request goes to the same dispatcher that handles incoming bridge calls,
                    // with null as the second argument.
                    Leoma.getInstance().LeomaInterActionDispatcher(bean, null);
                    return finishHandler(ResponseStatusCode.Success, null);
                } else {
                    ActNavigationModel mainShowModel = new ActNavigationModel(HomeActivity.class, NavigationType.pushImmediately);
                    // The push model is flagged with setFinishSelf(true). It is then handed to the
                    // navigator, which carries out the push.
                    mainShowModel.setFinishSelf(true);
                    CorpActivityNavigator.getInstance().dispatchNavigation(mainShowModel);
                    return finishHandler(ResponseStatusCode.Success, null);
                }

            }
        };
    }


    /**
     * 给RN提供页面栈安卓栈信息
     */
    public static MessageHandler allow_access_crn() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The reply is true once at least one entry is in Config.navigationList. For
                // example, an empty list gives false.
                return finishHandler(ResponseStatusCode.Success, !IOUtils.isListEmpty(Config.navigationList));
            }
        };
    }

    public static MessageHandler sync_environment() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // homeLocation() is read three times to fill host, scheme and dir. If it
                    // throws, the catch below turns the call into an Error reply.
                    jsonObject.put("host", CorpEngine.homeLocation().getHost());
                    jsonObject.put("scheme", CorpEngine.homeLocation().getScheme());
                    // Every slash is removed from the path, not just the leading one. For example,
                    // "/corp/" becomes "corp" and "/a/b" becomes "ab".
                    jsonObject.put("dir", CorpEngine.homeLocation().getPath().replaceAll("/", ""));
                    return finishHandler(ResponseStatusCode.Success, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This line is reached only when building the JSON threw. The exception is printed
                // and the caller gets Error with no payload.
                return finishHandler(ResponseStatusCode.Error, null);
            }
        };

    }

    /**
     * 同步cookie
     *
     * @return
     */
    public static MessageHandler sync_cookie() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The cookie string for the home location is returned as it is, with no status
                // check. Success is always reported.
                return finishHandler(ResponseStatusCode.Success, CookieUtils.getHomeLocationCookie());
            }
        };
    }

    /**
     * 获取权限列表
     *
     * @return
     */
    public static MessageHandler get_rights() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The rights object is sent as its toString() form, so the receiver gets whatever
                // text that type produces.
                return finishHandler(ResponseStatusCode.Success, Leoma.getInstance().getRights().toString());
            }
        };
    }

    /**
     * 同步站点信息
     *
     * @return
     */
    public static MessageHandler sync_corp_site() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                JSONObject job;
                try {
                    // CORPSITES is parsed on every call and looked up by the payload's string
                    // form. getJSONObject throws when the key is missing or its value is not an
                    // object. That case lands in the catch as Error, not Illegal.
                    job = new JSONObject(CorpConfig.CORPSITES).getJSONObject(interactionData.getData().toString());
                    if (job != null && job.length() > 0) {
                        // The entry is read into CorpSite and written back out. The reply
                        // therefore carries only what JsonUtils maps for that class.
                        CorpSite corpSite = JsonUtils.fromJson(job.toString(), CorpSite.class);
                        return finishHandler(ResponseStatusCode.Success, JsonUtils.toJson(corpSite));
                    } else {
                        // A site entry that exists but is an empty object {} is treated as an
                        // illegal request.
                        return finishHandler(ResponseStatusCode.Illegal, null);
                    }


                } catch (Exception e) {
                    return finishHandler(ResponseStatusCode.Error, null);
                }
            }
        };
    }

    /**
     * 是否首页已经拉起
     *
     * @return
     */
    public static MessageHandler has_launch_home_page() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The reply is true once the navigator holds a home activity, whether or not that
                // activity is on screen.
                return finishHandler(ResponseStatusCode.Success, (CorpActivityNavigator.getInstance().getHomeActivity() != null));
            }
        };
    }

    /**
     * 首页是否展示
     *
     * @return
     */
    public static MessageHandler display_home_page() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                try {
                    // The payload is first written to JSON text and then parsed again. This lets a
                    // map-like or bean payload be read as a JSONObject. The expected shape is
                    // {"isDisplay":bool,"page":{"position":int,"url":string}}.
                    JSONObject jsonObject = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                    // optBoolean and optInt fall back to false and 0. For example,
                    // {"page":{"url":"x"}} posts a hide event for "x" at position 0.
                    boolean isDisplay = jsonObject.optBoolean("isDisplay");
                    // If "page" is missing, getJSONObject throws a JSONException. The call then
                    // ends as Error, not Illegal.
                    JSONObject job = jsonObject.getJSONObject("page");
                    if (job == null) {
                        return finishHandler(ResponseStatusCode.Illegal, null);
                    } else {
                        int position = job.optInt("position");
                        String action = job.optString("url", "");
                        // A missing or empty "url" is rejected before any event is posted.
                        if (TextUtils.isEmpty(action)) {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        } else {
                            EventBus.getDefault().post(new DisplayHomePageEvent(isDisplay, action, position));
                            return finishHandler(ResponseStatusCode.Success, null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached only after a JSONException. Any other exception is not caught
                // here and leaves execute().
                return finishHandler(ResponseStatusCode.Error, null);
            }
        };
    }

    /**
     * 打开h5，叫H5新开app
     *
     * @return
     */
    public static MessageHandler force_open_webview() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Only a real Boolean payload is stored under "forceOpen". A string such as "true"
                // fails the instanceof check and gets Illegal.
                if (interactionData.getData() instanceof Boolean) {
                    SharedPrefUtils.putBoolean("forceOpen", ((Boolean) (interactionData.getData())).booleanValue());
                    return finishHandler(ResponseStatusCode.Success, null);
                }
                return finishHandler(ResponseStatusCode.Illegal, null);
            }
        };
    }

    /**
     * 电话拨号
     *
     * @return
     */
    public static MessageHandler make_call() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                String mobile = null;
                // The payload's toString() is taken as the phone number without any format check.
                if (interactionData.getData() != null) {
                    mobile = interactionData.getData().toString();
                }
                if (!TextUtils.isEmpty(mobile)) {
                    try {
                        // Dialing uses the navigator's current activity. Any exception from
                        // dialing is printed and swallowed.
                        DeviceUtils.dial(CorpActivityNavigator.getInstance().currentActivity(), mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Success is returned even when no number was given or dialing failed, so the
                // caller cannot tell these cases apart.
                return finishHandler(ResponseStatusCode.Success, null);

            }
        };
    }


    /**
     * 退出登录
     *
     * @return
     */
    public static MessageHandler logout_crn() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                String url = null;
                if (interactionData.getData() != null) {
                    // The payload's string form is passed to LogoutCRNActivity as the "loginUrl"
                    // extra.
                    url = interactionData.getData().toString();
                }
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginUrl", url);
                    ActNavigationModel mainShowModel = new ActNavigationModel(LogoutCRNActivity.class, bundle, NavigationType.pushImmediately);
                    CorpActivityNavigator.getInstance().dispatchNavigation(mainShowModel);
                }
                // As with make_call, an empty URL is ignored silently and still reported as
                // Success.
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 显示/隐藏tab bar
     *
     * @return
     */
    public static MessageHandler display_tab_bar() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // A null payload also fails the instanceof check, so it gets Illegal.
                if (!(interactionData.getData() instanceof Boolean)) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    // The cast is safe because of the Boolean check above. The event carries the
                    // show/hide flag for the home tab bar.
                    EventBus.getDefault().post(new DisplayHomeTabBarEvent((Boolean) interactionData.getData()));
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

    /**
     * 小红点
     *
     * @return
     */
    public static MessageHandler display_red_dot() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The payload must be a non-empty String. Null, numbers and "" all get Illegal.
                // The string is passed to the event unchanged.
                if ((!(interactionData.getData() instanceof String)) || TextUtils.isEmpty((String) interactionData.getData())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    EventBus.getDefault().post(new DisplayRedDotEvent((String) interactionData.getData()));
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

    /**
     * 隐藏小红点
     *
     * @return
     */
    public static MessageHandler remove_red_dot() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // These are the same checks as display_red_dot. Only the event type posted
                // differs.
                if ((!(interactionData.getData() instanceof String)) || TextUtils.isEmpty((String) interactionData.getData())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    EventBus.getDefault().post(new RemoveRedDotEvent((String) interactionData.getData()));
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

    /**
     * 打开一个crn页面
     *
     * @return
     */
    public static MessageHandler open_crn() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                // A payload whose toString() is empty is rejected just like a null payload.
                String action = interactionData.getData().toString();
                if (TextUtils.isEmpty(action)) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                // The activity comes from CorpEngine, not from the navigator. When no activity is
                // current, the call fails with Fail and nothing is started.
                final Activity currentActivity = CorpEngine.currentActivity();
                if (currentActivity == null) {
                    return finishHandler(ResponseStatusCode.Fail, null);
                }
                // The launch is queued on the UI thread. Success is returned before the activity
                // actually starts, so later errors never reach the caller.
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        CRNURL crnurl = new CRNURL(
                                action);
                        // The Intent's context and startActivity both use the captured activity.
                        Intent newIntent = new Intent(currentActivity,
                                CorpCRNBaseActivity.class);
                        //获取打开传递的要启动的rn的名字
                        newIntent.putExtra("ComponentName", crnurl);
                        // FLAG_ACTIVITY_NEW_TASK replaces any flags the intent already had.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        currentActivity.startActivity(newIntent);
                        // overridePendingTransition must come right after startActivity for the
                        // right-in/left-out animation to apply to this launch.
                        currentActivity.overridePendingTransition(R.animator.frame_anim_from_right, R.animator.frame_anim_to_left);
                    }
                });
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }


}
