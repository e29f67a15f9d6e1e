/*
 * Chat list variant where the message list, OP status and nickname recommendation are enabled only
 * in the main app. After the activity is created it may request recommended nicknames and, on
 * success, inflate the nickname guide on the UI thread; both outcomes are logged. Outside
 * production it shows a test view that reconnects the IM channel when tapped. The nickname guide
 * gets the first chance at handling the back key.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.service.IMKitServiceManager;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.widget.ChatNickSettingLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BizChatListFragment extends ChatListFragment {
    private ChatNickSettingLayout mNickGuide;

    @Override
    public boolean needMessageList() {
        return IMSDKConfig.isMainApp();
    }

    @Override
    protected boolean needNickRecommend() {
        return IMSDKConfig.isMainApp() && ChatNickSettingLayout.needShow();
    }

    @Override
    public boolean needOPStatus() {
        return IMSDKConfig.isMainApp();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // needNickRecommend also requires ChatNickSettingLayout.needShow(), so the request and its
        // logging are skipped when the guide should not appear.
        if (needNickRecommend()) {
            CtripActionLogUtil.logCode("get_random_nickname");
            IMKitServiceManager.getRecNickName(30, new IMResultCallBack<ArrayList<String>>() {
                @Override public void onResult(IMResultCallBack.ErrorCode errorCode, final ArrayList<String> result, Exception exception) {
                    Map<String, Object> extra = new HashMap<>();
                    // Any error code, a null list or an empty list counts as a failure and logs
                    // "fail" without touching the UI.
                    if (errorCode == IMResultCallBack.ErrorCode.SUCCESS && result != null && result.size() > 0) {
                        // The guide is inflated inside a Runnable on the UI thread because it
                        // touches views from within the callback. The "ok" log below is written
                        // right away, before the guide is shown.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ViewStub nickViewStub = (ViewStub) mRootView.findViewById(R.id.chat_list_nick_guide);
                                // If the layout has no such stub, the guide is not shown and
                                // mNickGuide stays null.
                                if (nickViewStub != null) {
                                    nickViewStub.inflate();
                                    mNickGuide = $(mRootView, R.id.nick_guide_shadow);
                                    if (mNickGuide != null) {
                                        mNickGuide.showNickGuideUI(result);
                                    }
                                }
                            }
                        });
                        extra.put("result", "ok");
                        CtripActionLogUtil.logCode("get_random_nickname_res", extra);
                    } else {
                        extra.put("result", "fail");
                        CtripActionLogUtil.logCode("get_random_nickname_res", extra);
                    }
                }
            });
        }
        // imPlusTest is an inherited field. In production builds it is left untouched.
        if(IMSDK.getSDKOptions().envType != EnvType.PRD) {
            //非生产环境下，点击后若IMSDK通道已断开则手动重连
            imPlusTest = $(mRootView, R.id.chat_list_im_test);
            if(imPlusTest != null) {
                imPlusTest.setVisibility(View.VISIBLE);
                imPlusTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping calls connect only when the service reports it is disconnected,
                        // so taps on a live connection do nothing.
                        if(!IMSDK.getService(IMConnectionService.class).isConnected()) {
                            IMSDK.getService(IMConnectionService.class).connect(null);
                        }
                    }
                });
            }
        }
    }

    @Override public boolean onBackPressed() {
        // mNickGuide is null when the guide was never inflated. When its back() returns true the
        // press is consumed and the list's own handling is skipped.
        if (mNickGuide != null && mNickGuide.back()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
