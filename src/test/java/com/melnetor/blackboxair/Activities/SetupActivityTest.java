/*
 * Walks the setup screen's pages from the home screen. Buttons open pages, number pad entries and
 * list picks set values in the static Settings, and taps on the bar drawn at the page foot go back
 * a page or home. Tests check both the live Settings value and what SharedPreferences hold: Return
 * out of setup saves, Home leaves unsaved, and factory reset writes at once. Each test registers
 * MAC with permissions granted and clears the home flag first. The helpers pick, bar, touch and
 * text do the list, bar and label work for the tests.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.melnetor.blackboxair.Screens.openStarted;
import static com.melnetor.blackboxair.Screens.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SetupActivityTest {

    /**
     * The current device; OTHER is the second one registered in the device page test.
     */
    static final String MAC = "00:06:66:4A:1B:2C";
    static final String OTHER = "00:06:66:4A:1B:3D";
    // The drawn bar's buttons, at their places in percent of the screen width
    static final double RETURN = 77, HOME = 92, CONTROLS = 10;

    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void start() {
        Host.grantPermissions();
        Host.registerDevice(MAC);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Static, and the Home test sets it, so it is cleared before each test.
        Settings.HomeButtonPressed = false;
    }

    @Test
    public void widthIsEnteredOnThePadShownAndSavedByReturn() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        setup.findViewById(R.id.btnSetupWidth).performClick();
        pad(setup, "6.5");
        assertEquals("Width: 6.5m", text(setup, R.id.btnSetupWidth));

        // The first Return goes up to setup's top page and saves nothing: Width is still absent or
        // 24.0.
        bar(setup, RETURN);
        assertNotNull(setup.findViewById(R.id.btnGuidanceSetup));
        assertEquals("24.0", prefs.getString("Width", "24.0"));
        // The second Return leaves setup and saves 6.5.
        bar(setup, RETURN);
        assertTrue(setup.isFinishing());
        assertEquals("6.5", prefs.getString("Width", ""));
    }

    @Test
    public void eachSwitchModeIsPickedAndAutoOnlyWithPlus() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        setup.findViewById(R.id.btnSetupOnOff).performClick();
        // Without Plus only two modes are offered; row 1 is Always On.
        assertEquals(Arrays.asList("On Screen", "Always On"), pick(setup, 1));
        assertEquals(Settings.SWITCHTYPE_ALWAYSON, Settings.SwitchMode);
        assertEquals("Switch: Always On", text(setup, R.id.btnSetupOnOff));

        // With GotAirPlus set, Auto Switch is offered as row 2.
        Settings.GotAirPlus = 1;
        setup.findViewById(R.id.btnSetupOnOff).performClick();
        assertEquals(Arrays.asList("On Screen", "Always On", "Auto Switch"), pick(setup, 2));
        assertEquals(Settings.SWITCHTYPE_AUTOSWITCH, Settings.SwitchMode);
        setup.findViewById(R.id.btnSetupOnOff).performClick();
        pick(setup, 0);
        assertEquals(Settings.SWITCHTYPE_ONSCREEN, Settings.SwitchMode);
        assertEquals("Switch: On Screen", text(setup, R.id.btnSetupOnOff));
    }

    @Test
    public void tiltPageEnablesZeroesSetsHeightAndReverses() throws Exception {
        Settings.TiltSensorFound = true;
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        setup.findViewById(R.id.btnSetupTilt).performClick();

        setup.findViewById(R.id.btnSetupTiltEnable).performClick();
        // Enable in the dialog sets TiltOnOff to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        assertEquals(1, Settings.TiltOnOff);
        assertEquals("Tilt: On", text(setup, R.id.btnSetupTiltEnable));

        Settings.CalculatedTiltX = 3.5;
        Settings.CalculatedTiltY = -1.25;
        // Zero copies the current calculated tilts, 3.5 and -1.25, into the zero offsets.
        setup.findViewById(R.id.btnSetupZeroTilt).performClick();
        assertEquals(3.5, Settings.TiltXZero, 0);
        assertEquals(-1.25, Settings.TiltYZero, 0);

        setup.findViewById(R.id.btnSetupTiltHeight).performClick();
        pad(setup, "2.8");
        assertEquals(2.8, Settings.TiltHeight, 0);
        assertEquals("Antenna Height: 2.8m", text(setup, R.id.btnSetupTiltHeight));

        // The reverse toggles are drawn on the tilt picture, whose touch listener comes with the first drawing
        View picture = setup.findViewById(R.id.llTiltDisplay);
        assertTrue(Host.runUntil(() -> shadowOf(picture).getOnTouchListener() != null, 3000));
        int reverseY = Settings.TiltReverseY;
        // A touch at 13% across and half way down flips TiltReverseY between 0 and 1, hence 1
        // minus the old value.
        touch(picture, picture.getWidth() * 0.13f, picture.getHeight() * 0.5f);
        assertEquals(1 - reverseY, Settings.TiltReverseY);

        // Return from the tilt page lands on the guidance page with the width button.
        bar(setup, RETURN);
        assertNotNull(setup.findViewById(R.id.btnSetupWidth));
    }

    @Test
    public void antennaOffsetsAAndBAreEntered() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        setup.findViewById(R.id.btnSetupAntennaOffset).performClick();
        setup.findViewById(R.id.btnSetupAntennaOffsetA).performClick();
        pad(setup, "-1.2");
        setup.findViewById(R.id.btnSetupAntennaOffsetB).performClick();
        pad(setup, "0.4");
        // A sets the front-back offset and B the left-right one.
        assertEquals(-1.2, Settings.AntennaOffsetFrontBack, 0);
        assertEquals(0.4, Settings.AntennaOffsetLeftRight, 0);
        assertEquals("A: -1.2m", text(setup, R.id.btnSetupAntennaOffsetA));
        assertEquals("B: 0.4m", text(setup, R.id.btnSetupAntennaOffsetB));
    }

    @Test
    public void imperialUnitsChangeTheShownWidthAndTheLanguagesComeFromTheFiles() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnUnitSetup).performClick();
        setup.findViewById(R.id.btnSetupLocalSetup).performClick();
        setup.findViewById(R.id.btnSetupUnits).performClick();
        // Row 0, Imperial, is picked.
        assertEquals(Arrays.asList("Imperial", "Metric"), pick(setup, 0));
        assertEquals("Units: Imperial", text(setup, R.id.btnSetupUnits));

        setup.findViewById(R.id.btnSetupLanguage).performClick();
        // The language files give English as the only choice.
        assertEquals(Arrays.asList("English"), pick(setup, 0));
        assertEquals("Language: English", text(setup, R.id.btnSetupLanguage));

        bar(setup, RETURN);
        bar(setup, RETURN);
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        // The 24.0 m default shown in feet: 24.0 × 3.2808 ≈ 78.74.
        assertEquals("Width: 78.74ft", text(setup, R.id.btnSetupWidth));
    }

    @Test
    public void factoryResetAsksThenRestoresTheDefaults() {
        SetupActivity setup = openSetup();
        // Changed first, so the restored defaults show.
        Settings.Width = 6.0;
        Settings.Units = 0;
        setup.findViewById(R.id.btnUnitSetup).performClick();
        setup.findViewById(R.id.btnSetupResetFactorySettings).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Factory reset all settings?", ((TextView) ask.findViewById(R.id.lblYesNoMsg)).getText().toString());
        ask.findViewById(R.id.btnYes).performClick();
        assertEquals(24.0, Settings.Width, 0);
        assertEquals(1, Settings.Units);
        // The reset writes the preference without leaving setup.
        assertEquals("24.0", prefs.getString("Width", ""));
    }

    @Test
    public void statusPanelOpensTheDevicePageWhereChangeDevicePicksTheRecordsFlags() throws Exception {
        // Two registered devices, the current one with Plus and the region unlock, the other with neither
        prefs.edit().putStringSet("DeviceMacAddresses", new HashSet<>(Arrays.asList(MAC + ",1,1,1", OTHER + ",1,0,0")))
                .putInt("GotAirPlus", 1).putInt("GotSouthernIreland", 1).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, Settings.GotAirPlus);
        View panel = main.findViewById(R.id.HomeDisplay);
        // The panel gets its click listener only after loading, within 5 s.
        assertTrue(Host.runUntil(() -> shadowOf(panel).getOnClickListener() != null, 5000));
        panel.performClick();
        SetupActivity setup = openStarted(main, SetupActivity.class);
        assertNotNull(setup.findViewById(R.id.btnSetupDeviceChangeDevice));

        setup.findViewById(R.id.btnSetupDeviceChangeDevice).performClick();
        // lstItems is static, so the rows are copied to find OTHER's row before picking.
        List<String> devices = new ArrayList<>(SelectionListActivity.lstItems);
        pick(setup, devices.indexOf(OTHER));
        assertEquals(OTHER, Settings.FriendlyMacAddress);
        // Picking OTHER loads its flags: Plus and the region unlock both become 0.
        assertEquals(0, Settings.GotAirPlus);
        assertEquals(0, Settings.GotSouthernIreland);

        setup.findViewById(R.id.btnSetupDeviceRegister).performClick();
        // Register asks DeviceActivity for a result; Unlock starts UnlockAirActivity without one.
        assertEquals(DeviceActivity.class.getName(), shadowOf(setup).getNextStartedActivityForResult().intent.getComponent().getClassName());
        setup.findViewById(R.id.btnSetupDeviceUnlock).performClick();
        assertEquals(UnlockAirActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // Opened on the device page, Return leaves setup and saves
        bar(setup, RETURN);
        assertTrue(setup.isFinishing());
        assertEquals(OTHER, prefs.getString("FriendlyMacAddress", ""));
    }

    @Test
    public void headlandWarningIsSetAndSavedWithPlus() {
        prefs.edit().putInt("GotAirPlus", 1).commit();
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnAirPlusSetup).performClick();
        setup.findViewById(R.id.btnSetupHeadlandWarning).performClick();
        setup.findViewById(R.id.btnHeadlandWarningEnable).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        setup.findViewById(R.id.btnHeadlandWarningMainDist).performClick();
        pad(setup, "18");
        setup.findViewById(R.id.btnHeadlandWarningDelayOn).performClick();
        pad(setup, "1.5");
        setup.findViewById(R.id.btnHeadlandWarningDelayOff).performClick();
        pad(setup, "2");
        assertEquals("Headland Warning Enabled: Yes", text(setup, R.id.btnHeadlandWarningEnable));
        assertEquals("Headland Size: 18.0m", text(setup, R.id.btnHeadlandWarningMainDist));

        // Three Returns climb from the headland page to the Plus page, the top page and out of
        // setup.
        bar(setup, RETURN);
        bar(setup, RETURN);
        bar(setup, RETURN);
        assertTrue(setup.isFinishing());
        assertEquals(1, prefs.getInt("HeadlandWarningEnabled", 0));
        assertEquals("18.0", prefs.getString("HeadlandWarningMainDistance", ""));
        assertEquals("1.5", prefs.getString("HeadlandWarningDistOn", ""));
        // The 2 typed is saved as 2.0.
        assertEquals("2.0", prefs.getString("HeadlandWarningDistOff", ""));
    }

    @Test
    public void airPlusPageSendsToTheLoginForPatchworkIdAndForTrackingWithoutAUser() {
        prefs.edit().putInt("GotAirPlus", 1).commit();
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnAirPlusSetup).performClick();
        setup.findViewById(R.id.btnSetupPatchworkID).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        setup.findViewById(R.id.btnSetupTrackingEnable).performClick();
        // Enabling tracking without a user shows a message; its OK opens the login and
        // TrackingEnabled stays 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKMessageOk).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Settings.TrackingEnabled);
    }

    @Test
    public void controlsKeepBrightnessAndVolume() {
        SetupActivity setup = openSetup();
        // The bar's control button, 10% across, opens brightness and volume.
        bar(setup, CONTROLS);
        ((SeekBar) setup.findViewById(R.id.skbBrightness)).setProgress(40);
        ((SeekBar) setup.findViewById(R.id.skbVolume)).setProgress(65);
        assertEquals("Brightness: 40%", text(setup, R.id.txtBrightness));
        // 40% is applied to the window as 0.4.
        assertEquals(0.4f, setup.getWindow().getAttributes().screenBrightness, 0.001f);

        bar(setup, RETURN);
        bar(setup, RETURN);
        // Saved as a float fraction and an int percent after two Returns.
        assertEquals(0.4f, prefs.getFloat("brightness", 0), 0.001f);
        assertEquals(65, prefs.getInt("volume", 0));
    }

    @Test
    public void homeLeavesWithoutSaving() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btnGuidanceSetup).performClick();
        setup.findViewById(R.id.btnSetupWidth).performClick();
        pad(setup, "9");
        // Home leaves setup, sets the flag and leaves Width unsaved.
        bar(setup, HOME);
        assertTrue(setup.isFinishing());
        assertTrue(Settings.HomeButtonPressed);
        assertEquals("24.0", prefs.getString("Width", "24.0"));
    }

    // Home › Setup
    private SetupActivity openSetup() {
        // A fresh home screen each time.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetup).performClick();
        return openStarted(main, SetupActivity.class);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A tap on the bar drawn at the foot of the page, read by the page's touch listener
    public static void bar(Activity activity, double xPercent) {
        // The page's root view, whose touch listener reads the bar.
        View page = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // 20 px above the bottom; if Settings.myScreenWidth is 800, RETURN lands at x 616.
        touch(page, (float) (Settings.myScreenWidth * xPercent / 100), Settings.myScreenHeight - 20);
    }

    public static void touch(View view, float x, float y) {
        // The view's touch listener is called directly, so the view must have one.
        shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    // The list the caller opened: the rows it offered; the row is reached with Up and Down, then OK
    public static List<String> pick(Activity caller, int row) {
        // The latest request for a result; the list screen is built from its intent.
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class, request.intent).setup().get();
        // Copied before any move, since lstItems is static.
        List<String> rows = new ArrayList<>(SelectionListActivity.lstItems);
        ListView view = list.findViewById(R.id.lstListItems);
        while (view.getCheckedItemPosition() < row) list.findViewById(R.id.btnListDown).performClick();
        while (view.getCheckedItemPosition() > row) list.findViewById(R.id.btnListUp).performClick();
        list.findViewById(R.id.btnListOk).performClick();
        // The list's result code and intent are handed back to the caller as its answer.
        shadowOf(caller).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return rows;
    }
}
