/*
 * Holds one process-wide map of cookie key/value pairs and attaches them to outgoing requests as
 * Extention pairs. The map is persisted as a JSON array through the comm config source. The single
 * instance reads the TCP header flag and loads stored cookies when it is first created. Each
 * change to the map that passes its checks writes the whole map back through save. Page-tracking
 * keys are skipped when merging reply extensions and when emitting stored cookies. Live page
 * values are instead fetched by reflection each time request extensions are built, and a
 * sub-environment entry is added when one is configured.
 */
package ctrip.business.comm;

import android.util.Log;

import ctrip.business.model.header.Extention;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieManager {
	/**
	 * Only containsKey is used on this map, so the values don't matter. UpdateCookiesOrNot ignores
	 * these keys, and getCookieToExtentions filters them out of the stored cookies.
	 */
	private static final Map<String, String> ubtPageKeys = new HashMap<String, String>() {
		{
			put("pageId", "pageId");
			put("vid", "vid");
			put("sid", "sid");
			put("pvid", "pvid");
			put("x-service-call",
					"x-service-call");
			put("market_awake_data",
					"market_awake_data");
		}
	};
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile CookieManager cookieManager;
	/**
	 * ConcurrentHashMap lets save and getCookieToExtentions iterate while other threads put or
	 * remove. It rejects null keys and null values.
	 */
	private ConcurrentHashMap<String, String> cookieContainers = new ConcurrentHashMap<String, String>();
	private volatile boolean isEnable = true;

	private CookieManager() {
		initTcpHeadEnable();
		load();
	}

	/**
	 * The constructor runs at most once, and it does its config read and cookie load on the first
	 * caller's thread.
	 */
	public static CookieManager getInstance() {
		if (cookieManager == null) {
			synchronized (CookieManager.class) {
				if (cookieManager == null) {
					cookieManager = new CookieManager();
				}
			}
		}

		return cookieManager;
	}

	private String getSubEnv() {
		return CommConfig.getInstance().getCommConfigSource().getSubEnv();
	}

	/**
	 * Looks up the agent class named here, calls its getInstance, and reads its current page map.
	 * It adds up to four entries in a fixed order (page as pageId, then vid, pvid, sid), skipping
	 * null or empty values. Any exception, such as the class being absent or a value that is not a
	 * String, is printed, and whatever was collected so far is returned, possibly an empty list.
	 */
	private List<Extention> getUBTPage() {
		List<Extention> result = new ArrayList<Extention>();
		try {
			Class agentCLZ = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method method = agentCLZ.getMethod("getInstance");
			Object object = method.invoke(agentCLZ);
			Method getCurrentPageMethod = agentCLZ.getMethod("getCurrentPage");
			Map pageinfo = (Map) getCurrentPageMethod.invoke(object);
			if (pageinfo != null) {
				String page = (String) pageinfo.get("page");
				if (page != null && page.length() > 0) {
					Extention extention = new Extention();
					extention.Key = "pageId";
					extention.Value = page;
					result.add(extention);
				}
				String vid = (String) pageinfo.get("vid");
				if (vid != null && vid.length() > 0) {
					Extention extention = new Extention();
					extention.Key = "vid";
					extention.Value = vid;
					result.add(extention);
				}
				String pvid = (String) pageinfo.get("pvid");
				if (pvid != null && pvid.length() > 0) {
					Extention extention = new Extention();
					extention.Key = "pvid";
					extention.Value = pvid;
					result.add(extention);
				}
				String sid = (String) pageinfo.get("sid");
				if (sid != null && sid.length() > 0) {
					Extention extention = new Extention();
					extention.Key = "sid";
					extention.Value = sid;
					result.add(extention);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initTcpHeadEnable() {
		isEnable = CommConfig.getInstance().getCommConfigSource().isTcpHeadV6Enable();
	}

	/**
	 * Expects the array of {"key","value"} objects that save writes. Entries with an empty key or
	 * value are skipped. A malformed element or a missing field ends the loop, but entries already
	 * put stay loaded.
	 */
	private void load() {
		try {
			String userInfor = CommConfig.getInstance().getCommConfigSource().loadCookie();
			if (userInfor != null && userInfor.length() > 0) {
				JSONArray jArray = new JSONArray(userInfor);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String key = obj.getString("key");
					String value = obj.getString("value");
					if (key.length() > 0 && value.length() > 0) {
						cookieContainers.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			Log.e("CookieManager-Load", e.toString());
		}
	}

	/**
	 * Synchronized so concurrent saves each write a full snapshot one at a time. Iterating a
	 * ConcurrentHashMap doesn't throw on concurrent change, so a write landing mid-loop may or may
	 * not be included. Failures are only logged.
	 */
	private synchronized void save() {
		try {

			JSONArray result = new JSONArray();
			Set set = cookieContainers.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				JSONObject obj = new JSONObject();
				obj.put("key", entry.getKey());
				obj.put("value", entry.getValue());
				result.put(obj);
			}
			String userInfor = result.toString();
			CommConfig.getInstance().getCommConfigSource().saveCookie(userInfor);

		} catch (Exception e) {
			Log.e("CookieManager-Save", e.toString());
		}
	}

	/**
	 * Keys that are not page keys are written into the map, and a single save follows the loop if
	 * any write happened, rather than one save per entry. A null list is ignored.
	 */
	public void UpdateCookiesOrNot(ArrayList<Extention> Extentions) {
		if (Extentions != null) {
			boolean needSave = false;
			for (Extention extention : Extentions) {
				if (!ubtPageKeys.containsKey(extention.Key)) {
					String currentValue = cookieContainers.get(extention.Key);
					if (currentValue != null && currentValue == extention.Value) {
					} else {
						needSave = true;
						cookieContainers.put(extention.Key, extention.Value);
					}
				}
			}
			if (needSave) {
				save();
			}
		}
	}

	/**
	 * Output order is stored cookies without the page keys, then the live page values from
	 * getUBTPage, then subEnv when it is non-empty. The reflection lookup runs again on every
	 * call.
	 */
	public ArrayList<Extention> getCookieToExtentions() {
		ArrayList<Extention> Extentions = new ArrayList<Extention>();

		Set set = cookieContainers.entrySet();
		for (Iterator it = set.iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!ubtPageKeys.containsKey(entry.getKey())) {
				Extention extention = new Extention();
				extention.Key = (String) entry.getKey();
				extention.Value = (String) entry.getValue();
				Extentions.add(extention);
			}
		}

		List<Extention> ubtPages = getUBTPage();
		if (ubtPages != null) {
			Extentions.addAll(ubtPages);
		}
		String subEnv = getSubEnv();
		if (subEnv != null && subEnv.length() > 0) {
			Extention extention = new Extention();
			extention.Key = "subEnv";
			extention.Value = subEnv;
			Extentions.add(extention);
			Log.d("subEnv", subEnv);
		}
		return Extentions;
	}

	public String getCookieValue(String key) {
		String result = null;
		if (key != null) {
			result = cookieContainers.get(key);
		}
		return result;
	}

	/**
	 * If x-service-call appears more than once, the last one wins. Returns "" for a null list or
	 * when there is no match.
	 */
	public String getGatewayTime(ArrayList<Extention> Extentions) {
		String gatewayTime = "";
		if (Extentions != null) {
			for (Extention extention : Extentions) {
				if ("x-service-call".equals(extention.Key)) {
					gatewayTime = extention.Value;
				}
			}
		}
		return gatewayTime;
	}

	/**
	 * Serialises the live cookie map to one JSON object string. It is used for the request log
	 * tags.
	 */
	public String getJsonExtentions() {
		return new JSONObject(cookieContainers).toString();
	}

	public boolean getTcpHeadEnable() {
		return isEnable;
	}

	/**
	 * The map is saved only when the key was actually present.
	 */
	public void removeCookie(String key) {
		if (key != null) {
			String value = cookieContainers.get(key);
			if (value != null) {
				cookieContainers.remove(key);
				save();
			}
		}
	}

	/**
	 * The key and value must both be non-null; otherwise the call is silently ignored.
	 */
	public void setCookie(String key, String value) {
		if (key != null && value != null) {
			String currentValue = cookieContainers.get(key);
			if (value == null || value != currentValue) {
				cookieContainers.put(key, value);
				save();
			}
		}
	}

	/**
	 * Sets a cookie for the services of the given code prefixes (pay uses "31" and "32"). Cookies
	 * go with every request, so the services of those domains get it with the rest.
	 */
	public void setCookieForDomainList(String key, String value, List<String> domainList) {
		// Only the list's emptiness is checked, and its entries are never read. The cookie is
		// stored for all requests through setCookie.
		if (domainList != null && !domainList.isEmpty()) {
			setCookie(key, value);
		}
	}

	public void setTcpHeadEnable(boolean enable) {
		isEnable = enable;
	}

	/**
	 * Appends to the caller's list, so that list must be non-null whenever the config returns
	 * market data. Nothing is added when the data is null, but an empty string is still added.
	 */
	public void trackMarketData(ArrayList<Extention> Extentions) {
		String marketTrackData = CommConfig.getInstance().getCommConfigSource().getMarketTrackData();
		if (marketTrackData != null) {
			Extention extention = new Extention();
			extention.Key = "market_awake_data";
			extention.Value = marketTrackData;
			Extentions.add(extention);
		}
	}
}
