package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.PhoneClientJNI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Waits until the phone SDK has handled what is under way: the SIP stack's events, then the call
 * states' listener changes (a new state listens once its registration has run on the SDK's inner
 * thread) and the callbacks to the app.
 */
public final class PhoneSdkQueues {

    private PhoneSdkQueues() {
    }

    public static void settle() throws InterruptedException {
        PhoneClientJNI.settle();
        drain(ThreadPoolHandler.getInnerCallbackExecutor());
        drain(ThreadPoolHandler.getCallbackExecutor());
    }

    private static void drain(Executor executor) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the phone SDK is still busy");
        }
    }
}
