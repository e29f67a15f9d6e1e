package com.ctrip.ct.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.ctrip.ct.model.event.LoginSuccessEvent;
import com.ctrip.ct.model.event.debug.FinishDebugActivityEvent;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.util.CookieUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Free login of the debug menu: takes the login token of an account and keeps it as a login does
 * (native storage and the home location's "token" cookie), without the login form.
 */
public class DebugLoginDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText token = new EditText(getActivity());
        token.setHint("token");
        token.setSingleLine(true);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Free login")
                .setView(token)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = token.getText().toString().trim();
                        if (TextUtils.isEmpty(value)) {
                            return;
                        }
                        NativeStorage.setValueToStorage("token", value);
                        CookieUtils.setHomeLocationCookie("token", value);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new FinishDebugActivityEvent());
                    }
                })
                .create();
    }
}
