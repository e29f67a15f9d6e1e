/*
 * Measures one transaction: the factory fixes the tag and row count, transactionBegin stamps the
 * start, and transactionEnd traces both through Shark's log interceptor.
 */
package com.ctrip.ibu.localization.dbcore;

import com.ctrip.ibu.localization.Shark;

import java.util.HashMap;
import java.util.Map;

/**
 * Times one database transaction and traces how long it took and how many rows it carried.
 */
public class DatabaseMonitor {
    private final String tag;
    private final int count;
    private long beginTime;

    private DatabaseMonitor(String tag, int count) {
        this.tag = tag;
        this.count = count;
    }

    public static DatabaseMonitor createTransactionPerformanceMonitor(String tag, int count) {
        return new DatabaseMonitor(tag, count);
    }

    public void transactionBegin() {
        // Must run before transactionEnd; otherwise beginTime stays 0 and "mills" is the whole
        // epoch time.
        beginTime = System.currentTimeMillis();
    }

    public void transactionEnd() {
        Map<String, Object> map = new HashMap<>();
        map.put("count", count);
        // A begin at 1000 ms and an end at 1250 ms gives mills 250.
        map.put("mills", System.currentTimeMillis() - beginTime);
        Shark.getConfiguration().getLog().trace(tag, map);
    }
}
