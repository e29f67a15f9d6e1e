/*
 * Routes a tapped offline push notification. It clears the badge count and pulls the payload
 * string from one of three places: the server-channel flag, a Meizu extra, or a query parameter on
 * the data Uri. The payload is parsed into a PushExtra. A push that is not a corp push becomes an
 * IM chat intent sent with the PUSH_INTENT_IM_FLAG action. Anything else is sent with
 * PUSH_INTENT_CHANNEL_FLAG and an optional uri. The target is WebViewActivity when it is alive and
 * a home activity exists, HomeActivity when only home exists, and BusinessActivity otherwise.
 * Every dispatch reorders the stack and finishes this activity.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.dto.PushExtra;
import com.ctrip.ct.model.log.IMLogger;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.BadgeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.socket.IMConnectionService;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDispatchActivity extends BaseCorpActivity {

    private static final String TAG = PushDispatchActivity.class.getSimpleName();
    public static final int REQUEST_CODE_NOTIFICATION = 1001;
    /**
     * Set in handleIntent before either dispatch method reads it.
     */
    private PushExtra mPushExtra;

    /**
     * Connects the IM service, then builds the chat intent from the pushed message. It returns
     * null if no message could be built or if any step throws; for example, a non-numeric bizType
     * makes parseInt throw.
     */
    private Intent createIMPushObject() {
        Intent chatIntent = null;
        try {
            IMSDK.getService(IMConnectionService.class).connect(null);
            IMMessage imMessage = jsonToChatMessage();
            if (imMessage == null) {
                return null;
            }
            IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.RECEIVE_OFFLINE_PUSH, imMessage);
            chatIntent = ChatActivity.BuildIntent(this, imMessage.getPartnerJId(), Integer.parseInt(imMessage.getBizType()), ConversationType.GROUP_CHAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatIntent;
    }

    /**
     * The chat intent is bundled even when createIMPushObject returned null. The push uri is
     * forwarded only when it is non-empty and AppUtils.isValid accepts it.
     */
    private void dispatchIMNavigationWithExtraData() {
        Intent intent = createIMPushObject();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        bundle.putString("action", "PUSH_INTENT_IM_FLAG");
        String pushUri = mPushExtra.getUri();
        if (!TextUtils.isEmpty(pushUri) && AppUtils.isValid(this, pushUri)) {
            bundle.putString("uri", pushUri);
        }
        CorpLog.e(TAG, "dispatchIMNavigationWithExtraData");
        ActNavigationModel data;
        // With a home activity alive, the intent goes to the web view activity if there is one, or
        // else to HomeActivity. With no home activity, BusinessActivity receives it.
        if (CorpActivityNavigator.getInstance().getHomeActivity() != null) {
            Class intentClass;
            if (CorpActivityNavigator.getInstance().getWebViewActivity() != null) {
                intentClass = WebViewActivity.class;
            } else {
                intentClass = HomeActivity.class;
            }
            data = new ActNavigationModel(intentClass
                    , bundle, NavigationType.tab);
        } else {
            data = new ActNavigationModel(BusinessActivity.class
                    , bundle,  NavigationType.tab);
        }
        // Brings an existing target to the front instead of stacking a new one, and closes this
        // activity.
        data.setNeedActivityReorder(true);
        data.setFinishSelf(true);
        CorpActivityNavigator.getInstance().dispatchNavigation(data);
    }

    private void dispatchNavigationWithExtraData(String extraData) {
        // A null payload means nothing was parsed, so the app is only brought forward with no
        // bundle.
        if (extraData == null) {
            ActNavigationModel data;
            if (CorpActivityNavigator.getInstance().getHomeActivity() != null) {
                Class intentClass;
                if (CorpActivityNavigator.getInstance().getWebViewActivity() != null) {
                    intentClass = WebViewActivity.class;
                } else {
                    intentClass = HomeActivity.class;
                }
                data = new ActNavigationModel(intentClass
                        , NavigationType.tab);

            } else {
                data = new ActNavigationModel(BusinessActivity.class
                        , NavigationType.tab);

            }
            data.setNeedActivityReorder(true);
            data.setFinishSelf(true);
            CorpActivityNavigator.getInstance().dispatchNavigation(data);
        } else {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(extraData, JsonObject.class);
            // A payload without a "uri" key leaves uri null, so nothing is forwarded.
            String uri = jsonObject.has("uri") && !jsonObject.get("uri").isJsonNull() ? jsonObject.get("uri").getAsString() : null;
            if (!TextUtils.isEmpty(uri) && AppUtils.isValid(this, uri)) {
                bundle.putString("uri", uri);
            }
            bundle.putString("action", "PUSH_INTENT_CHANNEL_FLAG");
            ActNavigationModel data;
            if (CorpActivityNavigator.getInstance().getHomeActivity() != null) {
                Class intentClass;
                // Set only on the branch where a home activity already exists.
                CorpConfig.isFromPush = true;
                if (CorpActivityNavigator.getInstance().getWebViewActivity() != null) {
                    intentClass = WebViewActivity.class;
                    data = new ActNavigationModel(intentClass
                            , bundle, NavigationType.tab);
                } else {
                    // When the IM page flag is set and the activity one below the top of the stack
                    // is an IMJumpActivity, the push returns to that activity's own class.
                    if (CorpConfig.isIMPage && ActivityStack.Instance().get(ActivityStack.Instance().getSize() - 2) instanceof IMJumpActivity) {
                        intentClass = ActivityStack.Instance().get(ActivityStack.Instance().getSize() - 2).getClass();
                        data = new ActNavigationModel(intentClass
                                , bundle, NavigationType.tab);
                    } else {
                        intentClass = HomeActivity.class;
                        data = new ActNavigationModel(intentClass
                                , bundle, NavigationType.tab);
                    }
                }
                try {
                    // Marks isFromMap when a CarServiceActivity sits one below the top; exceptions
                    // from this lookup are caught and only printed.
                    if (ActivityStack.Instance().get(ActivityStack.Instance().getSize() - 2) instanceof CarServiceActivity) {
                        CorpConfig.isFromMap = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                data = new ActNavigationModel(BusinessActivity.class
                        , bundle,  NavigationType.tab);
            }
            data.setNeedActivityReorder(true);
            data.setFinishSelf(true);
            CorpActivityNavigator.getInstance().dispatchNavigation(data);
            CorpLog.d(TAG, extraData);
        }
    }

    /**
     * For server-channel pushes, the uri extra is wrapped as {"uri": ...} so that every source
     * yields a JSON string. Meizu devices read the push_payload_key extra directly. Other devices
     * read push_payload_key from the data Uri's query, and get null when there is no data.
     */
    private String getExtraData(Intent intent) {
        String extraData = null;
        if (intent.getExtras() != null && intent.getExtras().getBoolean("fromServerChannel", false)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uri", intent.getExtras().get("uri"));
                extraData = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("meizu", Build.BRAND.toLowerCase())) {
            if (intent.getExtras() != null && intent.getExtras().size() > 0) {
                extraData = intent.getStringExtra("push_payload_key");
            }
        } else {
            if (intent.getData() != null) {
                String payload = intent.getData().getQueryParameter("push_payload_key");
                CorpLog.e(TAG, payload);
                extraData = payload;
            }
        }
        return extraData;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String extra = getExtraData(intent);
            CorpLog.i(TAG, "receive data " + extra);
            // A payload that cannot be parsed, or is missing, leaves mPushExtra null; that case
            // takes the plain open with no bundle.
            mPushExtra = JsonUtils.fromJson(extra, PushExtra.class);
            if (mPushExtra != null && !mPushExtra.isCorpPush()) {
                dispatchIMNavigationWithExtraData();
            } else {
                // A corp push passes the raw string on, which is parsed again there only to pull
                // out "uri".
                dispatchNavigationWithExtraData(mPushExtra == null ? null : extra);
            }
        }
    }

    /**
     * Copies the PushExtra fields into a group-chat IMMessage. If a step throws, the message is
     * still returned with the fields set before the failure.
     */
    private IMMessage jsonToChatMessage() {
        IMMessage chatMessage = null;
        try {
            chatMessage = new IMMessage();
            IMTextMessage textMessage = IMTextMessage.obtain(mPushExtra.getContent());
            ConversationType conversationType = ConversationType.GROUP_CHAT;
            chatMessage.setContent(textMessage);
            chatMessage.setSenderJId(mPushExtra.getFrom());
            chatMessage.setPartnerJId(mPushExtra.getTo());
            chatMessage.setMessageId(mPushExtra.getMid());
            chatMessage.setConversationType(conversationType);
            chatMessage.setBizType(mPushExtra.getBiztype());
            chatMessage.setThreadId(mPushExtra.getThreadid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CorpLog.i(TAG, "receive offline push from rom channel");
        setContentView(R.layout.activity_splash);
        // Resets the badge count to 0 as soon as a push is opened.
        BadgeUtils.setHWBadge(0);
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorpLog.e(TAG, "onDestroy");
    }
}
