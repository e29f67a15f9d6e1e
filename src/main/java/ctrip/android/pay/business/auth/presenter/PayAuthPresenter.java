/*
 * Runs the real-name authentication dialog used during payment. It shows the dialog, turns its
 * button clicks into service calls, and moves the dialog to a result view or an error dialog based
 * on the replies. On the Alipay path, queryAliAuthInfo fetches an auth string and hands it to
 * PayAliPayAuthPresenter; a good result stores the UID and auth code in the shared AuthViewModel,
 * and sendGetShowUserInfo then picks the next view. Confirming sends the data through
 * createSaveRequest and sendSaveUserInfo. The WeChat mini-program path sets a flag that
 * handleOnResume uses to query the real-name status, and authResult keeps that query's last
 * outcome; flows that end report to OnPayCompleteAuthResult.
 */
package ctrip.android.pay.business.auth.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.auth.listener.OnAliAuthResult;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.AuthViewModel;
import ctrip.android.pay.business.auth.ui.PayAuthDialog;
import ctrip.android.pay.business.common.view.CustomPromptDialog;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtilKt;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoRequest;
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse;
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.GetAliInfoStrServiceResponse;
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse;
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.PayUiUtilKt;
import ctrip.android.pay.foundation.util.RequestUtils;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PayAuthPresenter {
    /**
     * Prefix joined onto the session key names below, so SESSION_GET_ALI_AUTH_INFO becomes
     * "PAY_SESSION_GET_ALI_AUTH_INFO".
     */
    private static final String PAY_SESSION = "PAY_";
    private static final String SESSION_GET_ALI_AUTH_INFO = PAY_SESSION + "SESSION_GET_ALI_AUTH_INFO";
    private static final String SESSION_SAVE_USER_INFO = PAY_SESSION + "SESSION_SAVE_USER_INFO";
    private static final String SESSION_GET_SHOW_USER_INFO = PAY_SESSION + "SESSION_GET_SHOW_USER_INFO";
    public static final String TAG = "PayAliAuthUtil";
    /**
     * Fragment tag used when showAuthDialog adds the dialog; callBackToBu and cancelAuth remove
     * the fragment by this same tag, so the strings must stay equal.
     */
    public static final String TAG_AUTH_DIALOG = "tag_auth_dialog";
    /**
     * Message.what value that WeChatAuthHandler acts on; the message also needs an Integer obj
     * equal to 1.
     */
    public static final int WECHAT_MESSAGE = 1;
    private CtripPayBaseActivity mPayActivity = null;
    private OnPayCompleteAuthResult mGeneralAuthResult = null;
    private PayAuthDialog mPayAuthDialog = null;
    /**
     * Flow type: 1 and 2 pick different branches in confirmAuth, createSaveRequest and
     * getShowUserInfoSuccess. For any other value those branches do nothing, and createSaveRequest
     * returns a request with only default fields.
     */
    private int mAuthPayType = 0;
    /**
     * The order id, request id and business type are copied once from the view model in setLogCode
     * and used only as log arguments. Request builders read the view model directly instead.
     */
    private long mOrderID = 0;
    private String mRequestID = "";
    private int mBusType = 0;
    /**
     * One instance passed to requestAlipayRealNameInfo on every query. onSucceed reads aliAuthInfo
     * from this object, not from the callback argument.
     */
    private CommonGetAliInfoResponse aliAuthInfoResponse = new CommonGetAliInfoResponse();
    /**
     * State shared across the whole flow: order and request ids, pay token, Alipay UID and auth
     * code, save flag, error code and message, and the WeChat URL.
     */
    private final AuthViewModel viewModel;
    // Set after jumping to the WeChat mini program; the auth result is queried again on resume
    private boolean mJumped2WeChatMiniProgram = false;
    /**
     * Outcome of the last real-name status query. It starts at 1 (AUTH_RESULT_FAILURE), so
     * go2WeChatMiniProgram opens the mini program until a query ends as AUTH_RESULT_UNKNOWN.
     */
    private int authResult = 1;
    public static final int AUTH_RESULT_SUCCESS = 0;
    public static final int AUTH_RESULT_FAILURE = 1;
    public static final int AUTH_RESULT_UNKNOWN = 2;

    /**
     * Keeps the collaborators and calls setLogCode, which reads viewModel right away, so viewModel
     * must not be null.
     */
    public PayAuthPresenter(int authType, CtripPayBaseActivity activity, PayAuthDialog payAuthDialog, AuthViewModel viewModel, OnPayCompleteAuthResult callBack) {
        mAuthPayType = authType;
        mPayActivity = activity;
        mPayAuthDialog = payAuthDialog;
        mGeneralAuthResult = callBack;
        this.viewModel = viewModel;
        setLogCode();
    }

    private void setLogCode() {
        // If ASMUtils returns an interface for this method's key and index, the call goes to its
        // accessFunc and the body below is skipped. Every method in this class begins with the
        // same check.
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 1) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 1).accessFunc(1, new Object[0], this);
            return;
        }
        mOrderID = viewModel.getOrderID();
        mRequestID = viewModel.getRequestID();
        mBusType = viewModel.getBusType();
    }

    public void showAuthDialog() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 2) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 2).accessFunc(2, new Object[0], this);
            return;
        }
        // The timestamp write uses commit(), which blocks until the value is stored, so it runs on
        // a separate thread rather than the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (ASMUtils.getInterface("508d0d5ce76ed6f2256f01f9176a7861", 1) != null) {
                    ASMUtils.getInterface("508d0d5ce76ed6f2256f01f9176a7861", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting", 0)
                        .edit().putLong("CTRIP_PAY_AUTH_CURRENT_TIME", System.currentTimeMillis()).commit();
            }
        }).start();
        // The listener is set before the dialog is shown, so the first click already reaches this
        // presenter.
        mPayAuthDialog.setAuthClickListener(new OnAuthListener());
        PayUiUtilKt.showCustomDialog(null, mPayActivity, mPayAuthDialog, TAG_AUTH_DIALOG, false, false, null, null, false);
    }

    /**
     * Meant to be called from the host's resume. The flag is set only after the mini program
     * opened successfully. It is cleared before querying, so later resumes do not query again.
     */
    public void handleOnResume() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 3) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 3).accessFunc(3, new Object[0], this);
            return;
        }
        if (mJumped2WeChatMiniProgram) {
            mJumped2WeChatMiniProgram = false;
            queryAuthResult();
        }
    }

    /**
     * Asks the account-info service for the real-name status. RealNameAuthResultCallback reads the
     * reply and updates authResult and the dialog.
     */
    private void queryAuthResult() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 4) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 4).accessFunc(4, new Object[0], this);
            return;
        }
        GetAccountInfoRequest request = new GetAccountInfoRequest();
        request.opBitMap = 0x08;
        request.orderID = viewModel.getOrderID();
        request.requestID = viewModel.getRequestID();
        request.serviceVersion = RequestUtils.getServiceVersion();
        request.platform = 2;
        request.businessEType = viewModel.getBusType();
        PayBusinessSOTPClient.fetchRealNameInfo(request, new RealNameAuthResultCallback(),
                mPayActivity.getSupportFragmentManager());
    }

    /**
     * First step of the Alipay path. The service fills aliAuthInfoResponse, PayAliPayAuthPresenter
     * runs the returned string, and a resultCode of 0 leads to sendGetShowUserInfo. A failed
     * request or a non-zero resultCode shows the Alipay failure toast.
     */
    protected void queryAliAuthInfo() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 5) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 5).accessFunc(5, new Object[0], this);
            return;
        }
        PayBusinessSOTPClient.INSTANCE.requestAlipayRealNameInfo(
                createAliInfoRequest(), aliAuthInfoResponse, mPayActivity.getSupportFragmentManager(),
                new PaySOTPCallback<GetAliInfoStrServiceResponse>() {

                    @Override
                    public void onSucceed(@NotNull GetAliInfoStrServiceResponse payBaseServiceResponse) {
                        if (ASMUtils.getInterface("44bc8dcb33fe7d02a9d711316b1f1b19", 1) != null) {
                            ASMUtils.getInterface("44bc8dcb33fe7d02a9d711316b1f1b19", 1).accessFunc(1, new Object[]{payBaseServiceResponse}, this);
                            return;
                        }
                        String authString = aliAuthInfoResponse.aliAuthInfo;
                        // An empty auth string ends the path with no toast and no callback.
                        if (TextUtils.isEmpty(authString))
                            return;
                        new PayAliPayAuthPresenter(mPayActivity, authString, new OnAliAuthResult() {
                            @Override
                            public void result(JSONObject jsonObject) {
                                if (ASMUtils.getInterface("c7d4436384d7cc2f012b8c9005c3e652", 1) != null) {
                                    ASMUtils.getInterface("c7d4436384d7cc2f012b8c9005c3e652", 1).accessFunc(1, new Object[]{jsonObject}, this);
                                    return;
                                }
                                // A null JSON result is ignored silently, like an empty auth
                                // string.
                                if (jsonObject == null) {
                                    return;
                                }
                                if (jsonObject.optInt("resultCode") == 0) {
                                    // The UID and auth code must be in the view model before
                                    // sendGetShowUserInfo, which passes the view model to the
                                    // service, and before createSaveRequest, which copies them
                                    // into the save request.
                                    viewModel.setAliPayUID(PayResourcesUtilKt.getStringFromJson(jsonObject, "user_id"));
                                    viewModel.setAuthCode(PayResourcesUtilKt.getStringFromJson(jsonObject, "auth_code"));
                                    sendGetShowUserInfo();
                                } else {
                                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError error) {
                        if (ASMUtils.getInterface("44bc8dcb33fe7d02a9d711316b1f1b19", 2) != null) {
                            ASMUtils.getInterface("44bc8dcb33fe7d02a9d711316b1f1b19", 2).accessFunc(2, new Object[]{error}, this);
                            return;
                        }
                        CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                    }
                });
    }

    /**
     * Builds the Alipay info request from the view model's request id, order id and pay token.
     */
    private CommonGetAliInfoRequest createAliInfoRequest() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 6) != null) {
            return (CommonGetAliInfoRequest) ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 6).accessFunc(6, new Object[0], this);
        }
        CommonGetAliInfoRequest aliInfoRequest = new CommonGetAliInfoRequest();
        aliInfoRequest.requestID = viewModel.getRequestID();
        aliInfoRequest.orderID = viewModel.getOrderID();
        aliInfoRequest.payToken = viewModel.getPayToken();
        return aliInfoRequest;
    }

    /**
     * Submits the user info. Only a reply with result 0 switches the dialog to the success view
     * showing the given account info. A non-zero result and a transport failure both show the
     * no-network toast and leave the dialog as it is.
     */
    private void sendSaveUserInfo(AccountInfo accountInfo) {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 7) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 7).accessFunc(7, new Object[]{accountInfo}, this);
            return;
        }
        PaySOTPCallback<SaveUserInfoServiceResponse> saveUserInfoCallback = new PaySOTPCallback<SaveUserInfoServiceResponse>() {
            @Override
            public void onSucceed(@NotNull SaveUserInfoServiceResponse baseServiceResponse) {
                if (ASMUtils.getInterface("2f855994e97600f523975e2da58dd36f", 1) != null) {
                    ASMUtils.getInterface("2f855994e97600f523975e2da58dd36f", 1).accessFunc(1, new Object[]{baseServiceResponse}, this);
                    return;
                }
                if (baseServiceResponse.result != 0) {
                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));
                    return;
                }
                mPayAuthDialog.authSuccessResultView(accountInfo);
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                if (ASMUtils.getInterface("2f855994e97600f523975e2da58dd36f", 2) != null) {
                    ASMUtils.getInterface("2f855994e97600f523975e2da58dd36f", 2).accessFunc(2, new Object[]{error}, this);
                    return;
                }
                CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));
            }
        };
        PayBusinessSOTPClient.INSTANCE.saveUserInfo(createSaveRequest(accountInfo), saveUserInfoCallback, mPayActivity.getSupportFragmentManager(), null);
    }

    /**
     * Builds the save request for the flow type. Type 1 sends category 2, cardInfoID 0 and the
     * Alipay fields, with no name or ID fields. Type 2 takes category and card id from the view
     * model and, when accountInfo is not null, its name, ID type and number. For example,
     * idCardType 1 becomes idType "1" through String.valueOf.
     */
    private CommonSaveUserInfoRequest createSaveRequest(AccountInfo accountInfo) {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 8) != null) {
            return (CommonSaveUserInfoRequest) ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 8).accessFunc(8, new Object[]{accountInfo}, this);
        }
        CommonSaveUserInfoRequest saveRequest = new CommonSaveUserInfoRequest();
        if (1 == mAuthPayType) {
            saveRequest.requestID = viewModel.getRequestID();
            saveRequest.orderID = viewModel.getOrderID();
            saveRequest.payToken = viewModel.getPayToken();
            saveRequest.category = 2;
            saveRequest.cardInfoID = 0;
            saveRequest.aliPayUID = viewModel.getAliPayUID();
            saveRequest.authCode = viewModel.getAuthCode();
        } else if (2 == mAuthPayType) {
            saveRequest.requestID = viewModel.getRequestID();
            saveRequest.payToken = viewModel.getPayToken();
            saveRequest.orderID = viewModel.getOrderID();
            saveRequest.category = viewModel.getCurrentUserInfoSaveFlag();
            saveRequest.cardInfoID = viewModel.getCardInfoID();
            saveRequest.aliPayUID = viewModel.getAliPayUID();
            saveRequest.authCode = viewModel.getAuthCode();
            if (accountInfo != null) {
                saveRequest.userName = accountInfo.name;
                saveRequest.idType = String.valueOf(accountInfo.idCardType);
                saveRequest.idNumber = accountInfo.idCardNumber;
            }
        }
        return saveRequest;
    }

    /**
     * Logs the non-zero-response trace with the cached ids and shows the fetch-failed toast.
     */
    private void getShowUserInfoFailed() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 9) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 9).accessFunc(9, new Object[0], this);
            return;
        }
        PayUbtLogUtilKt.payLogTrace("o_pay_get_payShowUserInfo_main_nozero_response", mOrderID + "", mRequestID + "",
                mBusType + "", "", "");
        CommonUtil.showToast(ResoucesUtils.getString(R.string.pay_auth_ali_get_Info_fail));
    }

    /**
     * For type 1, an error code of 2 opens the Alipay failure dialog. For type 2, it opens only
     * when the save flag is also 2. Otherwise the dialog shows the process view with the returned
     * user name. Example: type 2, save flag 1, error code 2 gives the process view.
     */
    private void getShowUserInfoSuccess() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 10) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 10).accessFunc(10, new Object[0], this);
            return;
        }
        PayUbtLogUtilKt.payLogTrace("o_pay_get_payShowUserInfo_main_zero_response", mOrderID + "", mRequestID + "",
                mBusType + "", "", "");
        if (1 == mAuthPayType) {
            if (viewModel.getErrorCode() == 2) {
                showAliAuthFailedDialog();
            } else {
                mPayAuthDialog.changeToAliAuthProcessView(viewModel.getPayGetShowUserInfo().userName);
            }
        } else if (2 == mAuthPayType) {
            if (viewModel.getCurrentUserInfoSaveFlag() == 2 && viewModel.getErrorCode() == 2) {
                showAliAuthFailedDialog();
            } else {
                mPayAuthDialog.changeToAliAuthProcessView(viewModel.getPayGetShowUserInfo().userName);
            }
        }
    }

    /**
     * Fetches the user info to display, using the view model as the request source. A transport
     * failure goes to getShowUserInfoFailed.
     */
    private void sendGetShowUserInfo() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 11) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 11).accessFunc(11, new Object[0], this);
            return;
        }
        PayBusinessSOTPClient.INSTANCE.getPayShowUserInfo(viewModel, mPayActivity.getSupportFragmentManager(),
                new PaySOTPCallback<ShowUserInfoServiceResponse>() {

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError error) {
                        if (ASMUtils.getInterface("5835d4a4698f34b3b09d641ba6d11f2e", 1) != null) {
                            ASMUtils.getInterface("5835d4a4698f34b3b09d641ba6d11f2e", 1).accessFunc(1, new Object[]{error}, this);
                            return;
                        }
                        getShowUserInfoFailed();
                    }

                    @Override
                    public void onSucceed(@NotNull ShowUserInfoServiceResponse showUserInfoServiceResponse) {
                        if (ASMUtils.getInterface("5835d4a4698f34b3b09d641ba6d11f2e", 2) != null) {
                            ASMUtils.getInterface("5835d4a4698f34b3b09d641ba6d11f2e", 2).accessFunc(2, new Object[]{showUserInfoServiceResponse}, this);
                            return;
                        }
                        // Results 0 and 2 both count as success; any other value, for example 1,
                        // is treated as failure.
                        if (0 == showUserInfoServiceResponse.result || 2 == showUserInfoServiceResponse.result) {
                            getShowUserInfoSuccess();
                        } else {
                            getShowUserInfoFailed();
                        }
                    }
                });

    }

    /**
     * Shows a single-button dialog with the view model's error message. The button ends the flow
     * by calling the business callback and then logs the click. A trace is logged when the dialog
     * is shown.
     */
    private void showAliAuthFailedDialog() {
        if (ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 12) != null) {
            ASMUtils.getInterface("9514b17de7524f13eabdee711599443a", 12).accessFunc(12, new Object[0], this);
            return;
        }
        CustomPromptDialog aliPayFailedDialog = new CustomPromptDialog(mPayActivity);
        aliPayFailedDialog.addViewForAliPay(viewModel.getErrorAuthMessage(),
                mPayActivity.getResources().getString(R.string.pay_auth_yes_i_know));
        aliPayFailedDialog.setBottomSingleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ASMUtils.getInterface("0c156d16802f10a46bf6087713d9985b", 1) != null) {
                    ASMUtils.getInterface("0c156d16802f10a46bf6087713d9985b", 1).accessFunc(1, new Object[]{view}, this);
                    return;
                }
                if (mGeneralAuthResult != null) {
                    mGeneralAuthResult.callBu();
                }
                PayUbtLogUtilKt.payLogCode(
                        "c_pay_alipay_error_single_button", mOrderID + "", mRequestID, mBusType + "");
            }
        });
        PayUiUtilKt.showCustomDialog(null, mPayActivity, aliPayFailedDialog, "PAY_GET_ALI_PAY_ERROR", false, false);
        PayUbtLogUtilKt.payLogTrace("o_pay_show_get_Auto_alipay_error_dialog", mOrderID + "", mRequestID + "",
                mBusType + "", "", "");
    }

    /**
     * Turns each button of the auth dialog into a presenter action. Its methods share the
     * presenter's fields and the view model.
     */
    private class OnAuthListener implements PayAuthDialog.OnAuthClickListener {

        @Override
        public void confirmAuth(AccountInfo accountInfo) {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 1) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 1).accessFunc(1, new Object[]{accountInfo}, this);
                return;
            }
            if (1 == mAuthPayType) {
                PayUbtLogUtilKt.payLogCode(
                        "pay_c_realname_confirm", mOrderID + "", mRequestID, mBusType + "");
            } else if (2 == mAuthPayType) {
                if (viewModel.getCurrentUserInfoSaveFlag() == 1) {
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname", mOrderID + "", mRequestID, mBusType + "");
                } else if (viewModel.getCurrentUserInfoSaveFlag() == 2) {
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname_confirm", mOrderID + "", mRequestID, mBusType + "");
                } else if (viewModel.getCurrentUserInfoSaveFlag() == 4) {
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname_traveler", mOrderID + "", mRequestID, mBusType + "");
                    Bundle bundle = new Bundle();
                    // The request is built with the same type rules as a direct save and passed in
                    // the bundle under the confirm presenter's model key. putSerializable needs it
                    // to be Serializable.
                    bundle.putSerializable(PayAuthConfirmPresenter.Companion.getMODEL_KEY(), createSaveRequest(accountInfo));
                    ResultCallback<Parcel, Void> resultCallback = new ResultCallback<Parcel, Void>() {
                        @Nullable
                        @Override
                        public Void onResult(@Nullable Result<Parcel> result) {
                            if (ASMUtils.getInterface("bec96e6518db145f72c687278432b75a", 1) != null) {
                                return (Void) ASMUtils.getInterface("bec96e6518db145f72c687278432b75a", 1).accessFunc(1, new Object[]{result}, this);
                            }
                            // Only a non-null result with code 0 switches to the success view. Any
                            // other result leaves the auth dialog unchanged.
                            if (result != null && result.code == 0) {
                                mPayAuthDialog.authSuccessResultView(accountInfo);
                            }
                            return null;
                        }
                    };
                    // Returns here so that flag 4 does not also reach sendSaveUserInfo below.
                    PayCustomDialogUtilKt.addCustomDialog(
                            mPayActivity.getSupportFragmentManager(), bundle,
                            PayAuthConfirmPresenter.class.getName(), false, resultCallback);
                    return;
                }
            }
            sendSaveUserInfo(accountInfo);
        }

        @Override
        public void getAliAuthInfo() {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 2) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 2).accessFunc(2, new Object[0], this);
                return;
            }
            PayUbtLogUtilKt.payLogCode(
                    "pay_c_realname", mOrderID + "", mRequestID, mBusType + "");
            queryAliAuthInfo();
        }

        @Override
        public void callBackToBu() {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 3) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 3).accessFunc(3, new Object[0], this);
                return;
            }
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), TAG_AUTH_DIALOG);
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.callBu();
            }
        }

        @Override
        public void cancelAuth(int type) {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 4) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 4).accessFunc(4, new Object[]{type}, this);
                return;
            }
            switch (type) {
                case 4:
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname_cancel", mOrderID + "", mRequestID, mBusType + "");
                    break;
                case 2:
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname_traveler_cancel", mOrderID + "", mRequestID, mBusType + "");
                    break;
                case 1:
                case 3:
                    PayUbtLogUtilKt.payLogCode(
                            "pay_c_realname_skip", mOrderID + "", mRequestID, mBusType + "");
                    break;
                default:
                    break;
            }
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), TAG_AUTH_DIALOG);
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.callBu();
            }
        }

        @Override
        public void goWechatAtuh() {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 5) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 5).accessFunc(5, new Object[0], this);
                return;
            }
            PayUbtLogUtilKt.payLogCode(
                    "pay_c_realname_wechat", mOrderID + "", mRequestID, mBusType + "");
            WeChatAuthHandler.setCallBack(new OnPayCompleteAuthResult() {
                @Override
                public void callBu() {
                    if (ASMUtils.getInterface("3a003716615a9f5aad88f64ce2b87936", 1) != null) {
                        ASMUtils.getInterface("3a003716615a9f5aad88f64ce2b87936", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    mPayAuthDialog.authSuccessResultView(null);
                }
            });
            CtripH5Manager.goToH5Container(
                    mPayActivity, viewModel.getWechatURL(), null);
        }

        @Override
        public void go2WeChatMiniProgram() {
            if (ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 6) != null) {
                ASMUtils.getInterface("65c04fd057f9d672d4716acd3d176832", 6).accessFunc(6, new Object[0], this);
                return;
            }
            PayUbtLogUtilKt.payLogCode(
                    "pay_c_realname_wechat_mini_program", mOrderID + "", mRequestID, mBusType + "");
            if (authResult == AUTH_RESULT_UNKNOWN) {
                queryAuthResult();
                return;
            }
            boolean isOpenSuccess = CtripH5Manager.openUrl(
                    mPayActivity, viewModel.getWechatURL(), null);
            if (isOpenSuccess) {
                mJumped2WeChatMiniProgram = true;
            } else {
                PayLogTraceUtil.logTrace("o_pay_real_name_wechat_mini_program_open_failure",
                        Pair.create("orderId", mOrderID + ""),
                        Pair.create("requestId", mRequestID),
                        Pair.create("businessType", mBusType + ""),
                        Pair.create("jumpUrl", viewModel.getWechatURL())
                        );
                CommonUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_auth_jump_wechat_mini_program_failure));
            }
        }
    }

    /**
     * Single callback used to hand control back to the business side when the auth flow ends or
     * fails.
     */
    public interface OnPayCompleteAuthResult {
        void callBu();
    }


    /**
     * Shared handler created when the class initializes. Handler's no-argument constructor uses
     * the current thread's Looper, so that thread must have one.
     */
    public static WeChatAuthHandler mWeChatHandler = new WeChatAuthHandler();

    public static class WeChatAuthHandler extends Handler {

        /**
         * Static, so one callback serves every presenter instance, and each setCallBack replaces
         * the previous one.
         */
        static OnPayCompleteAuthResult callBack;

        public static void setCallBack(OnPayCompleteAuthResult mCallBack) {
            if (ASMUtils.getInterface("d3697e91e0c0da36b6c081682f39f0ba", 2) != null) {
                ASMUtils.getInterface("d3697e91e0c0da36b6c081682f39f0ba", 2).accessFunc(2, new Object[]{mCallBack}, null);
                return;
            }
            callBack = mCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            if (ASMUtils.getInterface("d3697e91e0c0da36b6c081682f39f0ba", 1) != null) {
                ASMUtils.getInterface("d3697e91e0c0da36b6c081682f39f0ba", 1).accessFunc(1, new Object[]{msg}, this);
                return;
            }
            super.handleMessage(msg);
            if (msg.what == WECHAT_MESSAGE && msg.obj instanceof Integer
                    && ((Integer) msg.obj).intValue() == 1) {
                if (callBack != null) {
                    callBack.callBu();
                }
            }
        }
    }

    /**
     * Reads the real-name status reply for queryAuthResult. A clear answer sets authResult to
     * success or failure; anything else sets it to unknown so the next mini-program click queries
     * again.
     */
    class RealNameAuthResultCallback implements PaySOTPCallback<GetAccountInfoResponse> {
        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse response) {
            if (ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 1) != null) {
                ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 1).accessFunc(1, new Object[]{response}, this);
                return;
            }
            if (response.result == 0 && response.accountInfoModel != null) {
                // Bit 0x04 of statusBitMap marks the auth as done. Example: 5 (binary 101) & 4 = 4
                // is success, while 3 (binary 011) & 4 = 0 is failure.
                boolean authSuccess = (response.accountInfoModel.statusBitMap & 0x04) == 0x04;
                if (authSuccess) {
                    authResult = AUTH_RESULT_SUCCESS;
                    mPayAuthDialog.authSuccessResultView(null);
                } else {
                    authResult = AUTH_RESULT_FAILURE;
                    CommonUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_auth_real_name_failure));
                }
            } else {
                // A non-zero result or a missing account model counts as unknown, not failure, and
                // the server's message is shown if present.
                onFailureInternal(response.resultMessage);
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 2) != null) {
                ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 2).accessFunc(2, new Object[]{error}, this);
                return;
            }
            // A null error falls back to the default query-failure text in onFailureInternal.
            if (error != null) {
                onFailureInternal(error.errorInfo);
            } else {
                onFailureInternal(null);
            }
        }

        /**
         * Sets authResult to unknown and shows the given message, or the default query-failure
         * string when the message is null or empty.
         */
        private void onFailureInternal(String errorMsg) {
            if (ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 3) != null) {
                ASMUtils.getInterface("60524610bc01806345d9af175171ac84", 3).accessFunc(3, new Object[]{errorMsg}, this);
                return;
            }
            authResult = AUTH_RESULT_UNKNOWN;
            CommonUtil.showToast(StringUtil.emptyOrNull(errorMsg) ? PayResourcesUtilKt.getString(R.string.pay_auth_query_failure) : errorMsg);
        }
    }
}
