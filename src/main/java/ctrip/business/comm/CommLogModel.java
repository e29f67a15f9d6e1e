/*
 * Builds a debug record of one request or response packet. Its three byte sections are decoded
 * with the packet's charset and combined with task, thread, caller, time and client identity. The
 * two public builders differ only in where the bytes come from and in log_type, 1 for a request
 * and 2 for a response. Both delegate to buildDataLogForServer, which must be called directly by
 * them so the stack lookup lands on the right frame. getJSONObject then flattens the record for
 * output.
 */
package ctrip.business.comm;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommLogModel{
	
	/**
	 * Tag for the debug message written when a charset name is unsupported.
	 */
	private static final String data_log_tag = "data_log";
	
	/** 客户端标识*/
	private String client_id = "";
	/** 客户端生成标识，排查原因用*/
	private String client_id_createByClient = "";
	
	/** 平台代码*/
	private Integer platform_code;
	
	private String ip;
	private String port;
	
	/** 服务TOKEN*/
	private String token;
	
	/** 业务类型*/
	private String service_code;

	/** 线程id*/
	private String thread_id;
	
	/** 调用者信息 #类名.方法名()*/
	private String caller_info;
	
	/** 1:request 2:response*/
	private Integer log_type;
	
	/** AVMessageHead*/
	private String data_headPrefix;
	
	/** pb的Header*/
	private String data_head;
	
	/** pb的Body*/
	private String data_body;
	
	/** 发生时间（秒）*/
	private long occur_time;

	/**
	 * 构建wireshark日志对象
	 * 
	 * @param task
	 * @param requestDataBean
	 * @return
	 */
	public static CommLogModel buildCommDataLogRequest(Task task, RequestDataBean requestDataBean) {
		// Stays null when the bean is null or its charset name is unsupported; callers such as
		// writeCommLog substitute an empty JSON object.
		CommLogModel commLog = null;
		if (requestDataBean != null) {
			byte[] httpBody = requestDataBean.body;
			byte[] tcpHead = requestDataBean.head;
			byte[] avHead = requestDataBean.headPrefix;
			String charsetStr = requestDataBean.charsetName;
			try {
				// All three sections use the bean's single charset, and an unknown name throws
				// before any record is built.
				commLog = CommLogModel.buildDataLogForServer(task, new String(avHead, charsetStr),
						new String(tcpHead, charsetStr), new String(httpBody, charsetStr), 1);
			} catch (UnsupportedEncodingException e) {
				// Logged through CommLogUtil.d, so nothing is written in the production
				// environment.
				CommLogUtil.d(data_log_tag, "UnsupportedEncodingException:" + e);
			}
		}
		return commLog;
	}

	/**
	 * 构建wireshark日志对象
	 * 
	 * @param task
	 * @param responseDataBean
	 * @return
	 */
	public static CommLogModel buildCommDataLogResponse(Task task, ResponseDataBean responseDataBean) {
		CommLogModel commLog = null;
		if (responseDataBean != null) {
			byte[] avHead = responseDataBean.getHeadPrefixData();
			byte[] tcpHead = responseDataBean.getHeadData();
			byte[] httpBody = responseDataBean.getBodyData();
			String charsetStr = responseDataBean.getCharsetName();
			try {
				commLog = CommLogModel.buildDataLogForServer(task, new String(avHead, charsetStr),
						new String(tcpHead, charsetStr), new String(httpBody, charsetStr), 2);
			} catch (UnsupportedEncodingException e) {
				CommLogUtil.d(data_log_tag, "UnsupportedEncodingException:" + e);
			}
		}
		return commLog;
	}

	/**
	 * 组装要上传的数据
	 * 
	 * @param avHead
	 * @param tcpHead
	 * @param httpBody
	 * @param logType
	 * @return
	 */
	private static CommLogModel buildDataLogForServer(Task task, String avHead, String tcpHead, String httpBody,
			int logType) {
		CommLogModel dataLog = new CommLogModel();
		// Fixed at 1 for every record built here.
		dataLog.setPlatform_code(1);
		dataLog.setToken(task.getToken());
		dataLog.setService_code(task.getBusinessCode());
		dataLog.setThread_id(Thread.currentThread().getId() + "");
		// 1是当前函数，2是上一级函数调用
		dataLog.setCaller_info(CommLogModel.getCallerInfor(2));
		dataLog.setLog_type(logType);
		/** AVMessageHead */
		dataLog.setData_headPrefix(avHead);
		/** pb的Header */
		dataLog.setData_head(tcpHead);
		/** pb的BODY*/
		dataLog.setData_body(httpBody);
		// Whole seconds by integer division, e.g. 12345678 ms becomes 12345.
		long occurTime = System.currentTimeMillis() / 1000;
		dataLog.setOccur_time(occurTime);
		dataLog.setIp(task.getIpForLog());
		dataLog.setPort(task.getPortString());

		dataLog.setClient_id(CommConfig.getInstance().getCommConfigSource().getClientID());
		dataLog.setClient_id_createByClient(CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient());
		return dataLog;
	}

	/**
	 * 获取调用方信息
	 * 
	 * @param tag
	 * @return
	 */
	private static String getCallerInfor(int tag) {
		// Index 0 is getCallerInfor, 1 is buildDataLogForServer and 2 is its caller, which is
		// buildCommDataLogRequest or buildCommDataLogResponse.
		StackTraceElement[] stackTraceElements = (new Throwable()).fillInStackTrace().getStackTrace();
		StackTraceElement item = stackTraceElements[tag];
		// Produces text such as "#pkg.Class.method()|:42", using the line number recorded in the
		// stack frame.
		return "#" + item.getClassName() + "." + item.getMethodName() + "()" + "|" + ":" + item.getLineNumber();
	}

	public String getCaller_info() {
		return caller_info;
	}

	public String getClient_id() {
		return client_id;
	}

	/**
	 * @return the client_id_createByClient
	 */
	public String getClient_id_createByClient() {
		return client_id_createByClient;
	}

	public String getData_body() {
		return data_body;
	}

	public String getData_head() {
		return data_head;
	}

	public String getData_headPrefix() {
		return data_headPrefix;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * 获取JSON对象
	 * 
	 * @return
	 */
	public JSONObject getJSONObject() {
		// In org.json, putting a null value removes the key, so fields never set (for example a
		// null ip or log_type) are simply absent from the result.
		JSONObject jsonObj = new JSONObject();
		try {
			// A JSONException prints a stack trace and keeps the keys added before it; any other
			// Throwable is swallowed; either way an object, possibly partial, is returned.
			try {
				jsonObj.put("client_id", this.getClient_id());
				jsonObj.put("client_id_createByClient", this.getClient_id_createByClient());
				jsonObj.put("platform_code", this.getPlatform_code());
				jsonObj.put("ip", this.getIp());
				jsonObj.put("port", this.getPort());
				jsonObj.put("token", this.getToken());
				jsonObj.put("service_code", this.getService_code());
				jsonObj.put("thread_id", this.getThread_id());
				jsonObj.put("caller_info", this.getCaller_info());
				jsonObj.put("log_type", this.getLog_type());
				jsonObj.put("data_headPrefix", this.getData_headPrefix());
				jsonObj.put("data_head", this.getData_head());
				jsonObj.put("data_body", this.getData_body());
				jsonObj.put("occur_time", this.getOccur_time());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {

		}
		return jsonObj;
	}

	public Integer getLog_type() {
		return log_type;
	}

	public long getOccur_time() {
		return occur_time;
	}

	public Integer getPlatform_code() {
		return platform_code;
	}

	public String getPort() {
		return port;
	}

	public String getService_code() {
		return service_code;
	}

	public String getThread_id() {
		return thread_id;
	}

	public String getToken() {
		return token;
	}

	public void setCaller_info(String caller_info) {
		this.caller_info = caller_info;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	/**
	 * @param client_id_createByClient
	 *            the client_id_createByClient to set
	 */
	public void setClient_id_createByClient(String client_id_createByClient) {
		this.client_id_createByClient = client_id_createByClient;
	}

	public void setData_body(String data_body) {
		this.data_body = data_body;
	}

	public void setData_head(String data_head) {
		this.data_head = data_head;
	}

	public void setData_headPrefix(String data_headPrefix) {
		this.data_headPrefix = data_headPrefix;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLog_type(Integer log_type) {
		this.log_type = log_type;
	}

	public void setOccur_time(long occur_time) {
		this.occur_time = occur_time;
	}

	public void setPlatform_code(Integer platform_code) {
		this.platform_code = platform_code;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setService_code(String service_code) {
		this.service_code = service_code;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
