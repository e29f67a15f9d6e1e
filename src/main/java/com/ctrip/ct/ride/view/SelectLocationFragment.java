/*
 * Shows an address list for the current city and answers the pick-up map fragment it is nested in.
 * Every search first cancels the one before, then posts the company-address or the fuzzy-search
 * request and replaces the list with the answer. City, GPS, site and date come from the arguments
 * and go into each request, and changeCity swaps the city and reloads. A tapped row goes to the
 * parent's callbackSelectedAddress.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseFragment;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.dto.CarServiceAddress;
import com.ctrip.ct.model.dto.CarServiceCity;
import com.ctrip.ct.model.dto.CarServiceDate;
import com.ctrip.ct.model.dto.FuzzySearchResponse;
import com.ctrip.ct.model.http.CorpHTTPRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * The address page over the pick-up map: it lists the company's and the trip's addresses of the
 * ride's city and time (GET_COMPANY_ADDRESS_URL), searches addresses of the city as the user types
 * (FUZZY_SEARCH_URL), and answers the page with the address chosen. Both services answer
 * {"Result":..,"ErrorMessage":..,"Response":{"List":[address..]}}.
 */
public class SelectLocationFragment extends BaseFragment {
    private String cityID;
    private String cityName;
    /**
     * Comma-separated text from the arguments, sent split into a JSON array.
     */
    private String gps;
    private int site;
    private CarServiceDate date;
    private TextView cityTv;
    private ListView listView;
    /**
     * Index-aligned with the adapter rows, so a tapped position picks the matching address.
     */
    private final List<CarServiceAddress> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The city arrives as a parcelable city object; without one, cityID and cityName stay
            // null.
            CarServiceCity city = args.getParcelable("KEY_EXTRA_DATA");
            if (city != null) {
                cityID = city.getCityID();
                cityName = city.getName();
            }
            gps = args.getString("KEY_EXTRA_GPS");
            // Site is 0 when the argument is absent.
            site = args.getInt("KEY_EXTRA_SITE");
            date = args.getParcelable("KEY_EXTRA_DATE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_select_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityTv = view.findViewById(R.id.ride_select_city);
        cityTv.setText(cityName);
        listView = view.findViewById(R.id.ride_select_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Taps act only when this page is nested in a PickUpLocationFragment; the address goes
            // to it without closing this page.
            if (getParentFragment() instanceof PickUpLocationFragment && position < addresses.size()) {
                ((PickUpLocationFragment) getParentFragment()).callbackSelectedAddress(addresses.get(position));
            }
        });
        view.findViewById(R.id.ride_select_cancel).setOnClickListener(v -> onBackPressed());
        ((EditText) view.findViewById(R.id.ride_select_keyword)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new request; the cancel in search keeps only the latest one
                // running.
                search(s.toString().trim());
            }
        });
        search("");
    }

    /** The city chosen on the city page while this page is open. */
    void changeCity(String cityName, String cityId) {
        // Takes the name first, then the ID. The text view may not exist yet, but the list is
        // reloaded for the new city either way.
        this.cityName = cityName;
        this.cityID = cityId;
        if (cityTv != null) {
            cityTv.setText(cityName);
        }
        search("");
    }

    /** An empty keyword lists the company and trip addresses; a keyword searches the city. */
    private void search(String keyword) {
        // If the URL chosen for this keyword is empty, nothing is sent and the list keeps its
        // rows.
        String url = TextUtils.isEmpty(keyword) ? CorpConfig.GET_COMPANY_ADDRESS_URL : CorpConfig.FUZZY_SEARCH_URL;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // A null cityID removes the key from the body rather than sending null, as org.json's
            // put does with null values.
            body.put("CityID", cityID);
            body.put("Keyword", keyword);
            JSONArray gpsArr = new JSONArray();
            // GPS is sent as strings: "1.5,2.5" becomes ["1.5","2.5"], and a null gps an empty
            // array.
            if (gps != null) {
                for (String part : gps.split(",")) {
                    gpsArr.put(part);
                }
            }
            body.put("GPS", gpsArr);
            body.put("GE", CorpConfig.GE);
            body.put("pu", CorpConfig.PU);
            body.put("Site", site);
            // Date is added only when the arguments carried one.
            if (date != null) {
                body.put("Date", date.getDate());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both request kinds carry the FUZZY_SEARCH_URL tag, so this cancel drops whichever
        // request is still running and a slow answer to an older keyword cannot replace the list
        // after a newer one.
        CTHTTPClient.getInstance().cancelRequest(CorpConfig.FUZZY_SEARCH_URL);
        CorpHTTPRequest request = CorpHTTPRequest.buildHTTPRequestForJson(url, body);
        CorpHTTPRequest.setRequestTag(request, CorpConfig.FUZZY_SEARCH_URL);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<String>() {
            @Override
            public void onSuccess(String bizData, CTHTTPRequest<String> ctHttpRequest, CTHTTPResponse<String> ctHttpResponse) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(bizData);
                    // A false or missing Result shows the message and leaves the current rows.
                    if (!result.optBoolean("Result")) {
                        showIOSConfirmDialog(result.optString("ErrorMessage"));
                        return;
                    }
                    // A missing Response throws here and, like any other parse failure, ends in an
                    // empty list.
                    FuzzySearchResponse response = JsonUtils.fromJson(result.optJSONObject("Response").toString(), FuzzySearchResponse.class);
                    showAddresses(response == null ? null : response.getList());
                } catch (Exception e) {
                    showAddresses(null);
                }
            }

            @Override
            public void onError(int errorType, Exception exception) {
                // Errors without an exception are not shown.
                if (!isFinishing() && exception != null) {
                    showIOSConfirmDialog(exception.getMessage());
                }
            }
        });
    }

    /**
     * A null array clears the list; each row shows the address, with its detail on a second line
     * when there is one.
     */
    private void showAddresses(CarServiceAddress[] list) {
        addresses.clear();
        List<String> rows = new ArrayList<>();
        if (list != null) {
            for (CarServiceAddress address : list) {
                addresses.add(address);
                rows.add(TextUtils.isEmpty(address.getAddressDetail()) ? address.getAddress()
                        : address.getAddress() + "\n" + address.getAddressDetail());
            }
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    /** Closes this page and shows the map's own bars again. */
    @Override
    public boolean onBackPressed() {
        // Outside a PickUpLocationFragment nothing is removed or shown, yet the press is still
        // reported as handled.
        if (getParentFragment() instanceof PickUpLocationFragment) {
            getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((PickUpLocationFragment) getParentFragment()).showMainViews();
        }
        return true;
    }
}
