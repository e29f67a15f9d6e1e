/*
 * Shows a dialog that offers a native phone call, a VoIP call, or both, built from a
 * VoIPCallObject passed in the fragment arguments. onCreateView inflates the layout and grabs both
 * row views. onActivityCreated then reads the arguments and dismisses the dialog if any part is
 * missing. Otherwise initView makes visible and wires only the rows that have data. onClick either
 * dials the native number or, after a mobile-data warning when not on WiFi, builds a VoIP account
 * and requests overlay permission to start the call.
 */
package com.ctrip.ct.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.util.SharedPreferencesUtil;
import com.ctrip.ct.model.dto.NativeCall;
import com.ctrip.ct.model.dto.VoIPCall;
import com.ctrip.ct.model.dto.VoIPCallObject;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.util.DeviceUtils;

public class VoIPDialFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Callers put the Parcelable VoIPCallObject under this key; without it the dialog dismisses
	 * itself in onActivityCreated.
	 */
	public static final String KEY_CALL_OBJECT = "KEY_CALL_OBJECT";

	private NativeCall mNativeCall;
	private VoIPCall mVoIPCall;

	private RelativeLayout voIPRl, callRl;

	/**
	 * Set in initView; nativeCallNumber is what the native call button dials.
	 */
	private String voIPCallNumber, nativeCallNumber;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voip_dial, container, false);

		final Window window = getDialog().getWindow();
		if (window != null) {
			// A ColorDrawable of 0 is fully transparent, so only the layout's own background is
			// visible.
			window.setBackgroundDrawable(new ColorDrawable(0));
		}

		getDialog().setCanceledOnTouchOutside(true);

		// These references are read by initView, which runs later from onActivityCreated, so they
		// are set before use.
		voIPRl = (RelativeLayout) view.findViewById(R.id.rl_voip);
		callRl = (RelativeLayout) view.findViewById(R.id.rl_call);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle bundle = getArguments();

		if (bundle == null) {
			dismiss();
			return;
		}

		final VoIPCallObject callObject = bundle.getParcelable(KEY_CALL_OBJECT);
		if (callObject == null) {
			dismiss();
			return;
		}

		mNativeCall = callObject.getNativeCall();
		mVoIPCall = callObject.getVoipCall();

		// The dialog closes only when both calls are absent; if just one is present, initView
		// shows only that row.
		if (mNativeCall == null && mVoIPCall == null) {
			dismiss();
			return;
		}

		initView();
	}

	private void initView() {

		if (mNativeCall != null) {
			String type = mNativeCall.getType();
			TextView tv_call_type, tv_number;

			nativeCallNumber = mNativeCall.getNumber();
			callRl.setVisibility(View.VISIBLE);
			tv_call_type = (TextView) callRl.findViewById(R.id.tv_call_type);
			tv_number = (TextView) callRl.findViewById(R.id.tv_number);

			// The type string picks the label; any other type leaves the label as the layout
			// defines it, but the number is still shown.
			if ("CN".equals(type)) {
				tv_call_type.setText(getResources().getString(R.string.voip_call_CN));
			} else if ("HK".equals(type)) {
				// smaller text for languages other than Chinese
				if (!Config.CURRENT_LANGUAGE.equals("chs") && !Config.CURRENT_LANGUAGE.equals("cht")) {
					tv_call_type.setTextSize(14);
				}
				tv_call_type.setText(getResources().getString(R.string.voip_call_HK));
			} else if ("OTHER".equals(type)) {
				if (!Config.CURRENT_LANGUAGE.equals("chs") && !Config.CURRENT_LANGUAGE.equals("cht")) {
					tv_call_type.setTextSize(14);
				}
				tv_call_type.setText(getResources().getString(R.string.voip_call_OTHER));
			}

			tv_number.setText(nativeCallNumber);
			callRl.findViewById(R.id.btn_call_native).setOnClickListener(this);
		}

		// The VoIP row appears only for a non-empty number, which also guarantees mVoIPCall is
		// non-null when its button is clicked.
		voIPCallNumber = mVoIPCall == null ? null : mVoIPCall.getVoipNumber();
		if (!TextUtils.isEmpty(voIPCallNumber)) {
			voIPRl.setVisibility(View.VISIBLE);
			voIPRl.findViewById(R.id.btn_call_voip).setOnClickListener(this);
		}

	}

	private void startVoipCallAfterPermission() {

		CorpTaskDispatcher.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The account is filled entirely from the VoIPCall credentials, with the extra
				// data used as its description.
				Account account = new Account();
				account.setAccount(mVoIPCall.getVoipUserName());
				account.setPassword(mVoIPCall.getVoipPassword());
				account.setDomain(mVoIPCall.getVoipDomain());
				account.setProxy(mVoIPCall.getVoipProxy());
				account.setDescription(mVoIPCall.getVoipExtraData());

				// The user name is also persisted under "USERNAME" in shared preferences, using
				// the application context.
				SharedPreferencesUtil.put(CorpContextHolder.getContext(), "USERNAME", mVoIPCall.getVoipUserName());

				// On WiFi the activity context is used; otherwise the application context is used.
				// On the non-WiFi path this runs from the confirm dialog, after this fragment has
				// already been dismissed.
				Context context = DeviceUtils.getNetWorkType().equals("WIFI") ? getActivity() : CorpContextHolder.getContext();

				// With no native call, an empty string is passed as the fallback number.
				PermissionUtil.requestAlertWindowPermission(context, account, mVoIPCall.getVoipNumber(), mNativeCall == null ? "" : mNativeCall.getNumber());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_call_voip:
				// Off WiFi the user must confirm first. Continue starts the call and Cancel only
				// closes the prompt, and setCancelable(false) forces one of the two.
				if (!DeviceUtils.getNetWorkType().equals("WIFI")) {
					IOSConfirm confirm = new IOSConfirm.Builder(getActivity())
							.setMessage(getResources().getString(R.string.voip_call_voip_dialog_hint))
							.setPositiveButton(getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									startVoipCallAfterPermission();
									dialog.dismiss();
								}
							})
							.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();

								}
							}).createConfirm();

					confirm.setCancelable(false);
					confirm.show();
				} else {
					startVoipCallAfterPermission();
				}
				// This fragment closes immediately in both branches; the confirm dialog, built on
				// the activity, stays on screen.
				dismiss();

				break;
			case R.id.btn_call_native:
				try {
					// Any failure while dialing is only printed, and the dialog is dismissed
					// regardless.
					DeviceUtils.dial(getActivity(), nativeCallNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();

				break;
		}
	}
}
