/*
 * Base for the SDK managers: the constructor gives each one the application context, setContext
 * can replace it with a non-null one, and subclasses implement doOnStart and reset, which
 * IMLoginManager calls on login and logout.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Context;

import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public abstract class IMManager {

    // -------------变量定义---------------
    protected Context ctx; // android上下文

    public IMManager() {
        ctx = BaseContextUtil.getApplicationContext();
    }

    public abstract void doOnStart(); // 执行启动模块动作

    public void onStartIMManager(Context context) {
        setContext(context);
    }

    /**
     * 重置状态
     */
    public abstract void reset();

    public void setContext(Context context) {
        // A null context is rejected with a RuntimeException, so ctx is never set to null through
        // this path.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        ctx = context;
    }

}
