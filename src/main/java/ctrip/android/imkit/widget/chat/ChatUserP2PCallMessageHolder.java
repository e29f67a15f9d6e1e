/*
 * Renders a call record as a line of text built from the custom message's JSON content. setData
 * maps ext.statusCode to a VoIPMessageType and uses that type's text together with ext.duration.
 * It falls back to the content's title when the type is unknown or there is no ext. Taps on the
 * bubble or on the text post a P2PCallMessageClickEvent only when the stored type allows redial.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.P2PCallMessageClickEvent;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChatUserP2PCallMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
	/**
	 * The bound message, stored in setData so the click listeners can send it.
	 */
	private IMMessage message;
	private TextView messageText;

	/**
	 * Reset to UNKNOWN on each bind and reassigned only when the content has an ext object.
	 */
	private VoIPMessageType messageType = VoIPMessageType.UNKNOWN;

	public ChatUserP2PCallMessageHolder(final Context context, boolean isSelf) {
		super(context, isSelf);
		messageText = (TextView) itemView.findViewById(R.id.chat_text);
		messageText.setOnLongClickListener(onPopWindowLongClickListener);

		// The bubble and the text share the same redial check, so both taps behave alike. A long
		// press on the text opens the delete-only menu.
		itemView.findViewById(R.id.message_content_l).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageType.canRedial()) {
					EventBusManager.post(new P2PCallMessageClickEvent(message, context));
				}
			}
		});

		messageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageType.canRedial()) {
					EventBusManager.post(new P2PCallMessageClickEvent(message, context));
				}
			}
		});
	}

	@Override
	protected int contentResId() {
		return isSelf ? R.layout.imkit_chat_item_p2p_audio_right : R.layout.imkit_chat_item_p2p_audio_left;
	}

	@Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(ChatMessageManager.PopActions.DELETE);
	}

	@Override
	public void setData(ImkitChatMessage message, IMCustomMessage messageContent) {
		super.setData(message, messageContent);
		this.message = message;
		messageType = VoIPMessageType.UNKNOWN;
		String title = null;
		try {
			JSONObject content = new JSONObject(messageContent.getContent());
			JSONObject ext = content.optJSONObject("ext");
			if (ext != null) {
				String statusCode = ext.optString("statusCode");
				String duration = ext.optString("duration");
				messageType = VoIPMessageType.getTypeFromCode(statusCode);
				// For example, an unrecognised statusCode yields UNKNOWN and the plain title is
				// shown. A recognised code gets its text from the type, the row's side and the
				// duration.
				title = (messageType == VoIPMessageType.UNKNOWN ? content.optString("title") :
						messageType.getText(isSelf, duration));
			} else {
				title = content.optString("title");
			}
		} catch (Exception ex) {
			// Any exception, such as content that is not JSON, shows the raw content string
			// instead. If the parse itself failed, messageType stays UNKNOWN.
			title = messageContent.getContent();
		}
		messageText.setText(title);
	}
}
