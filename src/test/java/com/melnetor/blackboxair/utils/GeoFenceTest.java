/*
 * Checks the region check on the Start Job button. Fixes are pushed straight into the program's
 * GPS buffer with Host.gps and the button is clicked. The test then looks for either the refusal
 * dialog or a StartJobWizardActivity started for a result, toggling Settings.GotSouthernIreland
 * between the cases.
 */
package com.melnetor.blackboxair.utils;

import android.widget.TextView;

import com.melnetor.blackboxair.Activities.MainActivity;
import com.melnetor.blackboxair.Activities.StartJobWizardActivity;
import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeoFenceTest {

    @Test
    public void startJobIsRefusedInSouthernIrelandUnlessUnlockedAndAllowedInEngland() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the program's data folder is set, before any fix is fed.
        assertTrue(Host.runUntil(() -> ProgramPath.GetRootDataFolder() != null, 3000));

        // Host.gps writes 53.43 as 53 degrees and 0.43*60 = 25.8 minutes, giving 5325.800000,N. It
        // writes -7.94 as 00756.400000,W.
        Host.gps(53.43, -7.94, 0, 0);                  // Athlone
        Host.gps(53.43, -7.94, 0, 0);
        main.findViewById(R.id.btnStartJob).performClick();
        Host.run(200);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblOkMessage)).getText().toString()
                .startsWith("This unit is not licensed for use in this region."));
        // The refusal leaves no wizard queued. Each getNextStartedActivityForResult call also
        // removes the entry it returns, so later checks see only later starts.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        Settings.GotSouthernIreland = 1;
        main.findViewById(R.id.btnStartJob).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StartJobWizardActivity.class.getName(), started.intent.getComponent().getClassName());

        // With the unlock cleared, a position in England is enough on its own.
        Settings.GotSouthernIreland = 0;
        Host.gps(52.2, -1.2, 0, 0);                    // Warwickshire
        main.findViewById(R.id.btnStartJob).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StartJobWizardActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
