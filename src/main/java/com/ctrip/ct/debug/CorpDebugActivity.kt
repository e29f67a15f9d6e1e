/*
 * Shows a debug menu as a RecyclerView list and runs a developer action for each tapped row. Rows
 * come from CorpDebugUtils.generateData() through CorpDebugAdapter, whose click callback lands in
 * onItemClick, which picks the action by the item's id rather than its position. Toggle rows flip
 * their own isSwitchChecked, redraw that row and write matching DebugConfig flags; other rows open
 * screens through CorpActivityNavigator or startActivity, scan a QR code, log in, clear the cache
 * or kill the app's processes. The activity stays registered with EventBus from onCreate to
 * onDestroy so a FinishDebugActivityEvent can close it. Every method first asks
 * ASMUtils.getInterface for a handler under its own key and index and, when one is returned,
 * passes the call to its accessFunc and skips its own body.
 */
package com.ctrip.ct.debug

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.ctrip.ct.R
import com.ctrip.ct.common.BaseCorpActivity
import com.ctrip.ct.common.RouterService
import com.ctrip.ct.config.CorpEngine
import com.ctrip.ct.corpfoundation.base.ActivityStack
import com.ctrip.ct.corpfoundation.base.CorpLog
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil
import com.ctrip.ct.corpfoundation.utils.IOUtils
import com.ctrip.ct.leoma.model.ActNavigationModel
import com.ctrip.ct.leoma.model.HomeLocationBean
import com.ctrip.ct.leoma.model.NavigationType
import com.ctrip.ct.model.event.debug.FinishDebugActivityEvent
import com.ctrip.ct.model.handler.DeviceApp
import com.ctrip.ct.model.navigator.CorpActivityNavigator
import com.ctrip.ct.permission.PermissionActivity
import com.ctrip.ct.ui.activity.HomeActivity
import com.ctrip.ct.util.CookieUtils
import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.baseqrcodelib.BaseQRScanActivity
import ctrip.android.http.BaseHTTPRequest
import ctrip.android.http.SOAHTTPHelperV2
import ctrip.android.service.clientinfo.ClientID
import ctrip.android.webdav.activity.WebDAVServerActivity
import ctrip.foundation.util.DeviceUtil

import java.util.Locale

import kotlinx.android.synthetic.main.activity_debug.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements CorpDebugAdapter.OnItemClickListener so the adapter it builds reports row taps back
 * to onItemClick.
 */
class CorpDebugActivity : BaseCorpActivity(), CorpDebugAdapter.OnItemClickListener {
    /**
     * Assigned only in initAdapter; onItemClick reads the row list through it and calls
     * notifyItemChanged on it after a toggle.
     */
    private lateinit var adapter: CorpDebugAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        // When a handler exists for index 1, the whole of onCreate, including super.onCreate and
        // the EventBus registration, is left to it.
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 1) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 1).accessFunc(1, arrayOf<Any?>(savedInstanceState), this)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        actionBar?.title = "Debug"

        // A RecyclerView shows no rows without a layout manager, so this is set before the
        // adapter.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = initAdapter()
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    private fun initAdapter(): CorpDebugAdapter {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 2) != null) {
            return ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 2).accessFunc(2, arrayOf<Any?>(), this) as CorpDebugAdapter
        }
        // The activity is set as listener here, which is what routes every row tap into
        // onItemClick.
        adapter = CorpDebugAdapter(this, CorpDebugUtils.generateData())
        adapter.setListener(this)
        return adapter
    }

    override fun onItemClick(view: View?, position: Int) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 3) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 3).accessFunc(3, arrayOf<Any?>(view, position), this)
            return
        }
        // A null or empty list ends the tap, and so does a position outside 0 until size; with 5
        // rows, position 5 is ignored.
        if (adapter.getMList().isNullOrEmpty()) return
        val list: List<DebugItem> = adapter.getMList()
        if (position < 0 || position >= list.size) return
        val item = list[position]
        // Cases that set isStart end by pushing DebugItemActivity with this bundle, which carries
        // the item id under test_item_name; tapping id 6 pushes with test_item_name 6, while id 0
        // pushes with an empty bundle.
        var isStart = false
        val bundle = Bundle()
        // Ids that match no branch fall through with isStart false, so the tap does nothing.
        when (item.id) {
            0 -> {
                isStart = true
            }
            1 -> {
                bundle.putInt("test_item_name", 1)
                isStart = true
            }
            2 -> {
                // Opens the WebDAV server screen and then asks the navigator to go back.
                startActivity(
                    Intent(
                        this,
                        WebDAVServerActivity::class.java
                    )
                )
                CorpActivityNavigator.getInstance().onBackPressed()
            }
            3 -> {
                // Toggle rows follow one order: flip the stored state, redraw only that row, then
                // apply the new state.
                item.isSwitchChecked = !item.isSwitchChecked
                adapter.notifyItemChanged(position)
                switchDisplayFps(item.isSwitchChecked)
            }
            4 -> {
                // 悬浮窗权限
                if (PermissionActivity.checkFloatPermission(this)) {
                    item.isSwitchChecked = !item.isSwitchChecked
                    adapter.notifyItemChanged(position)
                    switchDisplayLog(item.isSwitchChecked)
                } else {
                    CommonUtil.showToast("请先在设置中打开悬浮窗权限")
                }
            }
            5 -> {
                // Flips and redraws the row, then records id 5 and the new state under is_checked
                // in the bundle.
                item.isSwitchChecked = !item.isSwitchChecked
                adapter.notifyItemChanged(position)
                bundle.putInt("test_item_name", 5)
                bundle.putBoolean("is_checked", item.isSwitchChecked)
            }
            6 -> {
                bundle.putInt("test_item_name", 6)
                isStart = true
            }
            7 -> {
                bundle.putInt("test_item_name", 7)
                isStart = true
            }
            8 -> {
                // crash ends by killing this process, so nothing after it is meant to run.
                crash()
                return
            }
            9 -> {
                // Clears the cache, then shows the completion text from resources.
                DeviceApp.app_clear_cache()
                CommonUtil.showToast(resources.getString(R.string.complete_clear_message))
            }
            10 -> {
                val model =
                    ActNavigationModel(DebugEnterActivity::class.java, NavigationType.pushImmediately)
                // isFinishSelf is set on the pushImmediately model, as in case 11 for
                // HomeActivity.
                model.isFinishSelf = true
                CorpActivityNavigator.getInstance().dispatchNavigation(model)
            }
            11 -> {
                val model =
                    ActNavigationModel(HomeActivity::class.java, NavigationType.pushImmediately)
                model.isFinishSelf = true
                CorpActivityNavigator.getInstance().dispatchNavigation(model)
            }
            12 -> startActivity(Intent(this, DebugFetchRNActivity::class.java))

            13 -> startScanActivity()
            14 -> {
                // A token cookie for the home URL means already logged in, and only a toast is
                // shown; otherwise the login dialog opens.
                if (isLogin()) {
                    CommonUtil.showToast("你已经登录过了")
                } else {
                    startFreeLogin()
                }
            }
            15 -> RouterService.startRideTraceActivity(null)
            16 -> {
                item.isSwitchChecked = !item.isSwitchChecked;
                adapter.notifyItemChanged(position);
                // Both map flags follow the same switch state; the early return skips the isStart
                // check below.
                DebugConfig.openMapMock = item.isSwitchChecked;
                DebugConfig.openHotelMapRouter = item.isSwitchChecked;
                return;
            }
            17 -> {
                bundle.putInt("test_item_name", 17);
                isStart = true;
            }
            19 -> {
                startActivity(
                    Intent(
                        this,
                        DebugMapTestActivity::class.java
                    )
                );
            }
        }
        // Only the cases that set isStart reach this push, which uses NavigationType.push with no
        // isFinishSelf.
        if (isStart) {
            val model =
                ActNavigationModel(DebugItemActivity::class.java, bundle, NavigationType.push)
            CorpActivityNavigator.getInstance().dispatchNavigation(model)
        }
    }

    private fun startFreeLogin() {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 4) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 4).accessFunc(4, arrayOf<Any?>(), this)
            return
        }
        // Shows DebugLoginDialog through the support fragment manager under the tag debugLogin.
        DebugLoginDialog().show(supportFragmentManager, "debugLogin")
    }

    private fun isLogin(): Boolean {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 5) != null) {
            return ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 5).accessFunc(5, arrayOf<Any?>(), this) as Boolean
        }
        // Reads the cookie string for the home location URL; an empty string means not logged in,
        // otherwise the token entry decides.
        val homeLocationBean: HomeLocationBean = CorpEngine.homeLocation()
        val cookie = CookieUtils.getCookiesByUrl(homeLocationBean.url)
        if (TextUtils.isEmpty(cookie)) {
            return false
        } else {
            val fullHomeLocationBean: HomeLocationBean = CorpEngine.homeLocation()
            CorpLog.e(
                "DebugActivity",
                "isLogin: HomeLocation url is " + fullHomeLocationBean.url
            )
            // Each entry is split on ';' and then on '='. Names are trimmed because entries after
            // the first start with a space. With "token=a=b" the split gives three parts, and
            // parts[1] is "a", which still counts.
            val cookies: Array<String> = cookie.split(";").toTypedArray()
            for (item in cookies) {
                val parts = item.split("=").toTypedArray()
                // Entries need at least a name and a value part; for " token=" the parts are "
                // token" and an empty value, so it does not count.
                if (!IOUtils.isArrayEmpty(parts) && parts.size >= 2) {
                    if (parts[0].trim { it <= ' ' } == "token" && parts[1].length > 0) {
                        CorpLog.i("DebugActivity", "isLogin: Already login")
                        return true
                    }
                }
            }
        }
        return false
    }


    private fun crash() {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 6) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 6).accessFunc(6, arrayOf<Any?>(), this)
            return
        }
        // Finishes all activities first, then kills each helper process by name, and kills its own
        // pid last because nothing runs after that call.
        CorpActivityNavigator.getInstance().finishAllActivities()
        // Names are compared exactly with processName, so each must be the full process name
        // including its suffix.
        val runLists = arrayOf("com.ctrip.ct:pushservice","com.ctrip.ct:remote","com.ctrip.ct:pushsdk.v1","com.ctrip.ct:updateProvider")
        runLists.forEach {
            killProcess(it)
        }
        //杀死进程
        Process.killProcess(Process.myPid())
    }

    private fun killProcess(
        killName: String

    ) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 7) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 7).accessFunc(7, arrayOf<Any?>(killName), this)
            return
        }
        // Scans the running processes and kills every one whose name equals killName; when none
        // matches, nothing happens.
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appList = activityManager.runningAppProcesses
        for (app in appList) {
            if (app.processName == killName) {
                Process.killProcess(app.pid)
            }
        }
    }

    private fun startScanActivity() {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 8) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 8).accessFunc(8, arrayOf<Any?>(), this)
            return
        }
        try {
            // The result handler is set on BaseQRScanActivity before the scanner starts, so it is
            // already in place when a scan finishes.
            BaseQRScanActivity.setBaseQRScanResultInterface(object : BaseQRScanActivity.IBaseQRScanResultInterface {
                override fun qrscanFinishedWithResult(resultText: String) {
                    if (ASMUtils.getInterface("d3d348e3ec5a37c9109cf8d2395c3b83", 1) != null) {
                        ASMUtils.getInterface("d3d348e3ec5a37c9109cf8d2395c3b83", 1).accessFunc(1, arrayOf<Any?>(resultText), this)
                        return
                    }
                    CorpLog.e("IBaseQRScanResultInterface", "BaseQRScan result is:$resultText")
                    // ctrip-ubt links close the current top activity from ActivityStack and go to
                    // CtripActionLogUtil; no HTTP request is made for them.
                    if (resultText.startsWith("ctrip-ubt://")) {
                        ActivityStack.Instance().curr().finish()
                        CtripActionLogUtil.handleUBTQRScanUrl(resultText)
                    } else {
                        var isHttp = false
                        try {
                            // The path is matched after lowercasing, so a path such as
                            // /SOA2/15766/StartMcdScan still matches; a parse failure is swallowed
                            // and leaves isHttp false.
                            val uri: Uri = Uri.parse(resultText.lowercase(Locale.getDefault()))
                            val path = uri.path
                            if (path != null && (resultText.contains("qr-service.example") || path.contains(
                                    "/qr/scan/normal"
                                ) || path.contains("/soa2/15766/startmcdscan"))
                            ) {
                                isHttp = true
                            }
                        } catch (ignored: Exception) {
                        }
                        // Only URLs that passed one of the checks above send a request; any other
                        // scan result is just logged.
                        if (isHttp) {
                            makeHybridUbtRequest(resultText)
                        }
                    }
                }
            })
            // The scanner class is looked up by name, and a ClassNotFoundException is caught and
            // printed, so the handler set above stays registered.
            startActivity(
                Intent(
                    this,
                    Class.forName("ctrip.android.baseqrcodelib.BaseQRScanActivity")
                )
            )
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun makeHybridUbtRequest(qrCode: String) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 9) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 9).accessFunc(9, arrayOf<Any?>(qrCode), this)
            return
        }
        // Both outcomes only show a toast; success also logs the response as JSON.
        val callback: SOAHTTPHelperV2.HttpCallback<JSONObject> = object : SOAHTTPHelperV2.HttpCallback<JSONObject> {
            override fun onSuccess(response: JSONObject) {
                if (ASMUtils.getInterface("40f1590652033e38702452878ca63277", 2) != null) {
                    ASMUtils.getInterface("40f1590652033e38702452878ca63277", 2).accessFunc(2, arrayOf<Any?>(response), this)
                    return
                }
                CommonUtil.showToast("makeHybridUbtRequest success")
                CorpLog.e("makeHybridUbtRequest", response.toJSONString())
            }

            override fun onFailed(request: BaseHTTPRequest, e: Exception) {
                if (ASMUtils.getInterface("40f1590652033e38702452878ca63277", 1) != null) {
                    ASMUtils.getInterface("40f1590652033e38702452878ca63277", 1).accessFunc(1, arrayOf<Any?>(request, e), this)
                    return
                }
                CommonUtil.showToast("makeHybridUbtRequest fail, " + e.message)
            }
        }
        // The parameter map is passed to buildReqeust as the request body, with the client id used
        // for cid, token and voip token.
        val requestParams = HashMap<String, Any>()
        requestParams["uid"] = ""
        requestParams["MAC"] = ""
        requestParams["voip token"] = ClientID.getClientID()
        requestParams["sipID"] = ""
        requestParams["appId"] = "YOUR_APP_ID"
        requestParams["deviceType"] = ""
        requestParams["cid"] = ClientID.getClientID()
        requestParams["iDFA "] = ""
        requestParams["deviceName"] = "Android"
        requestParams["sourceId"] = "8892"
        requestParams["vendor"] = DeviceUtil.getDeviceBrand()
        requestParams["OSVersion"] = DeviceUtil.getRomVersion()
        requestParams["OS"] = "Android OS"
        requestParams["token"] = ClientID.getClientID()
        requestParams["appVersion"] = "769.000"
        requestParams["registWhenLogin"] = ""
        requestParams["pushSwitch"] = 1
        requestParams["buildId"] = ct.feedback.business.config.Package.getPackageBuildID()
        requestParams["preInstalledHybridList"] = ""
        val reques = BaseHTTPRequest.buildReqeust(
            null,
            requestParams
        )
        // fullUrl points the request at the scanned text itself, so the QR code decides where it
        // is sent.
        reques.fullUrl(qrCode)
        SOAHTTPHelperV2.getInstance().sendRequest(reques, callback)
    }

    private fun switchDisplayFps(b: Boolean) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 10) != null) {
            // The boolean is passed to the handler as a byte, 1 for true and 0 for false.
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 10).accessFunc(10, arrayOf<Any?>((if (b) 1 else 0).toByte()), this)
            return
        }
        // The flag is stored whatever its value; only turning it on shows the toast that the
        // feature is not yet available.
        DebugConfig.openDisplayFps = b
        if (b) {
            CommonUtil.showToast("暂不可用，敬请期待")
        }
    }

    private fun switchDisplayLog(b: Boolean) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 11) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 11).accessFunc(11, arrayOf<Any?>((if (b) 1 else 0).toByte()), this)
            return
        }
        // Same as the fps switch: the flag is always stored, and a toast is shown only when it is
        // turned on.
        DebugConfig.openDisplayLog = b
        if (b) {
            CommonUtil.showToast("暂不可用，敬请期待")
        }
    }

    /**
     * Runs on the main thread, so the finish call below happens on the UI thread even when the
     * event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishDebugActivity(event: FinishDebugActivityEvent?) {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 12) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 12).accessFunc(12, arrayOf<Any?>(event), this)
            return
        }
        CorpActivityNavigator.getInstance()
            .finishActivity(this as Activity)
    }

    /**
     * Unregistering matches the guarded register in onCreate, so EventBus stops delivering events
     * to this activity once it is gone.
     */
    override fun onDestroy() {
        if (ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 13) != null) {
            ASMUtils.getInterface("cacad9c03e089dcc2ef7d20d2ddc5999", 13).accessFunc(13, arrayOf<Any?>(), this)
            return
        }
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
