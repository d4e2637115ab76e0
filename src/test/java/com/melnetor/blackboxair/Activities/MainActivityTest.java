/*
 * Checks the home screen on first run: its four button labels, the login type screen it starts,
 * and Shutdown closing the program only after Yes. Before each test the Bluetooth connect and scan
 * permissions are granted and Settings.FriendlyMacAddress is reset, since Settings is static and
 * keeps values between tests.
 */
package com.melnetor.blackboxair.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainActivityTest {

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        Settings.FriendlyMacAddress = "";
    }

    @Test
    public void firstRunShowsTheButtonsWithTheirWordsAndOpensTheLoginType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Start Job", ((Button) main.findViewById(R.id.btnStartJob)).getText().toString());
        assertEquals("Quick Job", ((Button) main.findViewById(R.id.btnQuickJob)).getText().toString());
        assertEquals("Setup", ((Button) main.findViewById(R.id.btnSetup)).getText().toString());
        assertEquals("Shutdown", ((Button) main.findViewById(R.id.btnShutdown)).getText().toString());

        // The first screen home starts here is the login type screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shutdownAsksFirstAndYesClosesTheProgram() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnShutdown).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to shut down?", ((TextView) dialog.findViewById(R.id.lblYesNoMsg)).getText().toString());
        // The question alone leaves the screen open.
        assertFalse(main.isFinishing());

        dialog.findViewById(R.id.btnYes).performClick();
        // Yes finishes the home screen.
        assertTrue(main.isFinishing());
    }
}
