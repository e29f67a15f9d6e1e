/*
 * Fetches related questions for typed text after a short delay. syncQA cancels any pending or
 * in-flight fetch, stores the text, session, tokens and item, and posts getAIQuestion after 800
 * ms, so a quick series of calls sends only the last text. getAIQuestion sends the request, stamps
 * each returned question with the text it was sent for as its keyword, and passes the questions
 * and new tokens to the callback, or FAILED with nulls. stop cancels the work and drops the
 * handler and runnable.
 */
package ctrip.android.imkit.ai.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.AIQuestion;
import ctrip.android.imlib.sdk.implus.ai.AIQuestionAPI;
import ctrip.android.imlib.sdk.implus.ai.BU;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能问答同步工具类
 */
public class AIQuestionSyncManager {

    public static int DEFAULT_QA_SIZE = 5;
    /**
     * Delay in milliseconds. For example, calls at 0 ms and 500 ms cancel the first post and send
     * a single request at about 1300 ms.
     */
    private static int syncDelayTime = 800;

    private String groupId, sessionId, requestTag, text, pageCode;
    /**
     * These tokens are overwritten by every syncQA call before the request is built.
     */
    public String thirdPartytoken, aiToken;
    private BU bu;
    private int bizType;
    private JSONObject item;
    
    private RelQCallBack callBack;
    private int qaSize;
    private Handler syncHandler;
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            getAIQuestion();
        }
    };

    //需要qaSize
    public AIQuestionSyncManager(BU bu, String groupId, int qaSize, RelQCallBack callBack) {
        this.bu = bu;
        this.groupId = groupId;
        this.qaSize = qaSize;
        this.callBack = callBack;
        // A Handler made with no Looper argument binds to the constructing thread's Looper, so
        // that thread needs one, and the delayed fetch runs there.
        syncHandler  = new Handler();
    }

    private void cancelRequest() {
        if (syncHandler != null && syncRunnable != null) {
            syncHandler.removeCallbacks(syncRunnable);
        }
        IMHttpClientManager.instance().cancelHelperRequest(requestTag);
    }

    /**
     * 制造假数据
     */
    private List<AIQuestion> makeFakeData() {
        // Builds qaSize placeholder questions numbered from 0 that embed the current text and use
        // it as keyword, so the whole text is highlighted.
        List<AIQuestion> list = new ArrayList<>();
        for (int i = 0; i < qaSize; i ++) {
            AIQuestion question = new AIQuestion();
            question.question = "这是" + text +"的衍生问题 - " + i;
            question.keyWord = text;
            list.add(question);
        }
        return list;
    }

    public void getAIQuestion(){
        // The text is captured here because a later syncQA can change the field before the
        // response arrives, and the keyword must match the text that was sent.
        final String currentText = text;
        requestTag = IMHttpClientManager.instance().sendRequest(new AIQuestionAPI.GetRelativeQuestionsRequest(bu, groupId, sessionId, qaSize, text, item,thirdPartytoken,aiToken),
                AIQuestionAPI.GetRelativeQuestionsResponse.class, new IMResultCallBack<AIQuestionAPI.GetRelativeQuestionsResponse>() {
            @Override
            public void onResult(ErrorCode errorCode, AIQuestionAPI.GetRelativeQuestionsResponse response, Exception exception) {
                // Success requires transport success, a response, a status and status code 0;
                // anything else is reported as FAILED with null data.
                if (errorCode == ErrorCode.SUCCESS && response != null && response.status != null && response.status.code == 0) {
                    if (response.questions != null && response.questions.size() > 0) {
                        for (AIQuestion question : response.questions) {
                            if (question != null) {
                                question.keyWord = currentText;
                            }
                        }
                    }
                    if (callBack != null) {
                        // On success the list may still be null or empty, and the callback gets it
                        // as is.
                        callBack.onRelQBack(ErrorCode.SUCCESS, response.questions,
                                response.aiToken,response.thirdPartytoken);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onRelQBack(ErrorCode.FAILED, null, null, null);
                    }
                }
            }
        });
    }

    public void stop() {
        cancelRequest();
        syncHandler = null;
        syncRunnable = null;
    }

    public void syncQA(String text, String sessionId,String thirdPartytoken,String aiToken, JSONObject item) {
        cancelRequest();
        // Without a callback nothing is scheduled, although any earlier request has already been
        // cancelled above.
        if (callBack == null) {
            return;
        }
        // Empty text reports SUCCESS with a null list right away, with no request, so the caller
        // can clear its results.
        if (TextUtils.isEmpty(text)) {
            callBack.onRelQBack(IMResultCallBack.ErrorCode.SUCCESS, null, null, null);
            return;
        }
        this.text = text;
        this.sessionId = sessionId;
        this.thirdPartytoken = thirdPartytoken;
        this.aiToken = aiToken;
        this.item = item;
        syncHandler.postDelayed(syncRunnable, syncDelayTime);
    }

    public interface RelQCallBack{
        void onRelQBack(IMResultCallBack.ErrorCode errorCode, List<AIQuestion> result, String aiToken, String thirdPartytoken);
    }
}
