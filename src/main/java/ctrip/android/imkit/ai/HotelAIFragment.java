/*
 * Hotel and rental variant of the AI chat screen whose action menu comes from a locally loaded
 * corporate menu model rather than a bus call. asyncUpdateActionMenu loads that model once into
 * actionModel, and chooseOtherOrder and both menu clicks read their endpoints from it, so they do
 * nothing until it exists. Order choosing goes over HTTP with a loading dialog, and the response
 * is handled on the UI thread. setupSubClassChatOptions and asyncUpdateActionMenu together decide
 * when the menu and the order chooser are hidden, based on the pre-sale flag, the fromBu flag and
 * whether a real order id is present.
 */
package ctrip.android.imkit.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ShowActionMenuConfig;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imkit.widget.customai.IMKitPopWindow;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;
import ctrip.android.imlib.sdk.implus.ai.AIOrderListAPI;

import java.util.List;

public class HotelAIFragment extends BaseAIFragment {

    /**
     * Menu model cached after the first successful load; while it is null the order chooser and
     * both side menus return without doing anything.
     */
    protected ShowActionMenuConfig.ActionMenuModel actionModel;
    /**
     * Bus path shared by both side menus and passed along with their SOA endpoints; it is assigned
     * in onCreate.
     */
    protected String orderActionBusUrl;

    public static HotelAIFragment newInstance(ChatActivity.Options options) {
        HotelAIFragment fragment = new HotelAIFragment();
        fragment.setArguments(options);
        return fragment;
    }

    /**
     * Only ever makes the chooser visible; hiding it is left to setupSubClassChatOptions.
     */
    private void updateChooseOrderVisible(ShowActionMenuConfig.ActionMenuModel actionMenuModel) {
        if (actionMenuModel != null && !TextUtils.isEmpty(actionMenuModel.chooseOrder)) {
            chooseOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void asyncUpdateActionMenu() {
        // An order id of 0 or -1 is treated as "no order", so the menu is hidden and no model is
        // loaded.
        if (customAI_OrderId == 0 || customAI_OrderId == -1) {
            if (chatMessageInputBar != null) {
                chatMessageInputBar.hideActionMenu();
            }
            return;
        }

        preSale = chatOptions.preSale;
        // A preSale value of "1" hides the menu; otherwise the model is loaded only on the first
        // call, so later calls keep the cached menu.
        if (preSale != null && TextUtils.equals(preSale, "1")) {
            if (chatMessageInputBar != null) {
                chatMessageInputBar.hideActionMenu();
            }
        } else if (actionModel == null) {
            actionModel = ShowActionMenuConfig.getCorpActionMenuModel();
            updateChooseOrderVisible(actionModel);
            chatMessageInputBar.updateActionMenus(actionModel);
        }
    }

    @Override
    protected boolean chooseOtherOrder() {
        if (super.chooseOtherOrder()) {
            return true;
        }
        // Without a choose-order endpoint in the menu model, nothing is requested and false is
        // returned.
        if (actionModel == null || TextUtils.isEmpty(actionModel.chooseOrder)) {
            return false;
        }

        // The dialog is created on first use and reused afterwards; it is shown here and dismissed
        // in the response handler whether the request succeeds or fails.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogFragment(getContext());
        }
        LoadingDialogFragment.refreshDialog(getContext(), mLoadingDialog, true);

        // The request carries the choose-order endpoint, the BU code and the current order id as a
        // string.
        AIOrderListAPI.OrderListRequest request = new AIOrderListAPI.OrderListRequest(actionModel.chooseOrder, customAI_BU, String.valueOf(customAI_OrderId));
        IMHttpClientManager.instance().sendRequest(request, AIOrderListAPI.OrderListResponse.class, new IMResultCallBack<AIOrderListAPI.OrderListResponse>() {
            @Override
            public void onResult(final IMResultCallBack.ErrorCode errorCode, final AIOrderListAPI.OrderListResponse orderListResponse, Exception exception) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing the dialog first means it closes on every path, including
                        // errors and empty results.
                        LoadingDialogFragment.refreshDialog(getContext(), mLoadingDialog, false);
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS && orderListResponse != null) {
                            // The current order id is passed to the response's filter method along
                            // with the request.
                            List<AIOrderInfo> orders = orderListResponse.getOrderListWithFilter(String.valueOf(customAI_OrderId));
                            if (orders != null && orders.size() > 0) {
                                mPopWindow.setChatStatus(isChatRobotMode && supportRobot ? "robot" : "agent", "orderChoose");
                                mPopWindow.showOrders(orders, chatMessageInputBar, generateChatId());
                                return;
                            }
                        }
                        ChatCommonUtil.showToast("没有更多订单可选择");
                    }
                });
            }
        });
        return true;
    }

    @Override
    protected void clean() {
        super.clean();
        // The QA sync manager is stopped only after the base cleanup has run, and only if one was
        // created.
        if (qaSyncManager != null) {
            qaSyncManager.stop();
        }
    }

    @Override
    protected void generateInputOptions() {
        super.generateInputOptions();
        if (inputOptions != null) {
            inputOptions.inputState = ChatMessageInputBar.InputState.MENU_AND_INPUT;
        }
    }

    @Override
    protected String generatePageCode() {
        // For example, BU "HTL" with bizType 1341 gives "implus_service_hotel_HTL_1341", while an
        // empty BU with bizType 1339 gives "implus_service_hotel_1339".
        return "implus_service_hotel" + (TextUtils.isEmpty(customAI_BU) ? "" : "_" + customAI_BU) + "_" + bizType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bizType 1339 and 1340 both map to "rental", and 1341 maps to "HTL"; any other type keeps
        // the inherited BU.
        if (bizType == 1339 || bizType == 1340) {
            customAI_BU = "rental";
        } else if (bizType == 1341) {
            customAI_BU = "HTL";
        }
        orderActionBusUrl = "hotel_chat/action_order";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onLeftMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        if (super.onLeftMenuClick(listener)) {
            return true;
        }
        // A missing model or order-action entry still returns true, so the click is consumed
        // without showing a menu.
        if (actionModel == null || actionModel.menuInfo == null || actionModel.menuInfo.orderAction == null) {
            return true;
        }
        String orderAction = actionModel.menuInfo.orderAction.soaUrl;
        mPopWindow.showActionMenuOnSOA(chatMessageInputBar, orderAction, orderActionBusUrl, true, customAI_BU,
                customAI_OrderId, String.valueOf(customAI_UserLevel), generateChatId());
        return true;
    }

    @Override
    public boolean onRightMenuClick(IMKitPopWindow.PopWindowDismissListener listener) {
        if (super.onRightMenuClick(listener)) {
            return true;
        }
        // Like the left menu, a missing FAQ entry consumes the click silently.
        if (actionModel == null || actionModel.menuInfo == null || actionModel.menuInfo.faqInfo == null) {
            return true;
        }
        String faqInfo = actionModel.menuInfo.faqInfo.soaUrl;
        mPopWindow.showActionMenuOnSOA(chatMessageInputBar, faqInfo, orderActionBusUrl, false, customAI_BU,
                customAI_OrderId, String.valueOf(customAI_UserLevel), generateChatId());
        return true;
    }

    @Override
    protected void setupSubClassChatOptions(ChatActivity.Options options) {
        super.setupSubClassChatOptions(options);
        if (options == null) {
            return;
        }
        preSale = options.preSale;
        boolean hide = false;
        // When not opened from a BU, the menu hides only for pre-sale "1"; when opened from a BU,
        // it hides only when there is no real order. For example, fromBu with order id -1 hides
        // it, and fromBu with order id 42 keeps it.
        if (!fromBu) {
            if (TextUtils.equals(preSale, "1")) {
                hide = true;
                // For a pre-sale chat that has a real order, the order layout is also removed from
                // view.
                if (customAI_OrderId != 0 && customAI_OrderId != -1) {
                    order_layout.setVisibility(View.GONE);
                }
            } else {
                hide = false;
            }
        } else {
            hide = (customAI_OrderId != 0 && customAI_OrderId != -1) ? false : true;
        }
        if (hide) {
            // Both views are null-checked, so this method copes with views that have not been
            // created yet.
            if (chatMessageInputBar != null) {
                chatMessageInputBar.hideActionMenu();
            }
            if (chooseOrder != null) {
                chooseOrder.setVisibility(View.GONE);
            }
        }
    }
}
