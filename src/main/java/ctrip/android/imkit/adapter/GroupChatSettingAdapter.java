/*
 * Shows group members as avatar items in the group chat settings, capped at twenty. updateNews
 * copies a new member list into the adapter's own list. Each bind passes one ChatSettingViewModel
 * and the presenter to GroupSettingItemHolder. The holder loads the avatar, toggles the leader
 * badge, sets the display name and forwards avatar taps to the presenter's memberAvatarClick.
 */
package ctrip.android.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.GroupChatSettingContract;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSettingAdapter extends RecyclerView.Adapter<GroupChatSettingAdapter.GroupSettingItemHolder> {
    /**
     * Filled with addAll in updateNews, so the adapter holds its own list rather than the
     * caller's, and later changes to the caller's list are not shown until the next update.
     */
    private List<ChatSettingViewModel> groupMembers = new ArrayList<>();
    private GroupChatSettingContract.Presenter mPresenter;

    public GroupChatSettingAdapter(GroupChatSettingContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // Only the first twenty members are shown; with 35 members the count is 20, and positions
        // 20 to 34 are never bound.
        int size = groupMembers.size();
        if (size > 20) { size = 20; }
        return size;
    }

    @Override
    public void onBindViewHolder(GroupSettingItemHolder holder, int position) {
        holder.bind( groupMembers.get(position),mPresenter);
    }

    @Override
    public GroupSettingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imkit_item_view_group_setting, parent, false);
        return new GroupSettingItemHolder(contentView);
    }

    public void updateNews(List<ChatSettingViewModel> data) {
        // A null or empty list is ignored, so the previous members stay on screen; this method
        // offers no way to clear the list.
        if (data != null && data.size() > 0) {
            groupMembers.clear();
            groupMembers.addAll(data);
            notifyDataSetChanged();
        }
    }

    public static class GroupSettingItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView mAvatar;
        private ImageView mLeaderTag;
        private TextView mSettingName;

        public GroupSettingItemHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.riv_group_chat_setting_avatar);
            mLeaderTag = itemView.findViewById(R.id.iv_group_chat_setting_leader);
            mSettingName = itemView.findViewById(R.id.tv_group_chat_setting_name);
        }

        public void bind(@NonNull final ChatSettingViewModel model,final  GroupChatSettingContract.Presenter presenter) {
            IMImageLoaderUtil.displayChatAvatar(model.getUserAvatar(), mAvatar);

            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The whole model is handed to the presenter, which decides what an avatar tap
                    // does.
                    presenter.memberAvatarClick(model);
                }
            });

            // Set both ways on every bind because a recycled holder may previously have shown a
            // leader.
            mLeaderTag.setVisibility(model.isLeader() ? View.VISIBLE : View.GONE);

            // The label comes from Utils.getShowName, called with its first two arguments null,
            // the nickname and the user id.
            mSettingName.setText(Utils.getShowName(null, null, model.getUserNickName(), model.getUserId()));
        }

    }
}
