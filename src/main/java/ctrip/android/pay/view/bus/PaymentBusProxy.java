/*
 * Exposes payment operations as static entry points, each tagged with a @BusMethod URI under
 * "payment/" and taking a Context plus a loose Object varargs array whose positions and types each
 * method checks for itself. Every method first asks ASMUtils.getInterface for the same key string
 * with its own index; when that returns non-null, the whole call goes to that object's accessFunc
 * and the local body never runs. Otherwise the method validates the array and forwards to a
 * payment helper such as CtripOrdinaryPay, PayParamParser, PaymentSOTPClient or BusinessPayment.
 * When the arguments don't match, it returns null, false or a fixed error string. The class keeps
 * no state of its own, and initFastPay and payAgreementSigned pass work on to other URIs through
 * Bus.callData.
 */
package ctrip.android.pay.view.bus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.baidu.wallet.api.BaiduWallet;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.db.PaymentDatabaseHandler;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.FastPayInitKt;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.annotation.BusMethod;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.BusinessPayment;
import ctrip.android.pay.foundation.server.BusinessPaymentWallet;
import ctrip.android.pay.presenter.NativePasswrodOrFingerVerifyPresenter;
import ctrip.android.pay.qrcode.util.QRCodeUtilKt;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.PayFastCRNUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.nfc.NFCPresenter;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.pay.view.test.SettingCtripPayTestActivity;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.business.pay.IOnReundCallback;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

/**
 * <p>Title: PaymentBusProxy</p>
 * <p>Description: 配置Bus的Proxy地址</p>
 */

public class PaymentBusProxy {


    /* ----------------------初始化各种支付 start--------------------------------------------------------*/

    /**
     * 初始化支付
     */
    @BusMethod(uri = "payment/initCtripPay")
    public static ICtripPay initCtripPay(Context mContext, Object... object){
        // When ASMUtils.getInterface returns an object for this key and index 9, that object's
        // accessFunc produces the result, with the context and the varargs array packed into a new
        // Object array, and the code below is skipped. Every entry point repeats this pattern, and
        // the indexes 1 to 28 are each used exactly once in this class.
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 9) != null) {//missshield
            return (ICtripPay) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 9).accessFunc(9, new Object[]{mContext, object}, null);
        }

        // Exactly two arguments are accepted, a Bundle followed by an ICtripPayCallBack. Any other
        // count, order or type yields null without calling the callback.
        if(object.length == 2 && object[0] != null && object[1] != null
                && object[0] instanceof Bundle && object[1] instanceof ICtripPayCallBack)  {
            Bundle payBundle = (Bundle) object[0];
            ICtripPayCallBack callBack = (ICtripPayCallBack) object[1];
            // The ICtripPay that CtripOrdinaryPay builds from the bundle goes straight back to the
            // bus caller.
            return CtripOrdinaryPay.initPay(payBundle, callBack);
        }
        return null;
    }

    /**
     * Same argument contract as initCtripPay, but the ICtripPay returned by
     * CtripOrdinaryPay.initPay is dropped, so the caller only hears back through the callback it
     * passed in.
     */
    @BusMethod(uri = "payment/initCtripPay2")
    public static void initCtripPay2(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 10) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 10).accessFunc(10, new Object[]{mContext, object}, null);
            return;
        }

        if(object.length == 2 && object[0] != null && object[1] != null
                && object[0] instanceof Bundle && object[1] instanceof ICtripPayCallBack)  {
            Bundle payBundle = (Bundle) object[0];
            ICtripPayCallBack callBack = (ICtripPayCallBack) object[1];
            CtripOrdinaryPay.initPay(payBundle, callBack);
        }
    }

    /**
     * 初始化快捷支付
     */
    @BusMethod(uri = "payment/initFastPay")
    public static ICtripPay initFastPay(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 11) != null) {//missshield
            return (ICtripPay) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 11).accessFunc(11, new Object[]{mContext, object}, null);
        }

        // FastPayInitKt.getFastPayEntryModel turns the raw varargs into an entry model. A null
        // model ends the call with null, without touching the bus.
        FastPayEntryModel fastPayEntryModel = FastPayInitKt.getFastPayEntryModel(object);
        if (fastPayEntryModel != null) {
            try {
                // The fast-pay setup is not done here. It is handed to whatever is registered
                // under "payFast/initFastPayWithEntry", with null passed as the context.
                Object result = Bus.callData(null, "payFast/initFastPayWithEntry", fastPayEntryModel);
                // A result of any type other than ICtripPay is treated like no result, so the
                // caller gets null.
                if (result != null && result instanceof ICtripPay) {
                    return (ICtripPay) result;
                }
            } catch (Throwable e) {
                // Any Throwable from the bus call is caught and its message shown as a toast,
                // after which the method still falls through to return null.
                CommonUtil.showToast(e.getMessage());
            }
        }
        return null;
    }
    /* ----------------------初始化各种支付 end--------------------------------------------------------*/


    /**
     * 三方支付
     */
    @BusMethod(uri = "payment/buildThirdPay")
    public static void buildThirdPay(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 12) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 12).accessFunc(12, new Object[]{mContext, object}, null);
            return;
        }

        // At least two arguments are required, and any extra ones are ignored. The callback stays
        // null if the second argument has the wrong type, yet the payment still starts as long as
        // the first argument is a String.
        if(null != object && object.length >= 2) {
            ThirdPayResultCallback callback = null;
            String thirtContent = null;
            if(object[0] instanceof String) {
                thirtContent = (String) object[0];
            }
            if(object[1] instanceof ThirdPayResultCallback) {
                callback = (ThirdPayResultCallback) object[1];
            }
            // The context is cast to CtripBaseActivity here, so this entry point expects to be
            // called with such an activity as its context.
            if(thirtContent != null) {
                ThirdPayHelper.doPayment((CtripBaseActivity) mContext, thirtContent, callback);
            }

        }
    }

    /**
     * 申请退款
     */
    @BusMethod(uri = "payment/showRefund")
    public static void showRefund(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 13) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 13).accessFunc(13, new Object[]{mContext, object}, null);
            return;
        }

        // Only the exact pair (String, IOnReundCallback) opens the refund widget. Any other input
        // is ignored without a toast or a callback.
        if(object != null && object.length == 2 && object[0] instanceof String && object[1] instanceof IOnReundCallback) {
            PayRefundWidget.initRefundWidget(mContext, (String) object[0], (IOnReundCallback)object[1]);
        }
    }


    /**
     * Maps a card type id, given as the first argument, to a drawable resource id through
     * CardIconUtil, passing false as the second parameter in both branches.
     */
    @BusMethod(uri = "payment/getCardResId")
    @NonNull
    public static Integer getCardResId(Context context, Object... objects) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 14) != null) {//missshield
            return (Integer) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 14).accessFunc(14, new Object[]{context, objects}, null);
        }
        if (objects != null && objects.length > 0 && objects[0] instanceof String) {
            return CardIconUtil.getDrawableResourceIdByCardTypeId((String) objects[0], false);
        }
        // With no arguments, or a non-String first argument, null is passed as the card type id,
        // so the caller gets whatever id CardIconUtil gives for that case.
        return CardIconUtil.getDrawableResourceIdByCardTypeId(null, false);
    }

    /**
     * 百度钱包清空历史记录
     */
    @BusMethod(uri = "payment/logout_handle_records")
    public static void clearWebLogout(Context context, Object... objects) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 15) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 15).accessFunc(15, new Object[]{context, objects}, null);
            return;
        }
        // BaiduWallet.webLogout is given the application context taken from CtripPayInit, so this
        // depends on CtripPayInit already holding an application, which the payment/init entry
        // point passes in.
        try {
            BaiduWallet.webLogout(CtripPayInit.INSTANCE.getApplication().getApplicationContext());
        } catch (Exception e) {
            // Any Exception from the logout, including one raised while fetching the application,
            // is caught and only logged. The caller gets no signal either way.
            LogUtil.e("Baidu " + " clearWebLogout------");
        }
    }


    /**
     * Hands out the shared PaymentDatabaseHandler instance and logs a trace event on every call.
     * The arguments are not read.
     */
    @BusMethod(uri = "payment/db/getDatabaseHandler")
    public static DatabaseHandler getDatabaseHandler(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 16) != null) {//missshield
            return (DatabaseHandler) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 16).accessFunc(16, new Object[]{mContext, object}, null);
        }
        CtripActionLogUtil.logTrace("o_pay_call_getDatabaseHandler", "getDatabaseHandler");
        return PaymentDatabaseHandler.getInstance();
    }

    @BusMethod(uri = "payment/db/doAfterDBReady")
    public static void doAfterDBReady(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 17) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 17).accessFunc(17, new Object[]{mContext, object}, null);
            return;
        }
        // Only records a trace event. No database work is done in this method.
        CtripActionLogUtil.logTrace("o_pay_call_doAfterDBReady", "doAfterDBReady");
    }


    /**
     * 调用sotp协议的统一入口
     */
    @BusMethod(uri = "payment/sendSOTPPipeRequest")
    public static SenderResultModel sendSOTPPipeRequest(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 18) != null) {//missshield
            return (SenderResultModel) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 18).accessFunc(18, new Object[]{mContext, object}, null);
        }
        // Six arguments are needed in this exact order and type: pipe cache bean, service code,
        // service version as an Integer, method code, request body, and SOTP callback. Anything
        // else returns null and the callback is never invoked.
        if(object != null
                && object.length == 6
                && object[0] instanceof H5PipeCachebean
                && object[1] instanceof String
                && object[2] instanceof Integer
                && object[3] instanceof String
                && object[4] instanceof String
                && object[5] instanceof SOTPClient.SOTPCallback) {
            H5PipeCachebean pipeCachebean = (H5PipeCachebean) object[0];
            String serviceCode = (String) object[1];
            // The Integer is unboxed to int. The instanceof check above guarantees it is neither
            // null nor of another type.
            int serviceVersion = (int) object[2];
            String methodCode = (String) object[3];
            String requestBody = (String) object[4];
            SOTPClient.SOTPCallback callback = (SOTPClient.SOTPCallback) object[5];
            // The SenderResultModel from PaymentSOTPClient is returned to the caller unchanged.
            return PaymentSOTPClient.INSTANCE.sendGetH5PayServiceMap(pipeCachebean, serviceCode, serviceVersion, methodCode, requestBody, callback);
        }else {
            return null;
        }
    }

    //校验支付参数
    @BusMethod(uri = "payment/verifyPayParam")
    public static String verifyPayParam(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 19) != null) {//missshield
            return (String) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 19).accessFunc(19, new Object[]{mContext, object}, null);
        }

        // The argument order here is extendInfo, businessInfo, businessKey, which differs from
        // buildPayBundle. Fewer than three arguments or a wrong type returns the fixed text "Pay
        // Param Error", and arguments beyond the third are ignored.
        if(object == null || object.length < 3 || !(object[0] instanceof JSONObject) || !(object[1] instanceof JSONObject)
                || !(object[2] instanceof String)) {
            return "Pay Param Error";
        }

        JSONObject extendInfo = (JSONObject) object[0];
        JSONObject businessInfo = (JSONObject) object[1];
        String businessKey = (String) object[2];
        String str = PayParamParser.verifyPayParam(extendInfo, businessInfo, businessKey);
        // A null from PayParamParser reaches the caller as "" rather than null. Any non-null text
        // from the parser passes through unchanged.
        return str == null? "" : str;
    }

    //Build出支付bundle
    @BusMethod(uri = "payment/buildPayBundle")
    public static Bundle buildPayBundle(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 20) != null) {//missshield
            return (Bundle) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 20).accessFunc(20, new Object[]{mContext, object}, null);
        }

        JSONObject globalInfo = null;
        JSONObject businessInfo = null;
        JSONObject extendInfo = null;

        // Only the argument count is strict here. Each of the three slots that is not a JSONObject
        // is passed on as null instead of rejecting the call.
        if(object == null || object.length < 3) {
            return null;
        }

        // The order is global info, business info, extend info. For example, (globalJson, "x",
        // extendJson) reaches the parser as (globalJson, null, extendJson).
        if(object[0] != null&& object[0] instanceof JSONObject) {
            globalInfo = (JSONObject) object[0];
        }
        if(object[1] != null&& object[1] instanceof JSONObject) {
            businessInfo = (JSONObject) object[1];
        }
        if(object[2] != null&& object[2] instanceof JSONObject) {
            extendInfo = (JSONObject) object[2];
        }
        return PayParamParser.buildPayBundle(globalInfo, businessInfo, extendInfo);
    }

    @BusMethod(uri = "payment/showPasswordControl")
    public static void showPasswordControl(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 21) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 21).accessFunc(21, new Object[]{mContext, object}, null);
            return;
        }

        // A context that is not a CtripBaseActivity, such as an Application, gets a busy toast and
        // nothing else, so the presenter is only ever built with such an activity.
        if(!(mContext instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return;
        }

        // Fewer than two arguments return silently, with no toast and no callback.
        if(object == null || object.length < 2) {
            return;
        }
        JSONObject passwordControlModel = null;
        ICtripPayVerifyResultCallback verifyResultCallback = null;
        if(object[0] != null && object[0] instanceof JSONObject) {
            passwordControlModel = (JSONObject) object[0];
        }
        if(object[1] != null&& object[1] instanceof ICtripPayVerifyResultCallback) {
            verifyResultCallback = (ICtripPayVerifyResultCallback) object[1];
        }
        // Both a JSONObject model and an ICtripPayVerifyResultCallback must be present. If either
        // is missing or has the wrong type, the method returns without calling back.
        if(passwordControlModel == null || verifyResultCallback == null) {
            return;
        }

        // The presenter receives the context, model and callback, and showDialog then leaves the
        // rest of the verification to it.
        NativePasswrodOrFingerVerifyPresenter presenter
                = new NativePasswrodOrFingerVerifyPresenter(mContext, passwordControlModel, verifyResultCallback);
        presenter.showDialog();
    }

    @BusMethod(uri = "payment/isDeviceSupportFinger")
    public static boolean isDeviceSupportFinger(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 22) != null) {//missshield
            return (boolean) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 22).accessFunc(22, new Object[]{mContext, object}, null);
        }

        // A non-activity context yields false after a toast, so a false result does not by itself
        // mean the device lacks fingerprint support.
        if(!(mContext instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return false;
        }
        return FingerPassUtilKt.isDeviceSupportFinger(mContext);
    }

    @BusMethod(uri = "payment/verifyFastPayParam")
    public static String verifyFastPayParam(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 23) != null) {//missshield
            return (String) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 23).accessFunc(23, new Object[]{mContext, object}, null);
        }

        // Only the first argument is read, and it must be a JSONObject. Otherwise the fixed text
        // "Pay FastParam Error" is returned.
        if(object == null || object.length < 1 || !(object[0] instanceof JSONObject)) {
            return "Pay FastParam Error";
        }

        JSONObject bootInfo = (JSONObject) object[0];
        String str = PayFastCRNUtil.verifyFastPayParam(bootInfo);
        // As in verifyPayParam, a null from PayFastCRNUtil becomes "" while any message is
        // returned as is.
        return str == null ? "" : str;
    }

    @BusMethod(uri = "payment/payAgreementSigned")
    public static void payAgreementSigned(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 24) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 24).accessFunc(24, new Object[]{mContext, object}, null);
            return;
        }

        // Unlike goFinishPayActivity, this check accepts only CtripBaseActivity, so a
        // PayBaseActivity context that is not a CtripBaseActivity is rejected here with a toast.
        if(!(mContext instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2001)");
            return;
        }

        // The whole varargs array is forwarded unvalidated, together with the context, to the
        // "payLight/agreementSign" bus URI, and the bus result is discarded.
        Bus.callData(mContext, "payLight/agreementSign", object);
    }

    @BusMethod(uri = "payment/goFinishPayActivity")
    public static void goFinishPayActivity(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 25) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 25).accessFunc(25, new Object[]{mContext, object}, null);
            return;
        }

        // The pay pages are PayBaseActivity (androidx), not the framework's CtripBaseActivity.
        if(!(mContext instanceof CtripBaseActivity || mContext instanceof PayBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return;
        }

        // The first argument must be a non-null String order id. Otherwise the call is ignored
        // without a toast.
        if(object == null || object.length <=0 || object[0] == null || !(object[0] instanceof String)) {
            return;
        }
        String orderID = (String) object[0];
        // PayUtil receives the context as an Activity together with the order id.
        PayUtil.goFinishPayActivity((Activity) mContext, orderID);
    }

    @BusMethod(uri = "payment/NFCData")
    public static void parserNFCCard(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 26) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 26).accessFunc(26, new Object[]{mContext, object}, null);
            return;
        }

        // Exactly one Intent argument is handed to the NFCPresenter instance to read the card. Any
        // other input does nothing.
        if(object != null && object.length == 1 && object[0] instanceof Intent) {
            NFCPresenter.getInstants().readCard((Intent) object[0]);
        }
    }

    /**
     *
     * 待开通状态校验
     *
     * */
    @BusMethod(uri = "payment/isOpendQRCode")
    public static boolean isOpendQRCode(Context mContext, Object... object){
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 27) != null) {//missshield
            return (boolean) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 27).accessFunc(27, new Object[]{mContext, object}, null);
        }
        // Reads the int stored under the key "QRCODE_ISOPEND", passing Context.MODE_PRIVATE as the
        // mode.
        int retistCheckCode =  QRCodeUtilKt.getToQRCodeSharedPreferences("QRCODE_ISOPEND", Context.MODE_PRIVATE);
        // Only a stored value of 1 counts as open. For example, a stored 0 or 2 both return false.
        if(retistCheckCode == 1){
            return true;
        }else {
            return false;
        }
    }

    @BusMethod(uri = "payment/init")
    public static void init(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 28) != null) {//missshield
            ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 28).accessFunc(28, new Object[]{mContext, object}, null);
            return;
        }

        // A null context ends the call before any setup.
        if(mContext == null) {
            return;
        }
        // The context must itself be an Application, not an activity. If it is an activity, setup
        // silently does not happen.
        if(!(mContext instanceof Application)) {
            return;
        }
        // The first argument must be a non-null String, and it is passed as the second parameter
        // of CtripPayInit.init. Otherwise setup is skipped without a toast.
        if(object == null || object.length <= 0 || object[0] == null || !(object[0] instanceof String)) {
            return;
        }
        CtripPayInit.INSTANCE.init((Application) mContext, (String)object[0]);
    }

    @BusMethod(uri = "payment/CustomCameraPlugin")
    public static Object customCameraPlugin(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 5) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 5).accessFunc(5, new Object[]{mContext, object}, null);
        }

        // Without a delegate from ASMUtils, this entry point does nothing and returns null.
        return null;
    }

    @BusMethod(uri = "payment/H5PayPlugin")
    public static Object h5PayPlugin(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 4) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 4).accessFunc(4, new Object[]{mContext, object}, null);
        }
        // Requires two non-null arguments, a WebView first and an H5Fragment second.
        if(object != null && object.length == 2 && object[0] != null && object[1] != null) {
            try {
                // The casts sit inside the try, so a wrong argument type ends in the catch and a
                // null return instead of an exception reaching the caller.
                WebView mWebview = (WebView) object[0];
                H5PayPlugin plugin = new H5PayPlugin((H5Fragment) object[1]);
                // Registers the plugin on the WebView under H5PayPlugin.TAG, the name page
                // JavaScript uses to reach it. The same plugin is returned to the caller.
                mWebview.addJavascriptInterface(plugin, H5PayPlugin.TAG);
                return plugin;
            }catch (Exception e) {
                // On failure only a log line is written, and the method falls through to return
                // null.
                LogUtil.e("Failed to init pay plugin." + e.getMessage());
            }
        }
        return null;
    }

    @BusMethod(uri = "payment/hybridBusinessJob")
    public static Object hybridBusinessJob(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 3) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 3).accessFunc(3, new Object[]{mContext, object}, null);
        }

        // Creates a new H5PaymentBusinessJob on every call and ignores the arguments.
        return new H5PaymentBusinessJob();
    }

    @BusMethod(uri = "payment/ExecCommand")
    public static Object execCommand(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 1) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 1).accessFunc(1, new Object[]{mContext, object}, null);
        }
        BusinessRequestEntity requestEntity = null;
        // The first argument is cast to BusinessRequestEntity without a type check. With no
        // arguments, a null entity is passed on.
        if(object != null && object.length >0) {
            requestEntity = (BusinessRequestEntity) object[0];
        }
        // BusinessPayment handles the entity, and its result is returned unchanged.
        return BusinessPayment.INSTANCE.execCommand(requestEntity);
    }

    @BusMethod(uri = "payment/walletExecCommand")
    public static Object walletExecCommand(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 2) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 2).accessFunc(2, new Object[]{mContext, object}, null);
        }
        BusinessRequestEntity requestEntity = null;
        if(object != null && object.length >0) {
            requestEntity = (BusinessRequestEntity) object[0];
        }
        // Same handling as execCommand, but the entity is routed to BusinessPaymentWallet instead.
        return BusinessPaymentWallet.INSTANCE.execCommand(requestEntity);
    }

    @BusMethod(uri = "payment/updatingDepositCard")
    public static Object updatingDepositCard(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 6) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 6).accessFunc(6, new Object[]{mContext, object}, null);
        }

        // Sends the bank data search with a null argument and ignores all inputs. The method then
        // returns null.
        PayBusinessSOTPClient.INSTANCE.sendGetBankDataSearch(null);

        return null;

    }

    /**
     * 启动《测试页面》
     */
    @BusMethod(uri = "payment/startTestActivity")
    public static Object startTestActivity(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 7) != null) {//missshield
            return (Object) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 7).accessFunc(7, new Object[]{mContext, object}, null);
        }
        // The settings test screen opens only when Env.isTestEnv() or Env.isBaolei() is true.
        // Otherwise nothing happens, and null is returned in both cases.
        if(Env.isTestEnv()|| Env.isBaolei())
        {
            Intent testIntent = new Intent();
            // The activity is started from the passed context, and the intent carries no extras or
            // flags.
            testIntent.setClass(mContext,
                    SettingCtripPayTestActivity.class);
            // 启动Intent
            mContext.startActivity(testIntent);
        }
        return null;
    }

    /**
     * 获取WPG服务列表
     */
    @BusMethod(uri = "payment/getWPGServiceList")
    public static String[] getWPGServiceList(Context mContext, Object... object) {
        if (ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 8) != null) {//missshield
            return (String[]) ASMUtils.getInterface("1728b80122d36eb52863dcdce61f0641", 8).accessFunc(8, new Object[]{mContext, object}, null);
        }

        // Returns the wpg_services string array resource read through the passed context. The
        // varargs are ignored.
        String[] services = mContext.getResources().getStringArray(R.array.wpg_services);
        return services;
    }
}
