/*
 * Routes a call from an H5 page to native pay code by its business code. doJob first checks for
 * the password-or-fingerprint code, which goes to a verify presenter built from the page's
 * activity instead of to a job. Every other code goes through createJob, a switch from the string
 * constants to job classes, each built on the fragment. A resolved job is given the page's params
 * and listener and replies itself; when no job is found, the listener gets a JSON object with only
 * the result code set.
 */
package ctrip.android.pay.view.hybrid;

import org.json.JSONObject;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.presenter.HybridPasswordOrFingerVerifyPresenter;
import ctrip.android.pay.qrcode.job.GetPaySuccessInfoJob;
import ctrip.android.pay.qrcode.job.QRCodeShowCodeJob;
import ctrip.android.pay.qrcode.job.QRCodeTransferPwdJob;
import ctrip.android.pay.qrcode.job.QRCodeVerifyAlertJob;
import ctrip.android.pay.qrcode.job.StartQRCodeJob;
import ctrip.android.pay.view.hybrid.job.AbstractJob;
import ctrip.android.pay.view.hybrid.job.AppRapidPayJob;
import ctrip.android.pay.view.hybrid.job.CreateShortcutJob;
import ctrip.android.pay.view.hybrid.job.GetAwakeTypeJob;
import ctrip.android.pay.view.hybrid.job.GetBindCardStatusJob;
import ctrip.android.pay.view.hybrid.job.GetPayDataFromNativeJob;
import ctrip.android.pay.view.hybrid.job.GetRefundInfoJob;
import ctrip.android.pay.view.hybrid.job.GoWalletAndBindCardJob;
import ctrip.android.pay.view.hybrid.job.InformBindCardResultJob;
import ctrip.android.pay.view.hybrid.job.NFCAvailableJob;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * The pay jobs of the H5 pages (Bus "payment/hybridBusinessJob"): runs the job the page names by
 * its business code on the page's fragment. An unknown code answers the page with resultCode -1.
 */
public class H5PaymentBusinessJob implements H5BusinessJob {

    /**
     * Each constant is matched exactly and case-sensitively by the switch in createJob, so the
     * page must send the same spelling, such as "NFCAvailable" with its capitals.
     */
    public static final String APP_RAPID_PAY = "appRapidPay";
    public static final String CREATE_SHORTCUT = "createShortcut";
    public static final String GET_AWAKE_TYPE = "getAwakeType";
    public static final String GET_BIND_CARD_STATUS = "getBindCardStatus";
    public static final String GET_PAY_DATA_FROM_NATIVE = "getPayDataFromNative";
    public static final String GO_WALLET_AND_BIND_CARD = "goWalletAndBindCard";
    public static final String INFORM_BIND_CARD_RESULT = "informBindCardResult";
    public static final String NFC_AVAILABLE = "NFCAvailable";
    public static final String GET_PAY_SUCCESS_INFO = "getPaySuccessInfo";
    public static final String START_QR_CODE = "startQRCode";
    public static final String QR_CODE_TRANSFER_PWD = "QRCodeTransferPwd";
    public static final String GET_REFUND_INFO = "getRefundInfo";
    public static final String QR_CODE_SHOW_CODE = "QRCodeShowCode";
    public static final String QR_CODE_VERIFY_ALERT = "QRCodeVerifyAlert";
    /** The pay password / fingerprint verify; its answer carries this code back as its businessType. */
    public static final String PASSWORD_OR_FINGER_VERIFY = "12000";

    @Override
    public void doJob(H5Fragment fragment, String businessCode, JSONObject params, BusinessResultListener listener) {
        // With a null fragment this code skips the presenter and falls through to createJob, which
        // returns null, so the page gets the -1 answer.
        if (PASSWORD_OR_FINGER_VERIFY.equals(businessCode) && fragment != null) {
            new HybridPasswordOrFingerVerifyPresenter(fragment.getActivity(), params, listener).startVerify();
            return;
        }
        AbstractJob job = createJob(fragment, businessCode);
        if (job == null) {
            JSONObject result = new JSONObject();
            // The catch only handles the checked JSONException that put declares; the object is
            // sent either way.
            try {
                result.put(AbstractJob.RESULT_CODE_KEY, -1);
            } catch (Exception ignored) {
            }
            // Without a listener the -1 answer is dropped and the call ends with no reply.
            if (listener != null) {
                listener.asyncExcuteJobResult(result);
            }
            return;
        }
        job.doJob(params, listener);
    }

    private AbstractJob createJob(H5Fragment fragment, String businessCode) {
        // A null business code returns before the switch, because a switch on a null String throws
        // a NullPointerException.
        if (fragment == null || businessCode == null) {
            return null;
        }
        switch (businessCode) {
            case APP_RAPID_PAY:
                return new AppRapidPayJob(fragment);
            case CREATE_SHORTCUT:
                return new CreateShortcutJob(fragment);
            case GET_AWAKE_TYPE:
                return new GetAwakeTypeJob(fragment);
            case GET_BIND_CARD_STATUS:
                return new GetBindCardStatusJob(fragment);
            case GET_PAY_DATA_FROM_NATIVE:
                return new GetPayDataFromNativeJob(fragment);
            case GO_WALLET_AND_BIND_CARD:
                return new GoWalletAndBindCardJob(fragment);
            case INFORM_BIND_CARD_RESULT:
                return new InformBindCardResultJob(fragment);
            case NFC_AVAILABLE:
                return new NFCAvailableJob(fragment);
            case GET_PAY_SUCCESS_INFO:
                return new GetPaySuccessInfoJob(fragment);
            case START_QR_CODE:
                return new StartQRCodeJob(fragment);
            case QR_CODE_TRANSFER_PWD:
                // This job and the show-code job are also given the code they were picked by, as
                // their constructors take it.
                return new QRCodeTransferPwdJob(fragment, businessCode);
            case GET_REFUND_INFO:
                return new GetRefundInfoJob(fragment);
            case QR_CODE_SHOW_CODE:
                return new QRCodeShowCodeJob(fragment, businessCode);
            case QR_CODE_VERIFY_ALERT:
                return new QRCodeVerifyAlertJob(fragment);
            default:
                return null;
        }
    }
}
