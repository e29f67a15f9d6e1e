/*
 * Builds a settings screen in code, with no layout file: a vertical column holding a server
 * address field, a checkbox and a save button. Both controls start from the stored preferences,
 * and only the save button writes them back. After saving, it calls
 * CRNLogClient.instance().restart() so the client runs again with the saved values.
 */
package ctrip.android.reactnative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Debug setting for the remote log: the WebSocket log server address ("ws-debug-server", read by
 * CRNLogClient) and whether other than RN console logs are sent. Saving reconnects the client.
 */
public class SettingRemoteLogFragment extends Fragment {
    /**
     * Preference key for the log server address. An empty field removes this key rather than
     * storing an empty string.
     */
    static final String KEY_SERVER = "ws-debug-server";
    static final String KEY_LOG_OPEN = "remote_log_open";

    /** Whether the remote log is switched on in the settings. */
    public static boolean isLogOpen() {
        // Returns false when the key has never been saved.
        return SharedPreferenceUtil.getBoolean(KEY_LOG_OPEN, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText server = new EditText(getActivity());
        server.setId(R.id.remote_log_server_edit);
        server.setHint(R.string.remote_log_server_hint);
        // The empty default leaves the field blank until an address has been saved.
        server.setText(SharedPreferenceUtil.getString(KEY_SERVER, ""));
        layout.addView(server);
        final CheckBox open = new CheckBox(getActivity());
        open.setId(R.id.remote_log_open_check);
        open.setText(R.string.remote_log_open);
        open.setChecked(isLogOpen());
        layout.addView(open);
        Button save = new Button(getActivity());
        save.setId(R.id.remote_log_save_btn);
        save.setText(R.string.remote_log_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so an address made only of spaces counts as empty and
                // clears the stored setting.
                String address = server.getText().toString().trim();
                if (StringUtil.isEmpty(address)) {
                    SharedPreferenceUtil.remove(KEY_SERVER);
                } else {
                    SharedPreferenceUtil.putString(KEY_SERVER, address);
                }
                SharedPreferenceUtil.putBoolean(KEY_LOG_OPEN, open.isChecked());
                // This runs only after both preferences are written, so anything that reads them
                // during the restart finds the new values.
                CRNLogClient.instance().restart();
            }
        });
        layout.addView(save);
        return layout;
    }
}
