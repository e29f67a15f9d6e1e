// Stand-in for Smack's PingFailedListener.
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
    void pingFailed();
}
