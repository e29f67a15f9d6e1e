/*
 * Lets a tester pick the network environment. Each of four buttons fills the IP and port fields
 * with fixed values, saves the environment through Env and marks itself selected, while save just
 * closes the screen. On create, the button for the stored environment is clicked in code, so the
 * fields and selection match it and that environment is saved again.
 */
package com.ctrip.ct.debug;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.base.BaseLibsInit;
import com.ctrip.ct.ui.activity.BaseCorpActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;

public class DebugEnvActivity extends BaseCorpActivity {

    EditText serverIpEditText;
    EditText serverPortEditText;
    TextView selectedEnvView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_env);

        serverIpEditText = (EditText) findViewById(R.id.serverIp);
        serverPortEditText = (EditText) findViewById(R.id.serverPort);

        // clickListener is a field initializer, so it already exists when onCreate runs.
        findViewById(R.id.uat).setOnClickListener(clickListener);
        findViewById(R.id.fat).setOnClickListener(clickListener);
        findViewById(R.id.baolei).setOnClickListener(clickListener);
        findViewById(R.id.prod).setOnClickListener(clickListener);
        findViewById(R.id.save).setOnClickListener(clickListener);

        // performClick goes through the listener, so the stored environment is re-saved. If the
        // type matches none of the four, no button is selected and the fields stay empty.
        if (Env.getNetworkEnvType() == Env.eNetworkEnvType.FAT)
            findViewById(R.id.fat).performClick();
        else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.UAT)
            findViewById(R.id.uat).performClick();
        else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.BAOLEI)
            findViewById(R.id.baolei).performClick();
        else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.PRD)
            findViewById(R.id.prod).performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", MODE_PRIVATE).edit();

            int id = v.getId();
            // Every environment branch fills the fields, saves via Env and updates the selection.
            // Only UAT also saves the rec env type, and only FAT also sets
            // BaseLibsInit.SERVER_IP_TEST.
            if (id == R.id.uat) {
                serverIpEditText.setText("10.2.29.231");
                serverPortEditText.setText("443");

                Env.saveNetworkEnv(Env.eNetworkEnvType.UAT);

                Env.saveRecEnvType("UAT");

                updateStatus(R.id.uat);
            } else if (id == R.id.prod) {
                serverIpEditText.setText("203.0.113.1");
                serverPortEditText.setText("443");

                Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
                updateStatus(R.id.prod);
            } else if (id == R.id.fat) {
                serverIpEditText.setText("10.2.240.118");
                serverPortEditText.setText("443");
                BaseLibsInit.SERVER_IP_TEST = "10.2.240.118";

                Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);

                updateStatus(R.id.fat);
            } else if (id == R.id.baolei) {

                serverIpEditText.setText("203.0.113.2");
                serverPortEditText.setText("443");
                Env.saveNetworkEnv(Env.eNetworkEnvType.BAOLEI);
                updateStatus(R.id.baolei);
            } else if (id == R.id.save) {
                finish();
            }
        }
    };

    /**
     * Clears the previous selection before marking the new view; on the first call there is none
     * to clear.
     */
    public void updateStatus(int id) {
        if (selectedEnvView != null) {
            selectedEnvView.setSelected(false);
        }
        selectedEnvView = (TextView) findViewById(id);
        selectedEnvView.setSelected(true);
    }
}
