/*
 * Wraps BaseTimer as one shared countdown. prepareTimer cancels any pending run and installs a new
 * action, executeAfterSeconds starts it, and destory cancels and drops the instance so the next
 * access builds a fresh one. getInstance alone creates it with no action, so a countdown started
 * that way runs nothing.
 */
package com.ctrip.ct.model.navigator;

import com.ctrip.ct.corpfoundation.base.CorpLog;

public class PageOutTimer extends BaseTimer {

    private static PageOutTimer instance;
    protected PageOutTimer(Runnable action) {
        super(action);
    }

    public static PageOutTimer getInstance() {
        if (instance == null) {
            instance = new PageOutTimer(null);
        }
        return instance;
    }

    public static PageOutTimer prepareTimer(Runnable action) {
        if (instance != null) {
            instance.cancelExecuting();
            instance.setAction(action);
        } else {
            instance = new PageOutTimer(action);
        }
        return instance;
    }

    public static void destory() {
        if (instance != null) {
            instance.cancelExecuting();
        }
        instance = null;
    }

    @Override
    public void cancelExecuting() {
        super.cancelExecuting();
        // BaseTimer calls this override from executeAfterSeconds and execteNow too, so a restart
        // logs a cancel before the start message.
        CorpLog.e("PagOut","counting down canceled");
    }

    @Override
    public void executeAfterSeconds(int seconds) {
        super.executeAfterSeconds(seconds);
        CorpLog.e("PagOut", "start counting down");
    }

}
