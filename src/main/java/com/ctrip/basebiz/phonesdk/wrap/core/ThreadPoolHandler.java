/*
 * Holds three lazily built, process-wide executors: a three-thread pool for requests, and
 * single-thread pools for callbacks and inner callbacks. Each pool has a fixed size, an unbounded
 * FIFO queue and named threads, and idle threads exit after 60 seconds. destory shuts down the
 * request and inner-callback pools and clears their fields, so the next getter call builds a fresh
 * pool.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHandler {
	static private Executor requestExecutor;
	static private Executor callbackExecutor;
	static private Executor innerCallbackExecutor;

	
	static Executor createThreadPool(int corePoolSize) {
		return createThreadPool(corePoolSize, null);
	}

	static private Executor createThreadPool(int corePoolSize, ThreadFactory callbackThreadFactory) {
		ThreadPoolExecutor poolExecutor = null;
		// The queue has no bound, so tasks are never rejected for lack of capacity. DiscardPolicy
		// only drops tasks once the pool has been shut down.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		try {
			if (callbackThreadFactory != null) {
				poolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60 * 1000, TimeUnit.MILLISECONDS, workQueue, callbackThreadFactory,
						new ThreadPoolExecutor.DiscardPolicy());
			} else {
				poolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60 * 1000, TimeUnit.MILLISECONDS, workQueue,
						new ThreadPoolExecutor.DiscardPolicy());
			}

			// Core threads time out too, so a pool with no work for 60 seconds holds no threads
			// and starts new ones on the next task.
			poolExecutor.allowCoreThreadTimeOut(true);
		} catch (Exception e) {
			LogWriter.e("createThreadPool exception." + e);
			// retry once, tolerating a failing allowCoreThreadTimeOut
			if (callbackThreadFactory != null) {
				// The retry reuses the same workQueue and replaces any pool the first attempt
				// built.
				poolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60 * 1000, TimeUnit.MILLISECONDS, workQueue,
						callbackThreadFactory, new ThreadPoolExecutor.DiscardPolicy());
			} else {
				poolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60 * 1000, TimeUnit.MILLISECONDS, workQueue,
						new ThreadPoolExecutor.DiscardPolicy());
			}

			try {
				poolExecutor.allowCoreThreadTimeOut(true);
			} catch (Exception e1) {
				LogWriter.e("createThreadPool exception." + e1);
			}
		}
		return poolExecutor;
	}
	

	static void destory() {
		if (requestExecutor != null) {
			((ThreadPoolExecutor) requestExecutor).shutdownNow();
			requestExecutor = null;
		}
		if (innerCallbackExecutor != null) {
			((ThreadPoolExecutor) innerCallbackExecutor).shutdownNow();
			innerCallbackExecutor = null;
		}
	}
	
	static Executor getCallbackExecutor() {
		if (null == callbackExecutor) {
			synchronized (ThreadPoolHandler.class) {
				if (null == callbackExecutor) {
					// With one thread and a FIFO queue, callbacks run one at a time in the order
					// they were submitted.
					callbackExecutor = createThreadPool(1, new CustomerThreadFactory("CallbackTask"));
				}
			}
		}
		return callbackExecutor;
	}
	
	static Executor getInnerCallbackExecutor() {
		if (null == innerCallbackExecutor) {
			synchronized (ThreadPoolHandler.class) {
				if (null == innerCallbackExecutor) {
					innerCallbackExecutor = createThreadPool(1, new CustomerThreadFactory("InnerCallbackTask"));
				}
			}
		}
		return innerCallbackExecutor;
	}
	
	static Executor getRequestExecutor() {
		if (null == requestExecutor) {
			synchronized (ThreadPoolHandler.class) {
				if (null == requestExecutor) {
					requestExecutor = createThreadPool(3, new CustomerThreadFactory("RequestTask"));
				}
			}
		}
		return requestExecutor;
	}
	
	static final class CustomerThreadFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);
		private String tag;

		public CustomerThreadFactory(String tag){
			this.tag = tag;
		}
		
		public Thread newThread(Runnable r) {
			// Thread names run "RequestTask #1", "RequestTask #2" and so on, counting up
			// separately for each factory.
			return new Thread(r, tag + " #" + mCount.getAndIncrement());
		}
	}
}
