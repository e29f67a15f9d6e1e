/*
 * Shows an agent-busy notice filled from the "ext" object of a custom message's JSON content:
 * title, description, optional image and an optional clickable highlighted span. Tapping the span
 * either posts ActionCallCtripAgent with chatId, transferTo and passJson, or dials transferTo,
 * depending on action. A null parse result or a missing ext leaves the views as they were.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ActionCallCtripAgent;
import ctrip.android.imkit.widget.ChatClickableSpan;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

public class ChatUserAgentBusyHolder extends BaseChatNoticeMessageHolder<IMCustomMessage> {

    private Context mContext;
    private TextView waitingTitle;
    private TextView waitingDesc;
    private ImageView status;

    public ChatUserAgentBusyHolder(Context context) {
        super(context, R.layout.imkit_chat_item_ebk_agent_busy);
        this.mContext = context;

        waitingTitle = itemView.findViewById(R.id.wait_title);
        waitingDesc = itemView.findViewById(R.id.wait_desc);
        status = itemView.findViewById(R.id.wait_img);
    }

    @Override
    public void setData(ImkitChatMessage msg, final IMCustomMessage imContent) {
        super.setData(msg, imContent);
        String contentString = imContent.getContent();
        JSONObject jsonObject = JSONObject.parseObject(contentString);
        if (jsonObject != null) {
            JSONObject ext = jsonObject.getJSONObject("ext");
            if (ext != null) {
                String title = ext.getString("title");
                final String desc = ext.getString("desc");
                String img = ext.getString("img");
                // Loaded only for a non-empty URL, with the bundled busy drawable passed for both
                // fallback arguments.
                if (!TextUtils.isEmpty(img)) {
                    IMImageLoaderUtil.displayImage(img, status, R.drawable.imkit_ebk_agent_busy, R.drawable.imkit_ebk_agent_busy);
                }
                String highlight = ext.getString("highlight");
                final String action = ext.getString("action");
                final String transferTo = ext.getString("transferTo");
                final String passJson = ext.getString("passJson");

                // An empty title keeps whatever text the view already shows, which may come from a
                // previously bound message.
                if (!TextUtils.isEmpty(title)) {
                    waitingTitle.setText(title);
                }

                // The span covers the first occurrence of highlight in desc. For example, desc
                // "Call now please" with highlight "now" gives start 5 and end 8. If desc is empty
                // or lacks highlight, the text is shown without a span; a null desc shows as
                // empty.
                if (!TextUtils.isEmpty(highlight)) {
                    int highlightLen = highlight.length();
                    int start = !TextUtils.isEmpty(desc) ? desc.indexOf(highlight) : -1;

                    SpannableString spanDesc = new SpannableString(desc != null ? desc : "");
                    if (start != -1) {
                        spanDesc.setSpan(new ChatClickableSpan(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Two action values post a transfer event, "DIDCallHTL" dials
                                // transferTo, and any other action does nothing on tap.
                                if (TextUtils.equals(action, "chooseOtherCtripOp") || TextUtils.equals(action, "chooseOp")) {
                                    EventBusManager.post(new ActionCallCtripAgent(chatId, transferTo, passJson));

                                } else if (TextUtils.equals(action, "DIDCallHTL")) {
                                    //拨打电话
                                    Utils.makeCall(mContext, transferTo);
                                }
                            }
                        }), start, start + highlightLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    waitingDesc.setText(spanDesc);
                    // A ClickableSpan needs a movement method on its TextView to receive taps;
                    // this installs the one from LinkTextViewMovementMethod.
                    waitingDesc.setMovementMethod(LinkTextViewMovementMethod.getInstance());

                } else if (!TextUtils.isEmpty(desc)) {
                    // Without a highlight the plain desc is shown. If both are empty, the previous
                    // text stays.
                    waitingDesc.setText(desc);
                }
            }
        }
    }
}
