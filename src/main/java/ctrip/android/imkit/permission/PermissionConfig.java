/*
 * Holds one process-wide optional hook that replaces the default permission dialog.
 * showPermissionDialog uses the hook when configured, otherwise a plain AlertDialog.
 */
package ctrip.android.imkit.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class PermissionConfig {
    private static PermissionConfig instance;
    private PermissionConfigInterface config;

    /**
     * Created lazily on first call.
     */
    public static PermissionConfig instance(){
        if (instance == null){
            instance = new PermissionConfig();
        }
        return instance;
    }

    public void config(PermissionConfigInterface configInterface){
        // A later call replaces the previous hook; null restores the default dialog.
        this.config = configInterface;
    }

    public PermissionConfigInterface getConfig(){
        return config;
    }

    public interface PermissionConfigInterface{
        public void showPermissionDialog(String tips, Activity activity, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2);
    }

    /**
     * 展示权限弹窗；未配置时使用默认的 AlertDialog
     */
    void showPermissionDialog(String msg, Activity activity, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2){
        if (config == null){
            // listener2 is bound to the positive "设置" button and listener1 to the negative "取消"
            // button; a custom config receives them in the same order.
            new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("设置",listener2).setNegativeButton("取消", listener1).create().show();
        } else {
            config.showPermissionDialog(msg, activity, listener1, listener2);
        }
    }
}
