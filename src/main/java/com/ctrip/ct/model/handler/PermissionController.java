package com.ctrip.ct.model.handler;

import android.support.v4.app.ActivityCompat;

import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.ui.activity.BusinessActivity;

/**
 * Asks BusinessActivity for the permissions a bridge message needs (request code 200), then runs
 * the message again (excuteHandler) whatever the answer; the handler itself checks what was
 * granted.
 */
public class PermissionController {

    public static final int REQUEST_CODE = 200;

    private final String[] permissions;
    private BusinessActivity activity;
    private LeomaInteractionBean data;
    private WebViewOperationDelegate caller;

    private PermissionController(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionController get(String[] permissions) {
        return new PermissionController(permissions);
    }

    public PermissionController withContext(BusinessActivity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionController withData(LeomaInteractionBean data) {
        this.data = data;
        return this;
    }

    public PermissionController caller(WebViewOperationDelegate caller) {
        this.caller = caller;
        return this;
    }

    public void request() {
        activity.setPermissionController(this);
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** Runs the waiting message again, from the page that sent it. */
    public void excuteHandler() {
        if (data != null) {
            Leoma.getInstance().LeomaInterActionDispatcher(data, caller);
        }
    }

    public void onDestory() {
        activity = null;
        data = null;
        caller = null;
    }
}
