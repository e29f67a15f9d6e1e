/*
 * A process-wide singleton that keeps a list of call records, one per call id. It also offers
 * stateless helpers that copy, filter and label call lists. addCallInfo and removeCallInfo lock on
 * the list. The query helpers work on whatever list the caller passes in, such as the list from
 * getPhoneCallInfos or the SDK's own list.
 */
package com.ctrip.ct.corpvoip.android.call.manager;

import android.text.TextUtils;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.ct.corpvoip.android.call.util.CommonInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallInfoManager {
	public static CallInfoManager manager;
	private List<PhoneCallInfo> phoneCallInfos;

	private CallInfoManager() {
		phoneCallInfos = new ArrayList<>();
	}

	/**
	 * The instance is created lazily under the class lock, so at most one is ever built.
	 */
	public static CallInfoManager getInstance() {
		synchronized (CallInfoManager.class) {
			if (null == manager) {
				manager = new CallInfoManager();
			}
		}
		return manager;
	}

	/**
	 * Upsert by call id. A null argument is ignored. If a record with the same id exists, only its
	 * call state is updated and the other fields of the new record are dropped; otherwise the new
	 * object itself is stored.
	 */
	public void addCallInfo(PhoneCallInfo phoneCallInfo) {
		if (null != phoneCallInfo) {
			boolean exist = false;
			synchronized (phoneCallInfos) {
				PhoneCallInfo temp = null;
				for (PhoneCallInfo info : phoneCallInfos) {
					if (TextUtils.equals(info.getCallId(), phoneCallInfo.getCallId())) {
						temp = info;
						exist = true;
						break;
					}
				}

				if (!exist) {
					phoneCallInfos.add(phoneCallInfo);
				} else {
					temp.setCallState(phoneCallInfo.getCallState());
				}
			}
		}
	}

	/**
	 * Copies only these five fields into a new PhoneCallInfo, so later changes to the copy do not
	 * reach records held in the list.
	 */
	public PhoneCallInfo cloneCallInfo(PhoneCallInfo info) {
		PhoneCallInfo phoneCallInfo = new PhoneCallInfo();
		phoneCallInfo.setCalledNumber(info.getCalledNumber());
		phoneCallInfo.setCallingNumber(info.getCallingNumber());
		phoneCallInfo.setUui(info.getUui());
		phoneCallInfo.setCallId(info.getCallId());
		phoneCallInfo.setCallState(info.getCallState());
		return phoneCallInfo;
	}

	/**
	 * Returns null for a null input, and an empty list for an empty one.
	 */
	public List<PhoneCallInfo> cloneCallInfoList(List<PhoneCallInfo> infos) {
		List<PhoneCallInfo> phoneCallInfoList = null;
		if (null != infos) {
			phoneCallInfoList = new ArrayList<>();
			for (PhoneCallInfo info : infos) {
				phoneCallInfoList.add(cloneCallInfo(info));
			}
		}

		return phoneCallInfoList;
	}

	/**
	 * Returns the first call, in list order, that is neither HELD nor HANGUP. A call with a null
	 * state counts as active. Returns null if there is no such call.
	 */
	public PhoneCallInfo getActiveCall(List<PhoneCallInfo> callInfos) {
		if (null != callInfos) {
			for (PhoneCallInfo info : callInfos) {
				if (info.getCallState() == ClientCallState.HELD ||
						info.getCallState() == ClientCallState.HANGUP) {
					continue;

				} else {
					return info;
				}
			}
		}

		return null;
	}

	/**
	 * Maps each state to a Chinese display label. A null state, or any enum value not listed,
	 * gives the no-state label.
	 */
	public String getCallState(PhoneCallInfo phoneCallInfo) {
		String bsState = "无状态";
		ClientCallState stateEnum = phoneCallInfo.getCallState();
		if (stateEnum == null) {
			bsState = "无状态";
		} else {
			switch (stateEnum) {
				case ORIGINATED: // 呼出
					bsState = "呼出";
					break;
				case INCOMING: // 呼入
					bsState = "呼入";
					break;
				case ALERTING: // 振铃中
					bsState = "振铃中";
					break;
				case ANSWERED: // 通话中
					bsState = "通话中";
					break;
				case HELD: // 保持中
					bsState = "保持中";
					break;
				case HANGUP:
					bsState = "电话已挂断";
					break;
				default:
					break;
			}
		}
		return bsState;
	}

	/**
	 * Returns the first ANSWERED call, or null if none; sendDTMF uses this to pick its target.
	 */
	public PhoneCallInfo getConnectedCall(List<PhoneCallInfo> callInfos) {
		if (null != callInfos) {
			for (PhoneCallInfo info : callInfos) {
				if (info.getCallState() == ClientCallState.ANSWERED) {
					return info;
				}
			}
		}
		return null;
	}

	public List<PhoneCallInfo> getHoldCall(List<PhoneCallInfo> callInfos) {
		List<PhoneCallInfo> holdCalls = null;
		if (null != callInfos) {
			holdCalls = new ArrayList<>();
			for (PhoneCallInfo info : callInfos) {
				if (info.getCallState() == ClientCallState.HELD) {
					holdCalls.add(info);
				}
			}
		}

		return holdCalls;
	}

	/**
	 * If the calling number equals the logged-in account, the call is outgoing and the partner is
	 * the called number; otherwise the partner is the caller.
	 */
	public String getPartnerNumber(PhoneCallInfo phoneCallInfo) {
		if (TextUtils.equals(CommonInfo.getAccountName(), phoneCallInfo.getCallingNumber())) {
			return phoneCallInfo.getCalledNumber();
		} else {
			return phoneCallInfo.getCallingNumber();
		}
	}

	/**
	 * Returns the live list, not a copy. Code that iterates it should synchronize on it, like
	 * addCallInfo and removeCallInfo, or it can race with those methods.
	 */
	public List<PhoneCallInfo> getPhoneCallInfos() {
		return phoneCallInfos;
	}

	public boolean isUAC(PhoneCallInfo callInfo) {
		return TextUtils.equals(CommonInfo.getAccountName(), callInfo.getCallingNumber());
	}

	/**
	 * Removes every record with a matching call id through the iterator, which avoids
	 * ConcurrentModificationException during the loop.
	 */
	public void removeCallInfo(PhoneCallInfo phoneCallInfo) {
		if (null != phoneCallInfo) {
			synchronized (phoneCallInfos) {
				for (Iterator iterator = phoneCallInfos.iterator(); iterator.hasNext(); ) {
					PhoneCallInfo info = (PhoneCallInfo) iterator.next();
					if (TextUtils.equals(info.getCallId(), phoneCallInfo.getCallId())) {
						iterator.remove();
					}
				}
			}
		}
	}
}
