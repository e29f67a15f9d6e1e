/*
 * Adapts the IM AI chat fragment to order handling. onActivityCreated parses
 * chatOptions.extraJsonStr: orderList gives jumpUrl (its site) and data (its session JSON), and
 * orderSend gives orderArray. It then adds an order button only when jumpUrl is non-empty and
 * always hides chooseOrder. chooseOtherOrder jumps with the first entry of orderArray before
 * deferring to the superclass. Both menu clicks fall back to SOA action menus when the superclass
 * does not handle them.
 */
package com.ctrip.ct.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ctrip.ct.R;
import com.ctrip.ct.model.handler.CorpConversation;
import com.ctrip.ct.ui.activity.IMJumpActivity;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.ai.HotelAIFragment;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.widget.customai.IMKitPopWindow;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomGSGroupChatFragment extends HotelAIFragment {

    /**
     * The options are attached before the fragment is shown; onActivityCreated reads them later
     * through chatOptions.
     */
    public static CustomGSGroupChatFragment newInstance(ChatActivity.Options options){

        CustomGSGroupChatFragment fragment = new CustomGSGroupChatFragment();
        fragment.setArguments(options);
        return fragment;
    }

    /**
     * jumpUrl and data come from orderList, orderArray from orderSend.orders. All stay null until
     * onActivityCreated parses them.
     */
    private String jumpUrl;
    private String data;
    private JSONArray orderArray;

    @Override
    protected boolean chooseOtherOrder() {
        try {
            // Only the first order is used. For orders [{"jumpUrl":"a","jumpSession":"s"}, …] it
            // jumps to "a" with session "s". Missing keys yield "" through optString.
            if(null != orderArray && orderArray.length()>0){
                JSONObject jsonObject = orderArray.getJSONObject(0);
                String jumpUrl = jsonObject.optString("jumpUrl");
                String jumpSession = jsonObject.optString("jumpSession");
                CorpConversation.jump(jumpUrl, chatId, jumpSession
                        , IMJumpActivity.TYPE_ORDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The superclass result is returned whether or not a jump happened.
        return super.chooseOtherOrder();
    }

    @Override
    protected boolean needOrderEntrance(){
        // True only after onActivityCreated has found a non-empty orderList site.
        return !TextUtils.isEmpty(jumpUrl);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(null != chatOptions){
            String extraJsonStr = chatOptions.extraJsonStr;
            if(!TextUtils.isEmpty(extraJsonStr)){
                try {
                    JSONObject jsonObject = new JSONObject(extraJsonStr);
                    // Absent keys leave the fields null. A parse error is logged and keeps
                    // whatever was set before it.
                    if(jsonObject.has("orderList")){
                        JSONObject orderObj = jsonObject.getJSONObject("orderList");
                        jumpUrl = orderObj.optString("site");
                        if (orderObj.has("session")) {
                            JSONObject sessionObj = orderObj.getJSONObject("session");
                            data = sessionObj.toString();
                        }
                    }
                    if(jsonObject.has("orderSend")){
                        JSONObject orderSendObj = jsonObject.getJSONObject("orderSend");
                        if(orderSendObj.has("orders")){
                            orderArray = orderSendObj.getJSONArray("orders");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The button logs send_order_entrance with the bizType, then jumps with jumpUrl and data;
        // data stays null when orderList had no session.
        if (needOrderEntrance()) {
            addExtendButton(new ChatExtendViewListener() {
                @Override
                public void onClick(View view) {
                    Map<String,Object> pMap = new HashMap<>();
                    pMap.put("btype",bizType);
                    CtripActionLogUtil.logCode("send_order_entrance", pMap);
                    CorpConversation.jump(jumpUrl, chatId, data
                            , IMJumpActivity.TYPE_ORDER);
                }
            }, BitmapFactory.decodeResource(getResources(), R.drawable.chat_icon_order),"订单");
        }
        // Hidden in every case, whether or not the order button was added.
        chooseOrder.setVisibility(View.GONE);
    }

    @Override
    public boolean onLeftMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        // Falls back only when the superclass did not handle the click, and only if an orderAction
        // is configured. Either way the click counts as handled.
        if (!super.onLeftMenuClick(listener)) {
            String actionUrl = null;
            if (actionModel != null && actionModel.menuInfo != null && actionModel.menuInfo.orderAction != null) {
                actionUrl = actionModel.menuInfo.orderAction.soaUrl;
                mPopWindow.showActionMenuOnSOA(chatMessageInputBar, actionUrl, orderActionBusUrl, true, customAI_BU, customAI_OrderId, String.valueOf(customAI_UserLevel), generateChatId());
            }
        }
        return true;
    }

    @Override
    public boolean onRightMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        if (!super.onRightMenuClick(listener)) {
            String actionUrl = null;
            // Same fallback using faqInfo, passing false where the left menu passes true.
            if (actionModel != null && actionModel.menuInfo != null && actionModel.menuInfo.faqInfo != null) {
                actionUrl = actionModel.menuInfo.faqInfo.soaUrl;
                mPopWindow.showActionMenuOnSOA(chatMessageInputBar, actionUrl, orderActionBusUrl, false, customAI_BU, customAI_OrderId, String.valueOf(customAI_UserLevel), generateChatId());
            }
        }
        return true;
    }
}
