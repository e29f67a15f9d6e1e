/*
 * Static facade over CtripEventBus: register, unregister, post and postOnUiThread each forward
 * their argument unchanged, so this module's event dispatch goes through one class.
 */
package ctrip.android.imkit.manager;

import ctrip.android.basebusiness.eventbus.CtripEventBus;

/**
 * 事件分发控制类，分发统一在此处管理
 */
public class EventBusManager {

    public static void register(Object event) {
        CtripEventBus.register(event);
    }

    public static void unregister(Object event) {
        CtripEventBus.unregister(event);
    }

    public static void postOnUiThread(Object event) {
        CtripEventBus.postOnUiThread(event);
    }

    public static void post(Object event) {
        CtripEventBus.post(event);
    }

}
