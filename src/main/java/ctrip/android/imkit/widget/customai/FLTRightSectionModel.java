package ctrip.android.imkit.widget.customai;

import java.util.List;

/**
 * One section of the flight AI chat's FAQ menu: its title and questions.
 */
public class FLTRightSectionModel {
    public String title;
    public List<FLTRightSectionTipModel> questionList;
}
