/*
 * Drives the login screen: on activity creation it binds the views and asks the CheckLogin risk
 * check whether the user must pass a slider or image check, and on its first resume it plays an
 * entrance animation. A login click checks the two fields and the needVerify flag, then posts
 * account, password and any verify token as JSON. On success it stores the returned token, sets it
 * as a cookie, binds it for push and posts a LoginSuccessEvent. Slider results go through
 * sendVerifySlider, whose risk answer may open an image check dialog. Failures stop the spinner,
 * reset the verify widgets and show an alert, and the other buttons post navigation events on the
 * EventBus.
 */
package com.ctrip.ct.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.model.event.JumpToPolicyPageEvent;
import com.ctrip.ct.model.event.JumpToPwdModifyPageEvent;
import com.ctrip.ct.model.event.JumpToRegisterPageEvent;
import com.ctrip.ct.model.event.LoginSuccessEvent;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.CookieUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.ViewSlideListener;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.widget.CTSlideView;
import ctrip.android.view.slideviewlib.widget.LoginImageVerifyDialog;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that holds all login state in its fields, so the risk-check callbacks, click handler
 * and HTTP callbacks talk to each other only through needVerify, verifyToken, slideView and
 * dialogFragment.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener
{
    private Button loginBtn;
    private Button registerBtn;
    private TextView protocolBtn;
    private TextView forgetPwdBtn;
    private ImageView logoIv;
    private ImageView progressIv;
    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageView setPwdVisibilityIv;
    private LinearLayout policyll;
    private LinearLayout registerll;
    private LinearLayout loginll;
    private RelativeLayout rootRl;
    private TextView tipsTv;
    private FrameLayout slideViewFrame;


    /**
     * True once the entrance animation has been started, so onResume plays it only the first time
     * for this fragment instance.
     */
    private boolean isAnimated;

    /**
     * Durations and delays in milliseconds, shared by the entrance animations.
     */
    private static final int DURATION_MIDDLE = 500;
    private static final int DURATION_LONG = 600;
    private static final int DURATION_SHORT = 200;
    private static final int OFFSET_LONG = 500;
    private static final int OFFSET_SHORT = 200;

    private static final String TAG = LoginFragment.class.getSimpleName();
    private ViewStub viewStub;
    private CTSlideView slideView;
    private CheckLogin checkLogin;
    /**
     * Set by the risk-check result. While true, a login click shows a hint instead of sending the
     * request. It starts false, so login is allowed until a result with risk level 1 arrives.
     */
    private boolean needVerify;
    /**
     * Token from a passed risk check. When it is not empty, sendLoginRequest attaches it under
     * "Verification".
     */
    private String verifyToken;
    /**
     * Tracks whether the password is shown as plain text. Each tap on the visibility icon flips
     * it.
     */
    private boolean isShowPwd;
    /**
     * Spinner animator, created in showLoginProgressAnimation. It is null until the first login
     * attempt, which is why onDestroy checks it.
     */
    private ValueAnimator valueAnimator;

    public static final String PROCESS_TYPE_SLIDER = "slider";
    public static final String PROCESS_TYPE_SELECT = "select";
    /**
     * Slide time and track from the last finished slide, built just before sendVerifySlider reads
     * it.
     */
    private VerifyMsgModel verifyMsgModel;
    /**
     * The image check dialog currently open, if any. It is cleared by resetVerifyInfo so the
     * Select path in sendVerifySlider may open a fresh one.
     */
    private LoginImageVerifyDialog dialogFragment;

    public static LoginFragment newInstance()
    {
        return new LoginFragment();
    }

    @Override
    public String getFragmentName()
    {
        return LoginFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_login
                , container
                , false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
        checkLogin = CheckLogin.getInstance(getActivity());
        checkLogin.goToCheckLogin(new CheckLogin.CheckLoginListener()
        {
            @Override
            public void onSuccess(String info)
            {
                CorpLog.d(TAG,info);
                // An empty info string changes nothing, so needVerify keeps its earlier value.
                // sendVerifySlider relies on this when it passes "" for code 500.
                if (!TextUtils.isEmpty(info))
                {
                    CorpLog.d("goToCheckLogin",info);
                    VerifySliderResultModel model = JsonUtils.parse(info,VerifySliderResultModel.class);
                    VerifySliderResultRiskInfoModel riskInfoModel = model.risk_info;
                    // Risk level "0" means no check is needed: the token is kept for the login
                    // body. Level "1" needs a check, and its form depends on process_type. Any
                    // other level clears needVerify with no token. For example, level "1" with
                    // process_type "SLIDER" matches ignoring case and shows the slider.
                    if(riskInfoModel.risk_level.equals("0"))
                    {
                        verifyToken = model.token;
                        needVerify = false;
                    }
                    else if(riskInfoModel.risk_level.equals("1"))
                    {
                        needVerify = true;
                        if (PROCESS_TYPE_SLIDER.equalsIgnoreCase(riskInfoModel.process_type))
                        {
                            showSilderVerify();
                        }
                        else
                        {
                            // Any non-slider process type opens the image check dialog with the
                            // full parsed result, passed under the key "verify_slider_result".
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("verify_slider_result",model);
                            dialogFragment = LoginImageVerifyDialog.getNewInstance(bundle);
                            dialogFragment.show(getActivity().getFragmentManager(), "SlideImageDialog");
                        }
                    }
                    else
                    {
                        needVerify = false;
                    }
                }
            }

            @Override
            public void onFail(String extendInfo)
            {

            }

            @Override
            public void onCancel()
            {

            }
        }, null);
    }



    /**
     * Looks up every view from the fragment's layout and wires the click listeners. It must run
     * after onCreateView has inflated R.layout.fragment_login, because getView() is used for every
     * lookup.
     */
    private void init()
    {
        accountEditText = (EditText) getView().findViewById(R.id.et_account);
        passwordEditText = (EditText) getView().findViewById(R.id.et_password);
        loginBtn = (Button) getView().findViewById(R.id.btn_login);
        protocolBtn = (TextView) getView().findViewById(R.id.btn_protocol);
        registerBtn = (Button) getView().findViewById(R.id.btn_register);
        forgetPwdBtn = (TextView) getView().findViewById(R.id.btn_forget_password);
        logoIv = (ImageView) getView().findViewById(R.id.iv_logo);
        setPwdVisibilityIv = (ImageView) getView().findViewById(R.id.iv_pwdVisibility);
        viewStub = (ViewStub) getView().findViewById(R.id.viewStub);
        policyll = (LinearLayout) getView().findViewById(R.id.ll_policy);
        registerll = (LinearLayout) getView().findViewById(R.id.ll_register);
        rootRl = (RelativeLayout) getView().findViewById(R.id.root);
        loginll = (LinearLayout) getView().findViewById(R.id.login_layout);
        tipsTv = (TextView) getView().findViewById(R.id.tv_tips);
        slideViewFrame = (FrameLayout) getView().findViewById(R.id.frame_slide_view);
        progressIv = (ImageView) getView().findViewById(R.id.iv_progress);

        loginBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        protocolBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        setPwdVisibilityIv.setOnClickListener(this);
        // Any touch on the root hides the keyboard. Returning false leaves the event unconsumed,
        // so normal touch handling still runs.
        rootRl.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                hideKeyBoard();
                return false;
            }
        });

        // Entry points with an empty config value are hidden with INVISIBLE rather than GONE, so
        // they keep their space and the layout does not shift. For the policy entry the whole row
        // is hidden; for register only the button is.
        if(TextUtils.isEmpty(CorpConfig.ENTRANCE_POLICY))
        {
            policyll.setVisibility(View.INVISIBLE);
        }
        if(TextUtils.isEmpty(CorpConfig.ENTRANCE_REGISTER))
        {
            registerBtn.setVisibility(View.INVISIBLE);
        }
        if(TextUtils.isEmpty(CorpConfig.ENTRANCE_PASS_MODIFY))
        {
            forgetPwdBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(!isAnimated)
        {
            beginAnimation();
            isAnimated = true;
        }
    }

    /**
     * Starts four entrance animations together: the logo rises, the login block slides up with a
     * small overshoot, and the tips text and register row slide up. Durations and start offsets
     * stagger them.
     */
    private void beginAnimation()
    {
        // Posting defers the logo animation until logoIv has been through layout and is attached.
        logoIv.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Moves the logo up by 397dp over 600ms. Because translationY is a property
                // animation, the view really stays at the new position.
                ObjectAnimator objectAnimator = ObjectAnimator.
                        ofFloat(logoIv,"translationY",new float[]{-ConvertUtils.dipToPx(397)});
                objectAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
                objectAnimator.setDuration(DURATION_LONG);
                objectAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // The view with id text is removed from layout as soon as the logo starts
                        // to move.
                        getView().findViewById(R.id.text).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });

                ObjectAnimator alphaOutAnimator = ObjectAnimator.
                        ofFloat(logoIv, "alpha", 1f, 0f).setDuration(DURATION_SHORT);
                ObjectAnimator alphaInAnimator = ObjectAnimator.
                        ofFloat(logoIv, "alpha", 0f, 1f).setDuration(DURATION_SHORT);
                // The rise and the 200ms fade-out start together, and the 200ms fade-in starts
                // 200ms later. So the logo blinks out and back in during the first 400ms of its
                // 600ms rise.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimator).with(alphaOutAnimator);
                animatorSet.play(alphaInAnimator).after(200L);
                animatorSet.start();
            }
        });

        // The login block starts 482dp below its place and slides to 50 pixels above it, in raw
        // pixels rather than dp. It waits 200ms first and runs for 500ms.
        TranslateAnimation loginTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, ConvertUtils.dipToPx(482),
                Animation.ABSOLUTE, -50f);
        // Fill-after holds the end offset, so there is no jump back before the second step starts.
        loginTranslateAnimation.setFillAfter(true);
        loginTranslateAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        loginTranslateAnimation.setDuration(DURATION_MIDDLE);
        loginTranslateAnimation.setStartOffset(DURATION_SHORT);
        loginTranslateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Second step: it settles from -50 pixels back to its laid-out place over 600ms,
                // giving an overshoot-and-return.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, -50f,
                        Animation.ABSOLUTE, 0f);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(DURATION_LONG);
                loginll.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        loginll.startAnimation(loginTranslateAnimation);

        TranslateAnimation tipsTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, ConvertUtils.dipToPx(188),
                Animation.ABSOLUTE, 0f);
        tipsTranslateAnimation.setFillAfter(true);
        tipsTranslateAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        tipsTranslateAnimation.setDuration(DURATION_LONG);

        // The tips text fades in over 500ms while sliding up from 188dp below over 600ms. The set
        // as a whole waits 500ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(DURATION_MIDDLE);

        AnimationSet tipsAnimationSet = new AnimationSet(true);
        tipsAnimationSet.addAnimation(alphaAnimation);
        tipsAnimationSet.addAnimation(tipsTranslateAnimation);
        tipsAnimationSet.setFillAfter(true);
        tipsAnimationSet.setStartOffset(DURATION_MIDDLE);
        tipsTv.startAnimation(tipsAnimationSet);


        // The register row gets the same 188dp slide without the fade, also delayed 500ms, so it
        // moves together with the tips text.
        TranslateAnimation registerTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, ConvertUtils.dipToPx(188),
                Animation.ABSOLUTE, 0f);
        registerTranslateAnimation.setFillAfter(true);
        registerTranslateAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        registerTranslateAnimation.setDuration(DURATION_LONG);
        registerTranslateAnimation.setStartOffset(DURATION_MIDDLE);
        registerll.startAnimation(registerTranslateAnimation);

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId())
        {
            case R.id.btn_login:
                // Checks run in order: empty account, then empty password, then pending
                // verification. Each shows its own alert and stops there, so the request is sent
                // only when all three pass. The lengths are raw, so a field holding only spaces
                // passes here, though it is trimmed later.
                if(accountEditText.getText().length()<1)
                {
                    new IOSConfirm.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.login_missing_account_hint))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            }).createAlert().show();
                }
                else if(passwordEditText.getText().length()<1)
                {
                    new IOSConfirm.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.login_missing_password_hint))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            }).createAlert().show();
                }
                else if(needVerify )
                {
                    new IOSConfirm.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.login_missing_verify_hint))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            }).createAlert().show();
                }
                else
                {
                    hideKeyBoard();
                    sendLoginRequest();
                }

                break;

            case R.id.btn_forget_password:
                // Navigation is done elsewhere: these cases only post events on the default
                // EventBus.
                EventBus.getDefault().post(new JumpToPwdModifyPageEvent());
                break;

            case R.id.btn_register:
                EventBus.getDefault().post(new JumpToRegisterPageEvent());
                break;

            case R.id.btn_protocol:
                EventBus.getDefault().post(new JumpToPolicyPageEvent());
                break;
            case R.id.iv_pwdVisibility:
                // Switches between masked and plain text and swaps the icon to match.
                if(isShowPwd)
                {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdVisibilityIv.setImageResource(R.drawable.icon_login_pwd_hide);
                    isShowPwd = false;
                }
                else
                {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdVisibilityIv.setImageResource(R.drawable.icon_login_pwd_show);
                    isShowPwd = true;
                }
                // Puts the cursor back at the end of the password after the transformation change.
                Editable editable = passwordEditText.getText();
                Selection.setSelection(editable, editable.length());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard from either input's window. It does nothing if the system service is
     * unavailable.
     */
    private void hideKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) AppUtils.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            imm.hideSoftInputFromWindow(accountEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        }
    }

    /**
     * Making the ViewStub visible inflates its layout, so the slide view can be found only after
     * this line. When a slide ends, its time and track go into verifyMsgModel, which is then sent
     * for checking.
     */
    private void showSilderVerify()
    {
        viewStub.setVisibility(View.VISIBLE);
        slideView = (CTSlideView) getView().findViewById(R.id.slide_view);
        slideView.setViewSlideListener(new ViewSlideListener()
        {
            @Override
            public void viewSlideFinish(String sliderTime, ArrayList<Point> arrayList)
            {
                verifyMsgModel = new VerifyMsgModel();
                verifyMsgModel.slidingTime = sliderTime;
                // The track points are turned into a JSON string by CheckLogin before being
                // stored.
                verifyMsgModel.slidingTrack =  CheckLogin.getInstance(getActivity()).getCoordinatesJsonStr(arrayList);
                sendVerifySlider();
            }
        });

    }

    /**
     * Builds the login JSON body, shows the spinner and posts it. Every failure path (a false
     * Result, an unparsable body or an HTTP error) stops the spinner, resets the verify widgets
     * and shows an alert.
     */
    private void sendLoginRequest()
    {

        JSONObject loginVerifyJB =  new JSONObject();
        try
        {
            // Account and password are trimmed before sending, so surrounding spaces never reach
            // the server.
            loginVerifyJB.put("Account",accountEditText.getText().toString().trim());
            loginVerifyJB.put("Password",passwordEditText.getText().toString().trim());
            loginVerifyJB.put("Native", "ct_login_m");
            // The Verification object is added only when a risk check passed and left a token;
            // otherwise the body has just the three fields.
            if (!TextUtils.isEmpty(verifyToken))
            {
                JSONObject verification = new JSONObject();
                verification.put("code",verifyToken);
                verification.put("version","2.2");
                loginVerifyJB.put("Verification",verification);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        showLoginProgressAnimation();
        // The endpoint is the home location plus "AccountInfo/Login", and the body is sent as
        // UTF-8 JSON.
        PostRequest loginPostRequest =  OkGo.<String>post(CorpEngine.homeLocation().toString() + "AccountInfo/Login")
                .upString(loginVerifyJB.toString(), MediaType.parse("application/json; charset=utf-8"));
        loginPostRequest.execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                CorpLog.i(TAG,"login success");
                JSONObject loginJO = null;
                 try
                 {
                     loginJO = new JSONObject(response.body());
                     boolean result = loginJO.getBoolean("Result");
                     // A true Result stores the token in three places: native storage, a cookie
                     // for the home location, and the push binding. It then posts
                     // LoginSuccessEvent. This branch does not stop the spinner.
                     if(result)
                     {
                         JSONObject responseResult = loginJO.getJSONObject("Response");
                         String token = responseResult.getString("token");
                         NativeStorage.setValueToStorage("token",token);
                         CookieUtils.setHomeLocationCookie("token",token);
                         HttpApis.bindPushToken(token);
                         EventBus.getDefault().post(new LoginSuccessEvent());
                     }
                     else
                     {
                         hideLoginProgressAnimation();
                         resetVerifyInfo();
                         new IOSConfirm.Builder(getActivity())
                                 .setMessage(loginJO.optString("ErrorMessage",getResources().getString(R.string.login_failed_hint)))
                                 .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog,int which) {
                                         dialog.dismiss();
                                     }
                                 }).createAlert().show();
                     }
                 }
                 catch (JSONException e)
                 {
                     e.printStackTrace();
                     hideLoginProgressAnimation();
                     resetVerifyInfo();
                     new IOSConfirm.Builder(getActivity())
                             .setMessage(getResources().getString(R.string.login_failed_hint))
                             .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog,int which) {
                                     dialog.dismiss();
                                 }
                             }).createAlert().show();
                 }
            }

            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);
                CorpLog.i(TAG,"login failed");
                hideLoginProgressAnimation();
                resetVerifyInfo();
                new IOSConfirm.Builder(getActivity())
                        .setMessage(getResources().getString(R.string.login_failed_hint))
                        .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                            }
                        }).createAlert().show();
            }
        });
    }

    /**
     * Lets the user verify again after a failed login: the slider is reset if it was ever
     * inflated, and the dialog reference is dropped so a new image dialog may open.
     */
    private void resetVerifyInfo()
    {
        if (slideView != null)
        {
            slideView.reset();
        }
        dialogFragment = null;
    }


    /**
     * Encrypts the slide data, signs it, and sends it to the slider check. It then branches on the
     * reply code and risk level. It reads verifyMsgModel, so it must be called only after a slide
     * has filled it, as showSilderVerify does.
     */
    public void sendVerifySlider()
    {
        // This local shadows the field of the same name and fetches the shared CheckLogin instance
        // again.
        CheckLogin checkLogin =  CheckLogin.getInstance(getActivity());
        CheckLoginManager.CheckLoginRequestModel checkLoginRequestModel = checkLogin.getRequestModel();
        checkLoginRequestModel.verify_msg = checkLogin.encrypt(verifyMsgModel.toJSONObject().toString());
        // The MD5 sign covers the encrypted message, dimensions and extend_param, with empty
        // strings for the last two arguments.
        checkLoginRequestModel.sign = checkLogin.getMd5Sign(checkLoginRequestModel.verify_msg,checkLoginRequestModel.dimensions,checkLoginRequestModel.extend_param,"","");
        CheckLoginManager.getInstance().sendVerifySlider(checkLoginRequestModel, new CheckLoginManager.CheckLoginCallBack()
        {
            @Override
            public void reqFinish(CheckLoginManager.CheckLoginBaseResponse checkLoginRequestResult)
            {
                // Code 0 carries a result to parse. Code 500 and any other reply, including null,
                // take the branches below.
                if ((checkLoginRequestResult != null) && (checkLoginRequestResult.code == 0))
                {
                    CorpLog.d("verifySliderResult",checkLoginRequestResult.result);
                    final VerifySliderResultModel model = JsonUtils.parse(checkLoginRequestResult.result,VerifySliderResultModel.class);
                    VerifySliderResultRiskInfoModel riskInfoModel = model.risk_info;
                    // Risk level "0" passes the result to the listener held by CheckLogin. When
                    // that is the listener given in onActivityCreated, it stores the token and
                    // clears needVerify.
                    if("0".equals(riskInfoModel.risk_level))
                    {
                        CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess(checkLoginRequestResult.result);
                        slideView.resetAndShowError(true);
                    }
                    else if("1".equals(riskInfoModel.risk_level) && "Select".equalsIgnoreCase(riskInfoModel.process_type))
                    {
                        slideView.resetAndShowError(true);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // It opens only if no dialog is already open and the fragment is
                                // still attached. This guards against a second dialog, or a crash
                                // after the user has left the screen. The dialog cannot be
                                // cancelled, so the user must finish it.
                                if (dialogFragment == null && getActivity() != null)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("verify_slider_result",model);
                                    dialogFragment = LoginImageVerifyDialog.getNewInstance(bundle);
                                    dialogFragment.show(getActivity().getFragmentManager(), "SlideImageDialog");
                                    dialogFragment.setCancelable(false);
                                }
                            }
                        }, 300);

                    }
                    else
                    {
                        // Any other risk answer resets the slider with the failure state and
                        // reports onFail.
                        slideView.resetAndShowError(false);
                        CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
                    }
                }
                else if((checkLoginRequestResult!=null) && (checkLoginRequestResult.code==500))
                {
                    // Code 500 passes an empty string to onSuccess. The listener from
                    // onActivityCreated ignores empty info, so the verify state stays as it was.
                    CheckLogin.getInstance(getActivity()).getCheckLoginListener().onSuccess("");
                }
                else
                {
                    slideView.resetAndShowError(false);
                    CheckLogin.getInstance(getActivity()).getCheckLoginListener().onFail("");
                }
            }
        });
    }

    /**
     * Shows the spinner and disables the login button, which blocks double submits until
     * hideLoginProgressAnimation re-enables it.
     */
    private void showLoginProgressAnimation()
    {
        progressIv.setVisibility(View.VISIBLE);
        // The value goes from 0 to 7200 degrees over 20000ms, linearly and repeating forever,
        // which is 360 degrees per second.
        valueAnimator = ValueAnimator.ofFloat(0f, 7200f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Rotate in discrete steps rather than smoothly
                float value = (int)((Float) animation.getAnimatedValue() / 32.727272f ) * 32.727272f;
                progressIv.setRotation(value);
            }
        });
        valueAnimator.setDuration(20000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        loginBtn.setClickable(false);
    }

    /**
     * Stops the spinner and re-enables login. It needs valueAnimator to exist, so it must follow
     * showLoginProgressAnimation, as it does in every caller.
     */
    private void hideLoginProgressAnimation()
    {
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        progressIv.setVisibility(View.GONE);
        loginBtn.setClickable(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the handler registered under "NativeScene.login" from Leoma, so no handler stays
        // registered for this screen after it is destroyed.
        Leoma.getInstance().removeHandlerFromMap("NativeScene.login");
        // Stops the spinner if a login was ever started. Removing the update listener drops the
        // reference the animator holds back to progressIv.
        if (valueAnimator != null)
        {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }

    }
}
