/*
 * Routes bus job keys to the WebDAV feature. The asynchronous data job either starts the shared
 * server through WebDAVUtilities or opens the configuration activity, and the synchronous data job
 * returns that activity's class. URL jobs and bundle creation do nothing.
 */
package ctrip.android.webdav;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.webdav.activity.WebDAVServerActivity;
import ctrip.android.webdav.activity.WebDAVUtilities;

public class WebDAVBusObject extends BusObject {

	public WebDAVBusObject(String bundleName) {
		super(bundleName);
	}

	@Override
	public void onBundleCreate() { 

	}

	@Override
	public void doAsyncURLJob(Context context, String jobKey,
			AsyncCallResultListener listener) {

	}

	@Override
	public Object doURLJob(Context context, String jobKey) {
		return null;
	}

	@Override
	public void doAsyncDataJob(Context context, String jobKey,
			AsyncCallResultListener listener, Object... params) {
		// Keys that match neither branch are ignored, and the listener and params are not used
		// here.
		if ("webdav/startupserver".equals(jobKey)) {
			WebDAVUtilities.startWServer(context);
		}else if("webdav/enterWebdavConfigPage".equals(jobKey)){
			context.startActivity(new Intent(context, WebDAVServerActivity.class));
		}
	}

	@Override
	public Object doDataJob(Context context, String jobKey, Object... params) {
		if("webdav/get_webdavactivity_class".equals(jobKey)){
			return WebDAVServerActivity.class;			
		}
		// Any other key yields null.
		return null;
	}
}
