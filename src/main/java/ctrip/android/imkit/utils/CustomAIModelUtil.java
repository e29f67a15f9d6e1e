package ctrip.android.imkit.utils;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.widget.customai.FLTRightSectionModel;
import ctrip.android.imkit.widget.customai.FLTRightSectionTipModel;
import ctrip.android.imkit.widget.customai.OrderDetailCommandModel;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;
import ctrip.android.imlib.sdk.implus.ai.ActionFaq;
import ctrip.android.imlib.sdk.implus.ai.ActionOrder;
import ctrip.android.imlib.sdk.implus.ai.Agent;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills LinearLayouts with agent detail and tag views, converts section models into
 * ActionOrder.Action and ActionFaq models, picks agents and robots out of member lists, and parses
 * order JSON into AIOrderInfo lists. The member lookups come in parallel pairs, one for
 * IMGroupMember and one for Member, with the same selection rules. The exception is that only
 * getMasterAgent skips ids starting with "openim". Agent selection skips the logged-in account
 * from IMLoginService. It returns a master agent as soon as one is found, or otherwise the last
 * common agent seen. The layout builders hide the layout on missing input but never set it back to
 * visible themselves. The converters and parsers return null, not an empty list, for empty or
 * unparseable input.
 */
public class CustomAIModelUtil {

    // 拼接当前客服详情
    public static void addAgentDetails(LayoutInflater inflater, LinearLayout layout, Agent.AgentExt agentExt, int detailType) {
        // A null extension hides the layout and leaves its old children in place.
        if (agentExt == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        List<Agent.AgentDetail> details = agentExt.getDetails();
        if (inflater == null || details == null || layout == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // Old children are removed only when the layout is rebuilt.
        layout.removeAllViews();
        for (int i = 0; i < details.size(); i++) {
            Agent.AgentDetail agentDetail = details.get(i);
            View detailLayout;
            int dpPadding;
            // Type 0 puts data and identifier into one view with 5dp spacing. Any other type uses
            // separate views with 20dp spacing, and type 2 also enlarges the data text to 26dip.
            if (detailType == 0) {
                detailLayout = inflater.inflate(R.layout.imkit_item_exclusive_agent_normal_detail, null);
                TextView detailData = detailLayout.findViewById(R.id.detail_data);
                detailData.setText(agentDetail.data+agentDetail.identifier);
                dpPadding = DensityUtils.dp2px(detailLayout.getContext(), 5);
            } else {
                detailLayout = inflater.inflate(R.layout.imkit_item_exclusive_agent_suggest_detail, null);
                TextView detailData = detailLayout.findViewById(R.id.detail_data);
                TextView detailIdentify = detailLayout.findViewById(R.id.detail_identifier);
                detailData.setText(agentDetail.data);
                detailIdentify.setText(agentDetail.identifier);
                if (detailType == 2) {
                    detailData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0f);
                }
                dpPadding = DensityUtils.dp2px(detailLayout.getContext(), 20);
            }

            TextView detailName = detailLayout.findViewById(R.id.detail_name);
            detailName.setText(agentDetail.name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first item gets a right margin, the last a left margin, and middle items both. A
            // single item is both first and last, so it gets both. Each item after the first is
            // preceded by a divider 1px wide with height -1 (MATCH_PARENT). Example with three
            // items: [right], divider, [left, right], divider, [left].
            if (i == 0) {
                params.rightMargin = dpPadding;
            } else {
                View splitView = new View(inflater.getContext());
                ViewGroup.LayoutParams splitParams = new ViewGroup.LayoutParams(1, -1);
                splitView.setLayoutParams(splitParams);
                splitView.setBackgroundColor(0xffe0e0e0);
                layout.addView(splitView);
            }

            if (i == details.size() - 1) {
                params.leftMargin = dpPadding;
            }

            if (i > 0 && i < details.size() -1) {
                params.leftMargin = dpPadding;
                params.rightMargin = dpPadding;
            }

            layout.addView(detailLayout, params);
        }
    }

    // 拼接当前客服标签
    public static void addAgentTags(LayoutInflater inflater, LinearLayout layout, Agent.AgentExt agentExt) {
        if(agentExt != null && !TextUtils.isEmpty(agentExt.tags)) {
            // Tags are comma-separated. split keeps empty middle entries and drops trailing empty
            // ones, so "a,,b" gives three tags, one of them empty.
            List<String> tags = Arrays.asList(agentExt.tags.split(","));
            if (inflater == null || tags == null || tags.size() <= 0 || layout == null) {
                layout.setVisibility(View.GONE);
                return;
            }
            layout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                String itemString = tags.get(i);
                TextView textView = (TextView) inflater.inflate(R.layout.imkit_item_exclusive_agent_tag, null);
                textView.setSingleLine();
                textView.setText(itemString);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every tag after the first gets a 4dp left gap.
                if(i!=0){
                    params.leftMargin=DensityUtils.dp2px(textView.getContext(), 4);
                }
                layout.addView(textView,params);
            }
        }else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 将OrderDetailCommandModel列表转换为ActionOrder.Action模型
     */
    public static List<ActionOrder.Action> changeLeftActionModel(List<OrderDetailCommandModel> preModels) {
        // Null or empty input gives null. Null elements are skipped, and only title and args are
        // carried over.
        List<ActionOrder.Action> resultModel = null;
        if (preModels != null && preModels.size() > 0) {
            resultModel = new ArrayList<>();
            for (OrderDetailCommandModel preModel : preModels) {
                if (preModel != null) {
                    ActionOrder.Action action = new ActionOrder.Action();
                    action.title = preModel.title;
                    action.args = preModel.args;
                    resultModel.add(action);
                }
            }
        }
        return resultModel;
    }

    /**
     * 将FLTRightSectionModel列表转换为ActionFaq模型
     */
    public static List<ActionFaq> changeRightActionModel(List<FLTRightSectionModel> preModels) {
        // Null or empty input gives null. questionList stays unset when the source has no
        // questions, and each tip maps itemName to content and itemValue to relationGuid.
        List<ActionFaq> resultModel = null;
        if (preModels != null && preModels.size() > 0) {
            resultModel = new ArrayList<>();
            for (FLTRightSectionModel preModel : preModels) {
                if (preModel != null) {
                    ActionFaq actionFaq = new ActionFaq();
                    actionFaq.title = preModel.title;
                    if (preModel.questionList != null && preModel.questionList.size() > 0) {
                        actionFaq.questionList = new ArrayList<>();
                        for (FLTRightSectionTipModel sectionModel : preModel.questionList) {
                            if (sectionModel != null) {
                                ActionFaq.Faq faq = new ActionFaq.Faq();
                                faq.content = sectionModel.itemName;
                                faq.relationGuid = sectionModel.itemValue;
                                actionFaq.questionList.add(faq);
                            }
                        }
                    }
                    resultModel.add(actionFaq);
                }

            }
        }
        return resultModel;
    }

    // 获取主客服，没有时取普通客服
    public static IMGroupMember getAgent(List<IMGroupMember> mMembers) {
        // Passes true, so a common agent is returned when no master agent is present.
        return getMasterAgent(mMembers, true);
    }

    // 获取主客服，没有时取普通客服
    public static Member getAgentFromMembers(List<Member> mMembers) {
        return getMasterFromMembers(mMembers, true);
    }

    // 获取专属客服
    public static IMGroupMember getExclusiveAgent(List<IMGroupMember> mMembers) {
        // Returns the first member with an exclusive-agent role whose id is not the logged-in
        // account, ignoring case.
        if (mMembers != null && mMembers.size() > 0) {
            String myJid = IMSDK.getService(IMLoginService.class).currentAccount();
            for (IMGroupMember groupMember : mMembers) {
                if (groupMember != null && UserRoleUtil.isExclusiveAgent(groupMember.getUserRole())) {
                    String member = groupMember.getUserId();
                    if (StringUtil.equalsIgnoreCase(member, myJid)) {
                        continue;
                    }
                    return groupMember;
                }
            }
        }
        return null;
    }

    // 获取专属客服
    public static Member getExclusiveFromMembers(List<Member> mMembers) {
        if (mMembers != null && mMembers.size() > 0) {
            String myJid = IMSDK.getService(IMLoginService.class).currentAccount();
            for (Member groupMember : mMembers) {
                if (groupMember != null && UserRoleUtil.isExclusiveAgent(groupMember.roles)) {
                    String member = groupMember.uid;
                    if (StringUtil.equalsIgnoreCase(member, myJid)) {
                        continue;
                    }
                    return groupMember;
                }
            }
        }
        return null;
    }

    /**
     * Members that are null, are the logged-in account, or have ids starting with "openim" are
     * skipped. A master agent returns at once. A common agent is only remembered, and a later one
     * overwrites an earlier one. Example: [common A, common B, master C] gives C, while [common A,
     * common B] gives B. With isNeedCommonAgent false the result is null unless a master agent
     * exists.
     */
    public static IMGroupMember getMasterAgent(List<IMGroupMember> mMembers, boolean isNeedCommonAgent) {
        IMGroupMember commonAgent = null;
        if (mMembers != null && mMembers.size() > 0) {
            String myJid = IMSDK.getService(IMLoginService.class).currentAccount();
            for (IMGroupMember groupMember : mMembers) {
                String member = groupMember == null ? null : groupMember.getUserId();
                if (groupMember != null && !StringUtil.equalsIgnoreCase(member, myJid)) {
                    if(member.startsWith("openim")){
                        continue;
                    }
                    if (UserRoleUtil.isMasterAgent(groupMember.getUserRole())) {
                        return groupMember;
                    } else if (isNeedCommonAgent && UserRoleUtil.isCommonAgent(groupMember.getUserRole())) {
                        commonAgent = groupMember;
                    }
                }
            }
        }
        return commonAgent;
    }

    /**
     * Same selection as getMasterAgent, but with no "openim" prefix filter.
     */
    public static Member getMasterFromMembers(List<Member> mMembers, boolean isNeedCommonAgent) {
        Member commonAgent = null;
        if (mMembers != null && mMembers.size() > 0) {
            String myJid = IMSDK.getService(IMLoginService.class).currentAccount();
            for (Member groupMember : mMembers) {
                if (groupMember != null && !StringUtil.equalsIgnoreCase(groupMember.uid, myJid)) {
                    if (UserRoleUtil.isMasterAgent(groupMember.roles)) {
                        return groupMember;
                    } else if (isNeedCommonAgent && UserRoleUtil.isCommonAgent(groupMember.roles)) {
                        commonAgent = groupMember;
                    }
                }
            }
        }
        return commonAgent;
    }

    /**
     * Returns the first member that UserRoleUtil.isMaybeBot accepts by id and role, with no
     * self-exclusion.
     */
    public static IMGroupMember getRobot(List<IMGroupMember> mMembers) {
        if (mMembers != null && mMembers.size() > 0) {
            for (IMGroupMember groupMember : mMembers) {
                if (groupMember != null && UserRoleUtil.isMaybeBot(groupMember.getUserId(), groupMember.getUserRole())) {
                    return groupMember;
                }
            }
        }
        return null;
    }

    public static Member getRobotForMembers(List<Member> mMembers) {
        if (mMembers != null && mMembers.size() > 0) {
            for (Member groupMember : mMembers) {
                if (groupMember != null && UserRoleUtil.isMaybeBot(groupMember.uid, groupMember.roles)) {
                    return groupMember;
                }
            }
        }
        return null;
    }

    /**
     * 将订单的json转为Model
     *
     * @param currentGuestGUID 当前订单Id，用于排除当前订单
     * @return List<AIOrderInfo>，解析失败时为null
     */
    public static List<AIOrderInfo> json2NetStartOrderModelList(String jsonArrayString,
                                                                long currentGuestGUID) {
        // A JSON error while parsing the string is logged and gives null. Errors in the inner
        // parse also give null.
        List<AIOrderInfo> orderList = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            orderList = json2NetStartOrderModelList(jsonArray, currentGuestGUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderList;
    }

    /**
     * 将订单的JSONArray转为Model
     *
     * @param currentGuestGUID 当前订单Id，用于排除当前订单
     * @return List<AIOrderInfo>，解析失败时为null
     */
    public static List<AIOrderInfo> json2NetStartOrderModelList(JSONArray jsonArray, long currentGuestGUID) {
        List<AIOrderInfo> orderList = null;
        try {
            int size = jsonArray.length();
            orderList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject orderJSON = jsonArray.getJSONObject(i);
                // The id is read from "orderId", or else "orderID", and defaults to 0. With
                // currentGuestGUID 0, entries that have neither key are also skipped.
                long orderId = 0;
                if (orderJSON.has("orderId")) {
                    orderId = orderJSON.optLong("orderId");
                } else if (orderJSON.has("orderID")) {
                    orderId = orderJSON.optLong("orderID");
                }
                // Example: with currentGuestGUID 5, an entry {"orderID":5} is left out and
                // {"orderId":7} is kept.
                if (orderId == currentGuestGUID)
                {
                    continue;
                }
                // Missing string fields become empty strings through optString.
                String title = orderJSON.optString("title");
                String desp1 = orderJSON.optString("desp1");
                String desp2 = orderJSON.optString("desp2");

                String price = orderJSON.optString("price");
                String extInfo = orderJSON.optString("extInfo");
                String msgInfo = orderJSON.optString("msgInfo");

                String status = orderJSON.optString("status");

                AIOrderInfo orderModel = new AIOrderInfo();

                // Stored as a decimal string, so 12345 becomes "12345".
                orderModel.orderID = String.valueOf(orderId);
                orderModel.title = title;
                orderModel.desp1 = desp1;
                orderModel.desp2 = desp2;
                orderModel.status = status;
                orderModel.price = price;
                orderModel.extInfo = extInfo;
                orderModel.msgInfo = msgInfo;
                orderList.add(orderModel);


            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderList = null;
        }
        return orderList;
    }
}
