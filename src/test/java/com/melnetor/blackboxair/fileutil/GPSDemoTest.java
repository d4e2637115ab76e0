package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.Activities.GuidanceActivity;
import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GPSDemoTest {

    @Test
    public void theDemoReplayMovesThePositionAcrossTheField() throws Exception {
        Host.grantPermissions();
        Settings.GPSDemo = 1;
        Settings.QuickJobMode = true;
        Robolectric.buildActivity(GuidanceActivity.class).setup();

        assertTrue(Host.runUntil(() -> Settings.CurrentGPSY != 0, 10000));
        double startLat = Settings.CurrentGPSY;
        assertEquals(52.17, startLat, 0.01);
        assertEquals(-0.847, Settings.CurrentGPSX, 0.01);
        assertTrue(Host.runUntil(() -> Math.abs(Settings.CurrentGPSY - startLat) > 0.00005, 10000));
    }
}
