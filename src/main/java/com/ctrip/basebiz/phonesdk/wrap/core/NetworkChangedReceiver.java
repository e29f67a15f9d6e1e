/*
 * Reacts to connectivity-change broadcasts by logging the network info. When a connected,
 * available Wi-Fi or mobile network appears, it calls PhoneClient.onNetworkChanged. The sticky
 * broadcast replayed at registration is filtered out, so only later changes fire the trace event
 * and the callback.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

public class NetworkChangedReceiver extends BroadcastReceiver{
	private boolean isFirstReceiveBroadcast;
	private PhoneClient phoneClient;
	
	public NetworkChangedReceiver(PhoneClient phoneClient){
		this.phoneClient = phoneClient;
		isFirstReceiveBroadcast = true;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogWriter.d("enter onReceive method; action = " + intent.getAction());
		
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// isInitialStickyBroadcast is true for the last broadcast replayed when the receiver
			// is registered. That one is only logged.
			boolean isStickyBroadcast = isInitialStickyBroadcast();
			LogWriter.i("aaaaa=============== = " + isStickyBroadcast );

			if (!isStickyBroadcast) {
				LogTraceUtils.commonLogEvent(23, null);
			}
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(info != null) {
				LogWriter.i("network info = " + info.toString());
			    // Disconnected, connecting or unavailable networks stop here. Only a connected,
			    // available Wi-Fi or mobile network reaches onNetworkChanged.
			    if(NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
			    	LogWriter.i("info state: " + info.getState() + "   info isAvailable: " + info.isAvailable() +"   info type: " + info.getType() + "   isFirstReceiveBroadcast: " + isFirstReceiveBroadcast);
			        if(info.getType()==ConnectivityManager.TYPE_WIFI || info.getType()==ConnectivityManager.TYPE_MOBILE) {
			        	LogWriter.i((info.getType() == ConnectivityManager.TYPE_WIFI?"wifi " : "mobile ")+" Connected ");
				    	if (!isStickyBroadcast) {
							phoneClient.onNetworkChanged();
				    	}
			        }
			    }
			}
		}
	}
	
	public void setFirstReceiveBroadcast(boolean isFirstReceiveBroadcast) {
		this.isFirstReceiveBroadcast = isFirstReceiveBroadcast;
	}
}
