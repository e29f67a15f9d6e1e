/*
 * Builds payment H5 page URLs from a base address plus a query string, then opens them in the
 * app's H5 container or returns the URL to the caller. Several jump methods build a query that
 * starts with "?" and pass it, with a page type, to goToH5Container, which appends it to that
 * type's base URL. The agreement and withholding pages instead pick a host from the running
 * environment. Every public method first asks the patch dispatcher for an interface under its own
 * index; when one is present, it gets the arguments and the method's own body is skipped.
 */
package ctrip.android.pay.business.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.h5.url.H5PayURL.eH5PayURLType;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.android.view.h5.CtripH5Manager;
import ct.feedback.business.config.CtripConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;

/**
 * Pay Jump To Other Process Util
 */
public class PayJumpUtil {

    //跳转
    //跳转设置交易密码页面
    public static void jumpToSetTradingPasswordPage(Activity mActivity) {
        // The index passed here and to accessFunc is this method's slot, 1; the same check with
        // indices 2 to 12 opens each method below, and each index must stay unique to its method.
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 1) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 1).accessFunc(1, new Object[]{mActivity}, null);
            return;
        }

        // The base URL is requested over the bus on this route with an integer argument, and the
        // string form of the result is opened in the H5 container.
        String url = Bus.callData(null, "myctrip/h5_makeUrl", Integer.valueOf(25)).toString();
        CtripH5Manager.goToH5Container(mActivity, url, null);
    }
    /**
     * 跳转到快捷支付通用建卡流程
     */
    public static void jumpToFastPayBindCardPage(Activity mActivity, String bustype, int tolist, QuickPayRestrictEntityModel object,
                                                 long orderPrice, String transform){
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 2) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 2).accessFunc(2, new Object[]{mActivity, bustype, tolist, object, orderPrice, transform}, null);
            return;
        }

        StringBuilder sb = new StringBuilder();
        // The query must begin with "?" because goToH5Container appends the suffix straight onto
        // the base URL with no separator.
        sb.append("?bustype=").append(bustype).append("&scene=8").append("&isown=1");

        // A tolist of 0 leaves the parameter out, so tolist 3 adds "&tolist=3" while tolist 0 adds
        // nothing.
        if (tolist != 0) {
            sb.append("&tolist=").append(tolist);
        }
        // catalogcode carries the 0, 1 or 2 that getWalletPayRestrict derives from the model, so
        // object must be non-null; transform is appended as given, without URL encoding.
        sb.append("&source=").append("11")
                .append("&callback=").append("13001")
                .append("&from=").append("backtolastpage")
                .append("&catalogcode=").append(getWalletPayRestrict(object))
                .append("&orderprice=").append(orderPrice)
                .append("&transform=").append(transform);

        goToH5Container(mActivity, eH5PayURLType.H5PayURLType_FastPay_Standard_BindCard_Process, sb.toString());
    }

    //跳转到卡服协
    public static void jumpCardAgreementPage(Activity mActivity) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 3) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 3).accessFunc(3, new Object[]{mActivity}, null);
            return;
        }

        // This page takes no query and goes through the makeH5AdvUrl path instead of
        // goToH5Container.
        goToH5AdvContainer(mActivity, eH5PayURLType.H5PayURLType_Used_Card_Agreement);
    }

    /**
     * 跳转到主动绑卡流程
     */
    public static void jumpToRealNameBindCardPage(Activity mActivity, String bustype) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 4) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 4).accessFunc(4, new Object[]{mActivity, bustype}, null);
            return;
        }

        // This has the same query shape as the fast-pay bind flow, but with bybind=1, a different
        // callback value, and no tolist, catalog code or price.
        String sb = new StringBuilder()
                .append("?bustype=").append(bustype).append("&scene=8").append("&bybind=1")
                .append("&source=").append("11")
                .append("&callback=").append("18003")
                .append("&from=").append("backtolastpage").toString();

        goToH5Container(mActivity, eH5PayURLType.H5PayURLType_RealName_BindCard, sb);
    }

    /**
     * 微信实名H5
     */
    public static String buildWechatRealNameUrl() {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 5) != null) {
            return (String) ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 5).accessFunc(5, new Object[0], null);
        }

        StringBuilder sb = new StringBuilder();
        // Here this method adds the "?" after the base URL itself and returns the full URL instead
        // of opening it.
        sb.append(H5PayURL.makeUrl(eH5PayURLType.H5PayURLType_WeChatRealName.ordinal()));
        sb.append("?").append("source=").append("11")
                .append("&").append("callback=").append("16001")
                .append("&").append("from=").append("backtolastpage")
                .append("&").append("origin=").append("11");

        return sb.toString();
    }

    /**
     * 需要带参数跳转H5
     */
    public static void goToH5Container(Context mContext, eH5PayURLType type, String suffix) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 6) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 6).accessFunc(6, new Object[]{mContext, type, suffix}, null);
            return;
        }

        // makeUrl takes the enum's ordinal, so reordering the eH5PayURLType constants changes
        // which base URL every caller gets.
        String url = H5PayURL.makeUrl(type.ordinal());
        // TextUtils.isEmpty is true for both null and "", so in either case the bare base URL is
        // opened.
        if (!TextUtils.isEmpty(suffix)) {
            url += suffix;
        }
        CtripH5Manager.goToH5Container(mContext, url, null);
    }

    /**
     * 免登陆H5
     */
    public static void goToH5AdvContainer(Context mContext, eH5PayURLType type) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 7) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 7).accessFunc(7, new Object[]{mContext, type}, null);
            return;
        }

        // makeH5AdvUrl receives the enum itself rather than its ordinal, and the result goes to
        // openUrl with an empty string and the flags true and false.
        String url = H5PayURL.makeH5AdvUrl(type);
        CtripH5Manager.openUrl(mContext, url, "", true, false);
    }

    //url构造
    //构造支付协议页
    public static String buildAgreementUrl(int busType, long orderId, String agTitle, long agType, String agId) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 8) != null) {
            return (String) ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 8).accessFunc(8, new Object[]{busType, orderId, agTitle, agType, agId}, null);
        }

        String newUrlKey = "31000102-Manpages-SafetyRN_QuickPay";

        // A base URL stored in the payment database under this key takes precedence; the
        // environment hosts below are used only when it is null or empty.
        String baseUrl = PaymentDBUtil.getStringFromDBByKey(newUrlKey);

        if (StringUtil.isEmpty(baseUrl)) {
            // Production and Baolei share the production host; of the remaining environments only
            // UAT and FAT are given a host here.
            if (!Env.isProductEnv() && !Env.isBaolei()) {
                if (Env.isUAT()) {
                    baseUrl = "https://secure.uat.qa.payhost-test.example/webapp/payment2/agreement";
                } else if (Env.isFAT()) {
                    SharedPreferences serverPre = FoundationContextHolder.context.getSharedPreferences("SystemParams", Context.MODE_PRIVATE);
                    // The FAT host segment depends on the payment server IP saved in the
                    // SystemParams preferences, which falls back to the configured test IP; one
                    // specific IP selects fat18 and any other keeps fat103.
                    String paymentServerIp = serverPre.getString("iphone_payment_server_Ip", CtripConfig.PAYMENT_IP_TEST);
                    String commonString = "fat103";

                    if ("10.3.2.86".equals(paymentServerIp)) {
                        commonString = "fat18";
                    }

                    baseUrl = "https://secure." + commonString + ".qa.payhost-test.example/webapp/payment2/agreement";
                }
            } else {
                baseUrl = "https://secure.payhost.example/webapp/payment2/agreement";
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append("?");
        // agtitle is URL-encoded but agId is appended as given, and agid is left out when empty;
        // e.g. busType 1, orderId 100, agTitle "T", agType 2, agId "" yields
        // base?bustype=1&oid=100&agtitle=T&agtype=2&navbarstyle=white.
        sb.append("bustype=").append(busType).append("&oid=").append(orderId)
                .append("&agtitle=").append(URLEncoder.encode(agTitle))
                .append("&agtype=").append(agType)
                .append(TextUtils.isEmpty(agId) ? "" : "&agid=" + agId)
                .append("&navbarstyle=white");
        return sb.toString();
    }

    //跳转指纹协议页
    public static void jumpToFingerprintAgreementPage(Activity activity) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 9) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 9).accessFunc(9, new Object[]{activity}, null);
            return;
        }

        // The page is addressed by a relative route carrying its module name and initial page in
        // the query, not by an H5 base URL.
        String agreementUrl = "/rn_wallet/_crn_config?CRNModuleName=rn_wallet&CRNType=1&initialPage=obligation";
        CtripH5Manager.openUrl(activity, agreementUrl, "");
    }

    /**
     * Maps the restriction model to the catalog code sent by the bind-card flow; restrictModel
     * must be non-null because its field is read without a check.
     */
    public static int getWalletPayRestrict(QuickPayRestrictEntityModel restrictModel) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 10) != null) {
            return (Integer) ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 10).accessFunc(10, new Object[]{restrictModel}, null);
        }

        // 根据 subTypeBitMap 的 2、4 位决定限制类型
        int returnPayRestrict;
        // Bit 4 set with bit 2 clear gives 1, and bit 2 set with bit 4 clear gives 2; both set or
        // both clear gives 0. E.g. 4 gives 1, 2 gives 2, and 6 or 0 give 0. Other bits are
        // ignored, so 12 still gives 1.
        if ((restrictModel.subTypeBitMap & 2) == 0 && (restrictModel.subTypeBitMap & 4) == 4) {
            returnPayRestrict = 1;
        } else if ((restrictModel.subTypeBitMap & 4) == 0 && (restrictModel.subTypeBitMap & 2) == 2) {
            returnPayRestrict = 2;
        } else {
            returnPayRestrict = 0;
        }

        return returnPayRestrict;
    }

    public static void fastPaySetPassword(Activity mActivity, String callback) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 11) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 11).accessFunc(11, new Object[]{mActivity, callback}, null);
            return;
        }

        StringBuilder sb = new StringBuilder();
        // callback is added only when non-empty, so a null callback yields
        // "?source=11&from=backtolastpage".
        sb.append("?source=").append("11")
                .append(TextUtils.isEmpty(callback) ? "" : "&callback=" + callback)
                .append("&from=").append("backtolastpage");
        goToH5Container(mActivity, eH5PayURLType.H5PayURLType_FastPay_Set_Password, sb.toString());
    }

    /**
     * 协议代扣
     */
    public static void jumpAgreeWithHoldPage(Activity mActivity) {
        if (ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 12) != null) {
            ASMUtils.getInterface("043d37ba97ba02426fbbcab05d846fc2", 12).accessFunc(12, new Object[]{mActivity}, null);
            return;
        }

        // Production and Baolei each get a fixed host, and every other environment falls to the
        // fat103 test host; unlike buildAgreementUrl, no database value or saved server IP is
        // consulted.
        String relUrl = Env.isProductEnv()
                ? "https://secure.payhost.example/webapp/payment2/withhodeagreement?source=" + "11"
                : (Env.isBaolei()
                ? "https://10.8.198.11/webapp/payment2/withhodeagreement" + "?source=" + "11"
                : "https://secure.fat103.qa.payhost-test.example/webapp/payment2/withhodeagreement?source=" + "11");
        CtripH5Manager.openUrl(mActivity, relUrl, "", true, false);
    }
}
