/*
 * Lets the user pick a get-on or get-off point on a hybrid map and sends the choice back to the
 * web page through a JavaScript callback. The arguments supply the starting city and coordinates
 * in initData. When those coordinates fail validation, the map starts at fallback coordinates and,
 * once loaded, moves to the device location if permission and GPS allow. Each real change of map
 * center starts two requests: a reverse geocode that fills the bottom address bar, and an HTTP
 * city lookup that fills the city label; a spinning icon replaces the confirm button until both
 * flags report finished. Every method and callback first asks ASMUtils for a handler under a fixed
 * key and index, and when one is returned it hands the call over and skips its own body.
 */
package com.ctrip.ct.ride.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseFragment;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.map.common.CorpMapPresenter;
import com.ctrip.ct.map.common.CorpMapUtils;
import com.ctrip.ct.map.model.ReverseGeoCodeResult;
import com.ctrip.ct.model.dto.CarServiceAddress;
import com.ctrip.ct.model.dto.CarServiceCity;
import com.ctrip.ct.model.dto.PickupLocationBean;
import com.ctrip.ct.model.http.CorpHTTPRequest;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.location.CTLocationManager;
import ctrip.android.map.CMapLocation;
import ctrip.android.map.CMapProps;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.OnMapLoadedCallback;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.geo.convert.GeoType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickUpLocationFragment extends BaseFragment implements View.OnClickListener, OnGetDistricSearchResultListener {
    private static final String TAG = PickUpLocationFragment.class.getSimpleName();

    //Data Object
    private double longitude = 0.0, latitude = 0.0;
    /**
     * Map source type passed to CorpMapUtils.getGeoType when the map is built; it is forced to 1
     * when the argument coordinates are rejected.
     */
    private int sourceType;
    /**
     * True when the incoming coordinates failed CorpMapUtils.isLocationValidate;
     * setMapLocationView then tries to center on the device location instead of keeping the given
     * point.
     */
    private boolean needInitMapByLocate = true;
    /**
     * Current selection sent back to the page on confirm. pickupAddress is only set from a
     * non-empty formatted address in a reverse geocode result, so it stays null until one arrives.
     */
    private String cityID, cityName, pickupAddress;
    /**
     * Arguments under KEY_EXTRA_DATA; a fresh empty bean is kept when none are passed, so getType,
     * getSite and getCallbackFunction can still be called on it.
     */
    private PickupLocationBean mPickupLocationData = new PickupLocationBean();
    /**
     * Payload turned into JSON for the page callback; it is a field, so keys put by one call
     * remain in it for the next.
     */
    private Map<String,Object> mCallBackData = new HashMap<>();
    /**
     * City handed to SelectLocationFragment; every path in this class that changes cityID or
     * cityName also updates this object.
     */
    private CarServiceCity transmitData= new CarServiceCity();

    /**
     * Inflated layout; all views are looked up from it, so the init methods depend on onCreateView
     * having run.
     */
    private View rootView;
    //底部地址栏
    private View bottomView;
    private ImageView loadingIv;
    private TextView addressNameTv;
    private TextView addressTv;
    private Button confirmBtn;

    //选择城市栏与定位按钮
    private View chooseCityView;
    private TextView selectedCityTv;
    private View locateView;

    //Locate Helpers
    private ValueAnimator valueAnimator;
    /**
     * Each flag is false while its request is in flight; hideLoginProgressAnimation only stops the
     * spinner once both are true again.
     */
    boolean isGetGPSInfoReqFinished = true;
    private boolean isGeoReqFinished = true;

    //混合地图相关
    private CtripUnitedMapView mapView;
    /**
     * Location layer of the map view; it may be null, and then on-demand locating does nothing.
     */
    private CMapLocation cMapLocation;
    /**
     * Error dialog for the city lookup; it is kept so a second error does not open another dialog,
     * and so onDestroyView can dismiss it.
     */
    private IOSConfirm mConfirm;
    /**
     * Resolves each new map center into an address through reverseGeoCode.
     */
    private CorpMapPresenter mapPresenter = new CorpMapPresenter();
    /**
     * Only the latest district search is kept; the previous one is destroyed before a new one
     * starts, and the last one is destroyed with the view.
     */
    private DistrictSearch mDistrictSearch;

    /*
     * 重写父类方法
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The guard that opens every method: when ASMUtils returns an interface for this key and
        // index, the call is passed to it with the arguments and this instance, and the rest of
        // the method is skipped.
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 2) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 2).accessFunc(2, new Object[]{savedInstanceState}, this);
            return;
        }

        super.onCreate(savedInstanceState);
        // Obtains the location manager with this context before the map is built in onViewCreated;
        // initData then reads the arguments before any view exists.
        CTLocationManager.getInstance(getContext());
        initData();
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 3) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 3).accessFunc(3, new Object[0], this);
            return;
        }

        // The bean is read only when arguments exist and actually hold one under KEY_EXTRA_DATA;
        // otherwise the fields keep their defaults of 0.0 coordinates and a null city.
        if (getArguments() != null && getArguments().getParcelable("KEY_EXTRA_DATA") != null) {
            mPickupLocationData = getArguments().getParcelable("KEY_EXTRA_DATA");

            assert mPickupLocationData != null;

            cityID = mPickupLocationData.getCityID();
            cityName = mPickupLocationData.getCityName();
            longitude = CorpMapUtils.getDoubleTube(mPickupLocationData.getLongitude());
            latitude = CorpMapUtils.getDoubleTube(mPickupLocationData.getLatitude());
            sourceType = mPickupLocationData.getMapType();

            // transmitData starts with the same city as the arguments.
            transmitData.setCityID(mPickupLocationData.getCityID());
            transmitData.setName(mPickupLocationData.getCityName());
        }

        // Validation runs even when no arguments came, so the 0.0 defaults also go through it.
        // Rejected coordinates are replaced by the fixed fallback point, and sourceType is forced
        // to 1.
        needInitMapByLocate = !CorpMapUtils.isLocationValidate(latitude, longitude);
        if (needInitMapByLocate) {
            longitude = 116.403963;
            latitude = 39.915119;
            sourceType = 1;
        }
    }

    /**
     * Only inflates the layout and stores it in rootView; the views inside are wired in
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 4) != null) {
            return (View) ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 4).accessFunc(4, new Object[]{inflater, container, savedInstanceState}, this);
        }

        rootView = inflater.inflate(R.layout.fragment_pick_up_location, container, false);
        return rootView;
    }

    /**
     * initChooseCityView runs before initMapView, so selectedCityTv exists before any map callback
     * can reach setDefaultData or processCityData. The bottom bar and locate button are looked up
     * right after the map listeners are set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 5) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 5).accessFunc(5, new Object[]{view, savedInstanceState}, this);
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initChooseCityView();
        initMapView();
        initBottomView();
        initLocateView();
    }

    //初始化标题栏
    private void initTitleBar() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 6) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 6).accessFunc(6, new Object[0], this);
            return;
        }

        // The title depends on the type in the arguments: 0 shows the get-on text and any other
        // value shows the get-off text. The same type is sent back in every callback payload.
        View view = rootView.findViewById(R.id.title_bar);
        TextView tvTitleBarTitle = view.findViewById(R.id.tv_title_bar_title);
        // A clickable bar consumes touches on itself, so taps on it do not fall through to the map
        // drawn beneath.
        view.setClickable(true);

        //上车还是下车
        if (mPickupLocationData.getType() == 0) {
            tvTitleBarTitle.setText(getResources().getString(R.string.easyride_get_on_location));
        } else {
            tvTitleBarTitle.setText(getResources().getString(R.string.easyride_get_off_location));
        }

        //初始化取消按钮的监听器
        view.findViewById(R.id.layout_cancel).setOnClickListener(this);
    }

    //初始化“选择城市，修改地址”栏
    private void initChooseCityView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 7) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 7).accessFunc(7, new Object[0], this);
            return;
        }

        chooseCityView = rootView.findViewById(R.id.choose_city_view);
        selectedCityTv = chooseCityView.findViewById(R.id.tv_selected_city);

        // cityName may still be null here when no arguments were given; the label is filled later
        // by setDefaultData, processCityData or changeCity.
        selectedCityTv.setText(cityName);
        // Both the address field and the city button route to onClick.
        chooseCityView.findViewById(R.id.btn_selected_address).setOnClickListener(this);
        chooseCityView.findViewById(R.id.chooseCityBtn).setOnClickListener(this);
    }

    private void initBottomView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 8) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 8).accessFunc(8, new Object[0], this);
            return;
        }

        // Holds the address name and detail filled from reverse geocoding, plus the confirm button
        // that the loading icon replaces while requests run.
        bottomView = rootView.findViewById(R.id.bottom_view);
        loadingIv = bottomView.findViewById(R.id.iv_loading);
        addressNameTv = bottomView.findViewById(R.id.tv_address_name);
        addressTv = bottomView.findViewById(R.id.tv_address);
        confirmBtn = bottomView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);
    }

    private void initLocateView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 9) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 9).accessFunc(9, new Object[0], this);
            return;
        }

        // Locate button; onClick routes it to manualLocate.
        locateView = rootView.findViewById(R.id.btn_locate_position);
        locateView.setOnClickListener(this);
    }

    private void initMapView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 10) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 10).accessFunc(10, new Object[0], this);
            return;
        }

        FrameLayout mapContainer = rootView.findViewById(R.id.mapContainer);

        CMapProps mapProps = new CMapProps();

        // The geo type comes from sourceType together with the coordinates, so the same numbers
        // can be read in different coordinate systems depending on the map type the page sent.
        GeoType type = CorpMapUtils.getGeoType(sourceType, latitude, longitude);
        mapProps.setMapLatLng(new CtripMapLatLng(type, latitude, longitude));
        CorpLog.d(TAG + ": initMapView", "latitude: " + latitude + " longitude: " + longitude);
        // Starts at zoom 18 within an allowed range of 11 to 20; setDefaultData later zooms out to
        // 12, and locating zooms back to 18.
        mapProps.setInitalZoomLevel(18.0);
        mapProps.setMaxZoomLevel(20);
        mapProps.setMinZoomLevel(11);
        //设置业务类型
        mapProps.setBizType("BusinessTravel");

        //混合地图
        mapView = new CtripUnitedMapView(mContext, null, mapProps);

        // When this is null, both enableLocationDirection here and performMyLocation later are
        // skipped.
        cMapLocation = mapView.getMapLocation();
        if (cMapLocation != null) {
            cMapLocation.enableLocationDirection(true);
        }

        // Hides the map's own navigation and tool bars, leaving only this layout's title, city bar
        // and locate button.
        mapView.setNavBarVisibility(false);
        mapView.setToolBarVisibility(false);

        // Clears the container so a recreated view does not stack a second map.
        mapContainer.removeAllViews();
        mapContainer.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mapView.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onMapCenterChange(CtripMapLatLng mapLatLng) {
                if (ASMUtils.getInterface("c53e3bc355ab5bafb612b5fbb2900c63", 2) != null) {
                    ASMUtils.getInterface("c53e3bc355ab5bafb612b5fbb2900c63", 2).accessFunc(2, new Object[]{mapLatLng}, this);
                    return;
                }

                // Runs only when the new center differs from the stored one, so a report of the
                // point already held starts no new requests. The stored coordinates are updated
                // before the lookups because the confirm payload and later retries read them.
                if (null != mapLatLng && (latitude != mapLatLng.getLatitude() || longitude != mapLatLng.getLongitude())) {
                    latitude = mapLatLng.getLatitude();
                    longitude = mapLatLng.getLongitude();
                    // Reverse geocoding gets the map's point with its coordinate type, while the
                    // city lookup gets only the raw numbers.
                    reverseGeoCode(mapLatLng);
                    getCityFromGPS(latitude, longitude);
                    showLoginProgressAnimation();

                    sendLogTrace("131262", String.format("定位成功，当前定位地址[%s,%s]", longitude, latitude));
                }
            }

            @Override
            public void onZoomChange(double zoom) {
                if (ASMUtils.getInterface("c53e3bc355ab5bafb612b5fbb2900c63", 1) != null) {
                    ASMUtils.getInterface("c53e3bc355ab5bafb612b5fbb2900c63", 1).accessFunc(1, new Object[]{zoom}, this);
                    return;
                }
            }

        });

        mapView.setMapLoadedCallbackListener(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (ASMUtils.getInterface("9580bae701500cb809208f320888a2c1", 1) != null) {
                    ASMUtils.getInterface("9580bae701500cb809208f320888a2c1", 1).accessFunc(1, new Object[0], this);
                    return;
                }

                // The start-position decision waits for the map to load because it zooms, locates
                // or shows the location layer on mapView.
                setMapLocationView();
            }


            @Override
            public void onMapLoadFailed() {
                if (ASMUtils.getInterface("9580bae701500cb809208f320888a2c1", 2) != null) {
                    ASMUtils.getInterface("9580bae701500cb809208f320888a2c1", 2).accessFunc(2, new Object[0], this);
                    return;
                }

            }
        });

    }

    /**
     * Chooses the start position once the map has loaded. With fallback coordinates: it locates
     * when permission and GPS both allow; with GPS off, it shows the default city and prompts for
     * settings; without permission, it shows the default city and asks for permission. With given
     * coordinates: it keeps that center and only shows the user's position when permission and GPS
     * allow.
     */
    private void setMapLocationView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 11) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 11).accessFunc(11, new Object[0], this);
            return;
        }

        if (needInitMapByLocate) {
            if (checkLocationPermission()) {
                if (DeviceUtils.isGPSEnabled(getContext())) {
                    setMapCenterWithCurrentLocation();
                } else {
                    setDefaultData();
                    showOpenGPSSettingDialog();
                }
            } else {
                setDefaultData();
                requestLocationPermission();
            }
        } else {
            if (checkLocationPermission() && DeviceUtils.isGPSEnabled(getContext())) {
                mapView.showCurrentLocation();
            }
        }
    }

    /**
     * Sets the city label and transmitData to a fixed default city and zooms out to 12; the map
     * center stays at the fallback coordinates set in initData.
     */
    private void setDefaultData() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 12) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 12).accessFunc(12, new Object[0], this);
            return;
        }

        cityName = "北京";
        selectedCityTv.setText(cityName);
        cityID = "1001";
        transmitData.setCityID(cityID);
        transmitData.setName(cityName);
        mapView.setZoomLevel(12.0);
    }

    /**
     * Permission-granted hook that goes straight to locating; unlike manualLocate, it does not
     * check whether GPS is on first.
     */
    @Override
    protected void requestLocationPermissionSucceed(String permission) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 13) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 13).accessFunc(13, new Object[]{permission}, this);
            return;
        }

        setMapCenterWithCurrentLocation();
    }

    /**
     * When the location layer is missing, nothing happens at all, not even the zoom change.
     */
    private void setMapCenterWithCurrentLocation() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 14) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 14).accessFunc(14, new Object[0], this);
            return;
        }

        if (cMapLocation != null) {
            mapView.setZoomLevel(18.0);
            cMapLocation.performMyLocation();
        }
    }

    /**
     * Keeps the base behaviour and also logs the failure message.
     */
    @Override
    protected void requestLocationPermissionFailed(String permission, String message) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 15) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 15).accessFunc(15, new Object[]{permission, message}, this);
            return;
        }

        super.requestLocationPermissionFailed(permission, message);
        sendLogTrace("131261", message);
    }

    /**
     * Swaps the confirm button for the loading icon and restarts the spin. Any earlier animator is
     * cancelled and stripped of listeners first, so repeated calls from center changes and city
     * requests never leave two animators rotating the same view.
     */
    private void showLoginProgressAnimation() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 16) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 16).accessFunc(16, new Object[0], this);
            return;
        }

        loadingIv.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }
        // Animates from 0 to 7200 degrees, which is 20 full turns, over 20000 ms, so one turn per
        // second, repeated until hidden.
        valueAnimator = ValueAnimator.ofFloat(0, 360 * 20);
        valueAnimator.addUpdateListener(valueAnimator -> {
            if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 37) != null) {
                ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 37).accessFunc(37, new Object[]{valueAnimator}, PickUpLocationFragment.this);
                return;
            }

            float val = (float) valueAnimator.getAnimatedValue();
            /**
             * 按固定角度分段旋转，模拟帧动画
             */
            val = (int) (val / 32.727272f) * 32.727272f;
            loadingIv.setRotation(val);
        });
        valueAnimator.setDuration(20000L);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Called from both request callbacks and from an empty city result. It returns early while
     * either request is still pending, so the confirm button comes back only after the last of the
     * two finishes. Nothing happens if the animation was never started.
     */
    final void hideLoginProgressAnimation() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 17) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 17).accessFunc(17, new Object[0], this);
            return;
        }

        if (valueAnimator == null) {
            return;
        }

        if (!isGeoReqFinished || !isGetGPSInfoReqFinished) {
            return;
        }

        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        loadingIv.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 18) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 18).accessFunc(18, new Object[]{v}, this);
            return;
        }

        switch (v.getId()) {
            case R.id.layout_cancel:
                onBackPressed();
                break;
            // Sends the stored center, city and address, the map type read from the view, and the
            // argument type to the page by calling the named JavaScript function with the JSON as
            // its one argument. The call is skipped when there is no callback name or web view,
            // but logging and closing still happen.
            case R.id.btn_confirm:     //确定按钮,为确定的大按钮
                mCallBackData.put("cityID", cityID);
                mCallBackData.put("cityName", cityName);
                mCallBackData.put("pickupAddress", pickupAddress);
                mCallBackData.put("longitude", longitude);
                mCallBackData.put("latitude", latitude);
                mCallBackData.put("mapType", CorpMapUtils.getMapType(mapView));
                mCallBackData.put("type", mPickupLocationData.getType());

                String json = JsonUtils.toJson(mCallBackData);
                if (!TextUtils.isEmpty(mPickupLocationData.getCallbackFunction()) && CorpEngine.getInstance().currentWebView() != null) {
                    CorpEngine.getInstance().currentWebView().executeJS(mPickupLocationData.getCallbackFunction() + "(" + json + ")", null);
                }
                sendLogTrace("131260", mCallBackData);
                // Closes through onBackPressed, which finishes the activity when no child page is
                // open.
                onBackPressed();
                break;
            case R.id.btn_locate_position:
                manualLocate();
                sendLogTrace("131257", "开始定位");
                break;
            case R.id.btn_selected_address:
                //点击修改地址的按钮
                Bundle bundle = new Bundle();

                bundle.putParcelable("KEY_EXTRA_DATA", transmitData);
                // Passes the center as one string with latitude first, in the form
                // lat,lng,mapType.
                bundle.putString("KEY_EXTRA_GPS", latitude + "," + longitude + "," + CorpMapUtils.getMapType(mapView));
                bundle.putInt("KEY_EXTRA_TYPE", 0);
                bundle.putInt("KEY_EXTRA_SITE", mPickupLocationData.getSite());
                bundle.putParcelable("KEY_EXTRA_DATE", mPickupLocationData.getDate());

                SelectLocationFragment selectLocationFragment = new SelectLocationFragment();
                selectLocationFragment.setArguments(bundle);
                // The address picker is a child fragment in rl_fragment_container; onBackPressed
                // and changeCity look it up there to forward calls to it. commitAllowingStateLoss
                // lets the add go ahead even after state has been saved.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.frame_anim_from_bottom, R.animator.frame_anime_stay)
                        .add(R.id.rl_fragment_container, selectLocationFragment, SelectLocationFragment.class.getSimpleName())
                        .show(selectLocationFragment).commitAllowingStateLoss();

                //子页面覆盖时，隐藏定位按钮、选择城市栏和底部地址栏
                locateView.setVisibility(View.GONE);
                chooseCityView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                sendLogTrace("131259");
                break;
            case R.id.chooseCityBtn:
                //点击选择城市按钮
                Bundle chooseBundle = new Bundle();
                chooseBundle.putParcelable("KEY_EXTRA_DATA", mPickupLocationData);
                chooseBundle.putParcelable("KEY_EXTRA_TYPE", mPickupLocationData);

                ChooseCityFragment chooseCityFragment = new ChooseCityFragment();
                chooseCityFragment.setArguments(chooseBundle);
                // Unlike the address picker, the city list is added beside this fragment in the
                // activity's container through startToFragment.
                startToFragment(chooseCityFragment, ChooseCityFragment.class.getSimpleName());
                sendLogTrace("131258", "跳转到城市列表");
                break;
            default:
                break;
        }
    }

    /**
     * Same checks as the start-up path but without falling back to the default city: missing
     * permission triggers the request, GPS off shows the settings prompt, and otherwise the map
     * locates.
     */
    private void manualLocate() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 19) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 19).accessFunc(19, new Object[0], this);
            return;
        }

        if (checkLocationPermission()) {
            if (!DeviceUtils.isGPSEnabled(getContext())) {
                showOpenGPSSettingDialog();
            } else {
                setMapCenterWithCurrentLocation();
            }
        } else {
            requestLocationPermission();
        }
    }

    //转到子页面
    private void startToFragment(Fragment newFragment, String tag) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 20) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 20).accessFunc(20, new Object[]{newFragment, tag}, this);
            return;
        }

        // The view must be attached to a parent, because the new fragment is added into that
        // parent's container id.
        if (getView() == null || getView().getParent() == null) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Uses the activity's fragment manager, so the new page is a sibling of this fragment
        // rather than a child, and it is not put on the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter and exit for the add, then pop enter and pop exit.
        ft.setCustomAnimations(R.animator.frame_anim_from_bottom, R.animator.frame_anime_stay, R.anim.common_push_down_in, R.anim.common_push_down_out);
        ViewGroup parentTmp = (ViewGroup) getView().getParent();
        ft.add(parentTmp.getId(), newFragment, tag);
        ft.show(newFragment);
        ft.disallowAddToBackStack();
        ft.commit();
    }

    @Override
    public void onResume() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 21) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 21).accessFunc(21, new Object[0], this);
            return;
        }

        super.onResume();
        // The map view is null only before initMapView has run; lifecycle calls are forwarded so
        // the map pauses and resumes with the fragment.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 22) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 22).accessFunc(22, new Object[0], this);
            return;
        }

        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 23) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 23).accessFunc(23, new Object[0], this);
            return;
        }

        // Releases the map, any open error dialog and the district search before the base class
        // tears down the view.
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (mConfirm != null && mConfirm.isShowing()) {
            mConfirm.dismiss();
        }

        if (mDistrictSearch != null) {
            mDistrictSearch.destroy();
            // Nulled so that a later changeCity does not destroy the same search again.
            mDistrictSearch = null;
        }

        super.onDestroyView();
        sendLogTrace("131266");
    }

    /**
     * Asks the server for the city at a point. The request is tagged with the URL below, so an
     * earlier lookup still pending is cancelled first; nothing is sent when the URL is empty. The
     * body is GPS as [lat, lng, "1"] with both coordinates as strings, plus GE, pu and Site.
     */
    private void getCityFromGPS(final double lat, final double lng) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 24) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 24).accessFunc(24, new Object[]{lat, lng}, this);
            return;
        }

        if (TextUtils.isEmpty(CorpConfig.GET_CITY_INFO_URL)) {
            return;
        }

        CTHTTPClient.getInstance().cancelRequest(CorpConfig.GET_CITY_INFO_URL);

        /**
         * 请求接口组装
         */
        JSONArray gpsArr = new JSONArray();
        gpsArr.put(String.valueOf(lat));    //latitude
        gpsArr.put(String.valueOf(lng));    //longitude
        gpsArr.put("1");

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GPS", gpsArr);
            jsonObject.put("GE", CorpConfig.GE);
            jsonObject.put("pu", CorpConfig.PU);
            jsonObject.put("Site", mPickupLocationData.getSite());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The flag is cleared after the spinner starts and before the delayed send, so the spinner
        // cannot be hidden until this request's success or error returns.
        showLoginProgressAnimation();
        isGetGPSInfoReqFinished = false;
        /**
         * 发送请求，无网络时延迟发送
         */
        long DelayMillis = !AppUtils.checkNetworkState() ? 3000L : 0L;
        new Handler().postDelayed(() -> {
            if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 36) != null) {
                ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 36).accessFunc(36, new Object[]{jsonObject}, PickUpLocationFragment.this);
                return;
            }

            CorpHTTPRequest request = CorpHTTPRequest.buildHTTPRequestForJson(CorpConfig.GET_CITY_INFO_URL, jsonObject);
            CorpHTTPRequest.setRequestTag(request, CorpConfig.GET_CITY_INFO_URL);
            CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<String>() {
                @Override
                public void onSuccess(String bizData, CTHTTPRequest ctHttpRequest, CTHTTPResponse ctHttpResponse) {
                    if (ASMUtils.getInterface("7694e5279bffb6cf403d6b33e59927cd", 1) != null) {
                        ASMUtils.getInterface("7694e5279bffb6cf403d6b33e59927cd", 1).accessFunc(1, new Object[]{bizData, ctHttpRequest, ctHttpResponse}, this);
                        return;
                    }

                    // The flag is set before hiding, so the spinner stops here if reverse
                    // geocoding has also finished.
                    isGetGPSInfoReqFinished = true;
                    hideLoginProgressAnimation();

                    processCityData(bizData);
                }


                @Override
                public void onError(int errorType, Exception eception) {
                    if (ASMUtils.getInterface("7694e5279bffb6cf403d6b33e59927cd", 2) != null) {
                        ASMUtils.getInterface("7694e5279bffb6cf403d6b33e59927cd", 2).accessFunc(2, new Object[]{new Integer(errorType), eception}, this);
                        return;
                    }

                    isGetGPSInfoReqFinished = true;
                    hideLoginProgressAnimation();

                    // The error dialog opens only while the fragment is attached and an exception
                    // is present; showConfirm also skips empty messages.
                    if (isAdded() && !isDetached() && eception != null) {
                        showConfirm(eception.getMessage());
                    }
                }
            });
        }, DelayMillis);

    }

    /**
     * Parses the lookup answer. Result false shows ErrorMessage in the retry dialog. Result true
     * with Response.City stores its id and name; without City, both become empty strings. Example:
     * {"Result":true,"Response":{"City":{"id":"2","name":"X"}}} sets cityID to "2" and shows X. A
     * missing Response throws JSONException, which is only printed.
     */
    final void processCityData(String bizData) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 25) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 25).accessFunc(25, new Object[]{bizData}, this);
            return;
        }

        try {
            JSONObject result = new JSONObject(bizData);
            if (!result.optBoolean("Result")) {
                String msg = result.optString("ErrorMessage");
                if (isAdded() && !isDetached()) {
                    showConfirm(msg);
                }
            } else {
                JSONObject responseObj = result.getJSONObject("Response");
                if (responseObj.has("City")) {
                    JSONObject city = responseObj.getJSONObject("City");
                    String id = city.optString("id");
                    String name = city.optString("name");

                    cityID = id;
                    transmitData.setCityID(cityID);
                    cityName = name;
                    transmitData.setName(cityName);
                    // cityName is non-null here because optString returns a string for a missing
                    // key; contentEquals avoids resetting a label that already shows this name.
                    if (!cityName.contentEquals(selectedCityTv.getText())) {

                        selectedCityTv.setText(cityName);
                    }
                } else {
                    // Clears the city so that neither the label nor transmitData keeps a city for
                    // a response that has no City.
                    hideLoginProgressAnimation();
                    cityID = "";
                    cityName = "";
                    transmitData.setCityID(cityID);
                    transmitData.setName(cityName);
                    if (!cityName.contentEquals(selectedCityTv.getText())) {

                        selectedCityTv.setText(cityName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a city chosen elsewhere. Only a non-empty name that differs from the current one
     * starts a district search, updates the label and informs any open address picker;
     * onGetDistrictResult later recenters the map. The id and name are stored afterwards in every
     * case, so the comparison must run before this.cityName is overwritten.
     */
    void changeCity(String cityId, String cityName) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 26) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 26).accessFunc(26, new Object[]{cityId, cityName}, this);
            return;
        }

        if (!TextUtils.isEmpty(cityName) && !cityName.equals(this.cityName)) {
            //当前定位地点为城市更改的城市
            if (mDistrictSearch != null) {
                mDistrictSearch.destroy();
            }
            // The previous search is destroyed before this new instance replaces the field and
            // registers this fragment as its listener.
            DistrictSearch mDistricSearch = DistrictSearch.newInstance();
            mDistrictSearch = mDistricSearch;
            mDistricSearch.setOnDistrictSearchListener(this);
            mDistricSearch.searchDistrict(new DistrictSearchOption().cityName(cityName));
            selectedCityTv.setText(cityName);
            BaseFragment mFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.rl_fragment_container);
            // The child in rl_fragment_container is cast to SelectLocationFragment, the only type
            // this class adds there.
            if (mFragment != null) {
                ((SelectLocationFragment) mFragment).changeCity(cityName, cityId);
            }
        }
        this.cityID = cityId;
        this.cityName = cityName;
        transmitData.setCityID(cityID);
        transmitData.setName(cityName);
        sendLogTrace("131263", String.format("城市切换为[%s,%s]", cityId, cityName));
    }

    /**
     * Sends an address picked from the list straight to the page and closes the activity,
     * bypassing the map's own confirm. The GPS array is read as latitude at index 0, longitude at
     * 1 and map type at 2, the same order as KEY_EXTRA_GPS, so it must hold at least three
     * entries. travel and orderNumber are added only on this path.
     */
    void callbackSelectedAddress(CarServiceAddress carServiceAddress) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 27) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 27).accessFunc(27, new Object[]{carServiceAddress}, this);
            return;
        }

        mCallBackData.put("cityID", carServiceAddress.getCity());
        mCallBackData.put("cityName", carServiceAddress.getCityName());
        mCallBackData.put("pickupAddress", carServiceAddress.getAddress());
        mCallBackData.put("longitude", carServiceAddress.getGPS()[1]);
        mCallBackData.put("latitude", carServiceAddress.getGPS()[0]);
        mCallBackData.put("mapType", carServiceAddress.getGPS()[2]);
        mCallBackData.put("type", mPickupLocationData.getType());
        mCallBackData.put("travel", carServiceAddress.getTravel());
        mCallBackData.put("orderNumber", carServiceAddress.getOrderNumber());

        String json = JsonUtils.toJson(mCallBackData);
        if (!TextUtils.isEmpty(mPickupLocationData.getCallbackFunction()) && CorpEngine.getInstance().currentWebView() != null) {
            CorpEngine.getInstance().currentWebView().executeJS(mPickupLocationData.getCallbackFunction() + "(" + json + ")", null);
        }
        //记录选择地点的事件
        sendLogTrace("131265", mCallBackData);
        //回调后关闭页面
        CorpActivityNavigator.getInstance().finishActivity(getActivity());
    }

    /**
     * Back goes to the open address picker first; only when no child page is open does it finish
     * the activity. It always returns true, marking the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 28) != null) {
            return (boolean) ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 28).accessFunc(28, new Object[0], this);
        }

        BaseFragment mFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.rl_fragment_container);
        if (mFragment != null) {
            mFragment.onBackPressed();
        } else {
            CorpActivityNavigator.getInstance().finishActivity(getActivity());
        }

        return true;
    }

    /**
     * Result of the district search started in changeCity; null results and errors are ignored. A
     * center point is stored and the map moves there as BD09 coordinates. Without one, the stored
     * point is reverse geocoded as BD09 instead.
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 29) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 29).accessFunc(29, new Object[]{districtResult}, this);
            return;
        }

        if (districtResult == null) {
            return;
        }
        if (districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        LatLng latLng = districtResult.getCenterPt();
        if (latLng != null) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            // The coordinates are stored first, and onMapCenterChange skips its lookups when the
            // reported center equals these values.
            mapView.setMapCenter(new CtripMapLatLng(GeoType.BD09, latitude, longitude));
        } else {
            reverseGeoCode(new CtripMapLatLng(GeoType.BD09, latitude, longitude));
        }
    }

    /**
     * Brings back the locate button, city bar and bottom bar that were hidden when the address
     * picker opened.
     */
    void showMainViews() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 30) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 30).accessFunc(30, new Object[0], this);
            return;
        }

        locateView.setVisibility(View.VISIBLE);
        chooseCityView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most one error dialog: it skips empty messages, a finishing page and a dialog that
     * is already showing. The dialog's button retries the city lookup for the stored center and
     * then closes the dialog.
     */
    final void showConfirm(String message) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 31) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 31).accessFunc(31, new Object[]{message}, this);
            return;
        }

        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }

        if (mConfirm != null && mConfirm.isShowing()) {
            return;
        }

        mConfirm = showIOSConfirmDialog(message, (dialog, i) -> {
            if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 35) != null) {
                ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 35).accessFunc(35, new Object[]{dialog, i}, PickUpLocationFragment.this);
                return;
            }

            getCityFromGPS(latitude, longitude);
            dialog.dismiss();
        });
    }

    /**
     * Marks geocoding as pending and asks the presenter to resolve the point. The callback is
     * ignored once the page is finishing; otherwise it clears the flag, tries to hide the spinner
     * and, on success, fills the bottom bar.
     */
    private void reverseGeoCode(CtripMapLatLng gps) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 32) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 32).accessFunc(32, new Object[]{gps}, this);
            return;
        }

        isGeoReqFinished = false;
        mapPresenter.reverseGeoCode(gps, (success, ctripLatLngType, result) -> {
            if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 34) != null) {
                ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 34).accessFunc(34, new Object[]{new Byte(success ? (byte) 1 : (byte) 0), ctripLatLngType, result}, PickUpLocationFragment.this);
                return;
            }

            if (isFinishing()) {
                return;
            }

            isGeoReqFinished = true;
            hideLoginProgressAnimation();

            if (success) {
                onGetReverseGeoCodeResult(result);
            }
        });
    }

    /**
     * Fills the bottom bar from a geocode result. The first POI region's name, when present and
     * non-empty, replaces the semantic description as the title, and empty values leave the
     * previous text in place. The result's own location, when present, overwrites the stored
     * coordinates, so confirm sends the geocoded point.
     */
    private void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 33) != null) {
            ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 33).accessFunc(33, new Object[]{result}, this);
            return;
        }

        if (result == null) {
            return;
        }

        String formattedAddress = result.getFormatted_address();
        String semanticDescription = result.getSematic_description();

        if (!CommonUtil.isListEmpty(result.getPoiRegions()) && result.getPoiRegions().get(0) != null
                && !TextUtils.isEmpty(result.getPoiRegions().get(0).getName())) {
            semanticDescription = result.getPoiRegions().get(0).getName();
        }

        if (!TextUtils.isEmpty(formattedAddress)) {
            addressTv.setText(formattedAddress);

            pickupAddress = formattedAddress;
        }

        if (!TextUtils.isEmpty(semanticDescription)) {
            addressNameTv.setText(semanticDescription);
        }
        // Latitude and longitude are checked separately, so either one alone may be updated.
        if (result.getLocation() != null) {
            if (result.getLocation().getLat() != null) {
                latitude = result.getLocation().getLat();
            }
            if (result.getLocation().getLng() != null) {
                longitude = result.getLocation().getLng();
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("pickupAddress", pickupAddress);
        sendLogTrace("131267", map);
    }

    /**
     * Fixed page code for this screen, returned to the base class.
     */
    @NonNull
    @Override
    protected String generatePageCode() {
        if (ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 1) != null) {
            return (String) ASMUtils.getInterface("82fbdc0316e110fbdae1f4c1b45f65e1", 1).accessFunc(1, new Object[0], this);
        }

        return "10650038103";
    }
}
