/*
 * Connects JavaScript calls from a WebView page to native location lookup and route display.
 * locate stores the request settings and, on the UI thread, runs startLocate, which checks the GPS
 * switch first and then the location permissions; only when both pass does start register this
 * object with the chosen provider's manager and start the service. The provider answers through
 * onLocateSuccess or onLocateFailed, which end the session with stop and pass a JSON result to
 * finishHandler, which runs the page's named callback. The settings fields, requestPermissions and
 * gpsTipDialog are shared state that the latest locate call and the GPS prompt flow read and
 * reset. showCarRoute works on its own: it parses a polyline and opens a route screen.
 */
package com.ctrip.ct.model.hybird

import android.Manifest
import android.content.Context
import android.webkit.JavascriptInterface

import com.ctrip.ct.common.RouterService
import com.ctrip.ct.config.CorpConfig
import com.ctrip.ct.config.CorpEngine
import com.ctrip.ct.corpfoundation.base.ActivityStack
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil
import com.ctrip.ct.corpfoundation.ui.IOSConfirm
import com.ctrip.ct.debug.DebugConfig
import com.ctrip.ct.debug.MapTestData
import com.ctrip.ct.leoma.Leoma
import com.ctrip.ct.leoma.ResponseStatusCode
import com.ctrip.ct.leoma.WebViewOperationDelegate
import com.ctrip.ct.map.common.CorpMapPresenter
import com.ctrip.ct.map.common.CorpMapUtils
import com.ctrip.ct.map.location.AMapLocationManager
import com.ctrip.ct.map.location.BaiduLocationManager
import com.ctrip.ct.map.location.GoogleLocationManager
import com.ctrip.ct.map.location.LocationUtils
import com.ctrip.ct.map.location.MAMapLocationListener
import com.ctrip.ct.map.location.MBDLocationListener
import com.ctrip.ct.map.location.MGoogleLocationListener
import com.ctrip.ct.map.location.NativeLocationListener
import com.ctrip.ct.map.model.CorpMapLatLng
import com.ctrip.ct.map.model.LocationInfo
import com.ctrip.ct.map.model.ReverseGeoCodeResult
import com.ctrip.ct.model.event.debug.ReLocateEvent
import com.ctrip.ct.model.log.LocationLogInfo
import com.ctrip.ct.permission.IPermissionCallBack
import com.ctrip.ct.permission.PermissionActivity
import com.ctrip.ct.permission.PermissionUtil
import com.ctrip.ct.permission.RationaleType
import com.ctrip.ct.util.AppUtils
import com.ctrip.ct.util.DeviceUtils
import com.ctrip.ct.util.DialogUtils

import ctrip.android.map.CtripMapLatLng

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * When webView is null, results are built but never delivered, because finishHandler calls
 * executeJS through a safe call. Implementing NativeLocationListener lets start wrap this object
 * in each provider's listener.
 */
class H5MapPlugin constructor(private var webView: WebViewOperationDelegate?) : NativeLocationListener {

    // 地图相关
    private var type = 1 //高德：0，百度：1，谷歌：2
    /**
     * Read in onLocateSuccess to decide whether a reverse geocode runs before the result is sent.
     */
    private var needReverseAddress = false //定位成功后是否需要逆地址
    /**
     * Name of the page's JavaScript function. finishHandler sends nothing while this is null,
     * which is only the case before the first locate call.
     */
    private var callBackForLocate: String? = null
    private var showTips = false
    /**
     * While this dialog is showing, the plugin is waiting for the user's GPS choice, so new locate
     * requests are ignored.
     */
    private var gpsTipDialog: IOSConfirm? = null

    // 定位相关
    private val requestPermissions = ArrayList<String>()

    /**
     * Called by page script. The actual work is posted to the UI thread because it shows dialogs
     * and starts activities.
     */
    @JavascriptInterface
    fun locate(params: String?) {
        CtripActionLogUtil.logTrace("H5MapPlugin.locate", "h5传入参数：$params")

        if (params == null) {
            return
        }

        try {
            val jsonObj = JSONObject(params)
            type = jsonObj.optInt("GPSType", 1)
            showTips = jsonObj.optBoolean("showTips", false)
            needReverseAddress = jsonObj.optBoolean("needReverseAddress", false)
            // Each call overwrites the settings of any earlier request. A second locate before the
            // first one finishes sends the pending result to the new callback.
            callBackForLocate = jsonObj.optString("callback")

            // 提示框正在显示时不再重复发起定位
            CorpTaskDispatcher.runOnUIThread(object : Runnable {
                override fun run() {
                    // Dropped requests get no callback at all. The page is answered later by
                    // reLocate.
                    if (gpsTipDialog != null && gpsTipDialog!!.isShowing) {
                        return
                    }

                    startLocate()
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun startLocate() {
        // With GPS off, showTips decides between prompting the user and answering Deny right away.
        if (!DeviceUtils.isGPSEnabled(CorpConfig.appContext)) {
            if (showTips) {
                if (gpsTipDialog != null && gpsTipDialog!!.isShowing) {
                    return
                }
                gpsTipDialog = DialogUtils.showLocationTipsDialog()
                // Registering here lets reLocate receive the ReLocateEvent that follows the user's
                // choice in the dialog. The isRegistered check keeps the registration from being
                // made twice.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
            } else {
                finishHandler(ResponseStatusCode.Deny)
            }

            return
        }

        // A non-empty list means a permission request is still open. The call returns without
        // answering, and the open request's callback continues the flow.
        if (requestPermissions.isNotEmpty()) {
            return
        }

        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If Leoma reports the permission as already checked, the page gets Deny instead of a
            // second system prompt.
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_FINE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny)
                return
            }
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (!AppUtils.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (Leoma.getInstance().isPermissionChecked(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                finishHandler(ResponseStatusCode.Deny)
                return
            }
            requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        if (requestPermissions.size > 0) {
            val curr = ActivityStack.Instance().curr()
            // A PermissionActivity already on top is closed, but only when another activity lies
            // under it, so that requests do not pile up.
            if (curr is PermissionActivity && ActivityStack.Instance().size > 1) {
                curr.finish()
            }

            PermissionUtil.requestPermissions(CorpEngine.currentActivity() as Context,
                    object : IPermissionCallBack {
                        override fun onPermissionsGranted(granted: Boolean, permissions: List<String>?) {
                            // The list is cleared first so the guard above does not block the
                            // retry. On grant, startLocate runs again, which rechecks GPS and both
                            // permissions before start.
                            requestPermissions.clear()
                            if (granted) {
                                startLocate()
                            } else {
                                finishHandler(ResponseStatusCode.Deny)
                            }
                        }
                    },
                    arrayOf(RationaleType.LOCATION),
                    requestPermissions.toTypedArray())

        } else {
            start()
        }
    }

    /**
     * The listener is set before the service starts so the first result reaches this object. A
     * type other than 0, 1 or 2 sets no listener.
     */
    private fun start() {
        when (type) {
            0 -> AMapLocationManager.getInstance().setMAMapLocationListener(MAMapLocationListener(this))
            1 -> BaiduLocationManager.getInstance().setMBDLocationListener(MBDLocationListener(this))
            2 -> GoogleLocationManager.getInstance().setMGoogleLocationListener(MGoogleLocationListener(this))
        }

        LocationUtils.startupLocationService(type)
    }

    /**
     * Called first by both result callbacks, so one result ends the session. It also resets the
     * permission guard and the GPS dialog.
     */
    private fun stop() {
        requestPermissions.clear()
        if (gpsTipDialog != null) {
            gpsTipDialog!!.dismiss()
        }
        gpsTipDialog = null

        when (type) {
            0 -> AMapLocationManager.getInstance().stop()
            1 -> BaiduLocationManager.getInstance().stop()
            2 -> GoogleLocationManager.getInstance().stop()
        }
    }

    override fun onLocateSuccess(info: LocationInfo) {
        stop()
        try {
            LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.SUCCESS,
                    LocationLogInfo.LocationType.getLocateType(type), info.toString())

            if (needReverseAddress) {
                val presenter = CorpMapPresenter()
                // The coordinates are passed longitude first, then latitude, tagged with the
                // current provider type, and then converted for the geocoder.
                presenter.reverseGeoCode(CorpMapLatLng(CorpMapUtils.getDoubleTube(info.longitude),
                        CorpMapUtils.getDoubleTube(info.latitude), type).convert2CtripMapLatLng(),
                        object : CorpMapPresenter.GetReverseGeoCodeCallback {
                            override fun onGetReverseGeoCodeResult(success: Boolean, location: CtripMapLatLng?, result: ReverseGeoCodeResult?) {
                                // A failed or empty geocode still reports the location, just
                                // without an address.
                                handleLocateResult(info, if (success && result != null) result.formatted_address else null)
                            }
                        })
            } else {
                handleLocateResult(info)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onLocateFailed(description: String?) {
        stop()
        LocationLogInfo.getInstance().uploadLocationLog(LocationLogInfo.LocationStatus.FAILED,
                LocationLogInfo.LocationType.getLocateType(type), description)
        finishHandler(ResponseStatusCode.Fail)
    }

    /**
     * Example: accuracy 150f gives Inaccuracy, while 100f gives Success, because only values above
     * 100 count as inaccurate. A type of 1 is sent as 1.0.
     */
    private fun handleLocateResult(info: LocationInfo, address: String? = null) {
        val res = JSONObject()
        res.put("latitude", info.latitude?.toDouble())
        res.put("longitude", info.longitude?.toDouble())
        res.put("type", type.toDouble())
        res.put("accuracy", info.accuracy.toDouble())
        if (address != null) {
            res.put("address", address)
        }

        // The status is chosen and executeJS is called on the UI thread, whichever thread
        // delivered the result.
        CorpTaskDispatcher.runOnUIThread(object : Runnable {
            override fun run() {
                finishHandler(if (info.accuracy > 100f) ResponseStatusCode.Inaccuracy else ResponseStatusCode.Success, res)
            }
        })
    }

    /**
     * For example, a callback named cb with status Deny runs cb({"statusCode":…}) using the enum's
     * value. With no res, the JSON holds only the status.
     */
    private fun finishHandler(statusCode: ResponseStatusCode, res: JSONObject? = null) {
        if (callBackForLocate == null) {
            return
        }

        val result = res ?: JSONObject()
        result.put("statusCode", statusCode.value())
        if (callBackForLocate != null) {
            webView?.executeJS("$callBackForLocate($result)", null)
        }

    }

    //收到需要定位的广播
    @Subscribe
    fun reLocate(event: ReLocateEvent) {
        // Unregistering first means each GPS prompt handles a single event. A later prompt
        // registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        //需要开启定位并且定位开关确实打开
        if (event.needReLocate && DeviceUtils.isGPSEnabled(CorpConfig.appContext)) {
            //继续定位
            startLocate()
        } else {
            //取消定位
            finishHandler(ResponseStatusCode.Deny)
        }
    }

    @JavascriptInterface
    fun showCarRoute(params: String?) {
        // The raw input is logged before the null check.
        CtripActionLogUtil.logTrace("131562", "h5原始数据：$params")

        if (params == null) return
        // Declared with var so the debug mock below can replace the list.
        var routeLocationPoints = ArrayList<Any>()
        try {
            val jsonObj = JSONObject(params)
            val polyline = jsonObj.optJSONArray("polyline")
            polyline?.let {
                val length = it.length()
                for (i in 0 until length) {
                    // Each element is parsed again from its string form. A malformed element
                    // throws inside the loop, and the catch keeps the points already added.
                    val `object` = JSONObject(it.get(i).toString())
                    val mapLatLng = CorpMapLatLng(`object`.optDouble("lng"), `object`.optDouble("lat"),
                            CorpMapUtils.getGeoSource(`object`.optString("mapType")))
                    routeLocationPoints.add(mapLatLng.convertAmapToBaidu()) //高德的数据都转换成百度的，其他类型暂时不做处理
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The mock trace is used only when no points were parsed and DebugConfig.openMapMock is
        // set.
        if (routeLocationPoints.isEmpty() && DebugConfig.openMapMock) {
            routeLocationPoints = ArrayList(MapTestData.mockRideTrace)
        }
        // With the mock off, the route screen opens even when the list is empty.
        RouterService.startRideTraceActivity(routeLocationPoints)
    }
}
