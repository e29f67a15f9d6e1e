/*
 * Turns an AI robot reply, given as an org.json object, into a model the chat view can draw.
 * parseJson reads flags and tokens, builds the question list from either a questionList array or
 * parallel questions and qGuids arrays, and sizes the list view from the question count. The
 * answer body comes from the flattened decorates array: parseAnswers makes one Answer per
 * decorate, and parseAnswer walks its children to attach click spans at running text offsets. With
 * no decorates, the plain answer string becomes a single text Answer. imagesUrl is filled
 * separately through addImageUrl.
 */
package ctrip.android.imkit.viewmodel;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ctrip.ct.ui.activity.IMJumpActivity;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.widget.ChatClickableSpan;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//AI机器人返回的富文本消息模型
public class ChatQAMessageModel {
    /**
     * Stays null when the reply has no question object, or when it has no questionList and its
     * questions array is missing or empty.
     */
    public List<AIQModel> qasList;//列表问答的问题列表
    public String qasTitle;//列表问答的标题
    /**
     * Null until the first addImageUrl call; parseJson does not fill it.
     */
    public List<String> imagesUrl;//答案中的图片列表

    //答案模块，答案包含文本和可点击的文字
    public List<Answer> wholeAnswers = new ArrayList<>();

    public int qaViewHeight;//列表问答的问题列表总高度，不足8个问题时按实际行数计算，否则固定显示4行的高度

    public String passThrough;//透传字段
    public boolean showAgentTransferButton;//是否显示转人工按钮
    public String aiToken; //标识AI机器人的id
    public String aiAgentSource;//ai来源方，比如自有AI或第三方AI
    public String thirdPartyToken;//第三方AI的标识id

    public boolean showAskMoreButton;//是否显示相似问题的按钮
    /**
     * parseJson overwrites this with the number of eight-question pages, rounded up; it stays 1
     * when there are no questions.
     */
    public int pageNum = 1;//相似问题显示的页码计数

    public ChatQAMessageModel() {

    }

    /**
     * @param answer   发生解析的答案模型
     * @param decorate 发生解析的数据源
     * @description 递归解析答案拼装数据模型
     */
    private void parseAnswer(final Answer answer, final ChatQADecorate decorate) {
        // Null input ends the walk quietly, so a null child in a decorates list is skipped.
        if (decorate == null || answer == null)
            return;

        //肯定是最后一级
        if (decorate.dcType == ChatQADecorate.DCType.IMAGE) {
            // An image decorate only records its clickUrl as the image address and adds no text,
            // so spannableIndex is not advanced.
            answer.imgUrl = decorate.clickUrl;
        } else {

            //拼装可点击文本的数据模型
            if (answer.partAnswer == null) {
                // Only reached when the caller did not seed partAnswer. parseAnswers always seeds
                // it from the top decorate's text, so child texts are placed inside that parent
                // text rather than replacing it.
                answer.partAnswer = new SpannableString(decorate.text);
            }

            // Keeps setSpan from running past the end of the text; a piece that would overflow is
            // dropped whole and does not advance the index. Offsets are the running sum of earlier
            // piece lengths: for parent text "Call 123" split into plain "Call " and tel "123",
            // the first leaf moves the index to 5 and the second spans 5 to 8.
            if (answer.partAnswer.toString().length() >= answer.spannableIndex + decorate.text.length()) {
                //decorate.clickType 1:link 2:mailTo 3:tel
                if (!TextUtils.isEmpty(decorate.clickUrl)) {
                    // The listener captures this decorate, so each span acts on its own piece's
                    // clickUrl and clickType when tapped.
                    answer.partAnswer.setSpan(new ChatClickableSpan(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //clciktype=3 电话链接
                                    if (TextUtils.equals(decorate.clickUrl, "SwitchAgent")) {
                                        AIMsgModel aiMsgModel = new AIMsgModel();
                                        aiMsgModel.questionKey = "AGENT";
                                        aiMsgModel.questionValue = "转人工";
                                        EventBusManager.post(new AIChatQuestionEvent(aiMsgModel));
                                    } else if (decorate.clickType == 1) {
                                        ChatH5Util.openCorpUrl(decorate.clickUrl, null, null, IMJumpActivity.TYPE_OTHER);
                                    } else if (decorate.clickType == 2) {
                                        Utils.makeEmail(v.getContext(), decorate.clickUrl);
                                    } else if (decorate.clickType == 3) {
                                        Utils.makeCall(v.getContext(), decorate.clickUrl);
                                    }
                                }
                            }
                    ), answer.spannableIndex, answer.spannableIndex + decorate.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Moving past the span keeps later siblings from overlapping it; children of a
                    // clickable decorate are not visited.
                    answer.spannableIndex += decorate.text.length();
                } else {//不是可点击的文本
                    //看看有没有子decorate，尽快定位到最后一级，为解析子decorate准备clickUrl、imgUrl等
                    final List<ChatQADecorate> decorates = decorate.decorates;
                    if (decorates != null && decorates.size() > 0) {
                        for (ChatQADecorate childDecorate : decorates) {
                            // Children share the same Answer, so their spans and offsets build up
                            // in list order.
                            parseAnswer(answer, childDecorate);
                        }

                    } else {
                        //不可点击文本并且没有子decorate，需要记录spannableIndex以便换行开始
                        answer.spannableIndex += decorate.text.length();
                    }
                }
            }
        }

    }

    /**
     * Returns null for a null or empty list, which parseJson avoids by checking the size first.
     * Otherwise it returns one Answer per top-level decorate in input order, each with its own
     * offset starting at 0.
     */
    private List<Answer> parseAnswers(final List<ChatQADecorate> decorates) {
        if (decorates != null && decorates.size() > 0) {
            final List<Answer> answers = new ArrayList<>();
            for (ChatQADecorate decorate : decorates) {

                final Answer answer = new Answer();
                answer.type = decorate.dcType;
                answer.partAnswer = new SpannableString(decorate.text);
                parseAnswer(answer, decorate);
                answers.add(answer);
            }
            return answers;
        }

        return null;
    }

    /**
     * 解析答案decorates结构，拼装最终的可点击数据模型
     */
    public static ChatQAMessageModel parseJson(Context context, JSONObject contentObj) {
        // Returns null rather than an empty model when there is no content object.
        if (contentObj == null)
            return null;

        ChatQAMessageModel qaMessageModel = new ChatQAMessageModel();
        //suggest=2时显示按钮
        qaMessageModel.showAgentTransferButton = contentObj.optInt("suggest", 0) == 2;
        // optString yields an empty string, not null, for a missing key, so these four fields are
        // never null after parsing.
        qaMessageModel.passThrough = contentObj.optString("passThrough");
        qaMessageModel.aiToken = contentObj.optString("aiToken");
        qaMessageModel.thirdPartyToken = contentObj.optString("thirdPartytoken");
        qaMessageModel.aiAgentSource = contentObj.optString("aiAgentSource");

        //1.列表问答
        final JSONObject qasJObject = contentObj.optJSONObject("question");
        if (qasJObject != null) {
            qaMessageModel.qasTitle = qasJObject.optString("title");
            //有两个数组：questionList 或 questions
            JSONArray qJarray = qasJObject.optJSONArray("questionList");
            // questionList takes priority: when it is present, questions and qGuids are ignored,
            // even if questionList is empty.
            if (qJarray != null) {
                // The org.json array is turned into text and read again by fastjson, so it can be
                // mapped straight onto AIQModel objects.
                com.alibaba.fastjson.JSONArray decorateJsonArray =
                        com.alibaba.fastjson.JSONArray.parseArray(qJarray.toString());
                if (decorateJsonArray != null)
                    qaMessageModel.qasList =
                            JSON.parseArray(decorateJsonArray.toString(), AIQModel.class);
            } else {
                final JSONArray qArray = qasJObject.optJSONArray("questions");
                final JSONArray qGuidsArray = qasJObject.optJSONArray("qGuids");
                if (qArray != null && qArray.length() > 0) {
                    qaMessageModel.qasList = new ArrayList<>();
                    for (int index = 0; index < qArray.length(); index++) {
                        AIQModel qaModel = new AIQModel();
                        qaModel.isleaf = true;
                        qaModel.questionStr = qArray.optString(index);
                        // qGuids is matched to questions by index; when it is shorter or missing,
                        // the extra questions get no relationGuid.
                        if (qGuidsArray != null && qGuidsArray.length() > index) {
                            qaModel.relationGuid = qGuidsArray.optString(index);
                        }
                        qaMessageModel.qasList.add(qaModel);
                    }

                }
            }

            if (qaMessageModel.qasList != null && qaMessageModel.qasList.size() > 0) {
                int minPages = qaMessageModel.qasList.size() / 8;    //放满8个问题的页数
                // Ceiling of size divided by 8: 10 questions give 1 + 1 = 2 pages, and 16 give
                // exactly 2.
                qaMessageModel.pageNum = qaMessageModel.qasList.size() / 8 + (qaMessageModel.qasList.size() % 8 != 0 ? 1 : 0);    //列表问答个数不固定，如果不是8的整倍数需要加一页
                // The default is four item rows plus the three gaps between them, which holds for
                // 8 or more questions. context is only read here and below, so it is used only
                // when the list is non-empty.
                qaMessageModel.qaViewHeight = 4 * context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_view_height) + 3 * context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_list_spacing);//固定显示4行
                if (minPages < 1) {          //最小页每页小于8，不放满4排按照实际来
                    // Below 8 questions, each row holds two items and an odd one takes its own
                    // row. For example, 5 questions give 5 / 2 + 5 % 2 = 2 + 1 = 3 rows, so the
                    // height is 3 item heights plus 2 gaps.
                    int row = qaMessageModel.qasList.size() % 8 / 2 + qaMessageModel.qasList.size() % 2;  //两个展示在一排  不足两个自己一排
                    qaMessageModel.qaViewHeight = row * context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_view_height) + (row - 1) * context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_list_spacing);//按实际行数计算高度

                }
            }

        }

        //decorates层级较多，需要将结构扁平化再查找text
        final List<ChatQADecorate> decorates = ChatQADecorate.flattenAndSeparateAnswers(contentObj.optJSONArray("decorates"));
        // Decorates take precedence; the plain answer string is only read when the flattened list
        // is null or empty. With neither present, wholeAnswers stays the empty list set at
        // construction.
        if (decorates != null && decorates.size() > 0)
            qaMessageModel.wholeAnswers = qaMessageModel.parseAnswers(decorates);
        else {
            String answerStr = contentObj.optString("answer");
            if (!TextUtils.isEmpty(answerStr)) {
                //简单文本类型答案
                final Answer simpleAnswer = new Answer();
                simpleAnswer.type = ChatQADecorate.DCType.TEXT;
                simpleAnswer.partAnswer = new SpannableString(answerStr);
                qaMessageModel.wholeAnswers.add(simpleAnswer);
            }

        }

        return qaMessageModel;
    }

    /**
     * 答案中的一个问题
     * dcType: 类型
     * text：单个内容
     * imgUrl：图片地址
     * clickType: 1:link 2:mailTo 3:tel
     * clickUrl：点击地址
     * decorates：数组
     */
    public static class Answer {

        public ChatQADecorate.DCType type;//文本类型
        /**
         * Running offset into partAnswer where the next piece starts; it is private, yet the
         * enclosing class's parsing methods read and write it.
         */
        private int spannableIndex; //可点击文本翻转开始的位置
        public Spannable partAnswer;//答案包括一部分可点击的文字

        /**
         * Set only for image decorates, taken from their clickUrl.
         */
        public String imgUrl;
    }

    /**
     * @param url AI机器人返回的图片URL地址
     * @description 增加图片地址到列表，后续从该列表确定用户点击到的图片位置
     */
    public void addImageUrl(String url) {
        // Created lazily, so imagesUrl stays null until an image is added; duplicates are kept,
        // and each call appends at the end.
        if (imagesUrl == null)
            imagesUrl = new ArrayList<>();

        imagesUrl.add(url);
    }

}
