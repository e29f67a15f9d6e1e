/*
 * Shows a loading layout in a dialog, optionally with a tip text. refreshDialog shows or hides it,
 * checking that the owning Activity is not finishing. cancel also notifies an optional
 * OnDialogCanceled listener after the normal cancel.
 */
package ctrip.android.imkit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.R;

public class LoadingDialogFragment extends Dialog {
    public interface OnDialogCanceled{
        void onCancel();
    }

    private View mRootView;

    /**
     * Decides at construction whether the tip view is shown; it is never changed afterward.
     */
    private boolean isShowTip = false;

    private OnDialogCanceled mOnDialogCanceled;



    public LoadingDialogFragment(Context context) {
        super(context, R.style.Theme_LoadingDialog);

        init(null);
    }

    public LoadingDialogFragment(Context context, boolean isShow, String tip){
        super(context, R.style.Theme_LoadingDialog);
        isShowTip = isShow;

        init(tip);
     }

    private void init(String tip) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.imkit_chat_list_loading, null);

        if(isShowTip){
            mRootView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
            // The tip view is shown even when the text is empty; it then keeps the layout's
            // default text.
            if(!TextUtils.isEmpty(tip)){
                ((TextView)mRootView.findViewById(R.id.tip)).setText(tip);
            }
        }

        setContentView(mRootView);
    }

    /**
     * When no dialog is passed, one is created for this call only; the caller gets no reference to
     * it.
     */
    public static void refreshDialog(Context context, LoadingDialogFragment dialog, boolean isShow){
        try {
            if(isShow){ // 开启动画
                // Contexts that are not Activities are ignored when showing.
                if(context != null && context instanceof Activity){
                    Activity activity = (Activity)context;
                    if(null == dialog){
                        dialog = new LoadingDialogFragment(activity);
                    }

                    if(activity != null && !activity.isFinishing()){
                        // Stored here so the hide branch can later check the owner's state.
                        dialog.setOwnerActivity(activity);
                        dialog.setCancelable(true);

                        dialog.show();
                    }
                }
            }else {
                if (dialog != null && dialog.isShowing()) { // 停止动画
                    //通过OwnerActivity来校验Activity是否已经销毁，外部传来的Context已经无法确认是哪个Activity了
                    Activity activity = dialog.getOwnerActivity();
                    // If no owner was set or it is finishing, the dialog is left showing.
                    if (activity != null && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        }catch (Exception e){
            // Any exception is printed and not rethrown, so callers never see a failure here.
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        // Dialog.cancel also dismisses; the listener is notified afterward.
        super.cancel();

        if(mOnDialogCanceled != null){
            mOnDialogCanceled.onCancel();
        }
    }


    public void setOnDialogCanceled(OnDialogCanceled dialogCanceled){
        mOnDialogCanceled = dialogCanceled;
    }
}
