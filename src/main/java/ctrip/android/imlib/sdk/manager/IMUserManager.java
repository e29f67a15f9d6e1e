/*
 * Manages user and contact information by combining the local user and conversation stores with
 * HTTP requests. requestPartnerInfo posts to the user-info URL and writes the reply into both the
 * conversation row and the user row. fetchUserInfos answers from local data first and then again
 * after that request. Contact-info listeners live in a static map keyed by a string. doOnStart
 * registers this manager with EventBus and replaces the map, and reset unregisters it and clears
 * the map. triggerContactInfoUpdateEvent posts an event that onEvent hands to the listener under
 * the contact's ID, then to those under "default_key" and "chat_list_key". userInfo returns data
 * only after the SDK is initialised and a user is logged in.
 */
package ctrip.android.imlib.sdk.manager;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.UserInfo;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMContactInfoEvent;
import ctrip.android.imlib.sdk.listener.IMContactInfoListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class IMUserManager extends IMManager implements IMUserService {

    private static IMUserManager inst = new IMUserManager();
    private IMLogger logger = IMLogger.getLogger(IMUserManager.class);

    /**
     * Shared by all callers and created either lazily by addContactInfoListener or anew by
     * doOnStart. A listener added before doOnStart runs is therefore dropped when the map is
     * replaced.
     */
    private static Map<String, IMContactInfoListener> imContactInfoListenerMap;

    public static IMUserManager instance() {
        return inst;
    }

    private static void requestPartnerInfo(@IMGlobalDefs.CTChatConversationtype final String chatId,
            final String partnerJid, final IMResultCallBack<Object> imResultCallBack) {
        // Returns without calling imResultCallBack when chatId is null or partnerJid is empty.
        if (chatId == null || TextUtils.isEmpty(partnerJid)) {
            return;
        }
        final String url = IMUrlConfig.getUserInfoUrl();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", chatId);
        params.put("partnerJid", partnerJid);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode ec, JSONObject jobj, Exception e) {
                if (ec == ErrorCode.SUCCESS && jobj != null) {
                    // get partnerInfo
                    String avatar = jobj.optString("avatar", "");
                    String name = jobj.optString("name", "");
                    // A reply with no "isBlock" field counts as blocked: for a reply holding only
                    // {"name":"A"}, the conversation is stored with isBlock true and title "A".
                    boolean isBlock = jobj.optBoolean("isBlock", true);

                    // find conversation
                    IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(partnerJid);
                    // Only an existing conversation is updated. An empty avatar or name keeps the
                    // old value, but the block flag is always overwritten.
                    if (conversation != null) {
                        if (!TextUtils.isEmpty(avatar)) {
                            conversation.setAvatarUrl(avatar);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            conversation.setTitle(name);
                        }
                        conversation.setIsBlock(isBlock);
                        CTChatConversationDbStore.instance().insertConversation(conversation);
                    }

                    // save userInfo
                    IMUserInfo imUserInfo = CTChatUserInfoDbStore.instance().userForID(partnerJid);
                    // The user row is written even when no conversation exists, built from just
                    // the ID when none is stored yet.
                    if (null == imUserInfo) {
                        imUserInfo = new IMUserInfo();
                        imUserInfo.setUserID(partnerJid);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        imUserInfo.setNick(name);
                    }
                    if (!TextUtils.isEmpty(avatar)) {
                        imUserInfo.setPortraitUrl(avatar);
                    }
                    CTChatUserInfoDbStore.instance().insertUserInfo(imUserInfo);

                    // callback
                    if (null != conversation) {
                        if (imResultCallBack != null) {
                            imResultCallBack.onResult(ErrorCode.SUCCESS, conversation,
                                    new MessageBuilderException("requestPartnerInfo-Success-"));
                        }
                    } else {
                        if (imResultCallBack != null) {
                            imResultCallBack.onResult(ErrorCode.FAILED, null,
                                    new MessageBuilderException("requestPartnerInfo-onFailure-"));
                        }
                    }
                } else {
                    if (imResultCallBack != null) {
                        // On a transport failure or an empty body, the exception from the HTTP
                        // layer is passed through unchanged.
                        imResultCallBack.onResult(ErrorCode.FAILED, null, e);
                    }
                }
            }
        } , 30000);
    }

    @Override
    public void addContactInfoListener(IMContactInfoListener contactInfoListener, String key) {
        if (contactInfoListener == null) {
            return;
        }
        // An empty key is stored as "default_key". Each key holds one listener, so adding under a
        // used key replaces the earlier listener.
        if (TextUtils.isEmpty(key)) {
            key = "default_key";
        }

        if (imContactInfoListenerMap == null) {
            imContactInfoListenerMap = new HashMap<String, IMContactInfoListener>();
        }

        imContactInfoListenerMap.put(key, contactInfoListener);
    }

    @Override
    public void doOnStart() {
        // Guarded because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh map on every start discards listeners added earlier.
        imContactInfoListenerMap = new HashMap<String, IMContactInfoListener>();
    }

    @Override
    public void fetchContactsInfo(final String uid, final IMResultCallBack<UserInfo> callBack) {
        // uid is sent as given, with no empty check.
        final String url = IMUrlConfig.getContactUrl();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode ec, JSONObject jobj, Exception e) {
                if (ec == ErrorCode.SUCCESS && jobj != null) {
                    // contacts
                    JSONObject contactsJOBJ = jobj.optJSONObject("contacts");
                    // A successful reply without "contacts" is reported as FAILED, with the
                    // exception passed to this callback.
                    if (contactsJOBJ == null) {
                        if (callBack != null) {
                            callBack.onResult(ErrorCode.FAILED, null, e);
                        }
                        return;
                    }
                    // The existing row is looked up by the requested uid, while a new row takes
                    // its ID from the server's "uid" field.
                    UserInfo userInfo = CTChatUserInfoDbStore.instance().userInfoForID(uid);
                    ContactInfo CTContactInfo = new ContactInfo();
                    CTContactInfo.setContactId(contactsJOBJ.optString("uid"));
                    CTContactInfo.setNickName(contactsJOBJ.optString("nickName"));
                    CTContactInfo.setAvatar(contactsJOBJ.optString("avatar"));
                    CTContactInfo.setMemoName(contactsJOBJ.optString("memoName"));
                    CTContactInfo.setMemoNote(contactsJOBJ.optString("memoNote"));
                    CTContactInfo.setGender(contactsJOBJ.optString("gender"));
                    // optString without a default gives an empty string for a missing key, so
                    // absent fields become "" rather than null.
                    CTContactInfo.setOrig(contactsJOBJ.optString("orig"));

                    JSONObject socialInfoJOBJ = contactsJOBJ.optJSONObject("socialInfo");
                    if (socialInfoJOBJ != null) {
                        CTContactInfo.setLocation(socialInfoJOBJ.optString("residenceCity", ""));
                    }
                    JSONArray tagsJOArray = contactsJOBJ.optJSONArray("tags");
                    if (tagsJOArray != null) {
                        // Tags are kept as the JSON array's text form.
                        CTContactInfo.setTags(tagsJOArray.toString());
                    }

                    // insert
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                        userInfo.setAvatar(CTContactInfo.getAvatar());
                        userInfo.setUserID(CTContactInfo.getContactId());
                        userInfo.setNickName(CTContactInfo.getNickName());
                    }
                    userInfo.setContactInfo(CTContactInfo);
                    CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, userInfo, null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, e);
                    }
                }
            }
        } , 30000);
    }

    @Override
    public void fetchUserInfos(final String userId, final IMResultCallBack<IMUserInfo> callBack) {
        // An empty ID is reported as EXCEPTION without any lookup.
        if (TextUtils.isEmpty(userId)) {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // return the stored info first, then refresh it from the server
        IMUserInfo dbUserInfo = userInfo(userId);
        // The callback can run twice: first here, with SUCCESS and possibly null when the SDK is
        // not initialised or nobody is logged in, and again after the request.
        if (callBack != null) {
            callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, dbUserInfo, null);
        }

        requestPartnerInfo("chat", userId, new IMResultCallBack<Object>() {
            @Override
            public void onResult(ErrorCode ec, Object response, Exception e) {
                // Re-reads through userInfo whatever the request's outcome. While logged in that
                // call always builds a record, so FAILED is reported only when the SDK is not
                // initialised or nobody is logged in.
                IMUserInfo imUserInfo = userInfo(userId);
                if (imUserInfo != null) {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, imUserInfo, null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, null);
                    }
                }
            }
        });
    }

    @Override
    public void muteUser(final String userId, final boolean isMute, final IMResultCallBack callBack) {
        // An empty ID is reported as EXCEPTION without contacting the conversation manager.
        if (TextUtils.isEmpty(userId)) {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }
        IMConversationManager.instance().muteConversation(userId, "chat", isMute,
                new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode ec, Object response, Exception e) {
                        if (ec == ErrorCode.SUCCESS) {
                            // Muting is stored as the conversation's block flag, so isMute true
                            // sets isBlock true.
                            CTChatConversationDbStore.instance().updateBlockForConversationId(userId, isMute);
                            if (callBack != null) {
                                // The caller hears of success before the change event fires for
                                // the reloaded conversation.
                                callBack.onResult(ErrorCode.SUCCESS, null, null);
                            }
                            IMConversation conversation = CTChatConversationDbStore.instance().conversationInfo(userId,
                                    true);
                            // The block flag is also set on the loaded copy, so listeners see the
                            // new value in the event.
                            conversation.setIsBlock(isMute);
                            // 刷新过程中需要触发
                            ArrayList<IMConversation> conversations = new ArrayList<IMConversation>();
                            conversations.add(conversation);
                            IMConversationManager.instance().triggerConversationChangeEvent(conversations);
                        } else {
                            if (callBack != null) {
                                callBack.onResult(ErrorCode.FAILED, null, e);
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void onEvent(IMContactInfoEvent imContactInfoEvent) {
        List<ContactInfo> contactInfoList = imContactInfoEvent.getContactInfoList();
        // Listeners get their own CopyOnWriteArrayList copy, separate from the list held by the
        // event.
        CopyOnWriteArrayList<ContactInfo> contactInfoCopyOnWriteArrayList = null;
        if (contactInfoList != null) {
            contactInfoCopyOnWriteArrayList = new CopyOnWriteArrayList<ContactInfo>(contactInfoList);
        }

        String key = "";
        // A contact key is used only when the event holds exactly one contact; otherwise the key
        // stays "", which no listener can hold because an empty key is stored as "default_key".
        if (contactInfoCopyOnWriteArrayList.size() == 1) {
            key = contactInfoCopyOnWriteArrayList.get(0).getContactId();
        }

        // Only CONTACT_INFO_UPDATE is handled; other event kinds do nothing.
        switch (imContactInfoEvent.getEvent()) {
            case CONTACT_INFO_UPDATE:
                // For an update about contact "u1", the listener under "u1" is called first, then
                // the one under "default_key", then the one under "chat_list_key".
                if (imContactInfoListenerMap.containsKey(key)) {
                    imContactInfoListenerMap.get(key).onContactInfoUpdate(contactInfoCopyOnWriteArrayList);
                }
                if (imContactInfoListenerMap.containsKey("default_key")) {
                    imContactInfoListenerMap.get("default_key")
                            .onContactInfoUpdate(contactInfoCopyOnWriteArrayList);
                }
                if (imContactInfoListenerMap.containsKey("chat_list_key")) {
                    logger.d("onReceiveMessage listner CHAT_LIST_LISTENER_KEY");
                    imContactInfoListenerMap.get("chat_list_key")
                            .onContactInfoUpdate(contactInfoCopyOnWriteArrayList);
                }
                break;
        }
    }

    @Override
    public void removeContactInfoListener(IMContactInfoListener contactInfoListener, String key) {
        if (contactInfoListener == null) {
            return;
        }
        // Removal goes by key alone: whatever listener is stored under the key is removed, even if
        // it is not the one passed in.
        if (TextUtils.isEmpty(key)) {
            key = "default_key";
        }

        if (imContactInfoListenerMap != null && imContactInfoListenerMap.containsKey(key)) {
            imContactInfoListenerMap.remove(key);
        }
    }

    @Override
    public void reset() {
        // Unregisters so that no events reach this manager after logout; the map is cleared but
        // kept, so a later addContactInfoListener reuses it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (imContactInfoListenerMap != null) {
            imContactInfoListenerMap.clear();
        }
    }

    public void triggerContactInfoUpdateEvent(ContactInfo contactInfo) {
        // Contacts without an ID are not posted, since onEvent uses the ID as the listener key.
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.getContactId())) {
            return;
        }

        List<ContactInfo> list = new ArrayList<ContactInfo>();
        list.add(contactInfo);

        IMContactInfoEvent imContactInfoEvent = new IMContactInfoEvent(IMContactInfoEvent.Event.CONTACT_INFO_UPDATE,
                list);
        EventBus.getDefault().post(imContactInfoEvent);
        logger.d("post triggerContactInfoUpdateEvent and contactid = " + contactInfo.getContactId() + "， username = "
                + contactInfo.getNickName() + "， memonme = " + contactInfo.getMemoName());
    }

    @Override
    public void updateContactsInfo(final String uid, final String memoName, final String memoNote,
            final IMResultCallBack<Object> callBack) {
        // Posts the new memo name and memo note; local data changes only after the server reports
        // success.
        final String url = IMUrlConfig.updateContactUrl();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("memoName", memoName);
        params.put("memoNote", memoNote);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode ec, JSONObject jobj, Exception e) {
                if (ec == ErrorCode.SUCCESS && jobj != null) {
                    // Only an existing user row is updated, and it gets an empty ContactInfo first
                    // if it has none.
                    UserInfo userInfo = CTChatUserInfoDbStore.instance().userInfoForID(uid);

                    if (userInfo != null) {
                        if (userInfo.getContactInfo() == null) {
                            userInfo.setContactInfo(new ContactInfo());
                        }
                        userInfo.getContactInfo().setMemoName(memoName);
                        userInfo.getContactInfo().setMemoNote(memoNote);
                        CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
                    }

                    IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(uid);
                    if (conversation != null) {
                        if (userInfo != null) {
                            // The title is reset to the nickname, or to StringUtil.encryptUID(uid)
                            // when there is no nickname or no user row; the memo name is not used
                            // for the title.
                            conversation.setTitle(
                                    TextUtils.isEmpty(userInfo.getNickName()) ? StringUtil.encryptUID(uid) : userInfo
                                            .getNickName());
                        } else {
                            conversation.setTitle(StringUtil.encryptUID(uid));
                        }
                        CTChatConversationDbStore.instance().insertConversation(conversation);
                    }

                    // 触发更新事件
                    if (userInfo != null) {
                        // The update event fires only when a user row existed, because the contact
                        // info it carries comes from that row.
                        triggerContactInfoUpdateEvent(userInfo.getContactInfo());
                    }

                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, null, e);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, e);
                    }
                }
            }
        } , 30000);
    }

    @Override
    public void updateUserInfo(IMUserInfo imUserInfo, boolean isNotify, IMResultCallBack<IMUserInfo> callBack) {
        if (imUserInfo == null || TextUtils.isEmpty(imUserInfo.getUserID())) {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // Writes the given record directly, with no server call; the callback reports the store's
        // boolean result and returns no user data.
        if (CTChatUserInfoDbStore.instance().insertUserInfo(imUserInfo)) {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            }
        } else {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        }
    }

    @Override
    public IMUserInfo userInfo(String userId) {
        IMUserInfo temp = null;
        // Returns null unless the ID is non-empty, the SDK is initialised and a user is logged in.
        if (!TextUtils.isEmpty(userId) && IMSDK.isInited() && IMLoginManager.instance().isLogined()) {
            temp = CTChatUserInfoDbStore.instance().userForID(userId);
            // A missing row gives a record that is built here and not saved. For the logged-in
            // account it takes the login nickname and avatar; for anyone else it takes the
            // conversation's display title and avatar, or only the ID when there is no
            // conversation.
            if (temp == null) {
                temp = new IMUserInfo();
                temp.setUserID(userId);

                // 如果查询的是自己的信息
                // 有登录视为已登录,直接获取登录信息
                String selfUid = IMLoginManager.instance().currentAccount();
                IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
                // Compared ignoring case because currentAccount returns the account in lowercase
                // while userId may not be.
                if (StringUtil.equalsIgnoreCase(userId, selfUid)) {
                    temp.setNick(loginInfo.getNickName());
                    temp.setPortraitUrl(loginInfo.getAvatar());
                } else {
                    IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(userId);
                    if (conversation != null) {
                        temp.setNick(conversation.getDisplayTitle());
                        temp.setPortraitUrl(conversation.getAvatarUrl());
                    }
                }
            }
        }
        return temp;
    }
}
