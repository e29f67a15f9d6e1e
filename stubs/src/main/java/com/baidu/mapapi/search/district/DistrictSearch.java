// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine; the members the app
// calls, answering from data set on the stand-in.
// A city's centre comes from the table filled with putCityCenter; an unknown city is
// RESULT_NOT_FOUND. The answer is posted to the main thread, as the SDK answers asynchronously.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistrictSearch {
    private static final Map<String, LatLng> CITY_CENTERS = new ConcurrentHashMap<>();

    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public static void putCityCenter(String cityName, double latitude, double longitude) {
        CITY_CENTERS.put(cityName, new LatLng(latitude, longitude));
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        if (option == null || option.cityName == null) {
            return false;
        }
        final DistrictResult result = new DistrictResult();
        result.setCityName(option.cityName);
        LatLng center = CITY_CENTERS.get(option.cityName);
        if (center == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setCenterPt(center);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
