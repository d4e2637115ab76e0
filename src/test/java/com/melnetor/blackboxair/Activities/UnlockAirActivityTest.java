/*
 * Robolectric tests that the Unlock screen, reached through Home › Setup › Device, unlocks nothing
 * after a wrong code or a refused web check. Setup registers one device and stores a single device
 * record for it in the default preferences. assertLocked then checks that the Plus and Southern
 * Ireland flags stay 0, that the record set is unchanged, and that both unlock buttons keep their
 * captions.
 */
package com.melnetor.blackboxair.Activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;

import static com.melnetor.blackboxair.Screens.openStarted;
import static com.melnetor.blackboxair.Screens.pad;
import static com.melnetor.blackboxair.Activities.SetupActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UnlockAirActivityTest {

    static final String MAC = "00:06:66:4A:1B:2C";
    /**
     * The only entry in the stored device set; assertLocked expects it back unchanged.
     */
    static final String RECORD = MAC + ",1,0,0";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    SharedPreferences prefs;

    @Before
    public void start() {
        Host.grantPermissions();
        Host.registerDevice(MAC);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putStringSet("DeviceMacAddresses", new HashSet<>(Collections.singleton(RECORD))).commit();
    }

    @Test
    public void aWrongCodeUnlocksNeitherPlusNorSouthernIreland() {
        UnlockAirActivity unlock = openUnlock();
        // The header names the MAC of the registered device.
        assertEquals("Unlock Features - " + MAC, text(unlock, R.id.lblSetupUnlockHeader));

        unlock.findViewById(R.id.btnUnlockWithCode).performClick();
        // The same five-digit code is tried for Plus and then for Southern Ireland.
        pad(unlock, "12345");
        unlock.findViewById(R.id.btnUnlockSouthernIreland).performClick();
        pad(unlock, "12345");

        assertLocked(unlock);
    }

    @Test
    public void theWebCheckIsRefusedAndUnlocksNothing() throws Exception {
        Host.startServer(folder.getRoot());
        // Starting from 0 lets the wait below see the saved answer turn it into 1.
        prefs.edit().putInt("GotAir", 0).commit();
        UnlockAirActivity unlock = openUnlock();
        unlock.findViewById(R.id.btnUnlockWithWeb).performClick();

        // Any answer marks the device as an Air and is saved with the settings
        assertTrue(Host.runUntil(() -> prefs.getInt("GotAir", 0) == 1, 8000));
        // Lets work queued after the save finish before the locked state is checked.
        Host.run(200);
        assertLocked(unlock);
    }

    private void assertLocked(UnlockAirActivity unlock) {
        assertEquals(0, Settings.GotAirPlus);
        assertEquals(0, Settings.GotSouthernIreland);
        assertEquals(Collections.singleton(RECORD), Settings.DeviceMacAddresses);
        assertEquals("Enter Unlock Code", text(unlock, R.id.btnUnlockWithCode));
        assertEquals("Unlock Southern Ireland", text(unlock, R.id.btnUnlockSouthernIreland));
    }

    // Home › Setup › Device › Unlock
    private UnlockAirActivity openUnlock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetup).performClick();
        SetupActivity setup = openStarted(main, SetupActivity.class);
        setup.findViewById(R.id.btnDeviceSetup).performClick();
        setup.findViewById(R.id.btnSetupDeviceUnlock).performClick();
        return openStarted(setup, UnlockAirActivity.class);
    }
}
