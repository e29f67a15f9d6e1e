/*
 * Holds the app's static client settings (identifiers, hosts, ports, preference keys and logging
 * switches) and offers environment checks that all delegate to Env, mapping its network type onto
 * the local EnvType. Many fields are public and non-final, so any caller can change them at
 * runtime. The shake flag is the only state guarded, through a synchronized getter and setter.
 */
package ct.feedback.business.config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 服务配置文件
 */
public class CtripConfig {

    public static String APP_ID = "99999999";
    public static String VERSION = "708.000";
    public static String SYSTEMCODE = "32";
    public static String SOURCEID = "8892";
    public static int SOURCEID_INT = 8892;
    public static int APP_GRAY_RELEASE_NUM = 1154;

    /**
     * Read and written only through the synchronized getShakeDevice and setShakeDevice, so threads
     * see one consistent value.
     */
    private static boolean shakeDevice = false;
    //是否记录action_log
    public static boolean IS_ACTIONLOG_SHOW = false;
    public static boolean IS_ACTIONLOG_SHOW_PAGE = false;
    //是否记录通信序列日志
    public static boolean IS_LOGGING_COMM_SERIAL_DATA = true;

    public static final String DEFAULT_CLIENT_ID = "00000000000000000000";
    //存放SharePreference文件名
    public static final String SYSTEM_PARAMETER_FILE = "SystemParams";
    //SharePreferenc的key
    public static final String SYSTEM_PARAM_PAYMENT_SERVER_IP = "iphone_payment_server_Ip";
    public static final String SYSTEM_PARAM_PAYMENT_SERVER_PORT = "iphone_payment_server_Port";

    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;
    public static final String PAYMENT_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 443;

    public static final String LANGUAGE = "01";
    //自助
    public static final int SID_SELF = 8892;
    public static final int SID_JINLI = 8081;

    public static final int SHORT_HOT_PORT = 8080;
    //线上IP端口
    public static ArrayList<Integer> shortPorts = new ArrayList<Integer>(Arrays.asList(SHORT_HOT_PORT, 443));
    public static int PORT = 443;
    public static final String SERVER_IP_DNS = "api.service.example";
    public static final String TELEPHONE_SELF = "4001234567";

    //测试环境
    public static final boolean IS_TEST = isTest();
    public static String SERVER_IP_TEST = "10.2.29.231";
    public static int PORT_TEST = 443;
    //Pubpay测试环境
    public static String PAYMENT_IP_TEST = "10.3.2.86";
    public static int PAYMENT_PORT_TEST = 443;


    //改环境用Key
    public static final String SERVERIPPARAMNAME = "androidPhoneEnvIP";
    public static final String SERVERPORTPARAMNAME = "androidPhoneEnvPort";
    public static final String LOCATIONLATPARAMNAME = "androidLocationLat";
    public static final String LOCATIONLNGPARAMNAME = "androidLocationLong";

    public static int H5_FLIGHT_ORDER_ENVIRO = 5;

    // 获取用户个人信息基本服务url前缀
    public static String USER_INFO_URL_PREFIX = "http://m.service.example/restapi/soa2/10397/";

    public enum EnvType {
        UAT, FAT, LPT, PRO
    }

    /**
     * Starts at PRO and checks PRD, then UAT, then FAT. BAOLEI and any other type fall through to
     * PRO, and LPT is never returned.
     */
    public static EnvType getEnv() {
        EnvType envType = EnvType.PRO;
        if (Env.isProductEnv()) {
            envType = EnvType.PRO;
        } else if (Env.isUAT()) {
            envType = EnvType.UAT;
        } else if (Env.isFAT()) {
            envType = EnvType.FAT;
        }
        return envType;
    }

    public static synchronized boolean getShakeDevice() {
        return shakeDevice;
    }

    public static boolean isProductEnv() {
        return Env.isProductEnv();
    }

    /**
     * True only when Env has resolved to BAOLEI.
     */
    public static boolean isSpecialProduct() {
        return Env.isBaolei();
    }

    /**
     * Used by the IS_TEST initializer; true for FAT or UAT.
     */
    private static boolean isTest() {
        return Env.isTestEnv();
    }

    public static boolean isTestEnv() {
        return Env.isTestEnv();
    }


    public static synchronized void setShakeDevice(boolean on) {
        shakeDevice = on;
    }


}
