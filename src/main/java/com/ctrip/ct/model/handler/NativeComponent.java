/*
 * Builds bridge handlers that let a web page pick a local file, open a custom share panel, or
 * upload a file, and each handler reports back through finishHandler. Each factory returns a new
 * anonymous MessageHandler whose execute reads interactionData and either finishes at once or
 * leaves the result for later. choose_file finishes later from an OnFileSelected EventBus event,
 * and upload_file finishes later from an OkGo callback, so both return null from execute.
 * choose_file and share register the handler itself on the default EventBus, and both remove their
 * named entry from Leoma's handler map once their flow ends.
 */
package com.ctrip.ct.model.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.model.event.OnFileSelected;
import com.ctrip.ct.model.handler.bean.UploadFileBean;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.share.ShareObject;
import com.ctrip.ct.model.share.SharePlatformInfo;
import com.ctrip.ct.share.ShareEvent;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.util.FileUtils;
import com.ctrip.ct.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factories, so each request gets its own handler object with its own
 * interactionData and its own EventBus registration.
 */
public class NativeComponent {

    /**
     * Local Native File Choose
     *
     * @return MessageHandler Object
     */
    public static MessageHandler choose_file() {
        // A new handler is made on every call, so the EventBus subscription below belongs to this
        // one file-choosing request only.
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                if (interactionData.getData() != null) {
                    // The request data is a semicolon-separated list of accepted file types, so
                    // "pdf;doc" gives two entries, and each one is mapped to an intent MIME type.
                    String[] accept = interactionData.getData().toString().split(";");
                    if (!IOUtils.isArrayEmpty(accept)) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        String[] mimeTypes = new String[accept.length];
                        for (int i = 0; i < accept.length; i++) {
                            String intentTypeStr = FileUtils.getIntentSpecificTypeByFileType(FileUtils.getFileType(accept[i]));
                            // setType runs for every entry, so the intent's own type ends up as
                            // the last entry's MIME type. The full list is carried in
                            // EXTRA_MIME_TYPES so the picker can accept any of them.
                            intent.setType(intentTypeStr);
                            mimeTypes[i] = intentTypeStr;
                        }
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The picked result comes back to the current activity under
                        // REQUEST_CHOOSE_FILE and is expected to reach this handler as an
                        // OnFileSelected event. execute returns null, and the real answer is sent
                        // later from onFileSelected.
                        CorpActivityNavigator.getInstance().currentActivity().startActivityForResult(intent, BaseCorpActivity.REQUEST_CHOOSE_FILE);
                        // EventBus throws if the same subscriber registers twice, which is why
                        // registration is guarded by isRegistered.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                    } else {
                        finishHandler(ResponseStatusCode.Illegal, null);
                    }
                } else {
                    finishHandler(ResponseStatusCode.Illegal, null);
                }

                return null;
            }

            @Subscribe
            public void onFileSelected(OnFileSelected event) {
                // Removes the handler from Leoma's map and unregisters it before any result is
                // reported. After this, a later OnFileSelected event can no longer reach this
                // finished request.
                Leoma.getInstance().removeHandlerFromMap("NativeComponent.choose_file");
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                // A null uri means the picker returned nothing, so the request finishes with
                // Cancel rather than Error.
                if (event.uri != null) {
                    // The content uri is turned into a file path. An empty path, or a path whose
                    // file does not exist, ends with Error.
                    String path = Utils.getPath(CorpContextHolder.getContext(), event.uri);
                    if (TextUtils.isEmpty(path))
                        finishHandler(ResponseStatusCode.Error, null);
                    else {
                        CorpLog.e("choose_file", "onFileSelected: " + path);
                        File file = new File(path);
                        if (file.exists()) {
                            try {
                                JSONObject rJsonObject = new JSONObject();
                                rJsonObject.put("filePath", path);
                                // The file type is the text after the last dot, so
                                // "report.final.pdf" gives "pdf". If there is no dot, lastIndexOf
                                // returns -1 and substring(0) yields the whole file name.
                                String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                                rJsonObject.put("fileType", fileType);
                                // On success the page receives JSON with two keys, filePath and
                                // fileType. Any exception while building it ends with Error.
                                finishHandler(ResponseStatusCode.Success, rJsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                finishHandler(ResponseStatusCode.Error, null);
                            }

                        } else
                            finishHandler(ResponseStatusCode.Error, null);
                    }
                } else
                    finishHandler(ResponseStatusCode.Cancel, null);
            }
        };
    }

    /**
     * 分享
     */

    public static MessageHandler share() {
        // Produces the handler for a share request. It reports Success as soon as the share panel
        // has been scheduled, not when sharing ends.
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // The handler works only when the application's package name equals one of two
                // fixed names. For any other package it returns Deny at once, before any EventBus
                // registration.
                if (!CorpContextHolder.getApplication().getPackageName().equals("com.ctrip.ct")
                        && !CorpContextHolder.getApplication().getPackageName().equals("com.ctrip.ct.huaruntrip")) {
                    return finishHandler(ResponseStatusCode.Deny, null);
                }
                // The handler registers so that onShareEvent can later remove it from Leoma's map
                // and unregister it.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                JSONObject jsonObject;
                try {
                    // The request data is serialised back to JSON and parsed again. A parse
                    // failure, or an object without a "show" key, ends with Error.
                    String jsonData = JsonUtils.toJson(interactionData.getData());
                    jsonObject = new JSONObject(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return finishHandler(ResponseStatusCode.Error, null);
                }
                if (jsonObject == null || !jsonObject.has("show")) {
                    return finishHandler(ResponseStatusCode.Error, null);
                }

                // A current web activity must exist, even though the ShareManager below is built
                // with currentActivity().
                if (CorpEngine.currentWebActivity() == null) {
                    return finishHandler(ResponseStatusCode.Error, null);
                }
                final ShareObject shareData = JsonUtils.fromJson(jsonObject.toString(), ShareObject.class);

                // Platform values are ORed into one bitmask, so platforms 1 and 4 give 5. iconMap
                // is keyed by platform value, and when a platform appears twice its later logo URL
                // replaces the earlier one.
                int platForms = 0;
                final Map<Integer, String> iconMap = new HashMap<>();
                for (SharePlatformInfo info : shareData.getPlatforms()) {
                    int platForm = info.getPlatform();
                    platForms = platForms | platForm;
                    iconMap.put(platForm, info.getLogoUrl());
                }
                // Copied into a final local so the anonymous callbacks below can read the
                // accumulated mask.
                final int finalPlatForms = platForms;
                final ShareManager shareManager = new ShareManager(CorpEngine.currentActivity());
                // The panel is set up on the UI thread. execute does not wait for it and falls
                // straight through to the Success below.
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        shareManager.doCustomShare(new ShareManager.CTShareDataSourceListener() {
                            @Override
                            public ShareModel getShareModel(ShareType type) {
                                // A fresh model is built from the same shareData for whichever
                                // platform is asked for. For Sina Weibo the handler also leaves
                                // Leoma's map at this point.
                                ShareModel data = new ShareModel(
                                        shareData.getShareTitle(),
                                        shareData.getShareInfo(),
                                        shareData.getShareUrl(),
                                        shareData.getShareImg()
                                );
                                data.setIconMap(iconMap);
                                if (type == ShareType.ShareTypeSinaWeibo) {
                                    Leoma.getInstance().removeHandlerFromMap("NativeComponent.share");
                                }
                                return data;
                            }
                        }, new ShareManager.CTShareResultListener() {
                            @Override
                            public void onShareResultBlock(final ShareResult result, ShareType shareType, String userID) {
                                // Every share result removes the handler from the map. The result
                                // value and the platform bitmask are then logged under
                                // "corp.share" on a background thread.
                                Leoma.getInstance().removeHandlerFromMap("NativeComponent.share");
                                //send UBT
                                CorpTaskDispatcher.runBackGround(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> paramMap = new HashMap<>();
                                        paramMap.put("share_result", result.getValue());
                                        paramMap.put("platform", finalPlatForms);
                                        CtripActionLogUtil.logTrace("corp.share", paramMap);
                                    }
                                });
                            }
                        }, finalPlatForms);
                    }
                });

                // Success here only means the share panel was requested; the share result itself
                // reaches only the logging above.
                return finishHandler(ResponseStatusCode.Success, null);
            }

            /**
             * share event
             *
             * @param event
             */
            @Subscribe
            public void onShareEvent(ShareEvent event) {
                // Cleanup only: a ShareEvent removes the handler from Leoma's map and unregisters
                // it from the bus, and no result is sent.
                Leoma.getInstance().removeHandlerFromMap("NativeComponent.share");
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
            }
        };
    }


    public static MessageHandler upload_file() {
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                if (interactionData.getData() != null) {
                    // The request data is serialised to JSON and mapped to UploadFileBean.
                    // uploadUrl, fileType and filePath must all be non-empty, otherwise the
                    // request ends with Illegal.
                    String jsonData = JsonUtils.toJson(interactionData.getData());
                    UploadFileBean bean = JsonUtils.fromJson(jsonData, UploadFileBean.class);
                    if (!TextUtils.isEmpty(bean.getUploadUrl())
                            && !TextUtils.isEmpty(bean.getFileType())
                            && !TextUtils.isEmpty(bean.getFilePath())) {
                        File file = new File(bean.getFilePath());
                        // A path that does not exist on disk ends with Error before any network
                        // call is made.
                        if (file.exists()) {
                            // Sends a POST carrying the file as fileData together with fileType
                            // and uploadParams.
                            PostRequest request = OkGo.<String>post(bean.getUploadUrl())
                                    .params("fileData", file)
                                    .params("fileType", bean.getFileType());
                            request.params("uploadParams", bean.getUploadParams());

                            // The request runs asynchronously, so execute returns null below and
                            // the outcome is sent from these callbacks.
                            request.execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    // Success requires HTTP 200 and a non-empty body,
                                                    // and the body is passed to the page unchanged.
                                                    // Every other response goes through onError, so both
                                                    // failure paths give the same ErrorTip payload.
                                                    if (response.code() == 200 && response.body().length() > 0) {
                                                        CorpLog.e("upload_file", "onSuccess: " + response.body());
                                                        finishHandler(ResponseStatusCode.Success, response.body());
                                                    } else {
                                                        onError(response);
                                                    }
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    super.onError(response);
                                                    // The error payload holds Result false, Errcode set
                                                    // to the HTTP code, a fixed message and an empty
                                                    // Response. It is sent even if building the JSON
                                                    // throws partway.
                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        jsonObject.put("Result", false);
                                                        jsonObject.put("Errcode", response.code());
                                                        jsonObject.put("ErrMessage", "网络请求失败");
                                                        jsonObject.put("Response", "");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    finishHandler(ResponseStatusCode.ErrorTip, jsonObject.toString());
                                                }
                                            }
                            );

                        } else {
                            finishHandler(ResponseStatusCode.Error, null);
                        }
                    } else {
                        finishHandler(ResponseStatusCode.Illegal, null);
                    }
                } else {
                    finishHandler(ResponseStatusCode.Illegal, null);
                }

                return null;
            }
        };
    }

}
