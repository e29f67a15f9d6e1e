/*
 * Wraps the native PhoneSDK as a process-wide singleton that logs in a SIP account, controls calls
 * and keeps the registration alive across network and foreground changes. Public operations check
 * their arguments, write a tracking record and delegate to the current BaseCallState. Most run on
 * the request executor and return results through ResultCallBack on that worker thread. Native
 * callbacks enter through the PhoneEventListener overrides: call events go to inner listeners,
 * while statistics, connection status and quality go to external listeners on the callback
 * executor. Registration loss drives reRegister, which restores CONNECTED or falls back to hanging
 * up and logging out. Re-registration depends on state that only a successful login creates.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.CallStateChangeEvent;
import com.ctrip.basebiz.phoneclient.DisconnectEvent;
import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.EventIdType;
import com.ctrip.basebiz.phoneclient.JetterBufferConfig;
import com.ctrip.basebiz.phoneclient.OperationExceptionEvent;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneEvent;
import com.ctrip.basebiz.phoneclient.PhoneEventListener;
import com.ctrip.basebiz.phoneclient.PhoneInfo;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phoneclient.PjsipLogLevel;
import com.ctrip.basebiz.phoneclient.SDKTransportConfig;
import com.ctrip.basebiz.phoneclient.SipAccountInfo;
import com.ctrip.basebiz.phoneclient.StatusCodeByPjsip;
import com.ctrip.basebiz.phonesdk.wrap.callback.ResultCallBack;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.listener.IPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.listener.InnerPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.listener.OnDurationChangedListener;
import com.ctrip.basebiz.phonesdk.wrap.model.AccountInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.ConfigInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.KeepAliveContact;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.SBCServerInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallHangupReason;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ConnectionStatus;
import com.ctrip.basebiz.phonesdk.wrap.utils.CallInfoUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.CommonUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.ConvertUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.DeviceUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceManager;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电话呼叫SDK，核心类；
 */
public class PhoneClient extends PhoneEventListener implements
		OnDurationChangedListener {

	/**
	 * Last foreground state seen by the polling thread started in login. A false-to-true
	 * transition there is what clears the keep-alive history and may trigger a pending reconnect.
	 */
	private boolean isFrond = true;// 前台

	private boolean isbackground = false;// 后台

	private long nowTimeSec = 0;// 当前时间,s

	/**
	 * Sequence number stored in each KeepAliveContact recorded by isInvokeReRegister. It only ever
	 * increases and is not reset between sessions.
	 */
	private long countReg = 0;// 重新注册计数

	/**
	 * Loop condition of the polling thread. login sets it true just before starting the thread,
	 * and logout sets it false so the thread exits after its current 500 ms sleep.
	 */
	private boolean isRunningFrond = true;

	/**
	 * Seconds. It feeds the background re-register window in isInvokeReRegister, where the term is
	 * multiplied by 5, so each unit widens the window by 5 seconds.
	 */
	private int keepAliveSend = 50;// keep-alive send 间隔，单位：s

	/**
	 * Milliseconds, but isInvokeReRegister uses it after integer division by 1000. A value of 6500
	 * therefore counts the same as 6000, and anything below 1000 adds nothing.
	 */
	private int registerSignalTimeout = 6000;// 注册完成信令包的超时判定时间,ms

	/**
	 * Set when a background re-registration is suppressed. The polling thread clears it on the
	 * next return to the foreground and then raises SC_PJSIP_BACKGROUND_TO_FROND itself.
	 */
	private boolean isInvokeReconnect = false;// 回到前台时是否需要重新连接

	/**
	 * Times of recent background re-register attempts, oldest first. A fresh list is created on
	 * each successful login, and it is emptied whenever the app is found in the foreground.
	 */
	private List<KeepAliveContact> keepAliveContacts;// 心跳包集合

	static {
		// Loads the native library when the class is initialised, before the constructor can
		// create a PhoneSDK.
		System.loadLibrary("phoneclient");
	}

	/**
	 * volatile so the double-checked locking in create publishes a fully constructed instance to
	 * other threads.
	 */
	private static volatile PhoneClient mPhoneClient = null;

	/**
	 * Application context taken in the constructor, so the singleton does not keep alive the
	 * activity or service that first called create.
	 */
	private Context mContext;

	private PhoneSDK phoneSDK;

	/**
	 * State object that carries out the call operations. setCallState replaces it, and most
	 * methods read this field directly rather than through the synchronized getCallState.
	 */
	private BaseCallState currentCallState; // 当前状态；

	/**
	 * Held for the whole of logout. A logout started by asyncLogout, handleDisconnectState or the
	 * caller therefore never interleaves with another.
	 */
	protected Object mLock; // logout的锁

	/**
	 * Serialises notifyRegState's re-register decision. Two registration-loss callbacks cannot
	 * both see a non-CONNECTING status and start two reRegister runs.
	 */
	private Object mObject;// notifyRegState的锁

	/**
	 * Null until the first updateConnectionStatus. It is compared against each new value so an
	 * unchanged status is never reported again.
	 */
	private ConnectionStatus currentConnStatus;

	/**
	 * Account used for re-registration. updateSipAccountInfo builds it during login, and
	 * reRegister overwrites its proxy with each SBC address it tries.
	 */
	private SipAccountInfo mSipAccountInfo;

	/**
	 * Set only after a successful login. makeCall reads its account name as the calling number.
	 */
	private AccountInfo accountInfo;

	/**
	 * Log sink handed to the native layer through PhoneInfo. login plugs in the caller's writer
	 * when ConfigInfo supplies one.
	 */
	private ClientLogWriter writer;

	/**
	 * Internal receivers of converted native call events. addPhoneEventListener keeps this list to
	 * at most one entry.
	 */
	private List<InnerPhoneEventListener> phoneEventListeners;

	/**
	 * Application listeners. They are changed on the request executor and iterated on the callback
	 * executor, both under this list's own monitor.
	 */
	private List<IPhoneEventListener> listeners;

	/**
	 * Mirrors the value that setCallQualityEnable pushes into CommonUtils.
	 */
	private boolean isCallQualityEnable; // 是否需要计算音质数据；

	/**
	 * When non-empty, its string form is added to the login tracking record.
	 */
	List<String> mIpList;// IP地址

	/**
	 * Last non-empty SBC list from HttpHandler. A null or empty lookup in reRegister keeps the
	 * previous list instead of clearing it.
	 */
	List<SBCServerInfo> mSbcServerInfos;// SBC服务器信息

	/**
	 * Created in the constructor, but only registered by startNetstatCheck after login and
	 * unregistered by logout.
	 */
	private NetworkChangedReceiver networkChangedReceiver; // 网络变化监听器；

	/**
	 * Private, so instances come only from create.
	 */
	private PhoneClient(Context context) {

		isInvokeReconnect = false;
		// 定义锁
		mLock = new Object();

		mObject = new Object();

		// Using the application context keeps the singleton from retaining the caller's component.
		mContext = context.getApplicationContext();
		// CommonUtils keeps this context for later helper calls such as the DeviceUtils lookups in
		// login and updateSipAccountInfo, which go through CommonUtils.getContext().
		CommonUtils.setContext(mContext);

		// Passing this makes the native SDK call back into handleEvent, handleSipSignalEvent and
		// notifyRegState below.
		phoneSDK = new PhoneSDK(this);

		phoneEventListeners = new ArrayList<InnerPhoneEventListener>();

		listeners = new ArrayList<IPhoneEventListener>();

		// Every client starts in NoLoginState. login's early return looks for CLIENT_LOGGED, and
		// invokeIpAddressChanged refuses to act while the state reports CLIENT_NOLOGIN.
		currentCallState = new NoLoginState(this, phoneSDK);

		// All three levels start at VERBOSE; login may later attach the caller's writer
		// underneath.
		writer = new ClientLogWriter(PjsipLogLevel.VERBOSE,
				PjsipLogLevel.VERBOSE, PjsipLogLevel.VERBOSE, "");

		// Registered after phoneSDK and currentCallState are set, because onChanged uses both on
		// every tick.
		TimerManager.getInstance().setOnDurationChangedListener(this);

		networkChangedReceiver = new NetworkChangedReceiver(this);
	}

	/**
	 * Double-checked locking. The unsynchronized check avoids locking once the instance exists,
	 * and the second check inside the lock stops two first callers from building two clients. The
	 * context passed on later calls is ignored.
	 */
	public static PhoneClient create(Context context) {
		if (mPhoneClient == null) {
			synchronized (PhoneClient.class) {
				if (mPhoneClient == null) {
					mPhoneClient = new PhoneClient(context);
				}
			}
		}
		return mPhoneClient;
	}

	/**
	 * Returns null for a null or empty callId without touching the state object; otherwise the
	 * current state computes the quality.
	 */
	private CallQuality getCallQuality(String callId) {
		// 获取当前的callId信息
		LogWriter.i("enter getCallQuality mehtod; callId = " + callId);

		if (TextUtils.isEmpty(callId)) {
			// callId 为空；
			return null;
		}

		return currentCallState.getCallQuality(callId);
	}

	/**
	 * 在建立通道异常的情况下，走挂断流程；
	 */
	private void handleDisconnectState(int reconnect) {

		// Counts 500 ms waits. At most 24 are made, so a call stuck in CLIENT_UNDERWAY delays
		// teardown by about 12 seconds before calls are hung up anyway.
		int executiontimes = 0;

		// The wait applies only while a call is being set up; in any other state the hang-up loop
		// starts at once.
		if (getCallState().getCallState() == ClientCallStateEnum.CLIENT_UNDERWAY) {
			while (executiontimes < 24) {
				try {
					Thread.sleep(500);

					if (getCallState().getCallState() != ClientCallStateEnum.CLIENT_UNDERWAY) {
						break;
					}

					executiontimes = executiontimes + 1;

				} catch (Exception e) {

					// An interrupt or any other exception during the wait ends it early rather
					// than aborting the teardown.
					break;
				}
			}
		}

		// A fresh snapshot of native calls is taken after the wait, since the wait may have
		// changed them.
		List<PhoneCallInfo> phoneCallInfos = ConvertUtils
				.phoneCallInfoVector2List(phoneSDK.getAllCallInfo());

		if (phoneCallInfos != null && phoneCallInfos.size() > 0) {
			for (int i = 0; i < phoneCallInfos.size(); i++) {
				PhoneCallInfo phoneCallInfo = phoneCallInfos.get(i);
				if (phoneCallInfo != null) {

					long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

					LogWriter.i("handleDisconnectState will hangup; callid = "
							+ phoneCallInfo.getCallId());
					// Each call is hung up through the current state on this thread. A failure is
					// only logged and traced, and the loop moves on to the next call.
					ErrorCodeType errorCodeType = currentCallState
							.hangup(phoneCallInfo.getCallId());

					LogWriter
							.i("handleDisconnectState hangup over; result = "
									+ ConvertUtils
											.errorCodeType2ClientResultCode(errorCodeType));

					// 埋点，挂断；
					LogTraceUtils.commonLogApiInvoke(
							12, errorCodeType,
							phoneCallInfo.getCallId(), logLocalTimeMillis, "",
							"", "", false);
				}
			}
		}

		// logout hangs up anything still listed and, on success, stops the receiver and pools.
		// Only then is DISCONNECTED reported, carrying the number of register attempts reRegister
		// made. If logout fails, no status change is reported.
		ClientResultCode result = logout();
		if (result == ClientResultCode.SUCCESS) {
			updateConnectionStatus(ConnectionStatus.DISCONNECTED, true,
					reconnect);
		}
	}

	/*
	 * 处理事件；
	 * 
	 * @phoneEvent 底层返回的事件；
	 */
	private void handleEvent(IPhoneEvent phoneEvent) {

		// Dispatch holds the list's monitor, so addPhoneEventListener and removePhoneEventListener
		// wait until the current event has been handled. Null entries are skipped.
		synchronized (phoneEventListeners) {

			LogWriter.i("handleEvent , size = " + phoneEventListeners.size());

			for (InnerPhoneEventListener phoneEventListener : phoneEventListeners) {

				if (phoneEventListener != null) {
					phoneEventListener.handleEvent(phoneEvent);
				}
			}
		}
	}

	/**
	 * 连接状态发生变化，需要处理的状态；
	 * 
	 * @param status
	 *            连接状态；
	 */
	private void handleStateOnConnStateChange(ConnectionStatus status) {

		// A fresh native call list decides the path. With calls in progress, the state switches to
		// KICKOFF or DISCONNECT, each only if it is not already there. With no calls, the session
		// is logged out on the request executor instead.
		PhoneCallInfoVector phoneCallInfos = phoneSDK.getAllCallInfo();

		if (phoneCallInfos != null && phoneCallInfos.size() > 0) {
			// 通话中的情况；

			if (status == ConnectionStatus.KICKED_OFFLINE) {
				// 被踢；
				if (currentCallState.getCallState() != ClientCallStateEnum.CLIENT_KICKOFF) {
					// The new state is created by the current state and installed through its
					// updateCallState. The guard above avoids replacing a KICKOFF state with
					// another one.
					currentCallState.updateCallState(currentCallState
							.createCallState(ClientCallStateEnum.CLIENT_KICKOFF));
				}
			} else if (status == ConnectionStatus.DISCONNECTED) {
				// 网络断开；
				if (currentCallState.getCallState() != ClientCallStateEnum.CLIENT_DISCONNECT) {
					currentCallState
							.updateCallState(currentCallState
									.createCallState(ClientCallStateEnum.CLIENT_DISCONNECT));
				}
			}

		} else {
			// 没有电话，无通话的情况；
			asyncLogout();
		}
	}

	/**
	 * 调用IP变化方法；
	 * 
	 * @return 调用成功与否；
	 */
	private boolean invokeIpAddressChanged() {

		// A null state or CLIENT_NOLOGIN skips the native call but reports true, so callers see no
		// failure when nothing was logged in.
		if (currentCallState == null
				|| currentCallState.getCallState() == ClientCallStateEnum.CLIENT_NOLOGIN) {
			LogWriter.w("invoke ipAddressChanged not allowed");
			return true;
		}

		long startTime = System.currentTimeMillis();

		// 网络变化，导致地址变化；给底层；
		LogWriter.i("action registerThread start");
		// registerThread is called on this worker thread before the native ipAddressChanged call,
		// as reRegister also does before its native calls.
		phoneSDK.registerThread();
		LogWriter.i("action registerThread end");

		LogWriter.i("action ipAddressChanged start");
		boolean result = phoneSDK.ipAddressChanged();
		LogWriter.i("action ipAddressChanged end; result = " + result);

		// 埋点，IP变化；
		ErrorCodeType errorCodeType = ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
		// A false result is traced as RSN_ERROR_FUNCTION_CODE and a true one as SUCCESS; the
		// boolean itself is what is returned.
		if (result) {
			errorCodeType = ErrorCodeType.SUCCESS;
		}

		LogTraceUtils.commonLogApiInvoke(11,
				errorCodeType, "", startTime, "", "", "", false);

		return result;
	}

	/**
	 * 是否调用重新注册方法；
	 */
	private boolean isInvokeReRegister() {

		boolean isInvokeReregister = true;

		// In the foreground, re-registration is always allowed and the background history is
		// dropped.
		if (isRunningForeground(mContext)) {

			keepAliveContacts.clear();// 清空联系人

		} else {

			// Background throttle: with more than 4 recorded attempts, the newest time minus the
			// oldest (in seconds) is compared with 5*(keepAliveSend+5) +
			// registerSignalTimeout/1000*6 + 150 + 180. With the defaults 50 and 6000 that is 275
			// + 36 + 330 = 641 s, so five background re-registers within 641 s pass and the sixth
			// is suppressed. A suppressed call records nothing and the oldest entry stays, so the
			// span never changes. Every later background request is suppressed until a foreground
			// check clears the list.
			if (keepAliveContacts.size() > 4
					&& (keepAliveContacts.get(keepAliveContacts.size() - 1)
							.getTimeSec() - keepAliveContacts.get(0)
							.getTimeSec()) < 5
							* (keepAliveSend + 5) + registerSignalTimeout / 1000
							* 6 + 150
							+ 180) {

				// Remembers that a reconnect is owed; the polling thread in login raises it on the
				// next return to the foreground.
				isInvokeReconnect = true;
				isInvokeReregister = false;

			} else {

				// Records this allowed background attempt, with its time in whole seconds since
				// the epoch.
				Date date = new Date();

				KeepAliveContact keepAliveContact = new KeepAliveContact();

				keepAliveContact.setCount(countReg++);
				// isRunningForeground is asked again here instead of reusing the earlier answer,
				// so this flag reflects the second check.
				keepAliveContact.setFrond(isRunningForeground(mContext));
				keepAliveContact.setTimeSec(date.getTime() / 1000);
				keepAliveContacts.add(keepAliveContact);
			}
		}

		return isInvokeReregister;
	}

	/**
	 * 重新注册；
	 */
	private void reRegister() {

		LogWriter.i("enter reRegister method");

		// All retries run on the request executor, so notifyRegState returns at once. The
		// connection status stays CONNECTING until this run ends with CONNECTED or the disconnect
		// path.
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {

					// 尚无注册结果；
					ErrorCodeType result = null;

					// Counts registerAccount attempts across all paths; it is reported as the
					// reconnect count with the final status.
					int triggerTime = 0;// 重试次数；

					boolean isTimeout = false;// 是否timeout

					// An empty proxy selects the SBC path. When no call is in progress, a fresh
					// server list is fetched and each server's public IP is tried as proxy. A
					// non-empty proxy, including one left by an earlier SBC pass, goes straight to
					// six retries against that proxy.
					if (TextUtils.isEmpty(mSipAccountInfo.getProxy())) {
						LogWriter.i("action registerThread start");
						phoneSDK.registerThread();
						LogWriter.i("action registerThread end");

						LogWriter.i("action getAllCallInfo start");
						PhoneCallInfoVector phoneCallInfos = phoneSDK
								.getAllCallInfo();
						LogWriter
								.i("action getAllCallInfo end; size = "
										+ (phoneCallInfos == null ? "0" : String
												.valueOf(phoneCallInfos.size())));

						CommonUtils.getClientEnvironment();

						// With calls in progress, the server list is not fetched and the account
						// is retried as it is, with its empty proxy.
						if (phoneCallInfos == null || phoneCallInfos.size() <= 0) {

							// 调用接口获取sbcserver列表
							List<SBCServerInfo> servers = HttpHandler
									.getSBCServerInfo(
											mSipAccountInfo.getAccount(),
											CommonUtils.getDomain(),
											"RECONNECT");
							// Only a non-empty lookup replaces mSbcServerInfos, so a failed lookup
							// falls back to the list from an earlier run.
							if (servers != null && servers.size() != 0) {
								mSbcServerInfos = servers;
							}

							if (mSbcServerInfos != null) {

								// The loop stops as soon as an attempt succeeds. The proxy is left
								// at the last server tried, whether or not it worked.
								for (int i = 0; i < mSbcServerInfos.size()
										&& result != ErrorCodeType.SUCCESS; i++) {

									String ip = mSbcServerInfos.get(i)
											.getPublicIp();

									mSipAccountInfo.setProxy(ip);

									// 延时，ms
									long delayTime = mSbcServerInfos.get(i).delaytime;

									// The first server gets up to 4 attempts, each after its
									// delay; later servers get one each. For example, three
									// servers with no success give 4 + 1 + 1 = 6 attempts, so
									// triggerTime ends at 6.
									if (i == 0) {
										for (int j = 0; j < 4; j++) { // 尝试4次；

											Thread.sleep(delayTime);

											triggerTime = triggerTime + 1;

											result = registerAccount(mSipAccountInfo);

											if (result == ErrorCodeType.SUCCESS) {
												isTimeout = false;
												break;
											}
										}
									} else {

										Thread.sleep(delayTime);

										triggerTime = triggerTime + 1;

										result = registerAccount(mSipAccountInfo);

										if (result == ErrorCodeType.SUCCESS) {
											break;
										}
									}
								}

								// A list that is present but empty leaves result null, which also
								// counts as a timeout.
								isTimeout = (result != ErrorCodeType.SUCCESS);
							} else {
								// Without any server list, registration is not attempted at all
								// and triggerTime stays 0.
								isTimeout = true;
							}

						} else {

							// Six attempts with sleeps of 0, 2, 4, 6, 8 and 10 seconds before
							// each. That is up to 30 s of waiting on top of the time
							// registerAccount itself spends.
							for (int i = 0; i < 6; i++) {

								Thread.sleep(i * 2 * 1000);

								triggerTime = triggerTime + 1;

								result = registerAccount(mSipAccountInfo);

								if (result == ErrorCodeType.SUCCESS) {
									isTimeout = false;
									break;
								}
							}

							isTimeout = (result != ErrorCodeType.SUCCESS);
						}

					} else {

						LogWriter
								.i("action registerThread start proxy is not empty");
						phoneSDK.registerThread();
						LogWriter
								.i("action registerThread end proxy is not empty");

						// Same six-attempt schedule as the in-call branch above.
						for (int i = 0; i < 6; i++) {

							Thread.sleep(i * 2 * 1000);

							triggerTime = triggerTime + 1;

							result = registerAccount(mSipAccountInfo);

							if (result == ErrorCodeType.SUCCESS) {
								isTimeout = false;
								break;
							}
						}

						isTimeout = (result != ErrorCodeType.SUCCESS);
					}

					// Failure tears the session down through handleDisconnectState, which reports
					// DISCONNECTED only if logout succeeds.
					if (isTimeout) {
						// 重新注册失败，走挂断流程；
						handleDisconnectState(triggerTime);
					} else {

						// Success reports CONNECTED with the attempt count. This takes the status
						// out of CONNECTING, so notifyRegState can start another run later.
						updateConnectionStatus(ConnectionStatus.CONNECTED,
								true, triggerTime);
					}
				} catch (Exception e) {
					// An exception, including an interrupted sleep, is only logged; no final
					// status is reported for this run.
					LogWriter
							.e("reRegister throw exception; message = "
									+ e.getMessage());
				}
			}
		});
	}

	/**
	 * The native call is retried while it reports SWITCHING_NETWORK, 500 ms apart, up to 60 times
	 * (about 30 s); any other code is returned at once. Running out of retries or hitting an
	 * exception yields SWITCHING_NETWORK, which the callers above treat as not SUCCESS.
	 */
	private ErrorCodeType registerAccount(SipAccountInfo sipAccountInfo) {

		ErrorCodeType errorCodeType = ErrorCodeType.SUCCESS;

		for (int i = 0; i < 60; i++) {

			try {
				LogWriter.i("action updateRegisterAccount start");
				errorCodeType = phoneSDK.updateRegisterAccount(sipAccountInfo);
				LogWriter.i("action updateRegisterAccount end; errorCodeType = "
						+ errorCodeType);

				if (errorCodeType != ErrorCodeType.SWITCHING_NETWORK) {
					return errorCodeType;
				}

				Thread.sleep(500);

			} catch (Exception e) {

				LogWriter.e("registerAccount throw exception; message = "
						+ e.getMessage());

				break;
			}
		}

		return ErrorCodeType.SWITCHING_NETWORK;
	}

	/**
	 * Called after a successful login; subscribes networkChangedReceiver to connectivity and Wi-Fi
	 * state broadcasts for the session.
	 */
	private void startNetstatCheck() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The first-broadcast flag is set before registering, so it is already in place for the
		// first intent the receiver gets.
		networkChangedReceiver.setFirstReceiveBroadcast(true);
		try {
			// A failed registration is only logged, and login still reports its own result.
			mContext.registerReceiver(networkChangedReceiver, filter);
		} catch (Exception e) {
			LogWriter.e("startNetstatCheck exception.");
		}
	}

	/**
	 * Android throws when unregistering a receiver that is not registered; the catch turns that
	 * into a log line.
	 */
	private void stopNetstatCheck() {
		try {
			mContext.unregisterReceiver(networkChangedReceiver);
		} catch (Exception e) {
			LogWriter.e("stopNetstatCheck exception: " + e.getMessage());
		}
	}

	/**
	 * Transfers callId to calledNumber with an optional uui. Unlike the public transfer, it writes
	 * no tracking record, and it returns the client UUID from the result as the callId of a new
	 * PhoneCallInfo.
	 */
	private void transfer(final String calledNumber, final String uui,
			final String callId, final ResultCallBack<PhoneCallInfo> callBack) {

		LogWriter
				.i("enter transfer method; calledNumber = " + calledNumber
						+ ", uui = " + uui + ", callId = " + callId
						+ ", currentCallState = " + currentCallState);

		// 1. calledNumber 或 callId 为空返回
		if (TextUtils.isEmpty(calledNumber) || TextUtils.isEmpty(callId)) {
			// Invalid arguments are reported on the caller's thread; valid requests report on the
			// request executor thread.
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			return;
		}

		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				// 2. 调用BaseCallState的transfer方法；
				// 3. 处理返回结果；

				String calluui = "";
				// A null or empty uui reaches the state as an empty string.
				if (!TextUtils.isEmpty(uui)) {
					calluui = uui;
				}

				ErrorTypeAndUUID resultErrorType = currentCallState.transfer(
						calledNumber, calluui, callId);
				LogWriter.i("exit transfer method, resultCode = "
						+ resultErrorType);

				ClientResultCode resultCode = ClientResultCode.OTHER_FAILED;
				PhoneCallInfo phoneCallInfo = null;
				// A null result from the state leaves OTHER_FAILED and no call info.
				if (resultErrorType != null) {
					resultCode = ConvertUtils
							.errorCodeType2ClientResultCode(resultErrorType
									.getErrorCodeType());

					phoneCallInfo = new PhoneCallInfo();
					phoneCallInfo.setCallId(resultErrorType.getClientUUID());
				}

				if (callBack != null) {

					callBack.onResult(resultCode, phoneCallInfo, null);
				}
			}
		});
	}

	/**
	 * 更新连接状态并提醒；
	 *
	 * @param newConnStatus
	 *            新连接状态；
	 */

	private void updateConnectionStatus(ConnectionStatus newConnStatus,
			boolean isNotifyConnectStatus, int reconnect) {

		LogWriter.i("enter updateConnectionStatus method; current status = "
				+ currentConnStatus + "; new status = " + newConnStatus);

		// Equal statuses are ignored entirely, so repeating a status neither notifies nor passes
		// on the reconnect value. login relies on this with isNotifyConnectStatus false to set
		// CONNECTED silently.
		if (currentConnStatus != newConnStatus) {

			// 首先处理连接状态的变化；

			currentConnStatus = newConnStatus;

			// reconnect is -1 on every path except reRegister's outcome, where it is the number of
			// register attempts.
			if (isNotifyConnectStatus) {
				// 最后做通知；
				notifyConnectStatus(currentConnStatus, reconnect);
			}
		}
	}

	/**
	 * 更新SipAccountInfo内容；
	 *
	 * @param account
	 *            账号；
	 * @param password
	 *            密码；
	 * @param registrar
	 *            域名；
	 * @param proxy
	 *            ip地址；
	 */
	private void updateSipAccountInfo(String account, String password,
			String registrar, String proxy) {

		// The SipAccountInfo is created once, with the device id as client id; later calls only
		// refresh account, password, registrar and proxy. login's own SipAccountInfo takes its
		// client id from DeviceUtils.getDeviceInfo instead.
		if (mSipAccountInfo == null) {
			mSipAccountInfo = new SipAccountInfo();
			mSipAccountInfo.setClientId(DeviceUtils
					.getDeviceId(CommonUtils.getContext()));
		}

		mSipAccountInfo.setAccount(account);
		mSipAccountInfo.setPassword(password);
		mSipAccountInfo.setRegistrar(registrar);
		mSipAccountInfo.setProxy(proxy);
	}

	/**
	 * 增加Phone呼叫事件监听方法；
	 * 
	 * @param listener
	 *            呼叫事件监听器；
	 */
	public void addEventListener(final IPhoneEventListener listener) {

		LogWriter.i("enter addEventListener method, listener = " + listener);

		// Registration happens later on the request executor, not before this method returns. A
		// listener already present (by equals) is not added twice.
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					if (!listeners.contains(listener)) {
						listeners.add(listener);
					}
				}
			}
		});
	}

	/**
	 * Clearing first means the list holds only the listener from the latest call. It runs
	 * synchronously, unlike addEventListener.
	 */
	protected void addPhoneEventListener(InnerPhoneEventListener listener) {
		LogWriter.d("enter addPhoneEventListener method, listener = "
				+ listener + ", size = " + phoneEventListeners.size());

		synchronized (phoneEventListeners) {

			phoneEventListeners.clear();

			if (!phoneEventListeners.contains(listener)) {

				phoneEventListeners.add(listener);
			}
		}
	}

	/**
	 * 应答，结果通过回调返回；
	 * 
	 * @param callBack
	 *            结果回调；
	 */
	public void answer(final ResultCallBack<PhoneCallInfo> callBack) {

		LogWriter.i("enter answer method; currentCallState = "
				+ currentCallState);

		// The callback runs on the request executor thread that performed the answer, not on the
		// callback executor.
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				long logLocalTimeMillis = System.currentTimeMillis();
				// No call id is passed; the current state decides which call is answered, and its
				// client UUID comes back in the result.
				ErrorTypeAndUUID resultErrorType = currentCallState.answer();
				ClientResultCode resultCode = ClientResultCode.OTHER_FAILED;
				PhoneCallInfo phoneCallInfo = null;
				String callId = "";
				String callee = "";
				String caller = CommonUtils.getSipId();
				ErrorCodeType errorCodeType = ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
				if (resultErrorType != null) {
					errorCodeType = resultErrorType.getErrorCodeType();
					resultCode = ConvertUtils
							.errorCodeType2ClientResultCode(errorCodeType);
					// Call details are read back from the native SDK. The tracking record takes
					// the callee from the answered call's calling number and the caller from the
					// local SIP id.
					phoneCallInfo = getCallInfo(resultErrorType.getClientUUID());
					callId = resultErrorType.getClientUUID();
					if (phoneCallInfo != null)
						callee = phoneCallInfo.getCallingNumber();
				}

				// 埋点，应答；
				LogTraceUtils.commonLogApiInvoke(4,
						errorCodeType, callId, logLocalTimeMillis, callee,
						caller, "", false);

				LogWriter.i("exit answer method, resultCode = " + resultCode);

				if (callBack != null) {

					callBack.onResult(resultCode, phoneCallInfo, null);
				}
			}
		});
	}

	/*
	 * 异步执行log out方法；
	 */
	protected void asyncLogout() {

		// Lets callers such as handleStateOnConnStateChange end the session without blocking on
		// logout; the result is discarded.
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {
				logout();
			}
		});
	}

	/**
	 * 会议；
	 */

	public void conference(String activeCallId, List<String> callIds,
			ResultCallBack callBack) {
		LogWriter.i("enter sendDTMF method; activeCallId = " + activeCallId
				+ ", callIds = " + callIds + ", currentCallState = "
				+ currentCallState);

		// The start time is taken before validation, so the tracking record covers the whole
		// request, rejected or not.
		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// 1. activeCallId 为空
		if (TextUtils.isEmpty(activeCallId) || callIds == null
				|| callIds.size() == 0) {
			// An empty activeCallId, or a null or empty callIds list, fails synchronously with
			// PARAM_ERROR.
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			// 埋点，emptycallid/callid
			LogTraceUtils.commonLogApiInvoke(
					10,
					ErrorCodeType.NULL_PARAM, "", logLocalTimeMillis,
					activeCallId, "", "", false);
			return;
		}

		// Copies into final locals for use inside the anonymous Runnable.
		final String activecallid = activeCallId;
		final List<String> conferencelist = callIds;
		final ResultCallBack cb = callBack;
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// 2. 调用BaseCallState的conference方法；
				// 3. 处理返回结果；
				ErrorCodeType resultErrorType = currentCallState.conference(
						activecallid, conferencelist);

				ClientResultCode resultCode = ConvertUtils
						.errorCodeType2ClientResultCode(resultErrorType);
				LogWriter.i("exit conference method, resultCode = " + resultCode);

				// get(0) is reached only after the non-empty check above; only the first listed id
				// goes into the record.
				LogTraceUtils.commonLogApiInvoke(
						10, resultErrorType, "",
						logLocalTimeMillis, activecallid, conferencelist.get(0),
						"", false);

				// The callback runs on the request executor thread, with no call info.
				if (cb != null) {
					cb.onResult(resultCode, null, null);
				}
			}
		});
	}

	/**
	 * 获取电话信息
	 *
	 * @param callId
	 *            callId
	 * @return PhoneCallInfo
	 */
	public PhoneCallInfo getCallInfo(String callId) {

		LogWriter.i("enter getCallInfo mehtod; callId = " + callId);

		// Synchronous native lookup. A null native record gives null; otherwise it is converted
		// into the wrapper model.
		com.ctrip.basebiz.phoneclient.PhoneCallInfo phoneCallInfo = phoneSDK
				.getPhoneCallInfo(callId);
		PhoneCallInfo info = null;
		if (phoneCallInfo != null) {
			info = ConvertUtils.phoneCallInfo2PhoneCallInfo(phoneCallInfo);
		}
		LogWriter.i("exit getCallInfo mehtod; phoneCallInfo = " + info);
		return info;
	}

	public List<PhoneCallInfo> getCallInfos() {

		LogWriter.i("enter getCallInfos mehtod;");

		// Reads all native calls on the caller's thread and converts them with ConvertUtils.
		PhoneCallInfoVector phoneCallInfoVector = phoneSDK.getAllCallInfo();
		List<PhoneCallInfo> list = ConvertUtils
				.phoneCallInfoVector2List(phoneCallInfoVector);

		LogWriter.i("exit getCallInfos mehtod; phoneCallInfos = " + list);

		return list;
	}

	/**
	 * Synchronized together with setCallState, so callers of this accessor see the latest state
	 * installed through it. handleDisconnectState polls through here.
	 */
	synchronized BaseCallState getCallState() {

		return currentCallState;
	}

	@Override
	public void handleEvent(PhoneEvent phoneEvent) {

		if (phoneEvent == null) {

			LogWriter.i("handleEvent; event is null ");

		} else {
			LogWriter.i("handleEvent; event = " + phoneEvent.getEventId());

			// EVT_DUMP carries statistics and goes only to the external listeners. Every other id
			// is converted and passed to the inner listeners, not directly to the external ones.
			if (phoneEvent.getEventId() == EventIdType.EVT_DUMP) {
				CallStatistics call = ConvertUtils
						.phoneEvent2Statistics(phoneEvent);
				notifyCallStatistics(call);
			} else {
				// For a disconnect, only the code number is logged before the common conversion.
				if (phoneEvent.getEventId() == EventIdType.EVT_DISCONNECT_CALL) {
					DisconnectEvent event = DisconnectEvent
							.typeCastPhoneEvent(phoneEvent);
					LogWriter.i("handleDisconnectEvent; codeNumber = "
							+ event.getCodeNumber());
				}
				handleEvent(ConvertUtils.phoneEvent2PhoneEvent(phoneEvent));
			}
		}
	}

	@Override
	public void handleSipSignalEvent(PhoneEvent phoneEvent) {
		// Signalling, operation-exception and call-state events are only written to the trace log;
		// nothing is forwarded to listeners, and other ids are ignored.
		if (phoneEvent != null) {
			EventIdType type = phoneEvent.getEventId();

			switch (type) {
			case EVT_SIP_SIGNAL_RECEIVED:
				LogTraceUtils.logNativeCommunication(phoneEvent);
				break;
			case EVT_SIP_SIGNAL_SEND:
				LogTraceUtils.logNativeCommunication(phoneEvent);
				break;
			case EVT_OPERATION_EXCEPTION:
				OperationExceptionEvent event = OperationExceptionEvent
						.typeCastPhoneEvent(phoneEvent);
				LogTraceUtils.logNativeException(event);
				break;
			case EVT_CALL_STATE_CHANGE:
				CallStateChangeEvent callStateChangeEvent = CallStateChangeEvent
						.typeCastPhoneEvent(phoneEvent);
				LogTraceUtils.logNativeCallStatus(callStateChangeEvent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 挂断，结果通过回调返回；
	 * 
	 * @param callId
	 *            第三方提供的唯一标识，为空时返回参数错误；
	 * @param callBack
	 *            结果回调；
	 */
	public void hangup(final String callId, final ResultCallBack callBack) {

		LogWriter.i("enter hangup method; callId = " + callId
				+ ", currentCallState = " + currentCallState);

		// Timestamp taken before validation, so even a rejected request is traced with its entry
		// time.
		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// 1. activeCallId 为空
		if (TextUtils.isEmpty(callId)) {
			// An empty callId is rejected on the caller's thread and traced as NULL_PARAM; valid
			// requests run on the request executor and call back there.
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			// 埋点，emptycallid
			LogTraceUtils.commonLogApiInvoke(
					12,
					ErrorCodeType.NULL_PARAM, callId, logLocalTimeMillis, "",
					"", "", false);
			return;
		}

		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				// 挂断；
				ErrorCodeType result = currentCallState.hangup(callId);
				// 处理结果；

				ClientResultCode resultCode = ConvertUtils
						.errorCodeType2ClientResultCode(result);
				LogWriter.i("exit hangup method, resultCode = " + resultCode);

				// 埋点，挂断；
				LogTraceUtils.commonLogApiInvoke(12, result, callId,
						logLocalTimeMillis, "", "", "", false);

				if (callBack != null) {

					callBack.onResult(resultCode, null, null);
				}
			}
		});
	}

	/**
	 * 保持，结果通过回调返回；
	 * 
	 * @param callId
	 *            第三方提供的唯一标识，为空时返回参数错误；
	 * @param callBack
	 *            结果回调；
	 */
	public void hold(final String callId, final ResultCallBack callBack) {

		LogWriter.i("enter hold method; callId = " + callId
				+ ", currentCallState = " + currentCallState);

		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// Same checks as hangup, written as if/else instead of an early return.
		if (TextUtils.isEmpty(callId)) {

			LogWriter.w("callId is null, hold failed");

			if (callBack != null) {

				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			// 埋点，emptycallid
			LogTraceUtils.commonLogApiInvoke(
					7,
					ErrorCodeType.NULL_PARAM, callId, logLocalTimeMillis, "",
					"", "", false);
		} else {
			ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

				@Override
				public void run() {

					ErrorCodeType resultErrorType = currentCallState
							.hold(callId);
					ClientResultCode resultCode = ConvertUtils
							.errorCodeType2ClientResultCode(resultErrorType);

					LogWriter.i("exit hold method, resultCode = " + resultCode);

					// 埋点，hold
					LogTraceUtils.commonLogApiInvoke(
							7, resultErrorType, callId,
							logLocalTimeMillis, "", "", "", false);

					if (callBack != null) {
						callBack.onResult(resultCode, null, null);
					}
				}
			});
		}
	}

	/**
	 * True only when a running process named after the package has IMPORTANCE_FOREGROUND. A null
	 * process list or no match gives false, so work in a separately named process never counts.
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(context.getPackageName())
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/*
	 * 登录，阻塞接口；
	 */
	public ClientResultCode login(AccountInfo accountInfo,
			ConfigInfo configInfo, String ubtAppId, String ubtAppKey) {

		LogWriter.i("enter login method; accountInfo = " + accountInfo
				+ ", configInfo = " + configInfo + ", currentCallState = "
				+ currentCallState);

		// Read first, so every tracking record from this call measures from entry.
		long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		ClientResultCode resultCode;
		// 防护1.参数配置正确性校验
		if (accountInfo == null || configInfo == null
				|| TextUtils.isEmpty(ubtAppId) || TextUtils.isEmpty(ubtAppKey)) {
			// Any missing argument fails with PARAM_ERROR before any state changes.
			resultCode = ClientResultCode.PARAM_ERROR;

			// 埋点，empty account/config/ubtappid/ubtappkey
			LogTraceUtils.commonLogApiInvoke(
					1, ErrorCodeType.NULL_PARAM,
					"", logLocalTimeMillis, "", "", "", false);
			return resultCode;
		}

		// 防护2.参数配置正确性校验
		if (TextUtils.isEmpty(accountInfo.getAccountName())
				|| TextUtils.isEmpty(accountInfo.getPassword())
				|| TextUtils.isEmpty(configInfo.domain)) {
			// Empty account name, password or domain also fails before anything is stored.
			resultCode = ClientResultCode.PARAM_ERROR;

			// 埋点，empty account/config/ubtappid/ubtappkey
			LogTraceUtils.commonLogApiInvoke(
					1, ErrorCodeType.NULL_PARAM,
					"", logLocalTimeMillis, "", "", "", false);

			return resultCode;
		}

		//如果是已登陆状态，不处理。
		if(currentCallState.getCallState() == ClientCallStateEnum.CLIENT_LOGGED){
			// An already logged-in client reports SUCCESS without using the new credentials or
			// logging in again.
			return ClientResultCode.SUCCESS;
		}

		String id = "";
		String appId = "";
		// The validation result is split on "-". With at least three parts, part 0 must later
		// equal this process name and part 2 becomes the caller app id. Fewer parts, or an empty
		// result, leave id empty, which fails the process check below.
		String validateResult = CommonUtils.appIdValidate(ubtAppId, ubtAppKey);
		if (!TextUtils.isEmpty(validateResult)) {
			String data[] = validateResult.split("-");
			if (data.length > 2) {
				id = data[0];
				appId = data[2];
			}
		}

		String processName = DeviceUtils.getProcessName(CommonUtils.getContext());
		String callerApp = appId;

		String account = accountInfo.getAccountName();
		if (!TextUtils.isEmpty(account)) {
			// Accounts longer than 15 characters must carry the caller app id at indices 3 to 6.
			// For an account starting "abc1234", the substring "1234" must equal the app id
			// ignoring case, or be "9999" or "0000".
			if (account.length() > 15) {
				String callerAppId = "";
				try {
					callerAppId = account.substring(3, 7);
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = ClientResultCode.OTHER_FAILED;
					return resultCode;
				}
				if (!callerAppId.equalsIgnoreCase(callerApp)
						&& !callerAppId.equalsIgnoreCase("9999")
						&& !callerAppId.equalsIgnoreCase("0000")) {
					resultCode = ClientResultCode.OTHER_FAILED;
					return resultCode;
				}
			}
		}

		// The expected id and the process name must both be present and equal; otherwise login
		// fails with OTHER_FAILED before touching the SDK.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(processName)) {

			if (!processName.equals(id)) {

				resultCode = ClientResultCode.OTHER_FAILED;
				return resultCode;
			}
		} else {
			resultCode = ClientResultCode.OTHER_FAILED;
			return resultCode;
		}

		CommonUtils.setAppKey(ubtAppId);

		// 1.初始化；
		PhoneInfo phoneInfo = new PhoneInfo();

		// 2.sipaccountinfo
		SipAccountInfo sipAccountInfo = new SipAccountInfo();
		// This SipAccountInfo goes to the native login; updateSipAccountInfo below keeps a
		// separate copy for reRegister.
		sipAccountInfo.setAccount(accountInfo.getAccountName());
		sipAccountInfo.setPassword(accountInfo.getPassword());
		sipAccountInfo.setDisplayName(accountInfo.getDisplayName());
		sipAccountInfo.setProxy(configInfo.proxy);
		sipAccountInfo.setRegistrar(configInfo.domain);

		String deviceId = DeviceUtils.getDeviceInfo(CommonUtils.getContext(),
				accountInfo.getAccountName(), configInfo.domain, callerApp);
		// Client id built from the device together with account, domain and caller app id.
		sipAccountInfo.setClientId(deviceId);

		phoneInfo.setSipAccountInfo(sipAccountInfo);

		// 3. ubtMode
		CommonUtils.setUbtModeType(configInfo.ubtModeType);
		// These CommonUtils values are read elsewhere, for example getSipId for tracking callers
		// and getAudioStreamTimeout in onChanged.
		CommonUtils.setSipId(accountInfo.getAccountName());
		CommonUtils.setChannel(configInfo.domain);
		CommonUtils.setClientEnvironment(configInfo.clientEnvironment);
		CommonUtils.setAudioStreamTimeout(configInfo.audioStreamTimeout);

		// jetter buffer config
		if (configInfo.jbConfig != null) {
			// A jitter buffer config is set only when ConfigInfo supplies one; otherwise none is
			// set here.
			JetterBufferConfig jbConfig = new JetterBufferConfig();
			jbConfig.setInit(configInfo.jbConfig.getInitValue());
			jbConfig.setMax(configInfo.jbConfig.getMaxValue());
			jbConfig.setMaxPre(configInfo.jbConfig.getMaxPreValue());
			jbConfig.setMinPre(configInfo.jbConfig.getMinPreValue());
			phoneInfo.setJetterBufferConfig(jbConfig);
		}

		// log
		if (configInfo.writer != null) {
			// The caller's writer replaces both the native log sink's target and the Java
			// LogWriter.
			this.writer.setLogWriter(configInfo.writer);
			LogWriter.setWriter(configInfo.writer);
		}

		phoneInfo.setM_pPhoneLogWriter(this.writer);

		// Playback and capture latency are both set to 100, and transport to TCP, on every login.
		phoneInfo.getLatencyConfig().setPlayback(100);

		phoneInfo.getLatencyConfig().setCapture(100);

		phoneInfo.setSdkTransportConfig(SDKTransportConfig.TCP);

		LogTraceManager.getInstance().init();

		LogTraceUtils.logBaseInfo(accountInfo.getAccountName());

		// Stores the account for reRegister before the native login runs.
		updateSipAccountInfo(accountInfo.getAccountName(),
				accountInfo.getPassword(), configInfo.domain, configInfo.proxy);

		// 4.调用currentCallState的login方法；
		ErrorCodeType errorCodeType = currentCallState.login(phoneInfo);

		LogTraceUtils.commonLogApiInvoke(
				1,
				errorCodeType,
				"",
				logLocalTimeMillis,
				"",
				"",
				mIpList != null && !mIpList.isEmpty() ? mIpList.toString() : "",
				false);

		LogTraceUtils.logTimeOffset();

		// 5.处理返回结果；
		resultCode = ConvertUtils.errorCodeType2ClientResultCode(errorCodeType);
		// Success sets CONNECTED silently, keeps accountInfo, starts network monitoring and a
		// fresh keep-alive history, then starts the foreground polling thread. A failed login
		// starts none of these.
		if (resultCode == ClientResultCode.SUCCESS) {
			isRunningFrond = true;
			updateConnectionStatus(ConnectionStatus.CONNECTED, false, -1);
			this.accountInfo = accountInfo;

			startNetstatCheck();

			keepAliveContacts = new ArrayList<KeepAliveContact>();

			isFrond = true;

			// 轮询前后台切换，回到前台时按需重新连接；
			new Thread() {
				@Override
				public void run() {
					// Polls every 500 ms until logout clears isRunningFrond; an interrupted sleep
					// is printed and the loop continues.
					while (isRunningFrond) {
						try {
							Thread.sleep(500);

						} catch (InterruptedException e) {

							e.printStackTrace();
						}

						// Acts only on a background-to-foreground transition: the history is
						// cleared and, if a background re-register was suppressed, a
						// BACKGROUND_TO_FROND event is raised on this thread so notifyRegState
						// starts reRegister.
						if (isFrond == false && isRunningForeground(mContext)) {

							isFrond = true;

                            keepAliveContacts.clear();// 清空链接

							if (isInvokeReconnect) {
								isInvokeReconnect = false;
								notifyRegState(
										StatusCodeByPjsip.SC_PJSIP_BACKGROUND_TO_FROND,
										"logoffOwn", -1);
							}

						} else
							isFrond = isRunningForeground(mContext);
					}
				}
			}.start();
		}

		LogWriter.i("exit login method; resultCode = " + resultCode);

		return resultCode;
	}

	/**
	 * 登出事件；
	 * 
	 * @return 结果；
	 */
	public ClientResultCode logout() {

		synchronized (mLock) {

			// The polling thread is stopped first, even if the logout below fails.
			isRunningFrond = false;
			LogWriter.i("enter logout method, currentCallState = "
					+ currentCallState);

			LogTraceUtils.getCurrentTime();

			List<PhoneCallInfo> phoneCallInfos = ConvertUtils
					.phoneCallInfoVector2List(phoneSDK.getAllCallInfo());

			// Every remaining call is hung up first. Each one gets a NORMAL HangupCallEvent with
			// code 200, sent to the external listeners at once rather than after the native
			// disconnect event.
			if (phoneCallInfos != null && phoneCallInfos.size() > 0) {
				for (int i = 0; i < phoneCallInfos.size(); i++) {
					PhoneCallInfo phoneCallInfo = phoneCallInfos.get(i);
					if (phoneCallInfo != null) {

						long logLocalTimeMillis = LogTraceUtils
								.getCurrentTime();

						LogWriter
								.i("before logout hangup; callid = "
										+ phoneCallInfo.getCallId());

						ErrorCodeType errorCodeType = currentCallState
								.hangup(phoneCallInfo.getCallId());

						LogWriter
								.i("before logout over; result = "
										+ ConvertUtils
												.errorCodeType2ClientResultCode(errorCodeType));

						// 埋点，挂断；
						LogTraceUtils.commonLogApiInvoke(
								12,
								errorCodeType, phoneCallInfo.getCallId(),
								logLocalTimeMillis, "", "", "", false);

						// 发送挂断事件，但是不等待底层回调；
						HangupCallEvent event = new HangupCallEvent();
						event.setHangupStatus(CallHangupReason.NORMAL);
						event.setHangupCode(200);
						event.setPhoneCallInfo(phoneCallInfo);
						notifyPhoneEvent(event);
					}
				}
			}

			long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

			// 1. 调用currentPhoneState的logout方法；
			ErrorCodeType errorCodeType = currentCallState.logout();

			// 2. 处理结果；
			ClientResultCode resultCode = ConvertUtils
					.errorCodeType2ClientResultCode(errorCodeType);
			LogWriter.i("exit logout method, resultCode = " + resultCode);

			// 埋点，登出
			LogTraceUtils.commonLogApiInvoke(
					2, errorCodeType, "",
					logLocalTimeMillis, "", "", "", false);

			// Only a successful logout stops the network receiver, frees the tracking environment
			// and destroys the thread pools; on failure they remain in place.
			if (resultCode == ClientResultCode.SUCCESS) {
				// 网络监测取消；
				stopNetstatCheck();
				LogTraceManager.getInstance().freeUBTEnv();
				// Runs while still holding mLock. When logout is reached through asyncLogout or
				// reRegister, this is called from a request executor thread.
				ThreadPoolHandler.destory();
			}

			return resultCode;
		}
	}

	/**
	 * 呼叫，结果通过回调返回；
	 * 
	 * @param calledNumber
	 *            被叫号码
	 * @param uui
	 *            呼叫信息
	 * @param callBack
	 *            结果回调；
	 */

	public void makeCall(final String calledNumber, final String uui,
			final ResultCallBack<PhoneCallInfo> callBack) {
		// Defaults to encrypting the uui.
		makeCall(calledNumber, uui, true, callBack);
	}

    public void makeCall(final String calledNumber, final String uui, final boolean isUuiEncrypt,
			final ResultCallBack<PhoneCallInfo> callBack) {

		LogWriter.i("enter makeCall method; calledNumber = " + calledNumber
				+ ", uui = " + uui + ", currentCallState = "
				+ currentCallState);

		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// 1. calledNumber 为空返回
		if (TextUtils.isEmpty(calledNumber)) {

			LogWriter.w("calledNumber is null, makecall failed");

			// An empty number fails on the caller's thread, with a message in the third callback
			// argument.
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null,
						"calledNumber is null");
			}

			// 埋点，empty calledNumber
			String caller = CommonUtils.getSipId();
			LogTraceUtils.commonLogApiInvoke(
					3,
					ErrorCodeType.NULL_PARAM, "", logLocalTimeMillis, caller,
					calledNumber, "", false);

			return;
		}

		// 2. uui 达到200个字符，返回参数错误；

		if (!TextUtils.isEmpty(uui)) {
			// The 200-character limit is measured on the hex encoding when encrypting and on the
			// raw text otherwise; 199 passes and 200 fails.
			boolean isUuiTooLong;
            if(isUuiEncrypt){
                int uuiLength = CallInfoUtils.encodeHex(uui).length();
                isUuiTooLong = uuiLength >= 200;
            } else {
                int uuiLength = uui.length();
                isUuiTooLong = uuiLength >= 200;
            }

			if (isUuiTooLong) {
				LogWriter.w("uui is too long, make call failed");
				if (callBack != null) {
					callBack.onResult(ClientResultCode.PARAM_ERROR, null,
							"uui is too long");
				}

				// 埋点，uui too long
				String caller = CommonUtils.getSipId();
				// The over-long uui case is also traced as NULL_PARAM.
				LogTraceUtils.commonLogApiInvoke(
						3,
						ErrorCodeType.NULL_PARAM, "", logLocalTimeMillis,
						caller, calledNumber, "", false);

				return;
			}
		}

		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				// 3. 调用BaseCallState的makeCall方法；
				// 4. 处理返回结果；

                String calluui = "";
                // An empty uui is sent as an empty string; otherwise it is encrypted with
                // encodeUUI unless the caller asked for plain text.
                if (!TextUtils.isEmpty(uui)) {
                    if (isUuiEncrypt) {
                        calluui = CallInfoUtils.encodeUUI(uui);
                    } else {
                        calluui = uui;
                    }
                }

				ErrorTypeAndUUID resultErrorType = currentCallState.makeCall(
						calledNumber, calluui);

				String callId = "";
				ClientResultCode resultCode = ClientResultCode.OTHER_FAILED;
				PhoneCallInfo phoneCallInfo = null;
				ErrorCodeType errorCodeType = ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
				// The returned PhoneCallInfo is assembled locally as ALERTING, with the client
				// UUID as callId, rather than read from the native SDK. The calling number is
				// filled in only after a login has stored accountInfo.
				if (resultErrorType != null) {
					callId = resultErrorType.getClientUUID();
					errorCodeType = resultErrorType.getErrorCodeType();
					resultCode = ConvertUtils
							.errorCodeType2ClientResultCode(errorCodeType);

					phoneCallInfo = new PhoneCallInfo();
					phoneCallInfo.setCallState(ClientCallState.ALERTING);
					phoneCallInfo.setCallId(resultErrorType.getClientUUID());
					phoneCallInfo.setCalledNumber(calledNumber);
					if (accountInfo != null) {
						phoneCallInfo.setCallingNumber(accountInfo
								.getAccountName());
					}
				}

				String caller = CommonUtils.getSipId();
				String callee = calledNumber;

				LogTraceUtils.commonLogApiInvoke(
						3, errorCodeType, callId,
						logLocalTimeMillis, caller, callee, "", false);

				LogWriter.i("exit makeCall method, resultCode = " + resultCode);

				if (callBack != null) {
					callBack.onResult(resultCode, phoneCallInfo, null);
				}
			}
		});
	}

	/**
	 * 通知音频流超时；
	 */
	void notifyAudioStreamTimeout() {
		// Each notify method runs on the callback executor and holds the listeners monitor while
		// calling every listener. A slow listener therefore delays the others and holds up
		// addEventListener and removeEventListener.
		ThreadPoolHandler.getCallbackExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					LogWriter.i("will audio stream timeout; listeners size = "
							+ listeners.size());

					for (IPhoneEventListener phoneEventListener : listeners) {

						phoneEventListener.onAudioStreamTimeout();
					}
				}
			}
		});
	}

	void notifyCallQualite(final CallQuality callQuality) {
		ThreadPoolHandler.getCallbackExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					LogWriter.i("will notify call quality; listeners size = "
							+ listeners.size());

					// The quality is traced once, before the fan-out to listeners.
					LogTraceUtils.logVoiceQuality(callQuality);

					for (IPhoneEventListener phoneEventListener : listeners) {

						phoneEventListener.reportCallQuality(callQuality);
					}
				}
			}
		});
	}

	/*
	 * Call 统计值提醒；
	 */
	void notifyCallStatistics(final CallStatistics callStatistics) {

		ThreadPoolHandler.getCallbackExecutor().execute(new Runnable() {
			@Override
			public void run() {

				synchronized (listeners) {

					LogWriter.i("will notify call statistics; listeners size = "
							+ listeners.size());

					// Traced once before the fan-out, like the quality report.
					LogTraceUtils.logCallStatistics(callStatistics);

					for (IPhoneEventListener phoneEventListener : listeners) {

						phoneEventListener.reportCallStatistics(callStatistics);
					}
				}
			}
		});
	}

	/**
	 * 通知连接状态；
	 * 
	 * @param connectStatus
	 *            连接状态；
	 */

	void notifyConnectStatus(final ConnectionStatus connectStatus,
			final int reconnect) {
		ThreadPoolHandler.getCallbackExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					// The status name and reconnect count are traced before the listeners are
					// told.
					LogTraceUtils.logConnectStatusChanged(
							connectStatus.name(), reconnect);

					LogWriter.i("will notify connect status; listeners size = "
							+ listeners.size());

					for (IPhoneEventListener phoneEventListener : listeners) {

						phoneEventListener
								.onConnectStatusChanged(connectStatus);
					}
				}
			}
		});
	}

	/*
	 * 通知Phone事件；
	 */
	void notifyPhoneEvent(final IPhoneEvent phoneEvent) {

		ThreadPoolHandler.getCallbackExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					LogWriter.i("will notify event; listeners size = "
							+ listeners.size());

					for (IPhoneEventListener phoneEventListener : listeners) {

						phoneEventListener.handleEvent(phoneEvent);
					}
				}
			}
		});
	}

	/**
	 * 注册状态变化；
	 * 
	 * @param statusCodeByPjsip
	 *            注册状态；
	 * @param reason
	 *            变化原因；
	 */

	@Override
	public void notifyRegState(StatusCodeByPjsip statusCodeByPjsip,
			String reason, final int reconnect) {
		LogWriter.d("enter notifyRegState method; statusCodeByPjsip = "
				+ statusCodeByPjsip.swigValue() + ", reason = " + reason);

		// Each callback is traced together with whether the app is in the foreground at that
		// moment.
		LogTraceUtils.logConnectStatusChangeEvent(statusCodeByPjsip.swigValue(),
				isRunningForeground(mContext) ? "frond" : "background");

		// These two codes re-register and a kick-off ends the session; every other registration
		// code is only logged.
		if (statusCodeByPjsip == StatusCodeByPjsip.SC_PJSIP_DETECT_LOGOFF
				|| statusCodeByPjsip == StatusCodeByPjsip.SC_PJSIP_BACKGROUND_TO_FROND) { // 重新注册情况；

			synchronized (mObject) {

				boolean isActiveReg = statusCodeByPjsip == StatusCodeByPjsip.SC_PJSIP_BACKGROUND_TO_FROND;
				// SC_PJSIP_BACKGROUND_TO_FROND always qualifies, while SC_PJSIP_DETECT_LOGOFF
				// qualifies only when isInvokeReRegister allows it. The && keeps
				// isInvokeReRegister, and its recording of a keep-alive attempt, to the
				// DETECT_LOGOFF case.
				boolean isPassiveReg = statusCodeByPjsip == StatusCodeByPjsip.SC_PJSIP_DETECT_LOGOFF
						&& isInvokeReRegister();

				if (isActiveReg || isPassiveReg) {

					ConnectionStatus connectionStatus = ConnectionStatus.CONNECTING;

					LogWriter.d("currentConnStatus = " + currentConnStatus
							+ ", status = " + connectionStatus);

					// A run already in progress keeps the status at CONNECTING, so further
					// requests are ignored until it reports CONNECTED or DISCONNECTED.
					if (currentConnStatus != connectionStatus) {

						if (connectionStatus == ConnectionStatus.CONNECTING) {

							// Listeners hear CONNECTING before reRegister is queued.
							updateConnectionStatus(connectionStatus, true, -1);

							// 先提醒上层，再做后续的重新注册；
							reRegister();
						}
					}
				}
			}
		} else if (statusCodeByPjsip == StatusCodeByPjsip.SC_PJSIP_KICKOFF) { // 被踢；
			// Kick-off is reported first. Then calls in progress are moved to the kick-off state
			// or, with no calls, the session is logged out.
			updateConnectionStatus(ConnectionStatus.KICKED_OFFLINE, true, -1);
			handleStateOnConnStateChange(ConnectionStatus.KICKED_OFFLINE);
		}
	}

	/*
	 * 定义 on duration changed 方法；
	 * 
	 * @param elapsed
	 */

	@Override
	public void onChanged(long elapsed) {

		// The audio-stream check runs only until a timeout has been reported; the CommonUtils flag
		// then suppresses it.
		if (!CommonUtils.getNotifyRtpTimeout()) {
			// 判断rtp是否超时；
			int pktSize = currentCallState.getRxPkt();
			// A packet count of -1 from the state skips the check.
			if (pktSize != -1) {
				int timeoutTimes = CallInfoUtils.getRtpTimeoutTimes(pktSize);
				LogWriter.i("enter onChanged method; timeoutTimes = "
						+ timeoutTimes + "; pktSize = " + pktSize);

				int audioStreamTimeout = CommonUtils
						.getAudioStreamTimeout();

				// Fires when the timeout count equals the configured value exactly, then sets the
				// flag so it is reported once.
				if (timeoutTimes == audioStreamTimeout) {
					notifyAudioStreamTimeout();
					CommonUtils.setNotifyRtpTimeout(true);
				}
			}
		}

		// 每5次计算一次音质
		if (elapsed % 5 == 0) {
			// 1.获取call info;
			PhoneCallInfoVector phoneCallInfoVector = phoneSDK
					.getAllCallInfo();

			// 2.找到当前处于CONFIRMED状态 的的call info;
			com.ctrip.basebiz.phoneclient.PhoneCallInfo phoneCallInfo = CallInfoUtils
					.getConnecttedCall(phoneCallInfoVector);

			// On every tick whose elapsed value is a multiple of 5 (0, 5, 10 and so on), the
			// connected call is looked up. Quality is reported only when that call has a client
			// UUID and its quality is not null.
			if (phoneCallInfo != null
					&& !TextUtils.isEmpty(phoneCallInfo.getClientUUID())) {
				CallQuality callQuality = getCallQuality(phoneCallInfo
						.getClientUUID());
				if (callQuality != null) {
					// 获取到音质数据，调用音质回调接口；
					notifyCallQualite(callQuality);
				}
			}
		}
	}

	/*
	 * 网络变化监听回调方法；
	 */

	void onNetworkChanged() {
		// Moves the native address-change work onto the request executor so the caller does not
		// wait on it; a failed submission is only logged.
		try {

			LogWriter.d("enter onNetworkChanged method;");
			ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

				@Override
				public void run() {
					invokeIpAddressChanged();
				}
			});
		} catch (Exception e) {
			LogWriter.e("onNetworkChanged exception: " + e.getMessage());
		}
	}

	/**
	 * 移除Phone呼叫事件监听方法；
	 * 
	 * @param listener
	 *            呼叫事件监听器；
	 */
	public void removeEventListener(final IPhoneEventListener listener) {

		LogWriter.i("enter removeEventListener method, listener = " + listener);

		// Removal happens later on the request executor, under the same monitor the notify methods
		// hold.
		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				synchronized (listeners) {

					if (listeners.contains(listener)) {
						listeners.remove(listener);
					}
				}
			}
		});
	}

	/**
	 * Synchronous removal under the monitor that handleEvent holds during dispatch.
	 */
	protected void removePhoneEventListener(InnerPhoneEventListener listener) {
		LogWriter.d("enter removePhoneEventListener method, listener = "
				+ listener + ", size = " + phoneEventListeners.size());

		synchronized (phoneEventListeners) {

			if (phoneEventListeners.contains(listener)) {

				phoneEventListeners.remove(listener);
			}
		}
	}

	/**
	 * 恢复，结果通过回调返回；
	 * 
	 * @param callId
	 *            第三方提供的唯一标识，为空时返回参数错误；
	 * @param callBack
	 *            结果回调；
	 */
	public void retrieve(final String callId, final ResultCallBack callBack) {

		LogWriter.i("enter retrieve method; callId = " + callId
				+ ", currentCallState = " + currentCallState);

		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// An empty callId fails on the caller's thread and is traced as NULL_PARAM; valid requests
		// run on the request executor.
		if (TextUtils.isEmpty(callId)) {
			LogWriter.w("callId is null, retrieve failed");
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			// 埋点，emptycallid
			LogTraceUtils.commonLogApiInvoke(
					8,
					ErrorCodeType.NULL_PARAM, callId, logLocalTimeMillis, "",
					"", "", false);

			return;
		}

		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {

			@Override
			public void run() {

				ErrorCodeType resultErrorType = currentCallState
						.retrieve(callId);
				ClientResultCode resultCode = ConvertUtils
						.errorCodeType2ClientResultCode(resultErrorType);

				LogWriter.i("exit retrieve method, resultCode = " + resultCode);

				// 埋点，retrive
				LogTraceUtils.commonLogApiInvoke(
						8, resultErrorType,
						callId, logLocalTimeMillis, "", "", "", false);

				if (callBack != null) {
					callBack.onResult(resultCode, null, null);
				}
			}
		});
	}

	/**
	 * 发送DTMF，阻塞接口；
	 * 
	 * @param activeCallId
	 *            第三方callId；
	 * @param dtmf
	 *            dtmf数据；
	 * @return 结果；
	 */
	public ClientResultCode sendDTMF(String activeCallId, String dtmf) {

		LogWriter.i("enter sendDTMF method; callId = " + activeCallId
				+ ", dtmf = " + dtmf + ", currentCallState = "
				+ currentCallState);

		long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		ClientResultCode resultCode;

		// 1. activeCallId 或 dtmf 为空
		if (TextUtils.isEmpty(activeCallId) || TextUtils.isEmpty(dtmf)) {

			// An empty id or empty digits fail with PARAM_ERROR before the state is called.
			resultCode = ClientResultCode.PARAM_ERROR;

			LogTraceUtils.commonLogApiInvoke(
					6,
					ErrorCodeType.NULL_PARAM, activeCallId,
					logLocalTimeMillis, dtmf, "", "", false);
			return resultCode;
		}

		// 2. 调用BaseCallState的sendDTMF方法；
		// 3. 处理返回结果；

		ErrorCodeType errorCodeType = currentCallState.sendDTMF(
				activeCallId, dtmf);

		// The native DTMF work runs on the caller's thread, so this method blocks until the state
		// returns.
		resultCode = ConvertUtils.errorCodeType2ClientResultCode(errorCodeType);
		LogWriter.i("exit sendDTMF method, resultCode = " + resultCode);

		// 埋点，sendDTMF
		LogTraceUtils.commonLogApiInvoke(6,
				errorCodeType, activeCallId, logLocalTimeMillis, dtmf,
				"", "", false);
		return resultCode;
	}

	public void setCallQualityEnable(boolean isCallQualityEnable) {
		// Kept in CommonUtils as well, where the rest of the SDK reads it.
		this.isCallQualityEnable = isCallQualityEnable;

		// 赋值到common utils；
		CommonUtils.setEnableCallQualityReport(this.isCallQualityEnable);
	}

	/**
	 * Synchronized with getCallState, so a thread reading through that accessor sees the newly
	 * installed state.
	 */
	synchronized void setCallState(BaseCallState callState) {

		this.currentCallState = callState;
	}

	/**
	 * Changes the isInvokeReRegister window: with 20 instead of 50, it becomes 5*(20+5) + 36 + 330
	 * = 491 s.
	 */
	public void setKeepAliveSend(int send) {
		this.keepAliveSend = send;
	}

	/**
	 *
	 * 是否静音；
	 * 
	 * @param isMute
	 *            是否静音；
	 * @return 结果；
	 */
	public ClientResultCode setMute(boolean isMute) {

		// Runs on the caller's thread; the tracking record passes isMute as its last argument.
		LogWriter.i("enter setMute method; isMute = " + isMute
				+ ", currentCallState = " + currentCallState);

		long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// 1. 调用currentCallState的setMute方法；

		ErrorCodeType errorCodeType = currentCallState.setMute(isMute);

		// 2. 处理返回结果；

		ClientResultCode resultCode = ConvertUtils
				.errorCodeType2ClientResultCode(errorCodeType);
		LogWriter.i("exit setMute method, resultCode = " + resultCode);

		// 埋点，mute
		LogTraceUtils.commonLogApiInvoke(
				5, errorCodeType, "",
				logLocalTimeMillis, "", "", "", isMute);

		return resultCode;
	}

	public void setRegisterSignalTimeout(int timeout) {

		// Only whole seconds count in the window; for example, 9000 adds 9*6 = 54 s instead of 36.
		this.registerSignalTimeout = timeout;
	}

	/**
	 * 转接；
	 * 
	 * @param activeCallId
	 *            活动状态callId；
	 * @param holdCallId
	 *            暂停状态callId；
	 * @param callBack
	 *            结果回调；
	 */

	public void transfer(final String activeCallId, final String holdCallId,
			final ResultCallBack callBack) {

		LogWriter.i("enter transfer method; activeCallId = " + activeCallId
				+ ", holdCallId = " + holdCallId + ", currentCallState = "
				+ currentCallState);

		// Both call ids are checked on the caller's thread; the native work and the callback then
		// run on the request executor.
		final long logLocalTimeMillis = LogTraceUtils.getCurrentTime();

		// 1. activeCallId 或 holdCallId 为空
		if (TextUtils.isEmpty(activeCallId) || TextUtils.isEmpty(holdCallId)) {
			if (callBack != null) {
				callBack.onResult(ClientResultCode.PARAM_ERROR, null, null);
			}

			// 埋点，emptycallid
			LogTraceUtils.commonLogApiInvoke(
					9,
					ErrorCodeType.NULL_PARAM, "", logLocalTimeMillis,
					activeCallId, holdCallId, "", false);

			return;
		}

		ThreadPoolHandler.getRequestExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// 2. 调用BaseCallState的transfer方法；
				// 3. 处理返回结果；

				ErrorCodeType resultErrorType = currentCallState
						.transfer(activeCallId, holdCallId);

				ClientResultCode resultCode = ConvertUtils
						.errorCodeType2ClientResultCode(resultErrorType);
				LogWriter.i("exit transfer method, resultCode = " + resultCode);

				LogTraceUtils.commonLogApiInvoke(
						9, resultErrorType, "",
						logLocalTimeMillis, activeCallId, holdCallId, "", false);

				if (callBack != null) {
					callBack.onResult(resultCode, null, null);
				}
			}
		});
	}
}
