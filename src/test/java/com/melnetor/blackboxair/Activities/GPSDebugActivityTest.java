/*
 * Opens the GPS debug screen from the home screen's top-right corner and feeds it NMEA sentences.
 * It checks the decoded values the screen lists and toggles its demo switch. It also checks that
 * the screen stops updating once destroyed. The debug screen is built from the very intent the
 * home screen started.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GPSDebugActivityTest {

    @Test
    public void theTopRightCornerOpensItWithTheSentencesAndItsDemoSwitch() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A press 10 px in from the right edge and 10 px down from the top, using the width the
        // home screen stored in Settings.myScreenWidth.
        main.findViewById(R.id.llMain).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Settings.myScreenWidth - 10, 10, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GPSDebugActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<GPSDebugActivity> controller = Robolectric.buildActivity(GPSDebugActivity.class, opened).setup();
        GPSDebugActivity debug = controller.get();
        String gga = Host.nmea("GPGGA,101500.00,5210.2000,N,00050.8800,W,2,10,0.9,112.0,M,47.3,M,1.0,0000");
        GPSUtils.SplitIntoSentences(gga + Host.nmea("GPVTG,18.0,T,,M,5.4,N,10.0,K,D"));
        TextView results = debug.findViewById(R.id.txtGPSDebugResults);
        // The listing starts with the GGA sentence, then longitude, latitude, satellites and fix
        // quality: 00050.8800 W is 50.88' = 0.848°, negative for west, and 5210.2000 N is 52 +
        // 10.2/60 = 52.17°; up to 3 s are allowed.
        assertTrue(Host.runUntil(() -> results.getText().toString().startsWith(gga.trim() + "\n-0.848\n52.17\n10\n2\n"), 3000));

        // Each click flips Settings.GPSDemo between 1 and 0.
        debug.findViewById(R.id.btnGPSDemo).performClick();
        assertEquals(1, Settings.GPSDemo);
        debug.findViewById(R.id.btnGPSDemo).performClick();
        assertEquals(0, Settings.GPSDemo);

        // Once closed, nothing updates it any more
        controller.pause().stop().destroy();
        // Pending updates run out before the text is captured; a new GGA sentence afterwards must
        // leave it unchanged.
        Host.run(300);
        String closed = results.getText().toString();
        GPSUtils.GGASentence = "$GPGGA,after";
        Host.run(500);
        assertEquals(closed, results.getText().toString());
    }
}
