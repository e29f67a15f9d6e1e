/*
 * Links the app's CtripEventCenter to JS for the Event plugin. addEventListener registers a
 * listener for each activity and event name, which forwards every delivered payload to JS as a
 * crn_inner_event with eventName added. removeEventListener unregisters that activity and name
 * pair, and sendEvent posts an eventInfo object under a name to the event center. Each call first
 * turns the parameter map into JSON and does nothing if that yields null; a missing or non-string
 * eventName is logged and passed on as null.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNEventPlugin implements CRNPlugin {
    /**
     * The single event name under which every forwarded payload reaches JS; the real name travels
     * inside the payload's eventName field.
     */
    private static final String EVENT_NAME = "crn_inner_event";

    @Override
    public String getPluginName() {
        return "Event";
    }

    @CRNPluginMethod("addEventListener")
    public void addEventListener(Activity activity, String methodName, ReadableMap param,
                                   final Callback callback) {
        JSONObject eventInfo = ReactNativeJson.convertMapToJson(param);
        if (eventInfo != null) {
            String name = null;
            try {
                name = (String) eventInfo.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            // Final copy so the listener can stamp the name into each payload.
            final String tempName = name;
            CtripEventCenter.getInstance().register(activity, name,
                    new CtripEventCenter.OnInvokeResponseCallback() {
                        @Override
                        public void invokeResponseCallback(String s, JSONObject json) {
                            WritableNativeMap map;
                            // A null payload still produces an event that carries only eventName.
                            if (json == null) {
                                map = new WritableNativeMap();
                            } else {
                                map = ReactNativeJson.convertJsonToMap(json);
                            }
                            if (map != null && callback != null) {
                                map.putString("eventName", tempName);
                                // Sent through the callback captured at registration, once per
                                // message received.
                                callback.invokeEvent(EVENT_NAME, map);
                            }
                        }
                    });
        }
    }

    @CRNPluginMethod("removeEventListener")
    public void removeEventListener(Activity activity, String methodName, ReadableMap param,
                                   Callback callback) {
        JSONObject eventInfo = ReactNativeJson.convertMapToJson(param);
        if (eventInfo != null) {
            String name = null;
            try {
                name = (String) eventInfo.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().unregister(activity, name);
        }
    }

    @CRNPluginMethod("sendEvent")
    public void sendEvent(Activity activity, String methodName, ReadableMap param,
                                    Callback callback) {
        JSONObject eventInfo = ReactNativeJson.convertMapToJson(param);
        if (eventInfo != null) {
            String name = null;
            try {
                name = (String) eventInfo.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            JSONObject info = null;
            try {
                // eventInfo must already be a nested object; any other type, or a missing key,
                // sends null as the info.
                info = (JSONObject) eventInfo.get("eventInfo");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().sendMessage(name, info);
        }
    }
}
