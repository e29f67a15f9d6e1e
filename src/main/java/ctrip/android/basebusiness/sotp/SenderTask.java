/*
 * Runs each request of a batch in turn through the comm layer on the calling thread, storing each
 * response at its request's index. The token's thread state is set active at the start and finish
 * at the end. A cancel set on the token elsewhere stops the loop after the current request.
 * Outcomes go to the SenderCallBack, on the UI thread when asked.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.Executors;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * A batch of SOTP requests sent under one token; each request's outcome is kept at its index
 * and reported to the callback, unless the token has been cancelled. Each request goes through
 * the comm layer (Executors.doService).
 */
public class SenderTask implements Runnable {
    private final boolean isMainThreadCallback;
    private final String token;
    private final SenderCallBack callBack;
    private final BusinessRequestEntity[] requestEntities;
    private final BusinessResponseEntity[] responseEntities;

    public SenderTask(boolean isMainThreadCallback, String token, SenderCallBack callBack, BusinessRequestEntity... requestEntities) {
        this.isMainThreadCallback = isMainThreadCallback;
        this.token = token;
        this.callBack = callBack;
        this.requestEntities = requestEntities;
        // The response array matches the requests one to one; entries stay null for requests never
        // reached.
        this.responseEntities = new BusinessResponseEntity[requestEntities.length];
    }

    public String getToken() {
        return token;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntities;
    }

    @Override
    public void run() {
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        for (int i = 0; i < requestEntities.length; i++) {
            final BusinessResponseEntity response = Executors.doService(requestEntities[i], CtripBusinessBean.class);
            responseEntities[i] = response;
            // The response is stored before the cancel check, so a cancelled task still exposes
            // it. No callback fires for it, though, and the state is never set to finish.
            if (ThreadStateManager.getThreadState(token) == ThreadStateEnum.cancel) return;
            if (callBack == null) continue;
            final int index = i;
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    // A response state of "0" counts as success, and the request's index is passed
                    // as the code.
                    if ("0".equals(response.getResponseState())) callBack.senderSuccess(SenderTask.this, index);
                    else callBack.senderFail(SenderTask.this, index);
                }
            };
            // On the UI thread the report runs later, while this loop already sends the next
            // request.
            if (isMainThreadCallback) ThreadUtils.runOnUiThread(report);
            else report.run();
        }
        ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);
    }
}
