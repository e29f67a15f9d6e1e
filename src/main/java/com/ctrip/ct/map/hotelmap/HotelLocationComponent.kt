/*
 * Shows one target location on a map, read from a JSON string in the fragment's "GPSInfo"
 * argument. It pins the target with a marker and an attached navigate card, can draw a driving
 * route from the device's position, and opens a navigation chooser when the marker is tapped.
 * onCreate parses the arguments into the target fields and builds targetMapLatLng. onCreateView
 * then creates the map view, and onMapLoaded starts continuous locating, adds the marker and, when
 * a route is wanted, waits on a separate thread for currentLocation before drawing. mMapView is
 * lateinit, so every lifecycle override that touches it relies on onCreateView having run first.
 */
package com.ctrip.ct.map.hotelmap

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.baidu.mapapi.model.LatLng
import com.ctrip.ct.R
import com.ctrip.ct.common.BaseFragment
import com.ctrip.ct.common.CorpCommonUtils
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher
import com.ctrip.ct.debug.DebugConfig
import com.ctrip.ct.map.common.CorpMapUtils
import com.ctrip.ct.map.common.MapNavigationUtil
import com.ctrip.ct.map.crnmap.model.MapNavigationModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.location.CTCoordinate2D
import ctrip.android.location.CTLocationManager
import ctrip.android.location.CTLocationUtil
import ctrip.android.map.BaseRouter
import ctrip.android.map.CMapLocation
import ctrip.android.map.CMapMarker
import ctrip.android.map.CMapMarkerCallback
import ctrip.android.map.CMapProps
import ctrip.android.map.CMapRouterCallback
import ctrip.android.map.ContinuousLocationManager
import ctrip.android.map.CtripMapLatLng
import ctrip.android.map.CtripMapMarkerModel
import ctrip.android.map.CtripMapRouterModel
import ctrip.android.map.CtripUnitedMapView
import ctrip.android.map.OnMapLoadedCallback
import ctrip.android.map.OnMapStatusChangeListener
import ctrip.android.map.baidu.CBaiduMapView
import ctrip.android.map.google.CGoogleMapView
import ctrip.android.map.model.CtripLatLng
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import ctrip.geo.convert.GeoType

import java.util.HashMap

class HotelLocationComponent : BaseFragment(), OnMapLoadedCallback, OnMapStatusChangeListener {

    private val logTag = HotelLocationComponent::class.java.canonicalName
    private lateinit var mMapView: CtripUnitedMapView
    @Volatile
    private var currentLocation: CtripMapLatLng? = null
    /**
     * Starts as the map's initial zoom and is then changed only by mapZoomIn and mapZoomout;
     * onZoomChange does not update it.
     */
    private var zoomLevel = 18.0
    private var targetDesc: String = ""
    /**
     * Defaults to 1 when the argument has no "source" or it fails to parse, and is passed to
     * CorpMapUtils.getGeoType to choose the target's coordinate type.
     */
    private var sourceType = 1  // 渠道来源
    /**
     * Target latitude and longitude keep 0.0 when absent or unparsable; mapNavi later overwrites
     * them with the converted navigation coordinates.
     */
    private var targLat = 0.0
    private var targLng = 0.0
    /**
     * Only the value "route" makes needRoute request a route, apart from the debug switch.
     */
    private var showType = "viewMap"
    /**
     * Built once in onCreate; mapNavi changes its coordinates and type in place.
     */
    private var targetMapLatLng: CtripMapLatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CTLocationManager.getInstance(mContext)
        // generateGPSInfo has to run before the next line, because the next line reads the fields
        // it sets; with no arguments the target is built from (0.0, 0.0) and source 1.
        arguments?.let { generateGPSInfo(it) }
        targetMapLatLng = CtripMapLatLng(CorpMapUtils.getGeoType(sourceType, targLat, targLng), targLat, targLng)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the map in a full-size FrameLayout. initMapView is called here, which assigns
        // mMapView.
        return FrameLayout(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(initMapView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Each key is parsed on its own, so a bad value falls back only to its own default while the
     * other keys still apply. For example, with longitude "abc", targLng becomes 0.0 but the
     * latitude is kept. A JSON null value also throws on conversion and takes the default.
     */
    private fun generateGPSInfo(mBundle: Bundle) {
        // A missing argument returns at once, leaving every default in place.
        val gpsInfo = mBundle.getString("GPSInfo") ?: return
        sendLogTrace("131295", gpsInfo)
        try {
            // Malformed text or a non-object root such as an array throws here or on the next
            // line; the outer catch then leaves all fields at their defaults.
            val jsonParse: JsonElement = JsonParser().parse(gpsInfo)
            val locInfo: JsonObject? = jsonParse.asJsonObject
            if (locInfo != null) {
                if (locInfo.has("latitude")) {
                    targLat = try {
                        val latEle: JsonElement = locInfo["latitude"]
                        latEle.asDouble
                    } catch (e: Exception) {
                        0.0
                    }
                }
                if (locInfo.has("longitude")) {
                    targLng = try {
                        val lngEle: JsonElement = locInfo["longitude"]
                        lngEle.asDouble
                    } catch (e: Exception) {
                        0.0
                    }
                }
                if (locInfo.has("type")) {
                    showType = try {
                        val showEle: JsonElement = locInfo["type"]
                        showEle.asString
                    } catch (e: Exception) {
                        "viewMap"
                    }
                }
                if (locInfo.has("locDescription")) {
                    targetDesc = try {
                        val desEle: JsonElement = locInfo["locDescription"]
                        desEle.asString
                    } catch (e: Exception) {
                        ""
                    }
                }
                if (locInfo.has("source")) {
                    sourceType = try {
                        val sourceEle: JsonElement = locInfo["source"]
                        sourceEle.asInt
                    } catch (e: Exception) {
                        1
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initMapView(): CtripUnitedMapView {
        val mapProps = CMapProps()
        // The map is centred on the target only when the target coordinates pass validation;
        // otherwise the map uses its own default centre.
        if (CorpMapUtils.isLocationValidate(targLat, targLng)) {
            mapProps.mapLatLng = targetMapLatLng
            Log.d(logTag, "initMapView: targLat = $targLat , targLng = $targLng")
        }
        // The 11 to 20 zoom range is enforced by the map props, not by the zoom methods below.
        mapProps.initalZoomLevel = zoomLevel
        mapProps.maxZoomLevel = 20
        mapProps.minZoomLevel = 11
        mapProps.bizType = "BusinessTravel"

        mMapView = CtripUnitedMapView(mContext, null, mapProps)
        mMapView.setNavBarVisibility(false)
        mMapView.setToolBarVisibility(false)
        mMapView.setMapLoadedCallbackListener(this)
        mMapView.setOnMapStatusChangeListener(this)

        // The map implementation is inspected off the calling thread, only so its type can be
        // traced; the check has no effect on map behaviour.
        CorpTaskDispatcher.runBackGround(object : Runnable {
            override fun run() {
                if (mMapView.getMapView() != null && mMapView.getMapView() is CBaiduMapView) {
                    sendLogTrace("131304", "initMapView: mMapView is BaiduMapView")
                }
                else if (mMapView.getMapView() != null && mMapView.getMapView() is CGoogleMapView) {
                    sendLogTrace("131304", "initMapView: mMapView is GoogleMapView")
                }
            }
        })

        return mMapView
    }

    override fun onMapLoaded() {
        Log.d(logTag, "onMapLoaded")
        // Locating starts before the route thread so that currentLocation has a chance to become
        // valid within the wait window.
        startLocate()
        showTargetMarker()
        if (needRoute()) {
            // The thread spins on currentLocation. If no valid fix arrives in time it returns and
            // no route is drawn; otherwise drawing is handed over through ThreadUtils.post.
            Thread(Runnable {
                // wait up to 1.5s for a valid current location before drawing the route
                val dead = System.currentTimeMillis() + 1500
                while (!CorpMapUtils.isLocationValidate(currentLocation)) {
                    if (dead - System.currentTimeMillis() <= 0) {
                        return@Runnable
                    }
                }
                ThreadUtils.post {
                    showRouterToTarget()
                }
            }).start()
        }
        // If the target lies off screen, the map jumps to it without animation. The validity check
        // keeps the map from moving to a (0, 0) default.
        if (CorpMapUtils.isLocationValidate(targLat, targLng) && !mMapView.isPointInScreen(targetMapLatLng)) {
            Log.d(logTag, "targetPos is not in screen")
            mMapView.moveToPosition(targetMapLatLng, false)
        }
    }

    override fun onMapLoadFailed() {
        Log.d(logTag, "onMapLoadFailed")
    }

    private fun startLocate() {
        // Each fix replaces currentLocation and failures are ignored, so currentLocation keeps the
        // last good fix. The foreground flag is read only once, when locating starts.
        ContinuousLocationManager.getInstance().startLocating(
            4000,
            10000,
            10,
            CorpCommonUtils.isAppOnForeground(),
            object : ContinuousLocationManager.OnContinuousLocationListener {
                override fun onLocationSuccess(coordinate: CTCoordinate2D?) {
                    currentLocation = CorpMapUtils.convertCTCoordinate2D2CtripLatLng(coordinate)
                }

                override fun onLocationFailed() {
                }
            })
    }

    private fun showTargetMarker() {
        // The bubble card is created hidden. Only a tap on the marker has an effect, and that tap
        // starts navigation.
        val options = mMapView.addMarkerWithBubble(
            createMarkerModel(), createBubbleModel(), null,
            object : CMapMarkerCallback<CMapMarker> {
                override fun onMarkerDragStart(mapMarker: CMapMarker?) {
                }

                override fun onMarkerDrag(mapMarker: CMapMarker?) {
                }

                override fun onMarkerDragEnd(mapMarker: CMapMarker?) {
                }

                override fun onMarkerClick(mapMarker: CMapMarker?) {
                    mapNavi()
                }

            })
        options.showBubble(false)
    }

    private fun createMarkerModel(): CtripMapMarkerModel {
        return CtripMapMarkerModel().apply {
            mType = CtripMapMarkerModel.MarkerType.ICON
            mIconType = CtripMapMarkerModel.MarkerIconType.CUSTOM
            markerRes = R.drawable.location_position_2
            mIconStyle = CtripMapMarkerModel.MarkerIconStyle.DEFAULT
            offsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.CENTER
            selectedOffsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.CENTER
            mCoordinate = targetMapLatLng
        }
    }

    private fun createBubbleModel(): CtripMapMarkerModel {
        return CtripMapMarkerModel().apply {
            mType = CtripMapMarkerModel.MarkerType.CARD
            mCardType = CtripMapMarkerModel.MarkerCardType.WHITE_WITH_ORANGE_BUTTON
            mActionBtnTitle = getString(R.string.navigate)
            // The card title is targetDesc, which is empty when the argument had no
            // "locDescription".
            mTitle = targetDesc
            offsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.UP
            selectedOffsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.UP
            mCoordinate = targetMapLatLng
        }
    }

    private fun needRoute(): Boolean {
        // A route is wanted when the debug switch is on or when the argument's type is "route".
        return DebugConfig.openHotelMapRouter || showType == "route"
    }


    /**
     * The route's start is the position passed to the showCurrentLocation callback. It also
     * overwrites currentLocation, so the final framing uses the same point.
     */
    private fun showRouterToTarget() {
        val mCurrentLocation = mMapView.getMapLocation()
        mCurrentLocation?.enableLocationDirection(true)
        mMapView.showCurrentLocation(object : CMapLocation.OnLocationMarkerShowedListener {
            override fun onMarkerShowed(mStartLatLng: CtripMapLatLng?) {
                currentLocation = mStartLatLng

                val model = CtripMapRouterModel()
                model.mRouterType = CtripMapRouterModel.RouterType.DRIVING
                model.mStartLatLng = mStartLatLng
                model.mEndLatLng = targetMapLatLng
                model.isFromCRN = false
                model.isShowDirection = true

                mMapView.buildRouter(model, null, object : CMapRouterCallback<BaseRouter?> {
                    override fun onMapRouterCallback(status: Boolean, router: BaseRouter?) {
                        // Runs whatever status the route reports. It fits the camera around both
                        // the target and the start, with 20 dp of padding on each side.
                        mMapView.animateToRegionWithPadding(
                            mutableListOf<CtripMapLatLng?>(targetMapLatLng, currentLocation),
                            mutableMapOf(
                                Pair("left", DeviceUtil.getPixelFromDip(20f)),
                                Pair("right", DeviceUtil.getPixelFromDip(20f)),
                                Pair("bottom", DeviceUtil.getPixelFromDip(20f)),
                                Pair("top", DeviceUtil.getPixelFromDip(20f))
                            )
                        )
                    }

                    override fun onMapRouterClickCallback(router: BaseRouter?) {
                    }
                }).also {
                    // Any earlier route is cleared before the new one is drawn, so repeated calls
                    // leave a single route on the map.
                    mMapView.clearRouter()
                    it.draw()
                }
            }
        })
    }

    fun mapNavi() {
        // Navigation needs GCJ02 coordinates. A BD09 target goes through convertBaiduToAmap, and
        // any component that comes back null keeps its old value. Other types are converted by
        // convertGCJ02LatLng.
        if (targetMapLatLng != null && targetMapLatLng!!.coordinateType == GeoType.BD09) {
            val latLng = CorpMapUtils.convertBaiduToAmap(
                LatLng(targetMapLatLng!!.latitude, targetMapLatLng!!.longitude));
            if (latLng.latitude != null) {
                targetMapLatLng!!.latitude = latLng.latitude!!
            }
            if (latLng.longitude != null) {
                targetMapLatLng!!.longitude = latLng.longitude!!
            }
            targetMapLatLng!!.coordinateType = GeoType.GCJ02
        }
        else {
            targetMapLatLng?.apply {
                convertGCJ02LatLng()
            }
        }
        // The converted coordinates are copied into targLat and targLng, which the dialog below
        // reads.
        targetMapLatLng?.apply {
            targLat = latitude
            targLng = longitude
        }
        var from_longitude = 0.0
        var from_latitude = 0.0
        // Without a valid current fix, no dialog opens and the user only sees a toast.
        if (currentLocation != null && CorpMapUtils.isLocationValidate(currentLocation)) {
            currentLocation?.apply {
                from_latitude = this.latitude
                from_longitude = this.longitude
            }
            // Both CTCoordinate2D call sites pass longitude before latitude. A Taiwan target
            // counts as oversea here.
            val targetCoordinate2D = CTCoordinate2D(targLng, targLat, 10.0);
            val isOversea = CTLocationUtil.isTaiwanLocation(targetCoordinate2D) || CTLocationUtil.isOverseaLocation(targetCoordinate2D);
            popMapNavigationDialog(
                mContext,
                from_latitude, from_longitude, targLat, targLng,
                targetDesc, isOversea);
            sendLogTrace("131294")
        }
        else {
            CommonUtil.showToast(getString(R.string.get_location_failed_to_navigate));
        }
    }

    private fun popMapNavigationDialog(
        context: Context,
        fromLatitude: Double,
        fromLongitude: Double,
        toLatitude: Double,
        toLongitude: Double,
        endName: String,
        isOversea: Boolean,
    ) {
        val extra: MutableMap<String, Any> = HashMap()
        extra["fromWhere"] = "我的位置"
        extra["fromLatitude"] = fromLatitude
        extra["fromLongitude"] = fromLongitude
        extra["toName"] = endName
        extra["toLatitude"] = toLatitude
        extra["toLongitude"] = toLongitude
        // Checks Taiwan again on the destination alone, for the coordinate type below.
        var isTaiWanLocation = CTLocationUtil.isTaiwanLocation(CTCoordinate2D(toLongitude, toLatitude))
        val model = MapNavigationModel()
        model.fromLatitude = fromLatitude
        model.fromLongitude = fromLongitude
        model.fromWhere = "我的位置"
        model.toLatitude = toLatitude
        model.toLongitude = toLongitude
        model.toWhere = endName
        // businessType depends only on isOversea. coordinateType is GPS when either flag is set
        // and COMMON otherwise.
        model.businessType = if (isOversea) MapNavigationModel.BusinessType.OVERSEA_TYPE else MapNavigationModel.BusinessType.NORMAL_TYPE
        model.coordinateType = if (isOversea || isTaiWanLocation) CtripLatLng.CTLatLngType.GPS else CtripLatLng.CTLatLngType.COMMON
        MapNavigationUtil.getInstance(context).popMapNavigationDialogV2(model, null)
    }

    fun mapZoomIn() {
        // Steps by 0.5 with no clamping here; for example, two calls from 18.0 request 19.0, and
        // the map's own limits apply beyond that.
        zoomLevel += 0.5;
        mMapView.setZoomLevel(zoomLevel);
    }


    fun mapZoomout() {
        // Mirrors mapZoomIn, so for example one call from 18.0 requests 17.5.
        zoomLevel -= 0.5;
        mMapView.setZoomLevel(zoomLevel);
    }


    override fun onMapCenterChange(center: CtripMapLatLng?) {
        // Only logs the new centre; the target fields are not changed.
        Log.d(logTag, "onMapCenterChange: targLat = ${center?.latitude} , targLng = $${center?.longitude} , coordinateType = $${center?.coordinateType}")
    }

    override fun onZoomChange(zoom: Double) {
    }

    override fun onResume() {
        super.onResume()
        // Resumes the map view and continuous locating. onPause stops locating, so fixes arrive
        // only while the fragment is resumed.
        mMapView.onResume()
        ContinuousLocationManager.getInstance().resume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
        ContinuousLocationManager.getInstance().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the map view when the fragment is destroyed.
        mMapView.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
