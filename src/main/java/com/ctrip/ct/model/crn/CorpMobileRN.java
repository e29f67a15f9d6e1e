/*
 * Exposes a React Native module named CorpMobileRN whose two methods turn a JS request map into a
 * native Leoma dispatch. Both read Handler, Data and InterAction through processData, which
 * converts Data into a plain Java value. callNativeMethod then builds a LeomaInteractionBean and
 * hands it to the Leoma dispatcher. The async form passes the JS callback and returns nothing
 * useful to JS, while the sync form blocks and returns the dispatcher's result as a string.
 * sendEventToCRN pushes named events the other way through the event center.
 */
package com.ctrip.ct.model.crn;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class CorpMobileRN extends ReactContextBaseJavaModule {
    private final String TAG = "CorpMobileRN";

    public CorpMobileRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CorpMobileRN";
    }


    /**
     * The callback is null for synchronous calls, where only the returned object reaches JS.
     */
    private Object callNativeMethod(String handlerName, Object data, int interAction, Callback callback) {
        LeomaInteractionBean leomaInteractionBean = LeomaHandlerGenerator.getInstance().generateLeomaHandler(handlerName, interAction, data);
        return Leoma.getInstance().CRNLeomaInterActionDispatcher(leomaInteractionBean, callback);
    }

    private RNInterActionBean processData(ReadableMap map) {
        String handlerName = map.getString("Handler");
        Dynamic rn_data = map.getDynamic("Data");
        int interAction = map.getInt("InterAction");

        // Data stays null when Data is null or of a type not handled below, or when the map branch
        // fails to parse.
        Object data = null;
        if (rn_data.getType() == ReadableType.Map) {
            try {
                // A map is read from its string form as JSON and only the string under the
                // NativeMap key is kept; a JSONException is printed and leaves data null.
                JSONObject jsonObject = new JSONObject(rn_data.asMap().toString());
                data = jsonObject.getString("NativeMap");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (rn_data.getType() == ReadableType.Array) {
            data = rn_data.asArray().toArrayList();
        } else if (rn_data.getType() == ReadableType.Boolean) {
            data = rn_data.asBoolean();
        } else if (rn_data.getType() == ReadableType.String) {
            data = rn_data.asString();
        } else if (rn_data.getType() == ReadableType.Number) {
            // JS numbers arrive as Double, so 3 becomes 3.0.
            data = rn_data.asDouble();
        }

        RNInterActionBean rnInterActionBean = new RNInterActionBean();
        rnInterActionBean.setHandler(handlerName);
        rnInterActionBean.setInterAction(interAction);
        rnInterActionBean.setData(data);

        return rnInterActionBean;
    }


    @ReactMethod
    public String cropMobileRNInvokeAsync(ReadableMap source, Callback callback) {

        CorpLog.e(TAG, "cropMobileRNInvokeAsync: source " + source);
        RNInterActionBean bean = processData(source);
        // async Call
        String handlerName = bean.getHandler();
        Object data = bean.getData();
        int interAction = bean.getInterAction();
        Object result = callNativeMethod(handlerName, data, interAction, callback);
        // The dispatcher's return value is dropped here and JS always receives null.
        return null;
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String cropMobileRNInvokeSync(ReadableMap source) {

        CorpLog.e(TAG, "cropMobileRNInvokeSync: source " + source);
        RNInterActionBean bean = processData(source);
        // Sync Call
        String handlerName = bean.getHandler();
        Object data = bean.getData();
        int interAction = bean.getInterAction();
        Object result = callNativeMethod(handlerName, data, interAction, null);
        // A null dispatcher result becomes null in JS; anything else is sent as its toString form.
        return result != null ? result.toString() : null;
    }

    public static void sendEventToCRN(String eventName, JSONObject data) {
        // TextUtils.isEmpty rejects both null and empty names, so those events are dropped without
        // notice.
        if (!TextUtils.isEmpty(eventName)){
            CtripEventCenter.getInstance().sendMessage(eventName, data);
        }
    }
}
