/*
 * Captures a finished Task's outcome for failure logging as a flat record of strings. The record
 * is filled from the task, the device's network state and four calls to the config source, and
 * toString renders it as one pipe-separated line. Because of those calls, buildCommExpLog requires
 * the config source to be set.
 */
package ctrip.business.comm;

import ctrip.foundation.util.NetworkStateUtil;

public class CommExpLogModel {
	public String startDate = "";
	public String endDate = "";
	public String netType = "";
	public String hasNet = "";
	public String businessCode = "";
	public String messageNumber = "";
	public String sendertoken = "";
	public String ip = "";
	public String port = "";
	public String version = "";
	public String isCanceled = "";
	public String commResult = "";
	public String failType = "";
	public String expInfo = "";
	public String commVersion = "";
	public String reSendStr = "";
	public String clientid = "";
	public String clientToken = "";
	public String userid = "";

	public static CommExpLogModel buildCommExpLog(Task task) {
		CommExpLogModel commExpLog = new CommExpLogModel();
		commExpLog.startDate = task.getStartTime();
		commExpLog.endDate = task.getEndTime();
		commExpLog.netType = NetworkStateUtil.getNetworkTypeInfo();
		// Boolean states are stored as "1" or "0" strings, as are isCanceled and commResult below.
		commExpLog.hasNet = NetworkStateUtil.checkNetworkState() ? "1" : "0";
		commExpLog.businessCode = task.getBusinessCode();
		commExpLog.messageNumber = task.getSerialNumberString();
		commExpLog.sendertoken = task.getToken();
		// Whatever the task returns is stored as is; a null here is later written as "null" by
		// StringBuilder.
		commExpLog.ip = task.getIpForLog();
		commExpLog.port = task.getPortString();
		commExpLog.version = CommConfig.getInstance().getCommConfigSource().getVersion();
		commExpLog.isCanceled = task.isCanceled() ? "1" : "0";
		commExpLog.commResult = task.isSuccess() ? "1" : "0";
		commExpLog.failType = task.getFailTypeCode();
		Exception expInfo = task.getException();
		// Without an exception, expInfo keeps its default empty string.
		if(expInfo != null){
			commExpLog.expInfo = expInfo.toString();
		}
		commExpLog.commVersion = "1";
		StringBuilder sb = new StringBuilder();
		// Each retry trace becomes "[port,code]" followed by ';', and the final ';' is removed
		// below; two traces give "[p1,c1];[p2,c2]".
		for (Task.TaskExpTraceModel expTrace : task.getTaskTraceList()) {
			sb.append("[").append(expTrace.portForLog).append(",").append(expTrace.failTypeCode).append("]").append(";");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		commExpLog.reSendStr = sb.toString();
		commExpLog.clientid = CommConfig.getInstance().getCommConfigSource().getClientID();
		commExpLog.clientToken = CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient();
		commExpLog.userid = CommConfig.getInstance().getCommConfigSource().getUserID();
		
		return commExpLog;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A leading 1, then the 19 fields in declaration order, each followed by '|', so the line
		// always ends with '|'.
		sb.append(1).append("|");
		sb.append(startDate).append("|");
		sb.append(endDate).append("|");
		sb.append(netType).append("|");
		sb.append(hasNet).append("|");
		sb.append(businessCode).append("|");
		sb.append(messageNumber).append("|");
		sb.append(sendertoken).append("|");
		sb.append(ip).append("|");
		sb.append(port).append("|");
		sb.append(version).append("|");
		sb.append(isCanceled).append("|");
		sb.append(commResult).append("|");
		sb.append(failType).append("|");
		sb.append(expInfo).append("|");
		sb.append(commVersion).append("|");
		sb.append(reSendStr).append("|");
		sb.append(clientid).append("|");
		sb.append(clientToken).append("|");
		sb.append(userid).append("|");
		return sb.toString();
	}
}
