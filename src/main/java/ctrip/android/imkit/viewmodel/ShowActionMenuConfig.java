package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

/**
 * The action menus of the customer-service chat (orders on the left, FAQ on the right) and the
 * "choose another order" service, as the page handed them to conversation_start ("menuInfo").
 * The last menu info is kept in the SDK's preferences.
 */
public class ShowActionMenuConfig {
    private static final String KEY_CORP_MENU_INFO = "corp_action_menu_info";

    public static class ActionMenuModel {
        public String chooseOrder;
        public MenuInfo menuInfo;
    }

    public static class MenuInfo {
        public ActionInfo orderAction;
        public ActionInfo faqInfo;
    }

    /** One menu: the service it loads its items from, and its title and description. */
    public static class ActionInfo {
        public String soaUrl;
        public String title;
        public String desc;
    }

    public static void saveCorpMenuInfo(String menuInfo) {
        SharedPreferencesUtil.putCPString(KEY_CORP_MENU_INFO, menuInfo == null ? "" : menuInfo);
    }

    /** The saved menus; null when none were saved or they cannot be read. */
    public static ActionMenuModel getCorpActionMenuModel() {
        String saved = SharedPreferencesUtil.getCPString(KEY_CORP_MENU_INFO, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            ActionMenuModel model = new ActionMenuModel();
            model.menuInfo = JSON.parseObject(saved, MenuInfo.class);
            model.chooseOrder = JSON.parseObject(saved).getString("chooseOrder");
            return model;
        } catch (Exception e) {
            return null;
        }
    }
}
