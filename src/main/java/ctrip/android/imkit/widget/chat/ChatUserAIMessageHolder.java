/*
 * Renders one AI chat message as a vertical stack of child views built from parsed rich items.
 * setData gets the ext JSON, either from a system message's ext string or from the "ext" field of
 * a custom message's content. It reuses or fills a static per-message-id cache shared by every
 * holder, then clears contentLayout and adds one view per item, chosen by its textType. Taps on
 * the built views post EventBusManager events, dial, email or open a URL. The holder width is
 * computed once and kept in a static field for later holders.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatQAMessageAdapter;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ChatAIMessageModel;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.widget.IMKitGridView;
import ctrip.android.imkit.widget.emoji.EmoIndicatorView;
import ctrip.android.imkit.widget.emoji.EmotionPagerAdapter;
import ctrip.android.imkit.widget.gallery.ViewPagerFixed;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUserAIMessageHolder extends BaseChatUserMessageHolder<IMMessageContent> {
    /**
     * Page size for slicing questions in createQAListView: page i shows items i*8 up to (i+1)*8
     * exclusive, so 19 questions give pages of 8, 8 and 3.
     */
    public static final int ITEMS_PER_PAGE = 8;//每页8个qa
    private Context context;
    private FrameLayout aiHolder;
    private LinearLayout contentLayout;
    private IMMessageContent messageContent;
    private List<ChatAIMessageModel.AIItemModel> richModels;
    /**
     * Parsed item lists keyed by message id, shared across all instances and created lazily on the
     * first parse. Rebinding the same message id reuses its list instead of parsing the JSON
     * again.
     */
    private static Map<String, List<ChatAIMessageModel.AIItemModel>> cacheModel;
    /**
     * Zero means not yet computed; the first constructor that sees zero sets it to screen width
     * minus 110dp.
     */
    private static int holderWidth = 0;
    private LayoutInflater inflater;

    public ChatUserAIMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        this.context = context;
        inflater = LayoutInflater.from(context);

        aiHolder = itemView.findViewById(R.id.chat_ai_holder);
        contentLayout = itemView.findViewById(R.id.chat_ai_layout);
        // Long-pressing the content opens the popup, whose only action is delete (see
        // getPopActions).
        contentLayout.setOnLongClickListener(this.onPopWindowLongClickListener);
        // Computed only once. For example, a 1080px screen where dp2px turns 110dp into 330px
        // gives 1080 - 330 = 750px.
        if (holderWidth == 0) {
            holderWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 110);
        }
        // A non-positive result, from a screen narrower than the margin, leaves the layout's own
        // width in place.
        if (holderWidth > 0) {
            ViewGroup.LayoutParams params = aiHolder.getLayoutParams();
            params.width = holderWidth;
            aiHolder.setLayoutParams(params);
        }
    }

    @Override
    protected int contentResId() {
        // isSelf picks the _right layout, otherwise the _left one.
        return isSelf ? R.layout.imkit_chat_item_ai_right : R.layout.imkit_chat_item_ai_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage msg, IMMessageContent imContent) {
        super.setData(msg, imContent);
        messageContent = imContent;
        // With null content nothing is rebuilt, so views from the previous binding stay.
        if (messageContent != null) {
            // Reset so a list from the previously bound message is not shown when the cache has no
            // entry for this id.
            richModels = null;

            JSONObject ext = null;
            // Any other content type leaves ext null, and that null is passed on to parseJson.
            if (messageContent instanceof IMCustomSysMessage) {
                IMCustomSysMessage sysMessage = (IMCustomSysMessage) messageContent;
                ext = JSONObject.parseObject(sysMessage.getExt());
            } else if (messageContent instanceof IMCustomMessage) {
                IMCustomMessage customMessage = (IMCustomMessage) messageContent;
                JSONObject customContent = JSONObject.parseObject(customMessage.getContent());
                if (customContent != null) {
                    ext = customContent.getJSONObject("ext");
                }
            }
            // A cached null value still falls through to the parse below, because richModels stays
            // null.
            if (cacheModel != null && cacheModel.containsKey(msg.getMessageId())) {
                richModels = cacheModel.get(msg.getMessageId());
                LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserAIMessageHolder", "hasCache, msgId = " + msg.getMessageId());
            }
            if (richModels == null) {
                // The parse result is cached even when null, so such a message is parsed again on
                // every bind.
                richModels = ChatAIMessageModel.parseJson(context, ext);
                LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserAIMessageHolder", "parseModel, msgId = " + msg.getMessageId());
                if (cacheModel == null) {
                    cacheModel = new HashMap<>();
                }
                cacheModel.put(msg.getMessageId(), richModels);
            }
            // Holders are recycled, so the views of the previous message must be cleared before
            // adding new ones.
            contentLayout.removeAllViews();
            if (richModels != null && richModels.size() > 0) {
                for (int i = 0; i < richModels.size(); i++) {
                    ChatAIMessageModel.AIItemModel richModel = richModels.get(i);
                    if (richModel != null) {
                        View view = null;
                        // Mapping: 0 gives a divider; 1, 2, 5 and 6 give text; 4 gives an image; 8
                        // gives a question grid. 3, 7, 9 and any other value add nothing.
                        switch (richModel.textType) {
                            case 0:
                                view = createDividerView();
                                break;
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                                view = createTextView(richModel);
                                break;
                            case 3:
                                break;
                            case 4:
                                view = createImageView(richModel);
                                break;
                            case 8:
                                view = createQAListView(richModel);
                                break;
                            case 7:
                            case 9:
                                break;
                        }
                        // Items whose builder returned null are skipped, such as an image with
                        // empty text or a grid with no questions.
                        if (view != null) {
                            contentLayout.addView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates a text row. With no link it stays plain text. With a link it is tinted and
     * clickable, and the tap depends on textType: 5 dials the text, 6 emails it, 7 posts a
     * transfer question, 9 does nothing, and any other type opens the link in H5.
     */
    private View createTextView(final ChatAIMessageModel.AIItemModel richModel) {
        View view = null;
        // A null model returns null. A type-7 item is built only when actionCode equals exactly
        // the literal compared here.
        if (richModel == null || (richModel.textType == 7 && !TextUtils.equals(richModel.actionCode, "robotToHuman "))) {
            return view;
        }

        TextView textView = (TextView) inflater.inflate(R.layout.imkit_chat_item_ai_item_text, null);
        view = textView;
        textView.setText(richModel.text);

        if (!TextUtils.isEmpty(richModel.link)) {
            textView.setTextColor(0xFF19A0F0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (richModel.textType == 5) {
                        Utils.makeCall(context, richModel.text);
                    } else if (richModel.textType == 6) {
                        Utils.makeEmail(context, richModel.text);
                    } else if (richModel.textType == 7) {
                        // The posted question carries key "AGENT" and isTransAgent set, which
                        // marks it as a transfer request for subscribers.
                        AIMsgModel model = new AIMsgModel();
                        model.questionKey = "AGENT";
                        model.questionValue = "转人工";
                        AIChatQuestionEvent event = new AIChatQuestionEvent(model);
                        event.isTransAgent = true;
                        EventBusManager.post(event);
                    } else if (richModel.textType == 9) {
                        //do nothing
                    } else {
                        ChatH5Util.openUrl(context, richModel.link, null);
                    }
                }
            });
        }
        return view;
    }

    /**
     * The item's text is the image URL. It loads into a full-width, 170dp-high view aligned to the
     * start by FIT_START, and tapping opens the same URL. Empty text returns null, so the item is
     * skipped.
     */
    private View createImageView(final ChatAIMessageModel.AIItemModel richModel) {
        View view = null;
        if (richModel != null) {
            final String text = richModel.text;
            if (!TextUtils.isEmpty(text)) {
                ImageView imageView = new ImageView(context);
                view = imageView;
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 170));
                imageView.setLayoutParams(params);
                IMImageLoaderUtil.displayCommonImg(text, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatH5Util.openUrl(context, text, null);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Builds a ViewPager of question grids under a caption. The page count comes from qPageNum and
     * the pager height from qViewHeight, both taken from the model rather than derived from the
     * question count here.
     */
    private View createQAListView(final ChatAIMessageModel.AIItemModel richModel) {
        View view = null;
        if (richModel != null && richModel.questions != null && richModel.questions.size() > 0) {
            int questionSize = richModel.questions.size();
            view = inflater.inflate(R.layout.imkit_chat_item_ai_item_qa, null);
            final EmoIndicatorView indicator = view.findViewById(R.id.chat_ai_indicator);
            final ViewPagerFixed vpView = view.findViewById(R.id.chat_ai_vp);
            TextView guessTextView = view.findViewById(R.id.chat_ai_guess_text);
            guessTextView.setText(richModel.text);
            indicator.initIndicator(richModel.qPageNum);
            List<GridView> views = new ArrayList<>();
            for (int i = 0; i < richModel.qPageNum; i++) {
                int start = i * ITEMS_PER_PAGE;
                int end = Math.min(start + ITEMS_PER_PAGE, questionSize);
                // For example, with 19 questions, page 2 gives start 16 and end min(24, 19) = 19,
                // so that grid holds 3 questions.
                IMKitGridView qaListView = createGridView(i, richModel.questions.subList(start, end));
                views.add(qaListView);
            }
            vpView.setAdapter(new EmotionPagerAdapter(views));
            ViewGroup.LayoutParams params = vpView.getLayoutParams();
            params.height = richModel.qViewHeight;
            vpView.setLayoutParams(params);
            // Remembers the previous page so the indicator can animate from it to the newly
            // selected one. lastPosition starts at 0 to match the pager's first page.
            vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastPosition = 0;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    indicator.playByStartPointToNext(lastPosition, position);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        return view;
    }

    /**
     * Builds a two-column grid with spacing from the dimen resource, a transparent selector and no
     * scrollbar. A tapped question is posted as an AIChatQuestionEvent. questionValue is always
     * the question text, while the key and id depend on whether it is a leaf.
     */
    private IMKitGridView createGridView(int page, List<AIQModel> qaList) {
        IMKitGridView gridView = new IMKitGridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(2);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_list_spacing);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        ChatQAMessageAdapter adapter = new ChatQAMessageAdapter(context);
        //去除滚动条
        gridView.setVerticalScrollBarEnabled(false);
        adapter.setQAClickListener(new ChatQAMessageAdapter.QAClickListener() {
            @Override
            public void onClick(AIQModel qaModel, int position) {
                AIMsgModel model = new AIMsgModel();
                model.questionValue = qaModel.questionStr;
                if (qaModel.isleaf) { //叶子节点，使用绑定guid
                    model.questionKey = qaModel.relationGuid;
                } else { //非叶子节点，使用问题guid
                    model.questionId = qaModel.questionId;
                    model.questionKey = "FAQ";
                }
                EventBusManager.post(new AIChatQuestionEvent(model));
            }
        });
        gridView.setAdapter(adapter);
        adapter.setData(qaList);
        return gridView;
    }

    /**
     * A full-width, 1px-high divider in a fixed opaque ARGB color.
     */
    private View createDividerView() {
        final View view = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(0xFFECECEC);
        view.setLayoutParams(params);
        return view;
    }
}
