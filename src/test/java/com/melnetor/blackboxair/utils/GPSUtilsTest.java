/*
 * Feeds NMEA sentences built by Host.nmea through GPSUtils.SplitIntoSentences under Robolectric,
 * then checks the static fields it sets on Settings and GPSUtils, which all tests share.
 */
package com.melnetor.blackboxair.utils;

import com.melnetor.blackboxair.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilsTest {

    /**
     * Time 000530.00 reads as 00:05:30. Latitude 5210.2000 N is 52 degrees plus 10.2 minutes, or
     * 52.17. The fix has quality 2 and 10 satellites.
     */
    private static final String GGA = Host.nmea("GPGGA,000530.00,5210.2000,N,00050.8800,W,2,10,0.9,112.0,M,47.3,M,1.0,0000");

    @Test
    public void aFixBeforeTenPastMidnightIsTakenWithItsTime() {
        Settings.CurrentMapX = 0.0;
        GPSUtils.SplitIntoSentences(GGA);

        assertEquals("00:05:30.00", Settings.CurrentUTC);
        assertNotEquals(0.0, Settings.CurrentMapX, 0.0);
    }

    @Test
    public void aSentenceSplitAcrossTwoReadsIsKeptAndTakenWhole() {
        GPSUtils.GGAMessNumSat = 0;
        // Cutting the fix after 30 characters leaves it incomplete. The unparsed tail comes back
        // and goes in front of the rest on the next read.
        String buffer = GPSUtils.SplitIntoSentences(Host.nmea("GPVTG,18.0,T,,M,5.4,N,10.0,K,D") + GGA.substring(0, 30));
        assertEquals(0, GPSUtils.GGAMessNumSat);

        GPSUtils.SplitIntoSentences(buffer + GGA.substring(30));
        assertEquals(10, GPSUtils.GGAMessNumSat);
        assertEquals(52.17, Settings.CurrentGPSY, 1e-6);
    }

    @Test
    public void aLostFixWithBlankPositionFieldsClearsTheQualityFound() {
        GPSUtils.SplitIntoSentences(GGA);
        assertTrue(Settings.GPSQualityFound);

        GPSUtils.SplitIntoSentences(Host.nmea("GPGGA,000531.00,,,,,0,00,,,M,,M,,"));
        assertFalse(Settings.GPSQualityFound);
        assertEquals(0L, (long) Settings.GPSFoundTickCount);
    }
}
