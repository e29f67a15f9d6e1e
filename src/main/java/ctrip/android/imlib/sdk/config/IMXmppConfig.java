/*
 * Supplies the XMPP connection settings: the domain, the host to connect to, and port 5222. Domain
 * and host both switch on the same envType, which is read fresh on each call. For FAT, UAT, PRD
 * and the default case the host equals the domain, so the two can only diverge for LPT.
 */
package ctrip.android.imlib.sdk.config;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.db.util.IMLogger;

/**
 * Domain and host are chosen separately: LPT has its own domain and connects to a different
 * host.
 */
public class IMXmppConfig {
    private static IMLogger logger = IMLogger.getLogger(IMXmppConfig.class);

    private final static String ENV_PRD = "im.example";
    private final static String ENV_FAT = "im.fat.example";
    private final static String ENV_UAT = "im.uat.example";
    /**
     * One port for every environment; getXmppPort does not consult envType.
     */
    private final static int XMPP_PORT = 5222;
    private final static String ENV_BAOLEI = "im-lpt.example";

    public static String getXmppDomain() {
        String domain;
        IMSDKOptions options = IMSDK.getSDKOptions();
        switch (options.envType) {
            case FAT:
                domain = ENV_FAT;
                break;
            case LPT:
                domain = ENV_BAOLEI;
                break;
            case PRD:
                domain = ENV_PRD;
                break;
            case UAT:
                domain = ENV_UAT;
                break;
            // Unrecognised environments fall back to the production domain.
            default:
                domain = ENV_PRD;
                break;
        }
        logger.d("xmpp domain is : " + domain);
        return domain;
    }

    public static String getXmppHost() {
        String host;
        IMSDKOptions options = IMSDK.getSDKOptions();
        switch (options.envType) {
            case FAT:
                host = ENV_FAT;
                break;
            case LPT:
                // LPT connects to this fixed host; its domain is ENV_BAOLEI.
                host = "10.8.153.86";
                break;
            case PRD:
                host = ENV_PRD;
                break;
            case UAT:
                host = ENV_UAT;
                break;
            // Matches the default in getXmppDomain, so an unrecognised environment gets a
            // production host and domain that agree.
            default:
                host = ENV_PRD;
                break;
        }
        logger.d("xmpp host is : " + host);
        return host;
    }

    public static int getXmppPort() {
        return XMPP_PORT;
    }
}
