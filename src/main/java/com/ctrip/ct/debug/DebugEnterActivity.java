/*
 * Shows a debug menu as a RecyclerView. Each row is either an activity model, opened by class name
 * through CorpActivityNavigator, or a click-listener model that runs its own handler. The listener
 * rows show app identifiers in a dialog or start a QR scanner. A scan result is passed to UBT
 * handling when it uses the ctrip-ubt scheme. Otherwise it is posted with device and client fields
 * when its host or path matches. onCreate builds the models in display order and gives them to the
 * adapter, which binds each row's title and click.
 */
package com.ctrip.ct.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ct.R;
import com.ctrip.ct.base.BaseLibsInit;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;

import ctrip.android.baseqrcodelib.BaseQRScanActivity;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugEnterActivity extends BaseCorpActivity  {

    private RecyclerView recyclerView;

    /**
     * Builds a map of device and client identifiers, sends it to the scanned URL, and reports the
     * result only as a toast; the success response is also logged.
     */
    private void makeHybridUbtRequest(final String url) {
        SOAHTTPHelperV2.HttpCallback<JSONObject> callback = new SOAHTTPHelperV2.HttpCallback<JSONObject>() {

            @Override
            public void onFailed(BaseHTTPRequest request, Exception ex) {
                ToastCompat.makeText(DebugEnterActivity.this, "makeHybridUbtRequest fail, " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                ToastCompat.makeText(DebugEnterActivity.this, "makeHybridUbtRequest success", Toast.LENGTH_SHORT).show();
                CorpLog.e("makeHybridUbtRequest", response.toJSONString());
            }
        };

        Map<String, Object> loginPramMap = new HashMap<>();
        loginPramMap.put("uid", "");
        loginPramMap.put("MAC", "");
        // The client ID fills the voip token, cid and token fields alike.
        loginPramMap.put("voip token", ClientID.getClientID());
        loginPramMap.put("sipID", "");
        loginPramMap.put("appId", "YOUR_APP_ID");
        loginPramMap.put("deviceType", "");
        loginPramMap.put("cid", ClientID.getClientID());
        loginPramMap.put("iDFA ", "");
        loginPramMap.put("deviceName", "Android");
        loginPramMap.put("sourceId", BaseLibsInit.SOURCEID);
        loginPramMap.put("vendor", DeviceUtil.getDeviceBrand());
        loginPramMap.put("OSVersion", DeviceUtil.getRomVersion());
        loginPramMap.put("OS", "Android OS");
        loginPramMap.put("token", ClientID.getClientID());
        loginPramMap.put("appVersion", "734.000");
        loginPramMap.put("registWhenLogin", "");
        loginPramMap.put("pushSwitch", 1);
        loginPramMap.put("buildId", ct.feedback.business.config.Package.getPackageBuildID());
        loginPramMap.put("preInstalledHybridList", "");

        BaseHTTPRequest httpRequest = BaseHTTPRequest.buildReqeust(null, loginPramMap);
        // fullUrl sets the request target to the scanned address.
        httpRequest.fullUrl(url);
        SOAHTTPHelperV2.getInstance().sendRequest(httpRequest, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity_enter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        DebugAdapter adapter = new DebugAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Row order on screen follows the order models are added here.
        List<DebugEnterModel> list = new ArrayList<>();
        list.add(new DebugEnterActivityModel("环境切换", "com.ctrip.ct.debug.DebugEnvActivity"));
        list.add(new DebugEnterActivityModel("CRN测试", "com.ctrip.ct.debug.DebugCRNActivity"));
        list.add(new DebugEnterClickListenerModel("App基本信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) stops back or outside taps from closing the dialog, so only
                // the neutral button dismisses it.
                new AlertDialog.Builder(DebugEnterActivity.this)
                        .setMessage("AppID: " + AppInfoConfig.getAppId() + "\n" +
                                "ClientId: " + AppInfoConfig.getClientId() + "\n" +
                                "VersionName: " + AppInfoConfig.getAppVersionName() + "\n" +
                                "InnerVersion: " + AppInfoConfig.getAppInnerVersionCode() + "\n" +
                                "UserId: " + AppInfoConfig.getUserId() + "\n" +
                                "SystemCode: " + AppInfoConfig.getSystemCode())
                        .setCancelable(false)
                        .setNeutralButton("知道了", null).show();
            }
        }));

        list.add(new DebugEnterClickListenerModel("QRCode", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The result handler is registered statically before the scanner starts, so it
                    // is in place when the scan ends.
                    BaseQRScanActivity.setBaseQRScanResultInterface(new BaseQRScanActivity.IBaseQRScanResultInterface() {
                        @Override
                        public void qrscanFinishedWithResult(String result) {
                            CorpLog.e("IBaseQRScanResultInterface", "BaseQRScan result is:" + result);
                            // The scheme test is case-sensitive on the raw result. The host test
                            // below also uses the raw text, while the path tests use the
                            // lowercased copy.
                            if (result.startsWith("ctrip-ubt://")) {
                                CtripActionLogUtil.handleUBTQRScanUrl(result);
                            } else {
                                boolean isUrlForHybridUbt = false;
                                try {
                                    // Any exception here, such as a null path from an opaque URI
                                    // like one with a scheme and no slashes, leaves the flag
                                    // false, so nothing is sent.
                                    String lowerCaseUrl = result.toLowerCase();
                                    Uri uri = Uri.parse(lowerCaseUrl);
                                    String path = uri.getPath();
                                    if (result.contains("qr-scan.host.example"))
                                        isUrlForHybridUbt = true;
                                    else if (path.contains("/qr/scan/normal"))
                                        isUrlForHybridUbt = true;
                                    else if (path.contains("/soa2/15766/startmcdscan"))
                                        isUrlForHybridUbt = true;
                                } catch (Exception e) {
                                    // do nothing
                                }
                                // The original-case result is sent, not the lowercased copy.
                                if (isUrlForHybridUbt)
                                    makeHybridUbtRequest(result);
                            }
                        }
                    });
                    // The scanner class is loaded by name at runtime. If it cannot be found, only
                    // a stack trace is printed, though the result handler stays registered.
                    Intent intent = new Intent(v.getContext(), Class.forName("ctrip.android.baseqrcodelib.BaseQRScanActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }));
        list.add(new DebugEnterActivityModel("ABTest", "com.ctrip.ct.debug.DebugEnterActivity"));
        list.add(new DebugEnterActivityModel("MobileConfig", "com.ctrip.ct.debug.DebugEnterActivity"));

        adapter.setModels(list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class DebugAdapter extends RecyclerView.Adapter<VH> {
        List<DebugEnterModel> models;

        @Override
        public int getItemCount() {
            // Zero rows until setModels supplies a list.
            return models == null ? 0 : models.size();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The listener is set again on every bind, so a recycled view always acts on the model
            // of its current position.
            final DebugEnterModel model = models.get(position);
            holder.title.setText(model.title);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model instanceof DebugEnterActivityModel) {
                        try {
                            // className is resolved at tap time and cast without a check. The
                            // navigator receives the tab type and the finish-self flag and decides
                            // how to open it.
                            ActNavigationModel activityNavigationModel = new ActNavigationModel((Class<Activity>) Class.forName(((DebugEnterActivityModel) model).className), NavigationType.tab);
                            activityNavigationModel.setFinishSelf(true);
                            CorpActivityNavigator.getInstance().dispatchNavigation(activityNavigationModel);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (model instanceof DebugEnterClickListenerModel) {
                        ((DebugEnterClickListenerModel) model).onClickListener.onClick(v);
                    }
                }
            });
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root's XML layout params, so RecyclerView
            // applies the layout manager's defaults instead.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_enter_item, null));
        }

        public void setModels(List<DebugEnterModel> models) {
            // Keeps the caller's list reference and refreshes every row.
            this.models = models;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the title view so binding avoids repeated lookups.
     */
    private static class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public TextView title;
    }

    /**
     * Holds the row title; the subclass type alone decides what a tap does.
     */
    public static class DebugEnterModel {
        public DebugEnterModel(String title) {
            this.title = title;
        }

        public String title;
    }

    /**
     * className must be fully qualified because it goes straight to Class.forName.
     */
    public static class DebugEnterActivityModel extends DebugEnterModel {

        public DebugEnterActivityModel(String title, String className) {
            super(title);
            this.className = className;
        }

        public String className;

    }

    /**
     * The listener receives the tapped title view as its View argument.
     */
    public static class DebugEnterClickListenerModel extends DebugEnterModel {

        public View.OnClickListener onClickListener;

        public DebugEnterClickListenerModel(String title, View.OnClickListener onClickListener) {
            super(title);
            this.onClickListener = onClickListener;
        }
    }
}
