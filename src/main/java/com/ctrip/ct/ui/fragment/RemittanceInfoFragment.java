/*
 * Shows a bank remittance details screen: once its views are bound, it posts a signed request
 * built from the push token, app version, channel, stored token, a timestamp and the OS version.
 * It then checks the signature that comes back with the answer before showing anything. Both
 * signatures are lowercase MD5 digests over concatenated values plus CorpConfig.eVersion. An
 * accepted answer is stored in mRemittanceInfo and pushed to the views on the UI thread by
 * updateView. Closing steps the navigator back and removes the fragment, and destruction
 * unregisters a handler from Leoma.
 */
package com.ctrip.ct.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.imageloader.ImageLoader;
import com.ctrip.ct.imageloader.ImageLoaderUtil;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.model.dto.RemittanceInfoResponse;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class RemittanceInfoFragment extends BaseFragment {
    /**
     * Last response whose digest matched; it stays null until one does and is read only by
     * updateView.
     */
    private RemittanceInfoResponse mRemittanceInfo;
    private ImageView              bankIconIv;
    private TextView               bankNameTv;
    private TextView               bankAccountTv;
    private TextView               bankAccountNameTv;
    private TextView               accountNumberTv;
    private TextView               depositBankTv;
    private TextView               bankAddressTv;

    /**
     * Builds the parameter map, signs it and posts it asynchronously, so results reach the screen
     * through the callback rather than a return value.
     */
    private void getRemittanceInfo() {

        Map<String, String> params = new HashMap<>();
        String clientID = CorpConfig.PUSH_TOKEN;
        String clientVersion = DeviceUtils.getVersionName(CorpConfig.appContext);
        String sourceId = DeviceUtils.getChannelID();
        String token = NativeStorage.getValueFromStorage("token");
        // Removes every double quote from a stored token, e.g. a stored value "abc" in quotes
        // becomes abc, so the same stripped value is both sent and hashed. A null token skips this
        // and is joined below as the text null.
        if (!TextUtils.isEmpty(token) && token.contains("\"")) {
            token = token.replaceAll("\"", "");
        }
        // Milliseconds since the epoch as a decimal string; it is both sent and covered by the
        // hash.
        String timestamp = System.currentTimeMillis() + "";
        String OSVersion = DeviceUtils.getReleaseVersion();
        params.put("clientID", clientID);
        params.put("clientVersion", clientVersion);
        params.put("sourceID", sourceId);
        params.put("token", token);
        params.put("timestamp", timestamp);
        params.put("OSVersion", OSVersion);
        // Values are joined with no separator in this fixed order, so changing the order or any
        // single value changes the digest; a null value joins as the text null.
        String plainText = clientID + clientVersion + sourceId + token + timestamp + OSVersion;
        // Appends CorpConfig.eVersion before hashing, and the lowercased MD5 is sent as
        // encryptResult next to the parameters it covers.
        String encryptResult = EncryptUtils.md5(plainText + CorpConfig.eVersion).toLowerCase();

        params.put("encryptResult", encryptResult);

        HttpParams httpParams = new HttpParams();
        httpParams.put(params, true);
        // OkGo runs the callback later, so this method returns before any data arrives; the path
        // is resolved to an absolute URL by HttpUtils.apiToAbsLocation.
        OkGo.<String>post(HttpUtils.apiToAbsLocation("PlatformGathering/Info")).params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only HTTP 200 with a non-empty body is parsed; any other reply leaves the screen
                // unchanged.
                if (response.code() == 200) {
                    if (response.body().length() > 0) {
                        // The anonymous TypeToken subclass carries the full generic type
                        // NetworkResponse<RemittanceInfoResponse> to the parser so the nested
                        // response object is built.
                        NetworkResponse<RemittanceInfoResponse> networkResponse = JsonUtils.fromJson(response.body(), new TypeToken<NetworkResponse<RemittanceInfoResponse>>() {
                        });
                        if (networkResponse == null || networkResponse.getResponse() == null) {
                            return;
                        }
                        RemittanceInfoResponse remittanceInfo = networkResponse.getResponse();
                        // Same scheme as the request: the six bank fields are joined in this order
                        // with no separator, then hashed with the eVersion suffix; a null field
                        // joins as the text null.
                        String remittancePlainText = remittanceInfo.getBankIconUrl() + remittanceInfo.getBankName()
                                            + remittanceInfo.getBankAccountNumber() + remittanceInfo.getBankAccountName() +
                                            remittanceInfo.getDepositBank() + remittanceInfo.getBankAddress();
                        CorpLog.e("plainText", remittancePlainText);
                        String remittanceEncryptResult = EncryptUtils.md5(remittancePlainText + CorpConfig.eVersion).toLowerCase();
                        // Data is shown only when the local digest equals the response's own; on a
                        // mismatch the answer is dropped silently and mRemittanceInfo keeps its
                        // previous value.
                        if (remittanceEncryptResult.equals(remittanceInfo.getServerEncryptResult())) {
                            mRemittanceInfo = remittanceInfo;

                            // The callback may not be on the main thread, and updateView writes to
                            // widgets, so the update is posted to the UI thread.
                            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Requires the fields bound in onCreateView and a non-null mRemittanceInfo. The account number
     * is written into both bankAccountTv and accountNumberTv.
     */
    private void updateView() {
        ImageLoader imageLoader = new ImageLoader.Builder().imgView(bankIconIv).url(mRemittanceInfo.getBankIconUrl()).build();
        ImageLoaderUtil.getInstance().loadImage(imageLoader);
        bankNameTv.setText(mRemittanceInfo.getBankName());
        bankAccountTv.setText(mRemittanceInfo.getBankAccountNumber());
        accountNumberTv.setText(mRemittanceInfo.getBankAccountNumber());
        bankAccountNameTv.setText(mRemittanceInfo.getBankAccountName());
        depositBankTv.setText(mRemittanceInfo.getDepositBank());
        bankAddressTv.setText(mRemittanceInfo.getBankAddress());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remittance_info, container, false);
        TextView titleTv = view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.remittance_info_title));

        bankIconIv = view.findViewById(R.id.iv_bank_icon);
        bankNameTv = view.findViewById(R.id.tv_bank_name);
        bankAccountTv = view.findViewById(R.id.tv_bank_account);
        bankAccountNameTv = view.findViewById(R.id.tv_bank_account_name);
        accountNumberTv = view.findViewById(R.id.tv_account_number);
        depositBankTv = view.findViewById(R.id.tv_deposit_bank);
        bankAddressTv = view.findViewById(R.id.tv_bank_address);
        // Sent only after every view field above is bound, because a successful reply calls
        // updateView on them.
        getRemittanceInfo();

        // 点击关闭
        view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigator takes the back step first, then this fragment is removed through
                // the activity's support fragment manager.
                CorpBusinessNavigator.getInstance((BaseCorpActivity) getActivity()).onBackPressed();
                getActivity().getSupportFragmentManager().beginTransaction().remove(RemittanceInfoFragment.this).commit();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CorpLog.e("Remittance", "onDestroy");
        // Unregisters the handler stored under this key from Leoma's map when the fragment is
        // destroyed.
        Leoma.getInstance().removeHandlerFromMap("NativeScene.remittance_info");
    }

}
