package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;

/**
 * A batch of SOTP requests sent under one token; each request's outcome is kept at its index
 * and reported to the callback, unless the token has been cancelled. The socket channel that
 * carries SOTP is the framework's comm layer, which this build does not hold: each request
 * fails with "SOTP channel unavailable".
 */
public class SenderTask implements Runnable {
    public static final int ERROR_NO_CHANNEL = -1;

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
            BusinessResponseEntity response = new BusinessResponseEntity();
            response.setErrorCode(ERROR_NO_CHANNEL);
            response.setErrorInfo("SOTP channel unavailable");
            responseEntities[i] = response;
            if (ThreadStateManager.getThreadState(token) == ThreadStateEnum.cancel) return;
            if (callBack != null) callBack.senderFail(this, i);
        }
        ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);
    }
}
