package ctrip.android.imkit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.ChatListContact;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.TimeUtil;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.viewmodel.ChatOPCategory;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imkit.widget.swipe.RecyclerSwipeAdapter;
import ctrip.android.imkit.widget.swipe.SwipeItemMangerImpl;
import ctrip.android.imkit.widget.swipe.SwipeLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list with swipe-to-delete. Every view type uses the same layout; the type only
 * changes which divider shows.
 */
public class ChatListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_TOP = 0;
    public static final int VIEW_TYPE_CHAT = 1;
    public static final int VIEW_TYPE_GROUP = 2;
    public static final int VIEW_TYPE_MESSAGE = 3;
    private static IMLogger logger = IMLogger.getLogger(ChatListAdapter.class);
    private List<ChatListModel> mChatListInfos;
    private LayoutInflater mInflater;

    private ChatListContact.IChatListPresenter mPresenter;

    /**
     * The models are copied into a new list, so later changes to the passed list are not seen
     * until refreshListData.
     */
    public ChatListAdapter(Context context, List<ChatListModel> chatListModels, ChatListContact.IChatListPresenter presenter) {
        mInflater = LayoutInflater.from(context);
        mChatListInfos = new ArrayList<>();
        refreshListData(chatListModels, false, true);
        mPresenter = presenter;
    }

    /**
     * Builds the preview line: "[N条]" (only for blocked chats with unread messages and no
     * remind-me), then "nick：", then the message. Example: blocked, 3 unread, nick "A", message
     * "hi" gives "[3条]A：hi". Empty parts are skipped.
     */
    private static String buildSender(ChatListModel model) {
        logger.d("buildSender in & conversaiotionId = " + model.getPartnerId() + " & conversaiotion title = " + model.getTitle() + " & last message = " + model.getMessage());
        if (model == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Blocked chats hide the numeric badge in bind, so the count goes into the text instead.
        if (model.isBlock() && model.getUnReadCount() > 0 && !model.isRemindMe()) {
            sb.append("[" + model.getUnReadCount() + "条]");
        }

        if (!TextUtils.isEmpty(model.getNickName())) {
            sb.append(model.getNickName() + "：");
        }

        if (!TextUtils.isEmpty(model.getMessage())) {
            sb.append(model.getMessage());
        }
        logger.d("buildSender out & return string is : " + sb.toString());
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return mChatListInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to the plain chat type.
        if (mChatListInfos != null && mChatListInfos.get(position) != null) {
            String type = mChatListInfos.get(position).getType();

            // Pinned conversations are expected first, so size - 1 marks the last pinned row. This
            // check wins over the type checks. With no pins it is -1 and matches nothing.
            if (Constants.mTops != null && position == Constants.mTops.size() - 1) {
                return VIEW_TYPE_TOP;
            } else if ("message_center".equalsIgnoreCase(type)) {
                return VIEW_TYPE_MESSAGE;
            } else if ("groupchat".equalsIgnoreCase(type)) {
                return VIEW_TYPE_GROUP;
            } else {
                return VIEW_TYPE_CHAT;
            }

        } else {
            return VIEW_TYPE_CHAT;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.sl_chat_list;
    }

    /**
     * Returns the live backing list. Changes made through it do not notify the view.
     */
    public List<ChatListModel> getmChatListInfos() {
        return mChatListInfos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ChatListItemHolder) viewHolder).bind(mChatListInfos.get(position), mPresenter, mItemManger, position);
    }

    /**
     * One layout serves all view types.
     */
    @Override
    public ChatListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.imkit_item_chat_list, parent, false);
        return new ChatListItemHolder(view);
    }


    /**
     * isDataChanged true replaces the contents; false appends. Notifies only when rows were added
     * and isRefreshUI is set.
     */
    public void refreshListData(List<ChatListModel> chatLists, boolean isDataChanged, final boolean isRefreshUI) {
        if (isDataChanged) {
            mChatListInfos.clear();
        }

        if (chatLists != null && chatLists.size() > 0) {
            mChatListInfos.addAll(chatLists);
            if (isRefreshUI) {
                notifyDataSetChanged();
            }
        }
    }

    public static class ChatListItemHolder extends RecyclerView.ViewHolder {

        private SwipeLayout mSwipeLayout;
        private TextView mDeleteButton, mLastMsg;
        private RelativeLayout mChatLayout;
        private TextView mChatTitle, mTimeStamp, mRemindMe;
        private RoundImageView mChatAvatar;
        private View mUnreadDot;
        private TextView mOPBU;
        private ImageView mOPStatusIcon;
        private TextView mUnreadCount;
        private ImageView mBlockTag;
        private View lineDivider;
        private View higherDivider;

        public ChatListItemHolder(View view) {
            super(view);

            mSwipeLayout = (SwipeLayout) view.findViewById(R.id.sl_chat_list);
            mDeleteButton = (TextView) view.findViewById(R.id.rl_chat_list_delete);
            mChatLayout = (RelativeLayout) view.findViewById(R.id.chat_layout);
            mChatAvatar = (RoundImageView) view.findViewById(R.id.chat_avatar);
            mUnreadCount = (TextView) view.findViewById(R.id.contact_unread_cnt);
            mUnreadDot = view.findViewById(R.id.contact_unread_dot);
            mTimeStamp = (TextView) view.findViewById(R.id.chat_contact_timestamp);
            mOPStatusIcon = (ImageView) view.findViewById(R.id.chat_op_status_icon);
            mOPBU = (TextView) view.findViewById(R.id.chat_op_bu);
            mChatTitle = (TextView) view.findViewById(R.id.contact_name);
            mChatTitle.setMaxLines(1);
            mBlockTag = (ImageView) view.findViewById(R.id.contact_unread_iamge_shielding);
            mLastMsg = (TextView) view.findViewById(R.id.contact_last_msg);
            mRemindMe = (TextView) view.findViewById(R.id.contact_remind_me);
            lineDivider = view.findViewById(R.id.chat_list_line_divider);
            higherDivider = view.findViewById(R.id.chat_list_top_divider);
        }

        /**
         * Holders are recycled, so every view, visibility and listener is set again on each bind.
         */
        public void bind(@NonNull final ChatListModel model, final ChatListContact.IChatListPresenter presenter, SwipeItemMangerImpl swipeItemManger, int pos) {
            if (model == null || presenter == null)
                return;

            int count = model.getUnReadCount();
            if ("message_center".equals(model.getType())) {
                mChatTitle.setTextColor(0xff126291);
            } else {
                mChatTitle.setTextColor(0xff111111);
            }

            // Re-enabled on every bind so a recycled row does not keep another row's swipe
            // setting.
            mSwipeLayout.setSwipeEnabled(true);

            // 前面是置顶项显示分割线
            if (this.getItemViewType() == VIEW_TYPE_TOP) {
                lineDivider.setVisibility(View.GONE);
                higherDivider.setVisibility(View.VISIBLE);
            } else {
                lineDivider.setVisibility(View.VISIBLE);
                higherDivider.setVisibility(View.GONE);
            }

            // Message-center rows and chat rows go to different presenter delete calls.
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("message_center".equals(model.getType())) {
                        presenter.deleteMessageInfo(v, model);
                    } else {
                        presenter.deleteChat(v, model);
                    }
                }
            });

            if ("message_center".equalsIgnoreCase(model.getType())) {
                IMImageLoaderUtil.displayRoundImage(model.getAvatarUrl(), mChatAvatar, R.drawable.imkit_image_default);
            } else if ("groupchat".equalsIgnoreCase(model.getType())) {
                IMImageLoaderUtil.displayGroupAvatar(model, mChatAvatar);
            } else {
                IMImageLoaderUtil.displaySingleAvatar(model, mChatAvatar);
            }

            // Counts up to 99 show as a number; above that "99+". For example, 150 shows "99+".
            String unreadCount = "";
            if (count <= 99) {
                unreadCount += count;
            } else {
                unreadCount = "99+";
            }

            mUnreadCount.setText(unreadCount);
            // For count > 0, exactly one of badge or dot shows: the dot for message-center or
            // blocked rows, the badge otherwise. A count of 0 hides both.
            mUnreadCount.setVisibility(("message_center".equalsIgnoreCase(model.getType()) || count == 0 || model.isBlock()) ? View.GONE : View.VISIBLE);
            mUnreadDot.setVisibility((("message_center".equalsIgnoreCase(model.getType()) || model.isBlock()) && count > 0) ? View.VISIBLE : View.GONE);
            // The last activity time is held as a string and parsed to a long before formatting.
            mTimeStamp.setText(TimeUtil.buildTimeString(StringUtil.toLong(model.getLastActivityTime())));

            // The business tag shows only when the status has an icon resource and the category is
            // known. Otherwise both views are hidden so a recycled row drops its old tag.
            if (model.getOpStatus() != null && (model.getOpStatus().getResID() != 0 && model.getOpCategory() != ChatOPCategory.UNKNOWN)) {
                LogUtil.d("ChatListAdapter", "OPStatus = " + model.getOpStatus().getStatus());
                mOPStatusIcon.setImageResource(model.getOpStatus().getResID());
                mOPBU.setTextColor(model.getOpCategory().getTextColor());
                mOPBU.setText(model.getOpCategory().getName());
                mOPBU.setBackgroundResource(model.getOpCategory().getResID());
                mOPBU.setVisibility(View.VISIBLE);
                mOPStatusIcon.setVisibility(View.VISIBLE);
            } else {
                mOPBU.setVisibility(View.GONE);
                mOPStatusIcon.setVisibility(View.GONE);
            }

            String chatTitle = model.getTitle();
            if (!TextUtils.isEmpty(model.getThreadSubTitle())) {
                // The subtitle is appended directly, with no separator.
                chatTitle += model.getThreadSubTitle();
            }
            mChatTitle.setText(chatTitle);
            mBlockTag.setVisibility(model.isBlock() ? View.VISIBLE : View.GONE);
            mLastMsg.setText(buildSender(model));
            mChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.gotoChatDetail(v, model);
                }
            });
            mRemindMe.setVisibility(model.isRemindMe() ? View.VISIBLE : View.GONE);
            // Registers this row's view and position with the swipe manager on every bind.
            swipeItemManger.bind(itemView, pos);

            // Per-row detail is logged only outside the PRD environment.
            if (IMSDK.getSDKOptions().envType != EnvType.PRD) {
                logger.d("type:" + model.getType() + "/title:" + model.getTitle() + "/url:" + model.getAvatarUrl() + "/id:" + mChatAvatar.getResources() + "/unreadCount:" + model.getUnReadCount() + "/lastmessage:" + model.getMessage());
            }
        }
    }

}
