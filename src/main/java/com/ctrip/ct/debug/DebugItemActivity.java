package com.ctrip.ct.debug;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.ct.model.navigator.CorpActivityNavigator;

/**
 * Hosts the debug tool a debug-menu row opens; the row's id comes as "test_item_name" in the
 * navigation data (1: network diagnosis).
 */
public class DebugItemActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle data = getIntent().getBundleExtra(CorpActivityNavigator.NAVIGATION_DATA);
        int item = data == null ? 0 : data.getInt("test_item_name", 0);
        Fragment fragment = null;
        if (item == 1) {
            fragment = NetworkDiagnosisFragment.newInstance();
        }
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
