/*
 * Builds the HTTP endpoint URLs the IM SDK calls. Most endpoints are the default service base
 * (code 11679) with a method name appended. A few use other service codes, and the voice and image
 * upload getters return their own environment-specific base paths. One URL is fixed. Every getter
 * reads IMSDK.getSDKOptions().envType at call time and caches nothing, so URLs follow whatever
 * environment is set when they are asked for. FAT and UAT map to plain-http hosts; LPT, PRD and
 * any other value map to the https production hosts.
 */
package ctrip.android.imlib.sdk.config;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.db.util.IMLogger;

import java.util.Locale;

public class IMUrlConfig {
    private static IMLogger logger = IMLogger.getLogger(IMUrlConfig.class);

    /**
     * Service code 11679 is the base for every endpoint that does not name its own code.
     */
    private static String getBaseSOAUrl() {
        return getBaseSOAUrlWithServiceCode(11679);
    }

    private static String getBaseSOAUrlWithServiceCode(int serviceCode) {
        String urlFormat = String.format(Locale.getDefault(), "%d/json/", serviceCode);
        String baseUrl;
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                baseUrl = String.format(Locale.getDefault(), "http://gateway.fat.example/restapi/soa2/%d/json/", serviceCode);
                break;
            case UAT:
                baseUrl = String.format(Locale.getDefault(), "http://gateway.uat.example/restapi/soa2/%d/json/", serviceCode);
                break;
            // LPT shares the production gateway here, although the XMPP settings give it a
            // separate domain.
            case LPT:
            case PRD:
                baseUrl = String.format(Locale.getDefault(), "https://gateway.example/restapi/soa2/%d/json/", serviceCode);
                break;
            // Any other environment value gets the same https gateway as PRD.
            default:
                baseUrl = String.format(Locale.getDefault(), "https://gateway.example/restapi/soa2/%d/json/", serviceCode);
                break;
        }
        // Logs on every build, so each getter that goes through here also logs its base URL.
        logger.d("base soa url is : " + baseUrl);
        return baseUrl;
    }

    public static String getContactUrl() {
        String url = getBaseSOAUrl() + "viewContacts";
        logger.d("getContactUrl is : " + url);
        return url;
    }

    public static String getGoogleStaticMapUrl() {
        // Fixed string: it ignores the environment and uses service code 12901.
        return "https://gateway.example/restapi/soa2/12901/json/getSignatureUrl";
    }

    public static String getNearbyPOIUrl() {
        return getBaseSOAUrlWithServiceCode(12378) + "searchNearbyPOI";
    }

    public static String getGroupMessagesByGidSentUid() {
        return getBaseSOAUrl() + "getGroupMessagesByGidSentUid";
    }

    public static String getGroupMembersUrl() {
        return getBaseSOAUrl() + "getGroupMembersEn";
    }

    public static String getRecNickNameURL() {
        // Uses service code 13213, the same base as getSubmitNickURL.
        return getBaseSOAUrlWithServiceCode(13213) + "getRecommendNickName";
    }

    public static String getSubmitNickURL() {
        return getBaseSOAUrlWithServiceCode(13213) + "submitNickName";
    }

    public static String getGroupSettingInfoURL() {
        return getBaseSOAUrl() + "getPartnerDetail";
    }

    public static String getAllOPStatusURL() {
        return getBaseSOAUrl() + "getChatPartnerStatus";
    }

    public static String getAdviceOfReadUrl() {
        return getBaseSOAUrl() + "putAdviceOfReadByMsgId";
    }

    public static String getDeleteMessageUrl() {
        return getBaseSOAUrl() + "removeMessage";
    }

    public static String getThreadInfoUrl() {
        return getBaseSOAUrl() + "getThread";
    }

    public static String getQuitGroupUrl() {
        return getBaseSOAUrl() + "quitGroup";
    }

    public static String getRemoveConversationUrl() {
        // The method segment starts with a capital letter and is sent exactly as written.
        return getBaseSOAUrl() + "RemoveConversation";
    }

    public static String getLatestConversationsUrl() {
        return getBaseSOAUrl() + "getLatestConversation";
    }

    /**
     * Returns only a base path ending in "/"; no method name is appended here.
     */
    public static String getVoiceUploadUrl() {
        String url;
        // FAT and UAT use dedicated voice hosts, while LPT, PRD and the default share the
        // production upload host.
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://voice.fat.example/voice/v1/api/";
                break;
            case UAT:
                url = "http://voice.uat.example/voice/v1/api/";
                break;
            case LPT:
            case PRD:
                url = "https://upload.example/voice/v1/api/";
                break;
            default:
                url = "https://upload.example/voice/v1/api/";
                break;
        }
        logger.d("voice upload url is : " + url);
        return url;
    }

    public static String getCreateThreadUrl() {
        return getBaseSOAUrl() + "createThread";
    }

    public static String getSendHttpMessageUrl() {
        return getBaseSOAUrl() + "sendMessage";
    }

    public static String updateContactUrl() {
        String url = getBaseSOAUrl() + "updateContacts";
        logger.d("updateContactUrl is : " + url);
        return url;
    }

    public static String getUserInfoUrl() {
        return getBaseSOAUrl() + "getPartnerInfo";
    }

    public static String getCarTipUrl() {
        // Uses service code 11036, unlike the other contact and message endpoints.
        String url = getBaseSOAUrlWithServiceCode(11036) + "imWords";
        logger.d("getCarTipUrl is : " + url);
        return url;
    }

    public static String getMuteConversationStatusUrl() {
        return getBaseSOAUrl() + "updateMsgBlockConfig";
    }

    public static String getSetMyNickNameInGroupUrl() {
        return getBaseSOAUrl() + "updateGroupConfig";
    }

    public static String getRevokeMessageURL() {
        return getBaseSOAUrl() + "recallMessage";
    }

    public static String getConversationLatestMessagesUrlINBulk() {
        return getBaseSOAUrl() + "getLatestMessageInBulk";
    }

    /**
     * 拉取消息中心列表
     */
    public static String getMessageCenterList() {
        // Service code 10612 is shared with deleteMessageCenterInfo.
        String url = getBaseSOAUrlWithServiceCode(10612) + "getMainMsgList";
        logger.d("messagecenter list url is : " + url);
        return url;
    }

    /**
     * 删除消息中心
     */
    public static String deleteMessageCenterInfo() {
        String url = getBaseSOAUrlWithServiceCode(10612) + "deleteMsgService";
        logger.d("deleteMessageCenterInfo url is : " + url);
        return url;
    }


    public static String getNewImageUploadUrl() {
        String url;
        // Mirrors getVoiceUploadUrl, but FAT and UAT use the upload hosts rather than the voice
        // hosts, and the path is "image" instead of "voice".
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://upload.fat.example/image/v1/api/";
                break;
            case UAT:
                url = "http://upload.uat.example/image/v1/api/";
                break;
            case LPT:
            case PRD:
                url = "https://upload.example/image/v1/api/";
                break;
            default:
                url = "https://upload.example/image/v1/api/";
                break;
        }
        logger.d("image upload url is : " + url);
        return url;
    }
}
