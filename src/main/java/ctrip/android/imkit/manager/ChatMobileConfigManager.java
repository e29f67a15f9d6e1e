package ctrip.android.imkit.manager;

import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * Keeps IM's mobile-config categories in the SDK's preferences, where the chat's configs
 * (AI biz types, push, VoIP, announcements, jumps, sensitive words, rate tags) read them.
 */
public class ChatMobileConfigManager {
    public static final String CATEGORY_AI_BIZ = "IMAIBizConfig";
    public static final String CATEGORY_NO_PUSH = "IMNoPushConfig";
    public static final String CATEGORY_VOIP = "IMVoIPConfig";
    public static final String CATEGORY_ANNOUNCE = "IMAnnounceConfig";
    public static final String CATEGORY_SPECIAL_JUMP = "IMSpecialJumpConfig";
    public static final String CATEGORY_SENSITIVE_WORD = "IMSensitiveWordConfig";
    public static final String CATEGORY_RATE_TAGS = "IMRateTagsConfig";

    private static final String[] CATEGORIES = {CATEGORY_AI_BIZ, CATEGORY_NO_PUSH, CATEGORY_VOIP, CATEGORY_ANNOUNCE,
            CATEGORY_SPECIAL_JUMP, CATEGORY_SENSITIVE_WORD, CATEGORY_RATE_TAGS};

    private static String prefKey(String category) {
        return "chat_mobile_config_" + category;
    }

    /**
     * Once the mobile config is loaded, saves each IM category's content (an absent category
     * clears the saved one).
     */
    public static void getAndSaveChatMobileConfig() {
        for (final String category : CATEGORIES) {
            CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(category,
                    new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
                        @Override
                        public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                            SharedPreferencesUtil.putCPString(prefKey(category), model == null ? "" : model.configContent);
                        }
                    });
        }
    }

    /** The saved content of the category, "" when none. */
    public static String getConfigContent(String category) {
        return SharedPreferencesUtil.getCPString(prefKey(category), "");
    }
}
