/*
 * Loads the serviceable cities once the view exists, then filters them locally as the user types.
 * A tap hands the city to the pick-up map fragment, found by its tag, and removes this page. The
 * list cities holds every city from the server, while shown holds the filtered subset in the
 * adapter's row order, so a row position indexes shown directly.
 */
package com.ctrip.ct.ride.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseFragment;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.dto.CarServiceCity;
import com.ctrip.ct.model.dto.PickupLocationBean;
import com.ctrip.ct.model.http.CorpHTTPRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * The city page of the pick-up map: the cities the car service serves (GET_ALL_SERVICE_CITY_URL,
 * answering {"Result":..,"Response":{"City":[city..]}}), narrowed by the name or letters typed; the
 * city chosen goes to the pick-up map.
 */
public class ChooseCityFragment extends BaseFragment {
    /**
     * Page data from the arguments; it may stay null, in which case the request sends Site 0.
     */
    private PickupLocationBean pickupData;
    private final List<CarServiceCity> cities = new ArrayList<>();
    /**
     * Kept index-aligned with the adapter rows; rebuilt by showCities on every keystroke and every
     * load.
     */
    private final List<CarServiceCity> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Trimmed text of the search box; when empty, every city is shown.
     */
    private String keyword = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pickupData = getArguments().getParcelable("KEY_EXTRA_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_choose_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.ride_city_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Guards against a position beyond the filtered list.
            if (position < shown.size()) {
                chooseCity(shown.get(position));
            }
        });
        view.findViewById(R.id.ride_city_cancel).setOnClickListener(v -> onBackPressed());
        ((EditText) view.findViewById(R.id.ride_city_keyword)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs over the cities already loaded; no request is sent per keystroke.
                keyword = s.toString().trim();
                showCities();
            }
        });
        loadCities();
    }

    private void loadCities() {
        // With no URL configured, nothing is requested and the list stays empty.
        if (TextUtils.isEmpty(CorpConfig.GET_ALL_SERVICE_CITY_URL)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("GE", CorpConfig.GE);
            body.put("pu", CorpConfig.PU);
            body.put("Site", pickupData == null ? 0 : pickupData.getSite());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CorpHTTPRequest request = CorpHTTPRequest.buildHTTPRequestForJson(CorpConfig.GET_ALL_SERVICE_CITY_URL, body);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<String>() {
            @Override
            public void onSuccess(String bizData, CTHTTPRequest<String> ctHttpRequest, CTHTTPResponse<String> ctHttpResponse) {
                // The answer can come after the page has closed; when isFinishing() is true the
                // list is left untouched.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(bizData);
                    // A false or missing Result shows the server's message and keeps the previous
                    // list.
                    if (!result.optBoolean("Result")) {
                        showIOSConfirmDialog(result.optString("ErrorMessage"));
                        return;
                    }
                    List<CarServiceCity> list = JsonUtils.fromJson(result.getJSONObject("Response").getJSONArray("City").toString(),
                            new TypeToken<List<CarServiceCity>>() {
                            });
                    // The list is replaced, not merged; a null parse result leaves it empty.
                    cities.clear();
                    if (list != null) {
                        cities.addAll(list);
                    }
                } catch (JSONException e) {
                    // A missing Response or City, or unparsable text, empties the list instead of
                    // failing.
                    cities.clear();
                }
                // Re-applies the current keyword, so text typed before the answer arrived still
                // filters it.
                showCities();
            }

            @Override
            public void onError(int errorType, Exception exception) {
                // Errors without an exception show nothing.
                if (!isFinishing() && exception != null) {
                    showIOSConfirmDialog(exception.getMessage());
                }
            }
        });
    }

    /** The cities whose name or search letters start with what was typed. */
    private void showCities() {
        shown.clear();
        List<String> rows = new ArrayList<>();
        String key = keyword.toLowerCase();
        for (CarServiceCity city : cities) {
            String name = city.getName() == null ? "" : city.getName();
            String letters = city.getSearchLetter() == null ? "" : city.getSearchLetter().toLowerCase();
            // Names are matched case-sensitively against the typed text, search letters
            // case-insensitively: for a city named "Xiamen" with letters "XM", typing "Xia"
            // matches by name and "xm" by letters, but "xia" matches neither.
            if (key.isEmpty() || name.startsWith(keyword) || letters.startsWith(key)) {
                shown.add(city);
                rows.add(name);
            }
        }
        // The adapter exists only after onViewCreated; before that only shown is rebuilt.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows);
        }
    }

    private void chooseCity(CarServiceCity city) {
        // Looks up the pick-up fragment by its simple class name, the tag CarServiceActivity gives
        // it when adding it; if it is not found, the city is dropped but this page still closes.
        Fragment pickUp = getActivity() == null ? null
                : getActivity().getSupportFragmentManager().findFragmentByTag(PickUpLocationFragment.class.getSimpleName());
        if (pickUp instanceof PickUpLocationFragment) {
            ((PickUpLocationFragment) pickUp).changeCity(city.getCityID(), city.getName());
        }
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() != null) {
            // Removes only this fragment; commitAllowingStateLoss lets the removal go through even
            // after the activity saved its state. The back press is always reported as handled.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        return true;
    }
}
