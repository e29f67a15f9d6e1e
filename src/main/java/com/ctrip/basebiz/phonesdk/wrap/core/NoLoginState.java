/*
 * Call state before login. If the account info already has a proxy, login uses it. If not, login
 * fetches a list of SBC servers over HTTP and tries each one as the proxy. While the attempt runs,
 * the client sits in an UnderwayState. Success moves it to CLIENT_LOGGED, and anything else goes
 * to updateCallStateToCurrent.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.PhoneInfo;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.model.SBCServerInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

import java.util.ArrayList;
import java.util.List;

public class NoLoginState extends BaseCallState {

	public NoLoginState(PhoneClient mPhoneClient,
			PhoneSDK phoneSDK) {
		super(mPhoneClient, phoneSDK);
		callState = ClientCallStateEnum.CLIENT_NOLOGIN;
	}

	@Override
	public ErrorCodeType login(PhoneInfo phoneInfo) {
		synchronized (lock) {
			updateCallState(new UnderwayState(mPhoneClient,
					phoneSDK));
			ErrorCodeType errorCodeType = null;
			
				// A null or empty proxy selects the server-lookup path. A set proxy is passed to
				// init as it is.
				if (TextUtils.isEmpty(phoneInfo.getSipAccountInfo().getProxy())) {
					try {
						List<SBCServerInfo> sbcServerInfos = HttpHandler.getSBCServerInfo(phoneInfo.getSipAccountInfo().getAccount(), phoneInfo.getSipAccountInfo()
								.getRegistrar(), "LOGIN");
						// With no server list, init is never called. The state is restored before
						// this early return, which still happens inside the lock.
						if (sbcServerInfos == null || sbcServerInfos.size() == 0) {
							updateCallStateToCurrent();
							return ErrorCodeType.RSN_FUNCTION_TIMEOUT;
						}
						
						mPhoneClient.mSbcServerInfos = sbcServerInfos;
						List<String> mIpList = new ArrayList<String>();
						
						// try each SBC server in turn until one initializes successfully
						for (int i = 0; i < sbcServerInfos.size(); i++) {
							String ip = sbcServerInfos.get(i).getPublicIp();
							mIpList.add(ip);
							int registerExpire = sbcServerInfos.get(i).getSdkTimeConfig().getRegisterExpire();
							int tcPKeepAliveInterval = sbcServerInfos.get(i).getSdkTimeConfig().getTcpKeepAliveInterval();
							int registerTimeout = sbcServerInfos.get(i).getSdkTimeConfig().getRegisterSignalTimeout();
							// Each attempt overwrites the proxy, keep-alive, signal timeout and
							// register expiry on the caller's phoneInfo, so after a full failure
							// it holds the last server's values. Example: with three servers where
							// the second succeeds, mIpList ends up holding the first two IPs.
							phoneInfo.getSipAccountInfo().setProxy(ip);
							phoneInfo.setKeepAliveSend(tcPKeepAliveInterval);
							phoneInfo.setRegisterSignalTimeout(registerTimeout);
							phoneInfo.setRegisterTime(registerExpire);
							mPhoneClient.setKeepAliveSend(tcPKeepAliveInterval);
							mPhoneClient.setRegisterSignalTimeout(registerTimeout);
							LogWriter.i("action login start" );
							errorCodeType = phoneSDK.init(phoneInfo);
							LogWriter.i("action login errorCodeType = " + errorCodeType);
							if(errorCodeType==ErrorCodeType.SUCCESS){
								break;
							}
						}
						
						mPhoneClient.mIpList = mIpList;
						
					} catch (Exception e) {
						errorCodeType = ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
					}
				} else {
					LogWriter.i("action login start proxy is not empty" );
					errorCodeType = phoneSDK.init(phoneInfo);
					LogWriter.i("action login proxy is not empty errorCodeType = " + errorCodeType);
				}
			
			// If every server failed, errorCodeType holds the result of the last init attempt.
			if (errorCodeType == ErrorCodeType.SUCCESS) {
				updateCallState(createCallState(ClientCallStateEnum.CLIENT_LOGGED));
			} else {
				updateCallStateToCurrent();
			}
			
			return errorCodeType;
		}
	}

}
