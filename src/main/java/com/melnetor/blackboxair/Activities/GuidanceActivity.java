/*
 * Runs the in-field guidance screen. onCreate resets shared static state, loads or starts the
 * field boundary, prepares the job and shows the guidance layout. onResume starts a background
 * thread, and onPause interrupts it. Once the layout has been measured, that thread loops:
 * whenever the guidance position changes, or the vehicle is slow and 200 ms have passed, it moves
 * the 3D camera, updates AB guidance, recording and the map, and draws a frame. Every 30 s it also
 * runs a geofence check that can close the activity. Touches are scaled to an 800x480 grid,
 * matched to a ButtonPressed region and acted on through static state in GuidanceGeneral,
 * Boundary, MapControl, Settings and Recording. Sub-screens return through onActivityResult with
 * request codes 1 to 5.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.Activities.TestingAndDebug.AngleActivity;
import com.melnetor.blackboxair.Activities.TestingAndDebug.DeveloperActivity;
import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.TabletSpecific.RicoelAccelerometer;
import com.melnetor.blackboxair.fileutil.GPSDemo;
import com.melnetor.blackboxair.fileutil.PauseJob;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.guidancescreen.GuidanceFloor3d;
import com.melnetor.blackboxair.guidancescreen.GuidanceScreen;
import com.melnetor.blackboxair.guidancescreen.GuidanceWindow3d;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.guidancescreen.Lightbar;
import com.melnetor.blackboxair.guidancescreen.Recording;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.CalcFPS;
import com.melnetor.blackboxair.utils.ControlUtils;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.GeoFence;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.TimeElapsed;
import com.melnetor.blackboxair.utils.Timer;
import com.melnetor.blackboxair.utils.Translation;

/**
 * Nearly all state lives in static fields of other classes, so a new instance, as started for the
 * next job, inherits whatever a previous instance left behind unless ResetFlags clears it.
 */
public class GuidanceActivity extends FullScreenActivity {

    /**
     * The touch targets CalcButtonPressFromScreenCoord can report; NONE means the tap hit no
     * region. ScreenPressed also copies the result into GuidanceWindow3d.lastButtonPressed.
     */
    public enum ButtonPressed {
        NONE,
        LEFT_1,
        LEFT_2,
        LEFT_3,
        LEFT_4,
        RIGHT_1,
        RIGHT_2,
        RIGHT_3,
        RIGHT_4,
        SPEEDO,
        AREA3D,
        GUIDANCE,
        DISTANCE_OFFLINE,
        TRACK_NUMBER,
        MAP_SMALL,
        MAP_BIG_RETURN,
        MAP_BIG_SETCENTER,
        MAP_BIG_ZOOMIN,
        MAP_BIG_ZOOMOUT,
        WIDTHBOX
    }

    /**
     * Created only by setupAccelerometer, and only when tilt is on and the tablet passes
     * HardwareUtil.isSerialPortTabletWithGPS; otherwise it stays null, which finish() checks
     * before stopping it.
     */
    RicoelAccelerometer ricoelAccelerometer;
    /**
     * Static, so it is shared by every instance: surfaceChanged sets it true and surfaceDestroyed
     * sets it false.
     */
    public static Boolean SurfaceReady = false;

    /**
     * Guidance position at the last rendered frame. The render loop draws again only when
     * Settings.GuidanceGPSX/Y differ from these or the low-speed timer fires. Because they are
     * static, they carry over when the activity is restarted.
     */
    private static double LastFrameGPSX = 0;
    private static double LastFrameGPSY = 0;

    /**
     * View references are reassigned each time a layout is set with setContentView. A reference
     * taken from a layout that has since been replaced no longer points at anything on screen.
     */
    SurfaceView SVGuidanceScreen = null;
    TextView ThisHeading = null;
    /**
     * These four are valid only after ShowBoundarySetup has run; results for request codes 1 and 2
     * write their labels.
     */
    Button btnBoundaryOffset = null;
    Button btnBoundaryDirection = null;
    Button btnBoundaryStart = null;
    Button btnBoundaryCancel = null;

    /**
     * Looked up by ShowGuidanceSetup each time the options layout is shown.
     */
    Button btnGuidanceOptionsSetA = null;
    Button btnGuidanceOptionsSetB = null;
    Button btnGuidanceOptionsResetAB = null;
    Button btnGuidanceOptionsRecal = null;
    Button btnGuidanceOptionsGuidanceMode = null;
    Button btnGuidanceOptionsHeadland = null;
    Button btnGuidanceOptionsTrack = null;
    Button btnGuidanceOptionsFinished = null;

    /**
     * A new thread is created on every onResume. onPause, onResume, a menu result and a failed
     * geofence check all interrupt it; the loop exits at its next sleep or at its while check.
     */
    private Thread GuidanceThread = null;

    /**
     * Records which layout is showing. The render thread waits until this is Guidance before
     * starting and draws frames only in Guidance, although it keeps updating guidance while the
     * other layouts are shown.
     */
    private enum ScreenMode {
        Guidance,
        BoundarySetup,
        GuidanceOptions
    }

    private ScreenMode CurrentScreenMode = ScreenMode.Guidance;
    /**
     * Set by ResetFlags; touches within 2000 ms after it are ignored so a tap carried over from
     * the previous screen does not trigger a button.
     */
    private long StartTickCount = 0;
    /**
     * Counts consecutive taps in the top-centre strip; the seventh opens DeveloperActivity. It
     * resets on resume, after opening, and on any tap elsewhere.
     */
    int DeveloperTapCount = 0;
    /**
     * Set true on each path that restarts this activity for the next job.
     */
    boolean NextJob = false;

    /**
     * Polled once per render-loop iteration with a 30000 ms interval to decide when to run the
     * geofence check.
     */
    TimeElapsed GeoFenceCheckTimeElapsed = new TimeElapsed(30000L);


    /**
     * Order matters: ResetFlags clears static state and records the touch start time before the
     * boundary, job and guidance are set up, and ShowGuidance comes last so the layout exists for
     * the touch listener and the render thread.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResetFlags();

        // GPSDemo 1 starts demo positions; the render loop also reads the next demo position and
        // paces frames to 90 ms in this mode.
        if (Settings.GPSDemo == 1) {
            GPSDemo.StartGPSDemo(this);
        }

        // With either the farm or the field name empty, the boundary is initialised fresh;
        // otherwise the saved boundary is reloaded and the headland boundary is built from it.
        if (Settings.FarmName.equals("") || Settings.FieldName.equals("")) {
            Boundary.init();
        } else {
            Boundary.ReloadBoundary(this);
            HeadlandManagement.BuildHeadlandBoundary();
        }

        // With on-screen switching, recording starts with the switch status off; ScreenPressed
        // LEFT_4 toggles it later.
        if (Settings.SwitchMode == Settings.SWITCHTYPE_ONSCREEN) {
            Recording.SwitchStatus = 0;
        }

        // When a paused job is being restarted, its job data and overlap lines are kept; only a
        // new job gets a fresh setup and cleared overlap lines.
        if (!Settings.RestartingPausedJob) {
            Job.SetupJob();
            Job.FillHeaderDetailsFromSettings();
            OverlapByPolygon.OverlapClearLines();
        }

        GuidanceGeneral.InitialiseGuidance();

        ShowGuidance();
    }


    /**
     * GuidanceThread is null on the first resume, so interrupt throws and the empty catch absorbs
     * it. Later resumes stop the old loop before starting a new one, so only one render thread
     * runs at a time.
     */
    public void onResume() {
        DeveloperTapCount = 0;

        super.onResume();
        try {
            GuidanceThread.interrupt();
        } catch (Exception e) {
        }

        StartGuidanceThread();

        // Reset on every resume, not just on create.
        MapControl.ZoomLimit = 0;
    }


    /**
     * Interrupting ends the render thread either through the InterruptedException from its sleep
     * or at the Thread.interrupted() check closing each iteration.
     */
    public void onPause() {
        super.onPause();
        try {
            GuidanceThread.interrupt();
        } catch (Exception e) {
        }
    }


    /**
     * Clears the static screen, map, boundary, headland and job-position state a previous guidance
     * session may have left, because those fields outlive the activity.
     */
    private void ResetFlags() {

        MainActivity.AllowScreenUpdate = true;
        // Zeroed here, then raised to 2 further down when headland warnings are enabled, so the
        // width box opens on that view.
        Settings.WidthInfoType = 0;
        Recording.OnScreenSwitchStatus = 0;

        Settings.TracePointsToIgnore = 0;
        Settings.CurrentBoundaryType = 0;
        MapControl.MapControlMode = MapControl.MAP_MODE_SMALL;
        MapControl.ControlWidth = 0;
        MapControl.ControlHeight = 0;

        Boundary.CurrentBoundaryMode = Boundary.BOUNDARY_MODE_NOTMAPPING;

        // Reset to the -999 sentinel along with clearing headland management.
        GuidanceGeneral.LastBuiltHeadlandLine = -999;
        Settings.HeadlandWarningPurge = false;
        HeadlandManagement.Clear();

        // Start time for the 2000 ms touch guard in the listener set up in ShowGuidance.
        StartTickCount = System.currentTimeMillis();

        Job.ReInitListOfCoverageLists();

        Job.ResetLastAreaPosition();
        Job.ResetLastRecordPosition();

        // A restarted paused job keeps its marked map point; a new job clears it.
        if (!Settings.RestartingPausedJob) {
            MapControl.ClearMarkedPoint();
        }

        if (Settings.HeadlandWarningEnabled == 1) {
            Settings.WidthInfoType = 2;
        }

        // Runs last, so tilt values are zeroed or a sensor is started after the rest of the state
        // is reset.
        setupAccelerometer();
    }

    /**
     * With tilt off, both tilt values are forced to 0. With tilt on and a qualifying tablet, the
     * sensor callback writes tilt, corrected by the stored zero offsets, into Settings. With tilt
     * on but other hardware, the existing tilt values are left untouched.
     */
    private void setupAccelerometer() {
        if (Settings.TiltOnOff == 0) {
            Settings.CurrentTiltX = 0;
            Settings.CurrentTiltY = 0;
        } else {
            if (HardwareUtil.isSerialPortTabletWithGPS()) {
                ricoelAccelerometer = new RicoelAccelerometer(GuidanceActivity.this);
                ricoelAccelerometer.start(() -> {
                    Settings.CurrentTiltX = ricoelAccelerometer.getCorrectedX(Settings.TiltXZero);
                    Settings.CurrentTiltY = ricoelAccelerometer.getCorrectedY(Settings.TiltYZero);
                });
            }
        }
    }

    /**
     * Re-inflates the guidance layout each time, so the surface and canvas are new views. This is
     * why the render thread looks up guidance_canvas again instead of holding a reference. Setting
     * CurrentScreenMode lets the render thread resume drawing.
     */
    private void ShowGuidance() {
        setContentView(R.layout.activity_guidancescreen);
        final LinearLayout linear = (LinearLayout) findViewById(R.id.guidance_canvas);

        CurrentScreenMode = ScreenMode.Guidance;

        SVGuidanceScreen = (SurfaceView) findViewById(R.id.SVGuidanceScreen);
        SVGuidanceScreen.setWillNotDraw(false);
        SVGuidanceScreen.setKeepScreenOn(true);
        // The surface callbacks only maintain SurfaceReady; drawing itself is driven by the render
        // thread, not by these callbacks.
        SVGuidanceScreen.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                GuidanceActivity.SurfaceReady = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                GuidanceActivity.SurfaceReady = false;
            }
        });

        SVGuidanceScreen.setVisibility(View.VISIBLE);

        // Only ACTION_DOWN is acted on, and returning true consumes every event so nothing below
        // the canvas receives touches.
        linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Re-applies full-screen mode on every press, before the 2 s guard, so even
                    // ignored taps restore it.
                    MakeFullScreen();
                    // Both sides are booleans, so the non-short-circuit & gives the same result as
                    // &&. For example, with StartTickCount 10000 and a press at 11500, the gap is
                    // 1500 ms, not over 2000, so the tap is dropped.
                    if ((StartTickCount != 0) & ((System.currentTimeMillis() - StartTickCount) > 2000)) {
                        ScreenPressed(motionEvent.getX(), motionEvent.getY());
                    }
                }
                return true;
            }
        });

        // Resets the floor heading and re-prepares the 3D frame for the new layout before the next
        // render.
        GuidanceFloor3d.ResetFloorHeading();
        GuidanceWindow3d.SetupFrame(this);
    }

    /**
     * Replaces the guidance layout with the AB options layout. The render thread keeps updating
     * guidance and recording but stops drawing while this is shown. Every button except the
     * guidance-mode picker returns to the guidance layout.
     */
    private void ShowGuidanceSetup() {
        setContentView(R.layout.activity_guidance_aboptions);
        CurrentScreenMode = ScreenMode.GuidanceOptions;

        btnGuidanceOptionsSetA = (Button) findViewById(R.id.btnGuidanceOptionsSetA);
        btnGuidanceOptionsSetB = (Button) findViewById(R.id.btnGuidanceOptionsSetB);
        btnGuidanceOptionsResetAB = (Button) findViewById(R.id.btnGuidanceOptionsResetAB);
        btnGuidanceOptionsRecal = (Button) findViewById(R.id.btnGuidanceOptionsRecalAB);
        btnGuidanceOptionsGuidanceMode = (Button) findViewById(R.id.btnGuidanceOptionsGuidanceMode);
        btnGuidanceOptionsHeadland = (Button) findViewById(R.id.btnGuidanceOptionsHeadland);
        btnGuidanceOptionsTrack = (Button) findViewById(R.id.btnGuidanceOptionsTrack);
        btnGuidanceOptionsFinished = (Button) findViewById(R.id.btnGuidanceOptionsFinished);

        ThisHeading = (TextView) findViewById(R.id.lblGuidanceABOptionsHeading);
        // Labels come from Translation phrase numbers; the mode button shows the current guide
        // type.
        ThisHeading.setText(Translation.GetPhrase(71));

        btnGuidanceOptionsSetA.setText(Translation.GetPhrase(72));
        btnGuidanceOptionsSetB.setText(Translation.GetPhrase(73));
        btnGuidanceOptionsResetAB.setText(Translation.GetPhrase(74));
        btnGuidanceOptionsRecal.setText(Translation.GetPhrase(75));

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) {
            btnGuidanceOptionsGuidanceMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(62));
        } else {
            btnGuidanceOptionsGuidanceMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(63));
        }

        btnGuidanceOptionsHeadland.setText(Translation.GetPhrase(76));
        btnGuidanceOptionsTrack.setText(Translation.GetPhrase(77));
        btnGuidanceOptionsFinished.setText(Translation.GetPhrase(78));

        btnGuidanceOptionsSetA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A is set only when no AB exists yet; otherwise the press just returns to
                // guidance.
                if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_NOAB) {
                    GuidanceGeneral.StartAB(Settings.GuidanceGPSX, Settings.GuidanceGPSY, Settings.GuidanceMapX, Settings.GuidanceMapY, Settings.CurrentAltitude);
                }
                ShowGuidance();
            }
        });

        btnGuidanceOptionsSetB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // B can be set only after A, at the current guidance and map position and
                // altitude.
                if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_ASET) {
                    GuidanceGeneral.EndAB(Settings.GuidanceGPSX, Settings.GuidanceGPSY, Settings.GuidanceMapX, Settings.GuidanceMapY, Settings.CurrentAltitude);
                }
                ShowGuidance();
            }
        });

        btnGuidanceOptionsResetAB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GuidanceGeneral.ResetGuidanceInJob();
                ShowGuidance();
            }
        });

        btnGuidanceOptionsRecal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Recalculating the line from the current position applies only to a completed
                // straight AB.
                if ((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) && (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB)) {
                    GuidanceStraight.RecalGuidanceLineFromCurrentPos();
                }
                ShowGuidance();
            }
        });

        btnGuidanceOptionsGuidanceMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent;
                // The picker list is a static list filled before launch; item index 0 is straight
                // and 1 is curved, matched by the request-4 handling in onActivityResult.
                SelectionListActivity.lstItems.clear();
                SelectionListActivity.lstItems.add(Translation.GetPhrase(62));
                SelectionListActivity.lstItems.add(Translation.GetPhrase(63));
                myIntent = new Intent(GuidanceActivity.this, SelectionListActivity.class);
                myIntent.putExtra("ListHeading", Translation.GetPhrase(64));
                startActivityForResult(myIntent, 4);
            }
        });

        btnGuidanceOptionsHeadland.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without the plus feature, this press does nothing, not even a return to
                // guidance, and the button is also shown disabled further down.
                if (Settings.gotPlus()) {
                    if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) {
                        // Switching to headland requires a found boundary; otherwise only the
                        // screen changes. The switch also drops the guidance lock, forces the
                        // current track to be recalculated and resets the headland nearest index
                        // to -1.
                        if (Boundary.FoundBoundary == true) {

                            GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_HEADLAND;
                            GuidanceGeneral.GuidanceForceCalcCurrentTrack = true;
                            GuidanceGeneral.GuidanceLock = false;
                            GuidanceGeneral.HeadlandAB.NearestIndex = -1;
                        }
                    }
                    ShowGuidance();
                }
            }
        });

        btnGuidanceOptionsTrack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Leaving headland re-enters middle-field guidance. A completed straight AB
                // restarts straight guidance; a completed curved AB resets its nearest index and
                // ends recording through EndRecordingABNoAdd.
                if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) {
                    GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_MIDDLEFIELD;
                    GuidanceGeneral.GuidanceForceCalcCurrentTrack = true;
                    GuidanceGeneral.GuidanceLock = false;
                    if ((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET)) {
                        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) {
                            GuidanceStraight.StartGuidanceStraightAB();
                        } else {
                            GuidanceGeneral.CurvedAB.NearestIndex = -1;
                            GuidanceGeneral.CurvedAB.EndRecordingABNoAdd();
                        }
                    }
                }

                ShowGuidance();
            }
        });

        if(!(Settings.gotPlus())){
            ControlUtils.DisableAirPlusButton(btnGuidanceOptionsHeadland,this);
        }
        btnGuidanceOptionsFinished.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShowGuidance();
            }
        });
    }

    /**
     * Replaces the guidance layout with the boundary setup layout, labelled from the current
     * boundary distance and type. The offset and type pickers return through request codes 1 and
     * 2.
     */
    private void ShowBoundarySetup() {
        setContentView(R.layout.activity_guidance_boundary);
        CurrentScreenMode = ScreenMode.BoundarySetup;

        btnBoundaryOffset = (Button) findViewById(R.id.btnBoundaryOffset);
        btnBoundaryDirection = (Button) findViewById(R.id.btnBoundaryDirection);
        btnBoundaryStart = (Button) findViewById(R.id.btnBoundaryStart);
        btnBoundaryCancel = (Button) findViewById(R.id.btnBoundaryCancel);

        ThisHeading = (TextView) findViewById(R.id.lblGuidanceBoundaryHeading);
        ThisHeading.setText(Translation.GetPhrase(65));

        btnBoundaryCancel.setText(Translation.GetPhrase(21));
        btnBoundaryStart.setText(Translation.GetPhrase(68));

        btnBoundaryOffset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent;

                // Requests a non-negative decimal between 0 and 1000 in display units;
                // onActivityResult converts it back before storing it.
                myIntent = new Intent(GuidanceActivity.this, NumericalEntryActivity.class);
                myIntent.putExtra("NumericHeading", Translation.GetPhrase(69));
                myIntent.putExtra("MinValue", 0.0);
                myIntent.putExtra("MaxValue", 1000.0);
                myIntent.putExtra("AllowDecimal", true);
                myIntent.putExtra("AllowNegative", false);
                startActivityForResult(myIntent, 1);
            }
        });

        // The offset is shown converted to the display measurement unit, followed by that unit's
        // label.
        btnBoundaryOffset.setText(Translation.GetPhrase(66) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.CurrentBoundaryDistance)) + Settings.MeasurementStringFromSettings());

        btnBoundaryDirection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent;
                // Index 0 is the outer boundary and index 1 the inner one, matching the request-2
                // handling.
                SelectionListActivity.lstItems.clear();
                SelectionListActivity.lstItems.add(Translation.GetPhrase(181));
                SelectionListActivity.lstItems.add(Translation.GetPhrase(182));
                myIntent = new Intent(GuidanceActivity.this, SelectionListActivity.class);
                myIntent.putExtra("ListHeading", Translation.GetPhrase(183));
                startActivityForResult(myIntent, 2);
            }
        });

        if (Settings.CurrentBoundaryType == Settings.BOUNDARY_TYPE_OUTER) {
            btnBoundaryDirection.setText(Translation.GetPhrase(183) + ": " + Translation.GetPhrase(181));
        } else {
            btnBoundaryDirection.setText(Translation.GetPhrase(183) + ": " + Translation.GetPhrase(182));
        }

        btnBoundaryStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mapping starts, settings are written so the chosen distance and type persist,
                // and the guidance layout is restored. The map is then redrawn and existing
                // headland AB lines are cleared.
                Boundary.StartBoundaryMapping();
                Settings.WriteSettings(getApplicationContext());
                ShowGuidance();
                MapControl.RedrawMap(false);
                GuidanceGeneral.HeadlandAB.ClearABLines();
            }
        });

        btnBoundaryCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShowGuidance();
            }
        });
    }

    /**
     * The thread waits for the guidance layout, draws the background once, then runs the frame
     * loop until it is interrupted. All its work reads and writes static state shared with the UI
     * thread.
     */
    private void StartGuidanceThread() {

        GuidanceThread = new Thread((new Runnable() {
            public void run() {
                // Polls every 100 ms until the guidance layout is showing; an interrupt during
                // this wait ends the thread before anything is drawn.
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }

                    if (CurrentScreenMode == ScreenMode.Guidance) {
                        break;
                    }
                }

                // Spins until the canvas reports a width of at least 10, meaning layout has
                // measured it and drawing can use real dimensions.
                while (((LinearLayout) findViewById(R.id.guidance_canvas)).getWidth() < 10) {
                    //NOTE: just keeps looping until we can guarantee to get the measured sizes of the canvas/panel
                }

                // isInterrupted does not clear the flag, so a pending interrupt still ends the
                // frame loop later if this check is passed.
                if (GuidanceThread.isInterrupted()) {
                    return;
                }

                GuidanceScreen.DrawBackground(GuidanceActivity.this);

                TimeElapsed SpeedTimeElapsed = new TimeElapsed();
                Timer StopWatch = new Timer();
                long FrameTimeElapsedMS = 0;
                long RenderTimeStartMS = 0;
                long RenderTimeFinishMS = 0;
                // Minimum frame period in milliseconds; it is enforced only in GPS demo mode.
                long RenderHoldTimeMS = 90;

                do {
                    StopWatch.Start();

                    if (Settings.GPSDemo == 1 && (CurrentScreenMode == ScreenMode.Guidance)) {
                        GPSDemo.ReadNextGPSDemoPosition(GuidanceActivity.this);

                        // FrameTimeElapsedMS still holds the previous frame's finish time here, so
                        // subtracting its start gives that frame's duration. For example, start
                        // 1000 and finish 1030 give 30 ms, so the thread sleeps 60 ms. Both values
                        // are 0 on the first pass, which skips pacing.
                        if (FrameTimeElapsedMS != 0 && RenderTimeStartMS != 0) {
                            // Need to make our loop take as least RenderHoldTimeMS time to run
                            FrameTimeElapsedMS = FrameTimeElapsedMS - RenderTimeStartMS;
                            if (FrameTimeElapsedMS < RenderHoldTimeMS) {
                                try {
                                    Thread.sleep(RenderHoldTimeMS - FrameTimeElapsedMS);
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                    }

                    RenderTimeStartMS = System.currentTimeMillis();

                    double CurrentSpeedKph = Settings.CurrentSpeed;
                    // True once SpeedTimeElapsed reports 200 ms, so a slow or stopped vehicle
                    // still gets periodic frames even though its position stays the same.
                    boolean HighLowSpeed = SpeedTimeElapsed.TimeElapsedInMs(200);

                    if ((LastFrameGPSX != Settings.GuidanceGPSX) || (LastFrameGPSY != Settings.GuidanceGPSY) || ((CurrentSpeedKph < Settings.MinSpeed) && HighLowSpeed)) {

                        // Storing the position and resetting the timer means the low-speed path
                        // waits a further 200 ms before forcing another frame.
                        LastFrameGPSX = Settings.GuidanceGPSX;
                        LastFrameGPSY = Settings.GuidanceGPSY;
                        SpeedTimeElapsed.ResetTime();

                        // The camera yaw follows the floor heading, calculated from a heading
                        // averaged over 8. The camera is placed 300 units from the current floor
                        // point in the direction heading minus 180, passed through CorrectAngle;
                        // for a heading of 90 that is toward 90 - 180, which is directly behind
                        // the vehicle.
                        GuidanceFloor3d.ConvertCurrentGuidanceMapToCurrentFloor();
                        GPSUtils.AverageHeading(8);
                        GuidanceFloor3d.CalcFloorHeading(Settings.CurrentHeading);
                        GuidanceFloor3d.cameraangley = Convert.ToInt(GuidanceFloor3d.FloorHeading);
                        DoublePoint CameraPos = GPSUtils.CalcOffsetPosition(GuidanceFloor3d.FloorCurrentX, GuidanceFloor3d.FloorCurrentY, GPSUtils.CorrectAngle(Settings.CurrentHeading - 180), 300.0);
                        GuidanceFloor3d.camerax = Convert.ToInt(CameraPos.x);
                        GuidanceFloor3d.cameraz = Convert.ToInt(CameraPos.y);

                        // Guidance is updated on every qualifying frame, whichever layout is
                        // showing; only the draw below depends on the screen mode.
                        GuidanceGeneral.UpdateAB(Settings.GuidanceGPSX,
                                Settings.GuidanceGPSY,
                                Settings.GuidanceMapX,
                                Settings.GuidanceMapY,
                                Settings.CurrentAltitude);

                        if (CurrentScreenMode == ScreenMode.Guidance) {
                            GuidanceScreen.DrawFrame(GuidanceActivity.this, SVGuidanceScreen);
                        }

                        Recording.UpdateRecording();
                        MapControl.UpdatePosition();

                        if (Settings.FPSDisplay) {
                            // The stopwatch started at the top of the iteration, so in demo mode
                            // the measured frame time includes the pacing sleep.
                            CalcFPS.FrameTimeMS = StopWatch.End();
                            CalcFPS.CalcMinAvgMax();
                        }
                    }

                    // When the geofence says work should stop, the thread interrupts itself so the
                    // loop ends at its while check. It then clears the field name and closes the
                    // activity.
                    if (GeoFenceCheckTimeElapsed.TimeElapsedInMs(30000L)) {
                        if (!GeoFence.ShouldWeBeWorking(GuidanceActivity.this, Settings.GuidanceGPSX, Settings.GuidanceGPSY)) {
                            GuidanceThread.interrupt(); //exit thread
                            Settings.FieldName = "";
                            finish();
                        }
                    }

                    RenderTimeFinishMS = System.currentTimeMillis();
                    // Carried into the next iteration as the previous finish time for demo-mode
                    // pacing.
                    FrameTimeElapsedMS = RenderTimeFinishMS;
                }
                while (!Thread.interrupted());
            }
        }));

        GuidanceThread.start();
    }

    /**
     * The back key does nothing. The activity closes only through the finish() calls on menu
     * results, next-job results and geofence failure.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Scales a view-pixel touch to the fixed 800x480 grid the regions use. For example, on a
     * 1280x768 canvas both scales are 0.625, so a tap at (640,384) becomes (400,240). In small-map
     * mode that lands in AREA3D.
     */
    public void ScreenPressed(float x, float y) {
        final LinearLayout MapBackground = (LinearLayout) findViewById(R.id.guidance_canvas);
        Double ScaleX = new Double(800 / (double) MapBackground.getWidth());
        Double ScaleY = new Double(480 / (double) MapBackground.getHeight());
        int RealX = Convert.ToInt((double) x * (double) ScaleX);
        int RealY = Convert.ToInt((double) y * (double) ScaleY);

        ButtonPressed NoMode = CalcButtonPressFromScreenCoord(RealX, RealY);
        GuidanceWindow3d.lastButtonPressed = NoMode;

        // The developer strip spans 350 to 450, scaled by myScreenWidth/800, above the light bar
        // height; with myScreenWidth 800 it is exactly 350 to 450. Only consecutive taps there
        // count toward the 7.
        if ((RealX > ((double) Settings.myScreenWidth / 800.0 * 350.0)) && (RealX < ((double) Settings.myScreenWidth / 800.0 * 450.0)) && (RealY < Lightbar.LightBarHeight)) {
            DeveloperTapCount++;
            if (DeveloperTapCount >= 7) {
                Intent i = new Intent(this, DeveloperActivity.class);
                startActivity(i);
                DeveloperTapCount = 0;
            }
        } else {
            DeveloperTapCount = 0;
        }

        // SPEEDO cycles SpeedoType 0, 1, 2, then back to 0; WIDTHBOX cycles WidthInfoType the same
        // way.
        if (NoMode == ButtonPressed.SPEEDO) {
            Settings.SpeedoType++;
            if (Settings.SpeedoType > 2) {
                Settings.SpeedoType = 0;
            }
        }

        if (NoMode == ButtonPressed.WIDTHBOX) {
            Settings.WidthInfoType++;
            if (Settings.WidthInfoType > 2) {
                Settings.WidthInfoType = 0;
            }
        }

        // Recalculation from the side button needs straight guidance, middle field and a completed
        // AB all at once.
        if (NoMode == ButtonPressed.RIGHT_1) {
            if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) && (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET)) {
                GuidanceStraight.RecalGuidanceLineFromCurrentPos();
            }
        }

        if (NoMode == ButtonPressed.RIGHT_2) {
            // The purge flag toggles only while headland warnings are enabled.
            if (Settings.HeadlandWarningEnabled == 1) {
                Settings.HeadlandWarningPurge = !Settings.HeadlandWarningPurge;
            }
        }

        // Opens the guidance menu; its choice comes back as request code 3.
        if (NoMode == ButtonPressed.RIGHT_4) {
            Intent myIntent;
            myIntent = new Intent(GuidanceActivity.this, GuidanceMenuActivity.class);
            startActivityForResult(myIntent, 3);

        }

        // With no boundary being recorded, this opens boundary setup; while recording, it toggles
        // pause and resume.
        if (NoMode == ButtonPressed.LEFT_1) {
            if (Boundary.AreWeRecording() == false) {
                ShowBoundarySetup();
            } else {
                if (Boundary.AreWePaused()) {
                    Boundary.UnPauseBoundaryMapping();
                } else {
                    Boundary.PauseBoundaryMapping();
                }
            }
        }

        if (NoMode == ButtonPressed.LEFT_2) {
            if (Boundary.AreWeRecording()) {
                Boundary.EndBoundaryMapping();
            }
        }

        if (NoMode == ButtonPressed.LEFT_3) {
            ShowGuidanceSetup();
        }

        if (NoMode == ButtonPressed.LEFT_4) {
            // Flips the on-screen switch between 0 and 1 and calls CheckOnOffSensor so recording
            // reacts to the new status; other switch modes ignore the button.
            if (Settings.SwitchMode == Settings.SWITCHTYPE_ONSCREEN) {
                if (Recording.OnScreenSwitchStatus == 1) {
                    Recording.OnScreenSwitchStatus = 0;
                } else {
                    Recording.OnScreenSwitchStatus = 1;
                }
                Recording.CheckOnOffSensor();
            }
        }

        // A tap on the 3D area or guidance box steps AB setup along: with no AB it sets A, with A
        // set it sets B, returning straight after either. With B already set it asks whether to
        // reset.
        if ((NoMode == ButtonPressed.AREA3D) || (NoMode == ButtonPressed.GUIDANCE)) {
            if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_NOAB) {
                GuidanceGeneral.StartAB(Settings.GuidanceGPSX, Settings.GuidanceGPSY, Settings.GuidanceMapX, Settings.GuidanceMapY, Settings.CurrentAltitude);
                return;
            }
            if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_ASET) {
                GuidanceGeneral.EndAB(Settings.GuidanceGPSX, Settings.GuidanceGPSY, Settings.GuidanceMapX, Settings.GuidanceMapY, Settings.CurrentAltitude);
                return;
            }

            if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {
                if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) {
                    // Straight guidance gets a three-way dialog: yes resets guidance in the job,
                    // no just closes, and recal rebuilds the line from the current position.
                    final Dialog thisDialog = new Dialog(this);
                    thisDialog.setContentView(R.layout.activity_yes_no_recal_dialog);
                    thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final Button yesButton = (Button) thisDialog.findViewById(R.id.btnGuidanceYes);
                    final Button noButton = (Button) thisDialog.findViewById(R.id.btnGuidanceNo);
                    final Button recalButton = (Button) thisDialog.findViewById(R.id.btnGuidanceRecal);

                    TextView thisTitle = (TextView) thisDialog.findViewById(R.id.lblYesNoRecalHeading);
                    yesButton.setText(Translation.GetPhrase(29));
                    noButton.setText(Translation.GetPhrase(30));

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GuidanceGeneral.ResetGuidanceInJob();
                            thisDialog.dismiss();
                        }
                    });


                    noButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            thisDialog.dismiss();
                        }
                    });

                    recalButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GuidanceStraight.RecalGuidanceLineFromCurrentPos();
                            thisDialog.dismiss();
                        }
                    });

                    thisTitle.setText("Reset Guidance");

                    // The dialog is made non-focusable before it is shown, so showing it does not
                    // change the activity's full-screen system bars. The activity's system UI
                    // flags are then copied onto it, and focus is restored so its buttons can take
                    // input.
                    thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    thisDialog.show();

                    thisDialog.getWindow().getDecorView().setSystemUiVisibility(GuidanceActivity.this.getWindow().getDecorView().getSystemUiVisibility());
                    thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                // Curved guidance gets only yes and no; yes resets guidance in the job.
                if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB) {
                    final Dialog thisDialog = new Dialog(this);
                    thisDialog.setContentView(R.layout.activity_yes_no_dialog);
                    thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final Button yesButton = (Button) thisDialog.findViewById(R.id.btnYes);
                    final Button noButton = (Button) thisDialog.findViewById(R.id.btnNo);
                    TextView thisTitle = (TextView) thisDialog.findViewById(R.id.lblYesNoMsg);
                    yesButton.setText(Translation.GetPhrase(29));
                    noButton.setText(Translation.GetPhrase(30));

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GuidanceGeneral.ResetGuidanceInJob();
                            thisDialog.dismiss();
                        }
                    });


                    noButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            thisDialog.dismiss();
                        }
                    });

                    thisTitle.setText("Reset Guidance");

                    // Same non-focusable, copy-flags, restore-focus sequence as the straight
                    // dialog, to keep full-screen mode.
                    thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    thisDialog.show();

                    thisDialog.getWindow().getDecorView().setSystemUiVisibility(GuidanceActivity.this.getWindow().getDecorView().getSystemUiVisibility());
                    thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                }
            }
        }

        if (NoMode == ButtonPressed.DISTANCE_OFFLINE) {
            // The lock toggles, and the current guidance heading is stored as the lock direction
            // whether locking or unlocking.
            GuidanceGeneral.GuidanceLock = !GuidanceGeneral.GuidanceLock;
            GuidanceGeneral.GuidanceLockDirection = Settings.GuidanceHeading;
        }

        if (NoMode == ButtonPressed.TRACK_NUMBER) {
            // With the accelerometer display on, this box opens AngleActivity. Otherwise, with
            // plus, it toggles between headland and middle field like the options screen. Unlike
            // the options-screen button, this path does not require Boundary.FoundBoundary.
            if (!Settings.AccelerometerDisplay) {
                if ((Settings.gotPlus())) {
                    if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) {
                        GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_HEADLAND;
                        GuidanceGeneral.GuidanceForceCalcCurrentTrack = true;
                        GuidanceGeneral.GuidanceLock = false;
                        GuidanceGeneral.HeadlandAB.NearestIndex = -1;
                    } else {
                        GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_MIDDLEFIELD;
                        GuidanceGeneral.GuidanceForceCalcCurrentTrack = true;
                        GuidanceGeneral.GuidanceLock = false;
                        if ((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET)) {
                            if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) {
                                GuidanceStraight.StartGuidanceStraightAB();
                            } else {
                                GuidanceGeneral.CurvedAB.NearestIndex = -1;
                                GuidanceGeneral.CurvedAB.EndRecordingABNoAdd();
                            }
                        }
                    }
                }
            } else {
                Intent i = new Intent(this, AngleActivity.class);
                startActivity(i);
            }
        }

        // Enlarging the map switches to big mode, resizes the control and redraws with true.
        if (NoMode == ButtonPressed.MAP_SMALL) {
            MapControl.MapControlMode = MapControl.MAP_MODE_BIG;
            MapControl.SetControlSize();
            MapControl.RedrawMap(true);
        }

        // Returning to the small map also resets the zoom before resizing and redrawing with
        // false.
        if (NoMode == ButtonPressed.MAP_BIG_RETURN) {
            MapControl.MapControlMode = MapControl.MAP_MODE_SMALL;
            MapControl.ResetZoom();
            MapControl.SetControlSize();
            MapControl.RedrawMap(false);
        }

        if (NoMode == ButtonPressed.MAP_BIG_SETCENTER) {
            MapControl.RedrawMap(true);
        }

        if (NoMode == ButtonPressed.MAP_BIG_ZOOMIN) {
            // The map is redrawn only when ZoomIn reports a change, and likewise for ZoomOut
            // below.
            if (MapControl.ZoomIn()) {
                MapControl.RedrawMap(false);
            }
        }

        if (NoMode == ButtonPressed.MAP_BIG_ZOOMOUT) {
            if (MapControl.ZoomOut()) {
                MapControl.RedrawMap(false);
            }
        }
    }

    /**
     * Tests rectangles on the 800x480 grid, each given as two corners, and returns the first
     * match. Side and bottom buttons come first, then regions that depend on the map mode. Order
     * decides overlaps: in small mode, (400,205) lies in both AREA3D and DISTANCE_OFFLINE, and
     * AREA3D wins because it is tested first.
     */
    private GuidanceActivity.ButtonPressed CalcButtonPressFromScreenCoord(float RealX, float RealY) {
        if (GPSUtils.InRect(RealX, RealY, 2, 58, 97, 153)) {
            return ButtonPressed.LEFT_1;
        }
        if (GPSUtils.InRect(RealX, RealY, 2, 162, 97, 257)) {
            return ButtonPressed.LEFT_2;
        }
        if (GPSUtils.InRect(RealX, RealY, 2, 269, 97, 364)) {
            return ButtonPressed.LEFT_3;
        }
        if (GPSUtils.InRect(RealX, RealY, 2, 374, 97, 469)) {
            return ButtonPressed.LEFT_4;
        }
        if (GPSUtils.InRect(RealX, RealY, 691, 58, 786, 153)) {
            return ButtonPressed.RIGHT_1;
        }
        if (GPSUtils.InRect(RealX, RealY, 691, 162, 786, 257)) {
            return ButtonPressed.RIGHT_2;
        }
        if (GPSUtils.InRect(RealX, RealY, 691, 269, 786, 364)) {
            return ButtonPressed.RIGHT_3;
        }
        if (GPSUtils.InRect(RealX, RealY, 691, 374, 786, 469)) {
            return ButtonPressed.RIGHT_4;
        }
        if (GPSUtils.InRect(RealX, RealY, 325, 361, 475, 476)) {
            return ButtonPressed.SPEEDO;
        }
        if (GPSUtils.InRect(RealX, RealY, 480, 361, 685, 421)) {
            return ButtonPressed.WIDTHBOX;
        }

        // The small map, the guidance box, the 3D area, the offline distance and the track number
        // can be hit only in small-map mode. In big-map mode only the four map buttons are added
        // to the side and bottom buttons.
        if (MapControl.MapControlMode == MapControl.MAP_MODE_SMALL) {
            if (GPSUtils.InRect(RealX, RealY, 550, 43, 700, 150)) {
                return ButtonPressed.MAP_SMALL;
            }
            if (GPSUtils.InRect(RealX, RealY, 215, 361, 315, 421)) {
                return ButtonPressed.GUIDANCE;
            }

            if (GPSUtils.InRect(RealX, RealY, 100, 200, 700, 360)) {
                return ButtonPressed.AREA3D;
            }
            if (GPSUtils.InRect(RealX, RealY, 325, 80, 475, 210)) {
                return ButtonPressed.DISTANCE_OFFLINE;
            }
            if (GPSUtils.InRect(RealX, RealY, 105, 80, 255, 210)) {
                return ButtonPressed.TRACK_NUMBER;
            }
        } else {
            if (GPSUtils.InRect(RealX, RealY, 630, 49, 694, 113)) {
                return ButtonPressed.MAP_BIG_RETURN;
            }
            if (GPSUtils.InRect(RealX, RealY, 630, 130, 694, 194)) {
                return ButtonPressed.MAP_BIG_SETCENTER;
            }
            if (GPSUtils.InRect(RealX, RealY, 630, 211, 694, 275)) {
                return ButtonPressed.MAP_BIG_ZOOMIN;
            }
            if (GPSUtils.InRect(RealX, RealY, 630, 291, 694, 355)) {
                return ButtonPressed.MAP_BIG_ZOOMOUT;
            }
        }

        return ButtonPressed.NONE;
    }


    /**
     * Handles the sub-screens: 1 boundary offset, 2 boundary type, 3 guidance menu, 4 guide type,
     * 5 next job. Codes 1 to 4 act only on RESULT_OK; code 5 handles both outcomes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent myData) {
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            String NumericResult = myData.getStringExtra("NumericResult");
            // An empty entry keeps the current distance; otherwise the value is converted from
            // display units to the stored unit. The label is refreshed in either case.
            if (!NumericResult.equals("")) {
                Settings.CurrentBoundaryDistance = Settings.GetMeasureMentSetValue(Double.parseDouble(NumericResult));
            }
            btnBoundaryOffset.setText(Translation.GetPhrase(66) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.CurrentBoundaryDistance)) + Settings.MeasurementStringFromSettings());
        }

        if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            int ListResult = myData.getIntExtra("ListResult", -1);
            // Only index 0 selects the outer boundary; any other value, including the -1 default,
            // selects inner.
            if (ListResult == 0) {
                Settings.CurrentBoundaryType = Settings.BOUNDARY_TYPE_OUTER;
                btnBoundaryDirection.setText("Type: Boundary");
            } else {
                Settings.CurrentBoundaryType = Settings.BOUNDARY_TYPE_INNER;
                btnBoundaryDirection.setText("Type: Inner Boundary");
            }
        }

        if ((requestCode == 3) && (resultCode == RESULT_OK)) {
            String RequestedMenuAction = myData.getStringExtra("MenuResponse");
            // The render thread is stopped before any menu action is applied, whichever action was
            // chosen.
            GuidanceThread.interrupt(); //exit thread

            // Pausing adds a final point, saves the paused job, clears the field name and closes,
            // but only with the plus feature.
            if (RequestedMenuAction.equals("PauseJob")) {
                if (Settings.gotPlus()) {
                    Job.AddPointToJob();
                    PauseJob.SaveJob();
                    Settings.FieldName = "";
                    finish();
                }
            } else if (RequestedMenuAction.equals("NextJob")) {
                // Outside quick-job mode, the job is saved and NextJobActivity decides through
                // request code 5. In quick-job mode, this activity restarts with its own intent as
                // a fresh, not resumed, job.
                if (!Settings.QuickJobMode) {
                    Settings.FieldName = "";
                    Job.SaveJob();
                    Intent nextJobIntent = new Intent(GuidanceActivity.this, NextJobActivity.class);
                    startActivityForResult(nextJobIntent, 5);
                } else {
                    NextJob = true;
                    Settings.RestartingPausedJob = false;
                    startActivity(getIntent());
                    finish();
                }
            } else {
                // Any other menu response saves the job and closes the screen.
                Settings.FieldName = "";
                Job.SaveJob();
                finish();
            }
        }

        if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            int ListResult = myData.getIntExtra("ListResult", -1);

            // Before the type changes, a partly set AB of the current type is discarded: straight
            // A and B points are zeroed, or curved lines cleared. A completed AB is kept, so
            // switching back can resume it.
            if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) && (!(GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET))) {
                GuidanceStraight.APoint.x = 0;
                GuidanceStraight.APoint.y = 0;
                GuidanceStraight.BPoint.x = 0;
                GuidanceStraight.BPoint.y = 0;
            }
            if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB) && (!(GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET))) {
                GuidanceGeneral.CurvedAB.ClearABLines();
            }

            if (ListResult == 0) {
                GuidanceGeneral.CurrentGuideType = GuidanceGeneral.GUIDETYPE_STRAIGHTAB;
                // Straight guidance resumes only when all four A and B coordinates are non-zero;
                // any zero coordinate counts as no AB.
                if ((GuidanceStraight.APoint.x != 0) && (GuidanceStraight.APoint.y != 0) && (GuidanceStraight.BPoint.x != 0) && (GuidanceStraight.BPoint.y != 0)) {
                    GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;
                    GuidanceGeneral.GuidanceForceCalcCurrentTrack = true;
                    GuidanceStraight.StartGuidanceStraightAB();
                } else {
                    GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_NOAB;
                }
            } else {
                // Any index other than 0, including the -1 default, selects curved. Existing
                // curved lines mean B is set and recording is ended without adding a line.
                GuidanceGeneral.CurrentGuideType = GuidanceGeneral.GUIDETYPE_CURVEDB;
                if (!(GuidanceGeneral.CurvedAB.ABLinesCount == 0)) {
                    GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;
                    GuidanceGeneral.CurvedAB.EndRecordingABNoAdd();
                } else {
                    GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_NOAB;
                }
            }
            ShowGuidance();
        }

        // If the next-job screen confirms, this activity restarts for the new job; otherwise the
        // field name is cleared and the screen closes.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                NextJob = true;
                startActivity(getIntent());
                finish();
            } else {
                Settings.FieldName = "";
                finish();
            }
        }
    }

    /**
     * Every close path in this class goes through this override, so the tilt sensor started in
     * setupAccelerometer is stopped before the activity finishes.
     */
    public void finish() {
        if (ricoelAccelerometer != null) {
            ricoelAccelerometer.finish();
        }
        super.finish();
    }
}
