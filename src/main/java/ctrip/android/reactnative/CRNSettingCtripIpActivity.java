/*
 * Activity that shows its setting layout and installs a SettingRemoteLogFragment into it. The
 * static startActivity helper passes an optional string extra, and onCreate passes that string on
 * to initFragment.
 */
package ctrip.android.reactnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.util.StringUtil;

public class CRNSettingCtripIpActivity extends CtripBaseActivity {
    private static final String EXTRA_STR = "extra_str";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crn_ip_setting_layout);
        // When the extra is missing or empty, the fixed string "SettingRemoteLogFragment_crn" is
        // passed as initFragment's third argument instead.
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), new SettingRemoteLogFragment()
                , !StringUtil.isEmpty(getIntent().getStringExtra(EXTRA_STR)) ? getIntent().getStringExtra(EXTRA_STR) : "SettingRemoteLogFragment_crn");
    }

    public static void startActivity(Context context, String ctripType){
        Intent intent = new Intent(context,CRNSettingCtripIpActivity.class);
        // The extra is set only for a non-empty value, so an empty ctripType and no ctripType lead
        // to the same default in onCreate.
        if (!StringUtil.isEmpty(ctripType)) {
            intent.putExtra(EXTRA_STR, ctripType);
        }
        context.startActivity(intent);
    }
}
