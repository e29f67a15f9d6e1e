/*
 * Base RecyclerView holder for chat rows, typed by the message content it shows. It forces each
 * item to full width with wrap-content height and holds a presenter and chat id given through
 * setters. It offers empty hooks for binding, recycling and attach or detach, which subclasses
 * override.
 */
package ctrip.android.imkit.widget.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;

public abstract class BaseChatHolder<T extends IMMessageContent> extends RecyclerView.ViewHolder {
    protected ChatDetailContact.IPresenter presenter;
    protected String chatId;

    public BaseChatHolder(View itemView) {
        super(itemView);
        // 重置LayoutParams：宽度填满，高度自适应
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any layout params from inflation are replaced, so every row spans the list width and
        // sizes its height to its content.
        itemView.setLayoutParams(layoutParams);
    }

    public void setPresenter(ChatDetailContact.IPresenter presenter) {
        this.presenter = presenter;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * 将数据应用到界面
     */
    public void setData(ImkitChatMessage message, T content){}

    protected void onViewRecycled() {

    }

    public void onViewAttachedToWindow(){}

    public void onViewDetachedFromWindow(){}
}
