// Stand-in for the Smack fork's smackx.monitor.UBTLogListener: where the monitor writes its
// connection metrics and traces.
package org.jivesoftware.smackx.monitor;

import java.util.Map;

public interface UBTLogListener {
    void LogMonitor(String key, Double value, Map<String, String> tags);

    void LogTrace(String key, Map tags);
}
