/*
 * Base holder for user message rows that builds the shared bubble frame and fills its sender
 * details. The constructor inflates the right layout for own messages or the left one otherwise,
 * then inflates the subclass's content layout into the content container. setData stores the
 * message and group flag, then fills the nickname, avatar and leader badge, and for own messages
 * also the send-status indicators. A tap on the avatar posts an event, while a long press on it
 * goes to a listener set by the caller. The send-status icon carries the bound message as a tag,
 * which onClick reads to resend failed messages. createLikeView builds a like/unlike toggle whose
 * state lives in itemLikeStatus, with loading and logging left as subclass hooks.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.OnAvatarLongClickedListener;
import ctrip.android.imkit.contract.OnReSendClickedListener;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ChatAvatarClickEvent;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正常消息Holder
 */

public abstract class BaseChatUserMessageHolder<T extends IMMessageContent> extends BaseChatHolder<T> implements View.OnClickListener {


    /**
     * Set in setData; the avatar listeners and the long-press popup read it when the event fires,
     * not when they are created.
     */
    protected ImkitChatMessage message;
    protected boolean isGroupChat;
    protected boolean isSelf;
    protected View llAvatarLayout;

    private ViewGroup ffContent;
    protected RoundImageView ivAvatar;
    protected TextView tvTitle;
    protected ImageView ivSendStatus;
    protected ImageView ivLeader;
    protected ProgressBar progressBar;

    /**
     * The like codes fill itemLikeStatus, which is one value per holder shared by both toggle
     * listeners in createLikeView.
     */
    protected static final int CHAT_ITEM_LIKE_DEFAULT = 0;
    protected static final int CHAT_ITEM_LIKED = 1;
    protected static final int CHAT_ITEM_UNLIKED = 2;
    protected static final String CHAT_ITEM_LIKE_STATUS = "like_status";
    protected int itemLikeStatus = CHAT_ITEM_LIKE_DEFAULT;

    /* 消息发送状态*/
    private MessageSendStatus currentSendStatus = MessageSendStatus.SENT;
    public TextView readTag;
    private OnReSendClickedListener onReSendClickedListener;
    private OnAvatarLongClickedListener onAvatarLongClickedListener;


    public BaseChatUserMessageHolder(Context context, boolean isSelf) {
        // The bubble layout depends on isSelf and is inflated without a parent; the base
        // constructor then replaces its layout params.
        super(LayoutInflater.from(context).inflate(isSelf ? R.layout.imkit_chat_item_base_right : R.layout.imkit_chat_item_base_left, null));
        this.isSelf = isSelf;

        ffContent = itemView.findViewById(R.id.chat_content_layout);
        // contentResId is called from this constructor before subclass field initializers run, so
        // implementations should return a constant rather than read their own fields.
        LayoutInflater.from(context).inflate(contentResId(), ffContent);

        this.ivAvatar = itemView.findViewById(R.id.chat_image);
        this.tvTitle = itemView.findViewById(R.id.chat_title);
        this.ivSendStatus = itemView.findViewById(R.id.chat_message_status);
        this.ivLeader = itemView.findViewById(R.id.chat_image_avatar_director_image);
        llAvatarLayout = itemView.findViewById(R.id.avatar_layout);
        this.progressBar = itemView.findViewById(R.id.chat_message_status_progress);
        readTag = itemView.findViewById(R.id.chat_read);


        // The holder itself handles clicks on the status icon; see onClick.
        this.ivSendStatus.setOnClickListener(this);
        tvTitle.setVisibility(isSelf ? View.GONE : View.VISIBLE);

        ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true even when no listener is set, so the long press is always consumed
                // and the avatar's click handler does not also fire.
                if(onAvatarLongClickedListener != null && message != null && message.getUserInfo() != null) {
                    onAvatarLongClickedListener.onAvatarLongClicked(message.getUserInfo().nickName, message);
                }
                return true;
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event carries the partner and sender ids, whether the row is the user's own,
                // the avatar view, and "chat" for one-to-one conversations or "groupchat" for any
                // other type.
                EventBusManager.postOnUiThread(new ChatAvatarClickEvent(message, message.getPartnerJId(), message.getSenderJId(), isSelf, ivAvatar, message.getConversationType() == ConversationType.CHAT ? "chat" : "groupchat"));
            }
        });
    }


    // 消息内容布局
    protected abstract int contentResId();

    // 消息长按
    protected View.OnLongClickListener onPopWindowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Logs a long-press event tagged with channel "im", whose name depends on isGroupChat,
            // then opens the operation popup with the subclass's actions. This class never
            // attaches the listener itself, so subclasses assign it to their content views.
            Map<String, Object> extension = new HashMap<>();
            extension.put("ChannelCode", "im");
            CtripActionLogUtil.logCode(isGroupChat ? "im_groupchat_longpress" : "im_privatechat_longpress", extension);
            ChatMessageManager.instance().showOperationWindow(v, message, getPopActions(), isGroupChat, isSelf);
            return true;
        }
    };

    protected abstract List<ChatMessageManager.PopActions> getPopActions();


    /**
     * The view starts in the default look unless loadLikeStatus returns true, in which case the
     * stored itemLikeStatus is drawn. The two buttons exclude each other: from LIKED, tapping
     * unlike highlights unlike, resets like and sets UNLIKED, and tapping unlike again returns to
     * DEFAULT.
     */
    protected View createLikeView(Context context, final IMMessage message) {
        final View likeView = LayoutInflater.from(context).inflate(R.layout.imkit_chat_item_ai_item_likeview, null);
        final View unlikeLayout = likeView.findViewById(R.id.chatitem_unlike_layout);
        final ImageView unlikeImg = (ImageView) likeView.findViewById(R.id.chatitem_unlike_img);
        final TextView unlikeText = (TextView) likeView.findViewById(R.id.chatitem_unlike_text);
        final View likeLayout = likeView.findViewById(R.id.chatitem_like_layout);
        final ImageView likeImg = (ImageView) likeView.findViewById(R.id.chatitem_like_img);
        final TextView likeText = (TextView) likeView.findViewById(R.id.chatitem_like_text);

        if (loadLikeStatus(message)) {
            if (itemLikeStatus == CHAT_ITEM_LIKED) {
                likeImg.setImageResource(0);
                likeImg.setImageResource(R.drawable.chat_item_like_chosed);
                // The chosen state uses opaque blue text 0xFF19A0F0, and the default state uses
                // 0xFF333333.
                likeText.setTextColor(0xFF19A0F0);
            } else if (itemLikeStatus == CHAT_ITEM_UNLIKED) {
                unlikeImg.setImageResource(0);
                unlikeImg.setImageResource(R.drawable.chat_item_unlike_chosed);
                unlikeText.setTextColor(0xFF19A0F0);
            }
        }
        unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemLikeStatus == CHAT_ITEM_UNLIKED) {
                    unlikeImg.setImageResource(0);
                    unlikeImg.setImageResource(R.drawable.chat_item_unlike_default);
                    unlikeText.setTextColor(0xFF333333);
                    itemLikeStatus = CHAT_ITEM_LIKE_DEFAULT;
                } else {
                    unlikeImg.setImageResource(0);
                    unlikeImg.setImageResource(R.drawable.chat_item_unlike_chosed);
                    unlikeText.setTextColor(0xFF19A0F0);

                    if (itemLikeStatus == CHAT_ITEM_LIKED) {
                        likeImg.setImageResource(0);
                        likeImg.setImageResource(R.drawable.chat_item_like_default);
                        likeText.setTextColor(0xFF333333);
                    }
                    itemLikeStatus = CHAT_ITEM_UNLIKED;
                }
                // The action is logged and saved with the new status after each tap, whichever
                // button was pressed.
                logLikeAction(message, itemLikeStatus);
                saveLikeStatus(message, itemLikeStatus);
            }
        });


        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemLikeStatus == CHAT_ITEM_LIKED) {
                    likeImg.setImageResource(0);
                    likeImg.setImageResource(R.drawable.chat_item_like_default);
                    likeText.setTextColor(0xFF333333);
                    itemLikeStatus = CHAT_ITEM_LIKE_DEFAULT;
                } else {
                    likeImg.setImageResource(0);
                    likeImg.setImageResource(R.drawable.chat_item_like_chosed);
                    likeText.setTextColor(0xFF19A0F0);

                    if (itemLikeStatus == CHAT_ITEM_UNLIKED) {
                        unlikeImg.setImageResource(0);
                        unlikeImg.setImageResource(R.drawable.chat_item_unlike_default);
                        unlikeText.setTextColor(0xFF333333);
                    }
                    itemLikeStatus = CHAT_ITEM_LIKED;

                }
                logLikeAction(message, itemLikeStatus);
                saveLikeStatus(message, itemLikeStatus);
            }
        });
        return likeView;
    }




    /**
     * The base version ignores the status argument, hands only the message to
     * IMConversationManager and returns the manager's result.
     */
    protected boolean saveLikeStatus(IMMessage message, int status) {
        //存储点赞或踩的状态
        return IMConversationManager.instance().updateMsgLocalExtLikeStatusInConversation(message);
    }


    /**
     * Hook for subclasses; an override that returns true should set itemLikeStatus first, since
     * createLikeView draws that value right after.
     */
    protected boolean loadLikeStatus(IMMessage message) {
        //默认不读取点赞或踩的状态
        return false;
    }

    protected void logLikeAction(IMMessage message, int status) {

    }

    @Override
    public void onClick(View v) {
        // The tag is the message stored by updateUserInfo; a resend is requested only when that
        // message's status is ERROR and a listener is set, and any other status is ignored.
        Object tag = v.getTag(R.id.chat_status_tag);
        if (tag != null && tag instanceof IMMessage) {
            IMMessage message = (IMMessage) tag;
            if (message.getSendStatus() == MessageSendStatus.ERROR) {
                if (onReSendClickedListener != null) {
                    onReSendClickedListener.onReSend(message);
                }
            }
        }
    }

    public void setOnReSendClickedListener(OnReSendClickedListener onReSendClickedListener) {
        this.onReSendClickedListener = onReSendClickedListener;
    }

    public void setOnAvatarLongClickedListener(OnAvatarLongClickedListener onAvatarLongClickedListener) {
        this.onAvatarLongClickedListener = onAvatarLongClickedListener;
    }


    @Override
    public void setData(ImkitChatMessage message, T content) {
        this.message = message;
        // The message is stored before updateUserInfo runs, and the send status is drawn only for
        // the user's own rows, so other rows keep the indicators as inflated.
        this.isGroupChat  = this.message.isGroupChat();
        updateUserInfo(this.message);
        if (this.isSelf) {
            updateSendStatus(this.message.getSendStatus());
        }
    }


    protected void updateSendStatus(MessageSendStatus sendStatus) {
        // ERROR shows the retry icon, SENDING shows the spinner, and any other status such as SENT
        // hides both.
        currentSendStatus = sendStatus;
        if (sendStatus == MessageSendStatus.ERROR) {
            ivSendStatus.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (sendStatus == MessageSendStatus.SENDING) {
            ivSendStatus.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            ivSendStatus.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    protected void updateUserInfo(ImkitChatMessage message) {
        ChatUserManager.ChatUserInfo userInfo = message.getUserInfo();
        // With no user info the whole method is skipped, including the status-icon tag that
        // onClick relies on.
        if (userInfo != null) {
            boolean isBot = false;
            // Only other people's messages in group chats get a title; the member record is looked
            // up by partner id and sender id.
            if (message.isGroupChat() && !isSelf) {
                tvTitle.setVisibility(View.VISIBLE);
                IMGroupMember groupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(message.getPartnerJId(), message.getSenderJId());
                // The displayed name starts as the encrypted sender id and is replaced by the
                // member's display name when one exists and is not empty.
                userInfo.userName = StringUtil.encryptUID(message.getSenderJId());
                if (groupMember != null) {
                    userInfo.avatar = groupMember.getPortraitUrl();
                    // isBot comes only from the member record, so it stays false when no member is
                    // found.
                    isBot = UserRoleUtil.isMaybeBot(groupMember.getUserId(), groupMember.getUserRole());
                    // 昵称仍为加密userid时使用群成员信息
                    if (StringUtil.equalsIgnoreCase(userInfo.userName, StringUtil.encryptUID(message.getSenderJId()))) {
                        LogUtil.d("refreshTitle", "reload nick");
                        if (!TextUtils.isEmpty(groupMember.getDisPlayPersonName())) {
                            // 有昵称用昵称 没有用加密userid
                            userInfo.userName = groupMember.getDisPlayPersonName();
                        }

                        LogUtil.d("refreshTitle", "reload nick = " + userInfo.userName + " avatar = " + userInfo.avatar);
                    }
                }
                // 非机器人且需要区分发送者时，加客服前缀
                String userIDTag = (presenter.specializeMsgSenderNick() && !isBot) ? message.getSenderJId().toLowerCase().startsWith("_imebk") ? "酒店客服：" : "携程客服：" : "";
                tvTitle.setText(userIDTag + userInfo.userName);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // The avatar is drawn for every row, own or not, with the bot flag passed to the
            // loader.
            IMImageLoaderUtil.displayChatAvatar(userInfo.avatar, ivAvatar, isBot);
            // Binds the current message to the status icon for onClick's resend check.
            ivSendStatus.setTag(R.id.chat_status_tag, message);
            // The leader badge follows the isLeader flag of the user info.
            ivLeader.setVisibility(!message.getUserInfo().isLeader ? View.GONE : View.VISIBLE);
        }
    }
}
