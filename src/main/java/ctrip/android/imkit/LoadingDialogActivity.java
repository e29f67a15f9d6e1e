/*
 * Shows a loading dialog fragment over this otherwise empty activity. The activity closes with the
 * splash animation when the user cancels the dialog or when finishLoading is called.
 */
package ctrip.android.imkit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ctrip.android.imkit.widget.LoadingDialogFragment;

public class LoadingDialogActivity extends BaseActivity {

    private LoadingDialogFragment mDialogFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLoading(LoadingDialogActivity.this, true);
    }

    /**
     * Does nothing for a non-Activity context. The fragment and its cancel listener are created
     * once and reused, and hiding only happens if the fragment exists.
     */
    private void refreshLoading(Context context, boolean isLoading) {
        if (context == null || !(context instanceof Activity)) return;
        if (isLoading) {
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingDialogFragment(context);
                mDialogFragment.setOnDialogCanceled(new LoadingDialogFragment.OnDialogCanceled() {
                    @Override
                    public void onCancel() {
                        finish();
                        overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
                    }
                });
            }
            LoadingDialogFragment.refreshDialog(context, mDialogFragment, true);
        } else if (mDialogFragment != null){
            LoadingDialogFragment.refreshDialog(context, mDialogFragment, false);
        }
    }

    /**
     * The dialog is hidden before finish, and overridePendingTransition follows finish so the
     * animation applies to the closing transition.
     */
    public void finishLoading() {
        refreshLoading(LoadingDialogActivity.this, false);
        finish();
        overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
    }
}
