/*
 * Single chat for 民宿 listings. It registers a CHT05 card holder, reads card fields from the chat
 * options' extra JSON once the activity is created, and adds a card message through the presenter
 * on first load and on every reload. Outgoing messages get biz type "5", and the input bar is
 * switched to robot mode.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.extend.ChatExtendBaseHolder;
import ctrip.android.imkit.extend.ChatExtendHolderFactory;
import ctrip.android.imkit.widget.chat.ChatBnBUICardHolder;
import ctrip.android.imkit.widget.chat.ChatMessageHolderFactory;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BnBSingleChatFragment extends SingleChatFragment {

    public static final String CHAT_EXTRA_TITLE = "extraTitle";
    public static final String CHAT_EXTRA_DESC = "extraDesc";
    public static final String CHAT_EXTRA_JUMP_URL = "extraJumpUrl";
    public static final String CHAT_EXTRA_IMG_URL = "extraImgUrl";
    public static final String CHAT_EXTRA_PRICE = "extraPrice";
    /**
     * The empty defaults keep the card hidden when no extra JSON is given, since addCardToUI needs
     * both a title and a detail URL.
     */
    private String cardTitle = "";
    private String cardDescription = "";
    private String cardImgUrl = "";
    private String cardDetailUrl = "";
    private String cardPrice = "";

    /**
     * A single static factory is shared by all instances. It returns a new ChatBnBUICardHolder for
     * every CHT05 message, whichever side sent it.
     */
    private static ChatExtendHolderFactory<IMCustomMessage> cardMessageHolderFactory = new ChatExtendHolderFactory<IMCustomMessage>() {
        @Override
        public ChatExtendBaseHolder getItemHolder(Class<IMCustomMessage> messageClass, boolean isSelf) {
            return new ChatBnBUICardHolder(null);
        }
    };

    public static BnBSingleChatFragment newInstance(ChatActivity.Options options) {
        BnBSingleChatFragment fragment =  new BnBSingleChatFragment();
        fragment.setArguments(options);
        // Registration runs each time a fragment is created here, before the fragment is shown.
        registerCardMessage();
        return fragment;
    }

    public static void registerCardMessage() {
        //注册民宿UI卡片
        ChatMessageHolderFactory.registerCustomMessage("CHT05",IMCustomMessage.class, cardMessageHolderFactory);
    }

    @Override protected String generatePageCode() {
        return "IM_bnb_chat";
    }

    @Override protected boolean needOrderEntrance() {
        return IMSDKConfig.isMainApp();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(chatOptions != null) {
            String extJson = chatOptions.extraJsonStr;
            if(!TextUtils.isEmpty(extJson)) {
                try {
                    // optString returns "" for absent keys. Malformed JSON is only printed and
                    // leaves every card field at its previous value.
                    JSONObject extData = new JSONObject(extJson);
                    cardTitle = extData.optString(CHAT_EXTRA_TITLE);
                    cardDescription = extData.optString(CHAT_EXTRA_DESC);
                    cardDetailUrl = extData.optString(CHAT_EXTRA_JUMP_URL);
                    cardImgUrl = extData.optString(CHAT_EXTRA_IMG_URL);
                    cardPrice = extData.optString(CHAT_EXTRA_PRICE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(chatMessageInputBar != null) {
            chatMessageInputBar.setRobotMode(true);
        }
    }

    @Override public void onMessageFirstLoad(List<IMMessage> message) {
        super.onMessageFirstLoad(message);
        addCardToUI();
    }

    /**
     * The card is added on every reload as well as on the first load.
     */
    @Override public void onMessageReload() {
        addCardToUI();
    }

    @Override public void setMessageParams(IMMessage message) {
        super.setMessageParams(message);
        if(message != null) {
            message.setBizType("5");
        }
    }

    private void addCardToUI() {
        // Only title and detail URL are required. Example: title "Loft" with an empty detail URL
        // adds nothing, while an empty price or image still shows the card.
        if(!TextUtils.isEmpty(cardTitle) && !TextUtils.isEmpty(cardDetailUrl)) {
            JSONObject cardObj = new JSONObject();
            try {
                cardObj.put("cardImg", cardImgUrl);
                cardObj.put("cardTitle", cardTitle);
                cardObj.put("cardDescription", cardDescription);
                cardObj.put("cardDetailUrl", cardDetailUrl);
                cardObj.put("cardPrice", cardPrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // CHT05 matches the type registered in registerCardMessage, so this message is drawn
            // by ChatBnBUICardHolder.
            mPresenter.addUICustomMessage("民宿卡片消息","CHT05", cardObj);
            CtripActionLogUtil.logCode("im_appear_bnb_room");
        }
    }


}
