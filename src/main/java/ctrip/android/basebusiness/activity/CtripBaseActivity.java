package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The framework's base screen.
 */
public class CtripBaseActivity extends FragmentActivity implements ActivityStack.ActivityProxy {

    /** Extra fields logged with this screen's page code. */
    protected Map<String, Object> pageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /** The page code this screen is logged under: the one it names in generatePageCode(). */
    public String getPageCode() {
        return generatePageCode();
    }

    /** A screen names its page code here; none by default. */
    public String generatePageCode() {
        return null;
    }

    /** Closes this screen. */
    public void finishCurrentActivity() {
        finish();
    }

    /** The tags of the dialogs this screen shows. */
    public ArrayList<String> getDialogFragmentTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && fragment.getTag() != null) {
                tags.add(fragment.getTag());
            }
        }
        return tags;
    }

    /** Logs, under this screen's page code, that the user leaves it by the home button. */
    public void saveUserRecord() {
        CtripActionLogUtil.logTrace("o_user_record_leave", getPageCode());
    }

    /**
     * Goes to the app's home screen (its launcher activity, on the given tab), closing the screens
     * above it, and closes this screen.
     */
    public void goHome(int tab) {
        Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (home != null) {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            home.putExtra("tab", tab);
            startActivity(home);
        }
        finishCurrentActivity();
    }
}
