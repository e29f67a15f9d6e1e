package ctrip.android.pay.foundation.activity;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.controller.IExecuteController;
import ctrip.android.pay.foundation.data.PayDataStore;

/**
 * The host page of a pay step (IExecuteController, see ActivityUtils.startCtripPayActivity2): it
 * takes the step the intent names and runs it on itself once created.
 */
public class CtripPayBaseActivity2 extends CtripBaseActivity {
    public static final String CONTROLLER_TAG_KEY = "CTRIP_PAY_EXECUTE_CONTROLLER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent() == null ? null : getIntent().getStringExtra(CONTROLLER_TAG_KEY);
        Object controller = PayDataStore.INSTANCE.removeValue(tag);
        if (controller instanceof IExecuteController) {
            ((IExecuteController) controller).execute(this);
        }
    }
}
