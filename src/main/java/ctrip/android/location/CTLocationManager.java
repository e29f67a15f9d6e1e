/*
 * Provides one shared manager that starts and cancels location requests and picks which client
 * serves each request. Every startLocating overload ends in one of two full versions. Each full
 * version logs a monitor event and a trace under a fresh sequence id and registers
 * CTAidLocReceiver when aid location is on. It then picks a source in a fixed order: a system mock
 * coordinate, then an internal mock coordinate, then a CTBDLocationClient. The client it returns
 * is the handle that cancelLocating needs. Each method except the constructor first asks
 * ASMUtils.getInterface for its own index, and a non-null result takes over the whole call.
 */
package ctrip.android.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hotfix.patchdispatcher.ASMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CTLocationManager {

	/**
	 * Timeout in milliseconds, 15 * 1000 = 15000, used by the overloads that take no timeout.
	 */
	public static final int DEFAULT_TIMEOUT = 15 * 1000;
	/**
	 * Cache flag passed on by the overloads that take no useCache argument.
	 */
	private static final boolean DEFAULT_USING_CACHE = true;
	private static final boolean DEFAULT_NEED_CITY_MODEL = false;

	/**
	 * Marked volatile for the double-checked locking in getInstance, so another thread never sees
	 * a half-built instance.
	 */
	private volatile static CTLocationManager mLocationManager = null;
	private Context mContext;
	/**
	 * destory stops every client in this list, then clears it and sets it to null, so this
	 * instance must not touch the list after that call.
	 */
	private ArrayList<CTBaseLocationClient> mClientList;

	/**
	 * Returns the application context saved by the constructor, not the Context first passed to
	 * getInstance.
	 */
	public Context getContext() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 1) != null) {
			return (Context) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 1)
					.accessFunc(1, new Object[0], this);
		}
		return mContext;
	}

	/**
	 * Only the first call builds the instance, so a Context passed on any later call is ignored.
	 */
	public static CTLocationManager getInstance(Context context) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 2) != null) {
			return (CTLocationManager) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 2)
					.accessFunc(2, new Object[]{context}, null);
		}
		if (mLocationManager == null) {
			synchronized (LocationManager.class) {
				if (mLocationManager == null)
					mLocationManager = new CTLocationManager(context);
			}
		}
		return mLocationManager;
	}

	/**
	 * Returns null until getInstance(Context) has run, and again after destory resets the shared
	 * instance.
	 */
	public static CTLocationManager getInstance() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 3) != null) {
			return (CTLocationManager) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 3)
					.accessFunc(3, new Object[0], null);
		}
		return mLocationManager;
	}

	private CTLocationManager(Context context) {
		// Keeping the application context means a short-lived Activity passed in is not held by
		// the long-lived instance.
		mContext = context.getApplicationContext();
		mClientList = new ArrayList<>();
	}

	/**
	 * Read on each full startLocating call; when it is true, that request registers
	 * CTAidLocReceiver before a client is chosen.
	 */
	private static boolean enableAidLocation = false;

	public static boolean aidLocationEnable() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 4) != null) {
			return (Boolean) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 4)
					.accessFunc(4, new Object[0], null);
		}
		return enableAidLocation;
	}

	public static void enableAidLocation(boolean enable) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 5) != null) {
			ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 5)
					.accessFunc(5, new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null);
			return;
		}
		enableAidLocation = enable;
	}

	/**
	 * Static flag that package code reads through getForceBDFail and that setForceBDFail changes.
	 */
	private static boolean forceBDFail = false;

	static boolean getForceBDFail() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 6) != null) {
			return (Boolean) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 6)
					.accessFunc(6, new Object[0], null);
		}
		return forceBDFail;
	}

	public static void setForceBDFail(boolean enable) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 7) != null) {
			ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 7)
					.accessFunc(7, new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null);
			return;
		}
		forceBDFail = enable;
	}

	/**
	 * Stops each tracked client and then sets the shared instance to null, so the next
	 * getInstance(Context) builds a new manager.
	 */
	private void destory() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 8) != null) {
			ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 8).accessFunc(8, new Object[0], this);
			return;
		}
		LocationLogUtil.d("CTLocationManager destory clientCnt:" + mClientList.size());
		for (CTBaseLocationClient client : mClientList) {
			client.stopLocating();
		}
		mClientList.clear();
		mClientList = null;
		mLocationManager = null;
	}

	/**
	 * Calls the four-argument version with 15000 ms, useCache false, no listener and needCityModel
	 * true, so the cache is skipped and a result only reaches the log and monitor calls.
	 */
	public Object startLocating() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 9) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 9)
					.accessFunc(9, new Object[0], this);
		}
		return startLocating(DEFAULT_TIMEOUT, false, null, true);
	}

	/**
	 * @return 定位请求的句柄，只有传递该句柄才能取消定位；默认使用缓存，不申请权限
	 */
	public Object startLocating(CTLocationListener listener) {
		// Goes through startLocating(15000, listener) and then the four-argument version, so the
		// cache is used, no city model is asked for and no permission is requested.
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 10) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 10)
					.accessFunc(10, new Object[]{listener}, this);
		}
		return startLocating(DEFAULT_TIMEOUT, listener);
	}

	/**
	 * <p>
	 * startLocating 默认不申请权限
	 */
	public Object startLocating(int timeout, CTLocationListener listener) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 11) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 11)
					.accessFunc(11, new Object[]{new Integer(timeout), listener}, this);
		}
		// Uses the four-argument version, which always passes needPermission false to
		// starNormalBDLocating.
		return startLocating(timeout, DEFAULT_USING_CACHE, listener, false);
	}

	public Object startLocating(int timeout, CTLocationListener listener, boolean needCityModel) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 12) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 12)
					.accessFunc(12, new Object[]{new Integer(timeout), listener,
							new Byte(needCityModel ? (byte) 1 : (byte) 0)}, this);
		}
		// Same as the two-argument form, except that the caller decides needCityModel.
		return startLocating(timeout, DEFAULT_USING_CACHE, listener, needCityModel);
	}

	/**
	 * Checked only by starNormalBDLocating when needPermission is true; while it is null, normal
	 * locating starts without asking for permission.
	 */
	private static ILocationPermissionHandler mPermissionHandler;

	public static ILocationPermissionHandler getPermissionHandler() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 13) != null) {
			return (ILocationPermissionHandler) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 13)
					.accessFunc(13, new Object[0], null);
		}
		return mPermissionHandler;
	}

	public static void registerPermissionHandler(ILocationPermissionHandler permissionHandler) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 14) != null) {
			ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 14)
					.accessFunc(14, new Object[]{permissionHandler}, null);
			return;
		}
		mPermissionHandler = permissionHandler;
	}

	/**
	 * Main entry without a permission request: it logs and traces the request, then picks the
	 * source.
	 */
	public Object startLocating(int timeout, boolean useCache, CTLocationListener listener, boolean needCityModel) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 15) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 15)
					.accessFunc(15,
							new Object[]{new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0), listener,
									new Byte(needCityModel ? (byte) 1 : (byte) 0)}, this);
		}
		LocationLogUtil.d("CTLocationManager startLocating timeout");
		// The current time in milliseconds becomes the sequence id, and both the monitor event and
		// the trace below carry it.
		LocationLogUtil.setSequenceId(System.currentTimeMillis());
		Map<String, Object> data = new HashMap<>();
		data.put("sequenceId", LocationLogUtil.getSequenceId());
		// Stored as the inverse of useCache, so useCache true logs 0 and useCache false logs 1.
		data.put("disableCache", useCache ? 0 : 1);
		LocationLogUtil.logMonitor("o_location_request", 1, data);
		CTLocationUtil.getAndSetPlaceIdMaxCount(mContext);
		if (aidLocationEnable()) {
			CTAidLocReceiver.registerReceiver(getContext());
		}
		Map<String, Object> traceData = new HashMap<>();
		traceData.put("maptype", "baidu");
		try {
			// If the header string fails to parse as JSON, the exception is logged and neither
			// clientid nor sequenceId goes into the trace; the trace is still sent with only
			// maptype.
			JSONObject jsonObject = new JSONObject(CTLocationUtil.getHeadJsonString());
			traceData.put("clientid", jsonObject.opt("cid"));
			traceData.put("sequenceId", LocationLogUtil.getSequenceId());
		} catch (Exception e) {
			LocationLogUtil.d(e.toString());
		}
		LocationLogUtil.logTrace("c_map_location", traceData);
		// 根据配置或者mock坐标 判断需要返回哪种坐标
		Object result;
		// Order matters: a usable system mock beats an internal mock coordinate, and real locating
		// runs only when neither is present.
		if (isSysMockLocationUsable()) { // 系统Mock坐标
			result = startSysMockLocating(timeout, useCache, needCityModel, listener);
		} else if (CTLocationUtil.getMockCoordinate() != null) { // 内部Mock坐标
			result = startInternalMockLocating(timeout, useCache, needCityModel, listener);
		} else { // 正常定位
			result = starNormalBDLocating(timeout, useCache, needCityModel, false, listener);
		}
		return result;
	}

	/**
	 * Does the same steps as the four-argument version but passes needPermission through to
	 * starNormalBDLocating, so a change to one usually has to be made in the other too.
	 */
	public Object startLocating(int timeout, boolean useCache, CTLocationListener listener, boolean needCityModel,
							 boolean needPermission) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 16) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 16)
					.accessFunc(16,
							new Object[]{new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0), listener,
									new Byte(needCityModel ? (byte) 1 : (byte) 0),
									new Byte(needPermission ? (byte) 1 : (byte) 0)}, this);
		}
		LocationLogUtil.d("CTLocationManager startLocating timeout");
		LocationLogUtil.setSequenceId(System.currentTimeMillis());
		Map<String, Object> data = new HashMap<>();
		data.put("sequenceId", LocationLogUtil.getSequenceId());
		data.put("disableCache", useCache ? 0 : 1);
		LocationLogUtil.logMonitor("o_location_request", 1, data);
		CTLocationUtil.getAndSetPlaceIdMaxCount(mContext);
		if (aidLocationEnable()) {
			CTAidLocReceiver.registerReceiver(getContext());
		}
		Map<String, Object> traceData = new HashMap<>();
		traceData.put("maptype", "baidu");
		try {
			JSONObject jsonObject = new JSONObject(CTLocationUtil.getHeadJsonString());
			traceData.put("clientid", jsonObject.opt("cid"));
			traceData.put("sequenceId", LocationLogUtil.getSequenceId());
		} catch (Exception e) {
			LocationLogUtil.d(e.toString());
		}
		LocationLogUtil.logTrace("c_map_location", traceData);
		// 根据配置或者mock坐标 判断需要返回哪种坐标
		Object result;
		if (isSysMockLocationUsable()) { // 系统Mock坐标
			result = startSysMockLocating(timeout, useCache, needCityModel, listener);
		} else if (CTLocationUtil.getMockCoordinate() != null) { // 内部Mock坐标
			result = startInternalMockLocating(timeout, useCache, needCityModel, listener);
		} else { // 正常定位
			result = starNormalBDLocating(timeout, useCache, needCityModel, needPermission, listener);
		}
		return result;
	}

	/**
	 * True only when CTLocationUtil reports the system mock setting on and a last known GPS fix
	 * can be read.
	 */
	private boolean isSysMockLocationUsable() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 17) != null) {
			return (Boolean) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 17)
					.accessFunc(17, new Object[0], this);
		}
		if (!CTLocationUtil.getSysMockEnable()) {
			return false;
		}
		return getSysMockCoordinate() != null;
	}

	/**
	 * Reads the GPS provider's last known location; if there is no fix, or any Throwable is
	 * thrown, such as a refused permission, the result is null.
	 */
	private CTCoordinate2D getSysMockCoordinate() {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 18) != null) {
			return (CTCoordinate2D) ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 18)
					.accessFunc(18, new Object[0], this);
		}
		CTCoordinate2D mockCoor = null;
		try {
			LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			Location location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				mockCoor = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
				// CTMockLocationClient delivers the coordinate only when its provider is
				// "sys_mock" or "internal_mock", so this tag is required.
				mockCoor.provider = "sys_mock";
			}
		} catch (Throwable e) {
			// ignore
		}
		return mockCoor;
	}

	private Object startSysMockLocating(int timeout, boolean useCache, boolean needCityModel,
			CTLocationListener listener) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 19) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 19)
					.accessFunc(19,
							new Object[]{new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0),
									new Byte(needCityModel ? (byte) 1 : (byte) 0), listener}, this);
		}
		LocationLogUtil.d("CTLocationManager startSysMockLocating timeout:" + timeout + " canUseCache:" + useCache);
		// Reads the last known fix again instead of reusing the one found by
		// isSysMockLocationUsable.
		CTCoordinate2D sysMockCoordinate = getSysMockCoordinate();
		CTMockLocationClient mockLocationClient = new CTMockLocationClient(mContext, sysMockCoordinate);
		mockLocationClient.startLocating(timeout, useCache, needCityModel, listener);
		return mockLocationClient;
	}

	private Object startInternalMockLocating(int timeout, boolean useCache, boolean needCityModel,
			CTLocationListener listener) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 20) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 20)
					.accessFunc(20,
							new Object[]{new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0),
									new Byte(needCityModel ? (byte) 1 : (byte) 0), listener}, this);
		}
		LocationLogUtil.d("CTLocationManager startInternalMockLocating timeout:" + timeout);
		CTCoordinate2D coor = CTLocationUtil.getMockCoordinate();
		// The mock client itself is returned as the handle, so cancelLocating can stop it.
		CTMockLocationClient mockLocationClient = new CTMockLocationClient(mContext, coor);
		mockLocationClient.startLocating(timeout, useCache, needCityModel, listener);
		return mockLocationClient;
	}

	private Object starNormalBDLocating(int timeout, boolean useCache, boolean needCityModel, boolean needPermission,
										CTLocationListener listener) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 21) != null) {
			return ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 21)
					.accessFunc(21,
							new Object[]{new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0),
									new Byte(needCityModel ? (byte) 1 : (byte) 0),
									new Byte(needPermission ? (byte) 1 : (byte) 0), listener}, this);
		}
		// The client is returned at once, even while the permission request is still pending, so
		// the caller can cancel it before locating begins.
		final CTBDLocationClient client = new CTBDLocationClient(mContext);
		if (needPermission && mPermissionHandler != null) {
			// Passes mContext as the Activity only when it is one, and passes null otherwise.
			mPermissionHandler.handlePermission(mContext instanceof Activity ? (Activity) mContext : null,
					new ILocationPermissionHandler.OnLocationPermissionHandleResultListener() {
						@Override
						public void onPermissionGranted() {
							if (ASMUtils.getInterface("e5d42ec0e80aba6fbc0d6334c1a26afb", 1) != null) {
								ASMUtils.getInterface("e5d42ec0e80aba6fbc0d6334c1a26afb", 1)
										.accessFunc(1, new Object[0], this);
								return;
							}
							client.startLocating(timeout, useCache, needCityModel, listener);
						}

						@Override
						public void onPermissionDenied() {
							if (ASMUtils.getInterface("e5d42ec0e80aba6fbc0d6334c1a26afb", 2) != null) {
								ASMUtils.getInterface("e5d42ec0e80aba6fbc0d6334c1a26afb", 2)
										.accessFunc(2, new Object[0], this);
								return;
							}
							// On denial the client is never started, and the listener gets
							// CTLocationFailTypeNotEnabled.
							listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
						}
					});
		}else {
			// Runs when permission was not asked for or no handler is registered.
			client.startLocating(timeout, useCache, needCityModel, listener);
		}
		return client;
	}

	/**
	 * 取消location
	 */
	public void cancelLocating(Object locationClient) {
		if (ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 22) != null) {
			ASMUtils.getInterface("3d0600a8a6b6a49d121894ce79f045c5", 22)
					.accessFunc(22, new Object[]{locationClient}, this);
			return;
		}
		LocationLogUtil.d("CTLocationManager cancelLocating locationRequest:" + locationClient);
		// A null handle, or any object that is not a CTBaseLocationClient, is ignored with no
		// error.
		if (locationClient != null && locationClient instanceof CTBaseLocationClient) {
			((CTBaseLocationClient) locationClient).stopLocating();
		}
	}
}
