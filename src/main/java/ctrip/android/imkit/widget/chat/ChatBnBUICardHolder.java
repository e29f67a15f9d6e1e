/*
 * Inflates the room-card layout once; setData then parses the message's JSON content, reads its
 * "ext" object and copies the card fields into the image, title and detail views. A missing
 * content or "ext" gives an empty object, so the text views show nothing. The tap handler is
 * rebound on each setData, so a reused row opens its current card's link.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.extend.ChatExtendBaseHolder;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

/**
 * The home-stay room card ("CHT05") the BnB chat shows at its top: picture, title, description
 * and price; a tap opens the room's page.
 */
public class ChatBnBUICardHolder extends ChatExtendBaseHolder<IMCustomMessage> {
    private final Context context;
    private final ImageView image;
    private final TextView title;
    private final TextView detail;

    public ChatBnBUICardHolder(Context context) {
        // Falls back to the application context when none is passed, so inflation still works.
        super(LayoutInflater.from(context != null ? context : BaseContextUtil.getApplicationContext())
                .inflate(R.layout.imkit_chat_item_ebk_room_card, null));
        // Taken from the inflated view, so the same context is later used to open the link.
        this.context = itemView.getContext();
        image = (ImageView) itemView.findViewById(R.id.ebk_room_img);
        title = (TextView) itemView.findViewById(R.id.ebk_room_name);
        detail = (TextView) itemView.findViewById(R.id.ebk_room_detail);
    }

    @Override
    public void setData(ImkitChatMessage message, IMCustomMessage content) {
        JSONObject card = null;
        if (content != null && !TextUtils.isEmpty(content.getContent())) {
            JSONObject custom = JSONObject.parseObject(content.getContent());
            card = custom == null ? null : custom.getJSONObject("ext");
        }
        if (card == null) {
            card = new JSONObject();
        }
        IMImageLoaderUtil.displayCommonImg(card.getString("cardImg"), image);
        title.setText(card.getString("cardTitle"));
        String price = card.getString("cardPrice");
        String description = card.getString("cardDescription");
        // Joins the two with two spaces when both are set, e.g. "Sea view" and "300" give "Sea
        // view  300"; otherwise whichever is present is shown.
        detail.setText(TextUtils.isEmpty(price) ? description : (TextUtils.isEmpty(description) ? price : description + "  " + price));
        final String detailUrl = card.getString("cardDetailUrl");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the tap do nothing.
                if (!TextUtils.isEmpty(detailUrl)) {
                    ChatH5Util.openUrl(context, detailUrl, null);
                }
            }
        });
    }
}
