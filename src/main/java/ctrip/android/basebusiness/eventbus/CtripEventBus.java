/*
 * Keeps one greenrobot EventBus that every static method here shares, and builds it lazily. post,
 * register and unregister all get the bus through getEventBus. That method builds a default bus
 * without indices if init has not run yet, so the indices passed to init only apply when init is
 * called before anything else. postOnUiThread switches to the UI thread first and then posts.
 */
package ctrip.android.basebusiness.eventbus;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class CtripEventBus {
    private static EventBus eventBus;

    private static EventBus getEventBus() {
        if (eventBus == null) {
            init(null);
        }
        return eventBus;
    }

    public static void init(List<SubscriberInfoIndex> indices) {
        if (eventBus == null) {
            // With inheritance off, an event reaches only subscribers of its exact class, not
            // subscribers of its superclasses or interfaces.
            EventBusBuilder builder = EventBus.builder().eventInheritance(false);
            if (indices != null) {
                for (SubscriberInfoIndex index : indices) {
                    if (index != null) {
                        builder.addIndex(index);
                    }
                }
            }
            // Subscriber exceptions are rethrown in the test environment and only logged by
            // EventBus otherwise.
            eventBus = builder.throwSubscriberException(Env.isTestEnv()).build();
        }
    }

    public static void post(Object event) {
        if (event != null) {
            getEventBus().post(event);
        }
    }

    public static void postOnUiThread(final Object event) {
        if (event != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }

    public static void register(Object subscriber) {
        try {
            // The isRegistered check skips the exception EventBus throws on a second registration.
            // Other register failures are logged here instead of propagating.
            if (subscriber != null && !getEventBus().isRegistered(subscriber)) {
                getEventBus().register(subscriber);
            }
        } catch (Exception e) {
            LogUtil.e("EventBus register error", e);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && getEventBus().isRegistered(subscriber)) {
            getEventBus().unregister(subscriber);
        }
    }

}
