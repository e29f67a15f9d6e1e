/*
 * Shows one agent's profile page, built from the Agent passed in the launching Intent, and offers
 * a button that starts a chat using the StartChatOption passed alongside it. onCreate reads both
 * extras and finishes when the intent or agent is missing. It then binds the views, wires back
 * navigation and scroll-driven title changes, sends the detail request and renders at once through
 * initData. When the detail request returns, its callback runs initData again on the UI thread, so
 * initData is the one place where the agent field is turned into view content.
 */
package ctrip.android.imkit.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.adaptar.ExclusiveAgentAlbumAdapter;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.widget.IMKitGridView;
import ctrip.android.imkit.widget.IMKitVariedTitleBar;
import ctrip.android.imkit.widget.IMScrollView;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.Agent;
import ctrip.android.imlib.sdk.implus.ai.ExclusiveAgentAPI;

public class ExclusiveAgentDetailActivity extends BaseActivity {
    /**
     * Extra keys the select page uses when it launches this activity, so both sides must share
     * these constants.
     */
    public static final String agentDataKey = "agentDetailKey";
    public static final String chatOptionKey = "chatOptionKey";
    private Agent agent;
    private IMScrollView dataScroller;
    private IMKitVariedTitleBar titleBar;
    private RoundImageView agentAvatar;
    private TextView agentName;
    private LinearLayout tagsLayout;
    private LinearLayout detailsLayout;
    private IMKitGridView agentAlbum;
    private Button agentAsk;
    private CustomAIManager.StartChatOption option;
    /**
     * Stays 0 when no chat option was passed, and feeds the page code.
     */
    private int bizType;

    /**
     * Reads only the agent field and the bound views, so it must run after onCreate has assigned
     * both; onCreate guarantees a non-null agent before the first call.
     */
    private void initData() {
        agentName.setText(agent.nick);
        IMImageLoaderUtil.displayChatAvatar(agent.avatar, agentAvatar);
        LayoutInflater inflater = LayoutInflater.from(this);
        CustomAIModelUtil.addAgentDetails(inflater, detailsLayout, agent.ext, 2);
        CustomAIModelUtil.addAgentTags(inflater, tagsLayout,  agent.ext);
        ExclusiveAgentAlbumAdapter adapter = new ExclusiveAgentAlbumAdapter(this);
        adapter.setItemClickListener(new ExclusiveAgentAlbumAdapter.ItemClickListener() {
            @Override
            public void onClick() {
                ChatCommonUtil.showToast("item Clicked");
            }
        });
        // The adapter is attached before its data is set, so the grid is bound to it when the
        // images arrive.
        agentAlbum.setAdapter(adapter);
        adapter.setData(agent.images);
    }

    /**
     * The request is keyed by agent.uid; the callback does not branch on errorCode or the response
     * and always re-renders.
     */
    private void sendGetAgentDetail() {
        ExclusiveAgentAPI.ViewAgentRequest viewAgentRequest = new ExclusiveAgentAPI.ViewAgentRequest(agent.uid);
        IMHttpClientManager.instance().sendRequest(viewAgentRequest, ExclusiveAgentAPI.ViewAgentResponse.class, new IMResultCallBack<ExclusiveAgentAPI.ViewAgentResponse>() {
            @Override
            public void onResult(ErrorCode errorCode, ExclusiveAgentAPI.ViewAgentResponse viewAgentResponse, Exception exception) {
                ExclusiveAgentDetailActivity.this.agent = ExclusiveAgentDetailActivity.this.agent;
                // View updates are posted to the UI thread because the callback does not promise
                // which thread it runs on.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExclusiveAgentDetailActivity.this.initData();
                    }
                });
            }
        });
    }

    @Override
    public String generatePageCode() {
        // For example, bizType 1325 gives "implus_agenthomepage_1325", and a missing option gives
        // "implus_agenthomepage_0".
        return "implus_agenthomepage_" + bizType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Finishing and returning here means no layout is inflated and no request is sent without
        // an intent.
        if (intent == null) {
            finish();
            return;
        }
        agent = (Agent) intent.getSerializableExtra(agentDataKey);
        option = (CustomAIManager.StartChatOption) intent.getSerializableExtra(chatOptionKey);
        // The option may be absent; bizType then keeps 0 and a null option is later handed to
        // startChatForAgent.
        if (option != null) {
            bizType = option.bizType;
        }
        if (agent == null) {
            finish();
            return;
        }
        setContentView(R.layout.imkit_activity_exclusive_agent_detail);
        titleBar = (IMKitVariedTitleBar) findViewById(R.id.page_title);
        dataScroller = (IMScrollView) findViewById(R.id.page_scroller);
        agentAvatar = (RoundImageView) findViewById(R.id.agent_avatar);
        agentName = (TextView)findViewById(R.id.agent_name);
        tagsLayout = (LinearLayout)findViewById(R.id.agent_tags);
        detailsLayout = (LinearLayout)findViewById(R.id.agent_details);
        agentAlbum = (IMKitGridView) findViewById(R.id.agent_album);
        agentAsk = (Button) findViewById(R.id.agent_ask);
        agentAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is empty, so a failed chat start gives no feedback and this page
                // stays open.
                CustomAIManager.startChatForAgent(ExclusiveAgentDetailActivity.this, option, new IMResultCallBack() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, Object o, Exception e) {
                    }
                });
            }
        });
        // The title is formatted with the agent's nickname.
        titleBar.setTitleText(String.format("%s的个人主页", agent.nick));
        titleBar.setOnTitleClickListener(new IMKitVariedTitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onTitleTextClick() {

            }
        });
        dataScroller.setOnScrollListener(new IMScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollx, int scrolly, int oldScrollx, int oldScrolly) {
                // The scroll view reports an absolute vertical offset, so it is passed straight to
                // the title bar.
                titleBar.onChange(scrolly);
            }
        });
        // The request is only sent here; initData then renders from the intent's agent without
        // waiting for the response.
        sendGetAgentDetail();
        initData();
    }
}
