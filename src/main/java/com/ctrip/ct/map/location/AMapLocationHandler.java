/*
 * Answers a Leoma interaction that asks for the device location. It checks GPS and the two
 * location permissions and requests any that are missing. It then starts a location service and
 * replies through finishHandler with coordinates, Deny, Error, Fail or a timeout Cancel. Since
 * results come later, execute mostly returns null, and the answer comes from onLocateSuccess,
 * onLocateFailed or locateFailedRunnable. The three-minute timeout posted on the UI handler is the
 * shared state: both location callbacks remove it before they answer. When GPS is off and location
 * is required, the handler subscribes on EventBus so that a ReLocateEvent can run execute again.
 */
package com.ctrip.ct.map.location;

import android.Manifest;
import android.app.Activity;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.Status;
import com.ctrip.ct.map.model.LocationInfo;
import com.ctrip.ct.model.dto.AMapLocationResult;
import com.ctrip.ct.model.event.debug.ReLocateEvent;
import com.ctrip.ct.model.handler.PermissionController;
import com.ctrip.ct.model.log.LocationLogInfo;
import com.ctrip.ct.permission.IPermissionCallBack;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.permission.RationaleType;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.DialogUtils;
import com.hotfix.patchdispatcher.ASMUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AMapLocationHandler extends MessageHandler implements NativeLocationListener {


    @Override
    public Object execute() {
        if (ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 1) != null) {
            return ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 1).accessFunc(1, new Object[0], this);
        }
        super.execute();
        boolean isLocationRequired = false;
        // Only a Boolean payload counts; any other or null payload leaves location optional, so a
        // disabled GPS alone does not deny the request.
        if (this.interactionData.getData() instanceof Boolean) {
            isLocationRequired = (boolean) this.interactionData.getData();
        }
        // With GPS off and location required, the tips dialog is shown, which also subscribes for
        // a ReLocateEvent, and the request is denied at once.
        if (!DeviceUtils.isGPSEnabled(CorpConfig.appContext) && isLocationRequired) {
            showLocationTipsDialog();
            return finishHandler(ResponseStatusCode.Deny, null);
        }
        List<String> list = new ArrayList<>();
        // Each missing permission is checked the same way: if Leoma records it as already asked,
        // the request is denied without asking again; otherwise it is queued for a single request
        // below.
        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_FINE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny, null);
                return null;
            }
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny, null);
                return null;
            }
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Any queued permission means no location is started now; null is returned and the answer
        // comes from the permission flow.
        if (list.size() > 0) {
            final String[] permissions = list.toArray(new String[list.size()]);
            final Activity currentActivity = CorpEngine.currentActivity();
            if (currentActivity instanceof BusinessActivity) {
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("3c44c25dd393875b3ccca61ad2016b60", 1) != null) {
                            ASMUtils.getInterface("3c44c25dd393875b3ccca61ad2016b60", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        PermissionController
                                .get(permissions)
                                .withContext((BusinessActivity) currentActivity)
                                .withData(interactionData)
                                .caller(webView)
                                .request();
                        // Only ACCESS_FINE_LOCATION is recorded as asked, and that record is what
                        // the checks above read on a later call.
                        Leoma.getInstance().addCheckedPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });
            } else {
                // Outside a BusinessActivity, a granted request dispatches the same interaction
                // through Leoma again, which re-enters execute with the permissions now held; a
                // refusal answers Deny.
                PermissionUtil.requestPermissions(currentActivity, new IPermissionCallBack() {
                    @Override
                    public void onPermissionsGranted(boolean success, List<String> permissions) {
                        if (ASMUtils.getInterface("3795d8347f48dc7e4455546cf486649f", 1) != null) {
                            ASMUtils.getInterface("3795d8347f48dc7e4455546cf486649f", 1).accessFunc(1, new Object[]{(byte) (success ? 1 : 0), permissions}, this);
                            return;
                        }
                        if (success) {
                            Leoma.getInstance().LeomaInterActionDispatcher(interactionData, webView);
                        } else {
                            finishHandler(ResponseStatusCode.Deny, null);
                        }
                    }
                }, new RationaleType[]{RationaleType.LOCATION}, permissions);
            }
            return null;
        }

        // prepareAsyncExecute must succeed before the asynchronous path starts; if it fails, the
        // interaction is answered with Error.
        if (!prepareAsyncExecute()) {
            return finishHandler(ResponseStatusCode.Error, null);
        }

        // A fresh Status is set on the response before any location work starts.
        this.responseData.setStatus(new Status());

        CorpContextHolder.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("40b8e400360e13e7e4c237e9411a9b4f", 1) != null) {
                    ASMUtils.getInterface("40b8e400360e13e7e4c237e9411a9b4f", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // Setting the listener, posting the timeout and starting the service all run
                // together on the UI handler; the listener wraps this handler.
                AMapLocationManager.getInstance().setMAMapLocationListener(new MAMapLocationListener(AMapLocationHandler.this));
                // give up locating after three minutes
                CorpContextHolder.getUIHandler().postDelayed(locateFailedRunnable, 180000);
                // 0 is the same locate type value that both callbacks pass to
                // LocationLogInfo.getLocateType when logging.
                LocationUtils.startupLocationService(0);
            }
        });

        return null;
    }

    @Override
    public void onLocateSuccess(LocationInfo info) {
        if (ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 2) != null) {
            ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 2).accessFunc(2, new Object[]{info}, this);
            return;

        }
        // Cancels the pending timeout, so it cannot also answer with Cancel after this result.
        CorpContextHolder.getUIHandler().removeCallbacks(locateFailedRunnable);
        String result = null;
        try {
            // Accuracy is sent as its String.valueOf text; for example, 35.0F becomes "35.0".
            AMapLocationResult data = new AMapLocationResult(info.getLatitude(), info.getLongitude(), String.valueOf(info.getAccuracy()));
            result = JsonUtils.toJson(data);
            LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.SUCCESS, LocationLogInfo.LocationType.getLocateType(0), info.toString());
            // Above 100 the same JSON is returned but flagged as Inaccuracy: an accuracy of 150.0
            // gives Inaccuracy, while exactly 100.0 still gives Success.
            if (info.getAccuracy() > 100.0F) {
                finishHandler(ResponseStatusCode.Inaccuracy, result);
            } else {
                finishHandler(ResponseStatusCode.Success, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocateFailed(String msg) {
        if (ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 3) != null) {
            ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 3).accessFunc(3, new Object[]{msg}, this);
            return;
        }
        // A failure also cancels the timeout, logs the message as a FAILED attempt and answers
        // Fail with no data.
        CorpContextHolder.getUIHandler().removeCallbacks(locateFailedRunnable);
        LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.FAILED, LocationLogInfo.LocationType.getLocateType(0), msg);
        finishHandler(ResponseStatusCode.Fail, null);
    }

    private void showLocationTipsDialog() {
        if (ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 4) != null) {
            ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 4).accessFunc(4, new Object[0], this);
            return;
        }
        DialogUtils.showLocationTipsDialog();
        // The isRegistered check stops repeated dialogs from registering this handler twice, which
        // EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void reLocate(ReLocateEvent event) {
        if (ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 5) != null) {
            ASMUtils.getInterface("faf77205956d18e0e3e1544c972107a0", 5).accessFunc(5, new Object[]{event}, this);
            return;
        }
        // Unsubscribes before acting, so this handler reacts to one event per dialog; execute runs
        // again only when needReLocate is set.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (event.needReLocate) {
            this.execute();
        }
    }

    /**
     * Timeout path: stops the location service and answers Cancel. It is posted in execute and
     * removed by both location callbacks.
     */
    private Runnable locateFailedRunnable = new Runnable() {
        @Override
        public void run() {
            if (ASMUtils.getInterface("4935e622bbde403b34785cf7da783fb1", 1) != null) {
                ASMUtils.getInterface("4935e622bbde403b34785cf7da783fb1", 1).accessFunc(1, new Object[0], this);
                return;
            }
            LocationUtils.stopLocationService();
            AMapLocationHandler.this.finishHandler(ResponseStatusCode.Cancel, null);
        }
    };
}
