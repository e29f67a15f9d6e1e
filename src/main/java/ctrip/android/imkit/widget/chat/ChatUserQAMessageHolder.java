/*
 * Renders a chat message whose custom JSON content holds a "title" and an "ext" object, which is
 * parsed into a ChatQAMessageModel. The model supplies suggested questions shown eight per page in
 * a ViewPager of two-column grids, optional agent-transfer, FAQ and ask-more buttons, and answer
 * parts (text and images) followed by a like view. setData parses each message ID's model once and
 * keeps it in a static map shared by every instance, so recycled holders reuse it until
 * clearCacheModels empties the map. Clicks become AIChatQuestionEvent or AIChatMoreQEvent posts on
 * the event bus, and exposures and clicks are logged on a network thread together with the model's
 * aiToken. Like status is read from and written into the "ext" JSON, with one fallback lookup per
 * holder to the locally stored message.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatQAMessageAdapter;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ChatQADecorate;
import ctrip.android.imkit.viewmodel.ChatQAMessageModel;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AIChatMoreQEvent;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.widget.IMKitGridView;
import ctrip.android.imkit.widget.emoji.EmoIndicatorView;
import ctrip.android.imkit.widget.emoji.EmotionPagerAdapter;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for QA messages; setData must run before the logging and like methods, because they read
 * qaModel.
 */
public class ChatUserQAMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
    /**
     * Slices qasList into pages in setData: for 19 questions the pages are [0,8), [8,16) and
     * [16,19). The page count itself comes from qaModel.pageNum.
     */
    public static final int ITEMS_PER_PAGE = 8;
    private IMCustomMessage messageContent;
    private TextView qaListTitle;
    private EmoIndicatorView indicatorView;
    private ViewPager qaVP;
    private Context context;
    private LayoutInflater inflate;
    private LinearLayout answerLayout;
    private FrameLayout qaHolder;
    private View guessTitle, agentDivider, faqDivider, moreDivider;
    private TextView agentAction, faqAction, moreAction;
    private String messageTitle;
    private ChatQAMessageModel qaModel;
    /**
     * Limits searchInDB to a single local lookup for the life of this holder; nothing in this
     * class resets it.
     */
    private boolean hasRun = false;
    /**
     * Static and keyed by message ID, so it is shared across all holders. It is created lazily in
     * setData and can hold null models, because the put also runs when parsing returned null.
     */
    private static Map<String, ChatQAMessageModel> cacheModel;
    /**
     * Static so the screen width minus 110dp is worked out once and reused by later holders.
     */
    private static int holderWidth = 0;

    /**
     * Empties the shared cache so the next setData for any message parses its JSON again. It does
     * nothing if no holder has created the map yet.
     */
    public static void clearCacheModels() {
        if (cacheModel != null) {
            cacheModel.clear();
        }
    }

    public ChatUserQAMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        this.context = context;
        inflate = LayoutInflater.from(context);
        // A long press anywhere on the QA layout opens the pop window, whose actions come from
        // getPopActions.
        itemView.findViewById(R.id.chat_qa_layout).setOnLongClickListener(onPopWindowLongClickListener);
        qaHolder = (FrameLayout) itemView.findViewById(R.id.chat_qa_holder);
        qaListTitle = (TextView) itemView.findViewById(R.id.chat_qa_list_title);
        answerLayout = (LinearLayout) itemView.findViewById(R.id.chat_qa_answers);
        indicatorView = (EmoIndicatorView) itemView.findViewById(R.id.chat_qa_indicator);
        qaVP = (ViewPager) itemView.findViewById(R.id.chat_qa_vp);
        qaVP.setOverScrollMode(View.OVER_SCROLL_NEVER);
        agentDivider = itemView.findViewById(R.id.chat_qa_agent_divider);
        agentAction = (TextView) itemView.findViewById(R.id.chat_qa_agent_action);
        faqDivider = itemView.findViewById(R.id.chat_qa_faq_divider);
        faqAction = (TextView) itemView.findViewById(R.id.chat_qa_faq_action);
        moreDivider = itemView.findViewById(R.id.chat_qa_more_divider);
        moreAction = (TextView) itemView.findViewById(R.id.chat_qa_more_action);
        guessTitle = itemView.findViewById(R.id.chat_qa_guess_title);

        indicatorView.setSpecing(0);

        // Only computed while still 0. A non-positive result (a screen narrower than 110dp) leaves
        // the XML width in place and is never recomputed.
        if (holderWidth == 0) {
            holderWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 110);
        }
        if (holderWidth > 0) {
            ViewGroup.LayoutParams params = qaHolder.getLayoutParams();
            params.width = holderWidth;
            qaHolder.setLayoutParams(params);
        }
    }

    @Override
    protected int contentResId() {
        // Own messages use the right-aligned layout; others use the left-aligned one.
        return this.isSelf ? R.layout.imkit_chat_item_qa_right : R.layout.imkit_chat_item_qa_left;
    }

    @Override
    public void setData(final ImkitChatMessage baseMessage, IMCustomMessage content) {
        // Start time for the bind-duration log, which is written only when a model was found.
        long stime = System.currentTimeMillis();
        this.message = baseMessage;
        isGroupChat = message.isGroupChat();

        // Send status only applies to messages this user sent.
        if (isSelf) {
            updateSendStatus(message.getSendStatus());
        }

        this.messageContent = content;
        // A null content returns before any view is reset, so the views keep whatever the previous
        // bind set.
        if (messageContent == null) {
            return;
        }
        // Holders are recycled, so the model, title and any answer views from a previous message
        // are dropped first.
        qaModel = null;
        messageTitle = "";
        answerLayout.removeAllViews();
        String contentStr = messageContent.getContent();
        JSONObject object;
        try {
            object = new JSONObject(contentStr);
            messageTitle = object.optString("title");
            // A cached model's image list is cleared because createImageView adds each image URL
            // again while the answers are rebuilt. Without the clear, every rebind would append
            // duplicates to the gallery list.
            if (cacheModel != null && cacheModel.containsKey(baseMessage.getMessageId())) {
                qaModel = cacheModel.get(baseMessage.getMessageId());
                if (qaModel != null && qaModel.imagesUrl != null) {
                    qaModel.imagesUrl.clear();
                }
                LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserQAMessageHolder", "hasCache, msgId = " + baseMessage.getMessageId());
            }
            // Also reached when the cache held a null. Tokens are pushed to the presenter and the
            // ask-more state is sampled only on this first parse, so a cached model keeps the
            // showAskMoreButton value it had then.
            if (qaModel == null) {
                qaModel = ChatQAMessageModel
                        .parseJson(BaseContextUtil.getApplicationContext(),
                                object.optJSONObject("ext"));
                LogUtil.d("refreshChatRecyclerViewAdapter_ChatUserQAMessageHolder", "parseModel, msgId = " + baseMessage.getMessageId());
                if (cacheModel == null) {
                    cacheModel = new HashMap<>();
                }
                if (qaModel != null) {
                    presenter.updateAIToken(qaModel.aiToken, qaModel.thirdPartyToken);
                    //检查当前"继续提问"按钮的状态
                    qaModel.showAskMoreButton = presenter.checkStayOnQStatus();
                }
                // The result is stored even when it is null, so a later bind tries parsing again.
                cacheModel.put(baseMessage.getMessageId(), qaModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the plain title fallback below is shown.
            qaModel = null;
        }
        // Fallback with no model: every QA widget is hidden and only the title is shown, as one
        // text line in the already cleared answer layout.
        if (qaModel == null) {
            qaVP.setVisibility(View.GONE);
            guessTitle.setVisibility(View.GONE);
            qaListTitle.setVisibility(View.GONE);
            indicatorView.setVisibility(View.GONE);
            agentDivider.setVisibility(View.GONE);
            agentAction.setVisibility(View.GONE);
            faqDivider.setVisibility(View.GONE);
            faqAction.setVisibility(View.GONE);
            moreDivider.setVisibility(View.GONE);
            moreAction.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            View view = createTextView(new SpannableString(messageTitle));
            if (view != null) {
                answerLayout.addView(view);
            }
        } else {
            // Called only in this branch, because updateUserInfo reads qaModel.aiAgentSource.
            updateUserInfo(baseMessage);
            boolean shouldShowAnswerTitle = false;
            if (qaModel.qasList == null || qaModel.qasList.size() == 0) {
                qaVP.setVisibility(View.GONE);
                guessTitle.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
            } else {
                // Logs an exposure of the first page on every bind; page changes log their own
                // exposures below.
                logFAQ(true, 0, baseMessage, null, 0);
                // The indicator gets pageNum dots, and the loop below builds one grid per page
                // from the same count.
                indicatorView.initIndicator(qaModel.pageNum);
                List<GridView> adapters = new ArrayList<>();
                //准备页面的数据
                for (int i = 0; i < qaModel.pageNum; i++) {
                    int from = i * ITEMS_PER_PAGE;
                    // Clamps the last page: with 10 questions, page 1 covers from 8 to 10 instead
                    // of 16.
                    int to = Math.min(from + ITEMS_PER_PAGE, qaModel.qasList.size());
                    final int pageIndex = i;
                    adapters.add(createGridView(pageIndex, qaModel.qasList.subList(from, to)));
                }
                EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(adapters);
                qaVP.setAdapter(emotionPagerAdapter);
                // The pager's height is set from the model's qaViewHeight instead of being
                // measured from the grids.
                ViewGroup.LayoutParams params = qaVP.getLayoutParams();
                params.height = qaModel.qaViewHeight;
                qaVP.setLayoutParams(params);
                // A recycled holder would otherwise keep the previous message's listener, which
                // would log pages against that older message.
                qaVP.clearOnPageChangeListeners();
                qaVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Starts at 0 to match the new adapter's first page, so the indicator animates
                    // from the correct dot on the first swipe.
                    int lastPosition = 0;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //按照动画开始的点状态到滑动后点状态滑动（例如，开始点在0，新的点在1）
                        indicatorView.playByStartPointToNext(lastPosition, position);
                        lastPosition = position;
                        // Each selected page logs an exposure; logFAQ reports it as a 1-based page
                        // number.
                        logFAQ(true, position, baseMessage, null, 0);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                qaVP.setVisibility(View.VISIBLE);
                shouldShowAnswerTitle = true;
                guessTitle.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
            }
            // shouldShowAnswerTitle records whether any QA element is visible. When one is, the
            // plain title is not added as an answer line at the end.
            if (TextUtils.isEmpty(qaModel.qasTitle)) {
                qaListTitle.setVisibility(View.GONE);
            } else {
                qaListTitle.setVisibility(View.VISIBLE);
                qaListTitle.setText(qaModel.qasTitle);
                shouldShowAnswerTitle = true;
            }
            // The exposure is logged on every bind. A click posts an AGENT question flagged
            // isTransAgent and then logs the click.
            if (qaModel.showAgentTransferButton) {
                agentDivider.setVisibility(View.VISIBLE);
                agentAction.setVisibility(View.VISIBLE);
                agentAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIMsgModel aiMsgModel = new AIMsgModel();
                        aiMsgModel.questionKey = "AGENT";
                        aiMsgModel.questionValue = "转人工";
                        AIChatQuestionEvent event = new AIChatQuestionEvent(aiMsgModel);
                        event.isTransAgent = true;
                        EventBusManager.post(event);
                        logTransAgent(false, baseMessage);
                    }
                });
                logTransAgent(true, baseMessage);
                shouldShowAnswerTitle = true;
            } else {
                agentAction.setVisibility(View.GONE);
                agentDivider.setVisibility(View.GONE);
            }
            // The button appears when passThrough is non-empty, but a click sends the button's
            // current text as the question value, not passThrough.
            if (!TextUtils.isEmpty(qaModel.passThrough)) {
                faqDivider.setVisibility(View.VISIBLE);
                faqAction.setVisibility(View.VISIBLE);
                faqAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIMsgModel aiMsgModel = new AIMsgModel();
                        aiMsgModel.questionKey = "FAQ";
                        aiMsgModel.questionValue = faqAction.getText().toString();
                        EventBusManager.post(new AIChatQuestionEvent(aiMsgModel));
                    }
                });
                shouldShowAnswerTitle = true;
            } else {
                faqDivider.setVisibility(View.GONE);
                faqAction.setVisibility(View.GONE);
            }
            // A click asks for more questions in the current chat by posting chatId on the event
            // bus.
            if (qaModel.showAskMoreButton) {
                moreDivider.setVisibility(View.VISIBLE);
                moreAction.setVisibility(View.VISIBLE);
                moreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusManager.post(new AIChatMoreQEvent(chatId));
                    }
                });
                shouldShowAnswerTitle = true;
            } else {
                moreDivider.setVisibility(View.GONE);
                moreAction.setVisibility(View.GONE);
            }

            // Image parts go through createImageView and all other types through createTextView.
            // Null answers and null views (an empty URL or a null span) are skipped, and one like
            // view is appended after all the parts.
            if (qaModel.wholeAnswers != null && qaModel.wholeAnswers.size() > 0) {
                for (ChatQAMessageModel.Answer answer : qaModel.wholeAnswers) {
                    if (answer == null) {
                        continue;
                    }
                    View view;
                    if (answer.type == ChatQADecorate.DCType.IMAGE) {
                        view = createImageView(answer.imgUrl);
                    } else {
                        view = createTextView(answer.partAnswer);
                    }

                    if (view != null) {
                        answerLayout.addView(view);
                    }
                }
                answerLayout.addView(createLikeView(context, baseMessage));
                answerLayout.setVisibility(View.VISIBLE);

            } else if (TextUtils.isEmpty(messageTitle)) {
                answerLayout.setVisibility(View.GONE);
            } else if (!shouldShowAnswerTitle) {
                answerLayout.setVisibility(View.VISIBLE);
                answerLayout.addView(createTextView(new SpannableString(messageTitle)));
            }
            long stop = System.currentTimeMillis();
            LogUtil.d("ChatQAMessageSetData", "time = " + (stop - stime));
        }
    }

    /**
     * Returns null for an empty URL. Otherwise it records the URL in qaModel.imagesUrl so a tap
     * can open a gallery of every image in this message, in answer order, and builds a 170dp-high
     * image view aligned to the start.
     */
    private View createImageView(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        qaModel.addImageUrl(imageUrl);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_START);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 170)));
        IMImageLoaderUtil.displayCommonImg(imageUrl, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (
                    qaModel != null
                            && qaModel.imagesUrl != null
                            && qaModel.imagesUrl.size() > 0) {
                    // The start index comes from indexOf, so when a URL appears twice the gallery
                    // opens at its first occurrence.
                    presenter.browseImages(v, qaModel.imagesUrl, qaModel.imagesUrl.indexOf(imageUrl));
                }
            }
        });
        return view;
    }

    /**
     * Returns null for a null span, and callers skip null views. The view is inflated without a
     * parent so the caller can add it to the answer layout.
     */
    private View createTextView(Spannable value) {
        if (value == null) {
            return null;
        }
        TextView tv;
        View view = tv = (TextView) inflate.inflate(R.layout.imkit_chat_item_ai_item_text, null);
        tv.setText(value);
        tv.setMovementMethod(LinkTextViewMovementMethod.getInstance());
        return view;
    }

    /**
     * @param pageIndex      该gridview在第几页
     * @param subList        该页面的list数据
     */
    private IMKitGridView createGridView(final int pageIndex, List<AIQModel> subList) {
        // Builds one page: two columns with equal spacing from the dimension resource and no
        // scrollbar. Leaf questions send their relationGuid as the question key; other questions
        // send their questionId with the key "FAQ". Both send the question text.
        IMKitGridView gridView = new IMKitGridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(2);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_list_spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final ChatQAMessageAdapter adapter = new ChatQAMessageAdapter(context);
        gridView.setVerticalScrollBarEnabled(false);
        adapter.setQAClickListener(new ChatQAMessageAdapter.QAClickListener() {
            @Override
            public void onClick(AIQModel aiqModel, int position) {
                AIMsgModel aiMsgModel = new AIMsgModel();
                aiMsgModel.questionValue = aiqModel.questionStr;
                if (aiqModel.isleaf) {
                    aiMsgModel.questionKey = aiqModel.relationGuid;
                } else {
                    aiMsgModel.questionId = aiqModel.questionId;
                    aiMsgModel.questionKey = "FAQ";
                }
                EventBusManager.post(new AIChatQuestionEvent(aiMsgModel));
                // Uses the message field, which holds the message bound when the click happens.
                // The position is logged as a 1-based sequence.
                logFAQ(false, pageIndex, message, aiqModel, position);
            }
        });
        gridView.setAdapter(adapter);
        adapter.setData(subList);
        return gridView;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // QA messages offer only the delete action.
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    /**
     * Reads ext.like_status into itemLikeStatus. For example, {"ext":{"like_status":1}} gives 1
     * and returns true. A missing ext or key defers to searchInDB, while malformed JSON or
     * non-custom content sets 0 and returns false.
     */
    @Override
    protected boolean loadLikeStatus(IMMessage msg) {
        boolean ret = true;

        IMMessageContent content = msg.getContent();
        if (content != null && content instanceof IMCustomMessage) {
            String ext = ((IMCustomMessage) content).getContent();

            try {
                JSONObject json = new JSONObject(ext);
                JSONObject extJson = json.optJSONObject("ext");
                if (extJson != null && extJson.has("like_status")) {
                    itemLikeStatus = extJson.optInt("like_status");
                } else {
                    // Returns the lookup result directly and skips the reset below; searchInDB
                    // sets 0 itself only when no stored message exists.
                    return searchInDB(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            ret = false;
        }

        if (!ret) {
            itemLikeStatus = 0;
        }

        return ret;
    }

    /**
     * hasRun is set before the recursive call, so if the stored message also lacks like_status,
     * the nested call returns false at once instead of recursing again. Later calls on this holder
     * return false without a lookup.
     */
    private boolean searchInDB(final IMMessage msg) {
        if (!hasRun) {
            IMMessage storedMsg = IMConversationManager.instance().searchLocalMsgById(msg.getMessageId());
            hasRun = true;
            if (storedMsg == null) {
                itemLikeStatus = 0;
                return false;
            }
            return loadLikeStatus(storedMsg);
        }
        return false;
    }

    /**
     * Logs the like or unlike click with the message's bizType and ID, the new status and the AI
     * token. It needs qaModel to have been set by setData.
     */
    @Override
    protected void logLikeAction(final IMMessage msg, final int likeStatus) {
        // Runs off the main thread; the token is read from qaModel before the task is queued.
        final String aiToken = qaModel.aiToken;
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bizType", msg.getBizType());
                map.put("messageid", msg.getMessageId());
                map.put("thumbAction", likeStatus);
                map.put("aiToken", aiToken);
                CtripActionLogUtil.logCode("c_implus_aianswermsg_thumb_action", map);
            }
        });
    }

    /**
     * Writes like_status into "ext", creating ext if it is missing, and stores the re-serialised
     * JSON back on the message before returning the base class result. Non-custom content or
     * malformed JSON returns false without calling the base.
     */
    @Override
    protected boolean saveLikeStatus(IMMessage msg, int likeStatus) {
        boolean ret = true;

        IMMessageContent content = msg.getContent();
        if (content != null && content instanceof IMCustomMessage) {
            String ext = ((IMCustomMessage) content).getContent();

            try {
                JSONObject json = new JSONObject(ext);
                JSONObject extJson = json.optJSONObject("ext");
                if (extJson == null) {
                    extJson = new JSONObject();
                }
                extJson.put("like_status", likeStatus);
                // Needed when ext was newly created; for an existing ext it just reassigns the
                // same object.
                json.put("ext", extJson);
                ((IMCustomMessage) content).setContent(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
                return ret;
            }
        } else {
            ret = false;
            return ret;
        }

        return super.saveLikeStatus(msg, likeStatus);
    }

    /**
     * Sets the sender title and avatar. Only group messages from others show a title, and the
     * local group member record, when found, supplies the avatar, name and bot flag.
     */
    @Override
    protected void updateUserInfo(ImkitChatMessage message) {
        ChatUserManager.ChatUserInfo chatUserInfo = message.getUserInfo();
        if (chatUserInfo == null) {
            // With no cached user info, a placeholder uses the encrypted sender ID as the name and
            // an empty avatar.
            chatUserInfo = new ChatUserManager.ChatUserInfo(Utils.encryptUID(message.getSenderJId()), ""); //new user info
        }
        // Defaults to true and changes only when a group member record is found.
        boolean isMaybeBot = true;
        if (message.isGroupChat() && !isSelf) {
            tvTitle.setVisibility(View.VISIBLE);

            IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(message.getPartnerJId(), message.getSenderJId());
            if (member != null) {
                chatUserInfo.avatar = member.getPortraitUrl();
                chatUserInfo.userName = Utils.encryptUID(message.getSenderJId());
                isMaybeBot = UserRoleUtil.isMaybeBot(member.getUserId(), member.getUserRole());
                // When the presenter allows special sender nicknames, source "EBK" gives one fixed
                // nickname and an empty or "CTRIP" source gives another. Otherwise the member's
                // display name replaces the name only while the name still equals the encrypted
                // sender ID and the display name is non-empty.
                if (presenter.specializeMsgSenderNick() && StringUtil.equalsIgnoreCase("EBK", qaModel.aiAgentSource)) {
                    chatUserInfo.userName = "酒店智能客服";
                } else if (presenter.specializeMsgSenderNick()
                        && (TextUtils.isEmpty(qaModel.aiAgentSource) || StringUtil.equalsIgnoreCase("CTRIP", qaModel.aiAgentSource))) {
                    chatUserInfo.userName = "智能管家";
                } else if (StringUtil.equalsIgnoreCase(chatUserInfo.userName, StringUtil
                        .encryptUID(message.getSenderJId()))) {
                    LogUtil.d("refreshTitle", "reload nick");
                    if (!TextUtils.isEmpty(member.getDisPlayPersonName())) {
                        chatUserInfo.userName = member.getDisPlayPersonName();
                    }
                    LogUtil.d("refreshTitle", "reload nick = " + chatUserInfo.userName + " avatar = " + chatUserInfo
                            .avatar);
                }
            }
            // Set even when no member record was found, in which case the name comes from the
            // cached user info or the placeholder.
            tvTitle.setText(chatUserInfo.userName);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        IMImageLoaderUtil.displayChatAvatar(chatUserInfo.avatar, ivAvatar, isMaybeBot);
        ivSendStatus.setTag(R.id.chat_status_tag, message);
        ivLeader.setVisibility(chatUserInfo.isLeader ? View.VISIBLE : View.GONE);
    }

    /**
     * isTrace true sends an exposure trace for the page; false sends a click with the question's
     * relationGuid and a 1-based sequence. The page is reported 1-based as well, so index 0 is
     * logged as "1". The token is read on the calling thread, before the task is queued.
     */
    private void logFAQ(final boolean isTrace, final int pageIndex, final ImkitChatMessage chatMessage,
                        final AIQModel model, final int sequence) {
        final String aiToken = qaModel.aiToken;
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bizType", chatMessage.getBizType());
                map.put("sessionid", presenter.getSessionId());
                map.put("page", String.valueOf(pageIndex + 1));
                map.put("messageid", chatMessage.getMessageId());
                map.put("aiToken", aiToken);
                if (isTrace) {
                    CtripActionLogUtil.logTrace("o_implus_faq", map);
                } else {
                    if (model != null) {
                        map.put("questionguid", model.relationGuid);
                    }
                    map.put("sequence", String.valueOf(sequence + 1));
                    CtripActionLogUtil.logCode("c_implus_faq", map);
                }
            }
        });
    }

    /**
     * isTrace true logs the exposure of the agent button and false logs its click, with the same
     * session, message and token fields as the FAQ logs.
     */
    private void logTransAgent(final boolean isTrace, final ImkitChatMessage chatMessage) {
        final String aiToken = qaModel.aiToken;
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bizType", chatMessage.getBizType());
                map.put("sessionid", presenter.getSessionId());
                map.put("messageid", chatMessage.getMessageId());
                map.put("aiToken", aiToken);
                if (isTrace) {
                    CtripActionLogUtil.logTrace("o_implus_agent", map);
                } else {
                    CtripActionLogUtil.logCode("c_implus_agent", map);
                }
            }
        });
    }
}
