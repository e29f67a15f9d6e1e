/*
 * Lays out agents in a fixed shape: a suggested agent at position 0, a divider at position 1,
 * normal agents after it and a favorites entry as the last row. setData also records whether the
 * data are loading placeholders. In that mode no divider is used, and agent rows get no data or
 * listeners from onBind. The type from getItemViewType picks the layout in onCreateViewHolder, and
 * that in turn sets the holder class onBindViewHolder dispatches on. Ask and detail taps report
 * positions with the divider removed; the favorites row has its own callback.
 */
package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.implus.ai.Agent;

import java.util.List;

public class ExclusiveAgentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SUGGEST_AGENT = 0;
    public static final int TYPE_NORMAL_AGENT = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_FAVORITE = 3;

    private LayoutInflater inflater;
    private List<Agent> mData;
    private AgentClickListener agentClickListener;
    /**
     * Shown as-is in the favorites row.
     */
    private String favoriteNum = "";
    /**
     * True while the list holds placeholders. It changes the item count, the view types and
     * whether agent rows are filled.
     */
    private boolean fakeLoadingData;

    public ExclusiveAgentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The favorites row adds 1. Outside fake loading the divider row is covered by the blank
        // Agent that setData inserts at index 1; when none was inserted another 1 is added.
        return mData == null ? 0 : (fakeLoadingData || mData.size() > 1 ? mData.size() + 1 : mData.size() + 2);
    }


    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL_AGENT;
        if (position == 0) {
            type = TYPE_SUGGEST_AGENT;
        } else if (position == 1 && !fakeLoadingData) {
            type = TYPE_DIVIDER;
        } else if (position == (getItemCount() - 1)) {
            type = TYPE_FAVORITE;
        }
        return type;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. The divider binds nothing, and the favorites row reads no
        // list item, so its position, which can be one past the list's end, is never looked up.
        if (holder instanceof TempHolder) {//divider
        } else if (holder instanceof FavoriteHolder) {
            ((FavoriteHolder) holder).favoriteNumText.setText(favoriteNum);
            ((FavoriteHolder) holder).favoriteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agentClickListener != null) {
                        agentClickListener.onFavoriteItemClick();
                    }
                }
            });
        } else if (holder instanceof AgentViewHolder) {
            // Outside fake loading, the blank Agent at index 1 stands for the divider row.
            // In both modes, adapter and list positions match.
            int dataPosition = position;
            ((AgentViewHolder) holder).onBind(inflater, mData.get(dataPosition),
                    position, agentClickListener, getItemViewType(position), fakeLoadingData);
        }

    }


    /**
     * Suggested and normal types share AgentViewHolder and differ only in layout. onBind uses the
     * view type again to choose the avatar loader and the details mode.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_FAVORITE) {
            view = inflater.inflate(R.layout.imkit_item_exclusive_agent_favorite, parent, false);
            holder = new FavoriteHolder(view);
        } else if (viewType == TYPE_DIVIDER) {
            view = inflater.inflate(R.layout.imkit_item_exclusive_agent_divider, parent, false);
            holder = new TempHolder(view);
        } else {
            if (viewType == TYPE_SUGGEST_AGENT) {
                view = inflater.inflate(R.layout.imkit_item_exclusive_agent_suggest, parent, false);
            } else {
                view = inflater.inflate(R.layout.imkit_item_exclusive_agent_normal, parent, false);
            }
            holder = new AgentViewHolder(view, viewType);
        }
        return holder;
    }


    public void setAgentClickListener(AgentClickListener agentClickListener) {
        this.agentClickListener = agentClickListener;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds every row.
     */
    public void setData(List<Agent> data, boolean fakeLoadingData) {
        mData = data;
        this.fakeLoadingData = fakeLoadingData;
        // Changes the caller's list in place: with more than one agent and real data, a blank
        // Agent goes in at index 1 to fill the divider slot, so [A, B, C] becomes [A, blank, B,
        // C]. With one agent nothing is inserted, and getItemCount adds the divider row itself.
        if (mData != null && mData.size() > 1 && !fakeLoadingData) {
            mData.add(1, new Agent());//add divide position
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the new number shows only when the favorites row is next bound.
     */
    public void setFavoriteNum(String num) {
        this.favoriteNum = num;
    }

    class TempHolder extends RecyclerView.ViewHolder {
        public TempHolder(View itemView) {
            super(itemView);

        }
    }


    class FavoriteHolder extends RecyclerView.ViewHolder {
        TextView favoriteNumText;
        View favoriteItem;

        public FavoriteHolder(View itemView) {
            super(itemView);
            favoriteItem = itemView;
            favoriteNumText = itemView.findViewById(R.id.my_favorite_num);
        }
    }


    static class AgentViewHolder extends RecyclerView.ViewHolder {
        private View loadingMask;
        private RoundImageView agentAvatar;
        private ImageView agentStatus;
        private TextView agentName;
        private LinearLayout agentTags;
        private LinearLayout agentDetails;
        private Button agentAsk;
        private TextView agentWait;


        public AgentViewHolder(View itemView, int viewType) {
            super(itemView);
            // agentWait is hidden here, and onBind never shows it.
            if (viewType != TYPE_DIVIDER) {
                loadingMask = itemView.findViewById(R.id.loading_mask);
                agentAvatar = itemView.findViewById(R.id.agent_avatar);
                agentStatus = itemView.findViewById(R.id.agent_status);
                agentName = itemView.findViewById(R.id.agent_name);
                agentTags = itemView.findViewById(R.id.agent_tags);
                agentDetails = itemView.findViewById(R.id.agent_details);
                agentAsk = itemView.findViewById(R.id.agent_ask);
                agentWait = itemView.findViewById(R.id.agent_wait);
                agentWait.setVisibility(View.GONE);
            }
        }


        public void onBind(LayoutInflater inflater, final Agent model, final int position,
                           final AgentClickListener listener, int type, boolean fakeLoadingData) {
            // In fake loading this call sets no data, mask visibility or click listeners.
            if (type != TYPE_DIVIDER && !fakeLoadingData) {
                // The mask is hidden because real data is about to fill the row.
                loadingMask.setVisibility(View.GONE);
                // Only the suggested agent's avatar is loaded with a border.
                if (type == TYPE_SUGGEST_AGENT) {
                    IMImageLoaderUtil.displayChatAvatarWithBorder(model.avatar, agentAvatar);
                } else {
                    IMImageLoaderUtil.displayChatAvatar(model.avatar, agentAvatar);
                }

                agentName.setText(model.nick);
                // If there is no ext or its tags text is empty, the tag container is hidden, so a
                // recycled row's old tags stay out of view.
                if (model.ext != null && !TextUtils.isEmpty(model.ext.tags)) {
                    CustomAIModelUtil.addAgentTags(inflater, agentTags, model.ext);
                    agentTags.setVisibility(View.VISIBLE);
                } else {
                    agentTags.setVisibility(View.GONE);
                }
                // Made visible first because a recycled row may have hidden it. Codes 1 to 4 pick
                // an icon, and any other value hides it again.
                agentStatus.setVisibility(View.VISIBLE);
                if (model.status == 1) {//在线
                    agentStatus.setImageResource(R.drawable.imkit_chat_list_op_status_online);
                } else if (model.status == 2) {//忙碌中
                    agentStatus.setImageResource(R.drawable.imkit_chat_list_op_status_busy);
                } else if (model.status == 3) {//暂离
                    agentStatus.setImageResource(R.drawable.imkit_chat_list_op_status_leave);
                } else if (model.status == 4) {//离线
                    agentStatus.setImageResource(R.drawable.imkit_chat_list_op_status_offline);
                } else {
                    agentStatus.setVisibility(View.GONE);
                }

                // Without ext the details container is hidden, for the same recycling reason as
                // the tags.
                if (model.ext != null) {
                    CustomAIModelUtil.addAgentDetails(inflater, agentDetails, model.ext, type == TYPE_SUGGEST_AGENT ? 1 : 0);
                    agentDetails.setVisibility(View.VISIBLE);
                } else {
                    agentDetails.setVisibility(View.GONE);
                }
                agentAsk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Drops the divider from the reported position, using the adapter
                            // position captured at bind time. Position 0 reports 0, 2 reports 1
                            // and 3 reports 2, which is the index in the list as it was before
                            // setData inserted the blank agent.
                            listener.onAsk(position > 1 ? position - 1 : position, model);
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Uses the same position mapping as onAsk.
                            listener.onDetail(position > 1 ? position - 1 : position, model);
                        }
                    }
                });
            }
        }
    }

    /**
     * onAsk and onDetail come from agent rows; onFavoriteItemClick comes from the last row.
     */
    public interface AgentClickListener {
        void onAsk(int position, Agent model);

        void onDetail(int position, Agent model);

        void onFavoriteItemClick();
    }

}
