/*
 * Drives the Bluetooth path end to end. Host bonds the receiver and feeds its socket, MainActivity
 * asks for the service, and Host runs that service on a worker thread while runUntil polls the
 * program's static state. The test checks the parsed fix, the set-up bytes written back and the
 * state after the feed closes.
 */
package com.melnetor.blackboxair.Bluetooth;

import android.app.Activity;

import com.melnetor.blackboxair.Activities.MainActivity;
import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BluetoothReceiverTest {

    @Test
    public void nmeaFromThePairedReceiverGivesThePositionUntilTheConnectionIsLost() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        OutputStream feed = Host.pairReceiver();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runBluetoothService(main);
        // The service connects on its own thread, so the state is polled for up to 10 s.
        assertTrue(Host.runUntil(() -> BluetoothIntentService.BTState == BluetoothIntentService.BluetoothState.Connected, 10000));
        assertEquals(Host.RECEIVER_NAME, BluetoothIntentService.BTDeviceName);

        Host.send(feed, Host.nmea("GPGGA,101500.00,5210.2000,N,00050.8800,W,2,10,0.9,112.0,M,47.3,M,1.0,0000")
                + Host.nmea("GPVTG,18.0,T,,M,5.4,N,10.0,K,D"));
        assertTrue(Host.runUntil(() -> GPSUtils.GGAMessNumSat == 10, 5000));

        // 5210.2000 N gives 52 + 10.2/60 = 52.17, and 00050.8800 W gives 50.88/60 = 0.848, made
        // negative for west.
        assertEquals(52.17, Settings.CurrentGPSY, 1e-6);
        assertEquals(-0.848, Settings.CurrentGPSX, 1e-6);
        // Speed comes from the VTG km/h field (10.0, not the 5.4 knots), and the heading comes
        // from its true track (18.0).
        assertEquals(10.0, Settings.CurrentSpeed, 1e-9);
        assertEquals(18.0, Settings.GuidanceHeading, 1e-9);
        assertEquals(2, GPSUtils.GGAMessDiff);
        assertEquals("10:15:00.00", Settings.CurrentUTC);

        // The RN41 and then the u-blox receiver are set up over the same connection
        assertTrue(Host.runUntil(() -> !UBloxConfig.ConfigRequired, 10000));
        synchronized (Host.SentToReceiver) {
            // Read under the same lock the drain thread writes with. It is decoded as ISO-8859-1
            // so each byte becomes one char and the non-ASCII byte compares exactly.
            assertTrue(Host.SentToReceiver.toString("ISO-8859-1").startsWith("$$$u,9600,N\r\n---\r\n\u00B5b"));
        }

        // A lost connection ends the session, which starts again from its search
        feed.close();
        assertTrue(Host.runUntil(() -> BluetoothIntentService.BTState != BluetoothIntentService.BluetoothState.Connected, 5000));
        assertEquals("None", BluetoothIntentService.BTDeviceName);
    }
}
