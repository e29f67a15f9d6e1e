/*
 * A generic AI chat fragment built from ChatActivity.Options, with no action-menu updates and a
 * page code built from its business unit and bizType.
 */
package ctrip.android.imkit.ai;

import android.text.TextUtils;

import ctrip.android.imkit.ChatActivity;

public class CommonAIFragment extends BaseAIFragment {

    public static CommonAIFragment newInstance(ChatActivity.Options options) {
        CommonAIFragment commonAI = new CommonAIFragment();
        commonAI.setArguments(options);
        return commonAI;
    }

    @Override
    protected void asyncUpdateActionMenu() {
    }

    @Override
    protected String generatePageCode() {
        // E.g. an empty customAI_BU with bizType 5 gives "implus_service_common_5".
        return "implus_service_" + (TextUtils.isEmpty(customAI_BU) ? "common" : customAI_BU) + "_" + bizType;
    }
}
