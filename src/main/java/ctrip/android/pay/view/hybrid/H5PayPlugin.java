/*
 * Exposes payment operations to hybrid web pages through methods that the page calls by name. Each
 * method receives a command string that H5URLCommand parses into an argument object and a callback
 * tag. Pay calls first add values read from the "ctrip_payment_setting" preferences, then go
 * either to a native pay adapter or out as a cross-package jump request. Third-party app pay
 * stores the success and detail URLs in fields, and its callback later opens one of them in the
 * fragment. The fingerprint and security calls share one entry point that switches on a numeric
 * business type, fills a shared JSON result and answers the page through callBackToH5, sometimes
 * from a worker thread or a listener. Each method other than the constructor first offers its call
 * to the ASMUtils dispatcher and runs its own body only when no entry is registered.
 */
package ctrip.android.pay.view.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.H5OrdinaryPayAdapter;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin bound to one H5Fragment. The fragment, context and handler names used below are not
 * declared in this class and come from H5Plugin.
 */
public class H5PayPlugin extends H5Plugin {

    public static String TAG = "Pay_a";

    /**
     * Set by openPayAppByURL from successRelativeURL and read when a third-party payment succeeds.
     * It holds the value from the latest call, or an empty string when that key was absent; it may
     * be relative, which openPayFinishedURL resolves.
     */
    private String paySuccessURL;

    /**
     * Set by openPayAppByURL from detailRelativeURL. It is opened when a third-party payment fails
     * or is cancelled, or when starting the payment throws a CtripPayException.
     */
    private String orderDetailURL;

    /**
     * Returns the URL stored by the latest openPayAppByURL call, or null if none has run yet.
     */
    public String getPaySuccessURL() {
        // When the dispatcher has an entry for this class key at index 1, that entry takes the
        // call with the arguments and this, and its value is returned instead. The same guard,
        // each with its own index, opens every method below.
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 1) != null) {
            return (String) ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 1).accessFunc(1, new Object[0], this);
        }
        return paySuccessURL;
    }

    /**
     * Returns the detail URL stored by openPayAppByURL, or null before any such call.
     */
    public String getOrderDetailURL() {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 2) != null) {
            return (String) ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 2).accessFunc(2, new Object[0], this);
        }
        return orderDetailURL;
    }

    /**
     * JSON keys that are read from the page's arguments or written into the results sent back to
     * it.
     */
    private final String BUSINESS_TYPE_KEY = "businessType";
    private final String DEVICE_INFO_KEY = "deviceInfo";
    private final String WIFI_MAC_KEY = "wifi_mac";
    private final String IMEI_KEY = "imei";
    private final String VENDER_ID = "vendorid";
    private final String PLATFORM_KEY = "platform";
    private final String PRIVATE_KEY_KEY = "privateKey";
    private final String TOKEN_KEY = "token";
    private final String RSA_TOKEN_KEY = "RSAToken";
    /**
     * Written as platform into every startFingerIdentify result.
     */
    private final int PLATFORM_VALUE = 2;
    /**
     * The businessType values that startFingerIdentify accepts; any other value gets resultCode
     * FAIL.
     */
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    public static final int BUSINESS_TYPE_GET_GUID = 1004;
    /**
     * resultCode values for the save and token operations.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    /**
     * resultCode values reported by callFingerIdentify.
     */
    public static final int FINGER_IDENTIFY_SUCCESS = 0;
    public static final int FINGER_IDENTIFY_FAIL = 1;
    public static final int FINGER_IDENTIFY_CANCEL = 2;
    /**
     * resultCode values for checkFingerIdentifyStatus. FINGER_IDENTIFY_ENABLE equals SUCCESS, and
     * 0 is what that method writes for a supported device with a registered finger.
     */
    public static final int FINGER_IDENTIFY_ENABLE = 0;
    public static final int FINGER_IDENTIFY_DISABLE = 2;
    public static final int FINGER_NOT_REGISTERED = 1;

    /**
     * Still written as a key by checkPayAppInstallStatus and still matched by openPayAppByURL,
     * where it gives the same settings as aliQuickPay.
     */
    @Deprecated
    private final String APP_NAME_ALI_WALLET = "aliWalet";
    @Deprecated
    private final String APP_NAME_ALI_QUICKPAY = "aliQuickPay";
    /**
     * Matched case-insensitively against payAppName in openPayAppByURL; checkPayAppInstallStatus
     * does not report aliCounter or wapAliPay.
     */
    private final String APP_NAME_ALI_COUNTER = "aliCounter";
    private final String APP_NAME_ALI_WAP = "wapAliPay";
    private final String APP_NAME_WEIXIN = "weixinPay";

    /**
     * The fragment is passed to H5Plugin. Later code uses it for the activity, URL loading and the
     * util event listener.
     */
    public H5PayPlugin(H5Fragment fragment) {
        super(fragment);
    }

    @Override
    public void callBackToH5(String callbackTag, Object result) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 3) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 3).accessFunc(3, new Object[]{callbackTag, result}, this);
            return;
        }
        if (result instanceof JSONObject) {
            LogUtil.d("H5PayPlugin return Json String:\n" + result.toString());
        }
        super.callBackToH5(callbackTag, result);
    }

    /**
     * Takes a serialized argument object, as built by ordinaryPay, and passes its "param" value to
     * a pay adapter: H5OrdinaryPayAdapter when isNewOrdinaryPay is set, otherwise H5PayAdapter. A
     * missing param reaches the adapter as an empty string through optString.
     */
    private void payNative(String commandString, boolean isNewOrdinaryPay) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 4) != null) {
            // The boolean is boxed as a Byte, 1 for true and 0 for false, in the dispatcher's
            // argument array.
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 4).accessFunc(4, new Object[]{commandString, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        writeLog(commandString);
        // Rebuilds a command from the string; only its argument object is used here.
        H5URLCommand urlCommand = new H5URLCommand(commandString);
        JSONObject paramsJson = urlCommand.getArgumentsDict();
        String info = paramsJson.optString("param");
        if (isNewOrdinaryPay) {
            new H5OrdinaryPayAdapter(fragment).excute(info);
        } else {
            new H5PayAdapter(fragment).excute(info);
        }
    }

    @JavascriptInterface
    public void callPay(String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 5) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 5).accessFunc(5, new Object[]{commandString}, this);
            return;
        }
        ordinaryPay(commandString, false);
    }

    @JavascriptInterface
    public void callPay2(String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 6) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 6).accessFunc(6, new Object[]{commandString}, this);
            return;
        }
        ordinaryPay(commandString, true);
    }

    @JavascriptInterface
    public void getVersion(String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 7) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 7).accessFunc(7, new Object[]{commandString}, this);
            return;
        }
        try {
            H5URLCommand command = new H5URLCommand(commandString);
            JSONObject versionJson = new JSONObject();
            versionJson.put("payVersion", CtripPayInit.INSTANCE.getINNER_VERSION());
            callBackToH5(command.getCallbackTagName(), versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored settings that the page names into its arguments, then routes. A
     * payment_route_gate of 1 goes to payNative. Any other value, including a missing one that
     * reads as 0, becomes a crossPackageJumpUrl request to the fragment's util event listener.
     */
    private void ordinaryPay(String commandString, boolean isNewOrdinaryPay) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 8) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 8).accessFunc(8, new Object[]{commandString, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // The trace records which path was asked for, for example "isNewOrdinaryPay:true" for
        // callPay2.
        CtripActionLogUtil.logTrace("o_pay_callPay", "isNewOrdinaryPay:" + isNewOrdinaryPay);
        writeLog(commandString);

        H5URLCommand command = new H5URLCommand(commandString);

        if (command.getArgumentsDict() != null) {
            // names is an optional array of preference keys that the page wants copied into its
            // arguments.
            JSONArray array = command.getArgumentsDict().optJSONArray("names");
            if (array != null) {
                SharedPreferences preferences = CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE);
                int length = array.length();
                try {
                    // A single getAll snapshot serves every lookup. A key absent from it yields
                    // null, and JSONObject.put with a null value removes that key instead of
                    // storing it.
                    Map<String, ?> allPref = preferences.getAll();
                    for (int i = 0; i < length; i++) {
                        String key = array.optString(i);
                        // Each requested value is written to the payment log file only outside the
                        // production environment.
                        if (!Env.isProductEnv()) {
                            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | SharedPreferences：key-" + key + ";valuse-" + allPref.get(key) + "|");
                        }
                        // A key starting with payment_route is not copied as it stands. The key
                        // with payment_route replaced by key_route is looked up, and the result is
                        // stored as payment_route_gate. Example: names ["payment_route_x"] reads
                        // "key_route_x", and a stored "0" gives gate 0. A missing entry becomes
                        // the text "null" through String.valueOf, and 1 is passed to toInt as the
                        // default.
                        if (key.startsWith("payment_route")) {
                            //进行参数转换
                            String str = String.valueOf(allPref.get(key.replace("payment_route", "key_route")));
                            int value = StringUtil.toInt(str, 1);
                            command.getArgumentsDict().put("payment_route_gate", value);
                        } else {
                            // Other keys are copied under their own name with the stored value.
                            command.getArgumentsDict().put(key, allPref.get(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!Env.isProductEnv()) {
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | getPayDataFromNative：paramString-" + commandString);
        }
        try {
            // optInt yields 0 when payment_route_gate is absent or not numeric, so the native path
            // needs an explicit or derived 1.
            int payMentRoute = command.getArgumentsDict().optInt("payment_route_gate");
            if (payMentRoute == 1) {
                // The action is set before the whole argument object is serialized for payNative,
                // which reads param from it.
                command.getArgumentsDict().put("action", "payNative");
                payNative(command.getArgumentsDict().toString(), isNewOrdinaryPay);
            } else {
                // On the cross-package route, the routing inputs names and payment_route_gate are
                // dropped before the action, service and callback tag are added.
                command.getArgumentsDict().remove("names");
                command.getArgumentsDict().remove("payment_route_gate");
                command.getArgumentsDict().put("action", "crossPackageJumpUrl");
                command.getArgumentsDict().put("service", "Util");
                command.getArgumentsDict().put("callback_tagname", "cross_package_href");
                // With no util event listener, the request goes nowhere and the page gets no
                // answer.
                if (fragment.getUtilEventListener() != null) {
                    fragment.getUtilEventListener().crossPackageJumpUrl(command.getArgumentsDict().toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void checkPayAppInstallStatus(final String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 9) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 9).accessFunc(9, new Object[]{commandString}, this);
            return;
        }
        writeLog(commandString);

        H5URLCommand command = new H5URLCommand(commandString);
        JSONObject result = new JSONObject();
        try {
            Boolean isAlipayWalletInstalled = PayUtil.isAlipayWalletInstalled();
            Boolean isAlipayQuickPayClientInstalled = PackageUtils.isAlipayPluginInstalled();
            Boolean isWeiXinPayClientInstalled = ThirdPayUtilsKt.isWXpayInstalled();
            result.put(APP_NAME_ALI_WALLET, isAlipayWalletInstalled);
            result.put(APP_NAME_WEIXIN, isWeiXinPayClientInstalled);
            result.put(APP_NAME_ALI_QUICKPAY, isAlipayQuickPayClientInstalled);
            result.put(PLATFORM_KEY, "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(command.getCallbackTagName(), result);
    }

    @JavascriptInterface
    public void openPayAppByURL(String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 10) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 10).accessFunc(10, new Object[]{commandString}, this);
            return;
        }
        writeLog(commandString);

        H5URLCommand command = new H5URLCommand(commandString);
        JSONObject paramsJson = command.getArgumentsDict();
        String payMeta = paramsJson.optString("payMeta", "");
        String payAppName = paramsJson.optString("payAppName", "");
        // Kept in fields rather than locals because the callback below reads them through the
        // getters once the payment returns.
        paySuccessURL = paramsJson.optString("successRelativeURL", "");
        orderDetailURL = paramsJson.optString("detailRelativeURL", "");

        // Filled in by the payAppName match below.
        ThirdPayCacheBean payCacheBean = new ThirdPayCacheBean();
        // Only the third-party outcomes act locally: success opens the success URL, while failure
        // and cancel open the order detail page. The ctrip outcomes do nothing, and ctripPayFailed
        // returns false.
        ICtripPayCallBack callback = new ICtripPayCallBack() {

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle bundle, int errorCode, String errorMessage) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 2) != null) {
                    return (boolean) ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 2).accessFunc(2, new Object[]{activity, bundle, errorCode, errorMessage}, this);
                }
                return false;
            }

            @Override
            public void ctripPaySuccess(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 1) != null) {
                    ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 1).accessFunc(1, new Object[]{activity, bundle}, this);
                    return;
                }
            }

            @Override
            public void ctripPayCancel(Activity activity, int code) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 3) != null) {
                    ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 3).accessFunc(3, new Object[]{activity, code}, this);
                    return;
                }
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 4) != null) {
                    ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 4).accessFunc(4, new Object[]{activity, bundle}, this);
                    return;
                }
                // A relative success URL is resolved against the hybrid module folder in
                // openPayFinishedURL, and an empty one opens nothing.
                String payFinishedURL = getPaySuccessURL();
                openPayFinishedURL(payFinishedURL);
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 5) != null) {
                    ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 5).accessFunc(5, new Object[]{activity, bundle}, this);
                    return;
                }
                loadOrderDetailPage();
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 6) != null) {
                    ASMUtils.getInterface("a3c64177b5d9b95e6ef7d1bc85fa4bdf", 6).accessFunc(6, new Object[]{activity, bundle}, this);
                    return;
                }
                loadOrderDetailPage();
            }
        };
        try {
            // Both deprecated names give the same settings as aliQuickPay: type AliQuickPay with
            // alipayType 1.
            if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WALLET)) {
                payCacheBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                payCacheBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_QUICKPAY)) {
                payCacheBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                payCacheBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_COUNTER)) {
                payCacheBean.thridPartyType = CtripPayThirdType.AliCounterPay;
                payCacheBean.alipayType = 4;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_WEIXIN)) {
                payCacheBean.thridPartyType = CtripPayThirdType.WxPay;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WAP)) {
                payCacheBean.thridPartyType = CtripPayThirdType.AliWapPay;
                payCacheBean.alipayType = 0;
            }
            if (payCacheBean.thridPartyType != null) {
                // payMeta becomes the cache bean's url before initThirdPay builds the request and
                // commit starts it on the fragment's activity.
                payCacheBean.url = payMeta;
                CtripOrdinaryPay.initThirdPay(payCacheBean, callback).commit(fragment.getActivity());
            }
        } catch (CtripPayException e) {
            // A CtripPayException thrown while building or committing the payment is logged, and
            // the user is then sent to the order detail page.
            PayFileLogUtilKt.payFileWritePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
            // the page's call comes on the bridge thread; the web view loads on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadOrderDetailPage();
                }
            });
        }
    }

    /**
     * Opens the detail URL saved by openPayAppByURL; nothing loads when that URL is null or empty.
     */
    private void loadOrderDetailPage() {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 11) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 11).accessFunc(11, new Object[0], this);
            return;
        }
        String orderDetailURL = getOrderDetailURL();
        openPayFinishedURL(orderDetailURL);
    }

    private void openPayFinishedURL(String url) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 12) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 12).accessFunc(12, new Object[]{url}, this);
            return;
        }
        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        if (!url.toLowerCase().startsWith("http")) {
            url = H5URL.getHybridModleFolderPath() + url;
        }

        // A null fragment skips loading.
        if (fragment != null) {
            fragment.loadURLWithCustomHeaderIfCan(url);
        }
    }


    /**
     * Writes resultCode and device fields into result. It writes FINGER_IDENTIFY_DISABLE (2) when
     * the system lacks fingerprint support and FINGER_NOT_REGISTERED (1) when support exists but
     * no finger is registered. Otherwise it writes SUCCESS (0) with device model, Wi-Fi MAC and
     * IMEI. The caller sends result back, so this method only fills it.
     */
    private void checkFingerIdentifyStatus(JSONObject result) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 13) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 13).accessFunc(13, new Object[]{result}, this);
            return;
        }
        int resultCode = SUCCESS;
        String vendorID = null;
        String deviceInfo = null;
        String wifi_mac = null;
        String imei = null;
        FingerPass process = FingerPass.Companion.getInstance(context);
        //1.首先判断系统是否支持，
        boolean isPass = process.isFingerPassEnabled(context);
        if (isPass) {
            //2.系统支持，查询本地是有否有指纹支持的数据
            boolean isExist = process.isFingerRegistered(context);
            if (isExist) {
                // Cached device infos are preferred. FingerSecurityUtil is read directly only when
                // the model or its device information part is null.
                CtripPaymentDeviceInfosModel infosModel = DeviceInfos.Companion.getInstance().getDeviceInfos();
                if (infosModel != null && infosModel.getMPayDeviceInformationModel() != null) {
                    deviceInfo = infosModel.getMPayDeviceInformationModel().deviceModel;
                    wifi_mac = infosModel.getMPayDeviceInformationModel().wiFiMac;
                    imei = infosModel.getMPayDeviceInformationModel().iMEI;
                } else {
                    deviceInfo = FingerSecurityUtil.getDeviceInfo();
                    wifi_mac = FingerSecurityUtil.getWifiMac(context);
                    imei = FingerSecurityUtil.getImei(context);
                }
                // vendorID is set to empty, so the emptiness check below keeps vendorid out of the
                // result.
                vendorID = "";
            } else {
                //6.未注册过指纹
                resultCode = FINGER_NOT_REGISTERED;
            }
        } else {
            //3.系统不支持
            resultCode = FINGER_IDENTIFY_DISABLE;
        }

        try {
            result.put("resultCode", resultCode);
            // Each field is added only when non-empty, so the unsupported and unregistered cases
            // carry just resultCode next to what the caller already put.
            if (!StringUtil.emptyOrNull(vendorID)) {
                result.put(VENDER_ID, vendorID);
            }
            if (!StringUtil.emptyOrNull(deviceInfo)) {
                result.put(DEVICE_INFO_KEY, deviceInfo);
            }
            if (!StringUtil.emptyOrNull(wifi_mac)) {
                result.put(WIFI_MAC_KEY, wifi_mac);
            }
            if (!StringUtil.emptyOrNull(imei)) {
                result.put(IMEI_KEY, imei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the system fingerprint prompt and reports the outcome into result under the command's
     * callback tag. It reports FINGER_IDENTIFY_FAIL when the system lacks support or
     * identifyFinger returns false. Otherwise the listener reports success 0, fail 1 or cancel 2.
     */
    private void callFingerIdentify(final JSONObject result, final H5URLCommand command) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 14) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 14).accessFunc(14, new Object[]{result, command}, this);
            return;
        }
        FingerPass process = FingerPass.Companion.getInstance(context);
        boolean isPass = process.isFingerPassEnabled(context);
        if (!isPass) { //系统不支持指纹，不能调用系统弹框
            try {
                result.put("resultCode", FINGER_IDENTIFY_FAIL);
                callBackToH5(command.getCallbackTagName(), result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // The listener writes resultCode into the same result object that startFingerIdentify
        // built, which already holds platform and businessType.
        boolean isSuccess = process.identifyFinger(context, false, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int requestCode) {//指纹验证成功
                if (ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 1) != null) {
                    ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 1).accessFunc(1, new Object[]{requestCode}, this);
                    return;
                }
                try {
                    result.put("resultCode", FINGER_IDENTIFY_SUCCESS);
                    callBackToH5(command.getCallbackTagName(), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyFail(int requestCode) { //指纹验证失败
                if (ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 2) != null) {
                    ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 2).accessFunc(2, new Object[]{requestCode}, this);
                    return;
                }
                try {
                    result.put("resultCode", FINGER_IDENTIFY_FAIL);
                    callBackToH5(command.getCallbackTagName(), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyCancel(int requestCode) {//指纹验证取消
                if (ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 3) != null) {
                    ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 3).accessFunc(3, new Object[]{requestCode}, this);
                    return;
                }
                try {
                    result.put("resultCode", FINGER_IDENTIFY_CANCEL);
                    callBackToH5(command.getCallbackTagName(), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallPasswordOrFingerDialog() {
                if (ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 4) != null) {
                    ASMUtils.getInterface("8b978f239b1a894a586af8438468a257", 4).accessFunc(4, new Object[0], this);
                    return;
                }
                //SDK不需要任何操作
            }
        });
        // When identifyFinger returns false, failure is reported here directly.
        if (!isSuccess) {
            try {
                result.put("resultCode", FINGER_IDENTIFY_FAIL);
                callBackToH5(command.getCallbackTagName(), result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Succeeds only when secretKeyGUID, deviceGUID and privateKey are all present and non-empty
     * and RSAUtil.isPublicKeyValid accepts the key. It then writes them through FingerSecurityUtil
     * and refreshes FingerprintFacade's ids. Any failure sets resultCode FAIL (1), otherwise
     * SUCCESS (0); the caller sends the result.
     */
    private void saveSecurityItems(JSONObject result, H5URLCommand command) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 15) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 15).accessFunc(15, new Object[]{result, command}, this);
            return;
        }
        String secretKeyGUID = "";
        String deviceGUID = "";
        String privateKey = "";

        boolean success = true;
        try {
            // getString throws on a missing key, so the first missing key stops the later reads
            // and those values stay empty.
            secretKeyGUID = command.getArgumentsDict().getString("secretKeyGUID");
            deviceGUID = command.getArgumentsDict().getString("deviceGUID");
            privateKey = command.getArgumentsDict().getString(PRIVATE_KEY_KEY);
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(secretKeyGUID) || StringUtil.emptyOrNull(deviceGUID) || StringUtil.emptyOrNull(privateKey)) {
            success = false;
        }
        boolean isPublicKeyValid = false;
        // Validation still runs after an earlier failure, and any exception it throws counts as an
        // invalid key.
        try {
            isPublicKeyValid = RSAUtil.isPublicKeyValid(privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isPublicKeyValid) {
            success = false;
        }

        if (success) {
            try {
                // An IOException from the write turns the result into FAIL, and
                // updateFingerprintIds does not run.
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, secretKeyGUID, deviceGUID);
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        int resultCode = success ? SUCCESS : FAIL;
        try {
            result.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the page's token with FingerSecurityUtil.getEncodedToken and returns it as RSAToken.
     * A missing or empty token, or an empty encoding, gives resultCode FAIL and no RSAToken.
     */
    private void getEncodedToken(JSONObject result, H5URLCommand command) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 16) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 16).accessFunc(16, new Object[]{result, command}, this);
            return;
        }
        String RSAToken = "";
        String token = "";
        boolean success = true;
        try {
            token = command.getArgumentsDict().getString(TOKEN_KEY);
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(token)) {
            success = false;
        }
        if (success) {
            // Reached only with a non-empty token.
            RSAToken = FingerSecurityUtil.getEncodedToken(token);
            if (StringUtil.emptyOrNull(RSAToken)) {
                success = false;
            }
        }
        int resultCode = success ? SUCCESS : FAIL;
        try {
            if (success) {
                result.put(RSA_TOKEN_KEY, RSAToken);
                resultCode = 0;
            }
            result.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void startFingerIdentify(String commandString) {
        if (ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 17) != null) {
            ASMUtils.getInterface("260300afc67092cbf60f4fca11c16f88", 17).accessFunc(17, new Object[]{commandString}, this);
            return;
        }
        writeLog(commandString);
        final H5URLCommand command = new H5URLCommand(commandString);
        final JSONObject result = new JSONObject();
        // A missing or non-integer businessType leaves 0, which falls to the default branch and
        // answers FAIL.
        int businessType = 0;
        try {
            businessType = command.getArgumentsDict().getInt(BUSINESS_TYPE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            result.put(PLATFORM_KEY, PLATFORM_VALUE);
            result.put(BUSINESS_TYPE_KEY, businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (businessType) {
            // The finally block answers the page even if the status check throws, with whatever
            // fields were already written.
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                try {
                    checkFingerIdentifyStatus(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callBackToH5(command.getCallbackTagName(), result);
                }
                break;
            // callFingerIdentify sends its own answers, so nothing is sent here.
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                callFingerIdentify(result, command);
                break;
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                // The save runs on a new thread. The finally block answers the page from that
                // thread whether the save succeeded or threw.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("412f6cb94c4d0ed397672c182f099bd7", 1) != null) {
                            ASMUtils.getInterface("412f6cb94c4d0ed397672c182f099bd7", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        try {
                            saveSecurityItems(result, command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            callBackToH5(command.getCallbackTagName(), result);
                        }
                    }
                }).start();
                break;
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                // Token encoding also runs on a new thread, and the page is answered from it in
                // every case.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("0d8a83d50654932913a4fcb84e502d03", 1) != null) {
                            ASMUtils.getInterface("0d8a83d50654932913a4fcb84e502d03", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        try {
                            getEncodedToken(result, command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            callBackToH5(command.getCallbackTagName(), result);
                        }
                    }
                }).start();
                break;
            case BUSINESS_TYPE_GET_GUID:
                // Device infos arrive through the listener. PayUtil.getGuid fills result from the
                // model and the success flag before the answer is sent.
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel infosModel, boolean isSuccess) {
                        if (ASMUtils.getInterface("adeb6c72fdc7e180b9fd66dd2d2b8fa6", 1) != null) {
                            ASMUtils.getInterface("adeb6c72fdc7e180b9fd66dd2d2b8fa6", 1).accessFunc(1, new Object[]{infosModel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this);
                            return;
                        }
                        PayUtil.getGuid(result, infosModel, isSuccess);
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                });
                break;
            default:
                // Unknown business types get resultCode FAIL next to the echoed businessType.
                try {
                    result.put("resultCode", FAIL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(command.getCallbackTagName(), result);
                break;
        }
    }
}
