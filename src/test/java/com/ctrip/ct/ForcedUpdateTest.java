/*
 * Changes the backend's version answer to a newer, forced one before launch, then inspects the
 * update dialog fragment on the first screen. It finds the fragment by its class's simple name as
 * tag and checks that it is not cancelable, shows the offered version and hides both cancel
 * controls.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ctrip.ct.ui.fragment.UpdateVersionDialogFragment;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The server offers a newer version as a forced update: the update dialog has no cancel and can't be dismissed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class ForcedUpdateTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aForcedUpdateOfferShowsTheUpdateDialogWithoutCancel() throws Exception {
        // Both values are set before launch so the start already sees the forced offer.
        app.backend.change("latestVersion", new JsonPrimitive("9.0.0"));
        app.backend.change("forceUpdate", new JsonPrimitive(true));

        Activity top = app.launch(null);

        // getFragmentManager is the framework manager, matching the android.app.DialogFragment
        // cast.
        DialogFragment dialog = (DialogFragment) top.getFragmentManager()
                .findFragmentByTag(UpdateVersionDialogFragment.class.getSimpleName());
        assertNotNull("update dialog", dialog);
        assertFalse(dialog.isCancelable());
        View view = dialog.getView();
        assertEquals("9.0.0", ((TextView) view.findViewById(R.id.tv_update_version)).getText().toString());
        // Both cancel controls, the icon and the text, must be GONE, not just invisible.
        assertEquals(View.GONE, view.findViewById(R.id.iv_cancel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_update_cancel).getVisibility());
    }
}
