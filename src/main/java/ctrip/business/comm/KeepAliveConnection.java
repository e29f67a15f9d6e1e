package ctrip.business.comm;

import java.io.IOException;

import ctrip.foundation.util.StringUtil;

/**
 * A pooled connection on the long port. It connects on first use and stays open for later tasks
 * until the pool removes it or it sits unused longer than the keep-alive time.
 */
public class KeepAliveConnection extends AbstractConnection {

    @Override
    public void connectWithTask(Task task) {
        if (task.isCanceled() || !task.isSuccess()) return;
        if (isConnected() && !isExpired()) {
            task.setIpForLog(this.ip);
            task.setPortForLog(this.port);
            return;
        }
        close();
        this.ip = SocketFactory.getIPForTask(task, null);
        this.port = SocketFactory.getPortForTask(task, 0, true);
        task.setIpForLog(this.ip);
        task.setPortForLog(this.port);
        if (StringUtil.emptyOrNull(this.ip)) {
            task.setFailType(TaskFailEnum.GET_IP_FAIL);
            return;
        }
        try {
            this.socket = SocketFactory.createSocket(this.ip, this.port);
            this.lastUseTime = System.currentTimeMillis();
        } catch (IOException e) {
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(e);
        }
    }

    /** Unused longer than the keep-alive time. */
    public boolean isExpired() {
        return lastUseTime > 0 && System.currentTimeMillis() - lastUseTime > CommConfig.getUnusedKeepAliveTime();
    }
}
