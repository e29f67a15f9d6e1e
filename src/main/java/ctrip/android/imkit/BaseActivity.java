/*
 * Base screen that adds typed view lookups, logs a page code on each resume, and handles a chosen
 * file by posting an event or showing a type-limit dialog. It also tracks at most one live
 * LoadingDialogActivity in a static field. When a LoadingDialogActivity is created it records
 * itself there. When any other BaseActivity is created, it first closes the recorded one and
 * clears the field, before the superclass's onCreate runs.
 */
package ctrip.android.imkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.ctrip.ct.ui.activity.BaseCorpActivity;

import ctrip.android.imkit.fragment.BaseFragment;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.manager.FragmentExChangeManager;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.viewmodel.events.ActionFileChooseEvent;
import ctrip.android.imkit.widget.IMKitNotifyDialog;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;

public class BaseActivity extends BaseCorpActivity {

    /**
     * Set only in onCreate, and reset to null by clearLoading. A newer LoadingDialogActivity
     * replaces an older one without finishing it.
     */
    public static LoadingDialogActivity loadingInstance = null;

    /**
     * remove loading dialog
     */
    public static void clearLoading() {
        if (loadingInstance != null) {
            loadingInstance.finishLoading();
            loadingInstance = null;
        }
    }

    /**
     * T is inferred from the assignment target. A wrong target type fails with a
     * ClassCastException at the call site.
     */
    public <T extends View> T $(Activity activity, @IdRes int id) {
        return activity.findViewById(id);
    }

    public <T extends View> T $(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * Subclasses return their page code, logged on every resume.
     */
    public String generatePageCode() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null is logged when a subclass does not override generatePageCode.
        CtripActionLogUtil.logPage(generatePageCode());
    }

    protected void addFragment(BaseFragment fragment) {
        FragmentExChangeManager.addFragment(getSupportFragmentManager(), fragment, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored for every request code.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // file chosen
            case Constants.REQ_CODE_CHOOSE_FILE:
                Uri uri = data.getData();
                // The path is resolved from the content URI, and its file type decides whether
                // sending is allowed.
                String filePath = FileUtil.getPathFromContentUri(this, uri);
                if (FileUtil.canSendFile(FileUtil.getFileType(filePath))) {
                    // Allowed files reach subscribers as an event. The activity itself does not
                    // send them.
                    EventBusManager.post(new ActionFileChooseEvent(filePath));
                } else {
                    new IMKitNotifyDialog(this, getString(R.string.imkit_file_send_type_limit_tip), null).show();
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The check runs before super.onCreate, so an older loading screen is finished as soon as
        // any other BaseActivity starts.
        if (this instanceof LoadingDialogActivity) {
            loadingInstance = (LoadingDialogActivity) this;
        } else {
            clearLoading();
        }
        super.onCreate(savedInstanceState);
    }
}
