/*
 * Builds the Leoma message handlers that a web page calls to reach native features: sharing or
 * opening social apps, reading or picking device contacts, checking for and paying with Alipay,
 * opening a URL in a browser, asking to exit, setting a Huawei badge count and showing a VoIP call
 * dialog. Each factory returns an anonymous handler whose execute first calls super.execute, reads
 * the request from interactionData and answers through finishHandler with a ResponseStatusCode.
 * Handlers that wait for a later result (share, contact picker, payment) remove their own
 * "Business.<name>" entry from the Leoma handler map when that result arrives. The two contact
 * handlers share Leoma's checked-permission set, which decides whether a missing grant prompts the
 * user or answers Deny.
 */
package com.ctrip.ct.model.handler;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.model.dto.Contact;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.protocol.OnPayFinishListener;
import com.ctrip.ct.model.protocol.OnPickListener;
import com.ctrip.ct.model.share.AlipayApi;
import com.ctrip.ct.model.share.ShareOpenApp;
import com.ctrip.ct.permission.IPermissionCallBack;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.permission.RationaleType;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.qq.QQApi;
import com.ctrip.ct.share.wechat.WeChatApi;
import com.ctrip.ct.share.weibo.WeiboApi;
import com.ctrip.ct.share.wxwork.WXWorkApi;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.fragment.VoIPCallDialogFragment;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.BadgeUtils;
import com.ctrip.ct.util.ContactUtil;
import com.ctrip.ct.util.DialogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factories, and each call returns a new handler instance, so the inherited
 * request state such as interactionData and webView belongs to that one request.
 */
public class Business {
    /**
     * Shares content when the request carries any of image, info or url, and otherwise only opens
     * the app chosen by the platform number. A missing "platform" key answers Error and a JSON
     * failure answers Fail; every other path returns Success at once, before any share result
     * exists.
     */
    public static MessageHandler platform_share() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                try {
                    // The data is round-tripped through JSON so whatever object getData returns
                    // can be read as a JSONObject; a JSONException here is caught below and
                    // answered with Fail.
                    JSONObject params = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                    if (params != null && params.has("platform")) {
                        ShareOpenApp shareData = JsonUtils.fromJson(params.toString(), ShareOpenApp.class);
                        // Content is shared unless image, info and url are all empty. Example:
                        // image "", info "Hello", url "" is not all empty, so ShareManager runs;
                        // all three empty falls to the else branch and only opens an app.
                        if (!(TextUtils.isEmpty(shareData.getShareImg()) && TextUtils.isEmpty(shareData.getShareInfo())
                                && TextUtils.isEmpty(shareData.getShareUrl()))) {
                            ShareManager shareManager = new ShareManager(CorpEngine.currentActivity());
                            ShareModel model = new ShareModel(shareData.getShareTitle(), shareData.getShareInfo(), shareData.getShareUrl(), shareData.getShareImg());
                            // The listener fires after the share completes; it drops the handler
                            // entry and logs the result value with the platform number on a
                            // background thread, so the web page never sees the share outcome.
                            shareManager.doOneShare(model, shareData.getShareType(), new ShareManager.CTShareResultListener() {
                                @Override
                                public void onShareResultBlock(final ShareResult iEShareResult, ShareType shareType, String shareId) {
                                    Leoma.getInstance().removeHandlerFromMap("Business.platform_share");
                                    CorpTaskDispatcher.runBackGround(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, Object> extend = new HashMap<>();
                                            extend.put("share_result", iEShareResult.getValue());
                                            extend.put("platform", shareData.getPlatform());
                                            CtripActionLogUtil.logTrace("corp.share", extend);
                                        }
                                    });
                                }
                            });

                            // For platform 1 the entry is also removed right after the share
                            // starts, without waiting for the listener.
                            if (shareData.getPlatform() == 1) {
                                Leoma.getInstance().removeHandlerFromMap("Business.platform_share");
                            }

                        } else {
                            // Platform numbers map to apps as 3 to QQ, 1 to Weibo, 0 and 2 to
                            // WeChat and 6 to WXWork; any other number opens nothing but still
                            // removes the entry and answers Success. Weibo exceptions are printed
                            // and swallowed.
                            switch (shareData.getPlatform()) {
                                case 3:
                                    QQApi.generate(CorpEngine.currentActivity()).openAPP();
                                    break;
                                case 1:
                                    try {
                                        WeiboApi.generate(CorpEngine.currentActivity()).openApp();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    break;
                                case 0:
                                case 2:
                                    WeChatApi.generate(CorpEngine.currentActivity()).openAPP();
                                    break;
                                case 6:
                                    WXWorkApi.generate(CorpEngine.currentActivity()).openAPP();
                                    break;
                            }
                            Leoma.getInstance().removeHandlerFromMap("Business.platform_share");
                        }
                    } else {
                        // Reached when the parsed data has no "platform" key.
                        return finishHandler(ResponseStatusCode.Error, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return finishHandler(ResponseStatusCode.Fail, null);
                }
                // Success is sent synchronously whether a share was started or an app was opened.
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Returns the formatted device contact map. With both permissions granted the map is read at
     * once; if neither permission was checked before, the user is asked; in every other case the
     * answer is Deny.
     */
    public static MessageHandler device_contacts() {
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                if (AppUtils.checkPermission(Manifest.permission.READ_CONTACTS) &&
                        AppUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    // The contacts are read off the calling thread, so execute returns null and
                    // finishHandler is called later from the background task. A null or empty map
                    // answers Fail and passes the same map back.
                    CorpTaskDispatcher.runBackGround(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, StringBuilder> contacts = ContactUtil.getFormatContactMap();
                            if (contacts != null && contacts.size() > 0) {
                                finishHandler(ResponseStatusCode.Success, contacts);
                            } else {
                                finishHandler(ResponseStatusCode.Fail, contacts);
                            }
                        }
                    });
                } else if (!Leoma.getInstance().isPermissionChecked(Manifest.permission.READ_CONTACTS) &&
                        !Leoma.getInstance().isPermissionChecked(Manifest.permission.READ_PHONE_STATE)) {
                    // Two request paths follow: a BusinessActivity uses PermissionController,
                    // which is handed the interaction data and the calling webView, while any
                    // other activity uses PermissionUtil directly.
                    final Activity currentActivity = CorpEngine.currentActivity();
                    if (currentActivity instanceof BusinessActivity) {
                        CorpTaskDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                PermissionController.get(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE})
                                        .withContext((BusinessActivity) currentActivity)
                                        .withData(interactionData)
                                        .caller(webView)
                                        .request();
                                // Both permissions are recorded as checked as soon as the request
                                // is issued, not after the user answers, so a later call that
                                // still lacks a grant falls through to Deny instead of prompting
                                // again.
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_CONTACTS);
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_PHONE_STATE);
                            }
                        });
                    } else {
                        // On grant, the same interaction is dispatched to Leoma again, so a fresh
                        // handler runs and now takes the granted branch above; on refusal it
                        // answers Deny. Here both permissions are recorded only after the user
                        // answers.
                        PermissionUtil.requestPermissions(currentActivity, new IPermissionCallBack() {
                            @Override
                            public void onPermissionsGranted(boolean granted, List<String> permissions) {
                                if (granted) {
                                    Leoma.getInstance().LeomaInterActionDispatcher(interactionData, webView);
                                } else {
                                    finishHandler(ResponseStatusCode.Deny, null);
                                }
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_CONTACTS);
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_PHONE_STATE);
                            }
                        }, new RationaleType[]{RationaleType.CONTACTS}, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE});
                    }
                } else {
                    // Reached when a permission is missing and at least one of the two is already
                    // recorded as checked.
                    finishHandler(ResponseStatusCode.Deny, null);
                }
                // Every branch answers through finishHandler, immediately or from a callback, so
                // the return value carries no response.
                return null;
            }
        };
    }

    /**
     * Lets the user pick one contact in the system picker and answers Success with the Contact,
     * Cancel when the picker is dismissed, Fail when the current activity is not a
     * BaseCorpActivity and Deny when permission is refused or was already checked.
     */
    public static MessageHandler system_contacts() {
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                if (AppUtils.checkPermission(Manifest.permission.READ_CONTACTS) && AppUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    final Activity currentActivity = CorpEngine.currentActivity();
                    if (currentActivity instanceof BaseCorpActivity) {
                        // Request code REQUEST_DEVICE_CONTACTS starts the system contact picker. The
                        // chosen contact comes back through the pick listener set on the activity.
                        currentActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), BaseCorpActivity.REQUEST_DEVICE_CONTACTS);
                        ((BaseCorpActivity) currentActivity).setPickListener(new OnPickListener() {
                            @Override
                            public void onPickFinish(Contact contact) {
                                // Only the success path removes the handler entry; onPickCancel
                                // answers Cancel without touching the map.
                                Leoma.getInstance().removeHandlerFromMap("Business.system_contacts");
                                finishHandler(ResponseStatusCode.Success, contact);
                            }

                            @Override
                            public void onPickCancel() {
                                finishHandler(ResponseStatusCode.Cancel, null);
                            }
                        });
                    } else {
                        finishHandler(ResponseStatusCode.Fail, null);
                    }
                } else if (!Leoma.getInstance().isPermissionChecked(Manifest.permission.READ_CONTACTS) && !Leoma.getInstance().isPermissionChecked(Manifest.permission.READ_PHONE_STATE)) {

                    // The activity is captured before the prompt because the callback below
                    // launches the picker from it and sets its pick listener.
                    final Activity currentActivity = CorpEngine.currentActivity();
                    if (currentActivity instanceof BaseCorpActivity) {
                        // Unlike device_contacts, the grant is not re-dispatched through Leoma;
                        // the picker is launched straight from this callback with the same
                        // listener as the granted branch above.
                        PermissionUtil.requestPermissions(CorpEngine.currentActivity(), new IPermissionCallBack() {

                            @Override
                            public void onPermissionsGranted(boolean granted, List<String> permissions) {
                                // Logs the grant result at error level before acting on it.
                                CorpLog.e("onPermissionsGranted", granted + "");

                                if (!granted) {
                                    finishHandler(ResponseStatusCode.Deny, null);
                                } else {
                                    currentActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), BaseCorpActivity.REQUEST_DEVICE_CONTACTS);
                                    ((BaseCorpActivity) currentActivity).setPickListener(new OnPickListener() {
                                        @Override
                                        public void onPickFinish(Contact contact) {
                                            Leoma.getInstance().removeHandlerFromMap("Business.system_contacts");
                                            finishHandler(ResponseStatusCode.Success, contact);
                                        }

                                        @Override
                                        public void onPickCancel() {
                                            finishHandler(ResponseStatusCode.Cancel, null);
                                        }
                                    });
                                }
                                // Both permissions are recorded as checked after the user answers,
                                // whether they were granted or not, so a refused prompt is not
                                // shown again by these handlers.
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_CONTACTS);
                                Leoma.getInstance().addCheckedPermission(Manifest.permission.READ_PHONE_STATE);
                            }
                        }, new RationaleType[]{RationaleType.CONTACTS}, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE});
                    } else {
                        finishHandler(ResponseStatusCode.Fail, null);
                    }
                } else {
                    // Permission is missing and at least one of the two is already recorded, so
                    // the user is not prompted again.
                    finishHandler(ResponseStatusCode.Deny, null);
                }
                return null;
            }
        };
    }

    /**
     * Answers Success with a boolean telling whether Alipay is installed; when it is not, it also
     * shows a confirm dialog offering the Alipay download page.
     */
    public static MessageHandler alipay_is_installed() {
        return new MessageHandler() {

            @Override
            public Object execute() {
                super.execute();
                boolean isInstalled = AlipayApi.generate(CorpContextHolder.getContext()).isInstalled();
                if (!isInstalled) {
                    // Any failure while building or showing the dialog is printed and ignored, so
                    // the answer is still Success with false.
                    try {
                        final Activity currentActivity = CorpActivityNavigator.getInstance().currentActivity();

                        IOSConfirm.Builder builder = new IOSConfirm.Builder(currentActivity);
                        builder.setMessage(MyContextWrapper.getContextWrapper().getString(R.string.tips_install_alipay));
                        builder.setPositiveButton(MyContextWrapper.getContextWrapper().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The OK button opens the download page with ACTION_VIEW
                                        // from the holder context, then dismisses the dialog.
                                        Uri uri = Uri.parse("https://d.alipay.com");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        CorpContextHolder.getContext().startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(MyContextWrapper.getContextWrapper().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        IOSConfirm alert = builder.createConfirm();
                        // Not cancelable, so only the OK or Cancel button can close the dialog.
                        alert.setCancelable(false);
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The answer does not wait for the dialog; it carries the installed flag checked
                // above.
                return finishHandler(ResponseStatusCode.Success, isInstalled);
            }
        };
    }

    /**
     * Builds a signed order string from the request and starts an Alipay payment, then maps the
     * returned result code to a response status carrying true only on success.
     */
    public static MessageHandler alipay_deal() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                try {
                    // Called with the application context before the no-argument
                    // AlipayApi.generate() used for the payment below; its return value is not
                    // kept.
                    AlipayApi.generate(CorpConfig.appContext);
                    // A null interactionData answers Illegal with false before any parsing.
                    if (interactionData == null) {
                        return finishHandler(ResponseStatusCode.Illegal, false);
                    } else {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(JsonUtils.toJson(interactionData.getData())).getAsJsonObject();
                        String sign = null;
                        String signtype = null;
                        String orderInfo = null;
                        // All three keys are optional here: signType defaults to "RSA", but a
                        // missing sign or orderDetail answers Illegal with false and stops.
                        if (object.has("sign"))
                            sign = object.get("sign").getAsString();
                        if (object.has("signType"))
                            signtype = object.get("signType").getAsString();
                        if (object.has("orderDetail"))
                            orderInfo = object.get("orderDetail").getAsString();
                        final String signType = signtype == null ? "RSA" : signtype;
                        if (sign == null || orderInfo == null) {
                            finishHandler(ResponseStatusCode.Illegal, false);
                            return null;
                        }
                        // Called before the payment starts, because the response is sent later
                        // from the payment listener rather than by this method.
                        prepareAsyncExecute();
                        StringBuilder summary = new StringBuilder();
                        // The sign is URL-encoded as UTF-8 and any '+' produced for a space
                        // becomes %2B. Example: orderDetail "a=1", sign "ab c" and no signType
                        // give a=1&sign="ab%2Bc"&sign_type="RSA".
                        summary.append(orderInfo).append("&sign=\"").append(URLEncoder.encode(sign, "utf-8").replace("+", "%2B")).append("\"").append("&sign_type=\"").append(signType).append("\"");
                        AlipayApi.generate().pay(summary.toString(), new OnPayFinishListener() {
                            @Override
                            public void finishWithResult(String strRet) {
                                Leoma.getInstance().removeHandlerFromMap("Business.alipay_deal");
                                // Result codes map as follows: "9000" gives Success, "8000" or
                                // "6004" give Error, "6001" gives Cancel, and any other string,
                                // null included, gives Fail; every case except success carries
                                // false.
                                if (TextUtils.equals(strRet, "9000")) {
                                    finishHandler(ResponseStatusCode.Success, true);
                                } else if (TextUtils.equals(strRet, "8000") || TextUtils.equals(strRet, "6004")) {
                                    finishHandler(ResponseStatusCode.Error, false);
                                } else if (TextUtils.equals(strRet, "6001")) {
                                    finishHandler(ResponseStatusCode.Cancel, false);
                                } else {
                                    finishHandler(ResponseStatusCode.Fail, false);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception before the payment starts, including a request that Gson
                    // cannot read as a JSON object, answers Error with false.
                    finishHandler(ResponseStatusCode.Error, false);
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Opens the given URL through a browser chooser and answers Success right after starting it.
     */
    public static MessageHandler open_url(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                String url = interactionData.getData().toString();
                // An empty URL answers Illegal without starting anything.
                if (TextUtils.isEmpty(url)){
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    url = CorpEngine.homeLocation().getScheme() + "://" + url;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // The chooser is started from the application context, which is not an activity,
                // so FLAG_ACTIVITY_NEW_TASK is required by Android to start it.
                CorpConfig.appContext.startActivity(Intent.createChooser(intent,"请选择浏览器").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Shows the exit confirmation on the UI thread; execute returns null and does not call
     * finishHandler.
     */
    public static MessageHandler app_terminate() {
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showConfirmExitAppDialog(CorpEngine.currentActivity());
                    }
                });
                return null;
            }
        };
    }

    /**
     * Sets the app badge to the request's count only on HUAWEI devices; on any other manufacturer
     * nothing is changed, and every path answers Success.
     */
    public static MessageHandler unhandle_order_count() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                        // The data is cast to Double, so the count must arrive as a JSON number
                        // parsed as Double; intValue truncates, so 3.7 sets a badge of 3.
                        int count = ((Double) interactionData.getData()).intValue();
                        BadgeUtils.setHWBadge(count);
                    }
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Calls a page callback as callbackName(0,2,text), with text JSON-quoted so it is a valid
     * JavaScript string literal. A null text becomes "" and gives cb(0,2,""); an empty
     * callbackName runs no script.
     */
    private static void onAppNotInstalled(WebViewOperationDelegate webViewOperationDelegate, String typeText, String callbackName) {
        typeText = typeText == null ? "" : typeText;
        if (!TextUtils.isEmpty(callbackName)) {
            String script = callbackName + "(0,2," + JSONObject.quote(typeText) + ")";
            webViewOperationDelegate.executeJS(script, null);
        }
    }

    /**
     * Shows a VoIP call dialog built from the request data and answers Success as soon as it is
     * shown.
     */
    public static MessageHandler voip_call() {
        return new MessageHandler() {

            @Override
            public Object execute() {
                super.execute();

                // The data is serialized to JSON and passed to the dialog fragment under
                // "KEY_CALL_INFO"; an empty result answers Illegal.
                String callInfo = JsonUtils.toJson(interactionData.getData());
                if (TextUtils.isEmpty(callInfo)) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    VoIPCallDialogFragment voIPCallDialogFragment = new VoIPCallDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CALL_INFO", callInfo);
                    voIPCallDialogFragment.setArguments(bundle);
                    // The fragment is shown on the current activity's framework FragmentManager,
                    // and the call outcome is not reported back through this handler.
                    voIPCallDialogFragment.show(CorpEngine.currentActivity().getFragmentManager(),
                            "VoIPCallDialogFragment");
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

}
