/*
 * Group chat variant that shows the file-send entrance only in the main app; newInstance stores
 * the options through the inherited setArguments overload.
 */
package ctrip.android.imkit.fragment;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imlib.sdk.config.IMSDKConfig;

public class BizGroupChatFragment extends GroupChatFragment {

    public static BizGroupChatFragment newInstance(ChatActivity.Options options) {
        BizGroupChatFragment fragment =  new BizGroupChatFragment();
        fragment.setArguments(options);
        return fragment;
    }

    @Override protected boolean needFileSendEntrance() {
        return IMSDKConfig.isMainApp();
    }

}
