/*
 * Checks the serial path. The Build fields are set to a tablet profile, a temporary file holding
 * one GGA and VTG pair is named through the serialport.dev property, and MainActivity is started.
 * The test then polls for the parsed fix and for the set-up text the program writes back into that
 * same file.
 */
package com.melnetor.blackboxair.SerialComms;

import com.melnetor.blackboxair.Activities.MainActivity;
import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SerialTabletTest {

    @Test
    public void nmeaOnTheSerialPortGivesThePositionAndTheReceiverIsSetUp() throws Exception {
        // Set before MainActivity is built, so its start-up already sees these values.
        ShadowBuild.setManufacturer("Android");
        ShadowBuild.setModel("Android");
        ShadowBuild.setHardware("mt8163");
        ShadowBuild.setId("MRA58K");

        // The GPS module's device, as the serial port stand-in finds it
        File devices = Files.createTempDirectory("dev").toFile();
        File port = new File(devices, "ttyMT1");
        Files.write(port.toPath(), (Host.nmea("GPGGA,093000.00,5210.2000,N,00050.8800,W,2,9,0.9,112.0,M,47.3,M,1.0,0000")
                + Host.nmea("GPVTG,198.0,T,,M,4.3,N,8.0,K,D")).getBytes());
        System.setProperty("serialport.dev", devices.getPath());

        Host.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only this GGA reports nine satellites, so the count shows it was read.
        assertTrue(Host.runUntil(() -> GPSUtils.GGAMessNumSat == 9, 5000));

        assertEquals(52.17, Settings.CurrentGPSY, 1e-6);
        assertEquals(-0.848, Settings.CurrentGPSX, 1e-6);
        // 8.0 is the VTG km/h field, not the 4.3 knots, and 198.0 is the true track.
        assertEquals(8.0, Settings.CurrentSpeed, 1e-9);
        assertEquals(198.0, Settings.GuidanceHeading, 1e-9);

        // The Skylab set-up is written back to the port once data has flowed
        assertTrue(Host.runUntil(() -> new String(readAll(port)).contains("$PAIR050"), 5000));
    }

    /**
     * An unreadable file yields no bytes, so the poll above retries instead of throwing.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
