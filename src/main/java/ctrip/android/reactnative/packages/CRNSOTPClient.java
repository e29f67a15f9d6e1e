/*
 * Exposes to React Native, under the module name "SOTP", a way to send a business request built
 * from a JS map and to cancel it by a sequence ID the caller chooses. send converts the map into a
 * BusinessRequestEntity and fills in protocol flags with defaults. It records sequenceID → request
 * token in requestHistory, then hands the entity to sendCRNSOTPWithReqArray, which queues a
 * SenderTask on the shared ThreadPool. The sender callbacks drop the history entry and settle the
 * promise, while cancel drops the entry itself and marks that token's thread state as cancelled.
 * requestHistory is reached both from bridge calls and from sender callbacks, and every access to
 * it synchronizes on this module instance.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.CommEncodingType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNSOTPClient extends ReactContextBaseJavaModule {

    /**
     * Maps a JS-supplied sequence ID to the token of the request sent with it. An entry lives from
     * send until that request succeeds, fails or is cancelled. Sending again with the same ID
     * overwrites the earlier token, so only the latest request can then be cancelled by that ID.
     */
    private Map<String, String> requestHistory = new HashMap<String, String>();

    public CRNSOTPClient(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Wraps the caller's callback so a null callback is tolerated, then submits one SenderTask
     * carrying all entities under the token of a freshly created SenderResultModel. The wrapper
     * returns false on failure and true on success, whatever the inner callback returns.
     */
    private SenderResultModel sendCRNSOTPWithReqArray(final SenderCallBack callback, BusinessRequestEntity... entities) {

        SenderResultModel senderResultModel = Sender.createSenderResult("CRNSOTPClient.sendCRNSOTPWithReqArray");

        SenderCallBack myCallBack = new SenderCallBack() {

            @Override
            public boolean senderFail(SenderTask task, int code) {
                if (callback != null) {
                    callback.senderFail(task, code);
                }
                return false;
            }

            @Override
            public boolean senderSuccess(SenderTask task, int code) {
                if (callback != null) {
                    callback.senderSuccess(task, code);
                }
                return true;
            }
        };

        SenderTask senderTask = new SenderTask(false, senderResultModel.getToken(), myCallBack, entities);
        ThreadPool.getInstance().executeSenderTask(senderResultModel.getToken(), senderTask, true);
        return senderResultModel;
    }

    /**
     * 根据sequenceId取消请求
     */
    @ReactMethod
    public void cancel(String sequenceId, final Promise promise) {

        // A blank ID is replaced by a placeholder so the response still carries a sequenceId. The
        // placeholder is then looked up like any other ID, and yields the not-exist result unless
        // a request was sent with that exact ID.
        if (StringUtil.isBlank(sequenceId)) {
            sequenceId = "error_empty_sequenceId";
        }
        WritableMap response = Arguments.createMap();
        response.putString("sequenceId", sequenceId);
        String token = null;
        boolean found;
        // Lookup and removal share one lock, so a sender callback cannot remove the entry between
        // them and leave a null token for ThreadStateManager.
        synchronized (this) {
            found = requestHistory.containsKey(sequenceId);
            if (found) {
                token = requestHistory.remove(sequenceId);
            }
        }
        if (found) {
            // Only the thread state of the token is changed, and the cancel promise resolves at
            // once without waiting for the request itself to end.
            ThreadStateManager.setThreadState(token,
                    ThreadStateEnum.cancel);
            response.putString("result", "success");
        } else {
            response.putString("result", "sequenceId not exist");
            response.putString("errorCode", "-1");
        }
        promise.resolve(response);
    }

    @Override
    public String getName() {
        // Name under which JS finds this native module.
        return "SOTP";
    }

    @ReactMethod
    public void send(ReadableMap json, final Promise promise) {

        // Each flag below is set explicitly after conversion, so a key absent from the map gets
        // its default. Short connection, protocol buffer, market track and extension default to
        // off, and UTF-8 and JSON format default to on. Example: {isShortConn:true} yields
        // shortConn=true, UTF8Encoded=true and JsonFormat=true, with the rest false.
        BusinessRequestEntity requestEntity = ReactNativeJson.convertToPOJO(json, BusinessRequestEntity.class);
        if (json.hasKey("isShortConn")) {
            requestEntity.setShortConn(json.getBoolean("isShortConn"));
        } else {
            requestEntity.setShortConn(false);
        }
        if (json.hasKey("isUTF8Encoded")) {
            requestEntity.setUTF8Encoded(json.getBoolean("isUTF8Encoded"));
        } else {
            requestEntity.setUTF8Encoded(true);
        }
        if (json.hasKey("isProtocolBuffer")) {
            requestEntity.setProtocolBuffer(json.getBoolean("isProtocolBuffer"));
        } else {
            requestEntity.setProtocolBuffer(false);
        }
        if (json.hasKey("isMarketTrack")) {
            requestEntity.setMarketTrack(json.getBoolean("isMarketTrack"));
        } else {
            requestEntity.setMarketTrack(false);
        }

        if (json.hasKey("isSupportExtention")) {
            requestEntity.setSupportExtention(json.getBoolean("isSupportExtention"));
        } else {
            requestEntity.setSupportExtention(false);
        }
        if (json.hasKey("isJsonFormat")) {
            requestEntity.setJsonFormat(json.getBoolean("isJsonFormat"));
        } else {
            requestEntity.setJsonFormat(true);
        }

        // Checked after the flags above are applied; the encoding type is switched to Json only
        // when the entity reports JSON-format encoding.
        if (requestEntity.isJsonFormatEncode()) {
            requestEntity.setCommEncodingType(CommEncodingType.Json);
        }

        String sequenceId = null;

        // The key here is spelled sequenceID. Only a non-blank ID is recorded, so a request sent
        // without one can never be found by cancel.
        if (json.hasKey("sequenceID")) {
            sequenceId = json.getString("sequenceID");
            if (!StringUtil.isBlank(sequenceId)) {
                synchronized (this) {
                    requestHistory.put(sequenceId, requestEntity.getToken());
                }
            }
        }

        boolean isResponseDataBySequenceID = false;

        if (json.hasKey("isResponseDataBySequenceID")) {
            isResponseDataBySequenceID = json.getBoolean("isResponseDataBySequenceID");
        }

        // Start of the timeInterval reported on success, taken before the task is queued.
        final long startTs = System.currentTimeMillis();

        // Effectively final copies so the anonymous callback can capture them.
        final String sequenceID = sequenceId;
        final boolean isResponseDataBySequenceID1 = isResponseDataBySequenceID;

        sendCRNSOTPWithReqArray(new SenderCallBack() {
            @Override
            public boolean senderFail(SenderTask task, int code) {
                // Removing the entry makes a later cancel with this ID report that it does not
                // exist.
                synchronized (CRNSOTPClient.this) {
                    if (sequenceID != null && requestHistory.containsKey(sequenceID)) {
                        requestHistory.remove(sequenceID);
                    }
                }
                // The code argument selects the failed entity from the task's response array. That
                // entity's error code, turned into a string, becomes the promise rejection code.
                BusinessResponseEntity entity = task.getResponseEntityArr()[code];
                int errorCode = entity.getErrorCode();
                String errorInfo = entity.getErrorInfo();
                promise.reject("" + errorCode, errorInfo);
                return false;
            }

            @Override
            public boolean senderSuccess(SenderTask task, int code) {
                synchronized (CRNSOTPClient.this) {
                    // Blank IDs were never recorded, so skipping them here changes nothing.
                    if (!StringUtil.isBlank(sequenceID) && requestHistory.containsKey(sequenceID)) {
                        requestHistory.remove(sequenceID);
                    }
                }

                BusinessResponseEntity entity = task.getResponseEntityArr()[code];
                CtripBusinessBean response = entity.getResponseBean();

                String servicecode = response.getRealServiceCode();
                String body = response.getJsonBody();

                try {
                    JSONObject result = new JSONObject();

                    result.put("servicecode", servicecode);
                    result.put("isResponseDataBySequenceID", isResponseDataBySequenceID1);
                    // Elapsed milliseconds cast to int; for example, a start at 1000 and a finish
                    // at 1350 gives 350.
                    result.put("timeInterval", (int) (System.currentTimeMillis() - startTs));
                    result.put("sequenceId", sequenceID);


                    // In this mode the body field carries only the sequence ID. The real JSON body
                    // is stored as a global variable keyed by that ID on the current activity's
                    // CRN fragment, where JS must read it. If no fragment is found, the body is
                    // not stored anywhere.
                    if (isResponseDataBySequenceID1) {

                        result.put("body", sequenceID);
                        CRNBaseFragment mCRNFragment = CRNBaseFragment
                                .getCRNBaseFragment(CRNConfig
                                        .getContextConfig().getCurrentActivity());
                        if (mCRNFragment != null) {
                            mCRNFragment.getReactInstanceManager().setCRNGlobalVariable(sequenceID, body);
                        }


                    } else {
                        result.put("body", body);
                    }
                    // The JSON result is converted to a bridge map before it resolves the promise.
                    promise.resolve(ReactNativeJson.convertJsonToMap(result));

                } catch (JSONException e) {
                    promise.reject("-1", "JSON parse error!");
                }

                // The wrapper in sendCRNSOTPWithReqArray ignores this return value.
                return false;
            }

        }, requestEntity);
    }

}
