/*
 * Routes requests from web pages and React Native to native message handlers and builds the
 * JavaScript that is injected into pages. Construction reads LeomaAPI.js, registers each handler
 * by reflection, fills a rights object and then loads the inject scripts from assets. Both
 * dispatchers pass each request through the same gate. A marker in nativeMap blocks a second call
 * of any handler named in idempotencyFunction, and recordWebView blocks opening the same frame
 * site forward a second time. Both stay in place until removeHandlerFromMap and resetRecordWebView
 * clear them. Past the gate, the handler gets the caller's callback or web view delegate, is
 * logged and then runs.
 */
package com.ctrip.ct.leoma;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.AppInfoUtil;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leoma {
    //NativeComponent

    public static final String SHARE = "NativeComponent.share";
    /**
     * Handler names have the form Type.method, which registerHandler uses to find the handler
     * class and factory method.
     */
    public static final String PHOTO_GALLERY = "NativeScene.photo_gallery";
    public static final String IMAGE_PICKER = "NativeScene.image_picker";


    public static final String CHOOSE_FILE = "NativeComponent.choose_file";

    //APPNavigator
    public static final String INIT_FRAME = "AppNavigator.init_frame";

    //Map
    public static final String PICKUP_LOCATION = "NativeScene.pickup_location";
    public static final String MAP = "NativeScene.map";

    //Easy Ride
    public static final String EASY_RIDE_MAP = "NativeScene.easyride_map";


    //Business
    public static final String SYSTEM_CONTACTS = "Business.system_contacts";
    public static final String VOIP_CALL = "Business.voip_call";
    public static final String REMITTANCE_INFO = "NativeScene.remittance_info";


    //Conversation
    public static final String CONVERSATION_START = "CorpConversation.conversation_start";

    //CorpLogin
    public static final String LOGIN = "NativeScene.login";

    //PLATFORM
    public static final String PLATFORM_SHARE = "Business.platform_share";

    //Pay
    public static final String ALI_PAY_DEAL = "Business.alipay_deal";


    /**
     * Lazily created by getInstance; every caller shares the one handler table, rights and repeat
     * markers.
     */
    private static Leoma instance;
    /**
     * Maps each right key from LeomaAPI.js to a boolean; getInjectJs inserts this into the page
     * script.
     */
    private JSONObject rights;
    /**
     * Handler name to handler, filled once at construction and only read by the dispatchers
     * afterwards.
     */
    private HashMap<String, MessageHandler> messageHandlers;
    /**
     * Created only in debug builds; record() is called only under the same Env.isDebug check, so
     * it never finds this null.
     */
    private List<String> initFrameParamsList;
    private String leomaInjectJS;
    /**
     * Both site strings are rebuilt by generateSiteInjectJs or replaced through their setters.
     */
    private String currentSiteInjectJs;
    private String currentSiteEnvironmentJs;
    private String injectFunction;
    /**
     * The frame site of the last forward INIT_FRAME that passed the gate; an empty string means
     * none is recorded.
     */
    private String recordWebView;
    /**
     * Holds a handler name for as long as that repeat-guarded handler counts as open; the value is
     * the name again, and only the key's presence matters.
     */
    private HashMap<String, String> nativeMap;
    //need prevent repeat runnability
    private List<String> idempotencyFunction;
    /**
     * Permissions already checked; add does not skip names that are already present.
     */
    private ArrayList<String> checkedPermission;

    private Leoma() {
        messageHandlers = new HashMap<>();
        rights = new JSONObject();
        checkedPermission = new ArrayList<>();
        // Must run after messageHandlers and rights are created, because registering fills both.
        registerHandlers();
        injectFunction = generateInjectFunctionJs();
        leomaInjectJS = IOUtils.readStringFromAssets(CorpContextHolder.getContext(), "LeomaInject.js");
        if (Env.isDebug) {
            initFrameParamsList = new ArrayList<>();
        }
        nativeMap = new HashMap<>();
        // Handlers in this list are blocked from a second call until their marker is removed from
        // nativeMap.
        idempotencyFunction = Arrays.asList(ALI_PAY_DEAL,
                VOIP_CALL,
                SYSTEM_CONTACTS,
                //不可重复点击
                EASY_RIDE_MAP,
                MAP,
                IMAGE_PICKER,
                REMITTANCE_INFO,
                PICKUP_LOCATION,
                LOGIN,
                PHOTO_GALLERY,
                SHARE,
                PLATFORM_SHARE,
                CONVERSATION_START,
                CHOOSE_FILE);
    }

    private String generateInjectFunctionJs() {
        return IOUtils.readStringFromAssets(CorpContextHolder.getContext(), "injectFunction.js");
    }

    /**
     * Takes the part after '#' of an API line. For example, "DeviceInfo:true" splits into key
     * DeviceInfo and value true. A JSON error is only printed.
     */
    private void generateRights(String contronReturn, String rightAction) {
        try {
            String[] splits = contronReturn.split(":");
            String key = splits[0];
            String value = splits[1];
            // Only the first line with a given key sets its value; later lines with the same key
            // leave rights unchanged.
            if (rights.has(key)) {
                if (rights.has("Handlers")) {
                    JSONArray array = rights.getJSONArray("Handlers");
                    array.put(rightAction);
                }
            } else {
                JSONObject right = new JSONObject();
                right.put("Key", key);
                right.put("Platform", "Android");
                right.put("FromVersion", "6.0");
                JSONArray handlerItem = new JSONArray();
                handlerItem.put(rightAction);
                right.put("Handlers", handlerItem);
                // Only the exact text "false" gives false; any other value, including "False",
                // counts as true.
                boolean valueBoolean = (value.equals("false")) ? false : true;
                rights.put(key, valueBoolean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true unless the request is INIT_FRAME with data. In that case optBoolean gives false
     * when "backward" is absent, so a forward move is the default once data exists.
     */
    private boolean getBackward(LeomaInteractionBean interactionDto) {
        boolean backward = true;

        String handler = interactionDto.getHandler();
        if (!TextUtils.isEmpty(handler) && handler.equals(INIT_FRAME)) {
            Object data = interactionDto.getData();
            if (data != null) {
                // Data may be any object, so it is turned into JSON text first and then parsed
                // into a JSONObject.
                String param = JsonUtils.toJson(data);
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    backward = jsonObject.optBoolean("backward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return backward;
    }

    /**
     * Returns null for other handlers, missing data or no "frame" object, and "" when the frame
     * has no "site".
     */
    private String getFrameSite(LeomaInteractionBean interactionDto) {
        String frameSite = null;
        String handler = interactionDto.getHandler();
        if (!TextUtils.isEmpty(handler) && handler.equals(INIT_FRAME)) {
            Object data = interactionDto.getData();
            if (data != null) {
                String param = JsonUtils.toJson(data);
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    JSONObject dto = jsonObject.optJSONObject("frame");
                    if (dto != null) {
                        frameSite = dto.optString("site");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return frameSite;
    }

    /**
     * Creates the instance on first use without locking, so the first call is expected on a single
     * thread.
     */
    public static Leoma getInstance() {
        if (instance == null) {
            instance = new Leoma();
        }
        return instance;
    }

    /**
     * React Native entry point. It uses the same gate as LeomaInterActionDispatcher, but the
     * handler reports back through callback instead of a web view delegate.
     */
    public Object CRNLeomaInterActionDispatcher(final LeomaInteractionBean interactionDto, Callback callback) {
        if (interactionDto == null) {
            return null;
        }
        // Records INIT_FRAME data for the debug list only.
        if (Env.isDebug) {
            record(interactionDto);
        }
        final String handlerName = interactionDto.getHandler();

        // Checking also marks the handler as open, so the check and the marking happen in one
        // step.
        if (hasOpen(handlerName)) {
            LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.INVOKEHANDLERREPEAT,
                    null,
                    LeomaLogInfo.Status.INVOKEHANDLERREPEAT.name() + " " + interactionDto.getRawData()
            );
            return null;
        }
        // Blocks a forward INIT_FRAME to the same site as the last one, e.g. opening site "a"
        // twice without a backward move in between.
        if (hasOpenWebView(interactionDto)) {
            LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.INVOKEHANDLERREPEAT,
                    null,
                    LeomaLogInfo.Status.INVOKEHANDLERREPEAT.name() + " " + interactionDto.getRawData()
            );
            return null;
        }
        // handlerName must have been registered from LeomaAPI.js; an unknown name gets no answer.
        MessageHandler messageHandler = messageHandlers.get(handlerName);
        if (messageHandler == null) {
            return null;
        }
        // The handler must be initialised before execute(), which works from the callback and
        // request set here.
        messageHandler.initMessageHandler(callback, interactionDto);
        logHandler(handlerName, interactionDto);
        try {
            return messageHandler.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both guards are cleared, so the same handler and frame can be requested
            // again.
            getInstance().removeHandlerFromMap(handlerName);
            getInstance().resetRecordWebView();
        }
        return null;
    }

    /**
     * Web view entry point, gated like the React Native dispatcher; the handler reports back
     * through operator.
     */
    public Object LeomaInterActionDispatcher(final LeomaInteractionBean interactionDto, WebViewOperationDelegate operator) {

        if (interactionDto == null) {
            return null;
        }
        if (Env.isDebug) {
            record(interactionDto);
        }
        final String handlerName = interactionDto.getHandler();

        if (hasOpen(handlerName)) {
            LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.INVOKEHANDLERREPEAT,
                    null,
                    LeomaLogInfo.Status.INVOKEHANDLERREPEAT.name() + " " + interactionDto.getRawData()
            );
            return null;
        }
        if (hasOpenWebView(interactionDto)) {
            LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.INVOKEHANDLERREPEAT,
                    null,
                    LeomaLogInfo.Status.INVOKEHANDLERREPEAT.name() + " " + interactionDto.getRawData()
            );
            return null;
        }
        MessageHandler messageHandler = messageHandlers.get(handlerName);
        // An unregistered name clears its marker and the recorded site before returning null, so
        // it never leaves a guard in place.
        if (messageHandler == null) {
            removeHandlerFromMap(handlerName);
            resetRecordWebView();
            return null;
        }
        messageHandler.initMessageHandler(operator, interactionDto);
        logHandler(handlerName, interactionDto);
        try {
            return messageHandler.execute();
        } catch (Exception e) {
            e.printStackTrace();
            getInstance().removeHandlerFromMap(handlerName);
            getInstance().resetRecordWebView();
        }
        return null;
    }

    /**
     * Returns true only for a guarded handler already in nativeMap; the first call stores the name
     * and returns false. Handlers not in the list always return false.
     */
    private boolean hasOpen(String handlerName) {
        boolean hasCached = false;
        if (needPreventRepeat(handlerName)) {

            if (nativeMap == null) {
                nativeMap = new HashMap<>();
            }

            if (nativeMap.get(handlerName) != null) {
                hasCached = true;
            } else {
                nativeMap.put(handlerName, handlerName);
            }
        }
        return hasCached;
    }

    /**
     * Only a non-empty site with backward false is checked. A new site replaces the recorded one
     * and passes; the same site is reported as already open.
     */
    private boolean hasOpenWebView(LeomaInteractionBean interactionDto) {
        boolean hasWebView = false;
        if (recordWebView == null) {
            recordWebView = "";
        }

        String curOpenWebView = getFrameSite(interactionDto);
        if (!TextUtils.isEmpty(curOpenWebView) && !getBackward(interactionDto)) {
            if (curOpenWebView.equals(recordWebView)) {
                hasWebView = true;
            } else {
                recordWebView = curOpenWebView;
            }
        }
        return hasWebView;

    }

    /**
     * The message-level log is written on the calling thread. The trace parses the raw data with
     * Gson into a Map on a background thread and sends it under "corp.leoma." plus the handler
     * name.
     */
    private void logHandler(final String handlerName, final LeomaInteractionBean interactionDto) {

        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.INVOKEHANDLER,
                interactionDto.getHandler(), interactionDto.getData() == null ? null : interactionDto.getData().toString());

        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                HashMap tt = new HashMap();
                Map trace = gson.fromJson(interactionDto.getRawData(), tt.getClass());
                CtripActionLogUtil.logTrace("corp.leoma." + handlerName, trace);
            }
        });

    }

    /**
     * True only for a non-empty name that appears in idempotencyFunction.
     */
    private boolean needPreventRepeat(String handlerName) {
        return !TextUtils.isEmpty(handlerName) && idempotencyFunction != null && idempotencyFunction.size() != 0
                && idempotencyFunction.contains(handlerName);
    }

    public void Log(String log) {
        CorpLog.i("Leoma", log);
    }

    /**
     * Stores each INIT_FRAME data object as Gson JSON text in initFrameParamsList; other handlers
     * and null data are skipped.
     */
    private void record(LeomaInteractionBean interactionDto) {
        Object data = interactionDto.getData();
        final String handlerName = interactionDto.getHandler();
        if (!TextUtils.isEmpty(handlerName) && handlerName.equals(INIT_FRAME)) {
            if (data != null) {
                Gson gson = new Gson();
                initFrameParamsList.add(gson.toJson(data));
            }
        }
    }

    /**
     * For example, "DeviceApp.device_info" loads class com.ctrip.ct.model.handler.DeviceApp and
     * calls its static no-argument method device_info, which must return a MessageHandler. Names
     * that do not have exactly one dot are logged and skipped.
     */
    private void registerHandler(String handlerName) {
        try {
            String[] data = handlerName.split("\\.");
            if (data.length != 2) {
                Log("Error:Handler Name Must be like <XX.XX>,such as app.login");
                return;
            }
            String handlerType = data[0];
            if (TextUtils.isEmpty(handlerType)) {
                Log("no such HandlerType");
                return;
            }

            Class handlerTypeClz = Class.forName("com.ctrip.ct.model.handler." + handlerType);
            Method method = handlerTypeClz.getMethod(data[1]);
            if (method == null) {
                Log("no such Handler");
                return;
            }

            // The static method is called with a null receiver; any reflection or cast failure
            // reaches the catch, so that name is left unregistered.
            MessageHandler handler = (MessageHandler) method.invoke(null);
            registerHandler(handlerName, handler);
        } catch (Exception e) {
            Log("error occurred " + handlerName);
        }
    }

    private void registerHandler(String handlerName, MessageHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    private void registerHandlers() {
        // each line of LeomaAPI.js: <HandlerType.handler>#<RightKey>:<true|false>
        String data_json = IOUtils.readStringFromAssets(CorpContextHolder.getContext(), "LeomaAPI.js");
        // Splits on any of the three line-ending styles, so the asset reads the same whatever its
        // line endings are.
        String[] array = data_json.split("\n|\r\n|\r");
        for (String header : array) {
            Log(header);
            String[] control_return = header.split("#");
            // Lines without exactly one '#', including blank lines, are logged and skipped, so
            // they register nothing and add no right.
            if (control_return.length != 2) {
                Log("Error:API Must be like xx#xx,such as DeviceApp.device_info#DeviceInfo:true");
                continue;
            }

            String rightAction = control_return[0];
            String controlReturn = control_return[1];
            registerHandler(rightAction);
            // The right is added even when the handler above failed to register.
            generateRights(controlReturn, rightAction);
        }
        Log(rights.toString());
    }


    /**
     * Builds an INIT_FRAME request for native navigation to position, with setNow(true) and the
     * fragment attached, as interaction 1.
     */
    public LeomaInteractionBean generateNativeNavigatorRequest(Fragment fragment, int position) {

        LeomaInteractionBean request = new LeomaInteractionBean();
        request.setHandler(Leoma.INIT_FRAME);
        request.setInterAction(1);
        InitFrame par = new InitFrame();
        par.setNavi(position);
        par.setNow(true);
        par.setFragment(fragment);
        request.setData(par);
        return request;
    }

    /**
     * Collects the site environment into a JSON object. Keys put before a JSONException stay in
     * it; for example, an unparsable frameSource leaves out only "data".
     */
    public void generateSiteInjectJs(String version, String site, boolean remote, String host, String scheme, int frameIndex, String frameSource) {
        JSONObject object = new JSONObject();
        try {
            object.put("site", site);
            object.put("version", version);
            object.put("remote", remote);
            object.put("host", host);
            object.put("scheme", scheme);
            object.put("frameIndex", frameIndex);
            object.put("nativeLogin", Config.NATIVELOGIN);
            object.put("channel", AppInfoUtil.getMarketChannel());
            if (!TextUtils.isEmpty(frameSource)) {
                JSONObject data = new JSONObject(frameSource);
                object.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentSiteEnvironmentJs = object.toString();
        String js = IOUtils.readStringFromAssets(CorpContextHolder.getContext(), "SiteInject.js");
        String[] list = js.split("/\\*\\*/");
        String key = object.toString();
        js = list[0].concat(key.substring(1, key.length() - 1)).concat(list[1]);
        this.currentSiteInjectJs = js;
    }

    public String getCurrentSiteInjectJs() {
        return currentSiteInjectJs;
    }

    public String getCurrentSiteEnvironmentJs() {
        return currentSiteEnvironmentJs;
    }

    public String getInjectJs() {
        String basePlaceholder = "/\\*\\$1\\*/";
        String basicInfo = new String(leomaInjectJS);
        String[] placeHolders = basicInfo.split(basePlaceholder);
        // Appends the platform, core, async and sync values as object members ending with a comma,
        // so what follows the marker in the script continues the same object.
        placeHolders[0] += "Platform:" + Config.Platform + ", Core:4, Async:" + Config.Async + ", Sync:" + Config.Sync + ",";
        basicInfo = placeHolders[0] + placeHolders[1];
        String rightsPattern = "/\\*\\$2\\*/";
        placeHolders = basicInfo.split(rightsPattern);
        // Inserts the rights members without their braces, e.g. {"DeviceInfo":true} becomes
        // "DeviceInfo":true.
        placeHolders[0] += rights.toString().substring(1, rights.toString().length() - 1);
        basicInfo = placeHolders[0] + placeHolders[1];
        return basicInfo;
    }

    public String getInjectFunction() {
        return injectFunction;
    }

    public List<String> getInitFrameParamsList() {
        return initFrameParamsList;
    }

    public boolean isPermissionChecked(String permission) {
        return checkedPermission.contains(permission);
    }

    public void addCheckedPermission(final String permission) {
        checkedPermission.add(permission);
    }

    /**
     * Removing the marker lets a repeat-guarded handler be dispatched again; names that are not
     * present are ignored.
     */
    public void removeHandlerFromMap(String handlerName) {
        if (nativeMap != null) {
            nativeMap.remove(handlerName);
        }
    }

    /**
     * Clears the recorded site, so the next forward INIT_FRAME to any site passes the gate.
     */
    public void resetRecordWebView() {
        recordWebView = "";
    }

    public JSONObject getRights() {
        return rights;
    }

    public void setCurrentSiteEnvironmentJs(String currentSiteEnvironmentJs) {
        this.currentSiteEnvironmentJs = currentSiteEnvironmentJs;
    }

    public void setCurrentSiteInjectJs(String currentSiteInjectJs) {
        this.currentSiteInjectJs = currentSiteInjectJs;
    }
}
