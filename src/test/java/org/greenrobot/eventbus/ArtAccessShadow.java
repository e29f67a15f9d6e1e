package org.greenrobot.eventbus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's runtime (ART) lets reflection call a public method of a class that is not public,
 * such as the @Subscribe methods of the app's anonymous bridge handlers; the JVM under the tests
 * refuses. EventBus gets the device's rule here (its package must be instrumented).
 */
@Implements(EventBus.class)
public class ArtAccessShadow {

    @RealObject
    private EventBus realBus;

    @Implementation
    protected void invokeSubscriber(Subscription subscription, Object event) {
        subscription.subscriberMethod.method.setAccessible(true);
        reflector(Reflector.class, realBus).invokeSubscriber(subscription, event);
    }

    @ForType(EventBus.class)
    interface Reflector {
        @Direct
        void invokeSubscriber(Subscription subscription, Object event);
    }
}
