package ctrip.android.pay.business.h5.url;

import ctrip.android.basebusiness.env.Env;

/**
 * The pay H5 pages: each type's page on the pay H5 host of the current environment. Callers pass a
 * type's ordinal to makeUrl, so the order of eH5PayURLType is the index of its page.
 */
public class H5PayURL {

    private static final String PRO = "https://secure.payhost.example";
    private static final String TEST = "https://secure.fat103.qa.payhost-test.example";

    public enum eH5PayURLType {
        H5PayURLType_FastPay_Standard_BindCard_Process("/webapp/wallet/bindcard"),
        H5PayURLType_Used_Card_Agreement("/webapp/payment2/agreement"),
        H5PayURLType_RealName_BindCard("/webapp/wallet/realnamebindcard"),
        H5PayURLType_WeChatRealName("/webapp/wallet/wechatrealname"),
        H5PayURLType_FastPay_Set_Password("/webapp/wallet/setpassword"),
        H5PayURLType_QRCode_Set_Password("/webapp/wallet/qrcodesetpassword");

        private final String path;

        eH5PayURLType(String path) {
            this.path = path;
        }
    }

    /** The page of the type with the given ordinal; "" for an ordinal no type has. */
    public static String makeUrl(int ordinal) {
        eH5PayURLType[] types = eH5PayURLType.values();
        if (ordinal < 0 || ordinal >= types.length) {
            return "";
        }
        return (Env.isProductEnv() ? PRO : TEST) + types[ordinal].path;
    }

    /** The page of the type opened without the login header (source=11 marks the app). */
    public static String makeH5AdvUrl(eH5PayURLType type) {
        return type == null ? "" : makeUrl(type.ordinal()) + "?source=11";
    }
}
