/*
 * Holds the state of a question picker: the category list, the current category, its question list
 * and a cache of question lists for each category. parseJson binds a fastjson object to the public
 * fields and then selects the first category. makeFakeQ and makeFakeTags build sample question
 * lists.
 */
package ctrip.android.imkit.viewmodel;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imlib.sdk.implus.ai.AIQModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatQAFakeModel {
    public AIQModel currentQ;
    public List<AIQModel> questionList;
    public List<AIQModel> categoryList;
    public Map<String, List<AIQModel>> cacheQList;

    public String title = "您想要的下面都有，点击下面的问题，游游回答你~";

    /**
     * Builds six questions whose text is the title followed by 0 to 5, e.g. "Q" gives "Q0" through
     * "Q5".
     */
    public static List<AIQModel> makeFakeQ(String title) {
        List<AIQModel> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            AIQModel ai = new AIQModel();
            ai.questionStr = title+i;
            list.add(ai);
        }
        return list;
    }


    private static List<AIQModel> makeFakeTags() {
        List<AIQModel> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            AIQModel ai = new AIQModel();
            // Each tag's text is the first i + 1 characters of the fixed string, and its id equals
            // its text.
            ai.questionStr = "测试测试测试测试测试".substring(0, i + 1);
            ai.questionId = ai.questionStr;
            list.add(ai);
        }
        return list;
    }

    public static ChatQAFakeModel parseJson(JSONObject object) {
        if (object == null) {
            return null;
        } else {
            // Serializes the object back to text and binds it to the public fields by name. The
            // first category is selected only when questionList was also present, because
            // setCurrentQ ignores a null list.
            ChatQAFakeModel model = JSONObject.parseObject(object.toString(), ChatQAFakeModel.class);
            if (model.categoryList != null && model.categoryList.size() > 0) {
                model.setCurrentQ(model.categoryList.get(0), model.questionList);
            }
            return model;
        }
    }

    public void setCurrentQ(AIQModel model, List<AIQModel> list) {
        if (model != null && list != null) {
            currentQ = model;
            questionList = list;
            if (cacheQList == null) {
                cacheQList = new HashMap<>();
            }
            // The cache key joins the question text and id, so text "A" with id "1" is stored
            // under "A1", and a later call with the same key replaces the list.
            cacheQList.put(model.questionStr + model.questionId, list);
        }
    }
}
