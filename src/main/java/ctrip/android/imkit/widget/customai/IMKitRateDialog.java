/*
 * Shows a bottom dialog where the user scores a chat service from 1 to
 * ChatScoreAdapterNew.maxScore, says whether the problem was solved, picks score-specific quick
 * tags and types a suggestion, then posts the rating. The constructor stores the rated user, an
 * optional rating-card message, a default score, a per-score config map and the SubmitRateModel;
 * onCreate binds the views and applies the default score. Each score pick goes through
 * actionRateScore, which reveals the solved and suggestion panels, arms the submit button and
 * reloads the tags. Submitting fills the shared SubmitRateModel in addScoreToServer and sends it.
 * On success it deletes the rating card and posts a finish card, and the OnRateListener hears both
 * cancel and every submit result.
 */
package ctrip.android.imkit.widget.customai;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ct.R;

import ctrip.android.imkit.adapter.ChatAIRateTipAdapter;
import ctrip.android.imkit.adapter.ChatScoreAdapterNew;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.RateTagsConfig;
import ctrip.android.imkit.viewmodel.events.ActionDeleteMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionRateFinishEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.IMKitGridView;
import ctrip.android.imkit.widget.IMKitRoundImageViewWithBorder;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.ChatScoreAPI;
import ctrip.android.imlib.sdk.implus.ai.Status;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMKitRateDialog extends Dialog {
    /**
     * 评价对象信息
     */
    public static class ServiceUser {
        public String name;
        public String avatar;
        public boolean isBot;
        public String uid;
        public String chatId;
        public boolean isExclusive;
    }

    /**
     * 回调
     */
    public interface OnRateListener {
        void onCancel();
        /**
         * Called on the UI thread after every submit response, failed ones included; highScore is
         * true only for scores above 3.
         */
        void onSubmit(IMResultCallBack.ErrorCode errorCode, boolean highScore);
    }

    /**
     * 实际提交评价的服务对象信息（Model）
     */
    public static class SubmitRateModel {
        public ChatScoreAPI.ScoreType scoreType;//评价类型
        public String agentId;
        public String groupId;
        public String sessionId;
        public String messageId;
        public String workSheetId;
        public int score;
        public String suggestions;
        public String serviceType;
        public String tags = "";
        public boolean isAutoReturnScore;
        public Boolean solved;
        /**
         * Set to 1 for solved and 2 for unsolved by updateSolvedStatus; it keeps the model's value
         * until the user taps one of the two options.
         */
        public int solvedCode;
    }

    private final String TAG = "IMKitRateDialog";
    /**
     * Compared against the score to decide whether a suggestion counts as a low-score reason in
     * the submit log.
     */
    private final int NO_SUGGESTION_LIMIT_SCORE = 3;
    // 是否收藏
    private final int RATE_FAVORITE_NO = 0;//未收藏
    private final int RATE_FAVORITE_YES = 1;//已收藏
    private Context context;
    private ServiceUser serviceUser;
    private IMMessage delMessage;//删除的消息
    /**
     * Per-score config keyed by the score as a string, for example "4", giving the description and
     * the quick tags for that score.
     */
    private Map<String, RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo> rateMap;
    private SubmitRateModel submitRateModel;
    private int defaultScore;
    private IMKitRoundImageViewWithBorder customerAvatar;
    private TextView rateTitle;
    private RecyclerView scoreView;
    private View rateClose;
    private TextView rateSubmit;
    private LoadingDialogFragment loading;
    private ChatScoreAdapterNew scoreAdapter;
    private TextView scoreDes;
    private View rateSuggest;
    private IMKitGridView tipsView;
    private EditText suggestion;
    private ChatAIRateTipAdapter tipsAdapter;
    /**
     * Contents of the currently checked quick tags. It is created on the first tap and cleared
     * whenever a new score is picked.
     */
    private List<String> tags;
    private String checkFavReq;
    private OnRateListener rateListener;
    private LinearLayout qaResult;
    private TextView solvedView;
    private TextView unsolvedView;
    private Boolean isEbk;

    /**
     * 构造方法
     */
    public IMKitRateDialog(@NonNull Context context, ServiceUser serviceUser,
                           IMMessage delMessage,
                           int defaultScore, Map<String,
            RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo> rateMap, SubmitRateModel submitRateModel, OnRateListener rateListener, boolean isEbk) {
        super(context, R.style.imkitBottomDialog);
        this.context = context;
        this.serviceUser = serviceUser;
        this.delMessage = delMessage;
        this.rateMap = rateMap;
        this.submitRateModel = submitRateModel;
        // 分数有效判断
        if (defaultScore >= 0 && defaultScore <= ChatScoreAdapterNew.maxScore) {
            this.defaultScore = defaultScore;
        }
        loading = new LoadingDialogFragment(context);
        this.rateListener = rateListener;
        this.isEbk=isEbk;
    }

    /**
     * -----------------------------
     * <p>
     * 私有方法
     * <p>
     * ------------------------------
     */

    /**
     * 打分
     */
    private void actionRateScore(int score) {
        if (score <= 0 || score > ChatScoreAdapterNew.maxScore)
            return;
        scoreAdapter.updateData(score, true);
        scoreDes.setVisibility(View.VISIBLE);
        scoreDes.setText(getScoreDes(score));
        //评分后完善评论界面
        qaResult.setVisibility(View.VISIBLE);
        rateSuggest.setVisibility(View.VISIBLE);
        // The score lives only in the model. addScoreToServer reads it from there, so the last
        // pick wins.
        submitRateModel.score = score;
        rateSubmit.setText("提交评论");
        // The selected state is what the submit click handler checks before sending.
        rateSubmit.setSelected(true);
        if (tags != null) {
            // Checked tags belong to the previous score's tag set, so they are dropped before
            // refreshTipsView loads the tags for the new score.
            tags.clear();
        }
        refreshTipsView(score);
    }

    private void addScoreToServer() {
        // Rejects cards received more than 24*60*60*1000 = 86,400,000 ms away from now in either
        // direction. Math.abs also catches clocks that are ahead.
        if (null != delMessage && Math.abs(System.currentTimeMillis() - delMessage.getReceivedTime()) > 24 * 60 * 60 * 1000) {
            ChatCommonUtil.showToast("该评价已过期");
            return;
        }
        //添加标签
        if (tags != null) {
            String tagString = "";
            for (final String string : tags) {
                if (!TextUtils.isEmpty(string)) {
                    tagString = tagString + string + ",";
                }
            }
            if (tagString.endsWith(",")) {
                tagString = tagString.substring(0, tagString.length() - 1);
            }
            submitRateModel.tags = tagString;
        }
        // Shows the loading dialog. The callback hides it on the UI thread whatever the outcome.
        LoadingDialogFragment.refreshDialog(context, loading, true);
        submitRateModel.suggestions = suggestion.getText().toString();
        IMHttpClientManager.instance().sendRequest(new ChatScoreAPI.PostScoreRequest(
                        submitRateModel.scoreType,
                        submitRateModel.agentId,
                        submitRateModel.groupId,
                        submitRateModel.sessionId,
                        submitRateModel.messageId,
                        submitRateModel.workSheetId,
                        submitRateModel.score,
                        submitRateModel.suggestions,
                        submitRateModel.tags,
                        submitRateModel.solved,
                        submitRateModel.isAutoReturnScore),
                ChatScoreAPI.PostScoreResponse.class, new IMResultCallBack<ChatScoreAPI.PostScoreResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, final ChatScoreAPI.PostScoreResponse result, Exception exception) {
                        // Builds the submit log. fillinreason is "Y" only for scores below 3 with
                        // a non-empty suggestion, so score 2 plus text gives "Y" and score 3 plus
                        // text gives "N".
                        Map<String, Object> commenMap = new HashMap<>();
                        commenMap.put("score", submitRateModel.score);
                        commenMap.put("fillinreason", submitRateModel.score < NO_SUGGESTION_LIMIT_SCORE && !TextUtils.isEmpty(submitRateModel.suggestions) ? "Y" : "N");
                        // A parsed status means the server answered, so the dialog closes. Code 0
                        // is success, code 1 means the service was already rated, and any other
                        // code is a failure.
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS && result != null && result.status != null) {
                            dismiss();
                            Status status = result.status;
                            if (status.code == 0) {
                                commenMap.put("result", "success");
                                ChatCommonUtil.showToast("提交成功");
                                //删除评分卡片
                                if (delMessage != null) {
                                    // Removes the rating card from the chat once the score is
                                    // accepted.
                                    EventBusManager.postOnUiThread(new ActionDeleteMessageEvent(delMessage, delMessage.getPartnerJId()));
                                }
                                //发送结束卡片
                                String tagString = "";
                                // Suffix for the finish text: with both parts, "：tags，suggestion";
                                // with one, "：" plus that part alone, since the other is empty in
                                // the concatenation.
                                if (!TextUtils.isEmpty(submitRateModel.tags) && !TextUtils.isEmpty(submitRateModel.suggestions)) {
                                    tagString = String.format("：%s，%s", submitRateModel.tags, submitRateModel.suggestions);
                                } else if (!TextUtils.isEmpty(submitRateModel.tags) || !TextUtils.isEmpty(submitRateModel.suggestions)) {
                                    tagString = String.format("：%s", submitRateModel.tags + submitRateModel.suggestions);
                                }
                                AIMsgModel endModel = new AIMsgModel();
                                // For example, user "X", score 4 and tag "快" gives "对X发起了4星评价：快".
                                endModel.questionValue = String.format("对%s发起了%d星评价%s", serviceUser != null ? serviceUser.name : "", submitRateModel.score, tagString);
                                endModel.questionKey = "AI";
                                endModel.qType = 1;
                                endModel.rateTags = submitRateModel.tags;
                                endModel.solvedCode = submitRateModel.solvedCode;
                                if (serviceUser != null) {
                                    // The finish card is posted only when a service user is known,
                                    // because the event needs its chatId.
                                    EventBusManager.postOnUiThread(new ActionRateFinishEvent(serviceUser.chatId, endModel, serviceUser.isBot));
                                }
                            } else if (status.code == 1) {
                                commenMap.put("result", "has been scored.");
                                //已评价过此次服务
                                ChatCommonUtil.showToast("您已评价过此次服务");
                            } else {
                                commenMap.put("result", "fail");
                                //提交失败，稍后重试
                                ChatCommonUtil.showToast("提交失败，请稍后重试");
                            }
                        } else {
                            // Transport failure or an unparsed response. The dialog stays open,
                            // and only this branch makes the submit button clickable again for a
                            // retry.
                            commenMap.put("result", "fail");
                            //提交失败，稍后重试
                            ChatCommonUtil.showToast("提交失败，请稍后重试");
                            // 重试状态
                            IMKitRateDialog.this.rateSubmit.setClickable(true);
                        }
                        CtripActionLogUtil.logCode("im_commitscore", commenMap);
                        // The listener and the loading dialog are touched on the UI thread, since
                        // this callback may run elsewhere.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogFragment.refreshDialog(context, loading, false);
                                if (rateListener != null) {
                                    rateListener.onSubmit(errorCode, submitRateModel.score > 3 ? true : false);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * 分数描述
     */
    private String getScoreDes(int score) {
        // A non-empty desc in the per-score config wins. Otherwise the built-in text for scores 1
        // to 5 is used, and any other score gets an empty string.
        if (rateMap != null && rateMap.containsKey(score + "")) {
            final RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo rateDetailInfo = rateMap.get(score + "");
            if (rateDetailInfo != null && !TextUtils.isEmpty(rateDetailInfo.desc)) {
                return rateDetailInfo.desc;
            }
        }
        String des = "";
        switch (score) {
            case 0:
                des = "";
                break;
            case 1:
                des = "非常不满意，各方面都很差";
                break;
            case 2:
                des = "不满意，比较差";
                break;
            case 3:
                des = "一般，还需改善";
                break;
            case 4:
                des = "比较满意，仍可改善";
                break;
            case 5:
                des = "非常满意，无可挑剔";
                break;
            default:
                des = "";
        }
        return des;
    }

    /**
     * 刷新快捷标签列表
     */
    private void refreshTipsView(int score) {
        // Nothing happens before onCreate has created the tag adapter and grid.
        if (tipsAdapter == null || tipsView == null)
            return;
        // The tag grid is shown only when the config for this score has a non-empty tag list.
        // Every other case hides it, so tags from an earlier score never stay visible.
        if (rateMap != null && rateMap.containsKey(score + "")) {
            final RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo rateDetailInfo = rateMap.get(score + "");
            if (rateDetailInfo != null) {
                final List<RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag> rateTags = rateDetailInfo.tags;
                if (rateTags != null && rateTags.size() > 0) {
                    tipsAdapter.setData(rateTags);
                    tipsView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        tipsView.setVisibility(View.GONE);
    }

    /**
     * Highlights the chosen option in blue with the checked background and resets the other one.
     * Then it records the choice as solved and as solvedCode 1 for solved or 2 for unsolved.
     */
    private void updateSolvedStatus(boolean solved) {
        if (solved) {
            solvedView.setTextColor(0xff19a0f0);
            solvedView.setBackgroundResource(ctrip.android.imkit.R.drawable.imkit_rate_result_bg_checked);
            unsolvedView.setTextColor(0xff666666);
            unsolvedView.setBackgroundResource(ctrip.android.imkit.R.drawable.imkit_rate_result_bg_normal);
        } else {
            solvedView.setTextColor(0xff666666);
            solvedView.setBackgroundResource(ctrip.android.imkit.R.drawable.imkit_rate_result_bg_normal);
            unsolvedView.setTextColor(0xff19a0f0);
            unsolvedView.setBackgroundResource(ctrip.android.imkit.R.drawable.imkit_rate_result_bg_checked);
        }
        submitRateModel.solved = solved;
        submitRateModel.solvedCode = submitRateModel.solved ? 1 : 2;
    }

    /**
     * -----------------------------
     * <p>
     * 公有方法
     * <p>
     * ------------------------------
     */

    /**
     * 点击取消
     */
    @Override
    public void cancel() {
        // Lets the base dialog cancel first, then tells the listener; the close button goes
        // through here.
        super.cancel();
        if (rateListener != null) {
            rateListener.onCancel();
        }
    }

    /**
     * 关闭时取消未完成的收藏检查请求
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // When a request id is stored, the pending request is cancelled so it doesn't outlive the
        // dialog.
        if (!StringUtil.isEmpty(checkFavReq)) {
            IMHttpClientManager.instance().cancelRequest(checkFavReq);
        }
    }

    /**
     * -----------------------------
     * <p>
     * 系统方法
     * <p>
     * ------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ctrip.android.imkit.R.layout.imkit_dialog_rate);
        // A missing model is replaced, so every later step can write to submitRateModel without a
        // null check.
        if (submitRateModel == null) {
            submitRateModel = new SubmitRateModel();
        }
        submitRateModel.agentId = serviceUser != null ? serviceUser.uid : "";
        // With no uid from the service user, the rated agent falls back to the sender of the
        // rating card.
        if (TextUtils.isEmpty(submitRateModel.agentId) && delMessage != null) {
            submitRateModel.agentId = delMessage.getSenderJId();
        }
        //初始化控件
        customerAvatar = (IMKitRoundImageViewWithBorder) findViewById(ctrip.android.imkit.R.id.rate_avatar);
        rateTitle = (TextView) findViewById(ctrip.android.imkit.R.id.rate_title);
        rateSubmit = (TextView) findViewById(ctrip.android.imkit.R.id.rate_submit);
        rateSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only after a valid score has selected the button. It then turns clicks off
                // to stop a double submit until a failure turns them back on.
                if (rateSubmit.isSelected()) {
                    addScoreToServer();
                    rateSubmit.setClickable(false);
                }
            }
        });
        rateClose = findViewById(ctrip.android.imkit.R.id.rate_close);
        rateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        qaResult = (LinearLayout) findViewById(ctrip.android.imkit.R.id.rate_qa_result);
        solvedView = (TextView) findViewById(ctrip.android.imkit.R.id.rate_qa_result_solved);
        unsolvedView = (TextView) findViewById(ctrip.android.imkit.R.id.rate_qa_result_unsolved);
        solvedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSolvedStatus(true);
            }
        });
        unsolvedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSolvedStatus(false);
            }
        });
        rateSuggest = findViewById(ctrip.android.imkit.R.id.rate_suggest_layout);
        tipsView = (IMKitGridView) findViewById(ctrip.android.imkit.R.id.rate_tips);
        tipsAdapter = new ChatAIRateTipAdapter(getContext());
        tipsAdapter.setTipClickListener(new ChatAIRateTipAdapter.TipClickListener() {
            @Override
            public void onClick(RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag tag, boolean clicked) {
                // Keeps tags free of duplicates: a checked tag is added once and an unchecked one
                // is removed. The list is shared with the adapter through its tags field.
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                if (clicked) {
                    if (!tags.contains(tag.tagContent)) {
                        tags.add(tag.tagContent);
                    }
                } else {
                    if (tags.contains(tag.tagContent)) {
                        tags.remove(tag.tagContent);
                    }
                }
                tipsAdapter.tags = tags;
            }
        });
        tipsView.setAdapter(tipsAdapter);
        suggestion = (EditText) findViewById(ctrip.android.imkit.R.id.rate_suggestions);
        //设置客服信息
        if (serviceUser != null) {
            // The last flag is true only for a bot that is not exclusive, and it changes how the
            // avatar border is drawn.
            IMImageLoaderUtil.displayChatAvatarWithBorder(serviceUser.avatar, customerAvatar, serviceUser.isBot && !serviceUser.isExclusive);
            rateTitle.setText(String.format("请对%s本次服务进行评价", serviceUser.name));
        }
        //评分view
        scoreView = (RecyclerView) findViewById(ctrip.android.imkit.R.id.rate_score);
        scoreDes = (TextView) findViewById(ctrip.android.imkit.R.id.rate_description);
        scoreAdapter = new ChatScoreAdapterNew(getContext(), true);
        LinearLayoutManager layoutManager = new FixedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter reports a zero-based position, so position 0 becomes score 1.
        ChatScoreAdapterNew.ScoreClickListener listener = new ChatScoreAdapterNew.ScoreClickListener() {
            @Override
            public void onClick(int score) {
                actionRateScore(score + 1);
            }
        };
        // Applies the default score now that scoreAdapter, scoreDes and the panels exist, because
        // actionRateScore touches all of them.
        actionRateScore(defaultScore);
        scoreAdapter.setScoreClickListener(listener);
        scoreView.setLayoutManager(layoutManager);
        scoreView.setAdapter(scoreAdapter);
    }
}
