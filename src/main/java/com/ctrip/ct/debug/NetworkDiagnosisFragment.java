/*
 * Runs a network diagnosis for a domain on a debug screen and shows the results as a text log. The
 * input field starts with the host of the base URL stored in shared preferences. Tapping start
 * clears the shared log buffer, shows a progress dialog and calls initData, which appends device
 * and network details and then launches a background task. That task pings the domain and appends
 * the shell output, then on the UI thread dismisses the dialog and puts the whole log in the text
 * view. Each method first asks ASMUtils for a replacement implementation; if one is returned, it
 * delegates to it and skips its own body.
 */
package com.ctrip.ct.debug;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseFragment;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.DialogUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.hotfix.patchdispatcher.ASMUtils;

/**
 * Passes itself to DialogUtils.showProgressDialog, so it receives that dialog's cancel events.
 */
public class NetworkDiagnosisFragment extends BaseFragment implements DialogInterface.OnCancelListener {
	/**
	 * Request code used in onRequestPermissionsResult to recognise the phone-state permission
	 * request.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATUS = 0;

	private EditText mEditText;
	private TextView mTextView;
	private Button btnStart;
	private ProgressDialog progressDialog;

	private String currentDomain;
	/**
	 * Created in onCreate and emptied on each tap. It is first filled on the UI thread by
	 * initData, then by doInBackground on a worker thread, and is read in onPostExecute.
	 */
	private StringBuilder logBuilder;

	/**
	 * Stays empty until READ_PHONE_STATE is granted, and is not reset between runs.
	 */
	private String operator = "";

	public static NetworkDiagnosisFragment newInstance() {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 1) != null) {
			return (NetworkDiagnosisFragment) ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 1).accessFunc(1, new Object[0], null);
		}
		return new NetworkDiagnosisFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 2) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 2).accessFunc(2, new Object[]{savedInstanceState}, this);
			return;
		}
		super.onCreate(savedInstanceState);
		logBuilder = new StringBuilder();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 3) != null) {
			return (View) ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 3).accessFunc(3, new Object[]{inflater, container, savedInstanceState}, this);
		}
		View rootView = inflater.inflate(R.layout.fragment_network_diagnosis_debug, container, false);
		mEditText = rootView.findViewById(R.id.edittext);
		// Only the initial value; initData rereads the field before each run, so any edit the user
		// makes is what gets diagnosed.
		currentDomain = getCurrentDomain();
		mEditText.setText(currentDomain);
		mTextView = rootView.findViewById(R.id.tv_ndf);
		btnStart = rootView.findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ASMUtils.getInterface("d7ce8a8806b091096946c9a9e471b87b", 1) != null) {
					ASMUtils.getInterface("d7ce8a8806b091096946c9a9e471b87b", 1).accessFunc(1, new Object[]{view}, this);
					return;
				}
				// Without this, each run's log would be appended after the previous one's.
				if (logBuilder != null && logBuilder.length() > 0)
					logBuilder.delete(0, logBuilder.length());
				// With an empty field nothing starts: there is no dialog and no diagnosis, and the
				// text view keeps its earlier log.
				if (!TextUtils.isEmpty(mEditText.getText())) {
					progressDialog = DialogUtils.showProgressDialog(mContext, mContext.getResources().getString(R.string.progress_message), NetworkDiagnosisFragment.this);
					initData();
				}
			}
		});
		return rootView;
	}

	private void initData() {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 4) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 4).accessFunc(4, new Object[0], this);
			return;
		}
		// When the permission is missing, the request answers asynchronously. This run therefore
		// logs the operator value held before, which is empty on the first run, and a grant only
		// affects later runs.
		getOperator();
		// This is the value the background task pings.
		currentDomain = mEditText.getText().toString();
		logBuilder.append("应用Code: TravelApp" + "\n");
		logBuilder.append("应用名称: " + DeviceUtils.getPackageName() + "\n");
		logBuilder.append("应用版本: " + DeviceUtils.getVersionCode(mContext) + "\n");
		logBuilder.append("机器类型: " + "Android" + "\n");
		logBuilder.append("系统版本: " + DeviceUtils.getReleaseVersion() + "\n");
		logBuilder.append("机器ID: " + DeviceUtils.getAndroidId(mContext) + "\n");
		logBuilder.append("运营商: " + operator + "\n");
		logBuilder.append("系统语言: " + DeviceUtils.getSystemLanguage() + "\n");
		logBuilder.append("MobileCountryCode:" + DeviceUtils.getNetworkCountryIso(mContext) + "\n");
		logBuilder.append("\n\n");
		logBuilder.append("诊断域名 " + mEditText.getText() + "...\n");
		logBuilder.append("当前是否联网: " + DeviceUtils.isNetworkEnabled(mContext) + "\n");
		logBuilder.append("当前联网类型: " + DeviceUtils.getConnectedType(mContext) + "\n");
		logBuilder.append("当前本机IP: " + DeviceUtils.getIPAddress() + "\n");
		logBuilder.append("本地网关: " + DeviceUtils.getGateway() + "\n");
		logBuilder.append("本地DNS: " + DeviceUtils.getDNSInfo() + "\n");
		logBuilder.append("远端域名" + "\n");
		logBuilder.append("DNS解析结果: " + "\n");
		logBuilder.append("\n\n");
		logBuilder.append("开始TCP连接测试..." + "\n\n\n");
		logBuilder.append("开始ping..." + "\n");
		// Must come last: the task appends after these header lines, and the text view is filled
		// only in onPostExecute.
		ping();
	}

	// Host part of the stored base URL, between "//" and the next "/"
	private String getCurrentDomain() {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 5) != null) {
			return (String) ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 5).accessFunc(5, new Object[0], this);
		}
		SharedPreferences sharedPreferences = SharedPrefUtils.getSharedPreferences("switch_urls_share_pref_name");
		String currentUrl = SharedPrefUtils.getString(sharedPreferences, "current_url_key", "https://corp.travel.example/m/");
		int start = currentUrl.indexOf("//");
		int end = currentUrl.indexOf("/", start + 2);
		String domain = "";
		if (start >= 0 && end >= 0) {
			domain = currentUrl.substring(start + 2, end);
		}
		return domain;
	}

	private void ping() {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 6) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 6).accessFunc(6, new Object[0], this);
			return;
		}
		// Creates a new task on every call, since an AsyncTask instance can be executed only once.
		new MyAsyncTask().execute();
	}

	private void getOperator() {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 7) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 7).accessFunc(7, new Object[0], this);
			return;
		}
		// Either asks for the permission or reads the operator right away; both never happen in
		// one call.
		if (!PermissionUtil.checkPermissions(mContext, Manifest.permission.READ_PHONE_STATE)) {
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATUS);
		} else {
			operator = DeviceUtils.getOperator(mContext);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 8) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 8).accessFunc(8, new Object[]{new Integer(requestCode), permissions, grantResults}, this);
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATUS:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					operator = DeviceUtils.getOperator(mContext);
				}
		}
	}

	/**
	 * Its own body does nothing beyond the replacement check, so cancelling the dialog leaves the
	 * background task running and onPostExecute still fills the text view.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 9) != null) {
			ASMUtils.getInterface("8bff75abbd2e888a892f5aad54ceee8e", 9).accessFunc(9, new Object[]{dialog}, this);
			return;
		}
	}

	/**
	 * Non-static so it can read currentDomain and write to logBuilder, progressDialog and
	 * mTextView of the enclosing fragment.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (ASMUtils.getInterface("d541548f3ceafd896c47bc2dfd2c5ce7", 1) != null) {
				return (Void) ASMUtils.getInterface("d541548f3ceafd896c47bc2dfd2c5ce7", 1).accessFunc(1, new Object[]{params}, this);
			}
			// Pings currentDomain as read from the field when start was tapped, the same domain
			// named in the log.
			String command = "ping " + currentDomain;
			// Runs on the worker thread, so the UI is not blocked while ping runs.
			String result = DeviceUtils.executeShellCommand(command);
			// The output is appended as returned. The UI thread reads the buffer only after this
			// method returns, in onPostExecute.
			logBuilder.append(result + "\n\n");
			logBuilder.append("开始traceroute..." + "\n");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (ASMUtils.getInterface("d541548f3ceafd896c47bc2dfd2c5ce7", 2) != null) {
				ASMUtils.getInterface("d541548f3ceafd896c47bc2dfd2c5ce7", 2).accessFunc(2, new Object[]{result}, this);
				return;
			}
			super.onPostExecute(result);
			// Dismisses the dialog that the click handler stored in progressDialog for this run.
			DialogUtils.dismissProgressDialog(progressDialog);
			// Shows the whole buffer: the header from initData followed by the ping output.
			mTextView.setText(logBuilder.toString());
		}
	}
}
