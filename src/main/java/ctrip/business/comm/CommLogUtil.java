/*
 * Logging helpers for the communication layer. d and e write to the Android log only when the
 * configured environment is not production. The three log methods reach an analytics agent by
 * reflection, so this code compiles and runs without that agent's classes present. writeCommLog,
 * also disabled in production, logs a task's request packet, response packet and failure record in
 * that order.
 */
package ctrip.business.comm;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommLogUtil {
	private static final String comm_log_file_name = "comm_log";

	public static void d(String tag, String message) {
		if (isProductEnv() == false) {
			Log.d(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (isProductEnv() == false) {
			Log.e(tag, message);
		}
	}

	public static boolean isProductEnv(){
		// Reads the environment from the config source on every call, so the source must be set
		// before any logging.
		return CommConfig.getInstance().getCommConfigSource()
				.getCurrentEnvType() == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
	}
	
	public static void logMetrics(String key, Number value, Map<String, String> dimension) {
		try {
			// The class and methods are looked up on every call; a missing class or method, or any
			// exception the agent throws, is printed and the metric is dropped.
			Class<?> classType = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = classType.getMethod("getInstance");
			// getInstance is looked up as a no-argument method and the receiver passed to invoke
			// is the Class object; this works only if the agent's getInstance is static.
			Object classInstance = getInstanceMethod.invoke(classType);
			
			Method trackMethod = classType.getMethod("sendMetric", String.class, Number.class, Map.class);
			trackMethod.invoke(classInstance, key, value, dimension);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public static void logMonitor(String event, Number value, HashMap<String, String> tags) {
		try {
			Class<?> classType = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = classType.getMethod("getInstance");
			Object classInstance = getInstanceMethod.invoke(classType);
			
			Method trackMethod = classType.getMethod("trackMonitor", String.class, Number.class, Map.class);
			trackMethod.invoke(classInstance, event, value, tags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logTrace(String event, Object value) {
		try {
			Class<?> classType = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = classType.getMethod("getInstance");
			Object classInstance = getInstanceMethod.invoke(classType);
			
			Method trackMethod = classType.getMethod("trace", String.class, Object.class);
			trackMethod.invoke(classInstance, event, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录通信日志
	 * 
	 * @param task
	 */
	public static void writeCommLog(Task task) {
		if (isProductEnv() == false) {
			// 请求网络通信日志
			CommLogModel commLog =  CommLogModel.buildCommDataLogRequest(task, task.getRequestDataBean());
			// A null model, from a missing bean or unsupported charset, is logged as "{}".
			JSONObject jsonObject = commLog == null ? new JSONObject() : commLog.getJSONObject();
			CommLogUtil.d(comm_log_file_name, "requestLog: " + jsonObject.toString());
			
			// 响应网络通信日志
			commLog =  CommLogModel.buildCommDataLogResponse(task, task.getResponseDataBean());
			jsonObject = commLog == null ? new JSONObject() : commLog.getJSONObject();
			CommLogUtil.d(comm_log_file_name, "responseLog: " + jsonObject.toString());			

			// 异常日志
			CommExpLogModel commExpLog = CommExpLogModel.buildCommExpLog(task);
			// The value logged is the pipe-separated line from CommExpLogModel.toString, not JSON.
			String commExpLogJsonString = commExpLog == null ? "{}" : commExpLog.toString();
			CommLogUtil.d(comm_log_file_name, "commExpLog: " + commExpLogJsonString);
		}
	}
}
