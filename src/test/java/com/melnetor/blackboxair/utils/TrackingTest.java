package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melnetor.blackboxair.Activities.MainActivity;
import com.melnetor.blackboxair.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.util.Map;

import webtrack.WebTrackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrackingTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private WebTrackServer server;

    @Before
    public void setUp() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        // Plus and a WebTrack user are set before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("GotAirPlus", 1).putString("WebTrackUserGUID", "7d3f0c2a-5b1e-4c9a-8f60-2e4d1a9b7c11")
                .putString("WebTackUserName", "farmer@mail.example").commit();
        server = Host.startServer(temp.getRoot());
        // The program's folders, as an earlier run left them
        ProgramPath.CheckProgramFolders(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tearDown() throws Exception {
        Host.run(500); // the program's last call gets its answer
        server.stop();
    }

    @Test
    public void withPlusTrackingOnAndAFixThePositionReachesTheServer() throws Exception {
        OutputStream feed = Host.pairReceiver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runBluetoothService(main);

        // A fix while tracking is off; the first one only picks the UTM zone
        for (int i = 0; i < 50 && Settings.CurrentRawGPSY != 52.2; i++) fix(feed, "5212.0000");
        // The loop sends up to 50 fixes, 200 ms each, before this fails; 5212.0000 is 52 + 12 / 60
        // = 52.2.
        assertEquals(52.2, Settings.CurrentRawGPSY, 0);

        // The user turns tracking on; the minute since the start has long passed, so the next fix is reported
        Settings.TrackingEnabled = 1;
        // 5212.6000 gives 52 + 12.6 / 60 = 52.21.
        fix(feed, "5212.6000");
        assertTrue(Host.runUntil(() -> server.lastLocation(Host.RECEIVER_MAC) != null, 10000));

        Map<String, String> sent = server.lastLocation(Host.RECEIVER_MAC);
        // 00106.0000 W is 1 + 6 / 60 = 1.1, negative for west.
        assertEquals("-1.1", sent.get("x"));
        assertEquals("52.21", sent.get("y"));
        // The VTG's km/h field, not its knots (4.6).
        assertEquals("8.5", sent.get("LastSpeed"));
    }

    // One GGA and VTG pair from the receiver at 1°06' W and the given latitude, driving north at 8.5 km/h
    private static void fix(OutputStream feed, String lat) throws Exception {
        // Every fix carries the same time, 12:00:00; only the latitude changes.
        Host.send(feed, Host.nmea("GPGGA,120000.00," + lat + ",N,00106.0000,W,4,12,0.8,50.0,M,47.0,M,,")
                + Host.nmea("GPVTG,0.0,T,,M,4.6,N,8.5,K,A"));
        // Each fix gets 200 ms of looper time.
        Host.run(200);
    }
}
