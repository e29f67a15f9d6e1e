/*
 * Shows a service-rating notice in the chat as a horizontal row of stars. On each bind it reads
 * id, score and suggestion from the custom system message's JSON ext. For action "NBZ22" it shows
 * an editable prompt. For "NBZ24" it shows the stored score with a text label and the suggestion,
 * if there is one. Tapping a star turns its position into a score and passes it to
 * addScoreToServer. That method posts an AIRateMessageClickEvent on the event bus when the message
 * was received within a day, or shows an expired toast otherwise.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatScoreAdapterNew;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AIRateMessageClickEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.RecyclerViewDecoration;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatScoreMessageHolder extends BaseChatNoticeMessageHolder<IMCustomSysMessage> {

    private final int DEFAULT_MAX_SCORE = 5;
    private final int NO_SUGGESTION_LIMIT_SCORE = 3;
    private int maxScore = DEFAULT_MAX_SCORE;
    /**
     * Loaded from the ext on each bind and overwritten when the user taps a star.
     */
    private int score = 0;
    private boolean canEdit;
    /**
     * Rating record id taken from the ext and sent with the click event. It is 0 when the key is
     * missing.
     */
    private long id;
    private String mid;
    private IMMessage chatMessage;
    private ChatScoreAdapterNew scoreAdapter;

    private TextView scoreTitle;
    private TextView scoreDes;
    private TextView showReason;
    private RecyclerView scores;
    private View divider;

    public ChatScoreMessageHolder(Context context) {
        super(context, R.layout.imkit_chat_item_score);
        scoreTitle = (TextView) itemView.findViewById(R.id.score_title);
        scoreDes = (TextView) itemView.findViewById(R.id.score_des);
        showReason = (TextView) itemView.findViewById(R.id.score_show_reason);
        scores = (RecyclerView) itemView.findViewById(R.id.score_stars);
        divider = itemView.findViewById(R.id.score_divider);

        LinearLayoutManager layoutManager = new FixedLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scores.setLayoutManager(layoutManager);
        RecyclerViewDecoration decoration = new RecyclerViewDecoration();
        decoration.setSize(DensityUtils.dp2px(context, 10));
        decoration.setColor(Color.TRANSPARENT);
        scoreAdapter = new ChatScoreAdapterNew(itemView.getContext(), false);
        scoreAdapter.setScoreClickListener(new ChatScoreAdapterNew.ScoreClickListener() {
            @Override
            public void onClick(int position) {
                // Positions start at zero, so tapping the third star (position 2) gives score 3.
                score = position + 1;
                // Uses the message stored by the last setData, so a tap before any bind has no
                // message to check.
                addScoreToServer(chatMessage, score);
            }
        });
    }

    private void addScoreToServer(IMMessage iMMessage, int score) {
        // 提交评价，超过一天视为过期
        long messageTime = iMMessage.getReceivedTime();
        long currentTime = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. Because of abs, a received time more than
        // a day in the future also counts as expired. Example: a message received 25 hours ago
        // gets the toast.
        if (Math.abs(currentTime - messageTime) > (1000 * 60 * 60 * 24)) {
            ChatCommonUtil.showToast("该评价已过期");
        } else {
            // chatId comes from the base holder. The message and id are those of the last bind,
            // and score is the tapped value.
            AIRateMessageClickEvent aiRateMessageClickEvent = new AIRateMessageClickEvent(chatId, chatMessage, score, id);
            EventBusManager.post(aiRateMessageClickEvent);
        }
    }

    /**
     * Maps scores 1 to 5 to fixed labels. Any other value, including the default 0, gives an empty
     * string.
     */
    private String getScoreDes(int score) {
        String scoreDesString = "";
        switch (score) {
            case 1:
                scoreDesString = "不满意";
                break;
            case 2:
                scoreDesString = "不太满意";
                break;
            case 3:
                scoreDesString = "一般";
                break;
            case 4:
                scoreDesString = "满意";
                break;
            case 5:
                scoreDesString = "非常满意";
                break;
            default:
                break;
        }
        return scoreDesString;
    }

    @Override
    public void setData(ImkitChatMessage chatMessage, IMCustomSysMessage customSysMessage) {
        this.chatMessage = chatMessage;
        this.mid = chatMessage.getMessageId();
        try {
            String action = customSysMessage.getAction();
            // If ext is not valid JSON, the JSONException is caught below and the views keep
            // whatever the previous bind left.
            JSONObject jo = new JSONObject(customSysMessage.getExt());
            // Resets the values before reading, so a recycled holder does not carry over a score
            // from an earlier message.
            maxScore = DEFAULT_MAX_SCORE;
            score = 0;
            id = jo.optLong("id");
            // Falls back to the 0 set just above when the key is missing.
            score = jo.optInt("score", score);
            String suggestion = jo.optString("suggestion");
            if (TextUtils.equals("NBZ22", action)) {
                // 待评价
                canEdit = true;
                scoreTitle.setText("请对本次服务进行评价");
                divider.setVisibility(View.GONE);
                scoreDes.setVisibility(View.GONE);
                showReason.setVisibility(View.GONE);
            } else if (TextUtils.equals("NBZ24", action)) {
                // 已评价，展示分值
                canEdit = false;
                if (TextUtils.isEmpty(suggestion)) {
                    showReason.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    showReason.setVisibility(View.VISIBLE);
                    showReason.setText(suggestion);
                    divider.setVisibility(View.VISIBLE);
                }
                scoreDes.setVisibility(View.VISIBLE);
                scoreDes.setText(getScoreDes(score));
                scoreTitle.setText("您已对本次服务进行评价");
            }
            // The adapter is set again on each bind, then refreshed with the parsed score and the
            // edit flag.
            scores.setAdapter(scoreAdapter);
            scoreAdapter.updateData(score, canEdit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
