package ctrip.android.pay.foundation.controller;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * A pay step that runs on its own host page: the host (CtripPayBaseActivity2) hands itself over
 * once it is created.
 */
public interface IExecuteController {
    void execute(CtripBaseActivity ctripBaseActivity);
}
