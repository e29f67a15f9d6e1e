/*
 * Decides how a permission explanation dialog is shown. One shared object holds an optional
 * PermissionConfigInterface. showDialog passes the call to that interface when it is set, and
 * otherwise builds a default two-button AlertDialog. Call config before showDialog if the custom
 * dialog should be used.
 */
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class PermissionConfig {
    private PermissionConfigInterface config;
    private static PermissionConfig instance;

    public static PermissionConfig instance() {
        if (instance == null) {
            instance = new PermissionConfig();
        }
        return instance;
    }

    public void config(PermissionConfigInterface config){
        this.config = config;
    }

    public PermissionConfigInterface getConfig(){
        return config;
    }

    /**
     * Package-private, so only classes in this package can trigger the dialog. Both listeners are
     * passed unchanged to the hook or to the default buttons.
     */
    void showDialog(String message, Activity activity, DialogInterface.OnClickListener negativeclick, DialogInterface.OnClickListener positiveClick) {
        if (config == null) {
            // In the default dialog, the positive button runs positiveClick and the negative
            // button runs negativeclick.
            new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton("设置", positiveClick)
                    .setNegativeButton("取消", negativeclick)
                    .create().show();
        } else {
            config.showPermissionDialog(message, activity, negativeclick, positiveClick);
        }
    }

    public interface PermissionConfigInterface {
        void showPermissionDialog(String message, Activity activity, DialogInterface.OnClickListener negativeclick, DialogInterface.OnClickListener positiveClick);
    }
}
