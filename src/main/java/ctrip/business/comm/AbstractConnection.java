/*
 * Runs one request and response exchange of a Task over a socket. doServiceWithTask connects,
 * sends the request bytes, reads a length and then a body, and adds each phase's time to the
 * task's own counters. Each step after connecting runs only while the task is not canceled, still
 * successful, and a socket exists, so the first recorded failure skips the later I/O. On a connect
 * or length failure the address's weight is lowered, and on any failure with a known address and
 * positive port a network diagnosis is started through the config source.
 */
package ctrip.business.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class AbstractConnection {
	protected Socket socket = null;
	protected volatile ConnectionStatus status = ConnectionStatus.idle;
	protected String ip = "";
	protected int port = 0;
	protected long lastUseTime = 0;
	protected long requestCount = 0;

	/**
	 * The reference is cleared only when close() succeeds; if it throws, socket stays set and
	 * isConnected keeps consulting it.
	 */
	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (IOException e) {
			}
		}
	}

	public void connectWithTask(Task task) {

	}

	public void doServiceWithTask(Task task) {
		// The attempt is counted on the task itself before any I/O, so a task reused for retries
		// carries its total attempt count.
		task.setRequestCount(task.getRequestCount() + 1);
		task.setConnection(this);
		long time = System.currentTimeMillis();
		this.connectWithTask(task);
		// Adds this attempt's time to whatever the task already holds, so retries accumulate: 120
		// ms recorded earlier plus 80 ms now stores 200 ms.
		task.setConnectionTime(System.currentTimeMillis() - time + task.getConnectionTime());
		long time1 = System.currentTimeMillis();
		this.sendWithTask(task);
		task.setSendTime(System.currentTimeMillis() - time1 + task.getSendTime());
		long time2 = System.currentTimeMillis();
		// The length must be read first, because receiveBodyWithTask reads exactly
		// task.getResponseLength() bytes from the stream.
		this.receiveLengthWithTask(task);
		this.receiveBodyWithTask(task);
		task.setReceiveTime(System.currentTimeMillis() - time2 + task.getReceiveTime());
		// The failure code is appended even on success, giving each attempt a "|code:" entry in
		// the task log.
		task.setLog(String.format("%s|code:%s", task.getLog(), task.getFailTypeCode()));
		// 如果建立连接失败或者获取响应包长度失败，可以认为是IP不可以访问
		if (!task.isSuccess()) {
			if (task.getFailType() == TaskFailEnum.CONNECTION_FAIL
					|| task.getFailType() == TaskFailEnum.RECEIVE_LENGTH_FAIL) {
				// Called whenever the fail type matches, without checking whether the task's
				// address is known.
				SocketFactory.downIPWeight(task.getIpForLog(), task.getPortForLog());
			}
			if (task.getIpForLog() != null && task.getPortForLog() > 0) {
	    		//客户端本地网络监测
	    		String address = String.format("%s:%d", task.getIpForLog(), task.getPortForLog());
				CommConfig commConfig = CommConfig.getInstance();
	    		commConfig.getCommConfigSource().startNetDiagnose(address);
			}
		}
	}

	public String getIP() {
		return this.ip;
	}

	public long getLastUseTime() {
		return this.lastUseTime;
	}

	public int getPort() {
		return this.port;
	}

	public long getRequestCount() {
		return this.requestCount;
	}

	public synchronized ConnectionStatus getStatus() {
		return this.status;
	}

	public boolean isConnected() {
		if (this.socket == null) {
			return false;
		} else {
			return this.socket.isConnected();
		}
	}

	public void receiveBodyWithTask(Task task) {
		// Skipped when the length step failed or the task was canceled, so a failed length never
		// drives a body read.
		if (!task.isCanceled() && task.isSuccess() && this.socket != null) {
			byte[] responseData = null;
			try {
				// Reads task.getResponseLength() bytes, with 1024 passed as the third argument;
				// the socket timeout set during the length read still applies here.
				responseData = CommUtil.readData(this.socket.getInputStream(), task.getResponseLength(), 1024);
			} catch (Exception e) {
				task.setFailType(TaskFailEnum.RECEIVE_BODY_FAIL);
				task.setException(e);
			}
			// On a read failure responseData is still null, so the task ends with null data
			// together with RECEIVE_BODY_FAIL.
			task.setResponseData(responseData);
			this.lastUseTime = System.currentTimeMillis();
		}
	}

	public void receiveLengthWithTask(Task task) {
		if (!task.isCanceled() && task.isSuccess() && this.socket != null) {
			int responseLength = -1;
			try {
				// The per-request timeout is set on the socket before the first read and stays in
				// force for the body read that follows.
				this.socket.setSoTimeout(task.getRequestEntity().getTimeoutInterval());
				responseLength = CommUtil.readLength(this.socket.getInputStream());
			} catch (Exception e) {
				task.setFailType(TaskFailEnum.RECEIVE_LENGTH_FAIL);
				task.setException(e);
			}
			// Stores -1 when the read threw, because the initial value is kept.
			task.setResponseLength(responseLength);
			this.lastUseTime = System.currentTimeMillis();
		}
	}

	public void sendWithTask(Task task) {
		if (!task.isCanceled() && task.isSuccess() && this.socket != null) {
			// Incremented before the write, so requestCount also counts writes that fail.
			requestCount++;
			try {
				byte[] data = task.getRequestData();
				OutputStream os = this.socket.getOutputStream();
				os.write(data);
				os.flush();
			} catch (IOException e) {
				task.setFailType(TaskFailEnum.SEND_DATA_FAIL);
				task.setException(e);
			}
			this.lastUseTime = System.currentTimeMillis();
		}
	}

	public synchronized void setStatus(ConnectionStatus status) {
		this.status = status;
	}

}
