/*
 * Opens client sockets and chooses which server IP and port each task connects to. In production
 * the choice is the highest-weighted address from the configured lists, with weights kept in two
 * maps guarded by one lock. IP weights start at 0 and port weights at 10000; downIPWeight lowers
 * them after a failure, reportIP and reportPort overwrite them, and refreshIPWeightByPing resets
 * IPs and rescores them from ping times on a background thread. Test and other environments bypass
 * the weights and take per-business addresses from the configuration. The weight methods all work
 * on one lazily created instance.
 */
package ctrip.business.comm;

import ctrip.foundation.ping.HostPinger;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;

public class SocketFactory {

    private static final String socket_factory_log_tag = "socket_factory";

    /**
     * MIN is the score of an unreachable or freshly failed address; MAX is the starting port
     * weight and the upper limit of a ping score.
     */
    private static final int MIN_IP_PORT_WIGHT = -100;
    private static final int MAX_IP_PORT_WIGHT = 10000;
    private static final String DEFAULT_SERVER_IP = "203.0.113.27";
    private static final int DEFAULT_SERVER_PORT = 443;
    /**
     * Minimum gap between ping refreshes: 30 seconds, expressed in milliseconds.
     */
    private static final int MIN_REFRESH_IP_INTERVERL = 30 * 1000;

    /**
     * Guards the contents of both weight maps; every read and write of them in this class holds
     * it.
     */
    private final Object socketFactoryLock = new Object();
    private HashMap<String, Integer> ipWeights;
    private HashMap<Integer, Integer> portWeights;
    /**
     * Starting at 0 lets the first refresh run immediately.
     */
    private long lastRefreshIPTimestamp = 0;

    private SocketFactory() {
        ipWeights = new HashMap<String, Integer>();
        portWeights = new HashMap<Integer, Integer>();
        clearServerIPWeights();
    }

    /**
     * Sets every configured IP back to 0 and every short port to MAX. It overwrites entries but
     * removes none, so addresses dropped from the configuration keep their last weight.
     */
    private void clearServerIPWeights() {
        synchronized (socketFactoryLock) {
            ArrayList<String> ipSet = CommConfig.getInstance().getCommConfigSource().getAllServerIPList();
            for (String ip : ipSet) {
                ipWeights.put(ip, 0);
            }

            ArrayList<Integer> portSet = CommConfig.getInstance().getCommConfigSource().getShortPorts();
            for (Integer port : portSet) {
                portWeights.put(port, MAX_IP_PORT_WIGHT);
            }
        }
    }

    /**
     * Connects with the configured connect timeout, then sets the read timeout, no Nagle delay, no
     * linger and keep-alive. The elapsed time in seconds is logged with network type and address
     * under a success or failure event. On IOException the socket is closed and the exception
     * rethrown, so callers get either a connected socket or an exception.
     */
    public static Socket createSocket(String ip, int port) throws IOException {
        long startTime = System.currentTimeMillis();

        String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
        HashMap<String, String> attachMap = new HashMap<String, String>();
        attachMap.put("networkInfo", networkInfo);
        attachMap.put("serverIP", ip);
        attachMap.put("serverPort", String.valueOf(port));

        Socket ret = null;
        try {
            ret = new Socket();
            // Name lookup happens inside the timed block, so its time counts toward the logged
            // duration and its failure takes the failure path.
            InetAddress address = InetAddress.getByName(ip);
            ret.connect(new InetSocketAddress(address, port), CommConfig.getConnectTimeOut());
            ret.setSoTimeout(CommConfig.getReadTimeoutInterval());
            ret.setTcpNoDelay(true);
            ret.setSoLinger(false, 0);
            ret.setKeepAlive(true);

            double time = (System.currentTimeMillis() - startTime) / 1000f;
            attachMap.put("exception", "");
            CommLogUtil.logMonitor("o_connection_success", time, attachMap);
        } catch (IOException e) {
            double time = (System.currentTimeMillis() - startTime) / 1000f;
            attachMap.put("exception", ExceptionUtil.getExceptionDetailInfor(e));
            CommLogUtil.logMonitor("o_connection_fail", time, attachMap);
            CommLogUtil.e(socket_factory_log_tag, "获取连接失败：" + e);
            if (ret != null) {
                try {
                    ret.close();
                } catch (IOException e1) {
                    CommLogUtil.e(socket_factory_log_tag, "关闭连接失败：" + e1);
                }
            }
            throw e;
        }

        return ret;
    }

    /**
     * Penalizes the IP and port of a failed connection, each only if it is already in its map. A
     * positive weight is halved, zero drops to MIN and a negative weight doubles; for example a
     * port goes 10000, 5000, 2500, ... 1, 0, -100, -200. The MIN_VALUE / 2 check stops doubling
     * before int overflow. A null or empty IP returns early, so the port is then not penalized
     * either.
     */
    public static void downIPWeight(String badServerIP, int badServerPort) {
        if (badServerIP == null || badServerIP.length() == 0) {
            return;
        }

        SocketFactory instance = getInstance();
        synchronized (instance.socketFactoryLock) {
            // 正分减半，负分加倍，零分设为最小权重
            if (instance.ipWeights.containsKey(badServerIP)) {
                int weight = instance.ipWeights.get(badServerIP);

                if (weight > 0) {
                    reportIP(badServerIP, weight / 2);
                } else if (weight < 0) {
                    reportIP(badServerIP, weight > Integer.MIN_VALUE / 2 ? weight * 2 : weight);
                } else {
                    reportIP(badServerIP, MIN_IP_PORT_WIGHT);
                }
            }

            Integer integer = badServerPort;
            if (instance.portWeights.containsKey(integer)) {
                int weight = instance.portWeights.get(integer);
                if (weight > 0) {
                    reportPort(badServerPort, weight / 2);
                } else if (weight < 0) {
                    reportPort(badServerPort, weight > Integer.MIN_VALUE / 2 ? weight * 2 : weight);
                } else {
                    reportPort(badServerPort, MIN_IP_PORT_WIGHT);
                }
            }

        }
    }

    /**
     * In production, starts from the configured default IP and replaces it with the listed IP of
     * highest weight. It skips ignoreIP case-insensitively and any IP missing from the weight map.
     * The strict comparison keeps the earliest IP among equal weights. If nothing replaces a null
     * or empty default, DEFAULT_SERVER_IP is used. Other environments return the per-business test
     * or special IP without weighting.
     */
    public static String getIPForTask(Task task, String ignoreIP) {
        String ret = "";
        CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();

        if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT) {
            ret = CommConfig.getInstance().getCommConfigSource().getDefaultServerIP();
            int maxWeight = Integer.MIN_VALUE;

            synchronized (getInstance().socketFactoryLock) {
                ArrayList<String> ipSet = CommConfig.getInstance().getCommConfigSource().getServerIPList(task.getBusinessCode());
                for (String ip : ipSet) {
                    if (ignoreIP != null && ignoreIP.equalsIgnoreCase(ip)) {
                        // 已经选择过的IP
                        continue;
                    }

                    if (getInstance().ipWeights.containsKey(ip) && getInstance().ipWeights.get(ip) > maxWeight) {
                        ret = ip;
                        maxWeight = getInstance().ipWeights.get(ip);
                    }
                }
            }

            if (ret == null || ret.length() == 0) {
                ret = DEFAULT_SERVER_IP;
            }
        } else if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
            ret = CommConfig.getInstance().getCommConfigSource().getTestIP(task.getBusinessCode());
        } else {
            ret = CommConfig.getInstance().getCommConfigSource().getSpecialIP(task.getBusinessCode());
        }

        return ret;
    }

    /**
     * Lazy singleton using double-checked locking; the lock taken is the KeepAliveManager class
     * object.
     */
    public static SocketFactory getInstance() {
        if (socketFactory == null) {
            synchronized (KeepAliveManager.class) {
                if (socketFactory == null) {
                    socketFactory = new SocketFactory();
                }
            }
        }

        return socketFactory;
    }

    /**
     * In production, long connections take the configured long port. Short ones start from the hot
     * short port and move to the highest-weighted short port other than ignorePort, where 0 skips
     * none. A result of 0 on either path falls back to port 443. Test and other environments read
     * per-business ports instead.
     */
    public static int getPortForTask(Task task, int ignorePort, boolean usingLongPort) {
        int ret = 0;
        CommConfig.EnvTypeEnum currentEnvType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();

        if (currentEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT) {
            if (usingLongPort) {
                ret = CommConfig.getInstance().getCommConfigSource().getLongPort();
            } else {
                ret = CommConfig.getInstance().getCommConfigSource().getHotShortPort();

                int maxWeight = Integer.MIN_VALUE;
                ArrayList<Integer> portSet;
                synchronized (getInstance().socketFactoryLock) {
                    portSet = CommConfig.getInstance().getCommConfigSource().getShortPorts();
                    for (Integer port : portSet) {

                        if (ignorePort != 0 && ignorePort == port) {
                            // 已经选择过的PORT
                            continue;
                        }

                        if (getInstance().portWeights.containsKey(port) && getInstance().portWeights.get(port) > maxWeight) {
                            ret = port;
                            maxWeight = getInstance().portWeights.get(port);
                        }
                    }
                }
            }

            if (ret == 0) {
                ret = DEFAULT_SERVER_PORT;
            }
        } else if (currentEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
            ret = CommConfig.getInstance().getCommConfigSource().getTestPort(task.getBusinessCode());
        } else {
            ret = CommConfig.getInstance().getCommConfigSource().getSpecialPort(task.getBusinessCode());
        }

        return ret;
    }

    /**
     * Overwrites the score outright and adds the IP if absent; unlike downIPWeight, it does not
     * require the IP to be known.
     */
    public static void reportIP(String serverIP, int score) {
        SocketFactory instance = getInstance();
        synchronized (instance.socketFactoryLock) {
            instance.ipWeights.put(serverIP, score);
        }
    }

    public static void reportPort(int port, int score) {
        SocketFactory instance = getInstance();
        synchronized (instance.socketFactoryLock) {
            instance.portWeights.put(port, score);
        }
    }

    /**
     * Runs at most once per 30 seconds per instance. Weights are reset synchronously, then a new
     * thread pings each configured IP and reports each result as it arrives. Until a callback
     * arrives, that IP keeps the reset weight of 0.
     */
    public void refreshIPWeightByPing() {
        if ((System.currentTimeMillis() - lastRefreshIPTimestamp) < MIN_REFRESH_IP_INTERVERL) {
            return;
        }

        lastRefreshIPTimestamp = System.currentTimeMillis();

        // 重制权重
        clearServerIPWeights();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> ipsForPing = CommConfig.getInstance().getCommConfigSource().getAllServerIPList();
                for (String ip : ipsForPing) {

                    HostPinger hostPinger = new HostPinger(new HostPinger.HostPingFinishedListener() {
                        @Override
                        public void onHostPingFinished(String host, float timeElapsed) {
                            int weight = 0;

                            // A positive time scores MAX minus that time, rounded and floored at
                            // 0: 35.4 gives round(9964.6) = 9965, and 10000 or more gives 0. Zero
                            // or less counts as a failed ping and scores MIN.
                            if (timeElapsed > 0) {
                                // 转换成Int，取整;
                                weight = Math.max(0, Math.round(MAX_IP_PORT_WIGHT - timeElapsed));
                            } else {
                                // 没有Ping通的，权重直接设置为最小权重-100
                                weight = MIN_IP_PORT_WIGHT;
                            }

                            SocketFactory.reportIP(host, weight);
                        }
                    });
                    hostPinger.pingHost(ip);
                }
            }
        }).start();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed factory
     * to other threads.
     */
    private static volatile SocketFactory socketFactory = null;
}
