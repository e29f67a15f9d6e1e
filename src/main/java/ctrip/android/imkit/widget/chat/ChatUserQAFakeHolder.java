/*
 * Renders a custom chat message as a question card. setData parses the message's JSON "ext" object
 * into a ChatQAFakeModel and caches it in a static map by local id. setupQList then draws the
 * category tags, wrapped into rows, and a question list capped at four items with an expand
 * toggle. Tapping a tag asks the presenter for that category's questions and writes the reply back
 * into the cached model on the UI thread. Tapping a question posts an AIChatQuestionEvent.
 * setupQList, refreshSuggestTags and calculateLines all read qaModel, so they run only after
 * setData has set it to a non-null model.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatQAFakeAdapter;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ChatQAFakeModel;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.RecyclerViewDecoration;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatUserQAFakeHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
    /**
     * Maps a message local id to its parsed model and is shared by every holder instance. A
     * rebound holder therefore sees the tag selection that changeTag stored in the model, instead
     * of parsing the JSON again.
     */
    private static Map<String, ChatQAFakeModel> cacheModel;

    private RecyclerView qaList;
    private TextView qaAnswer;
    private LinearLayout qaTagLayout;
    private TextView qaMore;
    private View loading;
    private Context context;
    private String messageTitle;
    private IMCustomMessage messageContent;
    private ChatQAFakeAdapter qaAdapter;
    private FrameLayout qaHolder;
    private int guideLineWidth;
    private int minDividerWidth;
    private int maxSuggestWidth;

    /**
     * The model currently bound to this holder. changeTag compares its captured model against this
     * field to decide whether the views still belong to the tapped message.
     */
    private ChatQAFakeModel qaModel;

    /**
     * Static, so it is computed once and shared by all instances. It is recomputed only while it
     * is still zero.
     */
    private static int holderWidth = 0;

    public ChatUserQAFakeHolder(Context context, boolean isSelf) {
        super(context, isSelf);

        this.context = context;
        // A long press on the card opens the inherited pop window. getPopActions limits that menu
        // to DELETE.
        itemView.findViewById(R.id.chat_qa_layout).setOnLongClickListener(onPopWindowLongClickListener);
        qaHolder = itemView.findViewById(R.id.chat_qa_holder);
        qaList = itemView.findViewById(R.id.chat_qa_list);
        qaAnswer = itemView.findViewById(R.id.chat_qa_answer);
        qaMore = itemView.findViewById(R.id.chat_qa_more);
        qaTagLayout = itemView.findViewById(R.id.chat_qa_tags);
        loading = itemView.findViewById(R.id.chat_qa_loading);

        // This is the usable row width for tags: the guide width minus the horizontal padding on
        // both sides.
        guideLineWidth = context.getResources().getDimensionPixelSize(R.dimen.imkit_nick_guide_width) -
                context.getResources().getDimensionPixelSize(R.dimen.imkit_nick_horizontal_padding) * 2;
        minDividerWidth = context.getResources().getDimensionPixelSize(R.dimen.imkit_nick_horizontal_space);
        // This caps a single tag so that two tags at full width plus one divider fill a row. For
        // example, a usable width of 280 with an 8 px divider gives (280 - 8) / 2 = 136.
        maxSuggestWidth = (guideLineWidth - minDividerWidth) / 2;

        qaList.setLayoutManager(new FixedLinearLayoutManager(context));
        qaAdapter = new ChatQAFakeAdapter(context);

        RecyclerViewDecoration recyclerViewDecoration = new RecyclerViewDecoration();
        recyclerViewDecoration.setSize(1);
        recyclerViewDecoration.setColor(0xffececec);

        qaList.addItemDecoration(recyclerViewDecoration);
        qaList.setAdapter(qaAdapter);

        qaAdapter.setQAClickListener(new ChatQAFakeAdapter.QAClickListener() {
            @Override
            public void onClick(AIQModel model) {
                AIMsgModel msgModel = new AIMsgModel();
                msgModel.questionValue = model.questionStr;
                // For a leaf question, relationGuid is sent as the key. Any other question sends
                // its questionId, with the fixed key "FAQ".
                if (model.isleaf) {
                    msgModel.questionKey = model.relationGuid;
                } else {
                    msgModel.questionId = model.questionId;
                    msgModel.questionKey = "FAQ";
                }
                EventBusManager.post(new AIChatQuestionEvent(msgModel));
            }
        });

        if (holderWidth == 0) {
            holderWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 110);
        }
        // When the screen is narrower than 110dp the result is not positive, and the layout's own
        // width is kept.
        if (holderWidth > 0) {
            ViewGroup.LayoutParams params = qaHolder.getLayoutParams();
            params.width = holderWidth;
            qaHolder.setLayoutParams(params);
        }
    }

    /**
     * Greedily packs the non-null category tags into rows that fit within guideLineWidth. It
     * returns an empty list when the category list has no non-null items.
     */
    private List<List<AIQModel>> calculateLines() {
        // This view is used only to measure text with the same text appearance that the real tags
        // use. It is never added to the layout.
        TextView pickTv = generateTextView(0);

        List<List<AIQModel>> lines = new ArrayList<>();
        List<AIQModel> items = new ArrayList<>();
        float lineWidth = 0;
        for (int i = 0; i < qaModel.categoryList.size(); i++) {
            AIQModel item = qaModel.categoryList.get(i);
            if (item == null)
                continue;
            // 计算字符串实际长度
            float curTextLength = Math.min(pickTv.getPaint().measureText(item.questionStr) + context.getResources()
                    .getDimensionPixelSize(R.dimen.imkit_nick_setting_text_padding) * 2, maxSuggestWidth);

            // 当前行数据空，特殊处理
            if (items.size() == 0) {
                items.add(item);
                lineWidth += curTextLength;
                continue;
            }

            // 当前行放得下
            if (lineWidth + curTextLength + items.size() * minDividerWidth <= guideLineWidth) {
                items.add(item);
                lineWidth += curTextLength;

                //当前行放下处理所有数据
                if (i == qaModel.categoryList.size() - 1) {
                    lines.add(items);
                    break;
                }
            } else {
                // 当前行放不下，换行处理
                // 完成首行
                lines.add(items);

                // 为新的一行首元素重置条件
                items = new ArrayList<>();
                items.add(item);
                //最后一个开始换行，直接结束整个过程
                if (i == qaModel.categoryList.size() - 1) {
                    lines.add(items);
                    break;
                }
                lineWidth = curTextLength;
            }
        }

        // 最后一行尚未加入时补上
        if (!items.isEmpty() && (lines.isEmpty() || lines.get(lines.size() - 1) != items)) {
            lines.add(items);
        }

        return lines;
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_qa_fake_right : R.layout.imkit_chat_item_qa_fake_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage model, IMCustomMessage message) {
        super.setData(model, message);

        this.messageContent = message;

        if (this.messageContent == null)
            return;

        // Cleared so that a recycled holder never shows the previous message's model.
        qaModel = null;

        // When the content does not parse to a JSON object, the method falls back to showing only
        // messageTitle.
        com.alibaba.fastjson.JSONObject contentJson = com.alibaba.fastjson.JSONObject.parseObject(messageContent.getContent());

        if (contentJson == null) {
            qaList.setVisibility(View.GONE);
            qaAnswer.setText(messageTitle);
            return;
        }

        if (cacheModel != null && cacheModel.containsKey(model.getLocalId())) {
            qaModel = cacheModel.get(model.getLocalId());
            LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserQAMessageHolder", "hasCache, msgId = " + model.getMessageId());
        }

        if (qaModel == null) {
            // A null result is cached as well. Because get then returns null, the next bind parses
            // the JSON again.
            qaModel = ChatQAFakeModel.parseJson(contentJson.getJSONObject("ext"));

            LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserQAMessageHolder", "parseModel, msgId = " + model.getMessageId());
            if (cacheModel == null) {
                cacheModel = new HashMap<>();
            }
            cacheModel.put(model.getLocalId(), qaModel);
        }

        if (qaModel == null) {
            qaList.setVisibility(View.GONE);
            qaAnswer.setText(messageTitle);
            return;
        }

        setupQList();

        if (TextUtils.isEmpty(qaModel.title)) {
            qaAnswer.setVisibility(View.GONE);
        } else {
            qaAnswer.setVisibility(View.VISIBLE);
            qaAnswer.setText(qaModel.title);
        }
        // Applied on every bind, whether or not the title is shown.
        qaAnswer.setMovementMethod(LinkTextViewMovementMethod.getInstance());
    }

    /**
     * Builds a single-line tag view that ellipsizes at the end. Left margin parameters are
     * attached only when marginLeft is positive, so the first tag in a row and the measuring view
     * carry no layout params.
     */
    private TextView generateTextView(int marginLeft) {
        TextView tv = new TextView(context);

        tv.setTextAppearance(context, R.style.chat_text_12_666666);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setIncludeFontPadding(false);
        tv.setMaxWidth(maxSuggestWidth);
        tv.setBackgroundResource(R.drawable.imkit_qa_fake_tag_bg_normal);
        if (marginLeft > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = marginLeft;
            tv.setLayoutParams(params);
        }

        return tv;
    }

    /**
     * Rebuilds the tag area from scratch: one horizontal LinearLayout per row returned by
     * calculateLines.
     */
    private void refreshSuggestTags() {
        List<List<AIQModel>> lines = calculateLines();
        // Old rows are removed before the empty check, so an empty result leaves the tag area
        // blank.
        qaTagLayout.removeAllViews();

        int margin = DensityUtils.dp2px(context, 6);

        if (lines == null || lines.size() < 1)
            return;

        for (int i = 0; i < lines.size(); i++) {
            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setOrientation(LinearLayout.HORIZONTAL);
            List<AIQModel> items = lines.get(i);
            for (int j = 0; j < items.size(); j++) {
                final AIQModel tag = items.get(j);
                if (tag == null)
                    continue;

                TextView item = generateTextView(j == 0 ? 0 : margin);

                // The selected tag is found by equals against qaModel.currentQ. It is drawn white
                // on the selected background, and every other tag is drawn blue on the normal
                // background.
                if (tag.equals(qaModel.currentQ)) {
                    item.setTextColor(Color.WHITE);
                    item.setBackgroundResource(R.drawable.imkit_qa_fake_tag_bg_selected);
                } else {
                    item.setTextColor(0xff19a0f0);
                    item.setBackgroundResource(R.drawable.imkit_qa_fake_tag_bg_normal);
                }
                item.setText(tag.questionStr);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeTag(tag);
                    }
                });
                container.addView(item);
            }
            // Only rows after the first get a top margin, so the spacing appears between rows and
            // not above the first one.
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = margin;
                container.setLayoutParams(params);
            }
            qaTagLayout.addView(container);
        }
    }

    /**
     * The loading view stays visible until the reply is handled. It is hidden again on both
     * success and failure.
     */
    private void changeTag(final AIQModel tag) {
        loading.setVisibility(View.VISIBLE);
        // Captured at tap time. The reply then updates the model of the message that was tapped,
        // even if this holder has since been rebound to another message.
        final ChatQAFakeModel target = qaModel;
        presenter.sendGetCommonFAQ(tag == null ? null : tag.questionId, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(final ErrorCode code, final JSONObject result, Exception e) {
                // The reply is handled through ThreadUtils.runOnUiThread, because it updates
                // views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatQAFakeModel model = null;
                        if (code == ErrorCode.SUCCESS && result != null)
                            model = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), ChatQAFakeModel.class);

                        if (model != null) {
                            target.setCurrentQ(tag, model.questionList);
                            // The views are redrawn only if this holder still shows the same
                            // model. Otherwise the change is applied the next time that message is
                            // bound.
                            if (target == qaModel)
                                setupQList();
                        } else {
                            // If the request fails or the reply does not parse, the tag is still
                            // recorded as current, with a null question list. setupQList then
                            // hides the question list.
                            target.setCurrentQ(tag, null);
                            if (target == qaModel)
                                setupQList();
                        }
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Shows each section only when its list is non-empty.
     */
    private void setupQList() {
        if (qaModel.categoryList != null && qaModel.categoryList.size() > 0) {
            refreshSuggestTags();
            qaTagLayout.setVisibility(View.VISIBLE);
        } else {
            qaTagLayout.setVisibility(View.GONE);
        }
        if (qaModel.questionList != null && qaModel.questionList.size() != 0) {
            // With more than four questions, only the first four are shown at first. A list of
            // exactly four is shown in full, with no toggle.
            if (qaModel.questionList.size() > 4) {
                qaMore.setVisibility(View.VISIBLE);
                qaMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected state means the list is expanded. A rotation of 180 marks
                        // the collapsed arrow and 0 marks the expanded one.
                        if (v.isSelected()) {
                            qaAdapter.setData(qaModel.questionList.subList(0, 4));
                            v.setSelected(false);
                            v.setRotation(180);
                        } else {
                            qaAdapter.setData(qaModel.questionList);
                            v.setSelected(true);
                            v.setRotation(0);
                        }
                    }
                });
                // Every bind resets the toggle to collapsed, even if it was expanded before the
                // holder was reused.
                qaMore.setSelected(false);
                qaMore.setRotation(180);
                qaAdapter.setData(qaModel.questionList.subList(0, 4));
            } else {
                qaAdapter.setData(qaModel.questionList);
                qaMore.setVisibility(View.GONE);
            }
            qaList.setVisibility(View.VISIBLE);
        } else {
            qaList.setVisibility(View.GONE);
            qaMore.setVisibility(View.GONE);
        }
    }
}
