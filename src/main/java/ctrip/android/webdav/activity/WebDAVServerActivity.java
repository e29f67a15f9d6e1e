/*
 * Shows a screen that starts the WebDAV server on demand and reports its address. On creation it
 * checks the static server in WebDAVUtilities. If one already exists, it shows the started tip and
 * the http address. Otherwise it wires the button to check connectivity, read the Wi-Fi IP, build
 * a WebDavServer rooted at the app's data directory and start it. The server reference and IP are
 * static fields of WebDAVUtilities, so this screen and the bus job's startWServer share one
 * instance.
 */
package ctrip.android.webdav.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.webdav.R;
import ctrip.android.webdav.webdav.WebDavServer;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class WebDAVServerActivity extends Activity {
	private static final String TAG = "WebDAVServerActivity";
	private ImageButton mImageButtonStart = null;
	private TextView mTextViewStatus = null;
	private TextView mTextViewTip = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_web_davserver);
		mImageButtonStart = (ImageButton) findViewById(R.id.imageButton);
		mTextViewStatus = (TextView) findViewById(R.id.textView);
		mTextViewTip = (TextView) findViewById(R.id.textViewTip);
		// The status line stays hidden until a server address is known.
		mTextViewStatus.setVisibility(View.GONE);

		if (WebDAVUtilities.SERVER != null) {
			mTextViewTip.setText(R.string.webdav_started);
			mTextViewStatus.setText("WebDAV Server available on:\r\nhttp://"
					+ WebDAVUtilities.WEB_DAV_IP + ":"
					+ WebDAVUtilities.WEB_DAV_LISTEN_PORT);
			mTextViewStatus.setVisibility(View.VISIBLE);
		} else {

			// The listener is attached only when no server existed at creation; otherwise clicks
			// on the button do nothing.
			mImageButtonStart.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// If the server is stopped, start it
					if (WebDAVUtilities.SERVER != null) {
						return;
					}
					// Check if the network is reachable
					try {
						LogUtil.e(TAG, "begin");
						if (!WebDAVUtilities.checkEnable(WebDAVServerActivity.this)) {
							Toast.makeText(getApplicationContext(),
									R.string.webdav_wifi_unavailable,
									Toast.LENGTH_SHORT).show();
						} else {
							// Get the device's local IP address
							WebDAVUtilities.WEB_DAV_IP = WebDAVUtilities
									.getLocalIpAddress(WebDAVServerActivity.this);
							// getLocalIpAddress returns null only when reading the Wi-Fi info
							// throws, because int2ip always produces a string.
							if (WebDAVUtilities.WEB_DAV_IP == null) {
								Toast.makeText(getApplicationContext(),
										R.string.webdav_get_ip_failed,
										Toast.LENGTH_SHORT).show();
							} else {
								// Start the server

								try {
									// The parent of the files directory, which is the app's
									// private data directory, becomes the WebDAV root.
									File rootFile = getFilesDir()
											.getParentFile();
									WebDAVUtilities.SERVER = new WebDavServer(
											WebDAVUtilities.WEB_DAV_IP,
											WebDAVUtilities.WEB_DAV_LISTEN_PORT,
											rootFile);
									WebDAVUtilities.SERVER.startServer();
									mTextViewTip
											.setText(R.string.webdav_started);
									mTextViewStatus
											.setText("WebDAV Server available on:\r\nhttp://"
													+ WebDAVUtilities.WEB_DAV_IP
													+ ":"
													+ WebDAVUtilities.WEB_DAV_LISTEN_PORT);
									mTextViewStatus
											.setVisibility(View.VISIBLE);
									// Records in the Ctrip.WebDAV preferences that the server has
									// been started; this code only ever sets the flag to true.
									SharedPreferences sharedPreferences = getSharedPreferences(
											"Ctrip.WebDAV",
											Context.MODE_PRIVATE);
									boolean hasExcuteWebdavservice = sharedPreferences
											.getBoolean("webdavserver", false);
									if (!hasExcuteWebdavservice) {
										Editor edit = sharedPreferences.edit();
										edit.putBoolean("webdavserver", true);
										edit.commit();
									}
								} catch (IOException ioe) {
									// Clears the static reference so the early return does not
									// block later attempts on a server that failed to start.
									WebDAVUtilities.SERVER = null;
									Toast.makeText(getApplicationContext(),
											R.string.webdav_start_failed,
											Toast.LENGTH_SHORT).show();
									ioe.printStackTrace();
									LogUtil.e(TAG, ioe.getMessage(), ioe);
								}
							}
						}
					} catch (Exception e) {
						// Other failures are only logged, and the user sees no toast for them.
						e.printStackTrace();
						LogUtil.e(TAG, e.getMessage(), e);
					}
				}
			});
		}
	}
}
