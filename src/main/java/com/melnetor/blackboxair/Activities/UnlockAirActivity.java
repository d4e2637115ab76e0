/*
 * Lets the user unlock extra features for this device, either by typing a code or by asking a web
 * service which unlocks the device has. The two code buttons open NumericalEntryActivity with
 * request codes 1 and 2. onActivityResult then compares the typed number with the code LockCode
 * derives from Settings.FriendlyMacAddress. The web button passes WebServices a CustomRunnable,
 * which parses the comma-separated reply into the Settings flags. Each successful unlock rewrites
 * this device's entry in Settings.DeviceMacAddresses as the address, "1", then the GotAirPlus and
 * GotSouthernIreland flags, and finishes in UpdateButtonText.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.CustomRunnable;
import com.melnetor.blackboxair.utils.LockCode;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;

import java.util.Iterator;

public class UnlockAirActivity extends FullScreenActivity {

    static Button btnUnlockWeb;
    static Button btnUnlockCode;
    static Button btnUnlockSouthernIreland;
    /**
     * These are static so the web callback can reach the screen for messages and saving. Each
     * onCreate overwrites them, so they point at the most recently created instance.
     */
    static Activity thisActivity;
    TextView lblHeading = null;
    LinearLayout thisll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_unlock);

        thisActivity = this;

        btnUnlockCode = (Button) findViewById(R.id.btnUnlockWithCode);
        btnUnlockSouthernIreland = (Button) findViewById(R.id.btnUnlockSouthernIreland);
        btnUnlockWeb = (Button) findViewById(R.id.btnUnlockWithWeb);
        lblHeading = (TextView) findViewById(R.id.lblSetupUnlockHeader);
        thisll = (LinearLayout) findViewById(R.id.LLSetupUnlock);

        UpdateButtonText();


        // The heading is a translated phrase, then " - ", then the friendly MAC address, which is
        // also the value used to derive and check the unlock codes.
        lblHeading.setText(Translation.GetPhrase(143) + " - " + Settings.FriendlyMacAddress);

        btnUnlockCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code entry is offered only while GotAirPlus is 0; once it is set, the button
                // only shows a message. Request code 1 tells onActivityResult which unlock to
                // check.
                if (Settings.GotAirPlus == 0) {
                    Intent intent = new Intent(UnlockAirActivity.this, NumericalEntryActivity.class);
                    intent.putExtra("NumericHeading", Translation.GetPhrase(148));
                    intent.putExtra("MinValue", 0.0);
                    intent.putExtra("MaxValue", 100000000000.00);
                    intent.putExtra("AllowDecimal", false);
                    intent.putExtra("AllowNegative", false);
                    startActivityForResult(intent, 1);
                } else {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(150), UnlockAirActivity.this);
                }

            }
        });
        // Follows the same flow as the code button, but it is gated on GotSouthernIreland and uses
        // request code 2.
        btnUnlockSouthernIreland.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Settings.GotSouthernIreland == 0) {
                    Intent intent = new Intent(UnlockAirActivity.this, NumericalEntryActivity.class);
                    intent.putExtra("NumericHeading", Translation.GetPhrase(148));
                    intent.putExtra("MinValue", 0.0);
                    intent.putExtra("MaxValue", 100000000000.00);
                    intent.putExtra("AllowDecimal", false);
                    intent.putExtra("AllowNegative", false);
                    startActivityForResult(intent, 2);
                } else {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(501), UnlockAirActivity.this);
                }
            }
        });
        btnUnlockWeb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The progress dialog stays up until the callback hides it, which the callback
                // does first on every reply.
                MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(151), UnlockAirActivity.this);
                final CustomRunnable onCallReturn = new CustomRunnable() {
                    @Override
                    public void run() {
                        String returnData = CustomData;
                        MessageHelper.HideTwirlyThing();
                        // The reply is read as comma-separated fields: index 1 is the GotAirPlus
                        // flag and index 2 the GotSouthernIreland flag, while index 0 is not read.
                        // A reply of "x,1,0" sets GotAirPlus to 1 and GotSouthernIreland to 0. A
                        // null or empty reply leaves the flags unchanged and shows a message.
                        if (returnData != null && !returnData.equals("")) {
                            try {
                                String[] args = returnData.split(",");
                                Settings.GotAir = 1;
                                Settings.GotAirPlus = Integer.parseInt(args[1]);
                                Settings.GotSouthernIreland = Integer.parseInt(args[2]);
                                //find macaddress entry and store the unlock flags on it.
                                Iterator<String> macAddresses = Settings.DeviceMacAddresses.iterator();
                                while (macAddresses.hasNext()) {
                                    String entry = macAddresses.next().toString();
                                    // Entries are matched with contains, so the first entry whose
                                    // text includes the address anywhere is replaced. The break
                                    // right after the add stops the loop before the iterator moves
                                    // over the changed collection. If no entry matches, nothing is
                                    // added.
                                    if (entry.contains(Settings.FriendlyMacAddress)) {
                                        macAddresses.remove();
                                        Settings.DeviceMacAddresses.add(Settings.FriendlyMacAddress + "," + "1" + "," + String.valueOf(Settings.GotAirPlus) + "," + String.valueOf(Settings.GotSouthernIreland));
                                        break;
                                    }
                                }

                                if (Settings.GotAirPlus == 1) {
                                    MessageHelper.ShowOkMessage(Translation.GetPhrase(153), thisActivity);
                                }
                            } catch (Exception ex) {
                                //just unlock regular air
                                Settings.GotAir = 1;
                                // Reached when a field is missing or is not an integer; for
                                // example, a reply of "1" has no index 1. GotAir stays set, and
                                // both flags are cleared even if GotAirPlus had already parsed.
                                Settings.GotAirPlus = 0;
                                Settings.GotSouthernIreland = 0;
                            }
                            // Settings are saved here only when a non-empty reply arrived, whether
                            // or not it parsed.
                            Settings.WriteSettings(thisActivity);
                        } else {
                            MessageHelper.ShowOkMessage(Translation.GetPhrase(152), thisActivity);
                        }
                        UpdateButtonText();
                    }
                };


                WebServices.CheckUnlocksUnThreaded(Settings.FriendlyMacAddress, onCallReturn);



            }
        });
        Drawing.DrawHomeAndPreviousButtons(thisll, this);
    }


    /**
     * The label changes are posted through runOnUiThread, so this can be called from the web
     * callback as well as from onCreate and onActivityResult.
     */
    private void UpdateButtonText() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Settings.GotSouthernIreland == 1) {
                        btnUnlockSouthernIreland.setText(Translation.GetPhrase(501));
                    } else {
                        btnUnlockSouthernIreland.setText(Translation.GetPhrase(500));
                    }

                    if (Settings.GotAirPlus == 1) {
                        btnUnlockCode.setText(Translation.GetPhrase(150));
                    } else {
                        // Each refresh while GotAirPlus is not 1 resets the settings that
                        // RelockAirPlusFeatures touches, even if they were turned on elsewhere.
                        RelockAirPlusFeatures();
                        btnUnlockCode.setText(Translation.GetPhrase(148));


                    }
                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * Sets switch mode back to on-screen and turns tracking and the headland warning off; these
     * changes are made in memory and nothing here writes them out.
     */
    private void RelockAirPlusFeatures() {
        Settings.SwitchMode = Settings.SWITCHTYPE_ONSCREEN;
        Settings.TrackingEnabled = 0;
        Settings.HeadlandWarningEnabled = 0;

    }


    public static void CheckUnlockCallBack(String response) {



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = "";
        if (requestCode == 1) {
            try {
                result = data.getStringExtra("NumericResult");
            } catch (Exception ex) {

            }

            // For request 1, the typed number is checked against
            // LockCode.GenerateUnlockCodeForAirPlus for this device. A wrong code changes nothing
            // and shows no message. The matching entry is rebuilt with GotAirPlus forced to 1 and
            // the current GotSouthernIreland value.
            if (!result.equals("")) {
                if (result.equals(LockCode.GenerateUnlockCodeForAirPlus(Settings.FriendlyMacAddress))) {
                    Settings.GotAirPlus = 1;
                    //find macaddress entry and add airplus to it.
                    Iterator<String> macAddresses = Settings.DeviceMacAddresses.iterator();
                    while (macAddresses.hasNext()) {
                        String entry = macAddresses.next().toString();
                        if (entry.contains(Settings.FriendlyMacAddress)) {
                            macAddresses.remove();
                            Settings.DeviceMacAddresses.add(Settings.FriendlyMacAddress + "," + "1" + "," + String.valueOf(1) + "," + String.valueOf(Settings.GotSouthernIreland));
                            break;
                        }
                    }

                    MessageHelper.ShowOkMessage(Translation.GetPhrase(153), thisActivity);
                }
            }
        }
        if (requestCode == 2) {
            try {
                result = data.getStringExtra("NumericResult");
            } catch (Exception ex) {

            }

            // Request 2 mirrors request 1 for GotSouthernIreland and keeps the current GotAirPlus
            // value in the rebuilt entry.
            if (!result.equals("")) {
                if (result.equals(LockCode.GenerateUnlockCodeForSouthernIreland(Settings.FriendlyMacAddress))) {
                    Settings.GotSouthernIreland = 1;
                    //find macaddress entry and add ireland to it.
                    Iterator<String> macAddresses = Settings.DeviceMacAddresses.iterator();
                    while (macAddresses.hasNext()) {
                        String entry = macAddresses.next().toString();
                        if (entry.contains(Settings.FriendlyMacAddress)) {
                            macAddresses.remove();
                            Settings.DeviceMacAddresses.add(Settings.FriendlyMacAddress + "," + "1" + "," + String.valueOf(Settings.GotAirPlus) + "," + String.valueOf(1));
                            break;
                        }
                    }

                    MessageHelper.ShowOkMessage(Translation.GetPhrase(501), thisActivity);
                }
            }
        }
        // Runs for every returned request, including a cancelled entry, so the labels match the
        // current flags.
        UpdateButtonText();
    }
}
