package ctrip.business.comm;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;

/**
 * Sends SOTP requests on a worker thread through Executors.doService. Each request gets a token;
 * a cancelled request still runs to its end but its caller is not called back. The callback runs
 * on the worker thread: with the response on success (state "0"), with an error otherwise.
 */
public class SOTPClient {
    private static final SOTPClient INSTANCE = new SOTPClient();
    private final ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    public static SOTPClient getInstance() {
        return INSTANCE;
    }

    public String sendSOTPRequest(final BusinessRequestEntity requestEntity, final SOTPCallback callback) {
        final String token = UUID.randomUUID().toString();
        requestEntity.setToken(token);
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BusinessResponseEntity response = Executors.doService(requestEntity, requestEntity.getResponseClass());
                boolean cancelled = ThreadStateManager.isThreadStateCancel(token);
                ThreadStateManager.removeThreadState(token);
                if (cancelled || callback == null) {
                    return;
                }
                if ("0".equals(response.getResponseState()) && response.getResponseBean() != null) {
                    callback.onResponse(response, null);
                } else {
                    callback.onResponse(response, new SOTPError(response.getErrorCode(), response.getErrorInfo()));
                }
            }
        });
        return token;
    }

    public void cancelTask(String token) {
        ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
    }

    public interface SOTPCallback {
        void onResponse(BusinessResponseEntity response, SOTPError error);
    }

    public static class SOTPError {
        public int errorCode;
        public String errorInfo;

        public SOTPError(int errorCode, String errorInfo) {
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
        }
    }
}
