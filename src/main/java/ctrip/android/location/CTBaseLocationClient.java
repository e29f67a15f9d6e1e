/*
 * Runs one location request for a subclass that supplies the actual provider through the abstract
 * startLocating(). The public startLocating(int, boolean, boolean, listener) arms two timers on a
 * main-looper handler: a fixed 12 s coordinate timer and a client timer of at least 15 s. It then
 * either serves a cached coordinate or starts the subclass. A coordinate enters through
 * onCoordinateReceived, which notifies the listener and starts the address and city lookup (from
 * cache or from CTLocationUtil). That lookup ends in onGeoAddressAndCityReceived, while timeouts
 * and errors end in onLocationFailed. The shared status field turns FINISHED at the first terminal
 * event, so every later callback or timeout is ignored.
 */
package ctrip.android.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import java.util.HashMap;

import ctrip.android.location.CTLocation.CTLocationFailType;

import static ctrip.android.location.CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate;
import static ctrip.android.location.CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity;
import static ctrip.android.location.CTLocation.CTLocationFailType.CTLocationFailTypeTimeout;

/**
 * 定位客户端的基类
 *
 */
abstract class CTBaseLocationClient extends BDAbstractLocationListener {
    /**
     * Message codes posted to timeoutHandler: one for the overall request deadline and one for the
     * deadline to receive a first coordinate.
     */
    private static final int MSG_CLIENT_TIMEOUT = 1;
    private static final int MSG_COORDINATE_TIMEOUT = 2;
    /**
     * Lower bound applied by startTimeoutTimers, so a caller-supplied timeout below 15000 ms is
     * raised to 15000 ms and always outlasts the 12000 ms coordinate timer.
     */
    private static final int MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL = 15000;//定位超时时间间隔,默认时间(15s),相对于默认坐标接收时间(12s)多了3s的冗余
    private static final int COORDINATE_TIMEOUT_INTERVAL = 12000;//坐标接收超时时间间隔,默认时间(12s)
    /**
     * Set per request in startLocating; true only if the caller asked for a city and
     * CTLocationUtil.getNeedCtripCity() also allows it.
     */
    protected boolean needCtripCity;
    protected boolean useCache;
    protected Context context;
    protected CTLocationListener listener;
    /**
     * Last coordinate accepted by onCoordinateReceived; the posted listener callback reads this
     * field when it runs, not the argument.
     */
    protected CTCoordinate2D coordinate;
    protected DiagnosticMessageModel diagnosticMessage;//定位诊断数据
    /**
     * Start of the current request in ms; a value above zero arms the one-shot success metric, and
     * logLocationMetrics sets it to -1 after logging.
     */
    private long mStartTime;
    protected String bdLocId = ""; //百度定位ID
    protected int bdLocType = 0; //百度定位类型
    protected String provider;//定位服务提供者

    /**
     * 定位状态机
     */
    public enum LocationStatus {
        STARTED, FINISHED//逻辑上的already stopLocate...
    }
    /**
     * Starts as STARTED in the constructor and becomes FINISHED on success, failure or
     * stopLocating; it never returns to STARTED, so each instance serves one request.
     */
    LocationStatus status;

    /**
     * A null or empty provider name is replaced with "internal_mock", so toString and logs always
     * show a non-empty provider.
     */
    public CTBaseLocationClient(Context context, String provider) {
        this.context = context;
        if (TextUtils.isEmpty(provider)) {
            this.provider = "internal_mock";
        } else {
            this.provider = provider;
        }
        status = LocationStatus.STARTED;
    }

    /**
     * Bound to the main looper, so timeout handling and every listener callback posted below run
     * on the main thread, whatever thread the SDK reports from. Like every method here, it first
     * checks ASMUtils.getInterface for a dispatcher under this method's key and index; if one
     * exists, the call is handed to it and the body is skipped.
     */
    protected Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (ASMUtils.getInterface("aecd9b4647fd8b6522a396c67e8ec6ba", 1) != null) {
                ASMUtils.getInterface("aecd9b4647fd8b6522a396c67e8ec6ba", 1).accessFunc(1, new Object[]{msg}, this);
                return;
            }
            LocationLogUtil.d("BaseLocationClient handleMessage msg.what:"+msg.what);
            switch (msg.what) {
                case MSG_CLIENT_TIMEOUT://定位超时
                    onClientTimeout();
                    break;
                case MSG_COORDINATE_TIMEOUT://坐标接收超时
                    onCoordinateTimeout();
                    break;
            }
        }
    };

    /**
     * Called before the provider starts. Example: clientTimeoutMillis 8000 becomes 15000 and 20000
     * stays 20000. The coordinate timer is always 12000 ms, so with no coordinate the coordinate
     * failure fires first.
     */
    protected void startTimeoutTimers(int clientTimeoutMillis) {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 1) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 1).accessFunc(1, new Object[]{clientTimeoutMillis}, this);
            return;
        }
        clientTimeoutMillis = Math.max(clientTimeoutMillis, MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL);
        timeoutHandler.sendEmptyMessageDelayed(MSG_CLIENT_TIMEOUT, clientTimeoutMillis);
        timeoutHandler.sendEmptyMessageDelayed(MSG_COORDINATE_TIMEOUT, COORDINATE_TIMEOUT_INTERVAL);
    }

    /**
     * Removes only the pending overall deadline. A coordinate timeout already queued is not
     * affected.
     */
    protected void clearClientTimeout() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 2) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 2).accessFunc(2, new Object[0], this);
            return;
        }
        LocationLogUtil.d("BaseLocationClient clearWholeTimeout");
        timeoutHandler.removeMessages(MSG_CLIENT_TIMEOUT);
    }

    protected void clearCoordinateTimeout() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 3) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 3).accessFunc(3, new Object[0], this);
            return;
        }
        LocationLogUtil.d("BaseLocationClient clearCoordinateTimeout");
        timeoutHandler.removeMessages(MSG_COORDINATE_TIMEOUT);
    }

    /**
     * Cancels both deadlines, so a request that has already ended cannot report a second,
     * timeout-based failure.
     */
    protected void clearTimeout() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 4) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 4).accessFunc(4, new Object[0], this);
            return;
        }
        LocationLogUtil.d("BaseLocationClient clearTimeout");
        clearCoordinateTimeout();
        clearClientTimeout();
    }

    /**
     * Both timeout paths go through onLocationFailed, whose FINISHED check makes a timeout
     * arriving after success a no-op.
     */
    protected void onClientTimeout() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 5) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 5).accessFunc(5, new Object[0], this);
            return;
        }
        onLocationFailed(CTLocationFailTypeTimeout);
    }

    protected void onCoordinateTimeout() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 6) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 6).accessFunc(6, new Object[0], this);
            return;
        }
        onLocationFailed(CTLocationFailTypeCoordinate);
    }

    /**
     * Reports time to first coordinate once per request. Tags carry the coordinate fields, plus
     * the SDK location id and type only when isFromCLorBDLI is true. The unknown type stands in
     * for a null coordinateType.
     */
    private  void logLocationMetrics(CTCoordinate2D coord, boolean isFromCLorBDLI){
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 7) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 7).accessFunc(7, new Object[]{coord, new Byte(isFromCLorBDLI ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        String provider = coord.provider;

        if (mStartTime > 0) {
            HashMap<String, Object> tags = new HashMap<>();
            tags.put("appid", FileUtil.getAppId(this.context));
            tags.put("latitude", String.valueOf(coord.latitude));
            tags.put("longitude", String.valueOf(coord.longitude));
            tags.put("provider", provider);
            tags.put("source", coord.source);
            tags.put("accuracy", String.valueOf(coord.accuracy));
            tags.put("coordinateType", coord.coordinateType == null ? CTCoordinateType.UNKNOWN.getValue() :
                    coord.coordinateType.getValue());
            if (isFromCLorBDLI){
                tags.put("bdLocType", String.valueOf(bdLocType));
                tags.put("bdLocID", bdLocId);
            }
            tags.put("sequenceId", LocationLogUtil.getSequenceId());
            tags.put("fromCache", coord.fromCache ? 1 : 0);//fromCache参数是Sdk内部的缓存
            // Elapsed time in seconds: started at 1000 and now 3500 gives 2500 / 1000 = 2.5. An
            // elapsed time of exactly 0 ms is reported as 1.0.
            double milliseconds = 1.0f * (System.currentTimeMillis() - mStartTime) / 1000;//耗时单位S
            //统计埋点结束
            LocationLogUtil.logMonitor("o_location_success", milliseconds == 0 ? 1.0 : milliseconds,tags);
            // Disarms the metric so later coordinates in the same request, or a cached coordinate
            // followed by a live one, are not logged again.
            mStartTime = -1;
        }
    }

    /**
     * Accepts a coordinate only while the request is STARTED; a null coordinate is ignored. It
     * cancels just the coordinate timer, so the overall deadline keeps running until an address,
     * city or failure ends the request.
     */
    protected void onCoordinateReceived(final CTCoordinate2D coordinate2D, boolean isFromCLorBDLI) {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 8) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 8).accessFunc(8, new Object[]{coordinate2D, new Byte(isFromCLorBDLI ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        if(status == LocationStatus.FINISHED || coordinate2D == null) {//如果定位已结束, 忽略重复调用
            return;
        }
        clearCoordinateTimeout();
        coordinate = coordinate2D;
        logLocationMetrics(coordinate, isFromCLorBDLI);

        // Posted to the main thread. The listener receives a copy of the coordinate field as it is
        // when the runnable runs, so a listener that edits it cannot change this client's state.
        // The address lookup then uses the original argument.
        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("88daa9155295cc785fa04e7b735bb9a1", 1) != null) {
                    ASMUtils.getInterface("88daa9155295cc785fa04e7b735bb9a1", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                CTCoordinate2D coordinateCopy = coordinate == null ? null : coordinate.copy();
                if(listener != null) {
                    listener.onCoordinateSuccess(coordinateCopy);
                }
                //坐标获取成功后再获取地址
                requestCtripCityFromCoordinate(coordinate2D);
            }
        });

        //发送成功广播
        sendCoordinateBroadcast(coordinate.latitude, coordinate.longitude);
    }

    /**
     * @param geoAddress
     * @param cityModel
     */
    protected void onGeoAddressAndCityReceived(final CTGeoAddress geoAddress, final CTCtripCity cityModel) {
        // Terminal success path. It is ignored if the request is already FINISHED or if both
        // arguments are null; a null address with a non-null city, or the reverse, is still
        // accepted.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 10) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 10).accessFunc(10, new Object[]{geoAddress, cityModel}, this);
            return;
        }
        if(status == LocationStatus.FINISHED || (geoAddress == null && cityModel == null)) {//如果定位已结束, 忽略重复调用
            return;
        }
        // FINISHED is set before any posting, so a timeout or failure that arrives while the
        // runnable is queued hits the status check and is dropped.
        status = LocationStatus.FINISHED;//必须放在前面
        clearTimeout();

        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("9d8a2a8dde3965c0e79b9f134afaa74c", 1) != null) {
                    ASMUtils.getInterface("9d8a2a8dde3965c0e79b9f134afaa74c", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                //回调返回副本
                CTGeoAddress geoAddressLocal = geoAddress != null ? geoAddress.copy() : null;
                CTCtripCity cityModelLocal = cityModel != null ? cityModel.copy() : null;
                // Callbacks fire in a fixed order: address alone, then the combined address and
                // city, then the city. A missing city is reported as a city failure only when
                // needCtripCity is set.
                if(listener != null) {
                    if (geoAddressLocal != null) {
                        listener.onGeoAddressSuccess(geoAddressLocal);
                    }
                    if (geoAddressLocal != null || cityModelLocal != null) {
                        listener.onLocationGeoAddressAndCtripCity(geoAddressLocal, cityModelLocal);
                    }
                    if (cityModelLocal != null) {
                        listener.onLocationCtripCity(cityModelLocal);
                    } else {
                        if (needCtripCity) {
                            listener.onLocationFail(CTLocationFailTypeCtripCity);
                        }
                    }
                }
                // stopLocating nulls the listener, so it must come after all callbacks. Otherwise
                // the remaining callbacks would be skipped.
                stopLocating();//必须放在最后
            }
        });
    }

    /**
     * Terminal failure path. The listener is notified on the main thread, while the metric and the
     * fail broadcast are sent immediately on the calling thread.
     */
    protected void onLocationFailed(final CTLocationFailType failType) {
        IChangeDispatcher iChangeDispatcher = ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 11);
        if (iChangeDispatcher != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 11).accessFunc(11, new Object[]{failType}, this);
            return;
        }
        if(status == LocationStatus.FINISHED) {//如果定位已结束, 忽略重复调用
            return;
        }
        status = LocationStatus.FINISHED;//必须放在前面
        clearTimeout();
        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("e2d52b6cef057d57c8f3aed8cfcf40cb", 1) != null) {
                    ASMUtils.getInterface("e2d52b6cef057d57c8f3aed8cfcf40cb", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                if (listener != null) {
                    listener.onLocationFail(failType);
                    // When diagnostic data exists, the listener gets onLocationFail twice: once
                    // with the plain overload and once with the diagnostics.
                    if (diagnosticMessage != null) {
                        listener.onLocationFail(failType, diagnosticMessage);
                    }
                }

                stopLocating();//必须放在最后
            }
        });
        HashMap<String, Object> tags = new HashMap<>();
        int failTypeCode = 0;
        // Maps the fail type to a numeric code for metrics and the broadcast, e.g.
        // CTLocationFailTypeTimeout gives 3. Any type not listed keeps 0.
        switch (failType) {
            case CTLocationFailTypeNotEnabled:
                failTypeCode = 1;
                break;
            case CTLocationFailTypeCoordinate:
                failTypeCode = 2;
                break;
            case CTLocationFailTypeTimeout:
                failTypeCode = 3;
                break;
            case CTLocationFailTypeGeoAddress:
                failTypeCode = 4;
                break;
            case CTLocationFailTypeCtripCity:
                failTypeCode = 5;
                break;
            case CTLocationFailTypeKeyError:
                failTypeCode = 6;
                break;
            default:
                break;
        }
        tags.put("failType", String.valueOf(failTypeCode));
        tags.put("failReason", String.valueOf(failType));
        tags.put("appid", FileUtil.getAppId(context));
        tags.put("sequenceId",LocationLogUtil.getSequenceId());
        LocationLogUtil.logMonitor("o_location_fail", 1, tags);

        LocationLogUtil.d("onLocateFailed" + String.valueOf(failTypeCode));
        //发送失败广播
        sendLocationFailBroadcast(String.valueOf(failTypeCode), String.valueOf(failType));

    }

    /**
     * 若获取缓存成功消息会回调创建手机定位服务时传入的listener: onCoordinateSuccess
     * @return 返回CTCoordinate2D结构体: latitude,longitude
     */
    protected CTCoordinate2D getSdkCachedCoordinate() {
        // Feeds a cached coordinate through the normal onCoordinateReceived path, marked
        // fromCache. That path also starts the address lookup. Returns null when no cached
        // coordinate exists, which tells startLocating to start the real provider.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 12) != null) {
            return (CTCoordinate2D) ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 12).accessFunc(12, new Object[0], this);
        }
        CTCoordinate2D cached = CTLocationUtil.getSDKCachedCoordinate();
        if (cached != null){
            cached.fromCache = true;
            onCoordinateReceived(cached, false);
        }
        return cached;
    }

    /**
     * 检查GeoAddress & CtripCity缓存, 若存在返回true并且回调onGeoAddressAndCityReceived
     * @return 如果成功返回true
     */
    private boolean checkCachedGeoAddressAndCtripCity() {
        // Succeeds only when both a cached address and a cached city exist. A single cached half
        // is not delivered and returns false.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 13) != null) {
            return (Boolean) ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 13).accessFunc(13, new Object[0], this);
        }
        CTGeoAddress geoAddressCached = CTLocationUtil.getSDKCachedGeoAddress();
        CTCtripCity ctripCityCached = CTLocationUtil.getSDKCachedCtripCity();
        if (geoAddressCached != null && ctripCityCached != null) {
            onGeoAddressAndCityReceived(geoAddressCached, ctripCityCached);
            return true;
        }
        return false;
    }

    /**
     * 根据CTCoordinate2D见CTLocationUtil.getCtripCityFromCoordinate
     * @param coordinate2D 输入坐标
     */
    protected void requestCtripCityFromCoordinate(CTCoordinate2D coordinate2D) {
        // An invalid coordinate makes this return silently. The request then ends only through the
        // still-pending overall deadline or an explicit stop.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 14) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 14).accessFunc(14, new Object[]{coordinate2D}, this);
            return;
        }
        if (!CTLocationUtil.isValidLocation(coordinate2D)) {
            return;
        }
        // A cache hit has already finished the request through onGeoAddressAndCityReceived, so
        // only a cache-source metric is logged and no remote query is made.
        if (useCache && checkCachedGeoAddressAndCtripCity()) {
            HashMap<String, Object> tags = new HashMap<>();
            tags.put("sequenceId",LocationLogUtil.getSequenceId());
            tags.put("fromCache",1);
            LocationLogUtil.logMonitor("o_lbs_from", 1, tags);
            return;
        }

        // Handles the remote lookup result. When both parts are null, it falls back to the cache
        // and fails with the city error only if the cache also misses. Otherwise each non-null
        // part is written to the cache before delivery.
        CTLocationUtil.LocationRequestCallback openAPICallback = new CTLocationUtil.LocationRequestCallback() {
            @Override
            public void onFinish(CTCoordinate2D coordinate2D, CTGeoAddress geoAddress, CTCtripCity cityModel){
                if (ASMUtils.getInterface("1650cb3bb5de368221b99ac258003fda", 1) != null) {
                    ASMUtils.getInterface("1650cb3bb5de368221b99ac258003fda", 1).accessFunc(1, new Object[]{coordinate2D, geoAddress, cityModel}, this);
                    return;
                }
                LocationLogUtil.d("LocationCallbackV2 onFinish cityModel:" + cityModel);
                LocationLogUtil.d("LocationCallbackV2 onFinish geoAddress:" + geoAddress);

                if (geoAddress == null && cityModel == null) {
                    //拿不到地址信息时检查缓存
                    if (!checkCachedGeoAddressAndCtripCity()) {
                        onLocationFailed(CTLocationFailTypeCtripCity);
                    }
                } else {
                    if (geoAddress != null) {
                        CTLocationUtil.setCachedGeoAddress(geoAddress);
                    }
                    if (cityModel != null) {
                        CTLocationUtil.setCachedCtripCity(cityModel);
                        //设置最近一次城市
                        CTLocationUtil.setOrUpdateLastCity(cityModel);
                    }
                    onGeoAddressAndCityReceived(geoAddress, cityModel);
                }
            }
        };
        // The second argument is passed as true and needCtripCity decides whether a city is
        // requested.
        CTLocationUtil.getCtripCityFromCoordinate(coordinate2D, true, needCtripCity, openAPICallback);
    }

    @Override
    public String toString() {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 15) != null) {
            return (String) ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 15).accessFunc(15, new Object[0], this);
        }
        return "provider:" + provider + " state:" + status;
    }

    /**
     * Entry point for a request. The timers are armed and mStartTime is set before the listener
     * and flags are stored. With useCache, a cached coordinate replaces the subclass
     * startLocating() entirely; without one, the provider is started as usual.
     */
    public void startLocating(int timeoutMillis, boolean useCache, boolean needCtripCityRequest, CTLocationListener listener) {
        IChangeDispatcher interface15 = ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 16);
        if (interface15 != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 16).accessFunc(16, new Object[]{timeoutMillis, new Byte(useCache ? (byte) 1 : (byte) 0), new Byte(needCtripCityRequest ? (byte) 1 : (byte) 0), listener}, this);
            return;
        }
        mStartTime = System.currentTimeMillis();
        startTimeoutTimers(timeoutMillis);
        this.listener = listener;
        this.useCache = useCache;
        this.needCtripCity = needCtripCityRequest && CTLocationUtil.getNeedCtripCity();
        //使用缓存时, 优先使用坐标缓存查询
        if (!useCache) {
            //不使用缓存时, 总是启动定位并查询
            startLocating();
        } else {
            //使用缓存时, 若查询坐标缓存失败, 再启动定位请求
            CTCoordinate2D sdkCached = getSdkCachedCoordinate();
            if (sdkCached == null){
                startLocating();
            }
        }
   }

    /**
     * 通过系统原生方法尝试获取坐标
     * @param sysLocationListener 系统定位回调
     */
    protected void startSystemLocating(SimpleLocationListener sysLocationListener) {
        // Starts a separate system-provider client only when a config provider exists and enables
        // comparison with the system location; otherwise it does nothing.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 17) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 17).accessFunc(17, new Object[]{sysLocationListener}, this);
            return;
        }
        if (CTLocationConfig.getLocationConfigProvider() != null && CTLocationConfig.getLocationConfigProvider().isCompareToSystemLocationEnable()) {
            final CTSystemLocationClient sysClient = new CTSystemLocationClient(context);
            sysClient.startLocating(sysLocationListener);
        }
    }

    /**
     * 开始定位, 继承类实现
     */
    public abstract void startLocating();

    /**
     * 结束定位
     */
    public void stopLocating() {
        // Ends the request from any state. Nulling the listener makes already-posted runnables
        // skip their callbacks, and clearing the timers stops pending timeouts.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 18) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 18).accessFunc(18, new Object[0], this);
            return;
        }
        listener = null;
        clearTimeout();
        status = LocationStatus.FINISHED;
    }

    /**
     * 发送坐标成功广播
     * @param latitude
     * @param longitude
     */
    private void sendCoordinateBroadcast(double latitude, double longitude){
        // The intent is limited to this app's own package, so only receivers inside the app get
        // the coordinate.
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 19) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 19).accessFunc(19, new Object[]{latitude, longitude}, this);
            return;
        }
        if (context != null) {
            Intent coorSuccessIntent = new Intent("ctrip.location.coordinate.success");
            coorSuccessIntent.setPackage(context.getPackageName());
            coorSuccessIntent.putExtra("latitude", latitude);
            coorSuccessIntent.putExtra("longitude", longitude);
            context.sendBroadcast(coorSuccessIntent);
        }
    }

    private void sendLocationFailBroadcast(String failCode, String description) {
        if (ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 20) != null) {
            ASMUtils.getInterface("b451348f42fd66a2e2137f203137a03c", 20).accessFunc(20, new Object[]{failCode, description}, this);
            return;
        }
        // Sent only with a context and non-empty code and reason. Unlike the success broadcast, no
        // target package is set.
        if(context != null && !TextUtils.isEmpty(failCode) && !TextUtils.isEmpty(description)) {
            Intent coorSuccessIntent = new Intent("ctrip.location.coordinate.fail");
            coorSuccessIntent.putExtra("failType", failCode);
            coorSuccessIntent.putExtra("failReason", description);
            context.sendBroadcast(coorSuccessIntent);
        }
    }
}
