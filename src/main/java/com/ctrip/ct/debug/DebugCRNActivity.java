/*
 * Opens a CRNBaseActivity page from a URL typed by hand. The field is filled from a private
 * SharedPreferences entry, or a built-in default path if none is stored. Tapping open saves the
 * text back, wraps it in a CRNURL, launches the page in a new task and finishes this screen.
 */
package com.ctrip.ct.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ctrip.ct.R;
import com.ctrip.ct.ui.activity.BaseCorpActivity;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;

public class DebugCRNActivity extends BaseCorpActivity {

    public static final String CRN_SP_NAME = "crn_sp_name";

    private EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_crn);

        editText = (EditText) findViewById(R.id.crnUrl);
        editText.setText(getSaveIp());
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存URL
                saveIP();
                // The save happens before launching, so the typed text comes back next time even
                // though this screen closes straight after.
                CRNURL crnurl = new CRNURL(editText.getText().toString());
                Intent intent = new Intent(DebugCRNActivity.this, CRNBaseActivity.class);
                // The parsed CRNURL travels to the launched activity as the ComponentName extra.
                intent.putExtra("ComponentName", crnurl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen explicitly and still lets the base class see the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getSaveIp() {
        SharedPreferences sharedPreferences = getSharedPreferences(CRN_SP_NAME, MODE_PRIVATE);
        return sharedPreferences.getString("crn_test_url", "/rn_errortest/_crn_config?CRNModuleName=RN_Product_Corp&CRNType=1");
    }

    /**
     * apply writes in the background; the key matches the one read by getSaveIp.
     */
    private void saveIP() {
        SharedPreferences sharedPreferences = getSharedPreferences(CRN_SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("crn_test_url", editText.getText().toString());
        editor.apply();
    }
}
