/*
 * Runs the third-party pay interpolators against a listener that records each result code, in
 * order, in results. The BaiduWalletInteropolator tests start a real FragmentActivity, call goPay
 * and idle the main looper before reading results, since the outcome is posted there.
 * WeChatPayInterpolator instead gets PayResp answers directly through handleResponse.
 */
package ctrip.android.pay.view.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.foundation.FoundationContextHolder;

/**
 * Third-party pay hand-offs: Baidu Wallet (a stand-in that answers unpaid) reports a cancel; the
 * WeChat answer codes map to the pay results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdPayInterpolatorTest {
    /**
     * Codes arrive in call order, so comparing results.toString() checks the whole sequence at
     * once.
     */
    private final List<Integer> results = new ArrayList<>();
    private final ThirdPayResponseListener listener = new ThirdPayResponseListener() {
        @Override
        public void onResult(int code) {
            results.add(code);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The foundation context and pay init are set up before any interpolator is built.
        CtripPayInit.INSTANCE.init(app, "5112");
    }

    @Test
    public void baiduWalletAnswersUnpaidAsACancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThirdPayRequestViewModel request = new ThirdPayRequestViewModel(null);
        request.jumpUrl = "bdwallet://pay?order=77";
        new BaiduWalletInteropolator(listener, request, activity, true).goPay();
        // goPay sets this synchronously, before the looper runs the posted result.
        assertTrue(PayUtil.IS_FROM_THIRD_PAY);
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet's unpaid answer is reported as 2, together with a toast.
        assertEquals(2, (int) results.get(0));
        assertEquals("\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baiduWalletWithoutAPayUrlReportsAFailure() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new BaiduWalletInteropolator(listener, new ThirdPayRequestViewModel(null), activity, true).goPay();
        shadowOf(Looper.getMainLooper()).idle();
        // A request with no jumpUrl cannot be handed off, and reports a single 1.
        assertEquals("[1]", results.toString());
    }

    @Test
    public void weChatAnswerCodesMapToPayResults() {
        WeChatPayInterpolator weChat = new WeChatPayInterpolator(listener, new ThirdPayRequestViewModel(null), false);
        // Traced per errCode: 0 gives 0, -2 (the library's user-cancel code) gives 3, and both -1
        // and an unlisted 7 give 1.
        int[] codes = {0, -2, -1, 7};
        for (int code : codes) {
            BaseResp resp = new PayResp();
            resp.errCode = code;
            weChat.handleResponse(resp);
        }
        assertEquals("[0, 3, 1, 1]", results.toString());
    }
}
