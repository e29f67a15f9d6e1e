package ctrip.android.imlib.sdk.implus.ai;

import java.util.List;

/** A section of the FAQ action menu: its title and questions. */
public class ActionFaq {
    public String title;
    public List<Faq> questionList;

    public static class Faq {
        public String content;
        public String relationGuid;
    }
}
