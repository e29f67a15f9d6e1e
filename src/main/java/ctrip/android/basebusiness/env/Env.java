package ctrip.android.basebusiness.env;

/** The server environment the app runs against; production unless set otherwise. */
public class Env {
    public enum eNetworkEnvType {
        FAT, UAT, PRD
    }

    private static eNetworkEnvType networkEnvType = eNetworkEnvType.PRD;

    public static boolean isTestEnv() {
        return networkEnvType != eNetworkEnvType.PRD;
    }
}
