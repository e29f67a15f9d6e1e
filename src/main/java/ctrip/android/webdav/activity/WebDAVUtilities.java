/*
 * Holds the process-wide WebDAV state, namely one server, its IP and a fixed port. It also
 * provides helpers that test the network, read the Wi-Fi IPv4 address and start the server.
 * startWServer repeats the activity's start sequence but reports only through toasts, and it does
 * nothing if a server already exists.
 */
package ctrip.android.webdav.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import ctrip.android.webdav.webdav.WebDavServer;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class WebDAVUtilities {

	public static final int WEB_DAV_LISTEN_PORT = 35405;
	/**
	 * Assigned before startServer runs and reset to null if starting throws IOException.
	 */
	public static WebDavServer SERVER = null;
	public static String WEB_DAV_IP = null;
	private static final String TAG = "WebDAVUtilities";

	public static boolean checkEnable(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connectivity at all.
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Wi-Fi without an address (0.0.0.0) counts as unavailable.
		if (info != null && info.isAvailable()
				&& !"0.0.0.0".equals(getLocalIpAddress(context))) {
			result = true;
		}
		return result;
	}

	public static String getLocalIpAddress(Context context) {

		String result = null;
		try {

			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			int ip = wifiManager.getConnectionInfo().getIpAddress();
			result = int2ip(ip);
		} catch (Exception e) {
			LogUtil.e(TAG, "getLocalIpAddress", e);
		}
		return result;
	}

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// Octets are read from low byte to high, and the masks discard sign bits from the
		// arithmetic shift. Example: 0x0100A8C0 gives C0, A8, 00, 01, which is 192.168.0.1.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static void startWServer(Context context) {
		if (SERVER == null) {
			try {
				// Check if the network is reachable
				if (!checkEnable(context)) {
					Toast.makeText(context, "WIFI网络不可用", Toast.LENGTH_SHORT)
							.show();
				}

				// Get the device's local IP address
				else {
					WEB_DAV_IP = getLocalIpAddress(context);

					if (WEB_DAV_IP == null) {
						Toast.makeText(context, "获取手机IP失败",
								Toast.LENGTH_SHORT).show();
					} else {
						// Start the server
						File rootFile = context.getFilesDir().getParentFile();
						SERVER = new WebDavServer(WEB_DAV_IP,
								WEB_DAV_LISTEN_PORT, rootFile);
						SERVER.startServer();
						Toast.makeText(
								context,
								"WebDAV Server available on:\r\nhttp://"
										+ WEB_DAV_IP + ":" + WEB_DAV_LISTEN_PORT,
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (IOException e) {
				SERVER = null;
				LogUtil.e("Error", "MSG_START_WEBDAV_SERVER", e);
				Toast.makeText(context, "WebDav服务启动失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
