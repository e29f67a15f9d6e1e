/*
 * Requests incremental bank-card and extended data by posting calls to the payment SOTP client
 * onto the main thread, passing the caller's checkmark and token id through unchanged. Both
 * request methods, their runnables and the nested handler's message callback first defer to a
 * patch interface when one is present. The nested main-looper handler holds its manager weakly
 * and, after any message, clears the queue of the manager's mHandler.
 */
package ctrip.android.pay.business.increment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.server.PayBusinessSOTPClient;

import java.lang.ref.WeakReference;

/**
 * 增量数据处理
 */
public class HandleIncrementDataManager {
    /**
     * Handler whose pending callbacks and messages are removed at the end of each handleMessage
     * call; starts as null.
     */
    private Handler mHandler = null;

    /**
     * Message code matched in handleMessage; its case does nothing before the queue is cleared.
     */
    public static final int UPDATE_BANK_CARD_DATA_TO_DB = 16;

    public void handleBankData(final int checkmark, final int tokenid) {
        if (ASMUtils.getInterface("cd8aff93e74f79438a73adc543ed26fb", 1) != null) {
            ASMUtils.getInterface("cd8aff93e74f79438a73adc543ed26fb", 1).accessFunc(1, new Object[]{checkmark, tokenid}, this);
            return;
        }

        // A new main-looper handler is made on each call, so the request is always sent from the
        // main thread whatever thread calls this; checkmark and tokenid are final so the runnable
        // can capture them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The runnable has its own patch slot, which is checked when it runs rather than
                // when it is posted.
                if (ASMUtils.getInterface("3d0ee74e23e8da08daf40240b0f5345e", 1) != null) {
                    ASMUtils.getInterface("3d0ee74e23e8da08daf40240b0f5345e", 1).accessFunc(1, new Object[0], this);
                    return;
                }

                PayBusinessSOTPClient.INSTANCE.sendGetBankDataSearch(checkmark, tokenid);
            }
        });
    }

    public void handleExtendData(final int checkmark, final int tokenid) {
        if (ASMUtils.getInterface("cd8aff93e74f79438a73adc543ed26fb", 2) != null) {
            ASMUtils.getInterface("cd8aff93e74f79438a73adc543ed26fb", 2).accessFunc(2, new Object[]{checkmark, tokenid}, this);
            return;
        }

        // Same main-thread hand-off as handleBankData, but it sends the extended-data search.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("cfa0dc2bef4c5d95ef2d214b5b0c7589", 1) != null) {
                    ASMUtils.getInterface("cfa0dc2bef4c5d95ef2d214b5b0c7589", 1).accessFunc(1, new Object[0], this);
                    return;
                }

                PayBusinessSOTPClient.INSTANCE.sendGeExtendDataSearch(checkmark, tokenid);
            }
        });
    }

    private static class handler extends Handler {
        /**
         * Holding the manager weakly lets it be garbage-collected while messages are still queued;
         * handleMessage then returns early when get() yields null.
         */
        private WeakReference<HandleIncrementDataManager> weakReference = null;

        public handler(HandleIncrementDataManager manager) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(manager);
        }


        @Override
        public void handleMessage(Message msg) {
            if (ASMUtils.getInterface("3453e14c13e1751be2e3456692d9e25b", 1) != null) {
                ASMUtils.getInterface("3453e14c13e1751be2e3456692d9e25b", 1).accessFunc(1, new Object[]{msg}, this);
                return;
            }

            HandleIncrementDataManager manager = weakReference.get();
            if (manager == null) {
                return;
            }
            // Every message reaches the clearing call below, whatever its code, because the switch
            // has only this one case and it just breaks.
            switch (msg.what) {
                case UPDATE_BANK_CARD_DATA_TO_DB:
                    break;
            }
            manager.mHandler.removeCallbacksAndMessages(null);
        }

    }

}
