/*
 * Provides a common base for fragments: it holds the host context and activity, wraps an optional
 * loading overlay, reports page views and lifecycle events to logging, runs a location-permission
 * flow and shows confirm and alert dialogs. The page code is produced once in onCreate by
 * generatePageCode, and actionLogPage sends it with the generatePageInfo map when the fragment
 * resumes while visible or is un-hidden. Location requests store a business type in locateBizType,
 * which onRequestPermissionsResult reads to call the succeed or failed hook before clearing it, so
 * only one request is pending at a time. Subclasses override the generate and
 * requestLocationPermission hooks, and the loading helpers do nothing until initLoadingView has
 * built the overlay.
 */
package com.ctrip.ct.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.protocol.OnLoadingViewListener;
import com.ctrip.ct.ui.widget.CTLoadingView;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.LogUtils;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.utils.CommonUtil;

import java.util.Map;

import static com.ctrip.ct.model.log.LeomaLogInfo.Status.ONDESTORY;
import static com.ctrip.ct.model.log.LeomaLogInfo.Status.ONRESUME;
import static com.ctrip.ct.model.log.LeomaLogInfo.Status.ONSTOP;

// Every method first asks the hotfix dispatcher for a patched version and delegates to it if present.
@TargetApi(11)
public class BaseFragment extends Fragment {
    /**
     * Created only by initLoadingView and null until then; isLoading, showLoading and hideLoading
     * treat null as having no overlay.
     */
    private CTLoadingView ctLoadingView;
    /**
     * Taken from getClass(), so it holds the runtime subclass's simple name; showAlert uses it as
     * the tag when it logs a caught exception.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach, filled from getActivity() in onCreate if still null, and replaceable
     * through setContext; the loading view, the permission check and showAlert all build on it.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Starts empty so that onCreate asks generatePageCode for a value; while it stays empty,
     * actionLogPage sends no page log.
     */
    private String PageCode = "";
    /**
     * Business type of the pending location request; a non-empty value makes further requests
     * return early, and it is reset to null once the result for request code 100 arrives.
     */
    private String locateBizType = null;

    @Override
    public void onAttach(@NonNull Context context) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 1) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 1).accessFunc(1, new Object[]{context}, this);
            return;
        }
        super.onAttach(context);
        // Storing the context here means the null check in onCreate keeps it instead of falling
        // back to the activity.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 3) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 3).accessFunc(3, new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        // A non-empty code is kept; with the default generatePageCode returning "", the code stays
        // empty and page logging is skipped.
        if (TextUtils.isEmpty(PageCode)) {
            PageCode = generatePageCode();
        }
        // Fallback for a context that was never set, using the host activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        mActivity = getActivity();
    }

    protected void initLoadingView(ViewGroup loadingContentView) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 4) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 4).accessFunc(4, new Object[]{loadingContentView}, this);
            return;
        }
        // Passes a null listener, so the overlay is built without a callback.
        initLoadingView(loadingContentView, null);
    }

    protected void initLoadingView(ViewGroup loadingContentView, OnLoadingViewListener onLoadingViewListener) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 5) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 5).accessFunc(5, new Object[]{loadingContentView, onLoadingViewListener}, this);
            return;
        }
        // Each call replaces any earlier overlay with a new one over the given container; the old
        // instance is not touched here.
        ctLoadingView = new CTLoadingView(loadingContentView, mContext, onLoadingViewListener);
    }

    protected boolean isLoading() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 6) != null) {
            return (Boolean) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 6).accessFunc(6, new Object[0], this);
        }
        // False whenever initLoadingView was never called, since the overlay is then null.
        return ctLoadingView != null
                && ctLoadingView.isLoading();
    }

    protected void showLoading() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 7) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 7).accessFunc(7, new Object[0], this);
            return;
        }
        // Skips the update when the fragment is detached or its activity is finishing, so no view
        // work runs against a host that is going away.
        if (isFinishing()) {
            return;
        }
        // Only switches on when not already loading, so repeated calls do not restart it;
        // hideLoading passes false in the first argument for the reverse switch.
        if (ctLoadingView != null && !isLoading()) {
            ctLoadingView.updateLoading(true, true);
        }
    }

    protected void hideLoading() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 8) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 8).accessFunc(8, new Object[0], this);
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Mirrors showLoading: only switches off when the overlay is currently loading.
        if (ctLoadingView != null && isLoading()) {
            ctLoadingView.updateLoading(false, true);
        }
    }

    public boolean isFinishing() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 9) != null) {
            return (Boolean) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 9).accessFunc(9, new Object[0], this);
        }
        // The null check on getActivity() comes first, so getActivity().isFinishing() never runs
        // on null; isAdded() covers a fragment removed while its activity lives on.
        return getActivity() == null || !isAdded() || getActivity().isFinishing();
    }

    public Context context() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 10) != null) {
            return (Context) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 10).accessFunc(10, new Object[0], this);
        }
        // Returns mContext, which can differ from getContext() after setContext has been called.
        return mContext;
    }

    public void setContext(Context context) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 11) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 11).accessFunc(11, new Object[]{context}, this);
            return;
        }
        mContext = context;
    }

    public String getFragmentName() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 12) != null) {
            return (String) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 12).accessFunc(12, new Object[0], this);
        }
        // Always the base class name, not the subclass's, unless overridden; the lifecycle log
        // messages use it, so a subclass that does not override it logs under "BaseFragment".
        return BaseFragment.class.getSimpleName();
    }

    @NonNull
    public String getPageCode() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 13) != null) {
            return (String) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 13).accessFunc(13, new Object[0], this);
        }
        return PageCode;
    }

    @NonNull
    protected String generatePageCode() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 14) != null) {
            return (String) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 14).accessFunc(14, new Object[0], this);
        }
        // The default empty code turns off page logging; subclasses return their own code, which
        // onCreate reads once.
        return "";
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> generatePageInfo() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 15) != null) {
            return (Map<String, Object>) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 15).accessFunc(15, new Object[0], this);
        }
        // Default is null; actionLogPage passes the result unchanged as the params of logPage.
        return null;
    }

    public boolean onBackPressed() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 2) != null) {
            return (Boolean) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 2).accessFunc(2, new Object[0], this);
        }
        // The base class takes no action and answers false.
        return false;
    }

    @Override
    public void onResume() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 16) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 16).accessFunc(16, new Object[0], this);
            return;
        }
        super.onResume();
        // With the default getFragmentName the message reads "BaseFragment ONRESUME", built from
        // the name, a space and the enum constant's name.
        LeomaLogInfo.getInstance().addLogAtMessageLevel(ONRESUME, null, getFragmentName() + " " + ONRESUME.name());

        // A fragment resumed while hidden logs no page view; the page log comes instead from
        // onHiddenChanged(false) when it is shown, so each move to visible yields one log.
        if (!isHidden()) {
            actionLogPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 17) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 17).accessFunc(17, new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        super.onHiddenChanged(hidden);
        // Only the transition to visible is logged; hiding sends nothing.
        if (!hidden) {
            actionLogPage();
        }
    }

    private void actionLogPage() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 18) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 18).accessFunc(18, new Object[0], this);
            return;
        }
        // The local variable shadows the field; reading through getPageCode() keeps any override
        // of that method in effect.
        String PageCode = this.getPageCode();
        Map<String, Object> params = this.generatePageInfo();
        // An empty code skips logging entirely; params may be null when generatePageInfo is not
        // overridden.
        if (!TextUtils.isEmpty(PageCode)) {
            CtripActionLogUtil.logPage(PageCode, params);
        }
    }

    @Override
    public void onStop() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 19) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 19).accessFunc(19, new Object[0], this);
            return;
        }
        super.onStop();
        // Logs for example "BaseFragment ONSTOP" with the default fragment name.
        LeomaLogInfo.getInstance().addLogAtMessageLevel(ONSTOP, null, getFragmentName() + " " + ONSTOP.name());
    }

    @Override
    public void onDestroy() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 20) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 20).accessFunc(20, new Object[0], this);
            return;
        }
        super.onDestroy();
        // The enum constant is spelled ONDESTORY, so the message reads "BaseFragment ONDESTORY" by
        // default.
        LeomaLogInfo.getInstance().addLogAtMessageLevel(ONDESTORY, null, getFragmentName() + " " + ONDESTORY.name());
    }

    protected boolean checkLocationPermission() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 21) != null) {
            return (Boolean) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 21).accessFunc(21, new Object[0], this);
        }
        // Both fine and coarse location must be granted for true; mContext must already be set,
        // which onAttach or onCreate does.
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestLocationPermission() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 22) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 22).accessFunc(22, new Object[0], this);
            return;
        }
        // Uses "type_default" as the business type passed back to the hooks.
        requestLocationPermission("type_default");
    }

    protected void requestLocationPermission(String type) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 23) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 23).accessFunc(23, new Object[]{type}, this);
            return;
        }
        // A request already pending makes this call a no-op, so the type of the first request is
        // the one reported.
        if (!TextUtils.isEmpty(locateBizType)) {
            return;
        }
        locateBizType = type;
        // Fine and coarse are requested together under code 100, the same value
        // onRequestPermissionsResult matches on.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 24) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 24).accessFunc(24, new Object[]{new Integer(requestCode), permissions, grantResults}, this);
            return;
        }
        // Results with any other request code go only to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only grantResults[0], which belongs to fine location, is checked here; an empty
            // array, as from an interrupted request, also counts as failure and shows a toast
            // saying the permission could not be opened.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                CommonUtil.showToast("打开定位权限失败");
                requestLocationPermissionFailed(locateBizType, "定位失败，打开定位权限失败");
            } else {
                // Rechecks both permissions, so a granted fine permission with coarse denied still
                // ends in the failure hook.
                if (checkLocationPermission()) {
                    // Permission alone is not enough: with GPS off the fragment offers a settings
                    // dialog and reports a failure whose message says location info is not
                    // enabled.
                    if (DeviceUtils.isGPSEnabled(getContext())) {
                        requestLocationPermissionSucceed(locateBizType);
                    } else {
                        showOpenGPSSettingDialog();
                        requestLocationPermissionFailed(locateBizType, "定位失败，未开启位置信息");
                    }
                } else {
                    CommonUtil.showToast("打开定位权限失败");
                    requestLocationPermissionFailed(locateBizType, "定位失败，打开定位权限失败");
                }
            }
            // Cleared after every outcome under code 100 so the next requestLocationPermission
            // call can proceed.
            locateBizType = null;
        }
    }

    /**
     * Empty hook for subclasses; it receives the business type stored by
     * requestLocationPermission.
     */
    protected void requestLocationPermissionSucceed(String locateBizType) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 25) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 25).accessFunc(25, new Object[]{locateBizType}, this);
            return;
        }
    }

    /**
     * Empty hook for subclasses; errorMsg is one of the two failure messages passed by
     * onRequestPermissionsResult.
     */
    protected void requestLocationPermissionFailed(String locateBizType, String errorMsg) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 26) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 26).accessFunc(26, new Object[]{locateBizType, errorMsg}, this);
            return;
        }
    }

    protected void showOpenGPSSettingDialog() {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 27) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 27).accessFunc(27, new Object[0], this);
            return;
        }
        // Uses the seven-argument overload: title and message come from string resources, the
        // positive label is fixed text meaning go to settings, and the dialog is cancelable.
        showAlert(getString(R.string.tips_location_closed), getString(R.string.tips_open_location), "去设置", getString(R.string.cancel), true, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 41) != null) {
                    ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 41).accessFunc(41, new Object[]{dialog, new Integer(which)}, BaseFragment.this);
                    return;
                }
                // Opens the system location settings, then closes the dialog.
                DeviceUtils.gotoLocationSettings(BaseFragment.this.getContext());
                dialog.dismiss();
            }
        }, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 40) != null) {
                    ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 40).accessFunc(40, new Object[]{dialog, new Integer(which)}, null);
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    protected void showAlert(String msg, String positiveName, String negativeName,
                             boolean cancelable, DialogInterface.OnClickListener positive,
                             DialogInterface.OnClickListener negative) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 28) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 28).accessFunc(28, new Object[]{msg, positiveName, negativeName, new Byte(cancelable ? (byte) 1 : (byte) 0), positive, negative}, this);
            return;
        }
        // Passes a null title, so the builder skips setTitle in the overload below.
        showAlert(null, msg, positiveName, negativeName, cancelable, positive, negative);
    }

    /**
     * The canResetPsd argument is applied as the dialog's cancelable flag.
     */
    protected void showAlert(String title, String msg, String strPositive, String strNegative,
                             boolean canResetPsd, DialogInterface.OnClickListener OnClickListener,
                             DialogInterface.OnClickListener negativeListener) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 29) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 29).accessFunc(29, new Object[]{title, msg, strPositive, strNegative, new Byte(canResetPsd ? (byte) 1 : (byte) 0), OnClickListener, negativeListener}, this);
            return;
        }
        // Any exception while building or showing the dialog is logged under TAG and swallowed;
        // the caller gets no signal of failure.
        try {
            // Builds on mContext, whereas showIOSConfirmDialog builds on getContext().
            IOSConfirm.Builder builder = new IOSConfirm.Builder(mContext);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(msg);

            builder.setPositiveButton(strPositive, OnClickListener);
            builder.setNegativeButton(strNegative, negativeListener);

            // Uses createConfirm, whereas showIOSConfirmDialog uses createAlert with only a
            // positive button.
            IOSConfirm dialog = builder.createConfirm();
            dialog.setCancelable(canResetPsd);
            dialog.show();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    protected IOSConfirm showIOSConfirmDialog(String msg) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 30) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 30).accessFunc(30, new Object[]{msg}, this);
        }
        // Every showIOSConfirmDialog overload ends in the four-argument one, where a null text
        // becomes R.string.dialog_ok and a null listener becomes one that just dismisses.
        return showIOSConfirmDialog(msg, null, null);
    }

    protected IOSConfirm showIOSConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 31) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 31).accessFunc(31, new Object[]{msg, listener}, this);
        }
        // Passes null text, so the button label falls back to R.string.dialog_ok.
        return showIOSConfirmDialog(msg, null, listener);
    }

    protected IOSConfirm showIOSConfirmDialog(String msg, String positiveText) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 32) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 32).accessFunc(32, new Object[]{msg, positiveText}, this);
        }
        return showIOSConfirmDialog(msg, positiveText, null);
    }

    protected IOSConfirm showIOSConfirmDialog(String msg, String positiveText, boolean isCancelAble) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 33) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 33).accessFunc(33, new Object[]{msg, positiveText, new Byte(isCancelAble ? (byte) 1 : (byte) 0)}, this);
        }
        // Passes a null listener, so the button only dismisses.
        return showIOSConfirmDialog(msg, positiveText, isCancelAble, null);
    }

    protected IOSConfirm showIOSConfirmDialog(String msg, String positiveText, DialogInterface.OnClickListener listener) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 34) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 34).accessFunc(34, new Object[]{msg, positiveText, listener}, this);
        }
        // Not cancelable: back or outside taps do not close this dialog.
        return showIOSConfirmDialog(msg, positiveText, false, listener);
    }

    protected IOSConfirm showIOSConfirmDialog(String msg, String positiveText, boolean isCancelAble, final DialogInterface.OnClickListener listener) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 35) != null) {
            return (IOSConfirm) ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 35).accessFunc(35, new Object[]{msg, positiveText, new Byte(isCancelAble ? (byte) 1 : (byte) 0), listener}, this);
        }
        // Null or empty text both fall back to the string resource.
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = getString(R.string.dialog_ok);
        }

        // Unlike showAlert, nothing here is wrapped in a try, so an exception from building or
        // showing reaches the caller.
        IOSConfirm.Builder builder = new IOSConfirm.Builder(getContext());
        builder.setMessage(msg);

        // A supplied listener replaces the default one that only dismisses the dialog.
        if (listener != null) {
            builder.setPositiveButton(positiveText, listener);
        } else {
            builder.setPositiveButton(positiveText, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 39) != null) {
                        ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 39).accessFunc(39, new Object[]{dialog, new Integer(which)}, null);
                        return;
                    }
                    dialog.dismiss();
                }
            });
        }
        IOSConfirm dialog = builder.createAlert();
        dialog.setCancelable(isCancelAble);
        dialog.show();

        // The dialog is returned so callers can keep it and dismiss or update it later.
        return dialog;
    }

    protected void sendLogTrace(String key) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 36) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 36).accessFunc(36, new Object[]{key}, this);
            return;
        }
        // Sends the key with a null value.
        CtripActionLogUtil.logTrace(key, null);
    }

    protected void sendLogTrace(String key, String value) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 37) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 37).accessFunc(37, new Object[]{key, value}, this);
            return;
        }
        // Sends the key with a string value as given.
        CtripActionLogUtil.logTrace(key, value);
    }

    protected void sendLogTrace(String key, Map<String, Object> value) {
        if (ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 38) != null) {
            ASMUtils.getInterface("d3fa91f5ace80530d89a92d0b5fd6853", 38).accessFunc(38, new Object[]{key, value}, this);
            return;
        }
        // Sends the key with a map value, passed through unchanged.
        CtripActionLogUtil.logTrace(key, value);
    }
}
