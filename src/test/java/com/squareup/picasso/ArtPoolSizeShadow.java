package com.squareup.picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device's runtime (ART) lets a thread pool's core size go above its maximum for the moment,
 * as Picasso's dispatcher does when the network changes (core size first, then the maximum); the
 * JVM under the tests throws. Picasso's executor gets the device's rule here (its package must be
 * instrumented).
 */
@Implements(value = PicassoExecutorService.class, isInAndroidSdk = false)
public class ArtPoolSizeShadow {

    @RealObject
    private ThreadPoolExecutor realExecutor;

    @Implementation
    protected void setThreadCount(int threadCount) {
        if (threadCount > realExecutor.getMaximumPoolSize()) {
            realExecutor.setMaximumPoolSize(threadCount);
        }
        realExecutor.setCorePoolSize(threadCount);
        realExecutor.setMaximumPoolSize(threadCount);
    }
}
