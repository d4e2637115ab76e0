/*
 * The home screen activity. On creation it asks for the permission the running Android version
 * needs, then Initialise reads settings and translations, sizes the layout, starts the Bluetooth
 * service with its login, device and setup-wizard chain, and initialises the serial ports. While
 * the screen is resumed, UpdateScreenInfo runs a background thread that loads program files once,
 * then redraws a status bitmap into the HomeDisplay layout about every 100 ms and raises one-off
 * warning messages. The job buttons go through StartJob to either the job wizard or guidance, and
 * both of those stop the redraw thread. onActivityResult chains the sub-activities by request
 * codes 1 to 5, and most state is shared through static Settings fields.
 */
package com.melnetor.blackboxair.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnetor.blackboxair.Activities.TestingAndDebug.DeveloperActivity;
import com.melnetor.blackboxair.Bluetooth.BluetoothIntentService;
import com.melnetor.blackboxair.Build.BuildFlavour;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.SerialComms.SerialUtils;
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.fileutil.DebugFile;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFile;
import com.melnetor.blackboxair.fileutil.PauseJob;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.utils.BuildUtil;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.GeoFence;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.NetworkUtils;
import com.melnetor.blackboxair.utils.PermissionUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.TimeElapsed;
import com.melnetor.blackboxair.utils.Translation;

public class MainActivity extends FullScreenActivity {
    Button btnStartJob = null;
    Button btnQuickJob = null;
    Button btnSync = null;
    Button btnSetup = null;
    Button btnShutdown = null;
    ImageView imgBanner = null;
    /**
     * Gates onResume: the redraw thread is only started while this is true. Initialise sets it,
     * StartJobWizard and StartGuidance clear it, and a cancelled job wizard (request 4) sets it
     * again. It is static, so it outlives a single activity instance.
     */
    public static boolean AllowScreenUpdate;

    /**
     * A new thread is created on each UpdateScreenInfo call. onPause, StartJobWizard and
     * StartGuidance interrupt it, and its loop stops either through the InterruptedException from
     * its sleep or through the isInterrupted check at the bottom of the loop.
     */
    Thread drawStatusThread=null;

    /**
     * Permission request codes, matched in onRequestPermissionsResult. They reuse the numbers 1
     * and 2 that onActivityResult also uses, but the two callbacks are separate, so there is no
     * clash.
     */
    public static final int StorageRequestCode = 1;
    public static final int BluetoothRequestCode = 2;
    /**
     * Makes the folder, build, farm/field name and boundary-summary loading run only on the first
     * redraw thread of this activity instance.
     */
    Boolean LoadedProgramPath = false;
    /**
     * Throttles the field lookup in DrawOnScreenDisplay. The lookup runs when this is 0, the
     * counter is incremented on each frame that has a fix, and it resets after passing 50. That
     * gives one lookup per 51 such frames: counts 0..50, then the step to 51 wraps it back to 0.
     */
    int FarmFieldCheckCount = 0;

    /**
     * The region warning in the redraw loop only fires once this timer reports 30000 ms, so the
     * check runs at most every 30 seconds.
     */
    TimeElapsed GeoFenceCheckTimeElapsed = new TimeElapsed(30000);
    /**
     * Delays the missing-Bluetooth-device warning until the timer reports 3000 ms.
     */
    TimeElapsed NullCheckTimeElapsed = new TimeElapsed();
    /**
     * These flags keep each warning to a single display. Only the region flag is cleared again, in
     * onResume; the other two hold for the life of this activity instance.
     */
    boolean HaveWeShownRegionMessage = false;
    boolean HaveWeShownNullMessage = false;
    boolean HaveWeShownBTRePairMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Main Activity - onCreate");
        setContentView(R.layout.activity_main);

        // API 31 and above need the Bluetooth permission, API 29 and below need storage, and API
        // 30 initialises straight away. When a check returns false, Initialise runs later from
        // onRequestPermissionsResult once the user answers.
        if(Build.VERSION.SDK_INT >= 31){
            if (PermissionUtils.CheckBluetoothPermission(this,BluetoothRequestCode)){
                Initialise();
            }
        }
        else if(Build.VERSION.SDK_INT <= 29){
            if (PermissionUtils.CheckStoragePermission(this,StorageRequestCode)){
                Initialise();
            }
        }else if(Build.VERSION.SDK_INT == 30){
            Initialise();
        }
    }

    public void onResume(){
        // The tap count is reset here so a partial seven-tap sequence from before leaving the
        // screen does not carry over.
        Settings.HomeButtonPressed = false;
        HaveWeShownRegionMessage = false;
        DeveloperTapCount = 0;
        Settings.WriteSettings(this);
        // Starts a fresh redraw thread on every resume, pairing with the interrupt in onPause.
        if(AllowScreenUpdate)
            UpdateScreenInfo();

        super.onResume();
    }

    public void onPause(){
        // The interrupt ends the loop in UpdateScreenInfo: either the 100 ms sleep throws and the
        // thread returns, or the loop condition sees the flag.
        if(drawStatusThread!=null)
            drawStatusThread.interrupt();

        super.onPause();
    }

    @Override
    public void onDestroy(){
        // The serial ports are closed and the Bluetooth service stopped before the process is
        // killed. Killing the process also discards all static state, such as the fields in
        // Settings, GPSUtils and BluetoothIntentService.
        SerialUtils.closeSerialPorts();

        //Stop the bluetooth services.
        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Stop Bluetooth service");
        Intent service = new Intent(getBaseContext(), BluetoothIntentService.class);
        stopService(service);

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    private void Initialise(){
        // The data folder holds system.bin, the registration backup that ReadSettings falls back on
        ProgramPath.CheckProgramFolders(this);
        // Settings must be read before Translation.Initialize, which takes Settings.Language.
        // Every GetPhrase call below depends on that initialisation.
        Settings.ReadSettings(this);
        Translation.Initialize(Settings.Language, this);
        // The spinner shown here is hidden by the UI runnable posted from UpdateScreenInfo after
        // its 500 ms delay.
        MessageHelper.ShowTwirlyThing(Translation.GetPhrase(178),
                Translation.GetPhrase(107), this);
        // Initialise normally runs in onCreate, before the first onResume, so setting this here
        // lets that first onResume start the redraw thread.
        AllowScreenUpdate = true;

        // SetupButtons must run first because SetLayoutSizes calls setHeight and setLayoutParams
        // on the button fields it fills in.
        SetupButtons();
        SetLayoutSizes();

        // Bluetooth, and with it the whole login, device and setup-wizard chain, is only started
        // on hardware that HardwareUtil does not report as a serial-port GPS tablet.
        if(! HardwareUtil.isSerialPortTabletWithGPS()){
            StartBluetooth();
        }

        // The GeoFence MAC check runs once, and the flag stored in Settings stops it from
        // repeating on later Initialise calls.
        if(!Settings.HaveWeCheckedOurMac){
            GeoFence.CheckIrelandUnlockFromMac(this);
            Settings.HaveWeCheckedOurMac = true;
        }

        SerialUtils.initSerialPorts();
    }

    public void StartBluetooth(){
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter means the device has no Bluetooth. That case, and any exception, only
            // shows an alert and never reaches CheckAndStartLoginType.
            if(bluetoothAdapter != null) {
                //check bluetooth
                if (!bluetoothAdapter.isEnabled()) {
                    // Both branches start the listener service and the login chain; they differ
                    // only in that Bluetooth is switched on first when it is off.
                    HardwareUtil.EnableBT(bluetoothAdapter);
                    //Start Bluetooth listener
                    StartBluetoothService();
                    CheckAndStartLoginType();
                }

                else{
                    //Start Bluetooth listener
                    StartBluetoothService();
                    CheckAndStartLoginType();
                }
            }
            else
                MessageHelper.Alert(Translation.GetPhrase(137),
                        Translation.GetPhrase(138), this);
        } catch (Exception e) {
            MessageHelper.Alert(Translation.GetPhrase(137),
                    Translation.GetPhrase(138), this);
        }
    }

    void SetupButtons(){
        btnStartJob=(Button)findViewById(R.id.btnStartJob);
        btnQuickJob=(Button)findViewById(R.id.btnQuickJob);
        btnSync=(Button)findViewById(R.id.btnSync);
        btnSetup=(Button)findViewById(R.id.btnSetup);
        btnShutdown=(Button)findViewById(R.id.btnShutdown);
        imgBanner=(ImageView)findViewById(R.id.HomeBanner);

        btnStartJob.setText( Translation.GetPhrase(0));
        btnQuickJob.setText( Translation.GetPhrase(758));
        btnSync.setText( Translation.GetPhrase(162));
        btnSetup.setText( Translation.GetPhrase(1));
        btnShutdown.setText( Translation.GetPhrase(2));

        btnSync.setOnClickListener(v -> {
            // A GuidanceGPSX/Y pair where either value is zero is treated as no known position, so
            // the region check is skipped and sync is allowed.
            if(Settings.GuidanceGPSX != 0 && Settings.GuidanceGPSY != 0 && ! GeoFence.ShouldWeBeWorking(this, Settings.GuidanceGPSX, Settings.GuidanceGPSY)){
                MessageHelper.ShowOkMessage( Translation.GetPhrase(837) + "\r\n +44 (0)1632 960 000." ,this);
            }
            else
                StartSyncActivity();
        });

        btnShutdown.setOnClickListener(view -> {
            // The Yes button finishes the activity, which leads to onDestroy closing the ports,
            // stopping the service and killing the process.
            final Dialog openDialog = new Dialog(MainActivity.this);
            openDialog.setContentView(R.layout.activity_yes_no_dialog);
            openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btnYes = (Button) openDialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) openDialog.findViewById(R.id.btnNo);
            TextView txtYesNoMsg = (TextView) openDialog.findViewById(R.id.lblYesNoMsg);

            btnYes.setText(Translation.GetPhrase(29));
            btnNo.setText(Translation.GetPhrase(30));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Shutdown");
                    finish();
                }
            });

            btnNo.setOnClickListener(v -> openDialog.dismiss());
            txtYesNoMsg.setText(Translation.GetPhrase(54));
            // Showing the dialog while it is not focusable, copying the activity's system-UI
            // visibility onto its decor view, and only then clearing the flag keeps the
            // full-screen look while the dialog's buttons still take input.
            openDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            openDialog.show();
            openDialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            openDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        });

        btnSetup.setOnClickListener(view -> {
            // Setup opened from this button clears SetupActivity.devicePressed, whereas tapping
            // the status display on the AIR flavour sets it to true.
            SetupActivity.devicePressed = false;
            StartSetupActivity();
        });

        btnStartJob.setOnClickListener(view -> {
            // QuickJobMode must be set before StartJob, because StartJob's else-branches and the
            // StartNewJob runnable branch on it.
            Settings.QuickJobMode = false;
            StartJob();
        });

        btnQuickJob.setOnClickListener(view -> {
            Settings.QuickJobMode = true;
            StartJob();
        });
    }

    /**
     * Checks are applied in order. First the region check, only when a non-zero position is known.
     * Then the satellite check, unless GPSDemo is 1. Then the offer to resume a paused job. For
     * example, with GPSDemo 0 and GGAMessNumSat 0 only message 836 is shown and no job starts. The
     * redraw thread keeps running until StartJobWizard or StartGuidance interrupts it.
     */
    private void StartJob() {
        if(Settings.GuidanceGPSX != 0 && Settings.GuidanceGPSY != 0 && ! GeoFence.ShouldWeBeWorking(this,
                Settings.GuidanceGPSX, Settings.GuidanceGPSY)){
            MessageHelper.ShowOkMessage( Translation.GetPhrase(837) + " \r\n +44 (0)1632 960 000." ,this);
        }
        else if(Settings.GPSDemo != 1 && GPSUtils.GGAMessNumSat <= 0) {
            MessageHelper.ShowOkMessage(Translation.GetPhrase(836), this);
        }
        else {
            // Cleared first so a true value left from an earlier resumed job cannot leak into a
            // new one; only the RestartJob runnable sets it.
            Settings.RestartingPausedJob = false;

            // The resume offer only appears with the plus feature and when PauseJob.LoadJob
            // succeeds. Choosing Yes skips the wizard and goes straight to guidance; choosing No
            // deletes the pause file and takes the normal path.
            if (Settings.gotPlus() && PauseJob.LoadJob()) {
                Runnable RestartJob = () -> {
                    Settings.RestartingPausedJob = true;

                    // A resumed quick job takes no farm or field. Otherwise the names come from
                    // Job.JobToSave.thisJob, and the paused job file is deleted in both cases
                    // before guidance starts.
                    if (PauseJob.isQuickJobMode) {
                        Settings.QuickJobMode = true;
                        Settings.FarmName = "";
                        Settings.FieldName = "";
                    } else {
                        Settings.QuickJobMode = false;
                        Settings.FarmName = Job.JobToSave.thisJob.FarmName;
                        Settings.FieldName = Job.JobToSave.thisJob.FieldName;
                    }
                    PauseJob.Delete();
                    StartGuidance();
                };

                Runnable StartNewJob = () -> {
                    PauseJob.Delete();

                    //No paused job start new job.
                    if (!Settings.QuickJobMode)
                        StartJobWizard();
                    else
                        StartGuidance();
                };

                MessageHelper.ShowTwoButtonDialogWithCancel(this, Translation.GetPhrase(147),
                        Translation.GetPhrase(29), Translation.GetPhrase(30), RestartJob, StartNewJob);
            } else if (!Settings.QuickJobMode)
                StartJobWizard();
            else
                StartGuidance();
        }
    }

    /**
     * Computes the screen size and stores it in the static Settings fields that the touch regions
     * and other screens read. The layout is then split around a banner scaled from a 1920x394
     * design. For example, on a 1280x800 screen the ratio is 1.5, so the banner is 262.67 px
     * before Convert.ToInt. With about 263 px of banner, 537 px remain, giving 134 px button rows
     * (25%) and a 241 px status display (45%).
     */
    void SetLayoutSizes(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();

        // From API 19, the real metrics include the system bars and go into myScreenWidth/Height,
        // while getMetrics excludes them and fills the Nav variants. On older versions both pairs
        // get the same values.
        if(Build.VERSION.SDK_INT >= 19){
            //Use Real Display Metrics
            display.getRealMetrics(displayMetrics);
            Settings.myScreenWidth=displayMetrics.widthPixels;
            Settings.myScreenHeight=displayMetrics.heightPixels;

            //Also set NavBar Metrics
            display.getMetrics(displayMetrics);
            Settings.myScreenWidthNav=displayMetrics.widthPixels;
            Settings.myScreenHeightNav=displayMetrics.heightPixels;
        }
        else{
            display.getMetrics(displayMetrics);
            Settings.myScreenWidth=displayMetrics.widthPixels;
            Settings.myScreenHeight=displayMetrics.heightPixels;
            Settings.myScreenWidthNav = Settings.myScreenWidth;
            Settings.myScreenHeightNav = Settings.myScreenHeight;
        }

        //Size banner at top of screen.
        Double nRatio = 1920.0/(double)Settings.myScreenWidth ;
        Double nBannerHeight = 394.0/nRatio;

        //Size bottom buttons according to overall height
        int intBannerHeight = Convert.ToInt(nBannerHeight);
        int intDisplayHeight = (int)(Settings.myScreenHeight-intBannerHeight);
        int intButtonHeight = (int) (intDisplayHeight*0.25);

        ImageView myImageBanner = (ImageView) findViewById(R.id.HomeBanner);
        LinearLayout myDisplay = (LinearLayout)findViewById(R.id.HomeDisplay);
        LinearLayout myButtons = (LinearLayout)findViewById(R.id.llHomeButtons);
        LinearLayout myJobAndSyncButtons = (LinearLayout)findViewById(R.id.llHomeJobAndSyncButtons);

        ViewGroup.LayoutParams myParmsDisplay = myDisplay.getLayoutParams();
        myParmsDisplay.height = (int) (intDisplayHeight*0.45);
        myDisplay.setLayoutParams(myParmsDisplay);

        ViewGroup.LayoutParams myParmsBanner = myImageBanner.getLayoutParams();
        myParmsBanner.height = intBannerHeight;
        myImageBanner.setLayoutParams(myParmsBanner);

        ViewGroup.LayoutParams myParmsButtons = myButtons.getLayoutParams();
        myParmsButtons.height = intButtonHeight;
        myButtons.setLayoutParams(myParmsButtons);
        // The same LayoutParams instance is given to both button rows, so both get
        // intButtonHeight, and a later change to that object would affect both.
        myJobAndSyncButtons.setLayoutParams(myParmsButtons);

        //use this value to set the rest of the button height.
        btnSetup.setHeight(intButtonHeight);
        btnShutdown.setHeight(intButtonHeight);
        btnStartJob.setHeight(intButtonHeight);

        if (Settings.gotPlus()){
            //Change banner photo.
            myImageBanner.setImageResource(R.drawable.banner_air_plus);
        }

        LinearLayout llMain = (LinearLayout)MainActivity.this.findViewById(R.id.llMain);
        // Every ACTION_DOWN re-applies full screen. Touch regions are scaled from an 800x480
        // design. On a 1280x800 screen, a tap right of x=1120 and above y=166.7 opens the GPS
        // debug screen, and the developer band lies between x=560 and x=720 in the same top strip.
        // Seven consecutive downs inside the band open DeveloperActivity; any down outside the
        // band, including the GPS corner, resets the count. All touches are consumed.
        llMain.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    //Call Make full screen to force it down if on home screen.
                    MakeFullScreen();

                    if (event.getX() > Settings.myScreenWidth / 800.0 * 700.0 &&
                            event.getY() < Settings.myScreenHeight / 480.0 * 100.0) {
                                Intent gpsDebugActivity = new Intent(MainActivity.this, GPSDebugActivity.class);
                                startActivity(gpsDebugActivity);
                    }
                    if ((event.getX() > Settings.myScreenWidth / 800.0 * 350.0 && event.getX()
                            < Settings.myScreenWidth / 800.0 * 450.0)
                            && (event.getY() < Settings.myScreenHeight / 480.0 * 100.0)){

                                DeveloperTapCount++;

                                if (DeveloperTapCount >= 7) {
                                    Intent devActivity = new Intent(MainActivity.this, DeveloperActivity.class);
                                    startActivity(devActivity);
                                    DeveloperTapCount = 0;
                                }

                        return true;
                    }
                    else
                        DeveloperTapCount=0;
                }

                return true;
            }
        });

        // Without the plus feature the sync button is hidden and given zero size and weight, so
        // the job buttons share its row. With it, the button takes weight 1 with 10 px side
        // margins. UpdateScreenInfo repeats this so a change made in another screen shows after
        // resume.
        if (!Settings.gotPlus()){
            //Extend Job button
            btnSync.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams myParmsStartJob = new LinearLayout.LayoutParams(0, 0, 0);
            btnSync.setLayoutParams(myParmsStartJob);
        }
        else{
            btnSync.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams myParmsStartJob = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            myParmsStartJob.setMargins(10,0,10,0);
            btnSync.setLayoutParams(myParmsStartJob);
        }
    }

    /**
     * Runs on the redraw thread. It draws the whole status panel into an offscreen bitmap sized to
     * HomeDisplay and posts it to the UI thread as the view's background. Nothing is drawn until
     * the layout is over 10 px in both directions, which skips frames before the first layout
     * pass. A new bitmap is allocated on every frame.
     */
    void DrawOnScreenDisplay(){
        LinearLayout myDisplay = (LinearLayout)findViewById(R.id.HomeDisplay);

        if(myDisplay.getWidth() > 10 && myDisplay.getHeight() > 10) {
            Paint paint = new Paint();
            Paint textPaint = new Paint();
            Paint barPaint = new Paint();

            paint.setColor(Color.parseColor("#373F4B"));
            paint.setAntiAlias(true);

            textPaint.setColor(Color.parseColor("#FFFFFF"));
            // The text size comes from integer division, for example 1280 / 35 = 36 px.
            textPaint.setTextSize(myDisplay.getWidth() / 35);
            textPaint.setAntiAlias(true);

            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(myDisplay.getWidth(), myDisplay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            RectF rA = new RectF();
            RectF rB = new RectF();

            //Background
            rA.set(0, 5, myDisplay.getWidth() * 0.62f, myDisplay.getHeight() - 5);
            rB.set(myDisplay.getWidth() * 0.65f, 5, myDisplay.getWidth(), myDisplay.getHeight() - 5);
            canvas.drawRoundRect(rA,15,15,paint);
            canvas.drawRoundRect(rB,15,15,paint);

            canvas.drawText(Translation.GetPhrase(3) + ": "
                    , myDisplay.getWidth() * 0.04f
                    , myDisplay.getHeight() * 0.25f
                    , textPaint);

            //Will change if not English
            float fScale = 0;
            // For other languages the right-panel text shrinks to width/45 and the values move
            // from 80% to 85% of the width. Both right-panel label and value rows sit at 25%, 55%
            // and 85% of the height. The size is put back to width/35 before the Bluetooth row.
            if(!Settings.Language.equals("English")) {
                textPaint.setTextSize(myDisplay.getWidth() / 45);
                fScale = 0.05f;
            }

           canvas.drawText(Translation.GetPhrase(4) + ": "
                    , myDisplay.getWidth() * (0.68f)
                    , myDisplay.getHeight() * 0.25f
                    , textPaint);

            canvas.drawText(Translation.GetPhrase(5) + ": "
                    , myDisplay.getWidth() * (0.68f)
                    , myDisplay.getHeight() * 0.55f
                    , textPaint);

            canvas.drawText((Settings.GetMeasurementDisplayValue(Settings.Width) + (Settings.MeasurementStringFromSettings()))
                    , myDisplay.getWidth() * (0.8f + fScale)
                    , myDisplay.getHeight() * 0.25f
                    , textPaint);

            canvas.drawText(Settings.SwitchStringFromSettings()
                    , myDisplay.getWidth() * (0.8f + fScale)
                    , myDisplay.getHeight() * 0.55f
                    , textPaint);

            // The tilt row is only drawn when a tilt sensor has been found.
            if (Settings.TiltSensorFound) {
                canvas.drawText(Translation.GetPhrase(6) + ": "
                        , myDisplay.getWidth() * (0.68f)
                        , myDisplay.getHeight() * 0.85f
                        , textPaint);

                canvas.drawText(Settings.OnOffStringFromSetting(Settings.TiltOnOff)
                        , myDisplay.getWidth() * (0.8f + fScale)
                        , myDisplay.getHeight() * 0.85f
                        , textPaint);
            }

            //Add bluetooth section Air Only.
            textPaint.setTextSize(myDisplay.getWidth() / 35);
            // The Bluetooth status row appears only on the AIR flavour. Any BTState other than
            // these three draws nothing. For a known device, only the last four characters of
            // BTDeviceName are shown after the fixed prefix; for example, a name ending "A1B2" is
            // drawn as "RNBT-A1B2". A null name shows "NULL" instead.
            if(BuildFlavour.getFlavour().equals(BuildFlavour.AIR)) {
                if(BluetoothIntentService.BTState.equals(BluetoothIntentService.BluetoothState.Disconnected)){
                    canvas.drawText(Translation.GetPhrase(176) + ": " + Translation.GetPhrase(191) + "..."
                            , myDisplay.getWidth() * 0.04f
                            , myDisplay.getHeight() * 0.55f
                            , textPaint);
                }
                else if(BluetoothIntentService.BTState.equals(BluetoothIntentService.BluetoothState.Acquiring)) {
                    if (BluetoothIntentService.BTDeviceName != null)
                        canvas.drawText(Translation.GetPhrase(176) + ": " + Translation.GetPhrase(192)
                                + " - RNBT-" + BluetoothIntentService.BTDeviceName.substring(BluetoothIntentService.BTDeviceName.length() - 4,
                                BluetoothIntentService.BTDeviceName.length())
                                , myDisplay.getWidth() * 0.04f
                                , myDisplay.getHeight() * 0.55f
                                , textPaint);
                    else
                        canvas.drawText(Translation.GetPhrase(176) + ": " + Translation.GetPhrase(192)
                                + " - NULL"
                                , myDisplay.getWidth() * 0.04f
                                , myDisplay.getHeight() * 0.55f
                                , textPaint);
                }
                else if(BluetoothIntentService.BTState.equals(BluetoothIntentService.BluetoothState.Connected)){
                    if (BluetoothIntentService.BTDeviceName != null)
                        canvas.drawText(Translation.GetPhrase(176) + ": " + Translation.GetPhrase(193)
                                + " - RNBT-" + BluetoothIntentService.BTDeviceName.substring(BluetoothIntentService.BTDeviceName.length() - 4,
                                BluetoothIntentService.BTDeviceName.length())
                                , myDisplay.getWidth() * 0.04f
                                , myDisplay.getHeight() * 0.55f
                                , textPaint);
                    else
                        canvas.drawText(Translation.GetPhrase(176) + ": " + Translation.GetPhrase(193)
                                        + " - NULL"
                                , myDisplay.getWidth() * 0.04f
                                , myDisplay.getHeight() * 0.55f
                                , textPaint);
                }
            }

            //GPS Lines Section.
            if(Settings.GPSDemo == 0) {
                //No Signal icon in bottom corner
                if (GPSUtils.GGAMessNumSat == 0) {
                    // The no-signal icon is 48x28 on an 800-wide design, scaled by the real screen
                    // width. On a 1280-wide screen that gives 76.8x44.8, truncated by intValue to
                    // 76x44, placed at 20% of the width and 9% of the height of the display.
                    Display noGpsDisplay = getWindowManager().getDefaultDisplay();
                    Point noGpsSize = new Point();
                    noGpsDisplay.getSize(noGpsSize);

                    Double width = new Double(48 / (800.0 / (double)noGpsSize.x));
                    Double height = new Double(28 / (800.0 / (double)noGpsSize.x));

                    Drawable img = getResources().getDrawable(R.drawable.no_gps);

                    int dw = width.intValue();
                    int dh = height.intValue();
                    int dx = new Double(myDisplay.getWidth() * 0.2).intValue();
                    int dy = new Double(myDisplay.getHeight() * 0.09).intValue();

                    img.setBounds(dx, dy, dx + dw, dy + dh);
                    img.draw(canvas);
                } else {
                    //Bar colour from the differential status.
                    if (GPSUtils.GGAMessDiff == 2) {
                        barPaint.setColor(Color.parseColor("#00FF00"));
                    } else {
                        barPaint.setColor(Color.parseColor("#FF9900"));
                    }

                    // The signal bars are nested and share a bottom edge at 28% of the height,
                    // each 1.5% of the width wide and taller than the last. One bar shows for any
                    // non-zero satellite count, a second at 5 or more, a third at 7 or more and a
                    // fourth at 8 or more. For example, 6 satellites draws two bars.
                    canvas.drawRect((myDisplay.getWidth() * 0.20f)
                            , myDisplay.getHeight() * 0.22f
                            , (myDisplay.getWidth() * 0.215f)
                            , myDisplay.getHeight() * 0.28f
                            , barPaint);

                    if (GPSUtils.GGAMessNumSat >= 5) {
                        canvas.drawRect((myDisplay.getWidth() * 0.22f)
                                , myDisplay.getHeight() * 0.16f
                                , (myDisplay.getWidth() * 0.235f)
                                , myDisplay.getHeight() * 0.28f
                                , barPaint);

                        if (GPSUtils.GGAMessNumSat >= 7) {
                            canvas.drawRect((myDisplay.getWidth() * 0.24f)
                                    , myDisplay.getHeight() * 0.1f
                                    , (myDisplay.getWidth() * 0.255f)
                                    , myDisplay.getHeight() * 0.28f
                                    , barPaint);

                            if (GPSUtils.GGAMessNumSat >= 8) {
                                canvas.drawRect((myDisplay.getWidth() * 0.26f)
                                        , myDisplay.getHeight() * 0.04f
                                        , (myDisplay.getWidth() * 0.275f)
                                        , myDisplay.getHeight() * 0.28f
                                        , barPaint);
                            }
                        }
                    }

                    // When the throttle counter is 0, the current position is matched against the
                    // boundary summary loaded by UpdateScreenInfo. A hit copies the farm and field
                    // names; a miss clears the field name and size but leaves FarmName. The field
                    // line below therefore needs both names to be non-empty.
                    if (FarmFieldCheckCount == 0) {
                        int myFieldIndex = BoundaryFileSummary.FindFieldFromGPS(Settings.GuidanceGPSX, Settings.GuidanceGPSY);

                        if (myFieldIndex > -1) {
                            Settings.FarmName = BoundaryFileSummary.summaryFileList.get(myFieldIndex).FarmName;
                            Settings.FieldName = BoundaryFileSummary.summaryFileList.get(myFieldIndex).FieldName;
                        }
                        else{
                            Settings.FieldName = "";
                            Settings.CurrentFieldSize = 0;
                        }
                    }

                    if (!Settings.FarmName.equals("") && !Settings.FieldName.equals("")) {
                        // Field area is converted to the display unit and rounded to 2 decimals
                        // before its unit string is appended.
                        canvas.drawText(Translation.GetPhrase(8) + ": "
                                + Settings.FieldName + " ("
                                + MathUtils.round(Settings.GetAreaDisplayValue(Settings.CurrentFieldSize), 2)
                                + Settings.AreaStringFromSettings() + ")"
                                , myDisplay.getWidth() * 0.04f
                                , myDisplay.getHeight() * 0.85f
                                , textPaint);
                    }

                    FarmFieldCheckCount++;
                    if (FarmFieldCheckCount > 50)
                        FarmFieldCheckCount = 0;
                }

                if(Settings.GPSDemo == 0) {
                    //Quality Bar
                    Display qualityDisplay = getWindowManager().getDefaultDisplay();
                    Point qualitySize = new Point();
                    qualityDisplay.getSize(qualitySize);

                    // The quality bar image is 166x28 on an 800-wide design, scaled like the
                    // no-signal icon. On a 1280-wide screen that gives 265x44.
                    Double width = new Double(166 / (800.0 / (double)qualitySize.x));
                    Double height = new Double(28 / (800.0 / (double)qualitySize.x));

                    canvas.drawText(Translation.GetPhrase(146) + ": "
                            , myDisplay.getWidth() * 0.3f
                            , myDisplay.getHeight() * 0.25f
                            , textPaint);

                    Drawable qualBar = getResources().getDrawable(R.drawable.gps_quality);

                    int dw = width.intValue();
                    int dh = height.intValue();
                    int dx = new Double(myDisplay.getWidth() * 0.4).intValue();
                    int dy = new Double(myDisplay.getHeight() * 0.09).intValue();

                    qualBar.setBounds(dx, dy, dx + dw, dy + dh);
                    qualBar.draw(canvas);

                    Paint linePaint = new Paint();
                    linePaint.setColor(Color.BLACK);
                    linePaint.setAntiAlias(true);

                    // Only while GPSQualityFound is set is the percentage recomputed as the time
                    // since GPSFoundTickCount over GPSQualityTimeMax. For example, 15000 ms
                    // against a maximum of 60000 ms gives 25%. GPSSettled is set once the elapsed
                    // time reaches GPSQualityTimeAcceptable. Otherwise the stored percentage is
                    // reused.
                    if(Settings.GPSQualityFound){
                        Long diffMili = System.currentTimeMillis() - Settings.GPSFoundTickCount;
                        Settings.GPSStatusPercentage = ((double)diffMili/(double)Settings.GPSQualityTimeMax)*100.0;

                        if(diffMili >= Settings.GPSQualityTimeAcceptable){
                            Settings.GPSSettled = true;
                        }
                    }

                    // The percentage is clamped to the range 0 to 100 so the marker stays on the
                    // bar.
                    if(Settings.GPSStatusPercentage > 100){
                        Settings.GPSStatusPercentage = 100;
                    }

                    if(Settings.GPSStatusPercentage < 0){
                        Settings.GPSStatusPercentage = 0;
                    }

                    //Position the marker along the quality bar by the settle percentage.
                    Integer offsetCircle = new Double(myDisplay.getWidth() * 0.415).intValue();
                    Double offsetRaw = ((double)(myDisplay.getWidth()*0.395)+(double)width.intValue()
                            - new Double(myDisplay.getWidth()*0.425).doubleValue());

                    canvas.drawCircle(new Double((offsetRaw*(Settings.GPSStatusPercentage*.01))).intValue()+offsetCircle
                            , new Double(myDisplay.getHeight() * 0.09).intValue()+(height.intValue()/2)
                            , (height.intValue()/3)
                            , linePaint);
                }
            } else {
                // In GPS demo mode all four bars are drawn in green with a fixed label, and the
                // satellite count and quality bar are ignored.
                barPaint.setColor(Color.parseColor("#00FF00"));

                canvas.drawRect((myDisplay.getWidth() * 0.20f), myDisplay.getHeight() * 0.22f, (myDisplay.getWidth() * 0.215f), myDisplay.getHeight() * 0.28f, barPaint);

                    canvas.drawRect((myDisplay.getWidth() * 0.22f), myDisplay.getHeight() * 0.16f, (myDisplay.getWidth() * 0.235f), myDisplay.getHeight() * 0.28f, barPaint);

                        canvas.drawRect((myDisplay.getWidth() * 0.24f), myDisplay.getHeight() * 0.1f, (myDisplay.getWidth() * 0.255f), myDisplay.getHeight() * 0.28f, barPaint);

                            canvas.drawRect((myDisplay.getWidth() * 0.26f), myDisplay.getHeight() * 0.04f, (myDisplay.getWidth() * 0.275f), myDisplay.getHeight() * 0.28f, barPaint);

                canvas.drawText(Translation.GetPhrase(179) , myDisplay.getWidth() * 0.30f , myDisplay.getHeight() * 0.25f, textPaint);
            }

            //Update Display
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // View changes must happen on the UI thread. The click listener is set again on every
            // frame with the same behaviour: the AIR flavour opens setup with devicePressed set,
            // and other flavours open UnlockBlackBoxActivity. setBackgroundDrawable replaces the
            // previous frame's bitmap.
            runOnUiThread(() -> {
                myDisplay.setOnClickListener(v -> {
                    if(BuildFlavour.getFlavour().equals(BuildFlavour.AIR)){
                        SetupActivity.devicePressed = true;
                        Intent setupActivity = new Intent(MainActivity.this, SetupActivity.class);
                        startActivity(setupActivity);
                    }
                    else{
                        Intent unlockBlackBox = new Intent(MainActivity.this, UnlockBlackBoxActivity.class);
                        startActivity(unlockBlackBox);
                    }
                });
                myDisplay.setBackgroundDrawable(bitmapDrawable);
            });
        }
    }

    void UpdateScreenInfo(){
        // Resetting the counter makes the first frame after each resume do a field lookup.
        FarmFieldCheckCount = 0;
        drawStatusThread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The boundary summary has to be loaded before DrawOnScreenDisplay calls
                // BoundaryFileSummary.FindFieldFromGPS. Because the flag is per instance, this
                // runs only on the first resume.
                if(!LoadedProgramPath){
                    ProgramPath.CheckProgramFolders(MainActivity.this);
                    BuildUtil.initialise(MainActivity.this);
                    FarmFieldNamesFile.ReadFarmFieldNames(getApplicationContext());
                    BoundaryFileSummary.CheckBoundarySummary(getApplicationContext());
                    LoadedProgramPath=true;
                }

                try{
                    // Button labels and sync visibility are refreshed on every resume, so a
                    // language or plus-feature change made in another screen appears on return.
                    // The spinner from Initialise is hidden here after a 500 ms pause on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update Languages
                            btnStartJob.setText(Translation.GetPhrase(0));
                            btnSetup.setText(Translation.GetPhrase(1));
                            btnShutdown.setText(Translation.GetPhrase(2));
                            btnSync.setText(Translation.GetPhrase(162));
                            btnQuickJob.setText(Translation.GetPhrase(758));

                            if (!Settings.gotPlus()) {
                                btnSync.setVisibility(View.INVISIBLE);
                                LinearLayout.LayoutParams myParmsStartJob = new LinearLayout.LayoutParams(0, 0, 0);
                                btnSync.setLayoutParams(myParmsStartJob);
                            } else {
                                btnSync.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams myParmsStartJob = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                myParmsStartJob.setMargins(10,0,10,0);
                                btnSync.setLayoutParams(myParmsStartJob);
                            }

                            try{
                                //Long delay so user can see the data
                                Thread.sleep(500);
                            }catch(Exception e){
                                return;
                            }

                            //Close our twirly thing.
                            MessageHelper.HideTwirlyThing();
                        }
                    });
                }catch(Exception ex){
                    // Catch error and swallow it.
                }

                // Each pass redraws the status panel and the banner version text, then checks
                // three one-off warnings. The region warning needs a non-zero position and the 30
                // second timer. The device-name warning needs a null BTDeviceName and the 3 second
                // timer. The re-pair warning needs three or more failed re-pair attempts.
                do{
                    DrawOnScreenDisplay();
                    Drawing.DrawVersionInfo(MainActivity.this, imgBanner );

                    if(!HaveWeShownRegionMessage && Settings.GuidanceGPSX != 0 && Settings.GuidanceGPSY != 0
                            && GeoFenceCheckTimeElapsed.TimeElapsedInMs(30000)){
                        if(! GeoFence.ShouldWeBeWorking(MainActivity.this,
                                Settings.GuidanceGPSX, Settings.GuidanceGPSY)){
                            MessageHelper.ShowOkMessage( Translation.GetPhrase(837) + "\r\n +44 (0)1632 960 000." ,
                                    MainActivity.this);
                            HaveWeShownRegionMessage=true;
                        }
                    }

                    if(!HaveWeShownNullMessage && BluetoothIntentService.BTDeviceName == null){
                        try {
                            if (NullCheckTimeElapsed.TimeElapsedInMs((long)3000)){
                                MessageHelper.ShowOkMessage(Translation.GetPhrase(838) + "\r\n +44 (0)1632 960 000.",
                                        MainActivity.this);
                                HaveWeShownNullMessage = true;
                            }
                        }catch(Exception ex){
                            //Swallow for now - best effort.
                        }
                    }

                    //If we have had 3 attempt run we need to show to user that something is wrong.
                    if(!HaveWeShownBTRePairMessage){
                        if(BluetoothIntentService.RePairFailCount > 2){
                            try {
                                MessageHelper.ShowOkMessage(Translation.GetPhrase(839) + "\r\n" +
                                        Translation.GetPhrase(840) + "\r\n" +
                                        Translation.GetPhrase(841) + "\r\n" +
                                        Translation.GetPhrase(842) + "\r\n" +
                                        Translation.GetPhrase(843) + "\r\n" +
                                        "+44 (0)1632 960000", MainActivity.this);
                                HaveWeShownBTRePairMessage = true;
                            }catch(Exception ex){}
                        }
                    }

                    // An interrupt during this sleep ends the thread through the catch. An
                    // interrupt during drawing is seen by the loop condition, which reads the
                    // thread currently held in drawStatusThread.
                    try {
                        //This is the update rate
                        Thread.sleep(100);
                    }
                    catch (Exception e) {
                        return;
                    }
                }while(! drawStatusThread.isInterrupted());
            }
        });

        drawStatusThread.start();
    }

    //region Developer 7 tap of screen code
    int DeveloperTapCount = 0;
    //endregion

    public void StartSyncActivity(){
        if(NetworkUtils.NetworkConnected(this)) {
            Intent syncActivity = new Intent(MainActivity.this, SyncActivity.class);
            startActivity(syncActivity);
        }
        else{
            //Request to turn on WiFi
            HardwareUtil.EnableWiFi(this);

            Runnable tryWifiAgain = new Runnable(){
                public void run() {
                    StartSyncActivity();
                }
            };

            Runnable tellUserWiFiNeeded = new Runnable(){
                public void run() {
                }
            };

            //Tell user what went wrong.
            MessageHelper.ShowYesNoSelection(this,
                    Translation.GetPhrase(177),
                    tryWifiAgain,tellUserWiFiNeeded);
        }
    }

    public void StartSetupActivity(){
        Intent setupActivity = new Intent(MainActivity.this, SetupActivity.class);
        startActivity(setupActivity);
    }

    public void StartBluetoothService(){
        //Start the bluetooth services.
        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Start Bluetooth service");
        Intent bluetoothService = new Intent(getBaseContext(), BluetoothIntentService.class);
        startService(bluetoothService);
    }

    /**
     * With no FriendlyMacAddress stored, admin users go straight to device selection (request 5)
     * and other users get the login-type screen (request 1). Once an address exists, only the
     * first-run setup wizard check remains.
     */
    public void CheckAndStartLoginType(){
        //No Friendly Mac start wizard
        if (Settings.FriendlyMacAddress.equals("")) {
            //If we have admin skip straight to device screen else ask.
            if (Settings.GotAdmin)
                CheckAndStartDeviceSelection();
            else {
                Intent intent=new Intent(MainActivity.this,LoginTypeActivity.class);
                startActivityForResult(intent,1);
            }
        } else {
            CheckAndStartSetupWizard();
        }
    }

    /**
     * "New" opens account creation and any other value opens login. Both use request 2, whose
     * result is handled in onActivityResult.
     */
    public void CheckAndStartLogin(String cmd){

        if (cmd.equals("New")) {
            Intent intent = new Intent(MainActivity.this, CreateAccountActivity.class);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivityForResult(intent, 2);
        }

    }

    public void CheckAndStartDeviceSelection(){
        Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
        startActivityForResult(intent, 5);
    }

    public void StartJobWizard(){
        // Stops the status redraw before leaving the screen, not before the resume question, whose
        // Cancel stays here. This assumes UpdateScreenInfo has already created the thread.
        drawStatusThread.interrupt();
        AllowScreenUpdate = false;
        Intent intent=new Intent(MainActivity.this, StartJobWizardActivity.class);
        startActivityForResult(intent,4);
    }

    public void StartGuidance(){
        // Like StartJobWizard, this assumes the redraw thread has already been created. Quick jobs
        // are started without farm or field names, and WiFi is switched off before guidance
        // starts.
        drawStatusThread.interrupt();
        AllowScreenUpdate = false;
        if(Settings.QuickJobMode){
            Settings.FarmName = "";
            Settings.FieldName = "";
        }

        HardwareUtil.DisableWiFi(this);

        //Fire up the guidance activity.
        Intent guidance = new Intent(MainActivity.this,GuidanceActivity.class);
        startActivity(guidance);
    }

    /**
     * The wizard only runs when RunSetupWizardAtStartup is 1. Settings are re-read first, and any
     * error from that re-read is ignored.
     */
    private void CheckAndStartSetupWizard(){
        //Check for setup wizard - first time run.
        if(Settings.RunSetupWizardAtStartup==1) {
            try{
                Settings.ReadSettings(this);
            }catch(Exception ex){}
            Intent intent = new Intent(MainActivity.this, SetupWizardActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the login-type result. "Offline Mode" skips to device selection, and any
        // other value is passed on as the login command. A non-OK result ends the chain.
        if(requestCode==1) {
            if (resultCode == Activity.RESULT_OK) {
                String login = data.getStringExtra("LoginType");
                if (login.equals("Offline Mode")) {
                    //Skip to device selection
                    CheckAndStartDeviceSelection();
                } else {
                    // Go to login or account creation.
                    CheckAndStartLogin(login);
                }
            }
        }

        // Request 2 is the login or account result. "Back" returns to login-type selection, and
        // "Success" saves settings and then opens device selection.
        if(requestCode==2) {
            if (resultCode == Activity.RESULT_OK) {
                String response = data.getStringExtra("ReturnValue");
                if (response.equals("Back")) {
                    //Go back to login type selection.
                    CheckAndStartLoginType();
                }

                if (response.equals("Success")) {
                    //Someone signed in or created an account.
                    //Write to settings and continue
                    Settings.WriteSettings(getApplicationContext());

                    //Start device selection
                    CheckAndStartDeviceSelection();
                }
            }
        }

        // Request 3 restarts the Bluetooth service only on RESULT_OK, but in both cases it goes on
        // to the login-type check.
        if(requestCode==3) {
            if (resultCode == Activity.RESULT_OK) {
                StartBluetoothService();
                CheckAndStartLoginType();
            } else {
                CheckAndStartLoginType();
            }
        }

        // Request 4 is the job wizard. RESULT_OK moves on to guidance; any other result re-enables
        // screen updates so the next onResume restarts the redraw thread.
        if(requestCode==4) {
            //Job wizard result.
            if(resultCode == Activity.RESULT_OK) {
                StartGuidance();
            }
            else{
                AllowScreenUpdate=true;
            }
        }

        // Request 5 is device selection. Whatever its result, the first-run setup wizard check
        // follows.
        if(requestCode==5){
            //device activity
            CheckAndStartSetupWizard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // For the storage code on API 29 and below, the retry-or-quit dialog only appears when
        // both read and write are denied; if either is granted, Initialise runs. The Bluetooth
        // code does nothing in the switch and falls through to the check below. Unknown codes
        // return without doing anything.
        switch (requestCode){
            case StorageRequestCode:
                int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readCheckPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if(Build.VERSION.SDK_INT <= 29){
                    if(readCheckPermission != PackageManager.PERMISSION_GRANTED
                            && checkPermission != PackageManager.PERMISSION_GRANTED){
                        // Retrying issues the permission request again, which comes back to this
                        // method. Choosing quit finishes the activity.
                        Runnable requestStoragePermsAgain = () -> {
                            PermissionUtils.CheckStoragePermission(MainActivity.this, StorageRequestCode);
                        };

                        Runnable quiteApp = this::finish;

                        MessageHelper.ShowTwoButtonDialog(MainActivity.this,
                                Translation.GetPhrase(844) + "\r\n" + Translation.GetPhrase(845),
                                Translation.GetPhrase(846), Translation.GetPhrase(847), requestStoragePermsAgain, quiteApp);
                    }
                    else{
                        Initialise();
                    }
                }
                else{
                    Initialise();
                }
                break;
            case BluetoothRequestCode:
                break;
            default:
                return;
        }

        // On API 31 and above, BLUETOOTH_CONNECT decides the outcome: if it is denied the same
        // retry-or-quit dialog appears, and if it is granted Initialise runs.
        if(Build.VERSION.SDK_INT >= 31){
            int BLEPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.BLUETOOTH_CONNECT);
            if(BLEPermission != PackageManager.PERMISSION_GRANTED){
                Runnable requestPermAgain = () -> {
                    PermissionUtils.CheckBluetoothPermission(MainActivity.this, BluetoothRequestCode);
                };

                Runnable quiteApp = this::finish;

                MessageHelper.ShowTwoButtonDialog(MainActivity.this,
                        Translation.GetPhrase(844) + "\r\n" + Translation.GetPhrase(845),
                        Translation.GetPhrase(846), Translation.GetPhrase(847), requestPermAgain, quiteApp);
            }
            else
                Initialise();
        }
    }
}
