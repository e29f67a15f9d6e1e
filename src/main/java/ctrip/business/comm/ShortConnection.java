package ctrip.business.comm;

import java.io.IOException;

import ctrip.foundation.util.StringUtil;

/**
 * A connection for one exchange: it picks the host and short port for the task (another host
 * when the task asks for a retry elsewhere), connects, and closes after the answer.
 */
public class ShortConnection extends AbstractConnection {

    @Override
    public void connectWithTask(Task task) {
        if (task.isCanceled() || !task.isSuccess()) return;
        String lastIP = task.isNeedRetryDifferentHost() ? task.getIpForLog() : null;
        int lastPort = task.isNeedRetryDifferentHost() ? task.getPortForLog() : 0;
        this.ip = SocketFactory.getIPForTask(task, lastIP);
        this.port = SocketFactory.getPortForTask(task, lastPort, false);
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

    @Override
    public void doServiceWithTask(Task task) {
        try {
            super.doServiceWithTask(task);
        } finally {
            close();
        }
    }
}
