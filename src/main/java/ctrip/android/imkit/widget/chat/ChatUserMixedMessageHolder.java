/*
 * Renders a card message with a title, a description and an image. setData stores the card, wires
 * the content area and the image to this holder's onClick, and wires long press to the pop menu.
 * Clicking the content opens the card's click URL through ChatH5Util and logs a click action.
 * Clicking the image posts a CardMessageAvatarClickEvent, and other views fall through to the base
 * class.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.CardMessageAvatarClickEvent;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUserMixedMessageHolder extends BaseChatUserMessageHolder<IMCardMessage> {
	TextView tvTitle;
	ImageView ivCardImage;

	TextView tvContent;
	View content;

	IMCardMessage messageContent;

	public ChatUserMixedMessageHolder(Context context, boolean isSelf) {
		super(context, isSelf);

		tvTitle = (TextView) itemView.findViewById(R.id.chat_mix_msg_title);
		ivCardImage = (ImageView) itemView.findViewById(R.id.chat_message_miximage);

		tvContent = (TextView) itemView.findViewById(R.id.chat_mix_msg_desc);
		content = itemView.findViewById(R.id.content);
	}
	
	/**
	 * Logs under the group-chat or private-chat code, chosen by the base class's isGroupChat flag,
	 * with a fixed ChannelCode of "im".
	 */
	private void logActionForClick() {
		Map<String, Object> logmap = new HashMap<String, Object>();
		logmap.put("ChannelCode", "im");
		CtripActionLogUtil.logCode(isGroupChat ? "im_groupchat_clickcard" : "im_privatechat_clickcard", logmap);
	}

	@Override
	protected int contentResId() {
		return isSelf ? R.layout.imkit_chat_item_mix_right : R.layout.imkit_chat_item_mix_left;
	}

	@Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against those found in the constructor. The listener is
		// installed only after setData stores messageContent, so messageContent is set whenever
		// this branch runs.
		if (content == v) {
			ChatH5Util.openUrl(itemView.getContext(), messageContent.getClickUrl(), null);
			logActionForClick();
		} else if (v == ivCardImage) {
			EventBusManager.post(new CardMessageAvatarClickEvent(messageContent));
		} else {
			super.onClick(v);
		}
	}
	
	@Override
    public void setData(ImkitChatMessage itemData, IMCardMessage messageContent) {
		super.setData(itemData, messageContent);
		tvTitle.setText(messageContent.getTitle());
		tvContent.setText(messageContent.getContent());
		IMImageLoaderUtil.displayCommonImg(messageContent.getImageUrl(), ivCardImage);
		this.messageContent = messageContent;
		// Listeners are installed on every bind rather than in the constructor, and each repeat
		// just replaces the same listener.
		content.setOnClickListener(this);
		ivCardImage.setOnClickListener(this);
		content.setOnLongClickListener(onPopWindowLongClickListener);
	}

}
