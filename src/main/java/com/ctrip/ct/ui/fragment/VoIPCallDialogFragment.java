/*
 * Bottom-anchored dialog offering an online-service entry and up to three phone rows, keyed by the
 * types CN, HK and OTHER. onActivityCreated parses the KEY_CALL_INFO JSON argument into
 * VoIPCallInfo and dismisses on missing, null or failing input. initView then makes visible only
 * the rows that have data and remembers the VoIPCallObject behind each one. A phone row click logs
 * the area on a background thread, then either requests microphone permission to open
 * VoIPDialFragment or dials the native number, and dismisses. The service row dispatches an
 * AppNavigator.init_frame handler through Leoma with the trimmed service path.
 */
package com.ctrip.ct.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.model.dto.NativeCall;
import com.ctrip.ct.model.dto.VoIPCallInfo;
import com.ctrip.ct.model.dto.VoIPCallObject;
import com.ctrip.ct.permission.IPermissionCallBack;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.permission.RationaleType;
import com.ctrip.ct.util.DeviceUtils;

import ctrip.android.basebusiness.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoIPCallDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument key for the call-info JSON string read in onActivityCreated.
     */
    public static final  String      KEY_CALL_INFO = "KEY_CALL_INFO";
    private static final String      TAG           = VoIPCallDialogFragment.class.getSimpleName();
    /**
     * Hosting activity, set in onActivityCreated; used to request the permission, to dial and to
     * show the VoIP dial dialog.
     */
    private              Context     mContext;
    private              VoIPCallInfo mVoIPCallInfo;
    private              RelativeLayout imRl;
    private              RelativeLayout cnRl;
    private              RelativeLayout hkRl;
    private              RelativeLayout otherRl;
    /**
     * Remembered per row by initView and later passed to clickToCall; each stays null when no
     * entry of that type arrived.
     */
    private              VoIPCallObject voIPCallCN;
    private              VoIPCallObject voIPCallHK;
    private              VoIPCallObject voIPCallOTHER;
    /**
     * Service path with at most one leading slash removed; shared by the service click and
     * logService.
     */
    private String onlineServiceInfo;

    public VoIPCallDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.VoIPCallDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voip_call, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            //去掉Dialog的背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full display width and bottom gravity make the dialog run along the bottom edge of
            // the screen.
            lp.width = DeviceUtils.getDisplayWidth();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

            // Touching outside the dialog cancels it.
            getDialog().setCanceledOnTouchOutside(true);
        }

        imRl = (RelativeLayout) view.findViewById(R.id.rl_im);
        cnRl = (RelativeLayout) view.findViewById(R.id.rl_cn);
        hkRl = (RelativeLayout) view.findViewById(R.id.rl_hk);
        otherRl = (RelativeLayout) view.findViewById(R.id.rl_other);

        imRl.setOnClickListener(this);
        cnRl.setOnClickListener(this);
        hkRl.setOnClickListener(this);
        otherRl.setOnClickListener(this);
        // This fragment is the one listener for all five views, and onClick routes them by view
        // id.
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Parsing happens here, after onCreateView, because initView writes into the rows bound
        // there.
        String callInfo = getArguments().getString(KEY_CALL_INFO);
        mContext = getActivity();

        if (!TextUtils.isEmpty(callInfo)) {
            try {
                mVoIPCallInfo = JsonUtils.fromJson(callInfo, VoIPCallInfo.class);
                // A JSON string that parses to null closes the dialog before any row is touched.
                if (null == mVoIPCallInfo) {
                    dismiss();
                    return;
                }
                initView();
            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    private void initView() {
        onlineServiceInfo = mVoIPCallInfo.getOnlineServiceInfo();
        // The service row is made visible only when a non-empty path is present.
        if(!TextUtils.isEmpty(onlineServiceInfo)){
            if(onlineServiceInfo.startsWith("/")){
                // Only one leading slash goes, e.g. /chat/home becomes chat/home while //x becomes
                // /x.
                onlineServiceInfo = onlineServiceInfo.substring(1,onlineServiceInfo.length());
            }
            imRl.setVisibility(View.VISIBLE);
        }
        VoIPCallObject callTypes[] = mVoIPCallInfo.getCallType();
        // A null or empty call array leaves every phone row as the layout set it.
        if (callTypes != null && callTypes.length > 0) {
            for (VoIPCallObject voIPCallObject : callTypes) {
                NativeCall nativeCall = voIPCallObject.getNativeCall();
                if (null != nativeCall) {
                    // Entries lacking a number or a type are skipped entirely.
                    if (!TextUtils.isEmpty(nativeCall.getNumber()) && !TextUtils.isEmpty(nativeCall.getType())) {
                        String type = nativeCall.getType();
                        String number = nativeCall.getNumber();
                        String remark = nativeCall.getRemark();
                        TextView tv_tel;
                        TextView tv_remark;
                        // The type must match exactly, case included. A later entry of the same
                        // type overwrites the number, remark and remembered object of an earlier
                        // one.
                        switch (type){
                            case "CN":
                                cnRl.setVisibility(View.VISIBLE);
                                tv_tel = (TextView) cnRl.findViewById(R.id.tv_cn_number);
                                tv_tel.setText(number);
                                // The remark line is shown only when the remark is non-empty.
                                if (!TextUtils.isEmpty(remark)) {
                                    tv_remark = (TextView) cnRl.findViewById(R.id.tv_cn_remark);
                                    tv_remark.setVisibility(View.VISIBLE);
                                    tv_remark.setText(remark);
                                }
                                voIPCallCN = voIPCallObject;
                                break;
                            case "HK":
                                hkRl.setVisibility(View.VISIBLE);
                                tv_tel = (TextView) hkRl.findViewById(R.id.tv_hk_number);
                                tv_tel.setText(number);
                                if (!TextUtils.isEmpty(remark)) {
                                    tv_remark = (TextView) hkRl.findViewById(R.id.tv_hk_remark);
                                    tv_remark.setVisibility(View.VISIBLE);
                                    tv_remark.setText(remark);
                                }
                                voIPCallHK = voIPCallObject;
                                break;
                            case "OTHER":
                                otherRl.setVisibility(View.VISIBLE);
                                tv_tel = (TextView) otherRl.findViewById(R.id.tv_other_number);
                                tv_tel.setText(number);
                                if (!TextUtils.isEmpty(remark)) {
                                    tv_remark = (TextView) otherRl.findViewById(R.id.tv_other_remark);
                                    tv_remark.setVisibility(View.VISIBLE);
                                    tv_remark.setText(remark);
                                }
                                voIPCallOTHER = voIPCallObject;
                                break;
                            // Unknown types only produce a warning, and their row state is
                            // untouched.
                            default:
                                Log.w(TAG, "no type match");
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_im:    //打开IM
                // Builds an InitFrame whose frame site is the trimmed service path and whose now
                // flag is true, and hands it to Leoma under AppNavigator.init_frame with a null
                // second argument.
                InitFrame mInitFrame = new InitFrame();
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.setSite(onlineServiceInfo);
                mInitFrame.setFrame(frameInfo);
                mInitFrame.setNow(true);
                Leoma.getInstance().LeomaInterActionDispatcher(
                        LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame",
                                mInitFrame), null);
                dismiss();
                // Logging runs after dismiss and reads onlineServiceInfo from the field on a
                // background thread.
                logService();
                break;
            case R.id.rl_cn://拨打国内
                // The area labels are Chinese strings sent as trace data, meaning domestic, Hong
                // Kong and overseas respectively.
                logArea("国内");
                clickToCall(voIPCallCN);
                break;

            case R.id.rl_hk://拨打香港
                logArea("香港");
                clickToCall(voIPCallHK);
                break;

            case R.id.rl_other://拨打其他
                logArea("境外");
                clickToCall(voIPCallOTHER);
                break;

            case R.id.btn_cancel:
                dismiss();
                break;

        }

    }

    /**
     * Uses VoIP when the object enables it and carries VoIP call data; otherwise it dials the
     * native number. The dialog is dismissed at once either way, while a permission result arrives
     * later.
     */
    private void clickToCall(VoIPCallObject callObject) {
        if (callObject.isEnableVoIP() && callObject.getVoipCall() != null) {
            showVoIPDialog(callObject);
        } else {
            dialCall(callObject.getNativeCall().getNumber());
        }
        dismiss();
    }

    private void showVoIPDialog(final VoIPCallObject callObject) {
        // Requests RECORD_AUDIO with a microphone rationale; the callback decides whether the dial
        // screen opens.
        PermissionUtil.requestPermissions(mContext, new IPermissionCallBack() {
            @Override
            public void onPermissionsGranted(boolean granted, List<String> noGrantedPermissions) {
                if (granted) {
                    // The chosen call object travels to the dial screen as a Parcelable under
                    // KEY_CALL_OBJECT.
                    VoIPDialFragment fragment = new VoIPDialFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("KEY_CALL_OBJECT", callObject);
                    fragment.setArguments(args);
                    // the page's activity: after asking, the permission screen is on top until it finishes
                    Activity activity = (Activity) mContext;
                    if (activity != null) {
                        fragment.show(activity.getFragmentManager(), "VoIPDialFragment");
                    } else {
                        CorpLog.w(TAG, "current activity is null");
                    }
                } else {
                    // On denial, shows a toast with the permission message, using the application
                    // context wrapped in Config.CURRENT_LANGUAGE so the text follows the app's
                    // language.
                    Context bContext = MyContextWrapper.wrap(CorpContextHolder.getContext(), Config.CURRENT_LANGUAGE);
                    String content = bContext.getResources().getString(R.string.call_record_video_permission_died);
                    CommonUtil.showToast(content);
                }
            }
        }, new RationaleType[]{RationaleType.MICROPHONE}, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handler stored under Business.voip_call from Leoma's map when the fragment
        // is destroyed.
        Leoma.getInstance().removeHandlerFromMap("Business.voip_call");
    }

    /**
     * Logs the number first, then dials through DeviceUtils; any exception from either call is
     * printed and otherwise ignored.
     */
    private void dialCall(String number) {
        try {
            logDial(number);
            DeviceUtils.dial(mContext, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logArea(final String area) {
        // Each log helper builds a one-entry map on a background thread and sends it as a trace
        // under its own key, so no logging work runs on the caller's thread.
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("area", area);
                CtripActionLogUtil.logTrace("corp.VoIP.area", map);
            }
        });
    }

    private void logDial(final String callNumber) {
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("call_number", callNumber);
                CtripActionLogUtil.logTrace("corp.native.call", map);
            }
        });
    }

    private void logService(){
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("service_info", onlineServiceInfo);
                CtripActionLogUtil.logTrace("corp.VoIP.service", map);
            }
        });
    }

}
