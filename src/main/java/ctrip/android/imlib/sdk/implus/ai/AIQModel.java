package ctrip.android.imlib.sdk.implus.ai;

import java.util.List;

/**
 * A question of the AI's question lists: a leaf question (with its relationGuid) or a category
 * of further questions.
 */
public class AIQModel {
    public String questionStr;
    public String questionId;
    public String relationGuid;
    public boolean isleaf;
    public List<AIQModel> categoryList;
    public List<AIQModel> questionList;
}
