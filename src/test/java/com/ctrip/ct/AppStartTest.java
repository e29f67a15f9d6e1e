package com.ctrip.ct;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.UpdateVersionDialogFragment;
import com.ctrip.ct.util.SharedPrefUtils;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;

import ctrip.android.pkg.util.PackageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as a user meets it: MainApplication, then the launcher BusinessActivity against
 * the stand-in backend (version check, domain check, storage move, login decision, guide pages,
 * optional update offer), then login.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class AppStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void newInstallShowsTheLoginFormAndOnlyTheRightPasswordOpensTheCrnHome() throws Exception {
        Activity top = app.launch(null);
        assertTrue(top instanceof BusinessActivity);
        assertTrue(app.backend.requests().contains("POST /m/app/version2"));
        assertTrue(app.backend.requests().contains("GET /m/dm"));
        // the domain check keeps the validated home location for the next start
        assertEquals(app.backend.homeLocation(), SharedPrefUtils.getString("PREF_DNS", ""));
        View account = top.findViewById(top.getResources().getIdentifier("et_account", "id", top.getPackageName()));
        assertNotNull("login form", account);
        assertEquals(View.VISIBLE, account.getVisibility());
        // what the run lists (screen.txt) is what the user sees: the guide page over the form, and the update offer
        List<String> seen = Start.seenTexts(top);
        assertTrue(seen.toString(), seen.contains("Update now") && !seen.contains("Log in"));
        // a new install shows the guide over the form; each tap turns a page, the third closes it
        for (int page = 0; page < 3; page++) {
            View guide = topmostAt(top.getWindow().getDecorView(), account);
            assertTrue("guide page " + page, guide instanceof ImageView && guide.getId() == View.NO_ID);
            guide.performClick();
        }
        assertSame("the login form is on top", account, topmostAt(top.getWindow().getDecorView(), account));
        // the server offers a newer version, an optional update: the dialog can be cancelled
        DialogFragment update = (DialogFragment) top.getFragmentManager()
                .findFragmentByTag(UpdateVersionDialogFragment.class.getSimpleName());
        assertTrue(update.isCancelable());
        update.getView().findViewById(R.id.iv_cancel).performClick();
        Start.run(top);
        assertFalse(update.isAdded());
        // the show-password toggle shows with its word beside it; a tap shows the password and turns the toggle's colour
        View toggle = top.findViewById(R.id.iv_pwdVisibility);
        ViewGroup toggleRow = (ViewGroup) toggle.getParent();
        TextView toggleWord = (TextView) toggleRow.getChildAt(toggleRow.indexOfChild(toggle) + 1);
        assertEquals("Show", toggleWord.getText().toString());
        assertTrue(Start.wholeOnScreen(toggle) && Start.wholeOnScreen(toggleWord));
        int hidden = drawnCentre(toggle);
        toggle.performClick();
        EditText password = top.findViewById(R.id.et_password);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(Math.abs(Color.blue(hidden) - Color.blue(drawnCentre(toggle))) > 50);
        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(hidden, drawnCentre(toggle));

        // a wrong password keeps the login form
        top = Start.logIn(top, "traveller", "wrong");
        assertTrue(top instanceof BusinessActivity);
        assertTrue(app.backend.requests().contains("POST /m/AccountInfo/Login"));

        top = Start.logIn(top, "traveller", "corp-pass-1");
        assertTrue(top instanceof HomeActivity);
        // the home tab's CRN package came with the start's package list
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("rn_Corp"), "_crn_config").isFile());
        // the app's analytics go to production; the flag off sends them to the test environment
        assertEquals(Environment.PRD, UBTMobileAgent.getInstance().getEnvironment());
        CtripActionLogUtil.initAppEnvironment(CorpConfig.GLOBAL_DEVICE_NO, false);
        assertEquals(Environment.UAT, UBTMobileAgent.getInstance().getEnvironment());
    }

    /** The colour at the middle of view as it draws itself (the login block's entrance animation moves it in its window). */
    private static int drawnCentre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The view a tap at the centre of target reaches: the last drawn visible view there, from root down. */
    private static View topmostAt(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int x = at[0] + target.getWidth() / 2, y = at[1] + target.getHeight() / 2;
        View view = root;
        while (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View hit = null;
            for (int i = group.getChildCount() - 1; i >= 0 && hit == null; i--) {
                View child = group.getChildAt(i);
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1]
                        && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
                    hit = child;
                }
            }
            if (hit == null) {
                return view;
            }
            view = hit;
        }
        return view;
    }
}
