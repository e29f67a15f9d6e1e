/*
 * Renders a location chat row: a map thumbnail loaded from the message's thumb URL, plus an
 * address line. The holder itself is the click listener. Taps on the thumbnail post a
 * LocationImageClickEvent with the content stored by setData, and other taps go to the base class.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.LocationImageClickEvent;
import ctrip.android.imlib.sdk.model.IMLocationMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserLocationMessageHolder extends BaseChatUserMessageHolder<IMLocationMessage> {
	/**
	 * Stored by setData so that the click handler can send the location that is currently bound.
	 */
	private IMLocationMessage messageContent;
	private ImageView ivLocation;
	private TextView tvAddress;

	public ChatUserLocationMessageHolder(Context context, boolean isSelf) {
		super(context, isSelf);
		ivLocation = (ImageView) itemView.findViewById(R.id.chat_location_image);
		tvAddress = (TextView) itemView.findViewById(R.id.chat_location_address);
		ivLocation.setOnClickListener(this);
		ivLocation.setOnLongClickListener(onPopWindowLongClickListener);
	}

	/**
	 * Prefers the POI name and falls back to the address. If both are empty, the line is made
	 * INVISIBLE, which unlike GONE keeps its space in the layout.
	 */
	private void displayAddress(IMLocationMessage itemData) {
		String strAddress = itemData.getPoiname();
		if (TextUtils.isEmpty(strAddress)) {
			strAddress = itemData.getAddress();
		}
		if (TextUtils.isEmpty(strAddress)) {
			tvAddress.setVisibility(View.INVISIBLE);
		} else {
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(strAddress);
		}
	}

	@Override
	protected int contentResId() {
		return isSelf ? R.layout.imkit_chat_item_location_right : R.layout.imkit_chat_item_location_left;
	}

	@Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE);
	}

	@Override
	public void onClick(View v) {
		if (v == ivLocation) {
			EventBusManager.post(new LocationImageClickEvent(messageContent));
		} else {
			// Clicks on any other view this holder listens to keep the base class behaviour.
			super.onClick(v);
		}
	}

	@Override
	public void setData(ImkitChatMessage itemData, IMLocationMessage messageContent) {
		super.setData(itemData, messageContent);
		this.messageContent = messageContent;
		IMImageLoaderUtil.displayCommonImg(messageContent.getThumburl(), ivLocation);
		// Called on every bind, so the address visibility is always reset for a recycled row.
		displayAddress(messageContent);
	}
}
