/*
 * Builds bridge handlers that open native screens from web requests: the car service screen, the
 * hotel location map, the image picker, a photo gallery overlay, the remittance info fragment,
 * login, and a multi-image upload. Most handlers turn interactionData into a Bundle, dispatch a
 * navigation through CorpActivityNavigator, and report Success at once. upload_multiple_images is
 * the exception. It registers itself on EventBus, starts ImagePickerActivity, shows a loading view
 * on DisplayLoadingView, and finishes only when OnUploadFinish arrives. pickup_location also
 * copies request fields into static CorpConfig fields, which outlive the handler.
 */
package com.ctrip.ct.model.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.imageloader.imagepicker.event.DisplayLoadingView;
import com.ctrip.ct.imageloader.imagepicker.event.OnUploadFinish;
import com.ctrip.ct.imageloader.imagepicker.model.ImageUploadResponse;
import com.ctrip.ct.imageloader.imagepicker.model.MultiImagePickDto;
import com.ctrip.ct.imageloader.imagepicker.ui.ImagePickerActivity;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.dto.ExhibitionObject;
import com.ctrip.ct.model.dto.PickupLocationBean;
import com.ctrip.ct.model.dto.Rect;
import com.ctrip.ct.model.dto.UploadMultiResult;
import com.ctrip.ct.model.event.LoginEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.ui.fragment.RemittanceInfoFragment;
import com.ctrip.ct.ui.widget.CTLoadingView;
import com.ctrip.ct.ui.widget.CorpPicExhibitionView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeScene {
    /**
     * easyride 地图
     *
     * @return MessageHandler Object
     */
    public static MessageHandler easyride_map() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // A parse failure is only printed, and the screen still opens, because the bundle
                // below is filled from the raw request data.
                String jsonData = JsonUtils.toJson(interactionData.getData());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                    jsonObject.optBoolean("reverse");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_EXTRA_DATA", JsonUtils.toJson(interactionData.getData()));
                // The raw request JSON goes unchanged into KEY_EXTRA_DATA, and KEY_EXTRA_TYPE is
                // fixed at 2 for this entry point. pickup_location sets the same key from its bean
                // instead.
                bundle.putInt("KEY_EXTRA_TYPE", 2);
                ActNavigationModel actNavigationModel = new ActNavigationModel(CarServiceActivity.class, bundle, NavigationType.push);
                CorpActivityNavigator.getInstance().dispatchNavigation(actNavigationModel);
                CorpLog.d("progress_Map", JsonUtils.toJson(interactionData));
                // Success is reported as soon as the push has been dispatched.
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 选择图片
     *
     * @return MessageHandler Object
     */
    public static MessageHandler image_picker() {
        // No handler is built here; the handler comes from CorpCameraNavigator.genInstance.
        return CorpCameraNavigator.genInstance();
    }

    /**
     * 账户登录
     */
    public static MessageHandler login() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // Only posts a LoginEvent on the default bus and then reports Success, without
                // waiting for any login to finish.
                EventBus.getDefault().post(new LoginEvent());
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 位置信息
     *
     * @return MessageHandler Object
     */

    public static MessageHandler map() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // Used when the request has no navigationType; the int is mapped through
                // NavigationType.valueOf at dispatch.
                int targetNavigationType = 1;
                CorpActivityNavigator corpActivityNavigator = CorpActivityNavigator.getInstance();
                Bundle bundle = new Bundle();
                // The whole request is stored as GPSInfo. The optional keys title, navigationType,
                // callBackMethod and mapType are copied only when present.
                bundle.putString("GPSInfo", JsonUtils.toJson(interactionData.getData()));
                try {
                    JSONObject object = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                    CorpLog.d("Location", JsonUtils.toJson(interactionData));
                    if (object.has("title"))
                        bundle.putString("title", object.optString("title"));
                    if (object.has("navigationType")) {
                        targetNavigationType = object.optInt("navigationType");
                        bundle.putInt("navigationType", targetNavigationType);
                    }
                    if (object.has("callBackMethod")) {
                        bundle.putString("callBackMethod", object.optString("callBackMethod"));
                    }
                    if (object.has("mapType")) {
                        int mapType = object.optInt("mapType");
                        bundle.putInt("mapType", mapType);
                    }
                    // Both coordinates are required. A missing or empty value ends with Error
                    // before any navigation happens.
                    if (TextUtils.isEmpty(object.optString("longitude")) || TextUtils.isEmpty(object.optString("latitude"))) {
                        return finishHandler(ResponseStatusCode.Error, null);
                    }
                    // Also rejects a JSON null, which optString renders as the text "null".
                    if (object.optString("longitude").equals("null") || object.optString("latitude").equals("null")) {
                        return finishHandler(ResponseStatusCode.Error, null);
                    }
                    ActNavigationModel actNavigationModel = new ActNavigationModel(HotelLocationActivity.class, bundle, NavigationType.valueOf(targetNavigationType));
                    corpActivityNavigator.dispatchNavigation(actNavigationModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return finishHandler(ResponseStatusCode.Error, null);
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 真实图片弹窗
     */
    public static MessageHandler photo_gallery() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // Data that is missing, or that prints as an empty string, ends with Illegal.
                if (interactionData.getData() == null || TextUtils.isEmpty(interactionData.getData().toString())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                String jsonData = JsonUtils.toJson(interactionData.getData());
                ExhibitionObject object = JsonUtils.fromJson(jsonData, ExhibitionObject.class);
                // The four offset fields arrive in dp and are converted to pixels in place before
                // the object is handed to the viewer.
                Rect offset = object.getOffset();
                offset.setHeight(ConvertUtils.dipToPx(offset.getHeight()));
                offset.setWidth(ConvertUtils.dipToPx(offset.getWidth()));
                offset.setLeft(ConvertUtils.dipToPx(offset.getLeft()));
                offset.setTop(ConvertUtils.dipToPx(offset.getTop()));
                // The viewer opens only when the current activity is a BaseCorpActivity. Otherwise
                // nothing is shown, yet Success is still returned.
                if (CorpEngine.currentActivity() instanceof BaseCorpActivity) {
                    BaseCorpActivity activity = (BaseCorpActivity) CorpEngine.currentActivity();
                    CorpPicExhibitionView.showExhibitor(activity, object);
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 上下班地址
     */
    public static MessageHandler pickup_location() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // Data that is missing, or that prints as an empty string, ends with Illegal.
                if (interactionData.getData() == null || TextUtils.isEmpty(interactionData.getData().toString())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                String jsonData = JsonUtils.toJson(interactionData.getData());
                PickupLocationBean bean = JsonUtils.fromJson(jsonData, PickupLocationBean.class);
                //push
                Bundle bundle = new Bundle();
                // The parsed bean is passed as a Parcelable, and its own type value becomes
                // KEY_EXTRA_TYPE.
                bundle.putParcelable("KEY_EXTRA_DATA", bean);
                bundle.putInt("KEY_EXTRA_TYPE", bean.getType());
                ActNavigationModel actNavigationModel = new ActNavigationModel(CarServiceActivity.class, bundle, NavigationType.push);
                CorpActivityNavigator.getInstance().dispatchNavigation(actNavigationModel);
                // These URLs and the GE and PU values replace process-wide static settings. They
                // are assigned after the navigation has been dispatched.
                CorpConfig.SEARCH_CITY_URL = bean.getSearchCityURL();
                CorpConfig.GET_ALL_SERVICE_CITY_URL = bean.getGetAllServiceCityURL();
                CorpConfig.FUZZY_SEARCH_URL = bean.getFuzzySearchURL();
                CorpConfig.GET_COMPANY_ADDRESS_URL = bean.getGetCompanyAddressURL();
                CorpConfig.GET_CITY_INFO_URL = bean.getGetCityInfoURL();
                CorpConfig.GE = bean.getGE();
                CorpConfig.PU = bean.getPu();
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 汇款信息
     *
     * @return MessageHandler Object
     */
    public static MessageHandler remittance_info() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // A new fragment is built every time and dispatched through Leoma as a native
                // navigator request with a null second argument. Success follows immediately.
                RemittanceInfoFragment remittanceFragment = new RemittanceInfoFragment();
                Leoma.getInstance().LeomaInterActionDispatcher(
                        Leoma.getInstance().generateNativeNavigatorRequest(remittanceFragment, 0), null);
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 选择并上传多张图片
     *
     * @return MessageHandler Object
     */
    public static MessageHandler upload_multiple_images() {
        return new MessageHandler() {
            // Created by displayLoadingView and hidden in uploadFinish. It stays null if no
            // DisplayLoadingView event arrives first.
            CTLoadingView loadingView;
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null || TextUtils.isEmpty(interactionData.getData().toString())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                // Registration happens before the picker starts, so events raised during picking
                // and uploading can reach this handler.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
                String jsonData = JsonUtils.toJson(interactionData.getData());
                MultiImagePickDto multiImagePickDto = JsonUtils.fromJson(jsonData, MultiImagePickDto.class);
                Intent intent = new Intent(CorpEngine.currentActivity(), ImagePickerActivity.class);
                intent.putExtra("EXTRA_KEY_INIT_DATA", multiImagePickDto);
                // The picker is started with startActivity, not for a result, so the outcome
                // arrives only as events. execute therefore returns null.
                CorpEngine.currentActivity().startActivity(intent);
                return null;
            }

            // Runs on the main thread because it creates a view. The loading view is attached to
            // the content root of whichever activity is current.
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void displayLoadingView(DisplayLoadingView event) {
                final Activity activity = CorpEngine.currentActivity();
                if (activity != null) {
                    ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    loadingView = new CTLoadingView(rootView, activity, null);
                    loadingView.updateLoading(true, true);
                }
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            public void uploadFinish(OnUploadFinish event) {
                // Hides the loading view and unregisters the handler, so later upload events
                // cannot finish this request again.
                if (loadingView != null) {
                    loadingView.updateLoading(false, false);
                }
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                int failCount = event.getFailCount();
                ArrayList<ImageUploadResponse> responseList = event.getPicList();
                // An empty result list with no failures means the user cancelled, and an empty
                // list with failures means Fail. Any uploaded images give Success, so two
                // responses with failCount 1 return both URLs and failCount 1.
                if (responseList.size() == 0) {
                    if (failCount == 0) {
                        finishHandler(ResponseStatusCode.Cancel, null);
                    } else {
                        finishHandler(ResponseStatusCode.Fail, null);
                    }
                } else {
                    UploadMultiResult uploadMultiResult = new UploadMultiResult();
                    // The list is copied into an array of exactly its size because setUrls takes
                    // an array.
                    ImageUploadResponse[] rs = new ImageUploadResponse[responseList.size()];
                    responseList.toArray(rs);
                    uploadMultiResult.setUrls(rs);
                    uploadMultiResult.setFailCount(failCount);
                    finishHandler(ResponseStatusCode.Success, uploadMultiResult);
                }


            }
        };
    }
}
