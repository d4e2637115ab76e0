/*
 * Debug screen that polls shared GPS, tilt and Bluetooth values from static fields in GPSUtils,
 * Settings and the Bluetooth classes. It shows them as labels in txtGPSDebug beside values in
 * txtGPSDebugResults. Tapping either column switches between a GPS view and a tilt/Bluetooth view;
 * UpdateItemHeadings redraws the labels and the polling thread fills the values in the same line
 * order. The thread starts in onResume and is interrupted in onPause or by Finish.
 */
package com.melnetor.blackboxair.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.Bluetooth.BluetoothIntentService;
import com.melnetor.blackboxair.Bluetooth.BluetoothService;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class GPSDebugActivity extends FullScreenActivity {

    private TextView txtGPSDebug = null;
    private TextView txtGPSDebugResults = null;
    private TextView txtRawData = null;
    private String TextToSet = "";
    private Button btnDemo = null;
    private Button btnFinish = null;
    private Thread GPSThread = null;
    /**
     * 0 selects the GPS view and 1 the tilt/Bluetooth view; the tap handlers cycle 0, 1, 0.
     */
    private int CurrentDebugView = 0;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_gps_test);

        txtGPSDebug = (TextView) findViewById(R.id.txtGPSDebug);
        txtGPSDebugResults = (TextView) findViewById(R.id.txtGPSDebugResults);
        txtRawData = (TextView) findViewById(R.id.txtRawInput);
        btnDemo = (Button) findViewById(R.id.btnGPSDemo);
        btnFinish = (Button) findViewById(R.id.btnGPSDebugFinish);
        // ForceTilt stays true while this screen is open and is cleared only by the Finish button.
        Settings.ForceTilt = true;

        btnFinish.setText(Translation.GetPhrase(12));

        // On tablets with a serial-port GPS the raw data line is hidden.
        if (HardwareUtil.isSerialPortTabletWithGPS()) {
            txtRawData.setVisibility(View.INVISIBLE);
        }

        btnDemo.setOnClickListener(v -> {
            if (Settings.GPSDemo == 0) {
                Settings.GPSDemo = 1;
                MessageHelper.ShowOkMessage(Translation.GetPhrase(87),this);
            } else {
                // Turning demo mode off zeroes every stored position, heading, speed and parsed
                // sentence, so no demo values stay on screen.
                Settings.GPSDemo = 0;
                Settings.CurrentGPSX = 0.0;
                Settings.CurrentGPSY = 0.0;
                Settings.GuidanceGPSX = 0.0;
                Settings.GuidanceGPSY = 0.0;
                Settings.CurrentMapX = 0.0;
                Settings.CurrentMapY = 0.0;
                Settings.GuidanceMapX = 0.0;
                Settings.GuidanceMapY = 0.0;
                Settings.CurrentSpeed = 0.0;
                Settings.CurrentHeading = 0.0;
                Settings.GuidanceHeading = 0.0;
                GPSUtils.GGAMessNumSat = 0;
                GPSUtils.GGAMessDiff = 0;
                GPSUtils.GGAMessLat = 0.0;
                GPSUtils.GGAMessLon = 0.0;
                GPSUtils.GGASentence = "";
                GPSUtils.VTGMessHeading = 0.0;
                GPSUtils.VTGMessSpeed = 0.0;
                GPSUtils.VTGSentence = "";
                MessageHelper.ShowOkMessage(Translation.GetPhrase(88), this);
            }
            btnDemo.setText(Translation.GetPhrase(9)+ ": " + Settings.OnOffStringFromSetting(Settings.GPSDemo));
        });

        btnFinish.setOnClickListener(v -> {
            Settings.ForceTilt = false;
            try {
                // Any exception from the interrupt is ignored so the activity always finishes.
                GPSThread.interrupt();
            }catch(Exception ignored){
            }
            GPSDebugActivity.this.finish();
        });

        UpdateItemHeadings();
        txtGPSDebugResults.setHorizontallyScrolling(true);
        btnDemo.setText(Translation.GetPhrase(9)+ ": " + Settings.OnOffStringFromSetting(Settings.GPSDemo));

        txtGPSDebug.setOnClickListener(v -> {
            if (CurrentDebugView < 1){
                CurrentDebugView++;
            }else{
                CurrentDebugView = 0;
            }
            UpdateItemHeadings();
        });

        txtGPSDebugResults.setOnClickListener(v -> {
            if (CurrentDebugView < 1){
                CurrentDebugView++;
            }else{
                CurrentDebugView = 0;
            }
            UpdateItemHeadings();
        });
    }

    @Override
    public void onPause(){
        // The interrupt ends the loop at its next sleep; onResume then starts a fresh thread.
        GPSThread.interrupt();
        super.onPause();
    }

    @Override
    public void onResume(){
        StartTextUpdate();
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Label lines must stay in step with the value lines StartTextUpdate writes. The Bluetooth
     * lines are left out under the same tablet test in both places, so a new value needs a
     * matching label here.
     */
    private void UpdateItemHeadings(){
        if (CurrentDebugView == 0) {
            TextToSet = "GGA Sentence:\n";
            TextToSet = TextToSet + "Longitude:\n";
            TextToSet = TextToSet + "Latitude:\n";
            TextToSet = TextToSet + "No. of Sats:\n";
            TextToSet = TextToSet + "differential:\n";
            TextToSet = TextToSet + "VTG Sentence:\n";
            TextToSet = TextToSet + "Heading:\n";
            TextToSet = TextToSet + "Speed:\n";
            TextToSet = TextToSet + "Data timeout count(3s): ";
        } else {//Tilt and BT
            TextToSet = "Tilt X:\n";
            TextToSet = TextToSet + "Tilt Y:\n";
            if (!HardwareUtil.isSerialPortTabletWithGPS()) {
                TextToSet = TextToSet + "Bluetooth State: \n";
                TextToSet = TextToSet + "Bluetooth Device: \n";
            }
            TextToSet = TextToSet + "Current Mac: ";
        }
        txtGPSDebug.setText(TextToSet);
    }

    private void StartTextUpdate(){
        // Every 100 ms the value text is rebuilt on the UI thread from the current static fields.
        GPSThread =new Thread(new Runnable() {
            @Override
         public void run() {
                while (true){
                    GPSDebugActivity.this.runOnUiThread(() -> {
                        if (CurrentDebugView == 0){
                            if (GPSUtils.GGASentence.equals("")) {
                                TextToSet = "No Data" + "\n";
                            } else {
                                TextToSet = GPSUtils.GGASentence + "\n";
                            }
                            TextToSet = TextToSet + String.valueOf(GPSUtils.GGAMessLon) + "\n";
                            TextToSet = TextToSet + String.valueOf(GPSUtils.GGAMessLat) + "\n";
                            TextToSet = TextToSet + String.valueOf(GPSUtils.GGAMessNumSat) + "\n";
                            TextToSet = TextToSet + String.valueOf(GPSUtils.GGAMessDiff) + "\n";
                            if (GPSUtils.VTGSentence.equals("")) {
                                TextToSet = TextToSet + "No Data" + "\n";
                            } else {
                                TextToSet = TextToSet + GPSUtils.VTGSentence + "\n";
                            }
                            TextToSet = TextToSet + GPSUtils.VTGMessHeading + "\n";
                            TextToSet = TextToSet + GPSUtils.VTGMessSpeed + "\n";
                            // Counter of 3-second periods with no incoming data.
                            TextToSet = TextToSet + String.valueOf(Settings.noDataFor3SecondCount) + "";
                        }else{
                            TextToSet = Settings.CurrentTiltX + "\n";
                            TextToSet = TextToSet + Settings.CurrentTiltY + "\n";
                            if (!HardwareUtil.isSerialPortTabletWithGPS()) {
                                TextToSet = TextToSet + BluetoothIntentService.BTState.toString() + "\n";
                                TextToSet = TextToSet + BluetoothIntentService.BTDeviceName + "\n";
                            }
                            TextToSet = TextToSet + Settings.FriendlyMacAddress;
                        }
                        txtGPSDebugResults.setText(TextToSet);
                        // The label column is given the value column's height so rows line up.
                        txtGPSDebug.setHeight(txtGPSDebugResults.getHeight());
                        txtRawData.setText("Raw Data:" + BluetoothService.RawData);

                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }

                    // Also ends the loop if the interrupt flag is found set after sleep returns.
                    if (GPSThread.isInterrupted()) {
                        break;
                    }

                }
            }

        });
        GPSThread.start();
    }

}
