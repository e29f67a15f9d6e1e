/*
 * Drives the full-screen UI for a single VoIP call: status text, elapsed time, speaker, mute,
 * keypad and hang-up controls, and an optional rating dialog after the call. onCreate checks the
 * microphone permission and subscribes actionAdapter to the shared VoIPCallEngine. If the engine
 * is still idle one second later, it logs in with the Account from the intent and places the call.
 * Engine callbacks flow into changeStatusCallBack, which updates the text, drives VoIPTimer and,
 * on FINISHED, shows the rating dialog or finishes. While clickHangupBtn is false, leaving the
 * screen swaps it for the floating VoIPDialView window, and tapping that window restarts this
 * activity for the same call.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpvoip.R;
import com.ctrip.ct.corpvoip.android.call.manager.CallInfoManager;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripBaseDialogFragmentV2;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogExchangeModel;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogHandleEvent;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogManager;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogType;
import com.ctrip.ct.corpvoip.android.call.util.CommonInfo;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPActionAdapter;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPRing;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPTimer;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.VoiceUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Serves as its own click listener; onClick dispatches on view id for the hang-up, minimize,
 * speaker, mute and keypad buttons.
 */
public class VoIPDialingActivity extends CtripBaseActivity implements View.OnClickListener
{
    private static final String TAG = "VoIPDialingActivity";
    public static final String CALL_SEQUENCE_ID = "call_sequence_id";

    /**
     * Intent extra keys read once in onCreate; name and avatar are handed to updateUserInfo, which
     * ignores empty values.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_AVATAR = "extra_avatar";
    public static final String EXTRA_TIPS = "extra_tips";

    /**
     * Written by the call-info start overload and read into showAssetDialog, one of the three
     * conditions for showing the rating dialog after a call ends.
     */
    public static final String EXTRA_SHOW_ASSET_DIALOG = "extra_asset";
    /**
     * The number, account and display-number keys are written by the account start overload and
     * read by the delayed login runnable in onCreate; the call-info key is written by the other
     * overload.
     */
    private static final String KEY_AGENT_CALL_NUMBER = "AGENT_CALL_NUMBER";
    private static final String KEY_AGENT_ACCOUNT_INFO = "AGENT_ACCOUNT_INFO";
    private static final String KEY_AGENT_CALL_INFO = "AGENT_CALL_INFO";
    private static final String KEY_AGENT_DISPLAY_NUMBER = "KEY_AGENT_DISPLAY_NUMBER";
    private RelativeLayout chatMenu;
    /**
     * Obtained from the application context so onTrimMemory can attach the floating window that
     * outlives this activity.
     */
    private WindowManager windowManager;
    private AudioManager audioManager;
    private TextView callingText;
    private TextView tvHandFree;
    private ImageView speakerSwitch, mMuteLocalMediaBtn;

    private TextView nameView;
    private ImageView avatarView;

    private String name, avatar, tips;
    private String mPhoneNumber;
    private boolean bMusicPlay = false, showAssetDialog = false, comingCall = false;

    private ClickShowImageView hangupBtn;
    /**
     * Rating dialog; null until showAssessDialog runs, so callers test both null and isVisible
     * before removing it.
     */
    private CtripBaseDialogFragmentV2 mDialogFragment;
    /**
     * Keypad fragment, looked up by its class-name tag; when present it receives status and time
     * updates from changeStatusCallBack and updateTimeText.
     */
    private VoIPDialFragment mDialFragment;
    /**
     * Built in the login-success callback; makeCall reads it to place the call, and the
     * floating-window click reads it to carry the called number back into a new activity.
     */
    private PhoneCallInfo mPhoneCallInfo;
    /**
     * Set to true by every screen on/off/unlock broadcast and never reset here, so after any such
     * event the rating dialog is skipped for this activity.
     */
    private boolean hasScreenChange = false;
    /**
     * Assigned from the intent in the delayed runnable; when empty, the number label falls back to
     * the called number.
     */
    private String displayNumber;
    private TextView declineTv;
    private TextView phoneNumberTv;


    /**
     * Any of the three screen actions marks the screen as changed and closes a visible rating
     * dialog, which also finishes the activity.
     */
    private BroadcastReceiver screenChangeBrocast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            { // 开屏
                hasScreenChange = true;
                dimissAssessDialog();
                Log.d(TAG, "ACTION_SCREEN_ON");
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            { // 锁屏
                hasScreenChange = true;
                dimissAssessDialog();
                Log.d(TAG, "ACTION_SCREEN_OFF");
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action))
            { // 解锁
                hasScreenChange = true;
                dimissAssessDialog();
                Log.d(TAG, "ACTION_USER_PRESENT");
            }
        }
    };

    /**
     * Keeps the speaker button in step with the wired headset: disabled and greyed while plugged,
     * re-enabled when unplugged.
     */
    private BroadcastReceiver headSetBroadcast = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // ACTION_HEADSET_PLUG carries an int "state" extra, 0 for unplugged and 1 for plugged;
            // intents without it are ignored.
            if (intent.hasExtra("state"))
            {
                if (intent.getIntExtra("state", 0) == 0)
                {
                    //耳机拔出：若扬声器处于打开状态则关闭，并恢复免提按钮
                    if (!speakerSwitch.isEnabled())
                    {
                        // The button is disabled only while a headset was plugged, so the speaker
                        // switch-off and toast run on a real unplug, not on the sticky broadcast
                        // delivered at registration with the headset already out.
                        if (VoIPCallEngine.getInstance().isSpeakerOn())
                            VoIPCallEngine.getInstance().speakerChange();
                        CommonUtil.showToast(CorpContextHolder.getContext().getResources().getString(R.string.unplug_headphone_tips));
                    }
                    speakerSwitch.setEnabled(true);
                    speakerSwitch.setImageResource(R.drawable.chat_handsfree);
                    tvHandFree.setTextColor(Color.parseColor("#333333"));
                }
                else if (intent.getIntExtra("state", 0) == 1)
                {
                    speakerSwitch.setEnabled(false);
                    speakerSwitch.setImageResource(R.drawable.chat_handsfree_disable);
                    tvHandFree.setTextColor(Color.parseColor("#c2c2c2"));
                }
                // Runs for both states, redrawing the speaker icon from the engine's current
                // speaker flag after the branch above.
                updateVoiceIcon();
            }
        }
    };

    /**
     * Observer registered in onCreate and removed in onDestroy; state changes go to
     * changeStatusCallBack, each time tick to updateTimeText, and a failed engine init closes the
     * screen.
     */
    private VoIPActionAdapter actionAdapter = new VoIPActionAdapter()
    {
        @Override
        public void notifyCallState(PhoneCallInfo curCallInfo, VoIPCallStatus.CallStatus callStatus, VoIPCallStatus.CallEndReason reason)
        {
            changeStatusCallBack(callStatus);
        }

        @Override
        public void notifyCallTimeAction(int duration)
        {
            updateTimeText();
        }

        @Override
        public void notifyInitState(boolean isSuccess)
        {
            if (!isSuccess)
            {
                Log.d(TAG, "finish when notifyInitState:" + isSuccess);
                finish();
            }
        }
    };

    /**
     * Posted with a delay so the final status text stays readable: 1000 ms after FINISHED and 2000
     * ms after a headset-hook hang-up.
     */
    private Runnable finishRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d(TAG, "finish at finishRunnable");
            finish();
        }
    };


    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "quit new VoIPActivity " + System.currentTimeMillis() + this);
        // The try block is needed because onCreate can return early on a missing permission,
        // before the observer and receivers are added, and unregisterReceiver throws for a
        // receiver that was never registered.
        try
        {
            bMusicPlay = false;
            Log.d(TAG, "finish at CtripVoIPActivity onDestroy");
            VoIPCallEngine.getInstance().removeObserver(actionAdapter);
            unregisterReceiver(screenChangeBrocast);
            unregisterReceiver(headSetBroadcast);
        }
        catch (Exception e)
        {
            Log.e(TAG, "error when onDestroy", e);
        }

        super.onDestroy();
    }

    /**
     * Order matters here: views are bound before the engine observer is added, because the
     * observer's first replay of the current status writes to callingText, and receivers are
     * registered last because their callbacks touch speakerSwitch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The full call screen replaces the floating window, so any window left from a previous
        // exit is removed first.
        VoIPDialView.removeDialViewIfNeed();
        setContentView(R.layout.activity_dailing);
        // On API 23+ RECORD_AUDIO is a runtime permission; without it the screen toasts and closes
        // before anything is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            CommonUtil.showToast(CorpContextHolder.getContext().getResources().getString(R.string.record_video_permission_died));
            finish();
            return;
        }
        // Starts false so that leaving the screen hands the call to the floating window until a
        // hang-up or end path sets it.
        clickHangupBtn = false;
        Log.d(TAG, "enter new VoIPActivity start:" + System.currentTimeMillis() + this);
        // Lets the call screen wake the display and appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        chatMenu = (RelativeLayout) findViewById(R.id.chat_menu);

        addMenu();

        windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        audioManager = (AudioManager) getSystemService(CtripBaseActivity.AUDIO_SERVICE);

        callingText = (TextView) findViewById(R.id.voip_prompt);

        speakerSwitch = (ImageView) findViewById(R.id.handsfree_btn);
        mMuteLocalMediaBtn = (ImageView) findViewById(R.id.turnoff_btn);
        tvHandFree = (TextView) findViewById(R.id.tv_handsfree_txt);

        nameView = (TextView) findViewById(R.id.voip_client_name);
        avatarView = (ImageView) findViewById(R.id.voip_client_head);

        name = getIntent().getStringExtra(EXTRA_NAME);
        avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        tips = getIntent().getStringExtra(EXTRA_TIPS);
        showAssetDialog = getIntent().getBooleanExtra(EXTRA_SHOW_ASSET_DIALOG, false);

        speakerSwitch.setOnClickListener(this);
        mMuteLocalMediaBtn.setOnClickListener(this);
        findViewById(R.id.chat_narrow).setOnClickListener(this);
        findViewById(R.id.dial_btn).setOnClickListener(this);
        hangupBtn = (ClickShowImageView) findViewById(R.id.hungup_btn);
        hangupBtn.setOnClickListener(this);


        declineTv = (TextView) findViewById(R.id.tv_decline);
        phoneNumberTv = (TextView) findViewById(R.id.tv_phone_number);
        phoneNumberTv.setVisibility(View.VISIBLE);
        if (!VoIPCallEngine.getInstance().getCallStatus().equals(VoIPCallStatus.CallStatus.LOGIN) ||
                !VoIPCallEngine.getInstance().getCallStatus().equals(VoIPCallStatus.CallStatus.NONE))
        {
            phoneNumberTv.setText(TextUtils.isEmpty(displayNumber) ? "" : displayNumber);
        }
        // Hang-up button and decline label stay hidden while the engine is idle or only logged in,
        // i.e. before a call exists; the login-success callback makes them visible.
        if (VoIPCallEngine.getInstance().getCallStatus().equals(VoIPCallStatus.CallStatus.LOGIN) ||
                VoIPCallEngine.getInstance().getCallStatus().equals(VoIPCallStatus.CallStatus.NONE))
        {
            hangupBtn.setVisibility(View.INVISIBLE);
            declineTv.setVisibility(View.INVISIBLE);
        }
        else
        {
            hangupBtn.setVisibility(View.VISIBLE);
            declineTv.setVisibility(View.VISIBLE);
        }


        // Icons are drawn from the engine's mute and speaker flags, then the current status is
        // replayed through changeStatusCallBack so a screen reopened mid-call shows the live
        // state.
        updateMuteMediaIcon();
        updateVoiceIcon();
        updateUserInfo(avatar, name);
        VoIPCallEngine.getInstance().addObserver(actionAdapter);
        changeStatusCallBack(VoIPCallEngine.getInstance().getCallStatus());
        Log.d(TAG, "enter new VoIPActivity end:" + System.currentTimeMillis() + this);
        //初始化扬声器视图
        if (isTelSupported())
        {
            speakerSwitch.setEnabled(false);
            speakerSwitch.setImageResource(R.drawable.chat_handsfree_hold);
        }
        //插入耳机时禁用免提按钮
        speakerSwitch.setEnabled(!audioManager.isWiredHeadsetOn());
        speakerSwitch.setImageResource(audioManager.isWiredHeadsetOn() ? R.drawable.chat_handsfree_disable :R.drawable.chat_handsfree);
        tvHandFree.setTextColor(audioManager.isWiredHeadsetOn() ? Color.parseColor("#c2c2c2") : Color.parseColor("#999999"));
        //初始化后先关闭扬声器，然后提供界面操作在开启
        VoIPRing.instance().closeSpeaker();
        //如果sdk中扬声器处于打开状态，则将UI视图根据sdk状态初始化保持一致
        if (VoIPCallEngine.getInstance().isSpeakerOn())
        {
            // Keeps the button and VoIPRing consistent with an engine whose speaker was already
            // on, for example when returning from the floating window.
            speakerSwitch.setImageResource(R.drawable.chat_handsfree_hold);
            VoIPRing.instance().openSpeaker();
        }

        //注册屏幕与耳机广播
        startScreenBroadcastReceiver();
        // Registered after the views exist because both receivers update them.
        startHeadSetBroadcastReceiver();


        // 主动外呼逻辑
        ThreadUtils.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 1000 ms after onCreate and starts a new outgoing call only if the engine is
                // idle (NONE); when reopened during a call, or when no account was passed, nothing
                // happens here.
                if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.NONE)
                {
                    String callNumber = getIntent().getStringExtra(KEY_AGENT_CALL_NUMBER);
                    Account account = getIntent().getParcelableExtra(KEY_AGENT_ACCOUNT_INFO);
                    // Read here, after onCreate has already filled the number label, so only the
                    // login-success callback below shows it.
                    displayNumber = getIntent().getStringExtra(KEY_AGENT_DISPLAY_NUMBER);
                    if (account != null)
                    {
                        // Logs in with the account's credentials, domain and proxy; both callbacks
                        // post their UI changes through ThreadUtils.runOnUiThread.
                        VoIPCallEngine.getInstance().doLogin(account.getAccount(), account.getPassword(), account.getDomain(), account.getProxy(), new SDKManager.ILoginResult()
                        {
                            @Override
                            public void onLoginFail()
                            {
                                Log.e(TAG, "onLoginFail");
                                CommonUtil.showToast(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_voip_login_failed));
                                // Marks the call as handled so the onStop that follows finish does
                                // not put up a floating window, and clears the engine's state.
                                clickHangupBtn = true;
                                VoIPCallEngine.getInstance().clear();
                                ThreadUtils.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (VoIPDialView.getFloatView().isShowing())
                                        {
                                            VoIPDialView.removeDialViewIfNeed();
                                        }
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onLoginSuccess()
                            {
                                Log.e(TAG, "onLoginSuccess");
                                // The call info takes the called number from the intent, the
                                // calling number from the account name and the UUI from the
                                // account description, then makeCall places the call.
                                PhoneCallInfo info = new PhoneCallInfo();
                                info.setCallState(ClientCallState.INITIALIZATION);
                                info.setCalledNumber(callNumber);
                                info.setCallingNumber(CommonInfo.getAccountName());
                                info.setUui(account.getDescription());
                                mPhoneCallInfo = info;
                                makeCall();

                                ThreadUtils.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {

                                        // Shows the display number if one was passed, otherwise
                                        // the raw called number, and reveals the hang-up controls
                                        // now that a call exists.
                                        phoneNumberTv.setText(TextUtils.isEmpty(displayNumber) ? mPhoneCallInfo.getCalledNumber() : displayNumber);
                                        hangupBtn.setVisibility(View.VISIBLE);
                                        declineTv.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                    }

                }
            }
        }, 1000);

    }

    /**
     * Stores the called number, then places the call only when CallInfoManager classifies the info
     * as UAC, marking it ORIGINATED first; any other info is left unplaced.
     */
    private void makeCall()
    {

        mPhoneNumber = mPhoneCallInfo.getCalledNumber();
        if (CallInfoManager.getInstance().isUAC(mPhoneCallInfo))
        {
            mPhoneCallInfo.setCallState(ClientCallState.ORIGINATED);
            VoIPCallEngine.getInstance().makeCall(mPhoneCallInfo.getCalledNumber(), mPhoneCallInfo.getUui());
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Pairs with onStop: a floating window shown while the activity was hidden is removed once
        // it is visible again.
        VoIPDialView.removeDialViewIfNeed();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.hungup_btn) {
            // Setting the flag first stops onStop from showing the floating window; the button is
            // made unclickable to block repeat hang-ups, and the screen closes later through the
            // FINISHED status.
            clickHangupBtn = true;
            hangupBtn.setClickable(false);
            VoIPCallEngine.getInstance().hangup();

        } else if (id == R.id.chat_narrow) {
            // showDialView adds the floating window itself, so the flag keeps onStop from trying
            // to add it again.
            clickHangupBtn = true;
            showDialView();
            Log.d(TAG, "finish when chat_narrow");
            finishCurrentActivity();

        } else if (id == R.id.handsfree_btn) {
            // Speaker and mute are toggled in the engine, and the icons are then redrawn from the
            // engine's state rather than toggled locally.
            VoIPCallEngine.getInstance().speakerChange();
            updateVoiceIcon();

        } else if (id == R.id.turnoff_btn) {
            VoIPCallEngine.getInstance().muteChange();
            updateMuteMediaIcon();

        } else if (id == R.id.dial_btn) {
            gotoDialView();

        }
    }

    /**
     * Icon reflects VoIPCallEngine.isCallMute: the held drawable while muted, the normal one
     * otherwise.
     */
    private void updateMuteMediaIcon()
    {
        if (VoIPCallEngine.getInstance().isCallMute())
        {
            mMuteLocalMediaBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_turnoff_hold));
        }
        else
        {
            mMuteLocalMediaBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_turnoff));
        }
    }

    /**
     * Icon reflects VoIPCallEngine.isSpeakerOn, so it stays correct even when the speaker was
     * changed outside this screen.
     */
    private void updateVoiceIcon()
    {
        if (VoIPCallEngine.getInstance().isSpeakerOn())
        {
            speakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chat_handsfree_hold));
        }
        else
        {
            speakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chat_handsfree));
        }
    }

    /**
     * True once the call is ended or handed to the floating window; onStop and onTrimMemory show
     * the floating window only while it is false.
     */
    private boolean clickHangupBtn;

    /**
     * Looks up the keypad fragment by its class-name tag, creating one if none exists;
     * commitAllowingStateLoss lets the transaction commit even after the activity's state has been
     * saved.
     */
    private void gotoDialView()
    {
        mDialFragment = (VoIPDialFragment) getSupportFragmentManager().findFragmentByTag(VoIPDialFragment.class.getName());
        if (mDialFragment != null && mDialFragment.isVisible())
        {
            getSupportFragmentManager().beginTransaction().remove(mDialFragment).commitAllowingStateLoss();
        }
        if (mDialFragment == null) {
            mDialFragment = new VoIPDialFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_View, mDialFragment, VoIPDialFragment.class.getName()).commitAllowingStateLoss();

    }

    /**
     * Posted to the UI thread because window views must be added there. The click listener removes
     * the floating window and restarts this screen with an ANSWERED call info carrying the stored
     * called number, or an empty one when none was set. The window is added through the
     * application context's WindowManager so it survives this activity; add failures are only
     * logged.
     */
    private void showDialView()
    {
        ThreadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                VoIPDialView floatView = VoIPDialView.getFloatView();
                floatView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d(TAG, "CtripDialView clicked");
                        WindowManager wmManager = (WindowManager) CorpContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
                        wmManager.removeView(v);
                        Log.d(TAG, "show with new attach");

                        PhoneCallInfo callInfo = new PhoneCallInfo();
                        callInfo.setCallState(ClientCallState.ANSWERED);
                        if (mPhoneCallInfo != null)
                        {
                            callInfo.setCalledNumber(mPhoneCallInfo.getCalledNumber());
                        }
                        else
                        {
                            callInfo.setCalledNumber("");
                        }
                        callInfo.setCallingNumber(CommonInfo.getAccountName());

                        start(CorpContextHolder.getContext(), callInfo, showAssetDialog);

                    }
                });
                if (floatView == null || !floatView.isShowing())
                {
                    try
                    {
                        WindowManager wmManager = (WindowManager) CorpContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
                        wmManager.addView(VoIPDialView.getFloatView(), VoIPDialView.getFloatView().getWindowManagerParams());
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "error when add dial view:" + e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Clears the menu container before adding the inflated layout, so repeated calls leave one
     * menu rather than stacking copies.
     */
    private void addMenu() {
        // 加载菜单视图
        View view = LayoutInflater.from(this).inflate(R.layout.view_menu_service, null);
        chatMenu.removeAllViews();
        chatMenu.addView(view);
    }

    /**
     * Reopens the screen for a call already in progress. FLAG_ACTIVITY_NEW_TASK is required
     * because the floating-window click passes an application context, not an Activity. No account
     * is put in the intent, so the delayed login in onCreate does nothing.
     */
    public static void start(Context context, PhoneCallInfo callInfo, boolean showAssetDialog)
    {
        Intent intent = new Intent(context, VoIPDialingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SHOW_ASSET_DIALOG, showAssetDialog);
        intent.putExtra(KEY_AGENT_CALL_INFO, callInfo);
        context.startActivity(intent);
    }

    /**
     * Starts a new outgoing call: onCreate's delayed runnable reads these extras, logs in with the
     * account and dials callNumber, showing displayName in the number label when it is non-empty.
     */
    public static void start(Context context, String callNumber, Account account, String displayName) {
        Intent intent = new Intent(context, VoIPDialingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_AGENT_CALL_NUMBER, callNumber);
        intent.putExtra(KEY_AGENT_ACCOUNT_INFO, account);
        intent.putExtra(KEY_AGENT_DISPLAY_NUMBER, displayName);
        context.startActivity(intent);
    }

    /**
     * Duration is read before the switch so FINISHED sees the timer's value before any reset. The
     * keypad fragment is updated first, then the status text, timer and floating window change per
     * status; statuses without a case change nothing here.
     */
    public void changeStatusCallBack(VoIPCallStatus.CallStatus callStatus)
    {
        final int duration = VoIPTimer.instance().getDuration();

        Log.d(TAG, "VoIPActivity change call status:" + callStatus);
        if (mDialFragment != null)
        {
            mDialFragment.updateCallingStatus(callStatus);
        }
        switch (callStatus)
        {
            case LOGIN:
                callingText.setText(getResources().getString(R.string.login));
                break;
            case CALLING:
                callingText.setText(getResources().getString(R.string.calling));
                if (VoIPDialView.getFloatView().isShowing())
                {
                    VoIPDialView.removeDialViewIfNeed();
                }
                // Restarts VoIPTimer with a 1000 ms interval; the callback is empty because time
                // ticks reach this screen through the observer's notifyCallTimeAction.
                VoIPTimer.instance().startCount(new VoIPTimer.OnTimeCallback()
                {
                    @Override
                    public void onTime(int duration)
                    {
                    }
                }, 1000);
                break;
            case CONNECTING:
                callingText.setText(getResources().getString(R.string.waiting_response));
                if (VoIPDialView.getFloatView().isShowing())
                {
                    VoIPDialView.removeDialViewIfNeed();
                }
                VoIPTimer.instance().endCount();
                break;
            case TALKING:
                if (VoIPDialView.getFloatView().isShowing())
                {
                    VoIPDialView.removeDialViewIfNeed();
                }
                updateTimeText();
                break;
            case FINISHED:
                VoIPCallStatus.CallEndReason reason = VoIPCallEngine.getCallEndReason();
                // Set before any finish path so the onStop that follows does not show the floating
                // window for an ended call.
                clickHangupBtn = true;
                if (reason == VoIPCallStatus.CallEndReason.CALL_TIMEOUT)
                {
                    CommonUtil.showToast(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_lose_connect_hint));
                    callingText.setText(getResources().getString(R.string.call_time_out));
                }
                else if (reason == VoIPCallStatus.CallEndReason.INTERRUPT)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_dropped));
                }
                else if (reason == VoIPCallStatus.CallEndReason.BUSY)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.dial_busy_tips));
                }
                else if (reason == VoIPCallStatus.CallEndReason.DECLINE)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_ended));
                }
                else if (reason == VoIPCallStatus.CallEndReason.THERE_HANGUP)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_ended));
                }
                else if (reason == VoIPCallStatus.CallEndReason.CANCEL_WHEN_NET_ERROR)
                {
                    CommonUtil.showToast(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_lose_connect_hint));
                }
                else if (reason == VoIPCallStatus.CallEndReason.CALL_FAILED)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_failed));
                    CommonUtil.showToast(CorpContextHolder.getContext().getResources().getString(R.string.call_failed));
                }
                else if (reason == VoIPCallStatus.CallEndReason.HANGUP_FAILED)
                {
                    CommonUtil.showToast(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_hangup_failed));
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_hangup_failed));
                }
                else if (reason == VoIPCallStatus.CallEndReason.NORMAL)
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_ended));
                }
                else
                {
                    callingText.setText(MyContextWrapper.wrap(CorpContextHolder.getContext(),Config.CURRENT_LANGUAGE).getResources().getString(R.string.call_ended));
                }
                // Every end reason except NORMAL also sends a hang-up to the engine.
                if (reason != VoIPCallStatus.CallEndReason.NORMAL)
                {
                    VoIPCallEngine.getInstance().hangup();
                }
                // Example: with showAssetDialog true and no screen change, a duration of 31 shows
                // the rating dialog, while 30 or less finishes the screen 1000 ms later.
                if (duration > 30 && showAssetDialog&&!hasScreenChange)
                {
                    showAssessDialog(duration);
                }
                else
                {
                    Log.d(TAG, "finish when call FINISHED");
                    ThreadUtils.getMainHandler().postDelayed(finishRunnable, 1000);
                }
                break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the screen with a live call, for instance via Home, hands it to the floating
        // window.
        if (!clickHangupBtn)
        {
            showDialView();
        }
    }

    /**
     * Screen on, screen off and unlock all feed screenChangeBrocast; unregistered in onDestroy.
     */
    private void startScreenBroadcastReceiver()
    {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenChangeBrocast, screenFilter);
    }

    /**
     * Headset plug events feed headSetBroadcast; unregistered in onDestroy.
     */
    private void startHeadSetBroadcastReceiver()
    {
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headSetBroadcast, headsetFilter);
    }

    private void updateTimeText()
    {
        // Only updates while TALKING, so late ticks after the call ends do not overwrite the end
        // message; the work is posted to the UI thread because it can come from a timer callback.
        if (VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.TALKING)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    final int duration = VoIPTimer.instance().getDuration();
                    callingText.setText(StringUtil.getTalkTime(duration));

                    if (mDialFragment != null)
                    {
                        mDialFragment.updateCallTime();
                    }
                }
            });
        }

    }

    public void updateUserInfo(String userAvatar, String userName)
    {
        Log.d(TAG, "name is：" + userName + "，avatar:" + userAvatar);

        if (!StringUtil.isEmpty(userName))
        {
            nameView.setText(userName);
        }

        if (!StringUtil.isEmpty(userAvatar) && userAvatar.startsWith("drawable://"))
        {
            try
            {
                int id = Integer.valueOf(userAvatar.substring("drawable://".length()));
                avatarView.setBackgroundResource(id);
            }
            catch (Exception e)
            {
            }
        }
    }

    public void interuptVoip(boolean canReConnect)
    {
        // Only replaces the status text; call state and timers are left to the engine callbacks.
        callingText.setText(getResources().getString(R.string.call_dropped));
    }

    /**
     * Builds the rating view centred at full width and wires one listener to its five buttons.
     */
    private View getDialogView(){
        View dialogView = View.inflate(this, R.layout.call_voip_assess_dialog_view, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.gravity = Gravity.CENTER;
        dialogView.setLayoutParams(params);
        View.OnClickListener listener = new View.OnClickListener(){
            final String[] assessTexts = getResources().getStringArray(R.array.assessTextList);
            @Override
            public void onClick(View v)
            {
                // Button-to-index map into assessTexts: no answer 0, smooth 1, delay 2, interrupt
                // 3; the array therefore needs at least four entries.
                int selectIndex = 0;
                int i = v.getId();
                if (i == R.id.topCloseBtn) {
                    // The close button only asks the user to pick a rating below and leaves the
                    // dialog open.
                    Toast.makeText(VoIPDialingActivity.this, "请点击下方评分", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    if (i == R.id.call_interrupt_btn)
                    {
                        selectIndex = 3;

                    }
                    else if (i == R.id.call_smooth_btn)
                    {
                        selectIndex = 1;

                    }
                    else if (i == R.id.call_delay_btn)
                    {
                        selectIndex = 2;

                    }
                    else if (i == R.id.no_answer_btn)
                    {
                        selectIndex = 0;
                    }
                    commitassessment(selectIndex, assessTexts[selectIndex]);
                }
            }
        };
        dialogView.findViewById(R.id.topCloseBtn).setOnClickListener(listener);
        dialogView.findViewById(R.id.call_interrupt_btn).setOnClickListener(listener);
        dialogView.findViewById(R.id.call_smooth_btn).setOnClickListener(listener);
        dialogView.findViewById(R.id.call_delay_btn).setOnClickListener(listener);
        dialogView.findViewById(R.id.no_answer_btn).setOnClickListener(listener);

        return dialogView;
    }

    private void commitassessment(int selectAssessIndex, String selectAssetText){
    }

    /**
     * Acts only when the rating dialog is visible: removes it, then finishes the activity, because
     * the dialog's removal is what would otherwise have ended the screen.
     */
    private void dimissAssessDialog(){
        if (mDialogFragment != null && mDialogFragment.isVisible() )
        {
            try
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mDialogFragment);
                transaction.commitAllowingStateLoss();
            }
            catch (Exception e)
            {
                Log.e(VoIPDialingActivity.class.getSimpleName(), "error when dismissSelf", e);
            }
            finishCurrentActivity();
        }
    }



    /**
     * If the screen changed, finishes instead of showing. Any visible earlier dialog is removed,
     * and nothing is shown once the activity is finishing. The custom-view fragment is added under
     * the tag "work", then shown through the dialog manager with all three builder flags set
     * false. Its dismissCallBack finishes the activity, so dismissing the dialog ends the screen.
     */
    public void showAssessDialog(int duration){
        if (hasScreenChange)
        {
            Log.d(TAG, "screen has changed, so do not dialog");
            finishCurrentActivity();
            return;
        }
        if (mDialogFragment != null && mDialogFragment.isVisible())
        {
            if (getSupportFragmentManager() != null)
            {
                getSupportFragmentManager().beginTransaction().remove(mDialogFragment).commitAllowingStateLoss();
            }
        }
        if (isFinishing())
        {
            Log.d(TAG, "activity is finishing");
            return;
        }

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "voip_common_dialog");
        ctripDialogExchangeModelBuilder.setBussinessCancleable(false).setBackable(false).setSpaceable(false);
        VoipFragment fragment = new VoipFragment();
        fragment.setCustomView(getDialogView());
        getSupportFragmentManager().beginTransaction().add(fragment,"work").commitAllowingStateLoss();
        mDialogFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), fragment, this);
        mDialogFragment.dismissCallBack = new CtripDialogHandleEvent()
        {
            @Override
            public void callBack()
            {
                Log.d(TAG, "finish when call showAssessDialog");
                finish();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = true;
        // Back closes a visible keypad; otherwise it finishes the screen and shows the floating
        // window so the call continues.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (mDialFragment != null && mDialFragment.isVisible()){
                if (getSupportFragmentManager() != null)
                {
                    getSupportFragmentManager().beginTransaction().remove(mDialFragment).commitAllowingStateLoss();
                }
            }else {
                finish();
                showDialView();
                Log.d(TAG, "finsh when KEYCODE_BACK");
            }

        }
        else if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode)
        {
            // Uses the displayed text to detect the CALLING state: a headset-button press then
            // hangs up, shows the end text and finishes after 2000 ms; in any other state it only
            // closes the speaker.
            if (callingText.getText().toString().equals(getResources().getString(R.string.calling)))
            {
                callingText.setText(getResources().getString(R.string.call_ended));
                clickHangupBtn = true;
                VoIPCallEngine.getInstance().hangup();
                chatMenu.postDelayed(finishRunnable, 2000);
            }
            else
            {
                VoiceUtils.closeSpeaker();
            }
        }
        else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode)
        {
            // Volume keys adjust the voice-call stream with the system UI and a feedback sound;
            // these keys and the two above are consumed and never passed to super.
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
        {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Reports whether the device has telephony hardware, via the application's package manager.
     */
    private boolean isTelSupported()
    {
        return CorpContextHolder.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public void onTrimMemory(int level)
    {
        // 界面隐藏时改为显示悬浮窗并结束页面
        if (level == TRIM_MEMORY_UI_HIDDEN)
        {
            // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible; a live call is
            // handed to the floating window, and the activity finishes whether or not the window
            // was added.
            if (!clickHangupBtn)
            {
                try
                {
                    windowManager.addView(VoIPDialView.getFloatView(), VoIPDialView.getFloatView().getWindowManagerParams());
                }
                catch (Exception e)
                {
                    Log.d(TAG, "error when add dial view:" + e.getMessage());
                }
            }
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with the configured language, so this activity's own getResources
        // lookups return strings in that locale.
        super.attachBaseContext(MyContextWrapper.wrap(newBase,Config.CURRENT_LANGUAGE));
    }

}
