/*
 * Shows an AI agent's profile page, lets the user mark the agent as a favorite, and starts or
 * returns to a chat with it. onCreate reads the agent id, source flag and chat option from the
 * intent, binds the views, then sends two independent requests. A successful agent fetch runs
 * initData to fill the page, and the favorite check sets the initial favorite state. That state
 * lives in favoriteLayout's tag. Clicks send the opposite value through addFavorite, and the tag
 * and views change only once the server accepts it. Every network callback switches to the UI
 * thread through ThreadUtils.runOnUiThread before touching views.
 */
package ctrip.android.imkit.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.adaptar.AgentGiftAdapter;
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
import ctrip.android.imlib.sdk.implus.ai.FavoriteAPI;
import ctrip.android.imlib.sdk.utils.StringUtil;

public class AgentProfileActivity extends BaseActivity {
    /**
     * Intent extra keys: the agent id is read as a String, the chat option as a Serializable
     * StartChatOption and the chat-page flag as a boolean.
     */
    public static final String AGENT_ID = "agentId";
    public static final String AGENT_CHAT_OPTION = "agent_chatOption";
    public static final String FROM_CHAT_PAGE = "from_chat_page";
    private IMKitVariedTitleBar titleBar;
    private IMScrollView dataScroller;
    private RoundImageView agentAvatar;
    private TextView agentName;
    private LinearLayout tagsLayout;
    private LinearLayout detailsLayout;
    private IMKitGridView agentAlbum;
    private RecyclerView giftRecyclerView;
    private View emptyView;
    private ViewStub emptyViewStub;

    private View favoriteLayout;
    private TextView favoriteTextView;
    private RadioButton favoriteView;
    private Button sendBtn;

    private View bottomLayout;
    private View loadingView;
    private TextView errorView;

    private TextView homeTownText;
    private TextView constellationText;
    private TextView hobbyText;

    private View moreTitleView;
    private View moreDivideView;
    private View moreView;

    private View hometownName;
    private View constellationName;
    private View hobbyName;

    /**
     * Passed unchanged to CustomAIManager.startChatForAgent and the source of bizType; when the
     * extra is absent it stays null and bizType stays 0.
     */
    private CustomAIManager.StartChatOption option;
    private String agentId;
    private int bizType;
    /**
     * Handle of the pending favorite check, cleared when its callback runs, so onDestroy cancels
     * it only while it may still be in flight.
     */
    private String checkFavReq;

    private Agent agent;
    /**
     * Stored in favoriteLayout's tag and sent to the server as the requested favorite status.
     */
    private final int FAVORITE_NO = 0;
    private final int FAVORITE_YES = 1;

    /**
     * When true, the send button finishes this activity instead of starting a chat.
     */
    private boolean isFromChatPage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) { finish(); }
        agentId = intent.getStringExtra(AGENT_ID);
        isFromChatPage = intent.getBooleanExtra(FROM_CHAT_PAGE, false);
        if (agentId == null) { finish(); }
        option = (CustomAIManager.StartChatOption) intent.getSerializableExtra(AGENT_CHAT_OPTION);
        if (option != null) {
            bizType = option.bizType;
        }

        setContentView(R.layout.imkit_activity_agent_profile);

        titleBar = findViewById(R.id.agent_profile_title);
        dataScroller = findViewById(R.id.agent_page_scroller);
        agentAvatar = findViewById(R.id.agent_avatar);
        agentName = findViewById(R.id.agent_name);
        tagsLayout = findViewById(R.id.agent_tags);
        detailsLayout = findViewById(R.id.agent_details);
        agentAlbum = findViewById(R.id.agent_album_grid);
        giftRecyclerView = findViewById(R.id.agent_gift_recycler);
        emptyViewStub = findViewById(R.id.agent_empty_stub);
        homeTownText = findViewById(R.id.hometown_text);
        constellationText = findViewById(R.id.constellation_text);
        hobbyText = findViewById(R.id.hobby_text);

        favoriteLayout = findViewById(R.id.agent_favorite_layout);
        favoriteTextView = findViewById(R.id.agent_favorite_text);
        favoriteView = findViewById(R.id.agent_favorite_btn);

        // Starts as not favorited, so a tap before the check returns still finds an Integer tag
        // and requests FAVORITE_YES.
        favoriteLayout.setTag(FAVORITE_NO);
        favoriteView.setChecked(false);

        sendBtn = findViewById(R.id.agent_send_btn);
        bottomLayout = findViewById(R.id.agent_send_layout);
        loadingView = findViewById(R.id.agent_profile_loading);
        errorView = findViewById(R.id.error_text);

        moreTitleView = findViewById(R.id.profile_more_title);
        moreDivideView = findViewById(R.id.profile_more_divide);
        moreView = findViewById(R.id.agent_profile_more);
        hometownName = findViewById(R.id.hometown_name);
        constellationName = findViewById(R.id.constellation_name);
        hobbyName = findViewById(R.id.hobby_name);

        // The two requests run in parallel and may finish in either order; this works because the
        // favorite check writes only the tag and favorite views, which initData leaves alone.
        reqAgentInfo(agentId);
        isFavorite(agentId);
    }

    /**
     * Runs only after a successful agent fetch, since it dereferences agent and agent.ext
     * throughout; it swaps the loading view for the content and bottom bar, then fills each
     * section and hides sections that have no data.
     */
    private void initData() {
        loadingView.setVisibility(View.GONE);
        dataScroller.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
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

        agentName.setText(agent.nick);
        IMImageLoaderUtil.displayChatAvatar(agent.avatar, agentAvatar);
        LayoutInflater inflater = LayoutInflater.from(this);
        CustomAIModelUtil.addAgentDetails(inflater, detailsLayout, agent.ext, 2);
        CustomAIModelUtil.addAgentTags(inflater, tagsLayout, agent.ext);

        // The album grid gets an adapter only when there are images; otherwise it is hidden.
        if (agent.images != null && agent.images.size() != 0) {
            final ExclusiveAgentAlbumAdapter adapter = new ExclusiveAgentAlbumAdapter(this);
            adapter.setItemClickListener(new ExclusiveAgentAlbumAdapter.ItemClickListener() {
                @Override
                public void onClick() {
                    ChatCommonUtil.showToast("item Clicked");
                }
            });
            agentAlbum.setAdapter(adapter);
            adapter.setData(agent.images);
        } else {
            agentAlbum.setVisibility(View.GONE);
        }

        // With gifts, the recycler is shown, any previously inflated empty view is hidden, and a
        // horizontal list is attached; without gifts, the stub's empty message replaces the list.
        if (agent.gifts != null && agent.gifts.size() != 0) {
            if (!giftRecyclerView.isShown()) {
                giftRecyclerView.setVisibility(View.VISIBLE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            giftRecyclerView.setLayoutManager(manager);
            AgentGiftAdapter giftAdapter = new AgentGiftAdapter(this, agent.gifts);
            giftRecyclerView.setAdapter(giftAdapter);
        } else {
            // A ViewStub can be inflated once, so the inflated view is kept in emptyView and
            // reused on later calls.
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setBackgroundColor(getResources().getColor(R.color.white));
            TextView emptyText = emptyView.findViewById(R.id.empty_text);
            emptyText.setText("暂未收到礼物");
            giftRecyclerView.setVisibility(View.GONE);
        }

        // Hometown, constellation and hobby each hide both label and value when empty or null;
        // when all three are empty, the whole extra section with its title and divider is hidden
        // as well.
        boolean isHometownNull = StringUtil.isEmptyInNull(agent.ext.hometown);
        if (isHometownNull) {
            hometownName.setVisibility(View.GONE);
            homeTownText.setVisibility(View.GONE);
        } else {
            homeTownText.setText(agent.ext.hometown);
        }

        boolean isConstellationNull = StringUtil.isEmptyInNull(agent.ext.constellation);
        if (isConstellationNull) {
            constellationName.setVisibility(View.GONE);
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setText(agent.ext.constellation);
        }

        boolean isHobbyNull = StringUtil.isEmptyInNull(agent.ext.hobby);
        if (isHobbyNull) {
            hobbyName.setVisibility(View.GONE);
            hobbyText.setVisibility(View.GONE);
        } else {
            hobbyText.setText(agent.ext.hobby);
        }

        if (isHometownNull && isConstellationNull && isHobbyNull) {
            moreView.setVisibility(View.GONE);
            moreTitleView.setVisibility(View.GONE);
            moreDivideView.setVisibility(View.GONE);
        }

        // The layout stops taking clicks until addFavorite's callback restores it, so only one
        // favorite request runs at a time; the request flips the tag, e.g. tag FAVORITE_YES sends
        // FAVORITE_NO, and an exception from the cast or request is only logged.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                try {
                    int status = (int) v.getTag();
                    addFavorite(agentId, status == FAVORITE_YES ? FAVORITE_NO : FAVORITE_YES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromChatPage) {
                    finish();
                } else {
                    // The result of starting the chat is ignored, and this page is not finished
                    // from this branch.
                    CustomAIManager.startChatForAgent(AgentProfileActivity.this, option,
                            new IMResultCallBack() {
                                @Override
                                public void onResult(IMResultCallBack.ErrorCode code, Object o, Exception e) {

                                }
                            });
                }
            }
        });

        // The vertical scroll offset is passed to the title bar, which updates itself as the page
        // scrolls.
        dataScroller.setOnScrollListener(new IMScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                titleBar.onChange(y);
            }
        });
    }

    /**
     * Used for every failed or incomplete agent response; it only hides the loading view, sets a
     * generic title and shows the message, and it never reveals the content or bottom bar.
     */
    private void getAgentInfoFailed(String errorMsg) {
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleText("个人主页");
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorMsg);
    }

    private void reqAgentInfo(final String agentId) {
        IMHttpClientManager.instance().sendRequest(new ExclusiveAgentAPI.ViewAgentRequest(agentId),
                ExclusiveAgentAPI.ViewAgentResponse.class, new IMResultCallBack<ExclusiveAgentAPI.ViewAgentResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode code, ExclusiveAgentAPI.ViewAgentResponse response, Exception e) {
                        // Success needs transport success, a non-null response and status, status
                        // code 0 and an agent; anything else, including a network exception, leads
                        // to the error view.
                        if (code == IMResultCallBack.ErrorCode.SUCCESS && response != null
                                && response.status != null && response.status.code == 0 && response.agent != null) {
                            agent = response.agent;
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });

                        } else {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getAgentInfoFailed("获取信息失败！");
                                }
                            });
                        }
                    }
                });
    }

    private void isFavorite(final String agentId) {
        checkFavReq = IMHttpClientManager.instance().sendRequest(new FavoriteAPI.CheckFavoriteRequest(agentId), FavoriteAPI.CheckFavoriteResponse.class, new IMResultCallBack<FavoriteAPI.CheckFavoriteResponse>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode code, FavoriteAPI.CheckFavoriteResponse checkFavoriteResponse, Exception e) {
                // Cleared first so onDestroy does not try to cancel a request that has already
                // completed.
                checkFavReq = null;
                // A failed check changes nothing, leaving the initial not-favorited state in
                // place.
                if (code == IMResultCallBack.ErrorCode.SUCCESS && checkFavoriteResponse != null
                        && checkFavoriteResponse.status != null && checkFavoriteResponse.status.code == 0) {
                    final int isFavorite = checkFavoriteResponse.isFavorite;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFavoriteView(isFavorite);
                        }
                    });
                }
            }
        });
    }

    private void addFavorite(final String agentId, final int status) {
        IMHttpClientManager.instance().sendRequest(new FavoriteAPI.AddFavoriteRequest(agentId, status), FavoriteAPI.AddFavoriteResponse.class, new IMResultCallBack<FavoriteAPI.AddFavoriteResponse>() {
            @Override
            public void onResult(final IMResultCallBack.ErrorCode code, final FavoriteAPI.AddFavoriteResponse addFavoriteResponse, Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Clicks are restored whatever the outcome; on failure the tag keeps its old
                // status, so the next tap asks for the same change again.
                if (favoriteLayout != null) {
                    favoriteLayout.setClickable(true);
                }

                if (code == IMResultCallBack.ErrorCode.SUCCESS && addFavoriteResponse != null
                        && addFavoriteResponse.status != null && addFavoriteResponse.status.code == 0) {
                    updateFavoriteView(status);
                }
                    }
                });
            }
        });
    }

    /**
     * The tag is updated along with the checkbox and text because the click handler reads the tag
     * to choose the next request.
     */
    private void updateFavoriteView(int isFavorite) {
        if (favoriteLayout != null) {
            favoriteLayout.setTag(isFavorite);
            if (isFavorite == FAVORITE_YES) {
                favoriteView.setChecked(true);
                favoriteTextView.setText("已收藏");
            } else {
                favoriteView.setChecked(false);
                favoriteTextView.setText("收藏客服");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the favorite check keeps a handle, so it is the only request cancelled here.
        if (!StringUtil.isEmpty(checkFavReq)) {
            IMHttpClientManager.instance().cancelRequest(checkFavReq);
        }
    }

    public String generatePageCode() {
        // E.g. bizType 12 gives "implus_agenthomepage_12"; without a chat option the suffix is 0.
        return "implus_agenthomepage_" + bizType;
    }
}
