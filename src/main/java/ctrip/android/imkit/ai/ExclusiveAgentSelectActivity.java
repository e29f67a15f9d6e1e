/*
 * Lists candidate agents for a business type and lets the user chat with one, open its detail page
 * or open the favorites list. onCreate reads the StartChatOption that startPage put in the intent,
 * builds the list and title bar, then sends the candidate request and the favorites request in
 * parallel. Each response updates the shared agentAdapter. favoriteList is filled by getFavorites
 * and handed to FavoriteAgentListActivity on click. The exit, chat and detail clicks are logged
 * off the UI thread through logAgentAction, and each candidate response is traced through
 * logAgentShow.
 */
package ctrip.android.imkit.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.adaptar.ExclusiveAgentAdapter;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.IMKitVariedTitleBar;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.Agent;
import ctrip.android.imlib.sdk.implus.ai.ExclusiveAgentAPI;
import ctrip.android.imlib.sdk.implus.ai.Favorite;
import ctrip.android.imlib.sdk.implus.ai.FavoriteAPI;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusiveAgentSelectActivity extends BaseActivity{
    /**
     * Default business type, used for the request, logs and page code when no option is passed.
     */
    private int bizType = 1325;

    private ExclusiveAgentAdapter agentAdapter;
    private RecyclerView agentListView;
    private List<Agent> agentListData;
    private IMKitVariedTitleBar titleBar;
    private CustomAIManager.StartChatOption option;
    public JSONObject orderJson;
    public String pageCode;
    /**
     * Created once and refilled in place by getFavorites, so it is never null when it is put in
     * the favorites intent.
     */
    private ArrayList<Favorite> favoriteList = new ArrayList<>();

    /**
     * Updates only when the call succeeded and the response, its favorites and the adapter all
     * exist; any other result leaves the previous list and count untouched.
     */
    private void getFavorites() {
        FavoriteAPI.GetFavoritesRequest request = new FavoriteAPI.GetFavoritesRequest();
        IMHttpClientManager.instance().sendRequest(request, FavoriteAPI.GetFavoriteResponse.class,
                new IMResultCallBack<FavoriteAPI.GetFavoriteResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, FavoriteAPI.GetFavoriteResponse getFavoriteResponse, Exception e) {
                        if (errorCode == ErrorCode.SUCCESS && getFavoriteResponse != null && agentAdapter != null && getFavoriteResponse.favorites != null) {
                            if (favoriteList != null) {
                                favoriteList.clear();
                            }
                            favoriteList.addAll(getFavoriteResponse.favorites);
                            // The count is passed as text, for example 3 favorites become "3".
                            agentAdapter.setFavoriteNum(getFavoriteResponse.favorites.size() + "");
                            agentAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Position is the 0-based adapter index and is logged as sequence position + 1. A null agent
     * logs only bizType, and a null or empty code logs nothing.
     */
    private void logAgentAction(final String code, final int position, final Agent agent) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> kv = new HashMap<>();
                kv.put("bizType", bizType);
                if (agent != null) {
                    kv.put("sequence", position + 1);
                    kv.put("agentuid", agent.uid);
                    String status = "";
                    if (agent.ext != null) {
                        // The status string is the tags followed by
                        // "_rate_serveCount_serveCountForMe_status". For example, tags "x,y" with
                        // rate text R, counts 10 and 2 and status 1 give "x,y_R_10_2_1". Because
                        // of string concatenation, a null tags value is appended as the text
                        // "null".
                        status += agent.ext.tags;
                        status += String.format("_%s_%s_%s_%s", agent.ext.getPositiveRateStr(), agent.ext.serveCount, agent.ext.serveCountForMe,
                                String.valueOf(agent.status));
                    }
                    kv.put("status", status);
                }
                CtripActionLogUtil.logCode(code, kv);
            }
        });
    }

    /**
     * Builds one trace per candidate list. amount is the list size, or 0 for a null list, and each
     * agent gets a key numbered from 1, such as "1agent" and "2agent".
     */
    private void logAgentShow(List<Agent> agents) {
        Map<String, String> kv = new HashMap<>();
        kv.put("bizType", String.valueOf(bizType));
        kv.put("amount", String.valueOf(agents != null ? agents.size() : 0));
        if (agents != null && agents.size() > 0) {
            for (int i = 0; i < agents.size(); i++) {
                Agent agent = agents.get(i);
                if (agent != null) {
                    String agentVal = "";
                    if (agent.ext != null) {
                        // The tag flag is "1_0" for one comma-separated tag and "1_1" for two.
                        // Empty tags or more than two tags keep "0_0"; for example "a,b" splits
                        // into two tags and gives "1_1".
                        String tagFlag = "0_0";
                        if (!TextUtils.isEmpty(agent.ext.tags)) {
                            String[] tags = agent.ext.tags.split(",");
                            if (tags != null) {
                                if (tags.length == 1) {
                                    tagFlag = "1_0";
                                }else if (tags.length == 2) {
                                    tagFlag = "1_1";
                                }
                            }
                        }
                        // Agents without ext are logged with an empty value, and null agents get
                        // no key at all.
                        agentVal = String.format("%s_%s_%s_%s_%s", agent.uid, tagFlag,
                                agent.ext.getPositiveRateStr(), agent.ext.serveCount, agent.ext.serveCountForMe);
                    }
                    kv.put(String.valueOf(i + 1) + "agent", agentVal);
                }
            }
        }
        CtripActionLogUtil.logTrace("o_implus_chooseagent", kv);
    }

    private void makeFakeData() {
        agentListData = new ArrayList<Agent>();
        for (int i = 0; i < 4; i++) {
            Agent agent = new Agent();
            agent.nick = "游游机器人 " + i;
            agent.ext = new Agent.AgentExt();
            agent.ext.tags = "好评满满,资深专业";
            agent.ext.positiveRate = "0.95";
            agent.ext.serveCount = "5647";
            agent.ext.serveCountForMe = "30";
            agentListData.add(agent);
        }
    }

    private void sendGetAgents() {
        // The bizType, pageCode and orderJson that onCreate copied from the option go into the
        // request.
        ExclusiveAgentAPI.GetCandidateAgentsRequest getCandidateAgentsRequest = new ExclusiveAgentAPI.GetCandidateAgentsRequest(bizType, pageCode, orderJson);
        IMHttpClientManager.instance().sendRequest(getCandidateAgentsRequest,
                ExclusiveAgentAPI.GetCandidateAgentsResponse.class, new IMResultCallBack<ExclusiveAgentAPI.GetCandidateAgentsResponse>() {
                    @Override
                    public void onResult(ErrorCode errorCode, final ExclusiveAgentAPI.GetCandidateAgentsResponse getCandidateAgentsResponse, Exception exception) {
                        // The trace is logged before errorCode is checked, so a failure with no
                        // response is traced with amount 0.
                        logAgentShow(getCandidateAgentsResponse != null ? getCandidateAgentsResponse.agents : null);
                        if (errorCode == ErrorCode.SUCCESS) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Adapter updates are posted to the UI thread; this call
                                    // passes false, while the initial call in onCreate passes
                                    // true.
                                    agentAdapter.setData(getCandidateAgentsResponse.agents, false);
                                }
                            });
                        } else {
                            ChatCommonUtil.showToast("服务失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Puts the option under "option", the same key onCreate reads.
     */
    public static void startPage(Context context, CustomAIManager.StartChatOption startChatOption) {
        Intent intent = new Intent(context, ExclusiveAgentSelectActivity.class);
        intent.putExtra("option", startChatOption);
        context.startActivity(intent);
    }

    @Override
    public String generatePageCode() {
        // With the default bizType this gives "implus_chooseagent_1325".
        return "implus_chooseagent_"+bizType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent or option, bizType keeps 1325 and pageCode and orderJson stay null in
        // the request.
        if (intent != null) {
            option = (CustomAIManager.StartChatOption) intent.getSerializableExtra("option");
            if (option != null) {
                bizType = option.bizType;
                pageCode = option.pageCode;
                orderJson = option.orderInfo;
            }
        }
        setContentView(R.layout.imkit_activity_exclusive_agent_select);
        titleBar = (IMKitVariedTitleBar) findViewById(R.id.page_title);
        titleBar.setOnTitleClickListener(new IMKitVariedTitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                // The exit is logged with no agent, so only bizType is recorded.
                logAgentAction("c_implus_quitchooseagent", 0, null);
                onBackPressed();
            }

            @Override
            public void onTitleTextClick() {

            }
        });
        agentListView = (RecyclerView) findViewById(R.id.exclusive_agent_list);
        agentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView reports only deltas, so they are summed into an absolute offset for the
            // title bar. For example, scrolling by 30 and then 20 gives 50, and scrolling back by
            // 10 gives 40.
            int scrollOffset = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                titleBar.onChange(scrollOffset);
            }
        });
        agentAdapter = new ExclusiveAgentAdapter(this);
        FixedLinearLayoutManager linearLayoutManager = new FixedLinearLayoutManager(this);
        agentListView.setLayoutManager(linearLayoutManager);
        agentListView.setAdapter(agentAdapter);
        agentAdapter.setAgentClickListener(new ExclusiveAgentAdapter.AgentClickListener() {
            @Override
            public void onAsk(int position, Agent agent) {
                logAgentAction("c_implus_talkwithit", position, agent);
                ChatCommonUtil.showToast("提问" + agent.nick);
                // Sets the target agent on the shared option object, which is also what the detail
                // and favorites pages receive afterwards.
                if (option != null) {
                    option.exclusiveAgentUid = agent.uid;
                }
                CustomAIManager.startChatForAgent(ExclusiveAgentSelectActivity.this, option, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, Object o, Exception e) {
                        if (errorCode != ErrorCode.SUCCESS) {
                            ChatCommonUtil.showToast("网络不给力，请稍后再试试吧");
                        }
                        // The page finishes whether or not the chat started; failure only adds a
                        // toast.
                        finish();
                    }
                });
            }

            @Override
            public void onDetail(int position, Agent agent) {
                logAgentAction("c_implus_agentdetail", position, agent);
                Intent intent = new Intent(ExclusiveAgentSelectActivity.this, ExclusiveAgentDetailActivity.class);
                // Uses the detail page's key constants so that its onCreate finds the agent and
                // the option.
                intent.putExtra(ExclusiveAgentDetailActivity.agentDataKey, agent);
                intent.putExtra(ExclusiveAgentDetailActivity.chatOptionKey, option);
                startActivity(intent);
            }

            @Override
            public void onFavoriteItemClick() {
                Intent intent = new Intent(ExclusiveAgentSelectActivity.this, FavoriteAgentListActivity.class);
                // Passes favoriteList as it is at click time, so it is empty if the favorites
                // response has not arrived or did not succeed.
                intent.putParcelableArrayListExtra("FavoriteList",favoriteList);
                intent.putExtra("StartChatOption", option);
                startActivity(intent);
            }
        });
        // Both requests are asynchronous, so the setData call below runs before either response
        // arrives.
        sendGetAgents();
        getFavorites();
        agentAdapter.setData(agentListData, true);
    }
}
