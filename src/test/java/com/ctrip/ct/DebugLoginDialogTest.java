package com.ctrip.ct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.ctrip.ct.debug.CorpDebugActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * Debug menu, "Free login": signed out, the dialog takes a login token, keeps it as a login does
 * (the home location's token cookie) and closes the menu.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DebugLoginDialogTest {

    @Rule
    public final DebugMenuRun run = new DebugMenuRun();

    @Test
    public void freeLoginKeepsTheTokenAndClosesTheMenu() throws Exception {
        CorpDebugActivity menu = run.openDebugMenu();
        // the login has ended (its token cookie is gone)
        CookieManager.getInstance().removeAllCookies(null);
        run.tapRow(menu, "Free login");
        run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DebugMenuRun.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("debug-token");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.until(menu::isFinishing, 5000);

        String cookie = CookieManager.getInstance().getCookie(run.app.backend.homeLocation());
        assertTrue(cookie, cookie != null && cookie.contains("token=debug-token"));
        assertTrue(menu.isFinishing());
    }
}
