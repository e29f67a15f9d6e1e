package com.ctrip.ct;

import android.app.Activity;
import android.view.View;

import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import ctrip.android.pkg.util.PackageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as a user meets it: MainApplication, then the launcher BusinessActivity against
 * the stand-in backend (version check, domain check, storage move, login decision), then login.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class AppStartTest {

    private final Start app = new Start();

    @Before
    public void startServers() throws Exception {
        app.startServers();
    }

    @After
    public void stopServers() {
        app.stopServers();
    }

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

        // a wrong password keeps the login form
        top = Start.logIn(top, "traveller", "wrong");
        assertTrue(top instanceof BusinessActivity);
        assertTrue(app.backend.requests().contains("POST /m/AccountInfo/Login"));

        top = Start.logIn(top, "traveller", "corp-pass-1");
        assertTrue(top instanceof HomeActivity);
        // the home tab's CRN package came with the start's package list
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("rn_Corp"), "_crn_config").isFile());
    }
}
