/*
 * Drives the program's first-run screens under Robolectric against a local WebTrack server started
 * in a temporary folder for each test. A test starts MainActivity and moves from screen to screen
 * by reading the intent a screen started, building that activity from it and clicking its buttons;
 * back hands a finished screen's result to its caller. Server answers arrive later, so the tests
 * poll with Host.runUntil for a dialog's text, a finishing screen or a Settings value. Settings
 * fields are static, so the ones the tests check are blanked before each run.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import webtrack.WebTrackServer;

import static com.melnetor.blackboxair.Screens.back;
import static com.melnetor.blackboxair.Screens.openForResult;
import static com.melnetor.blackboxair.Screens.pad;
import static com.melnetor.blackboxair.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run, from MainActivity through the login type, account and login screens, the device screen and the
 * setup wizard, against the WebTrack stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FirstRunTest {

    /**
     * The stored form of the user name; the first test types it with capitals and still expects
     * this lower-case form.
     */
    static final String USER = "anna@farm.example";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    WebTrackServer server;
    MainActivity main;

    @Before
    public void startTheServer() throws Exception {
        Host.grantPermissions();
        // A new server for each test, keeping its data in that test's temporary folder.
        server = Host.startServer(folder.getRoot());
        // Settings is static and outlives a test, so the two values the tests check for emptiness
        // start blank.
        Settings.FriendlyMacAddress = "";
        Settings.WebTrackUserGUID = "";
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void aNewAccountIsStoredAndTheDeviceScreenFollows() throws Exception {
        CreateAccountActivity create = loginType(R.id.btnNewUser, CreateAccountActivity.class);
        fillInTheAccount(create, "Anna@Farm.example");

        // The create screen finishes once the server has accepted the account; up to 10 s are
        // allowed.
        assertTrue(Host.runUntil(create::isFinishing, 10000));
        back(main, create);
        assertEquals(USER, Settings.WebTrackUserName);
        assertEquals("secret", Settings.WebTrackPassword);
        // 36 characters, the length of a GUID written with hyphens.
        assertEquals(36, Settings.WebTrackUserGUID.length());
        assertEquals(USER, preferences().getString("WebTackUserName", ""));
        openForResult(main, DeviceActivity.class);
    }

    @Test
    public void anEmptyFieldOrATakenNameIsRefused() throws Exception {
        // The name is taken beforehand with a different password, so creating it again must be
        // refused.
        account(USER, "other");
        CreateAccountActivity create = loginType(R.id.btnNewUser, CreateAccountActivity.class);
        // Only the first name is filled in, so the empty-field message is expected.
        text(create, R.id.btnFirstName, "ANNA");
        create.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(Host.runUntil(() -> shows("Please fill in all the fields."), 2000));

        fillInTheAccount(create, USER);
        assertTrue(Host.runUntil(() -> shows("That user name already exists."), 10000));
        assertFalse(create.isFinishing());
        assertEquals("", Settings.WebTrackUserGUID);
    }

    @Test
    public void theRightPasswordLogsInAndTheWrongOneIsRefused() throws Exception {
        String guid = account(USER, "secret");
        LoginActivity login = loginType(R.id.btnExistingUser, LoginActivity.class);
        keyboard(login, R.id.btnEmail, USER);
        keyboard(login, R.id.btnPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.runUntil(() -> shows("Login failed. Please check your email and password."), 10000));
        assertFalse(login.isFinishing());
        // A refused login leaves the GUID empty and the screen open.
        assertEquals("", Settings.WebTrackUserGUID);

        keyboard(login, R.id.btnPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        back(main, login);
        assertEquals(guid, Settings.WebTrackUserGUID);
        assertEquals(USER, Settings.WebTrackUserName);
        openForResult(main, DeviceActivity.class);
    }

    @Test
    public void aLoginWhoseScreenIsGoneBeforeTheReplyIsStoredWithoutACrash() throws Exception {
        String guid = account(USER, "secret");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                chosen(R.id.btnExistingUser, LoginActivity.class)).setup();
        keyboard(login.get(), R.id.btnEmail, USER);
        keyboard(login.get(), R.id.btnPassword, "secret");
        // An array so the lambda can store into it; the default handler receives uncaught
        // exceptions from any thread that has no handler of its own.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            login.get().findViewById(R.id.btnLogin).performClick();
            // The screen is taken through pause, stop and destroy while the login request is still
            // out.
            login.pause().stop().destroy();
            assertTrue(Host.runUntil(() -> guid.equals(Settings.WebTrackUserGUID), 10000));
            // Half a second more lets any work that follows the stored GUID run before crash is
            // checked.
            Host.run(500);
        } finally {
            // Restored in finally so a failure here does not change the handler for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void runDemoGuidesAlongTheDemoFileWithNoLoginOrDevice() throws Exception {
        start();
        LoginTypeActivity loginType = openForResult(main, LoginTypeActivity.class);
        loginType.findViewById(R.id.btnRunDemo).performClick();
        // Run Demo starts GuidanceActivity directly, not for result, so the plain started-activity
        // queue is read.
        Intent guidance = shadowOf(loginType).getNextStartedActivity();
        assertEquals(GuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        Robolectric.buildActivity(GuidanceActivity.class, guidance).setup();

        // The demo drive starts at 52 10.19 N, 0 50.88 W and heads north
        assertTrue(Host.runUntil(() -> Math.abs(Settings.CurrentGPSY - 52.170) < 0.001, 5000));
        assertEquals(-0.848, Settings.CurrentGPSX, 0.001);
        assertTrue(Host.runUntil(() -> Settings.CurrentGPSY > 52.1705, 5000));
        // The demo field's boundary, the first of the assets
        assertEquals("Demo Farm", Boundary.BoundaryToSave.thisBoundary.FarmName);
        assertEquals(3.9, Boundary.BoundaryToSave.thisBoundary.FieldSize, 0.05);
        // Demo mode must leave the receiver and login fields as blank as they were set before the
        // test.
        assertEquals("", Settings.FriendlyMacAddress);
        assertEquals("", Settings.WebTrackUserGUID);
    }

    @Test
    public void fromSyncWithNoLoginTheUserLogsIn() throws Exception {
        String guid = account(USER, "secret");
        Host.registerDevice(Host.RECEIVER_MAC);
        // Stored before start so MainActivity reads it when it comes up.
        preferences().edit().putInt("GotAirPlus", 1).commit();
        start();
        main.findViewById(R.id.btnSync).performClick();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sync.findViewById(R.id.btnSyncData).performClick();
        // Lets the main looper run so the message dialog is shown before its OK is clicked; that
        // click is expected to start UserLoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKMessageOk).performClick();
        Intent started = shadowOf(sync).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();

        keyboard(login, R.id.btnEmail, USER);
        keyboard(login, R.id.btnPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.runUntil(() -> shows("Login failed. Please check your email and password."), 10000));
        assertEquals("", Settings.WebTrackUserGUID);

        keyboard(login, R.id.btnPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Host.runUntil(() -> shows("Login successful."), 10000));
        assertEquals(guid, Settings.WebTrackUserGUID);
        assertEquals(guid, preferences().getString("WebTrackUserGUID", ""));
        assertEquals(USER, Settings.WebTrackUserName);
    }

    @Test
    public void offlineModeGoesStraightToTheDeviceScreen() {
        loginType(R.id.btnOfflineMode, DeviceActivity.class);
        // Offline mode fills in a fixed user name.
        assertEquals("offline.user@mail.example", Settings.WebTrackUserName);
    }

    @Test
    public void theDeviceScreenListsThePairedReceiverAndTheServerRefusesIt() throws Exception {
        DeviceActivity device = deviceScreenWithTheReceiver();
        // The receiver is unknown to this test's server, so accepting it must end in the refusal
        // message.
        device.findViewById(R.id.btnAcceptSerial).performClick();

        assertTrue(Host.runUntil(() -> shows("Serial number not recognised. Please check the serial number."), 10000));
        assertUnregistered(device);
    }

    @Test
    public void anEnteredSerialIsAskedAboutThenRefused() throws Exception {
        DeviceActivity device = deviceScreenWithTheReceiver();
        // Twelve hex digits typed without separators; the confirmation must show them as six
        // colon-separated pairs, 00:06:66:4A:1B:2C.
        text(device, R.id.btnEnterSerial, "0006664A1B2C");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sure.findViewById(R.id.lblYesNoMsg)).getText().toString().contains("00:06:66:4A:1B:2C"));
        sure.findViewById(R.id.btnYes).performClick();

        assertTrue(Host.runUntil(() -> shows("Serial number not recognised. Please check the serial number."), 10000));
        assertUnregistered(device);
    }

    @Test
    public void offlineAWrongPinIsRefused() throws Exception {
        DeviceActivity device = deviceScreenWithTheReceiver();
        // With no active network, the device screen asks for a PIN instead; entering 1 under the
        // heading 4A1B2C must leave the receiver unregistered.
        shadowOf((ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        device.findViewById(R.id.btnAcceptSerial).performClick();
        NumericalEntryActivity pin = openForResult(device, NumericalEntryActivity.class);
        assertEquals("4A1B2C", ((TextView) pin.findViewById(R.id.lblNumberHeading)).getText().toString());
        press(pin, "btnNumber1");
        pin.findViewById(R.id.btnNumberOK).performClick();
        back(device, pin);

        assertUnregistered(device);
    }

    @Test
    public void theSetupWizardSavesWhatItWasGiven() throws Exception {
        Host.registerDevice(Host.RECEIVER_MAC);
        // Set before start so MainActivity opens the wizard first.
        preferences().edit().putInt("RunWizardOnStartUp", 1).commit();
        start();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), started.getComponent().getClassName());
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class, started).setup().get();

        wizard.findViewById(R.id.btnLanguage).performClick();
        SelectionListActivity languages = openForResult(wizard, SelectionListActivity.class);
        // The first language listed must be English; OK keeps it.
        assertEquals("English", ((TextView) ((ListView) languages.findViewById(R.id.lstListItems)).getAdapter().getView(0, null, null)).getText().toString());
        languages.findViewById(R.id.btnListOk).performClick();
        back(wizard, languages);
        forward(wizard);
        wizard.findViewById(R.id.btnWizardImperial).performClick();
        forward(wizard);
        // 30 entered with Imperial chosen is expected to be saved in metres: 30 × 0.3048 = 9.144.
        numbers(wizard, R.id.btnWizardWidth, "30");
        forward(wizard);
        wizard.findViewById(R.id.btnWizardAutoRecord).performClick();
        // Auto record is expected to be refused with the upgrade message in this setup, after
        // which Always On is chosen.
        assertTrue(shows("This feature needs Air Plus. To upgrade, contact Patchwork on\n +44 (0)1632 960 000."));
        wizard.findViewById(R.id.btnWizardAlwaysOn).performClick();
        forward(wizard);
        wizard.findViewById(R.id.btnWizardNo).performClick();
        // Like Forward, OK is reached by a touch at its place on the 800 by 480 screen.
        tap(wizard, 740, 440);    // OK

        assertTrue(wizard.isFinishing());
        SharedPreferences saved = preferences();
        assertEquals("English", saved.getString("Language", ""));
        assertEquals(0, saved.getInt("Units", -1));
        assertEquals(9.144, Double.parseDouble(saved.getString("Width", "")), 0.001);
        assertEquals(Settings.SWITCHTYPE_ALWAYSON, saved.getInt("SwitchMode", -1));
        // After saving, the wizard must have cleared its start-up flag.
        assertEquals(0, saved.getInt("RunWizardOnStartUp", -1));
    }

    @Test
    public void theRegistrationComesBackFromSystemBinWhenThePreferencesLackIt() throws Exception {
        Host.registerDevice(Host.RECEIVER_MAC);
        start();
        // A second of running before the preferences are wiped; the second start must then recover
        // the address without them.
        Host.run(1000);    // the program runs a while

        preferences().edit().clear().commit();
        Settings.FriendlyMacAddress = "";
        start();
        assertEquals(Host.RECEIVER_MAC, Settings.FriendlyMacAddress);
        // getNextStartedActivityForResult gives null when nothing was started for result, so the
        // registered device must skip the login type screen.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends Activity> T loginType(int button, Class<T> next) {
        // Builds and sets up the screen that the login type choice led to, and returns it.
        return Robolectric.buildActivity(next, chosen(button, next)).setup().get();
    }

    // Starts the program and chooses on its login type screen; returns the screen the program opens next
    Intent chosen(int button, Class<?> next) {
        start();
        LoginTypeActivity loginType = openForResult(main, LoginTypeActivity.class);
        loginType.findViewById(button).performClick();
        // back gives LoginTypeActivity's result to main, which then starts the next screen.
        back(main, loginType);
        return started(main, next);
    }

    /**
     * The names go through the program's letter keyboard and the phone number through its number
     * pad. Email and password go through the system keyboard screen, which can type characters
     * such as @ and . that the program's keyboard lacks.
     */
    static void fillInTheAccount(CreateAccountActivity create, String email) {
        text(create, R.id.btnFirstName, "ANNA");
        text(create, R.id.btnLastName, "SMITH");
        numbers(create, R.id.btnPhoneNumber, "01632960123");
        keyboard(create, R.id.btnCreateEmail, email);
        keyboard(create, R.id.btnCreatePassword, "secret");
        create.findViewById(R.id.btnCreateAccount).performClick();
    }

    // Offline Mode to the device screen; the user pairs the receiver in the system's settings, comes back and chooses it
    DeviceActivity deviceScreenWithTheReceiver() throws Exception {
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class,
                chosen(R.id.btnOfflineMode, DeviceActivity.class)).setup();
        // Pairs while the screen is up; pause and resume make it list the devices again, as on a
        // return from the system's settings.
        Host.pairReceiver();
        screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.lstDevices);
        // Waits up to 5 s for the list to show its single row.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1, 5000));
        View row = list.getChildAt(0);
        assertEquals(Host.RECEIVER_NAME + " Address: " + Host.RECEIVER_MAC, ((TextView) row).getText().toString());
        // Clicking the row selects the receiver whose address the later steps check.
        list.performItemClick(row, 0, 0);
        return screen.get();
    }

    void assertUnregistered(DeviceActivity device) {
        assertFalse(device.isFinishing());
        assertEquals("", Settings.FriendlyMacAddress);
        assertEquals("", preferences().getString("FriendlyMacAddress", ""));
    }

    // An account the WebTrack service holds already; returns its GUID
    static String account(String user, String password) throws Exception {
        // Posts a bare SOAP envelope straight to the service URL in Settings, without the screens,
        // to set up an account before the test.
        HttpURLConnection call = (HttpURLConnection) new URL(Settings.WebServicesURL).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("SOAPAction", "http://tempuri.org/CreateNewAccountAPI");
        call.getOutputStream().write(("<Envelope><Body><CreateNewAccountAPI><Username>" + user + "</Username><Password>"
                + password + "</Password></CreateNewAccountAPI></Body></Envelope>").getBytes(StandardCharsets.UTF_8));
        String reply = new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Keeps only the text inside CreateNewAccountAPIResult; with no match, replaceAll returns
        // the whole reply unchanged.
        return reply.replaceAll(".*<CreateNewAccountAPIResult>(.*)</CreateNewAccountAPIResult>.*", "$1");
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Intent started(Activity caller, Class<?> cls) {
        // Takes the next intent started for result off the caller's shadow, so each call sees the
        // following one, and checks its target class.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Types on the program's own keyboard (A-Z, 0-9) opened by the button
    static void text(Activity screen, int button, String keys) {
        screen.findViewById(button).performClick();
        type(screen, keys);
    }

    static void numbers(Activity screen, int button, String keys) {
        screen.findViewById(button).performClick();
        pad(screen, keys);
    }

    // Types on the system keyboard screen opened by the button
    static void keyboard(Activity screen, int button, String typed) {
        screen.findViewById(button).performClick();
        AndroidKeyboardTextEntryActivity entry = openForResult(screen, AndroidKeyboardTextEntryActivity.class);
        ((EditText) entry.findViewById(R.id.txtAndroidTextEntry)).setText(typed);
        entry.findViewById(R.id.btnTextEntryAndroidOk).performClick();
        back(screen, entry);
    }

    static void press(Activity screen, String id) {
        // Resolves the id from its name at run time through the package's resources.
        screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
    }

    // The Forward button drawn on the wizard's bar
    static void forward(Activity wizard) {
        // Coordinates in the 800 by 480 landscape screen set by the class's qualifiers; at mdpi
        // one dp is one pixel.
        tap(wizard, 195, 440);
    }

    static void tap(Activity screen, float x, float y) {
        shadowOf(Looper.getMainLooper()).idle();    // the screen laid out, as the user sees it
        View window = screen.getWindow().getDecorView();
        // A down at time 0 and an up 50 ms later at the same point make a tap on whatever view
        // lies there.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Whether an OK message with this text is on the screen
    static boolean shows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.lblOkMessage);
            // Only dialogs still showing count, and the message must match exactly.
            if (dialog.isShowing() && message != null && message.getText().toString().equals(text)) return true;
        }
        return false;
    }
}
