/*
 * Holds the state of one comm-layer request: the business entity, encoded request bytes and serial
 * number, the connection, timings, response bytes and parsed bean, and a fail type with its
 * exception. The constructor settles the entity's encoding type and copies its service code and
 * token, and buildRequest fills requestData. Callers then set the connection, timings and response
 * through setters, and buildResponse parses only while no failure is recorded and the token is not
 * cancelled. Between attempts resetResult logs the outcome into the trace list and clears the
 * per-attempt result, which shouldRetry and the other predicates read.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class Task {

	/**
	 * One record per resetResult call, capturing the fail code, exception and endpoint of the
	 * attempt that just ended; the port is kept as a string.
	 */
	public static class TaskExpTraceModel {
		public String ipForLog = "";
		public String portForLog = "";
		public String failTypeCode = "";
		public Exception exception = null;
	}

	private RequestDataBean requestDataBean;
	/**
	 * Grows by one entry on each resetResult call and is never cleared here, so it holds every
	 * finished attempt, including ones that ended with NO_FAIL.
	 */
	private ArrayList<TaskExpTraceModel> taskTraceList = new ArrayList<TaskExpTraceModel>();
	private String startTime = "";
	private String endTime = "";
	private long connectionTime = 0;
	private long serializationTime = 0;
	private long serviceTime = 0;
	private long sendTime = 0;
	private long receiveTime = 0;
	private long deserializationTime = 0;
	private String ipForLog = "";
	private int portForLog = 0;
	private String businessCode = "";
	private String token = "";
	private BusinessRequestEntity requestEntity;
	private byte[] requestData = null;
	private int responseLength = 0;
	private byte[] responseData = null;
	/**
	 * Filled only by buildResponse; null while no response has been parsed, which the should*
	 * predicates treat as "no".
	 */
	private ResponseDataBean responseDataBean = null;
	private Exception exception = null;
	private AbstractConnection connection = null;
	private boolean isResponseFromShortConn = false;
	/**
	 * Taken from the RequestDataBean built in buildRequest; stays 0 until then.
	 */
	private long serialNumber = 0;
	private boolean needRetryDifferentHost = false;
	private int requestCount = 0;
	/**
	 * Starts as NO_FAIL, so isSuccess is true until some step records a failure.
	 */
	private TaskFailEnum failType = TaskFailEnum.NO_FAIL;
	private boolean retried = false;
	private boolean isOverseaSpeedUp = false;
	private String log = "";
	

	public Task(BusinessRequestEntity requestEntity) {
		// Must be assigned before rebuildCommEncodingType runs, because that method writes through
		// this.requestEntity and would fail on a null field.
		this.requestEntity = requestEntity;

		rebuildCommEncodingType(requestEntity);
		this.businessCode = requestEntity.getRequestBean().getRealServiceCode();
		this.token = requestEntity.getToken();
	}
	
	/**
	 * Maps a fail type to a display code in the form "(-NNN)", e.g. CONNECTION_FAIL gives
	 * "(-203)"; a value with no case leaves s empty and the empty string is returned without
	 * parentheses.
	 */
	public static String getFailCode(TaskFailEnum tfe) {
		String s = "";
		switch (tfe) {
		case NO_FAIL:
			s = "200";
			break;
		case GET_CONNECTION_FAIL:
			s = "201";
			break;
		case GET_IP_FAIL:
			s = "202";
			break;
		case CONNECTION_FAIL:
			s = "203";
			break;
		case SEND_DATA_FAIL:
			s = "204";
			break;
		case RECEIVE_LENGTH_FAIL:
			s = "205";
			break;
		case RECEIVE_BODY_FAIL:
			s = "206";
			break;
		case BUILD_REQUEST_DATA_FAIL:
			s = "207";
			break;
		case BUILD_RESPONSE_DATA_FAIL:
			s = "208";
			break;
		case SERIALIZE_REQUEST_FAIL:
			s = "209";
			break;
		case SERIALIZE_RESPONSE_FAIL:
			s = "210";
			break;
		case RESPONSE_REPEAT_FAIL:
			s = "211";
			break;
		default:
			break;
		}
		if (!StringUtil.emptyOrNull(s))
			s = "(-" + s + ")";
		return s;
	}

	/**
	 * An encoding type already set on the entity is kept; otherwise the charset from CommConfig
	 * sets the UTF-8 flag, and the type is picked in the order Json, then PB, then UTF8, falling
	 * back to Normal. For example, a JSON entity whose charset is UTF-8 gets the UTF-8 flag but
	 * type Json.
	 */
	private void rebuildCommEncodingType(BusinessRequestEntity requestEntity) {
		CommEncodingType commEncodingType = requestEntity.getCommEncodingType();
		if (commEncodingType != CommEncodingType.None) {
			this.requestEntity.setCommEncodingType(commEncodingType);
		} else {
			String encoding = CommConfig.getCharsetByRequestEntity(requestEntity);
			if (encoding.equalsIgnoreCase("UTF-8"))
				requestEntity.setUTF8Encoded(true);
			else
				requestEntity.setUTF8Encoded(false);

			if (requestEntity.isJsonFormatEncode())
				this.requestEntity.setCommEncodingType(CommEncodingType.Json);
			else if (requestEntity.isProtocolBuffer())// pb优先级比utf8高
				this.requestEntity.setCommEncodingType(CommEncodingType.PB);
			else if (requestEntity.isUTF8Encoded())
				this.requestEntity.setCommEncodingType(CommEncodingType.UTF8);

			// Reached when none of the three flags is set, so every entity leaves this method with
			// a type other than None.
			if (this.requestEntity.getCommEncodingType() == CommEncodingType.None) {
				this.requestEntity.setCommEncodingType(CommEncodingType.Normal);
			}
		}
	}

	/**
	 * On failure requestData and serialNumber keep their previous values, and the error is
	 * recorded only through failType and exception.
	 */
	public void buildRequest(byte[] posTips) {
		try {
			requestDataBean = ProcoltolHandle.buileRequest(posTips, requestEntity);
			requestData = requestDataBean.totelData;
			serialNumber = requestDataBean.serialNumber;
		} catch (Exception e) {
			setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
			this.exception = e;
		}
	}

	/**
	 * Both guards mean a failure recorded earlier is never replaced by BUILD_RESPONSE_DATA_FAIL,
	 * and a cancelled task leaves responseDataBean null.
	 */
	public void buildResponse() {
		if (!isSuccess())
			return;
		if (isCanceled())
			return;
		try {
			responseDataBean = ProcoltolHandle.buileResponse(getResponseData());
		} catch (Exception e) {
			setFailType(TaskFailEnum.BUILD_RESPONSE_DATA_FAIL);
			this.exception = e;
		}
	}

	/**
	 * Pooled keep-alive connections go back to the pool marked for removal instead of being closed
	 * directly; any error is only printed. The connection field itself is left as it is.
	 */
	public synchronized void cancel() {		
		try {
			if (connection == null)
				return;
			if (connection instanceof KeepAliveConnection)
				KeepAliveManager.getInstance().getConnectionPool().returnConnection((KeepAliveConnection) connection, ConnectionStatus.remove);
			else
				connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The copy re-runs the constructor on the same entity, whose encoding type is already set and
	 * so kept, and shares the same requestData array; its fail state, serial number, request bean
	 * and trace list start fresh.
	 */
	public Task copy() {
		Task task = new Task(requestEntity);
		task.setRequestData(requestData);
		return task;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public AbstractConnection getConnection() {
		return connection;
	}

	public long getConnectionTime() {
		return connectionTime;
	}

	public long getDeserializationTime() {
		return deserializationTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Exception getException() {
		return exception;
	}

	public TaskFailEnum getFailType() {
		return failType;
	}

	public String getFailTypeCode() {
		return getFailCode(failType);
	}

	/**
	 * Null is turned into an empty string so trace records and logs never hold null.
	 */
	public String getIpForLog() {
		return ipForLog == null ? "" : ipForLog;
	}
	
	public String getLog() {
		return log == null ? "" : log;
	}

	public int getPortForLog() {
		return portForLog;
	}

	public String getPortString() {
		return String.valueOf(portForLog);
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public byte[] getRequestData() {
		return requestData;
	}

	public RequestDataBean getRequestDataBean() {
		return requestDataBean;
	}

	public BusinessRequestEntity getRequestEntity() {
		return requestEntity;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	public ResponseDataBean getResponseDataBean() {
		return responseDataBean;
	}

	public int getResponseLength() {
		return responseLength;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getSerialNumberString() {
		return String.valueOf(serialNumber);
	}

	public long getSerializationTime() {
		return serializationTime;
	}

	public long getServiceTime() {
		return serviceTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public ArrayList<TaskExpTraceModel> getTaskTraceList() {
		return taskTraceList;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Cancellation is looked up by token, so setToken changes which thread state this reads.
	 */
	public boolean isCanceled() {
		return ThreadStateManager.isThreadStateCancel(token);
	}

	/**
	 * Only failures in building, serializing or repeating data count here; connection, send and
	 * receive failures do not.
	 */
	public boolean isDataError() {
		TaskFailEnum failType = getFailType();
		return failType == TaskFailEnum.BUILD_REQUEST_DATA_FAIL || failType == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL || failType == TaskFailEnum.RESPONSE_REPEAT_FAIL || failType == TaskFailEnum.SERIALIZE_REQUEST_FAIL || failType == TaskFailEnum.SERIALIZE_RESPONSE_FAIL;
	}

	public boolean isNeedRetryDifferentHost() {
		return needRetryDifferentHost;
	}

	public boolean isOverseaSpeedUp() {
		return isOverseaSpeedUp;
	}

	public boolean isResponseFromShortConn() {
		return isResponseFromShortConn;
	}

	public boolean isRetried() {
		return retried;
	}

	public boolean isSuccess() {
		return failType == TaskFailEnum.NO_FAIL;
	}

	/**
	 * Call between attempts: the outcome is archived first, because the fields read into the model
	 * are cleared right after. Request data, serial number, connection, timings and the retried
	 * flag are kept.
	 */
	public void resetResult() {
		TaskExpTraceModel model = new TaskExpTraceModel();
		model.failTypeCode = getFailTypeCode();
		model.exception = getException();
		model.ipForLog = getIpForLog();
		model.portForLog = getPortString();
		taskTraceList.add(model);

		failType = TaskFailEnum.NO_FAIL;
		exception = null;
		responseLength = 0;
		responseData = null;
		responseDataBean = null;
		isResponseFromShortConn = false;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public void setConnection(AbstractConnection connection) {
		this.connection = connection;
	}

	public void setConnectionTime(long connectionTime) {
		this.connectionTime = connectionTime;
	}

	public void setDeserializationTime(long deserializationTime) {
		this.deserializationTime = deserializationTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setFailType(TaskFailEnum failType) {
		this.failType = failType;
	}

	public void setIpForLog(String ipForLog) {
		this.ipForLog = ipForLog;
	}

	public void setIsOverseaSpeedUp(boolean isOverseaSpeedUp) {
		this.isOverseaSpeedUp = isOverseaSpeedUp;
	}
	
	public void setLog(String log) {
		this.log = log;
	}

	public void setNeedRetryDifferentHost(boolean needRetryDifferentHost) {
		this.needRetryDifferentHost = needRetryDifferentHost;
	}

	public void setPortForLog(int portForLog) {
		this.portForLog = portForLog;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public void setRequestData(byte[] requestData) {
		this.requestData = requestData;
	}
	
	public void setRequestEntity(BusinessRequestEntity requestEntity) {
		this.requestEntity = requestEntity;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}

	public void setResponseFromShortConn(boolean isResponseFromShortConn) {
		this.isResponseFromShortConn = isResponseFromShortConn;
	}

	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}

	public void setRetried(boolean retried) {
		this.retried = retried;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = this.serialNumber;
	}

	public void setSerializationTime(long serializationTime) {
		this.serializationTime = serializationTime;
	}

	public void setServiceTime(long serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean shouldAntiBot() {
		return getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 1 && getResponseDataBean().getErrorCode() == 90005;
	}

	public boolean shouldForceUpdate() {
		return getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 1 && getResponseDataBean().getErrorCode() == 886886;
	}

	/**
	 * Response code 2 selects a repeat; a null bean gives false.
	 */
	public boolean shouldRepeat() {
		return getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 2;
	}

	/**
	 * Failures from before the response body was read are retryable when the entity allows it. For
	 * example, SEND_DATA_FAIL with isNeedRetry true gives true, while RECEIVE_BODY_FAIL gives
	 * false whatever the entity says.
	 */
	public boolean shouldRetry() {
		boolean retryableFailure = !(failType == TaskFailEnum.NO_FAIL || failType == TaskFailEnum.RECEIVE_BODY_FAIL || failType == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL || failType == TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
		boolean entityAllowsRetry = requestEntity.isNeedRetry();
		return retryableFailure && entityAllowsRetry;
	}
	
}
