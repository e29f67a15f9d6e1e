/*
 * Answers a web page's request for the device location. execute reads the provider type and a tips
 * flag from the interaction data, then checks GPS and both location permissions; it either answers
 * Deny or asks for the missing permissions. Once permissions are in place, it registers a listener
 * for the chosen provider on the UI thread, arms a three-minute timeout and starts the location
 * service. The NativeLocationListener callbacks onLocateSuccess and onLocateFailed each cancel
 * that timeout and answer through finishHandler; a success answer carries longitude, latitude,
 * provider type and accuracy. While the GPS-off dialog is shown, the handler listens on EventBus
 * so that a ReLocateEvent can run execute again.
 */
package com.ctrip.ct.map.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.Status;
import com.ctrip.ct.map.model.LocationInfo;
import com.ctrip.ct.model.event.debug.ReLocateEvent;
import com.ctrip.ct.model.handler.PermissionController;
import com.ctrip.ct.model.log.LocationLogInfo;
import com.ctrip.ct.permission.PermissionActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type field is shared by execute and both callbacks: it picks the provider to start and is
 * also reported back in the answer and the log.
 */
@TargetApi(11)
public class GeoLocationHandler extends MessageHandler implements NativeLocationListener {

    // 0: AMap, 1: Baidu, 2: Google
    private int type = 1;
    /**
     * Timeout path: stops the location service and answers Cancel. It is posted three minutes
     * after startup, and onLocateSuccess or onLocateFailed removes it.
     */
    private Runnable locateFailedRunnable = new Runnable() {
        @Override
        public void run() {
            // When a patch is registered for this key and index, the whole body is handed to it
            // and nothing below runs; every method and lambda in this class opens with the same
            // guard.
            if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 6) != null) {
                ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 6).accessFunc(6, new Object[0], GeoLocationHandler.this);
                return;
            }
            LocationUtils.stopLocationService();
            finishHandler(ResponseStatusCode.Cancel, null);
        }
    };

    @Override
    public Object execute() {
        if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 1) != null) {
            return ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 1).accessFunc(1, new Object[0], this);
        }
        super.execute();
        // showTips stays false when the data is a bare number, so the GPS-off dialog can only be
        // reached through the JSON form of the data.
        boolean showTips = false;
        // A bare number is taken as the provider type, e.g. 2.0 gives type 2. Anything else is
        // turned into JSON, where a missing GPSType falls back to 1. On a JSONException, type
        // keeps whatever value it already had.
        if (interactionData.getData() instanceof Double) {
            type = ((Double) interactionData.getData()).intValue();
        } else {
            try {
                JSONObject dataJSONObject = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                type = dataJSONObject.optInt("GPSType", 1);
                showTips = dataJSONObject.optBoolean("showTips", false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // With GPS off and tips requested, it answers Deny at once and shows the dialog 300 ms
        // later on the UI thread. With GPS off and no tips requested, it goes on to the permission
        // checks.
        if (!DeviceUtils.isGPSEnabled(CorpConfig.appContext) && showTips) {
            CorpTaskDispatcher.runOnUIThread(() -> {
                showLocationTipsDialog();
            }, 300l);
            return finishHandler(ResponseStatusCode.Deny, null);

        }

        List<String> needRequest = new ArrayList<>();
        // A permission that is missing and was already asked for once through Leoma ends the
        // request with Deny, so the user is not prompted again. A missing permission that was
        // never asked for is queued for the request below.
        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_FINE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny, null);
                return null;
            } else {
                needRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny, null);
                return null;
            } else {
                needRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }

        //请求权限
        if (needRequest.size() > 0) {
            final String[] permissions = needRequest.toArray(new String[0]);
            final Activity activity = CorpEngine.currentActivity();

            // Inside a BusinessActivity, the request and its outcome are left to
            // PermissionController, which gets the interaction data and web view. Only
            // ACCESS_FINE_LOCATION is recorded as checked here.
            if (activity instanceof BusinessActivity) {
                CorpTaskDispatcher.runOnUIThread(() -> {
                    if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 9) != null) {
                        ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 9).accessFunc(9, new Object[]{permissions, activity}, this);
                        return;
                    }
                    PermissionController.get(permissions)
                            .withContext((BusinessActivity) activity)
                            .withData(interactionData)
                            .caller(webView)
                            .request();
                    Leoma.getInstance().addCheckedPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                });
            } else {
                // A PermissionActivity is finished when other activities sit below it in the
                // stack.
                if (activity instanceof PermissionActivity && ActivityStack.Instance().getSize() > 1) {
                    activity.finish();
                }
                // On grant, the same interaction is dispatched again through Leoma, so execute
                // runs once more with the permissions in place. On refusal this callback answers
                // Deny.
                PermissionUtil.requestPermissions(activity, (granted, failed) -> {
                    if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 8) != null) {
                        ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 8).accessFunc(8, new Object[]{Byte.valueOf(granted ? (byte) 1 : (byte) 0), failed}, this);
                        return;
                    }
                    if (granted) {
                        Leoma.getInstance().LeomaInterActionDispatcher(interactionData, webView);
                    } else {
                        finishHandler(ResponseStatusCode.Deny, null);
                    }
                }, new RationaleType[]{RationaleType.LOCATION}, permissions);
            }
            // Returns null while the permission prompt is pending; the answer comes later from a
            // callback or from the re-dispatched request.
            return null;
        } else {
            // prepareAsyncExecute must succeed before the answer can be deferred; if it fails, the
            // request is answered with Error right away.
            if (!prepareAsyncExecute()) {
                return finishHandler(ResponseStatusCode.Error, null);
            }
            responseData.setStatus(new Status());

            CorpContextHolder.getUIHandler().post(() -> {
                if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 7) != null) {
                    ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 7).accessFunc(7, new Object[0], this);
                    return;
                }
                // Only types 0, 1 and 2 set a listener here. Any other value sets none but still
                // arms the timeout and starts the service with that type.
                if (type == 0) {
                    AMapLocationManager.getInstance().setMAMapLocationListener(new MAMapLocationListener(this));
                }
                if (type == 1) {
                    BaiduLocationManager.getInstance().setMBDLocationListener(new MBDLocationListener(this));
                }
                if (type == 2) {
                    GoogleLocationManager.getInstance().setMGoogleLocationListener(new MGoogleLocationListener(this));
                }
                // The timeout is posted before the service starts, so a callback that arrives
                // immediately can already remove it. 1000 * 60 * 3 ms is 180000 ms, i.e. three
                // minutes.
                CorpContextHolder.getUIHandler().postDelayed(locateFailedRunnable, 1000 * 60 * 3);
                LocationUtils.startupLocationService(type);
            });
        }

        return null;
    }

    @Override
    public void onLocateSuccess(LocationInfo location) {
        if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 2) != null) {
            ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 2).accessFunc(2, new Object[]{location}, this);
            return;
        }
        // Removing the timeout keeps the same request from also being answered with Cancel later.
        CorpContextHolder.getUIHandler().removeCallbacks(locateFailedRunnable);

        ArrayList<Double> params = null;
        try {
            params = new ArrayList<>();
            // The answer list is [longitude, latitude, type, accuracy], e.g. a Baidu fix gives
            // [121.47, 31.23, 1.0, 35.0]. If a coordinate string fails to parse, the exception is
            // caught below and no finishHandler call follows.
            params.add(Double.parseDouble(location.getLongitude()));
            params.add(Double.parseDouble(location.getLatitude()));
            params.add((double) type);
            params.add((double) location.getAccuracy());

            LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.SUCCESS,
                    LocationLogInfo.LocationType.getLocateType(type), location.toString());
            // The same data is sent either way; only the status differs. For example, accuracy
            // 150.0 gives Inaccuracy, while exactly 100.0 still gives Success.
            if (location.getAccuracy() > 100.0f) {
                //定位返回是成功，但偏差大于100米
                finishHandler(ResponseStatusCode.Inaccuracy, params);
            } else {
                finishHandler(ResponseStatusCode.Success, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocateFailed(String error) {
        if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 3) != null) {
            ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 3).accessFunc(3, new Object[]{error}, this);
            return;
        }
        // Cancels the timeout, logs the error text with the provider type, and answers Fail with
        // no data.
        CorpContextHolder.getUIHandler().removeCallbacks(locateFailedRunnable);
        LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.FAILED,
                LocationLogInfo.LocationType.getLocateType(type), error);
        finishHandler(ResponseStatusCode.Fail, null);
    }

    private void showLocationTipsDialog() {
        if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 4) != null) {
            ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 4).accessFunc(4, new Object[0], this);
            return;
        }
        DialogUtils.showLocationTipsDialog();
        // The guard matters because the dialog can be shown again while the handler is still
        // registered, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void reLocate(ReLocateEvent event) {
        if (ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 5) != null) {
            ASMUtils.getInterface("cb1b37675bf723968b5d5c1b16c18eb2", 5).accessFunc(5, new Object[]{event}, this);
            return;
        }
        // Unregistering first means each dialog leads to at most one re-run. execute then re-reads
        // interactionData and repeats every check, including the GPS check.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(event.needReLocate){
            //尝试重新定位一次
            execute();
        }
    }
}
