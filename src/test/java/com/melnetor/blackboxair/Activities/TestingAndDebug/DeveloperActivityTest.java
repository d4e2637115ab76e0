/*
 * Robolectric tests of the Developer screen, opened by seven taps near the top of home, each
 * switching a flag on and checking its effect elsewhere: GPS logging writes received sentences to
 * AndroidDebug.txt, the accelerometer display makes a guidance tap open AngleActivity, and FPS
 * display draws over the light bar. Setup pairs a receiver stream and runs the Bluetooth service
 * in MainActivity, so NMEA sent to the receiver reaches GPS parsing. flag() finds each toggle by
 * its "Name:" caption.
 */
package com.melnetor.blackboxair.Activities.TestingAndDebug;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnetor.blackboxair.Activities.GuidanceActivity;
import com.melnetor.blackboxair.Activities.MainActivity;
import com.melnetor.blackboxair.DebugUtils.GuidanceDebugActivity;
import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.HostSurfaceView;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.guidancescreen.Lightbar;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static com.melnetor.blackboxair.Screens.openStarted;
import static com.melnetor.blackboxair.Activities.SetupActivityTest.text;
import static com.melnetor.blackboxair.Activities.SetupActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeveloperActivityTest {

    /**
     * A GGA fix at 5200.0000 N, 00100.0000 W with fix quality 1 and 08 satellites, so
     * GGAMessNumSat becomes nonzero once it is parsed.
     */
    static final String GGA = "GPGGA,120000.00,5200.0000,N,00100.0000,W,1,08,1.0,50.0,M,47.0,M,,";

    MainActivity main;
    OutputStream receiver;

    @Before
    public void start() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        receiver = Host.pairReceiver();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runBluetoothService(main);
    }

    @Test
    public void gpsLoggingSwitchedOnWritesTheReceivedSentences() throws Exception {
        DeveloperActivity developer = openDeveloper();
        // Each click toggles the flag and its caption turns to "Name: On".
        flag(developer, "LogGPSData").performClick();
        assertEquals("LogGPSData: On", flag(developer, "LogGPSData").getText().toString());
        developer.findViewById(R.id.btnDeveloperGuidanceDebug).performClick();
        assertEquals(GuidanceDebugActivity.class.getName(), shadowOf(developer).getNextStartedActivity().getComponent().getClassName());

        Host.send(receiver, Host.nmea(GGA));
        File log = new File(ProgramPath.GetJobDataFolder(), "AndroidDebug.txt");
        // The log file is created only after the sentence arrives, so this waits up to 8 s for it.
        assertTrue(Host.runUntil(() -> log.exists(), 8000));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(GGA));
    }

    @Test
    public void accelerometerDisplaySwitchedOnMakesGuidanceOpenTheAngleScreen() throws Exception {
        DeveloperActivity developer = openDeveloper();
        flag(developer, "AccelerometerDisplay").performClick();
        developer.findViewById(R.id.btnDeveloperFinish).performClick();
        assertTrue(developer.isFinishing());

        // A fix, then Quick Job
        Host.send(receiver, Host.nmea(GGA));
        // Waits until the sentence has been parsed and reports satellites before Quick Job is
        // tapped.
        assertTrue(Host.runUntil(() -> GPSUtils.GGAMessNumSat > 0, 8000));
        main.findViewById(R.id.btnQuickJob).performClick();
        GuidanceActivity guidance = openStarted(main, GuidanceActivity.class);

        // Guidance takes taps 2 s after it starts; the track number area (design grid 105-255, 80-210)
        Host.run(2200);
        View screen = guidance.findViewById(R.id.guidance_canvas);
        // On an 800×480 canvas this taps (180, 140), near the middle of the 105-255 by 80-210
        // area, scaled to the real view size.
        touch(screen, screen.getWidth() * 180 / 800f, screen.getHeight() * 140 / 480f);
        // Set before AngleActivity opens; the label shows two decimals, so 2.5 reads "2.50".
        Settings.CurrentTiltX = 2.5;
        Settings.CurrentTiltY = -1.25;
        AngleActivity angles = openStarted(guidance, AngleActivity.class);
        assertEquals("Tilt X: 2.50   Y: -1.25", text(angles, R.id.lblAngles));
    }

    @Test
    @Config(shadows = HostSurfaceView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fpsDisplaySwitchedOnIsDrawnOverTheGuidanceLightBar() throws Exception {
        // The flag is static and toggled by a click, so it is reset first to make the click switch
        // it on.
        Settings.FPSDisplay = false;
        DeveloperActivity developer = openDeveloper();
        flag(developer, "FPSDisplay").performClick();
        developer.findViewById(R.id.btnDeveloperFinish).performClick();

        Host.gps(52.2, -1.2, 0, 8);
        assertTrue(Host.runUntil(() -> GPSUtils.GGAMessNumSat > 0, 8000));
        main.findViewById(R.id.btnQuickJob).performClick();
        GuidanceActivity guidance = openStarted(main, GuidanceActivity.class);
        Host.run(2200);
        double on = whiteLightBar(frameAt(guidance, 52.2001));
        // Between 0.5 and 0.95 white: the bar is blanked white but black timing text covers part
        // of it.
        assertTrue(on + " white", on > 0.5 && on < 0.95);       // blanked white, the timings written in black
        // Switching the flag off directly; the next frame, drawn at a new latitude, must have at
        // most 0.01 white.
        Settings.FPSDisplay = false;
        assertEquals(0, whiteLightBar(frameAt(guidance, 52.2002)), 0.01);
    }

    // The guidance surface's frame drawn at a new fix (guidance draws when the position moves)
    private static Bitmap frameAt(Activity guidance, double lat) throws Exception {
        // Each call needs a latitude not used before, as guidance redraws only when the position
        // moves; 300 ms lets the frame draw.
        Host.gps(lat, -1.2, 0, 8);
        Host.run(300);
        View surface = guidance.findViewById(R.id.SVGuidanceScreen);
        Bitmap frame = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(frame));
        return frame;
    }

    // The white share of the light bar strip at the top, where Gauges.DrawDebugInfo draws
    private static double whiteLightBar(Bitmap frame) {
        int white = 0;
        for (int y = 0; y < Lightbar.LightBarHeight; y++)
            for (int x = 0; x < Lightbar.LightBarWidth; x++) if (frame.getPixel(x, y) == Color.WHITE) white++;
        // Share of exactly white pixels in the LightBarWidth × LightBarHeight rectangle at the
        // frame's top-left, from 0 to 1.
        return white / (double) (Lightbar.LightBarWidth * Lightbar.LightBarHeight);
    }

    // Seven taps at the top centre of the home screen
    private DeveloperActivity openDeveloper() {
        View home = main.findViewById(R.id.llMain);
        // Taps at half the screen width and at 50/480 of its height, which is 50 px on an 800×480
        // screen.
        for (int i = 0; i < 7; i++) touch(home, Settings.myScreenWidth / 2f, Settings.myScreenHeight * 50 / 480f);
        return openStarted(main, DeveloperActivity.class);
    }

    private static Button flag(Activity developer, String name) {
        ViewGroup flags = developer.findViewById(R.id.llDeveloperFlags);
        for (int i = 0; i < flags.getChildCount(); i++) {
            Button button = (Button) flags.getChildAt(i);
            if (button.getText().toString().startsWith(name + ":")) return button;
        }
        // Fails with the flag's name when no child's caption starts with it; every child is cast
        // to Button.
        throw new AssertionError(name);
    }
}
