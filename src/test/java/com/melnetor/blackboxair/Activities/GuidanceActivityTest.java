/*
 * Drives the guidance screen end to end with native graphics. Each test writes preferences and
 * starts the home screen with a receiver fix. It opens guidance through Quick Job or the Start Job
 * wizard, then sends fixes with at, drive and arc and taps the canvas in 800 x 480 design units.
 * Positions are metres east and north of a corner, turned into latitude and longitude by lat and
 * lon. Results are read from the static guidance, lightbar, job, boundary and headland state and
 * from files in the app's BlackBox folder. The fields carry the home controller and the open
 * guidance screen between helpers, so start runs before every helper that touches a screen.
 */
package com.melnetor.blackboxair.Activities;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.HostSurfaceView;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.Screens;
import com.melnetor.blackboxair.guidance.ABData;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.guidancescreen.Lightbar;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.melnetor.blackboxair.Screens.OK;
import static com.melnetor.blackboxair.Screens.back;
import static com.melnetor.blackboxair.Screens.choose;
import static com.melnetor.blackboxair.Screens.openForResult;
import static com.melnetor.blackboxair.Screens.openStarted;
import static com.melnetor.blackboxair.Screens.tapBar;
import static com.melnetor.blackboxair.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidanceActivityTest {

    // The field's south-west corner in England; positions are given in metres east and north of it
    static final double LAT = 52.2, LON = -1.2;

    /**
     * The app's BlackBox folder, where boundaries, completed jobs, the paused job and summary.txt
     * are found; set before each test.
     */
    File data;
    /**
     * Kept so the home screen can be paused while guidance runs, resumed for the next job and
     * paused after each test.
     */
    ActivityController<MainActivity> home;
    MainActivity main;
    /**
     * The guidance screen now open; replaced when a next job reopens it.
     */
    GuidanceActivity guidance;
    /**
     * Metres between the fixes drive sends; the auto switch test raises it to 25.
     */
    double step = 5;

    @Before
    public void files() {
        data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BlackBox");
    }

    @After
    public void stop() {
        Screens.stop();
        home.pause();
    }

    @Test
    public void straightABGivesTheOffTrackDistanceSideAndLineThenRecalAndLock() throws Exception {
        start();
        quickJob();
        at(0, 0, 0);
        tap(400, 280);                                          // A
        drive(0, 0, 0, 100);
        tap(400, 280);                                          // B
        // 2 m east of a line run due north, 4 m past B: offtrack is positive to the right and the
        // first seven lightbar cells light.
        at(2, 104, 0);
        Host.picture(guidance, new File("target/guidance.png"));
        assertEquals(2.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        assertEquals(Arrays.asList(true, true, true, true, true, true, true, false, false, false, false, false, false, false, false),
                Lightbar.LBStatus.subList(0, 15));
        // 1 m west gives -1.0 and lights cells 8 to 12 instead.
        at(-1, 108, 0);
        assertEquals(-1.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        assertEquals(Arrays.asList(false, false, false, false, false, false, false, false, true, true, true, true, true, false, false),
                Lightbar.LBStatus.subList(0, 15));
        // Lines are 6 m apart, so 7 m east is nearest the line at 6 m, 1 m past it, and LBLineNo
        // is 1.
        at(7, 112, 0);
        assertEquals(1, GuidanceGeneral.LBLineNo);
        assertEquals(1.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        at(-7, 112, 0);                                         // the line to the left: its neighbours on their own sides
        assertEquals(-1, GuidanceGeneral.LBLineNo);
        // The neighbours are told apart by the X of their first points against the current line's.
        assertTrue(GuidanceStraight.LeftLine.GetP1().GetX() < GuidanceStraight.CurrentLine.GetP1().GetX());
        assertTrue(GuidanceStraight.RightLine.GetP1().GetX() > GuidanceStraight.CurrentLine.GetP1().GetX());
        at(7, 112, 0);

        tap(738, 105);                                          // recal: the line moves to the vehicle
        at(7, 116, 0);
        assertEquals(0, GuidanceGeneral.LBLineNo);
        assertEquals(0.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        tap(400, 150);                                          // lock: kept past half a width
        // 11 m east is 4 m from the locked line, past the 3 m half width, yet the line number
        // stays 0.
        at(11, 120, 0);
        assertEquals(0, GuidanceGeneral.LBLineNo);
        assertEquals(4.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);

        tap(50, 315);                                           // AB options, reset
        guidance.findViewById(R.id.btnGuidanceOptionsResetAB).performClick();
        // Reset leaves no AB line set.
        assertEquals(GuidanceGeneral.GUIDE_MODE_NOAB, GuidanceGeneral.CurrentGuideMode);
    }

    @Test
    public void curvedABGivesTheOffTrackDistanceSideAndLineAndASecondLineItsOwnNeighbours() throws Exception {
        // GuidanceMode 1 gives the curved line that CurvedAB holds below.
        start("GuidanceMode", 1);
        quickJob();
        at(0, 0, 0);
        tap(400, 280);                                          // A
        arc();                                                  // a quarter circle of 100 m round (100, 0)
        tap(400, 280);                                          // B
        // At 135° on the circle a radius of 102 m puts the fix near (27.9, 72.1), 2 m outside the
        // 100 m arc.
        double t = Math.toRadians(135);
        at(100 + 102 * Math.cos(t), 102 * Math.sin(t), 45);     // 2 m outside, left of the way it runs
        assertEquals(-2.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        assertEquals(Arrays.asList(false, false, false, false, false, false, false, false, true, true, true, true, true, true, true),
                Lightbar.LBStatus.subList(0, 15));
        at(100 + 92 * Math.cos(t), 92 * Math.sin(t), 45);       // 8 m inside: 2 m right of the next line
        Host.picture(guidance, new File("target/guidance-curved.png"));
        assertEquals(1, GuidanceGeneral.LBLineNo);
        assertEquals(2.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);

        // Finishing the quick job returns to home, where a second quick job starts with a straight
        // line east along north 150.
        menu(R.id.btnGuidanceFinish);
        quickJob();
        at(0, 150, 90);
        tap(400, 280);                                          // A
        drive(0, 150, 150, 150);
        tap(400, 280);                                          // B
        at(140, 152, 90);                                       // 2 m left
        // Driving east, north is to the left, so the offtrack is negative.
        assertEquals(-2.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
        // Every used point of both neighbour lines must lie within a width plus 1 m of some point
        // of the second line, so the neighbours were rebuilt round it.
        for (List<ABData> neighbour : Arrays.asList(GuidanceGeneral.CurvedABLeft.ABLinesCurrent, GuidanceGeneral.CurvedABRight.ABLinesCurrent))
            for (ABData point : neighbour)
                if (point.Use) assertTrue(distanceToLine(point, GuidanceGeneral.CurvedAB.ABLines) < Settings.Width + 1);
    }

    @Test
    public void onScreenSwitchRecordsTheAreaOfTheWidthDriven() throws Exception {
        start("SwitchMode", Settings.SWITCHTYPE_ONSCREEN);
        quickJob();
        drive(0, 0, 0, 50);
        // With the switch off, the first 50 m adds nothing.
        assertEquals(0.0, Job.GetArea(), 0);
        tap(50, 420);                                           // switch on
        drive(0, 50, 0, 150);
        assertEquals(0.06, Job.GetArea(), 0.002);               // 100 m by 6 m, in hectares
        // Distance counts only the 100 m driven with the switch on.
        assertEquals(100, Job.GetDistance(), 2);
        tap(50, 420);                                           // switch off
        drive(0, 150, 0, 200);
        // Switched off again, the area stays where it was.
        assertEquals(0.06, Job.GetArea(), 0.002);
    }

    @Test
    public void autoSwitchShutsOffOverGroundAlreadyWorked() throws Exception {
        start("SwitchMode", Settings.SWITCHTYPE_AUTOSWITCH, "GotAirPlus", 1);
        quickJob();
        at(0, 0, 0);
        // Taken after the first fix, so only the three runs below are measured.
        double before = Job.GetArea();
        // Fixes 25 m apart: the 450 m run is 18 steps, 19 fixes.
        step = 25;
        drive(0, 0, 0, 450);
        double up = Job.GetArea() - before;
        drive(1, 460, 1, 0);                                    // back over the same strip
        double back = Job.GetArea() - before - up;
        drive(6, 0, 6, 100);                                    // the next strip
        // 450 m by 6 m is 2700 m², 0.27 ha; the return 1 m over must add under 70% of that, and
        // the strip 6 m over adds its full 100 m by 6 m, 0.06 ha.
        assertEquals(0.27, up, 0.005);
        assertTrue(back + " ha again", back < up * 0.7);
        assertEquals(0.06, Job.GetArea() - before - up - back, 0.005);
    }

    @Test
    public void boundaryIsRecordedSavedAndReloadedForTheFieldWithItsHeadlandRun() throws Exception {
        start();
        main.findViewById(R.id.btnStartJob).performClick();
        StartJobWizardActivity wizard = openForResult(main, StartJobWizardActivity.class);
        wizard.findViewById(R.id.btnWizardFarm).performClick();
        // The farm and field are named HILL and TOP by typing after choosing row 0 of each list.
        choose(wizard, 0, OK);
        type(wizard, "HILL");
        choose(wizard, 0, OK);
        type(wizard, "TOP");
        tapBar(wizard, R.id.llWizardFarmField, OK);
        guidanceFrom(wizard);

        tap(50, 105);                                           // boundary set-up: 3 m outside the wheelings
        guidance.findViewById(R.id.btnBoundaryOffset).performClick();
        // The offset 3 is typed on the number pad and handed back to guidance.
        NumericalEntryActivity keys = openForResult(guidance, NumericalEntryActivity.class);
        keys.findViewById(R.id.btnNumber3).performClick();
        keys.findViewById(R.id.btnNumberOK).performClick();
        back(guidance, keys);
        guidance.findViewById(R.id.btnBoundaryStart).performClick();
        Host.run(300);
        // Round the square: up the west side, across the north, then down the east side to north
        // 60.
        drive(0, 0, 0, 100);
        drive(0, 100, 100, 100);
        drive(100, 100, 100, 60);
        tap(50, 105);                                           // pause
        // From 60 to 40 the recording is paused, then resumed for the rest of the square.
        assertEquals(Boundary.BOUNDARY_MODE_PAUSED, Boundary.CurrentBoundaryMode);
        drive(100, 60, 100, 40);
        tap(50, 105);                                           // resume
        drive(100, 40, 100, 0);
        drive(100, 0, 20, 0);
        tap(50, 210);                                           // end

        // Exactly one boundary file, named from farm and field.
        String[] saved = new File(data, "boundary").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith("HILL-TOP-Boundary-"));
        List<String> file = Files.readAllLines(new File(data, "boundary/" + saved[0]).toPath());
        // The file opens with farm, field and its own name.
        assertEquals(Arrays.asList("HILL", "TOP", saved[0]), file.subList(0, 3));
        assertEquals(1.12, Double.parseDouble(file.get(3)), 0.03);                 // 106 m square, in hectares
        // summary.txt starts with 1, farm, field and the boundary's file name.
        assertEquals(Arrays.asList("1", "HILL", "TOP", saved[0]), lines("summary.txt").subList(0, 4));
        // A file of the same name is also kept among completed jobs.
        assertTrue(new File(data, "completed/" + saved[0]).exists());
        assertEquals(10000, area(GuidanceGeneral.HeadlandAB.ABLines), 300);          // half a width in: the wheelings

        drive(20, 0, 50, 50);
        menu(R.id.btnGuidanceNext);
        NextJobActivity next = openForResult(guidance, NextJobActivity.class);
        Host.run(300);
        // The next job screen offers the same field.
        assertEquals("Field: TOP", ((Button) next.findViewById(R.id.btnNextJobField)).getText().toString());
        tapBar(next, R.id.llNextJob, OK);
        back(guidance, next);
        guidance = openStarted(guidance, GuidanceActivity.class);
        waitForGuidance();
        // Reopened guidance finds the saved boundary and rebuilds the same 10000 m² headland from
        // it.
        assertTrue(Boundary.FoundBoundary);
        assertEquals(10000, area(GuidanceGeneral.HeadlandAB.ABLines), 300);
    }

    @Test
    public void headlandWarningComesOnNearTheEdgeWithPlus() throws Exception {
        savedField();
        // Plus with the headland warning on at 12 m; the saved 100 m square surrounds the start
        // fix.
        start("GotAirPlus", 1, "HeadlandWarningEnabled", 1, "HeadlandWarningMainDistance", "12.0");
        StartJobWizardActivity wizard = startJob();
        // With Plus the wizard shows the headland size button.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.btnJobWizardHeadlandSize).getVisibility());
        guidanceFrom(wizard);

        // Fixes every 4 m from north 20 to 80, drifting 0.1 m east per metre north, so a track of
        // 6°, near atan(0.1) ≈ 5.7°.
        for (int north = 20; north <= 80; north += 4) at(50 + (north - 20) / 10.0, north, 6);
        assertTrue(HeadlandManagement.InsideWorkZone);
        // North 80 is 20 m from the 100 m edge; the headland begins 12 m inside it, leaving 8 m.
        assertEquals(8.0, HeadlandManagement.DistanceToHeadlandBoundary, 1.0);       // to 12 m inside the edge
        double area = Job.GetArea();
        for (int north = 84; north <= 96; north += 4) at(50 + (north - 20) / 10.0, north, 6);
        Host.picture(guidance, new File("target/guidance-headland.png"));
        assertFalse(HeadlandManagement.InsideWorkZone);
        // Only the 8 m up to the headland is worked: 8 m by 6 m is 48 m², 0.0048 ha.
        assertEquals(area + 0.0048, Job.GetArea(), 0.002);                           // 8 m more, then none
    }

    @Test
    public void finishSavesTheCompletedJobWithPlusButNotForAQuickJob() throws Exception {
        savedField();
        start("GotAirPlus", 1);
        guidanceFrom(startJob());
        drive(50, 20, 50, 80);
        menu(R.id.btnGuidanceFinish);
        // Finish closes guidance and clears the field name.
        assertTrue(guidance.isFinishing());
        assertEquals("", Settings.FieldName);

        String[] completed = new File(data, "completed").list((dir, name) -> name.startsWith("HILL-TOP--"));
        assertEquals(1, completed.length);
        List<String> job = lines("completed/" + completed[0]);
        // The header line starts with H, the receiver's address, then farm and field in their
        // places between the bars.
        assertTrue(job.get(0), job.get(0).startsWith("H|" + Host.RECEIVER_MAC + "|||HILL||TOP|"));
        assertEquals("0.04", job.get(1).split("\\|")[7]);                          // 60 m by 6 m, to two places
        // Four lines: the header, the line holding the area, and two P lines.
        assertTrue(job.size() == 4 && job.get(2).startsWith("P|") && job.get(3).startsWith("P|"));

        home.resume();
        quickJob();
        drive(50, 80, 50, 140);
        menu(R.id.btnGuidanceFinish);
        // A finished quick job adds no file: the completed folder, boundary copies aside, holds
        // only the one job.
        assertEquals(Arrays.asList(completed), Arrays.asList(new File(data, "completed").list((dir, name) -> !name.contains("Boundary"))));
    }

    @Test
    public void pauseSavesTheJobAndStartJobResumesItWhileCancelLeavesHomeRunning() throws Exception {
        savedField();
        start("GotAirPlus", 1);
        guidanceFrom(startJob());
        tap(400, 280);                                          // A
        drive(50, 20, 50, 80);
        tap(400, 280);                                          // B
        // Pause closes guidance and writes paused.txt and paused.lin.
        menu(R.id.btnGuidancePause);
        assertTrue(guidance.isFinishing());
        assertTrue(new File(data, "completed/paused.txt").exists());
        assertTrue(new File(data, "completed/paused.lin").exists());
        home.resume();

        main.findViewById(R.id.btnStartJob).performClick();
        assertEquals("A paused job was found. Do you want to resume it?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblYesNoCancelMsg)).getText().toString());
        // Cancel keeps home running: its panel background is swapped between the two reads 500 ms
        // apart.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Host.run(300);
        View panel = main.findViewById(R.id.HomeDisplay);
        Drawable shown = panel.getBackground();
        Host.run(500);
        assertNotSame("the home panel is still drawn", shown, panel.getBackground());

        main.findViewById(R.id.btnStartJob).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Yes resumes straight into guidance with no wizard.
        guidanceFrom(null);
        // Resuming removes paused.txt.
        assertFalse(new File(data, "completed/paused.txt").exists());
        assertEquals("HILL", Settings.FarmName);
        assertEquals("TOP", Settings.FieldName);
        // The resumed job keeps its 60 m by 6 m, 360 m², 0.036 ha.
        assertEquals(0.036, Job.GetArea(), 0.002);
        // 2 m east of the line along east 50, with B already set.
        at(52, 84, 0);
        assertEquals(GuidanceGeneral.GUIDE_MODE_BSET, GuidanceGeneral.CurrentGuideMode);
        assertEquals(2.0, GuidanceGeneral.LBDistanceOfftrack, 0.15);
    }

    // A saved boundary for HILL - TOP: a 100 m square from the corner
    void savedField() throws Exception {
        // Lines: farm, field, the file's own name, an area of 1.0, the west, south, east and north
        // limits, then 5 and five longitude, latitude pairs round the square back to its first
        // corner.
        new File(data, "boundary").mkdirs();
        String w = String.valueOf(lon(0)), e = String.valueOf(lon(100)), s = String.valueOf(lat(0)), n = String.valueOf(lat(100));
        Files.write(new File(data, "boundary/HILL-TOP-Boundary-2024112110.txt").toPath(), Arrays.asList("HILL", "TOP",
                "HILL-TOP-Boundary-2024112110.txt", "1.0", w, s, e, n, "5", w, s, e, s, e, n, w, n, w, s));
    }

    // The program started with a registered device, these preferences and the receiver's fix in the field
    void start(Object... prefs) throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        // Width 6.0 m and an always-on switch unless the pairs below replace them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Width", "6.0").putInt("SwitchMode", Settings.SWITCHTYPE_ALWAYSON);
        // Pairs of key and value: an Integer goes in with putInt, any other value is cast to
        // String, so "12.0" is stored as a string.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Integer) editor.putInt((String) prefs[i], (Integer) prefs[i + 1]);
            else editor.putString((String) prefs[i], (String) prefs[i + 1]);
        }
        // Committed before the home screen is built and reads them.
        editor.commit();
        // The fix is at (50, 20) before home starts, inside the saved field's square.
        at(50, 20, 0);
        at(50, 20, 0);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // Waits up to 3 s for the home screen to set LoadedProgramPath.
        assertTrue(Host.runUntil(() -> main.LoadedProgramPath, 3000));
    }

    void quickJob() throws Exception {
        main.findViewById(R.id.btnQuickJob).performClick();
        guidanceFrom(null);
    }

    // Start Job, with the farm and field the home screen found from the position; OK to the wizard's second page
    StartJobWizardActivity startJob() throws Exception {
        main.findViewById(R.id.btnStartJob).performClick();
        StartJobWizardActivity wizard = openForResult(main, StartJobWizardActivity.class);
        // OK on the farm and field page found from the position.
        tapBar(wizard, R.id.llWizardFarmField, OK);
        return wizard;
    }

    // The guidance screen the home screen starts (after OK on the wizard's second page, if one is given),
    // once it takes touches
    void guidanceFrom(StartJobWizardActivity wizard) throws Exception {
        if (wizard != null) {
            // OK on the wizard's width and guidance page, then its result goes back to home.
            tapBar(wizard, R.id.llWizardWidthGuide, OK);
            back(main, wizard);
        }
        guidance = openStarted(main, GuidanceActivity.class);
        // Home is paused as it would be under a started screen.
        home.pause();
        waitForGuidance();
    }

    void waitForGuidance() throws Exception {
        // The canvas gets a BitmapDrawable once a frame is drawn, within 5 s; 2.1 s more then pass
        // before touches.
        assertTrue(Host.runUntil(() -> guidance.findViewById(R.id.guidance_canvas).getBackground() instanceof BitmapDrawable, 5000));
        Host.run(2100);
    }

    // The guidance menu, one of its buttons, and its answer handed back
    void menu(int button) {
        // The menu's place in design units, near the bottom right.
        tap(738, 420);
        GuidanceMenuActivity menu = openForResult(guidance, GuidanceMenuActivity.class);
        menu.findViewById(button).performClick();
        back(guidance, menu);
    }

    // A touch on the guidance screen, in its 800 x 480 design units
    void tap(int x, int y) {
        View canvas = guidance.findViewById(R.id.guidance_canvas);
        // Scaled to the canvas: on an 800 by 480 canvas tap(400, 280) lands at (400, 280).
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * canvas.getWidth() / 800f, y * canvas.getHeight() / 480f, 0));
    }

    // The receiver's fix and the frame drawn from it
    void at(double east, double north, double track) throws Exception {
        Host.gps(lat(north), lon(east), track, 8);
        // Host.gps takes latitude, longitude, track and 8; 120 ms lets the frame be drawn.
        Host.run(120);
    }

    void drive(double east, double north, double toEast, double toNorth) throws Exception {
        double length = Math.hypot(toEast - east, toNorth - north);
        // A compass track from atan2 of east over north, kept in 0 to 360: driving from north 100
        // to 60 gives 180.
        double track = (Math.toDegrees(Math.atan2(toEast - east, toNorth - north)) + 360) % 360;
        // n = ceil(length / step) steps give n + 1 fixes from start to end: 100 m at 5 m is 21
        // fixes.
        for (int i = 0, n = (int) Math.ceil(length / step); i <= n; i++)
            at(east + (toEast - east) * i / n, north + (toNorth - north) * i / n, track);
    }

    // Clockwise round (100, 0) from its west to its north
    void arc() throws Exception {
        // 31 fixes 3° apart along the quarter circle of radius 100.
        for (double a = 180; a >= 90; a -= 3)
            at(100 + 100 * Math.cos(Math.toRadians(a)), 100 * Math.sin(Math.toRadians(a)), (450 - a) % 360);
    }

    static double lat(double north) {
        // 111200 m to a degree of latitude: lat(100) is 52.2 + 0.000899.
        return LAT + north / 111200.0;
    }

    static double lon(double east) {
        // A degree of longitude shrinks by cos 52.2° ≈ 0.613, so 100 m east is about 0.00147°.
        return LON + east / (111200.0 * Math.cos(Math.toRadians(LAT)));
    }

    List<String> lines(String file) throws Exception {
        return Files.readAllLines(new File(data, file).toPath());
    }

    static double area(List<ABData> ring) {
        // Shoelace sum over the ring, wrapping from the last point to the first; the absolute
        // value drops its direction, so a 100 m square gives 10000.
        double sum = 0;
        for (int i = 0; i < ring.size(); i++) {
            ABData a = ring.get(i), b = ring.get((i + 1) % ring.size());
            sum += a.GridX * b.GridY - b.GridX * a.GridY;
        }
        return Math.abs(sum / 2);
    }

    static double distanceToLine(ABData point, List<ABData> line) {
        // Distance to the nearest of the line's points, not its segments.
        double nearest = Double.MAX_VALUE;
        for (ABData p : line) nearest = Math.min(nearest, Math.hypot(p.GridX - point.GridX, p.GridY - point.GridY));
        return nearest;
    }
}
