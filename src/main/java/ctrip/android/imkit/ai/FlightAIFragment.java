/*
 * Flight variant of the AI chat screen that gets its action menus and order lists from other
 * modules through named Bus calls, keyed by the current order id. onCreate picks the BU code from
 * bizType, and that code is later sent with the right-menu question request. Each bus call first
 * rewrites the shared customAI_busCallParam array, and async results go either straight to the
 * input bar or, for order choosing, onto the UI thread before the pop window is shown. The left
 * and right menus defer to the base class first and only fall back to their own bus paths when it
 * declines.
 */
package ctrip.android.imkit.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imkit.widget.customai.IMKitPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightAIFragment extends BaseAIFragment {

    /**
     * Bus paths for each action; each is assigned just before its call, so it holds the path last
     * used rather than configuration.
     */
    protected String customAI_actionMenuUpdateBus;
    protected String customAI_chooseOtherOrderBus;
    protected String customAI_leftActionClickBus;
    protected String customAI_rightActionClickBus;
    /**
     * Scratch argument array that every bus-invoking method overwrites right before its call, so
     * its contents reflect only the most recent request.
     */
    protected Object[] customAI_busCallParam;

    public static FlightAIFragment newInstance(ChatActivity.Options options) {
        FlightAIFragment fragment = new FlightAIFragment();
        fragment.setArguments(options);
        return fragment;
    }

    /**
     * Asks the flight module for the menu definition of the current order; a String first result
     * is handed to the input bar as-is, and any other result leaves the menu unchanged.
     */
    @Override
    protected void asyncUpdateActionMenu() {
        customAI_actionMenuUpdateBus = "flight/showMenu";
        customAI_busCallParam = new Object[]{customAI_OrderId};
        if (!TextUtils.isEmpty(customAI_actionMenuUpdateBus)) {
            Bus.asyncCallData(getContext(), customAI_actionMenuUpdateBus, new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String s, Object... objects) {
                    if (objects != null && objects[0] instanceof String) {
                        chatMessageInputBar.updateActionMenus((String) objects[0]);
                    }
                }
            }, customAI_busCallParam);
        }
    }

    /**
     * Returns true once the async request is issued, so the caller treats the click as handled
     * even though orders appear later or a toast is shown instead.
     */
    @Override
    protected boolean chooseOtherOrder() {
        if (super.chooseOtherOrder()) {
            return true;
        }
        customAI_chooseOtherOrderBus = "flight/opChooseOrder";
        customAI_busCallParam = new Object[]{customAI_OrderId};
        // bizType 1335 sends "I"; every other bizType sends "N".
        String bu = bizType == 1335 ? "I" : "N";
        Bus.asyncCallData(getContext(), customAI_chooseOtherOrderBus, new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String s, Object... objects) {
                // A non-String or missing result falls through to the toast, the same as an empty
                // parsed list.
                if (objects != null && objects[0] instanceof String) {
                    List orders = CustomAIModelUtil.json2NetStartOrderModelList((String) objects[0], customAI_OrderId);
                    if (orders != null && orders.size() > 0) {
                        // The list is captured here but shown on the UI thread, because the bus
                        // callback's thread is not guaranteed to be the main one.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Tags the pop window with the current mode, "robot" only when
                                // both robot mode and robot support are on, so the order choice is
                                // recorded under the right status.
                                mPopWindow.setChatStatus(isChatRobotMode && supportRobot ? "robot" : "agent", "orderChoose");
                                mPopWindow.showOrders(orders, chatMessageInputBar, generateChatId());
                            }
                        });
                        return;
                    }
                }
                ChatCommonUtil.showToast("没有更多订单可选择");
            }
        }, bu);
        return true;
    }

    @Override
    protected void generateInputOptions() {
        super.generateInputOptions();
        if (inputOptions != null) {
            inputOptions.inputState = ChatMessageInputBar.InputState.SWITCH_MENU;
        }
    }

    @Override
    protected String generatePageCode() {
        return "implus_service_flight";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chooseOrder.setVisibility(View.VISIBLE);
    }

    /**
     * BU codes are set only for bizType 1335 and 1325; any other type keeps whatever value the
     * base class left in customAI_BU.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bizType == 1335) {
            customAI_BU = "FLIT";
        } else if (bizType == 1325) {
            customAI_BU = "FLT";
        }
    }

    @Override
    public boolean onLeftMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        if (super.onLeftMenuClick(listener)) {
            return true;
        }
        customAI_leftActionClickBus = "flight/getOrderInfo";
        customAI_busCallParam = new Object[]{customAI_OrderId};
        mPopWindow.showActionMenuOnBus(chatMessageInputBar, customAI_leftActionClickBus, true, customAI_busCallParam);
        return true;
    }

    /**
     * Builds a parameter map for the question-list bus call and shows the result as the right-side
     * menu in the pop window.
     */
    @Override
    public boolean onRightMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        if (super.onRightMenuClick(listener)) {
            return true;
        }
        customAI_rightActionClickBus = "hotel_chat/get_op_question_list";
        // The chat id is parsed into a number; a non-numeric id such as "abc" leaves sessionId at
        // 0 instead of failing, while "12345" gives 12345.
        long sessionId = 0;
        try {
            sessionId = Long.valueOf(generateChatId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", customAI_OrderId);
        params.put("sessionId", sessionId);
        params.put("bu", customAI_BU);
        params.put("preSaleInfo", "");
        // The same user level is sent under three keys.
        params.put("selfValue", customAI_UserLevel);
        params.put("selfLevel", customAI_UserLevel);
        params.put("uiValue", customAI_UserLevel);
        customAI_busCallParam = new Object[]{params};
        mPopWindow.showActionMenuOnBus(chatMessageInputBar, customAI_rightActionClickBus, false, customAI_busCallParam);
        return true;
    }
}
