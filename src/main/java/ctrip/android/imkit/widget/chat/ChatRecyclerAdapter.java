/*
 * Shows chat messages in a RecyclerView and can add a loading row at the top, a loading row after
 * the last message, or both. The top row appears while showHeadLoading(true) is in effect. The
 * bottom row appears when at least a page of messages is loaded and load-more is enabled. When the
 * top row is present, each adapter position maps to a message index by subtracting one.
 * setMessages copies the caller's list on the calling thread, then swaps it in on the UI thread
 * and chooses whether the list stacks from the end. Read-receipt state from refreshReadTag is
 * drawn into one user message's read tag during binding. Resend clicks from user holders come back
 * here first, then go on to the outer listener.
 */
package ctrip.android.imkit.widget.chat;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.contract.IAudioController;
import ctrip.android.imkit.contract.OnAvatarLongClickedListener;
import ctrip.android.imkit.contract.OnReSendClickedListener;
import ctrip.android.imkit.extend.ChatExtendObject;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.TimeUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnReSendClickedListener so the adapter can register itself on every user holder. It
 * updates the message status before the outer listener sees the resend.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<BaseChatHolder> implements OnReSendClickedListener {

    protected ChatDetailContact.IPresenter presenter;
    private String chatId;
    /**
     * Page size used by needLoading: the bottom loading row is shown only once at least this many
     * messages are loaded.
     */
    private int onePageMessageCount;
    private ChatExtendObject translateExtendOb;
    /**
     * Replaced in place by setMessages rather than reassigned, so the list returned by getMessages
     * keeps showing the current contents.
     */
    private List<ImkitChatMessage> messages = new ArrayList<>();
    private OnReSendClickedListener onReSendClickedListener;
    private boolean needLoadMore = true;
    private OnAvatarLongClickedListener onAvatarLongClickedListener;
    protected IAudioController audioController;
    /**
     * When true, position 0 is the loading row and message i sits at position i + 1.
     */
    private boolean needLoadAtFront = false;
    protected RecyclerView recyclerView;

    protected String lastReadMessageID;//lastReadMessageID/lastReadTime用于显示消息已读
    protected long lastReadTime;

    public ChatRecyclerAdapter(int onePageMessageCount, String chatId, ChatDetailContact.IPresenter presenter, RecyclerView recyclerView) {
        this.onePageMessageCount = onePageMessageCount;
        this.chatId = chatId;
        this.presenter = presenter;
        this.recyclerView = recyclerView;
    }

    /**
     * Only stores the flag. The bottom loading row changes at the next notify, for example from
     * setMessages or showHeadLoading.
     */
    public void enableLoadMore(boolean enable) {
        needLoadMore = enable;
    }

    @Override
    public int getItemCount() {
        // Example: 20 messages, a page size of 20, load-more on and head loading on gives 20 + 1 +
        // 1 = 22 rows.
        return messages.size() + (needLoading() ? 1 : 0) + (needLoadAtFront ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Negative positions get -2 instead of a factory type.
        if (position < 0) return -2;
        int realPosition = position;
        // The bottom loading row sits just past the last message, counting the top row if there is
        // one. Example: with 20 messages and a top row it is position 21. This index is never
        // queried when needLoading() is false, because getItemCount then stops one short of it.
        if (realPosition == messages.size() + (needLoadAtFront ? 1 : 0))
            return ChatMessageHolderFactory.TYPE_LOADING;
        if (needLoadAtFront) {
            if (realPosition == 0) {// 如果需要顶部LoadMore 且是顶部，就是loading
                return ChatMessageHolderFactory.TYPE_LOADING;
            } else {// 如果需要顶部LoadMore 但顶部以下，就是真实消息
                // Subtracts one to skip the top loading row.
                return ChatMessageHolderFactory.getViewType(messages.get(position - 1));
            }
        } else {// 如果不需要顶部LoadMore ，就是真实消息，从第0条开始
            return ChatMessageHolderFactory.getViewType(messages.get(position));
        }
    }

    public List<ImkitChatMessage> getMessages() {
        return messages;
    }

    public boolean needLoading() {
        // The size != 0 check keeps an empty list from showing a loading row when
        // onePageMessageCount is 0 or less. Example: with a page of 20, 19 messages give no bottom
        // row and 20 give one.
        return messages.size() >= onePageMessageCount && messages.size() != 0 && needLoadMore;
    }

    @Override
    public void onBindViewHolder(BaseChatHolder holder, final int position) {
        // Loading rows, whether past the last message or at the top, carry no message, so nothing
        // is bound for them.
        if (position >= messages.size() + (needLoadAtFront ? 1 : 0) || position < 0) {
            return;
        }
        if (needLoadAtFront) {
            if (position == 0) {
                return;
            }
        }
        // Converts the adapter position to a message index, taking off one when the top loading
        // row is present.
        final ImkitChatMessage imkitChatMessage = messages.get(position + (needLoadAtFront ? -1 : 0));
        holder.setData(imkitChatMessage, imkitChatMessage.getContent());
        // 如果是用户消息，需要更新readTag
        if (holder instanceof BaseChatUserMessageHolder) {
            TextView readTag = ((BaseChatUserMessageHolder) holder).readTag;
            if (readTag != null) {
                // Both fields stay at their unset values, null and 0, until refreshReadTag
                // receives a non-empty ID and a positive time.
                if (TextUtils.isEmpty(lastReadMessageID) || lastReadTime <= 0) {//没有已读消息
                    readTag.setText("");
                } else {//有已读消息
                    // Only the message whose ID matches, ignoring case, shows the time and "已读".
                    // Every other user row is explicitly cleared, because recycled holders could
                    // still carry an old tag.
                    if (lastReadMessageID.equalsIgnoreCase(imkitChatMessage.getMessageId())) {
                        String simpleDate = TimeUtil.buildSimpleTimeStringForChat(readTag.getContext(), lastReadTime);
                        if (!TextUtils.isEmpty(simpleDate)) {
                            readTag.setText(simpleDate + " 已读");
                        } else {
                            readTag.setText("");
                        }
                    } else {
                        readTag.setText("");
                    }
                }
            }

        }
    }

    @Override
    public BaseChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatHolder holder;
        // Loading holders get no chat id, presenter, listeners or audio controller. Only message
        // holders are wired up.
        if (viewType == ChatMessageHolderFactory.TYPE_LOADING) {
            holder = new ChatLoadingHolder(parent.getContext());
        } else {
            holder = ChatMessageHolderFactory.createChatHolder(translateExtendOb, parent.getContext(), viewType);
            holder.setChatId(chatId);
            holder.setPresenter(presenter);
            if (holder instanceof BaseChatUserMessageHolder) {
                ((BaseChatUserMessageHolder) holder).setOnReSendClickedListener(this);
                ((BaseChatUserMessageHolder) holder).setOnAvatarLongClickedListener(onAvatarLongClickedListener);
            }
            if (holder instanceof ChatUserAudioMessageHolder) {
                ((ChatUserAudioMessageHolder) holder).setAudioController(audioController);
            }
        }
        return holder;
    }

    @Override
    public void onReSend(IMMessage iMMessage) {
        // The status is set to SENDING and the whole list redrawn before the outer listener is
        // called, so the row shows sending right away. If no listener is set, only the status
        // change happens.
        iMMessage.setSendStatus(MessageSendStatus.SENDING);
        notifyDataSetChanged();
        if (onReSendClickedListener != null) {
            onReSendClickedListener.onReSend(iMMessage);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseChatHolder holder) {
        // The holder's own hook runs before the framework callback. The detach and recycle
        // overrides below follow the same order.
        holder.onViewAttachedToWindow();
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseChatHolder holder) {
        holder.onViewDetachedFromWindow();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(BaseChatHolder holder) {
        holder.onViewRecycled();
        super.onViewRecycled(holder);
    }

    /**
     * 用于刷新消息已读标志
     *
     * @param immediateRefresh  true-立即刷新；false-缓存数据不刷新.等待adatper.setMessage中一并刷新
     */
    public void refreshReadTag(String lastReadMessageID, long lastReadTime, boolean immediateRefresh) {
        // An empty ID or a time of 0 or less is ignored, so this method cannot clear read state
        // that was stored earlier.
        if (!TextUtils.isEmpty(lastReadMessageID) && lastReadTime > 0) {
            this.lastReadMessageID = lastReadMessageID;
            this.lastReadTime = lastReadTime;
            // With false, the new values are only shown at the next full redraw, such as the
            // notifyDataSetChanged in setMessages.
            if (immediateRefresh) {
                notifyDataSetChanged();
            }
        }
    }

    public void setAudioController(IAudioController audioController) {
        this.audioController = audioController;
    }

    public void setMessages(List<ImkitChatMessage> iMMessages) {
        // The copy is taken on the calling thread, so later edits to the caller's list do not
        // reach the shown data before or after the UI-thread swap.
        final List<ImkitChatMessage> newMessages = new ArrayList<>(iMMessages);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.clear();
                messages.addAll(newMessages);
                notifyDataSetChanged();
                // 内容不足以滚动时从底部开始排列
                boolean onBottom = !recyclerView.canScrollVertically(1);
                boolean onTop = !recyclerView.canScrollVertically(-1);
                boolean canScroll = !(onBottom && onTop);
                LogUtil.d("refreshChatRecyclerViewAdapter_BaseChatFragment", "scrollToBottom, onTop = " + onTop + ", onBottom = " + onBottom + "canScroll = " + canScroll);
                ((FixedLinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(canScroll ? false : true);
            }
        });
    }

    public void setOnAvatarLongClickedListener(OnAvatarLongClickedListener onAvatarLongClickedListener) {
        this.onAvatarLongClickedListener = onAvatarLongClickedListener;
    }

    public void setOnReSendClickedListener(OnReSendClickedListener onReSendClickedListener) {
        this.onReSendClickedListener = onReSendClickedListener;
    }

    public void setTranslateExtendOb(ChatExtendObject translateExtendOb) {
        this.translateExtendOb = translateExtendOb;
    }

    /**
     * Adds or removes the top loading row, which shifts every message position by one, so the
     * whole list is redrawn.
     */
    public void showHeadLoading(boolean need) {
        needLoadAtFront = need;
        notifyDataSetChanged();
    }
}
