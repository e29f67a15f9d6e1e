package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.Arrays;

public class CommConfig {	
	/**
	 * Null until setCommConfigSource is called; callers in this package dereference it directly.
	 */
	private ICommConfigSource commConfigSource;
	private static CommConfig commConfig;
	
	/** 连接超时的时间 */
	private static final int connectTimeout = 10 * 1000;
	
	/** 请求超时时间 */
	private static final int readTimeout = 15 * 1000;

	/** 连接保活时间 */
	private static final int unusedKeepAliveTime = 45 * 1000;

	/**
	 * Callbacks the host application implements so the communication layer can read settings and
	 * identity and can trigger cookie and client ID storage, forced update, anti-bot handling and
	 * network diagnosis.
	 */
	public static interface ICommConfigSource {
	    /** 设置客户端网络诊断 */
	    public void startNetDiagnose(String originalAddress);
	    /** 当前环境 */
	    public EnvTypeEnum getCurrentEnvType();
	    /** 客户端版本 */
	    public String getVersion();
	    /** systemCode */
		public String getSystemCode();
		/** sourceId */
		public String getSourceID();
		/** app来源 */
		public String getAppId();
		/** 语言 */
		public String getLanguage();
		/** 测试IP */
		public String getTestIP(String businessCode);
		/** 测试端口 */
		public int getTestPort(String businessCode);
		/** 登录凭证 */
		public String getLoginTikcet();
		/** Cookie的保存 */
		public String loadCookie();
		public void saveCookie(String cookieInitStr);
		/** 保存clientID */
		public void saveClientID(String clientID);
		/** 设备id */
		public String getClientID();
		/** 是否是客户端生成的clientID */
		public boolean isCurrentNewClientID();
		public String getDeviceID();
		/** 版本升级 */
		public void forceUpdate(String msg);	
		
		/** 用户id */
		public String getUserID();
		
		/** 缓存IP */
		public String getDefaultServerIP();
		/** 行销串 */
		public String getMarketTrackData();

		/** 获取subEnvironment*/
		public String getSubEnv();

		/** 获取广告串*/
		public String getValidExtSourceStr();
		/** 路由*/
		public ArrayList<String> getServerIPList(String businessCode);
		/** 获取服务器IP */
		public ArrayList<String> getAllServerIPList();
		/** TCP头是否支持V6*/
		public boolean isTcpHeadV6Enable();
		/** 热点端口*/
		public int getHotShortPort();
		/** 长连接端口*/
		public int getLongPort();
		public ArrayList<Integer> getShortPorts();
		/** 根据ServiceCode,获取特殊IP */
		public String getSpecialIP(String businessCode);
		/** 根据ServiceCode,获取特殊端口 */
		public int getSpecialPort(String businessCode);
		/** 特殊PB数据的处理 */
		public CtripBusinessBean excuteSpecialPBSerialize(byte[] pbBytes);
        /** 判断是否是支付服务 */
        public boolean isPaymentService(String businessCode);	
        /** 客户端生成的clientID */
        public String getClientIDCreateByClient();
        /** antibot */
        public void antiBot();
    }

	public static enum EnvTypeEnum {
		ENV_TYPE_TEST, 
		ENV_TYPE_SPESCIAL,
		ENV_TYPE_PRODUCT;
	}
	
	/**
	 * Public, static and mutable lists checked with contains, a linear scan; repeated entries such
	 * as 17300301 and 15101301 do not affect membership.
	 */
	public static ArrayList<String> utf8EncodeBusinessCodeArr = new ArrayList<String>(Arrays.asList("17000701",
			"15100201", "17000101", "15102001", "15100001", "15101301", "15101801", "15002701", "90300101",
			"15101401", "17300301", "15101301", "15100102", "15100202", "30300101", "30300201", "30300302",
			"30300401", "30300402", "30300403", "22004701", "30301501", "30300601", "17100101", "17101201",
			"15101201", "17101001", "15101001", "17100201", "15002101", "15002103", "17100202", "15003201",
			"17003201", "15002201", "17002201", "17300301", "15000301", "17000301", "95007401", "90000801", "90000601"));
	/**
	 * Used only by isNeedCtripEnc; a code in this list skips the payment-service query to the
	 * config source.
	 */
	public static ArrayList<String> ctripEncArr = new ArrayList<String>(Arrays.asList("11000102", "11000801",
			"10400103", "10400202", "15100102", "15100202", "15002902", "17000101", "24000101", "24000301",
			"24000501", "31000301", "90101102", "31000701", "31000702", "95007701", "17100101", "17102601",
			"15102601", "17101201", "15101201", "17101001", "15101001", "17100201", "15002101", "95007801",
			"95007901", "95009201", "95008101", "95008201", "95008301", "95008401", "95008501", "95008601",
			"95008901", "95009101", "95009501", "95009601", "17000301", "15000301", "15020104", "17020104",
			"15030101", "17030101", "15101401", "17300301", "15101701", "15002103", "17100202", "15003201",
			"17003201", "15002201", "17002201", "17300301"));
	/**
	 * Also consulted by isNeedUtf8Encode; 11000102 appears twice, which is harmless for contains.
	 */
	public static ArrayList<String> utf8_flightServices = new ArrayList<String>(Arrays.asList("10001501",
			"10001601", "10001701", "10001801", "10001901", "10200101", "10200301", "10200602", "10200701",
			"10400101", "10400202", "10400702", "10400801", "10400902", "10401002", "11000102", "11000302",
			"11000502", "11000102", "11000601", "11000802", "11000901", "11000902", "11001101", "12200101",
			"13001201", "13001301", "13001401", "13001502", "13001701", "10002102", "10400103",
			"13006701", "13009301"));

	/**
	 * 根据ServiceCode指定字符集编码
	 * 
	 * @param requestEntity
	 * @return
	 */
	public static String getCharsetByRequestEntity(BusinessRequestEntity requestEntity) {
		// Requires a non-null request bean and service code; the real service code, not any other
		// code, decides the charset.
		String businessCode = requestEntity.getRequestBean().getRealServiceCode();
		// Example: "22004701" yields "UTF-8" through the "22" prefix, while a code matching no
		// prefix, exact value or list yields "GBK".
		if(isNeedUtf8Encode(businessCode)){
			return "UTF-8";
		}else{
			return "GBK";
		}		
	}

	public static int getConnectTimeOut() {
		// Milliseconds: 10 * 1000 = 10000.
		return connectTimeout;
	}

	public static CommConfig getInstance() {
		// Every call takes the class lock, so the instance is created exactly once even under
		// concurrent first calls.
		synchronized (CommConfig.class) {
			if (commConfig == null) {
				commConfig = new CommConfig();
			}
		}
		return commConfig;
	}

	public static int getReadTimeoutInterval() {
		// Milliseconds: 15 * 1000 = 15000.
		return readTimeout;
	}

	public static int getUnusedKeepAliveTime() {
		// Milliseconds an idle connection may be kept: 45 * 1000 = 45000.
		return unusedKeepAliveTime;
	}

	/**
	 * 是否需要自定义加密
	 * 
	 * @param businessCode
	 * @return
	 */
	public static boolean isNeedCtripEnc(String businessCode){		
		// 支付服务也使用自定义加密方式
		if (ctripEncArr.contains(businessCode)
				|| getInstance().getCommConfigSource().isPaymentService(businessCode)) {
			// The local list is checked first, so the config source, which must already be set, is
			// asked only for codes outside ctripEncArr.
			return true;
		}
		return false;
	}

	/**
	 * 是否使用UTF-8编码
	 * 
	 * @param businessCode
	 * @return
	 */
	public static boolean isNeedUtf8Encode(String businessCode) {
		// businessCode must be non-null; "95000000" must match exactly, while "21", "22" and
		// "3030" match any code starting with them, e.g. "30300101" by prefix and "10001501" only
		// through utf8_flightServices.
		if (businessCode.startsWith("21") || businessCode.startsWith("22") || businessCode.startsWith("3030")
				|| businessCode.equals("95000000")
				|| utf8EncodeBusinessCodeArr.contains(businessCode)
				|| utf8_flightServices.contains(businessCode)) {
			return true;
		}
		return false;
	}

	public ICommConfigSource getCommConfigSource() {
		return commConfigSource;
	}

	public void setCommConfigSource(ICommConfigSource commConfigSource) {
		this.commConfigSource = commConfigSource;
	}
}
