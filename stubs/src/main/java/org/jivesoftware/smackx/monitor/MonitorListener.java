// Stand-in for the Smack fork's smackx.monitor.MonitorListener: told when a sent message gets
// no send_result in time.
package org.jivesoftware.smackx.monitor;

import org.jivesoftware.smack.packet.Message;

public interface MonitorListener {
    void sendMessageFail(Message failedMessage);
}
