package ctrip.android.imkit.viewmodel;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;

/**
 * The rich content of an AI answer: the "descList" items of the message's ext, each a text of a
 * type (0 divider, 1/2 text, 4 image, 5 phone, 6 email, 7 transfer to agent, 8 question list,
 * 9 plain) with its link, action code and, for type 8, its questions.
 */
public class ChatAIMessageModel {

    /** Height of one row of the question grid, spacing included. */
    private static final int QA_ROW_HEIGHT_DP = 44;
    private static final int QA_COLUMNS = 2;
    /** Questions on one page, as ChatUserAIMessageHolder.ITEMS_PER_PAGE. */
    private static final int ITEMS_PER_PAGE = 8;

    public static class AIItemModel {
        public int textType;
        public String text;
        public String link;
        public String actionCode;
        public List<AIQModel> questions;
        /** Pages of ITEMS_PER_PAGE questions. */
        public int qPageNum;
        /** Height of the question pager: the rows of a full page. */
        public int qViewHeight;
    }

    public static List<AIItemModel> parseJson(Context context, JSONObject ext) {
        List<AIItemModel> models = new ArrayList<>();
        if (ext == null) {
            return models;
        }
        JSONArray items = ext.getJSONArray("descList");
        if (items == null) {
            return models;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item == null) {
                continue;
            }
            AIItemModel model = new AIItemModel();
            model.textType = item.getIntValue("textType");
            model.text = item.getString("text");
            model.link = item.getString("link");
            model.actionCode = item.getString("actionCode");
            JSONArray questions = item.getJSONArray("questions");
            if (questions != null) {
                model.questions = questions.toJavaList(AIQModel.class);
                int size = model.questions.size();
                int perPage = ITEMS_PER_PAGE;
                model.qPageNum = (size + perPage - 1) / perPage;
                int rows = (Math.min(size, perPage) + QA_COLUMNS - 1) / QA_COLUMNS;
                model.qViewHeight = DensityUtils.dp2px(context, rows * QA_ROW_HEIGHT_DP);
            }
            models.add(model);
        }
        return models;
    }
}
