/*
 * Shows the favorited agents handed over by the select page as a Parcelable list, together with
 * the chat option that both item actions reuse. A missing or empty list inflates the empty-state
 * stub with a message and hides the list. Otherwise an adapter gets a listener: consulting writes
 * the favorite's agentUid into the option and starts a chat, and tapping an item opens
 * AgentProfileActivity with that agent. Both actions do nothing when no option was passed.
 */
package ctrip.android.imkit.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.adaptar.FavoriteAgentAdapter;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.implus.ai.Favorite;

import java.util.ArrayList;

public class FavoriteAgentListActivity extends BaseActivity {
    private RecyclerView favoriteRecyclerV;
    private ViewStub emptyViewStub;
    private View  emptyView;
    private CustomAIManager.StartChatOption option;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        // The keys must match the ones the select page uses, "FavoriteList" and "StartChatOption".
        ArrayList<Favorite> favoriteRecyclerData = intent.getParcelableArrayListExtra("FavoriteList");
        option = (CustomAIManager.StartChatOption) intent.getSerializableExtra("StartChatOption");

        setContentView(R.layout.imkit_activity_favorite_agent);
        favoriteRecyclerV = (RecyclerView) findViewById(R.id.agent_fav_recycler);
        emptyViewStub = (ViewStub) findViewById(R.id.agent_empty_stub);
        findViewById(R.id.favorite_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (favoriteRecyclerData == null || favoriteRecyclerData.size() == 0) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused
            // instead of calling inflate again.
            if (emptyView == null){
                emptyView = emptyViewStub.inflate();
            }
            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyText.setText("暂无收藏的客服");
            favoriteRecyclerV.setVisibility(View.GONE);
        }else {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            favoriteRecyclerV.setLayoutManager(manager);
            FavoriteAgentAdapter adapter = new FavoriteAgentAdapter(this, favoriteRecyclerData);
            adapter.setFavoriteAgentListener(new FavoriteAgentAdapter.FavoriteAgentListener() {
                @Override
                public void onConsult(Favorite favorite,int position) {
                    // Without an option, consulting does nothing and the page stays open.
                    if (option != null) {
                        option.exclusiveAgentUid = favorite.agentUid;

                        CustomAIManager.startChatForAgent(FavoriteAgentListActivity.this, option, new IMResultCallBack() {
                            @Override
                            public void onResult(ErrorCode errorCode, Object o, Exception e) {
                                if (errorCode != ErrorCode.SUCCESS) {
                                    ChatCommonUtil.showToast("网络不给力，请稍后再试试吧");
                                }
                                // The page finishes after the attempt whether or not it succeeded;
                                // failure only shows a toast.
                                FavoriteAgentListActivity.this.finish();
                            }
                        });
                    }
                }

                @Override
                public void onItemClick(Favorite favorite,int position) {
                    if (option!=null) {
                        Intent intent = new Intent(FavoriteAgentListActivity.this, AgentProfileActivity.class);
                        intent.putExtra("agentId", favorite.agentUid);
                        // The option is pointed at this agent before it is sent, so the profile
                        // page gets both the id and an option already aimed at the same agent.
                        option.exclusiveAgentUid = favorite.agentUid;
                        intent.putExtra("agent_chatOption", option);
                        startActivity(intent);
                    }
                }
            });
            favoriteRecyclerV.setAdapter(adapter);
        }
    }
}
