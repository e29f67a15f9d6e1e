/*
 * Receives a number to call and an account, checks microphone permission, logs the account into
 * the SDK, and on success builds a call record and hands it to the dialing screen. Callers go
 * through start, which packs both values as intent extras that onCreate reads back. The
 * permission-denied and login paths finish this activity once they are done. Touch dispatch is
 * wrapped with the user-action tracker's before and after hooks.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpvoip.R;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.util.CommonInfo;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;

import ctrip.android.basebusiness.utils.CommonUtil;

import java.util.Map;

/**
 * 登录一个账户并发起外呼电话
 */
public class VOIPPresetActivity extends Activity {

    private static final String KEY_AGENT_CALL_NUMBER = "AGENT_CALL_NUMBER";
    private static final String KEY_AGENT_ACCOUNT_INFO = "AGENT_ACCOUNT_INFO";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be launched from a non-activity context. The account
     * travels as a Parcelable extra and is read back with getParcelableExtra in onCreate.
     */
    public static void start(Context context, String calledNumber, Account accountInfo){
        Intent intent = new Intent(context, VOIPPresetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_AGENT_CALL_NUMBER, calledNumber);
        intent.putExtra(KEY_AGENT_ACCOUNT_INFO, accountInfo);
        context.startActivity(intent);
    }

    /**
     * The tracker's before hook runs first, and the data it returns is passed to after along with
     * the real dispatch result. Errors in either hook are printed and swallowed, so tracking
     * cannot change what this method returns.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MethodWrapper methodWrapper = null;
        Map<String, Object> data = null;

        try {
            methodWrapper = SingletonFactory.getInjectLogic(UBTUserActionTracker.class);
            data = methodWrapper.before(this, ev);
        } catch (Throwable e){
            e.printStackTrace();
        }

        boolean interfreeable = super.dispatchTouchEvent(ev);

        try {
            if(methodWrapper != null) {
                methodWrapper.after(data, interfreeable, this, ev);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return interfreeable;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String agentCallNumber = getIntent().getStringExtra(KEY_AGENT_CALL_NUMBER);
        final Account agentAccountInfo = getIntent().getParcelableExtra(KEY_AGENT_ACCOUNT_INFO);
        // The runtime check only applies on API 23 and above, since older versions grant
        // permissions at install time. Without microphone access, a toast is shown and the
        // activity closes before any login is attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            CommonUtil.showToast(CorpContextHolder.getContext().getResources().
                                    getString(R.string.record_video_permission_died));
            finish();
            return;
       }

        // 登录&外呼
        if (agentAccountInfo != null)
        SDKManager.getInstance().doLogin(agentAccountInfo.getAccount(),
                agentAccountInfo.getPassword(), agentAccountInfo.getDomain(),
                agentAccountInfo.getProxy(), new SDKManager.ILoginResult() {
            @Override
            public void onLoginSuccess() {
                // The call record starts in INITIALIZATION, with the logged-in account name from
                // CommonInfo as the caller and the account description carried as the UUI.
                PhoneCallInfo phoneCallInfo = new PhoneCallInfo();
                phoneCallInfo.setCallState(ClientCallState.INITIALIZATION);
                phoneCallInfo.setCalledNumber(agentCallNumber);
                phoneCallInfo.setCallingNumber(CommonInfo.getAccountName());
                phoneCallInfo.setUui(agentAccountInfo.getDescription());

                // Finishing right after the hand-off keeps this activity from staying in the back
                // stack behind the dialing screen.
                VoIPDialingActivity.start(VOIPPresetActivity.this, phoneCallInfo, false);
                finish();
            }

            @Override
            public void onLoginFail() {
                Context context = CorpContextHolder.getContext();
                // The failure text is resolved through a context wrapped with
                // Config.CURRENT_LANGUAGE, unlike the permission toast above, which reads from the
                // plain holder context.
                Context localContext = MyContextWrapper.wrap(context, Config.CURRENT_LANGUAGE);
                CommonUtil.showToast(localContext.getResources().getString(R.string.call_voip_login_failed));
                finish();
            }
        });
    }
}
