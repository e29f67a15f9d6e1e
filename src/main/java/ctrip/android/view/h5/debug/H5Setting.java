/*
 * Shows a single checkbox bound to the H5DebugLocal preference and to PackageUtil.kIs_Debug_Local.
 * It starts from the stored value, falling back to the current flag, and each toggle writes both.
 */
package ctrip.android.view.h5.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * The H5 debug settings screen: whether pages load from the local debug folder (H5DebugLocal).
 */
public class H5Setting extends Activity {
    /**
     * Read when the class loads, so FoundationContextHolder must already hold a context by then.
     */
    public static final SharedPreferences h5SettingSharedPrefs =
            FoundationContextHolder.getContext().getSharedPreferences("H5Setting", Context.MODE_PRIVATE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox debugLocal = new CheckBox(this);
        // The fixed id lets the framework save and restore the checkbox state when the activity is
        // recreated.
        debugLocal.setId(R.id.h5_setting_debug_local);
        debugLocal.setText(R.string.h5_setting_debug_local);
        debugLocal.setChecked(h5SettingSharedPrefs.getBoolean("H5DebugLocal", PackageUtil.kIs_Debug_Local));
        debugLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes in the background; the flag is also set at once, so code that reads
                // it sees the new value before the write finishes.
                h5SettingSharedPrefs.edit().putBoolean("H5DebugLocal", isChecked).apply();
                PackageUtil.kIs_Debug_Local = isChecked;
            }
        });
        setContentView(debugLocal);
    }
}
