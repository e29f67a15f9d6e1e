/*
 * Shows an email notice from a custom message. setData reads content and link from the JSON ext
 * object, shows the content as the title, and attaches the card's click and long-click listeners.
 * A click opens the link through ChatH5Util, logs a click event, and then runs the base click
 * handling. Clicks always use the link from the most recent bind.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserEmailMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {

    private TextView tvTitle, tvJumpGuide;
    private String emaildesc;
    private View emailContentView;
    private String emailJumpUrl;
    IMCustomMessage messageContent;

    public ChatUserEmailMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        this.tvTitle = (TextView) itemView.findViewById(R.id.email_message_desc);
        this.tvJumpGuide = (TextView) itemView.findViewById(R.id.email_message_jump);
        // The underline is added to the paint's existing flags.
        tvJumpGuide.getPaint().setFlags(tvJumpGuide.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emailContentView = itemView.findViewById(R.id.email_message_content);
    }

    /**
     * Logs the click under a group or private chat code, chosen by the inherited isGroupChat flag,
     * with ChannelCode set to im.
     */
    private void logActionForClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("ChannelCode", "im");
        CtripActionLogUtil.logCode(isGroupChat ? "im_groupchat_clickEmail" : "im_privatechat_clickEmail", map);
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_email_right : R.layout.imkit_chat_item_email_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void onClick(View v) {
        // The link is empty when the last bind had no ext or invalid JSON, and it is passed on
        // unchanged.
        ChatH5Util.openUrl(itemView.getContext(), emailJumpUrl, null, false);
        logActionForClick();
        super.onClick(v);
    }

    @Override
    public void setData(ImkitChatMessage baseMessage, IMCustomMessage content) {
        super.setData(baseMessage, content);
        this.messageContent = content;
        // emaildesc and emailJumpUrl are reset on each bind, so a JSONException or a missing ext
        // leaves them empty. Missing keys become empty strings through optString.
        emaildesc = "";
        emailJumpUrl = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(messageContent.getContent());
            JSONObject ext = jsonObject.optJSONObject("ext");
            if (ext != null) {
                emaildesc = ext.optString("content");
                emailJumpUrl = ext.optString("link");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvTitle.setText(emaildesc);
        // The listeners are attached on each bind rather than in the constructor; the view stays
        // the same, so each bind only replaces them.
        emailContentView.setOnClickListener(this);
        emailContentView.setOnLongClickListener(onPopWindowLongClickListener);
    }
}
