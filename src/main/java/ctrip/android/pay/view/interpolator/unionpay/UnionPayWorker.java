package ctrip.android.pay.view.interpolator.unionpay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the UnionPay worker. The UnionPay SDK (com.unionpay) is not part of this build, so the
 * worker in use knows no phone-maker pay (SE pay) on the device.
 */
public class UnionPayWorker {

    /** What pay asks of UnionPay. */
    public interface IUnionPayWorker {
        /** Names of the SE pay ways (phone-maker pay through UnionPay) this device supports. */
        List<String> getAllSupportPayWays(Context context);
    }

    public static IUnionPayWorker iUnionPayWorker = new IUnionPayWorker() {
        @Override
        public List<String> getAllSupportPayWays(Context context) {
            return new ArrayList<>();
        }
    };

    public static IUnionPayWorker getIUnionPayWorker() {
        return iUnionPayWorker;
    }
}
