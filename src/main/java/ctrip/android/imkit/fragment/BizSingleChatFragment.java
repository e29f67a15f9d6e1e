/*
 * Single chat variant that shows the file-send and order entrances only in the main app, and the
 * VoIP entrance only when an experiment flag also selects it.
 */
package ctrip.android.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public class BizSingleChatFragment extends SingleChatFragment {

    public static BizSingleChatFragment newInstance(ChatActivity.Options options) {
        BizSingleChatFragment fragment =  new BizSingleChatFragment();
        fragment.setArguments(options);
        return fragment;
    }

    @Override protected boolean needFileSendEntrance() {
        return IMSDKConfig.isMainApp();
    }

    @Override protected boolean needVoIPEntrance() {
        // Besides the main app, the "IMVoIPTExp" value in "IMExpTestResult" preferences must be
        // "B". A missing key defaults to "A", which hides VoIP.
        return IMSDKConfig.isMainApp() && "B".equals(BaseContextUtil.getApplicationContext().getSharedPreferences("IMExpTestResult",Context.MODE_PRIVATE).getString("IMVoIPTExp","A"));
    }

    @Override protected boolean needOrderEntrance() {
        return IMSDKConfig.isMainApp();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
