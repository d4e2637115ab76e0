/*
 * Lets the user unlock three feature tiers for this device, either by typing a numeric code or by
 * asking a web service which tiers the device already holds. Each of the first three buttons opens
 * NumericalEntryActivity with its own request code. onActivityResult then compares the typed
 * number with a code that LockCode derives from Settings.FriendlyMacAddress, and sets the matching
 * Settings flag on a match. The fourth button calls WebServices.CheckUnlocksUnThreaded, and its
 * callback overwrites all three flags from the reply and writes settings. Every path ends in
 * UpdateButtonText, which relabels the buttons from the shared Settings flags and relocks the
 * plus-tier features whenever that flag is false.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class UnlockBlackBoxActivity extends FullScreenActivity  {

    /**
     * These labels serve both as the heading passed to the entry screen and as the prefix of each
     * button's text, so changing one renames both.
     */
    private static final String SOLO_NAME = "Solo";
    private static final String SOLO_PLUS_NAME = "Solo+";
    private static final String SOUTHERN_IRELAND_NAME = "Southern Ireland";

    /**
     * Request codes handed to startActivityForResult; onActivityResult uses them to choose the
     * LockCode generator and the Settings flag, so each value must stay distinct.
     */
    private static final int UNLOCK_BLACKBOX = 1;
    private static final int UNLOCK_BLACKBOX_PLUS = 2;
    private static final int UNLOCK_BLACKBOX_SOUTHERN_IRELAND = 3;

    Button btnBlackBox = null;
    Button btnBlackBoxPlus = null;
    Button btnBlackBoxSouthernIreland = null;
    static Button btnWeb;
    /**
     * Set in onCreate and static, so the web callback below uses the most recently created
     * instance as the context for its dialogs and for WriteSettings.
     */
    static Activity thisActivity;
    TextView lblHeading = null;
    LinearLayout thisll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4_buttons);
        thisActivity = this;

        btnBlackBox = (Button) findViewById(R.id.btnButton1);
        btnBlackBoxPlus = findViewById(R.id.btnButton2);
        btnBlackBoxSouthernIreland = findViewById(R.id.btnButton3);
        btnWeb = findViewById(R.id.btnButton4);
        lblHeading = (TextView) findViewById(R.id.lbl4ButtonHeading);
        thisll = (LinearLayout)findViewById(R.id.ll4ButtonLayout);

        UpdateButtonText();
        lblHeading.setText(Translation.GetPhrase(143) + " - " + Settings.FriendlyMacAddress);

        // Code entry is offered only while Settings.gotBlackBoxPlus is false; otherwise a message
        // is shown and no entry screen opens.
        btnBlackBox.setOnClickListener(v -> {
            if(!Settings.gotBlackBoxPlus){
                Intent intent = new Intent(UnlockBlackBoxActivity.this, NumericalEntryActivity.class);
                intent.putExtra("NumericHeading", SOLO_NAME);
                intent.putExtra("MinValue", (double)0);
                // Entry is limited to non-negative whole numbers from 0 up to 10^11, passed as
                // doubles.
                intent.putExtra("MaxValue", (double)100000000000L);
                intent.putExtra("AllowDecimal", false);
                intent.putExtra("AllowNegative", false);
                startActivityForResult(intent, UNLOCK_BLACKBOX);
            } else {
                MessageHelper.ShowOkMessage(Translation.GetPhrase(852), UnlockBlackBoxActivity.this);
            }
        });

        btnBlackBoxPlus.setOnClickListener(v -> {
            if (!Settings.gotBlackBoxPlus) {
                Intent intent = new Intent(UnlockBlackBoxActivity.this, NumericalEntryActivity.class);
                intent.putExtra("NumericHeading", SOLO_PLUS_NAME);
                intent.putExtra("MinValue", (double)0);
                intent.putExtra("MaxValue", (double)100000000000L);
                intent.putExtra("AllowDecimal", false);
                intent.putExtra("AllowNegative", false);
                startActivityForResult(intent, UNLOCK_BLACKBOX_PLUS);
            } else {
                MessageHelper.ShowOkMessage(Translation.GetPhrase(853), UnlockBlackBoxActivity.this);
            }
        });

        btnBlackBoxSouthernIreland.setOnClickListener(v -> {
            // This button is gated on its own flag, gotBlackBoxSouthernIreland, rather than on the
            // plus flag.
            if (!Settings.gotBlackBoxSouthernIreland) {
                Intent intent = new Intent(UnlockBlackBoxActivity.this, NumericalEntryActivity.class);
                intent.putExtra("NumericHeading", SOUTHERN_IRELAND_NAME);
                intent.putExtra("MinValue", (double)0);
                intent.putExtra("MaxValue", (double)100000000000L);
                intent.putExtra("AllowDecimal", false);
                intent.putExtra("AllowNegative", false);
                startActivityForResult(intent, UNLOCK_BLACKBOX_SOUTHERN_IRELAND);
            } else {
                MessageHelper.ShowOkMessage(Translation.GetPhrase(501), UnlockBlackBoxActivity.this);
            }
        });

        btnWeb.setOnClickListener(v -> {
            // The spinner stays up until the callback's first step hides it.
            MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(151), UnlockBlackBoxActivity.this);

            CustomRunnable unlockCheck = new CustomRunnable() {
                @Override
                public void run() {
                    // The reply arrives in CustomData; null or empty is treated as a failed
                    // lookup, which leaves the flags and saved settings untouched.
                    String retData = CustomData;
                    MessageHelper.HideTwirlyThing();
                    if(retData == null || retData.equals("")) {
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(152), UnlockBlackBoxActivity.thisActivity);
                    } else {
                        try {
                            // The reply is read as comma-separated fields in tier order, and only
                            // an exact "1" counts as unlocked; for example "1,0,1" sets the first
                            // and third flags and clears the plus flag. Fewer than three fields
                            // throw inside the try.
                            String data[] = retData.split(",");
                            boolean gotBlackBoxFromWeb = data[0].equals("1");
                            boolean gotBlackBoxPlusFromWeb = data[1].equals("1");
                            boolean gotBlackBoxSouthernIrelandFromWeb = data[2].equals("1");

                            // The flags are replaced only when at least one differs, so the
                            // message shown tells the user whether anything changed.
                            if(gotBlackBoxFromWeb != Settings.gotBlackBox || gotBlackBoxPlusFromWeb != Settings.gotBlackBoxPlus || gotBlackBoxSouthernIrelandFromWeb != Settings.gotBlackBoxSouthernIreland) {
                                Settings.gotBlackBox = gotBlackBoxFromWeb;
                                Settings.gotBlackBoxPlus = gotBlackBoxPlusFromWeb;
                                Settings.gotBlackBoxSouthernIreland = gotBlackBoxSouthernIrelandFromWeb;
                                MessageHelper.ShowOkMessage(Translation.GetPhrase(850), thisActivity);
                            } else {
                                MessageHelper.ShowOkMessage(Translation.GetPhrase(851), thisActivity);
                            }
                        } catch (Exception ignored){
                            // Any exception while parsing clears all three flags, and they are
                            // then saved by the write below.
                            Settings.gotBlackBox = false;
                            Settings.gotBlackBoxPlus = false;
                            Settings.gotBlackBoxSouthernIreland = false;
                        }

                        // This runs after both the changed and the failed-parse branches, so
                        // whatever the flags now hold is persisted.
                        Settings.WriteSettings(UnlockBlackBoxActivity.thisActivity);
                    }

                    // The refresh runs even after an empty reply; if the plus flag is now false,
                    // it also relocks the plus features.
                    UpdateButtonText();
                }
            };

            // The request is fired from the click handler; all handling of the reply happens in
            // unlockCheck above.
            WebServices.CheckUnlocksUnThreaded(Settings.FriendlyMacAddress, unlockCheck);
        });

        Drawing.DrawHomeAndPreviousButtons(thisll,this);
    }

    private void UpdateButtonText(){
        try {
            // Posted to the UI thread because this is also reached from the web callback; when
            // already on the UI thread, it runs at once.
            runOnUiThread(() -> {

                btnWeb.setText(Translation.GetPhrase(149));

                btnBlackBox.setText(SOLO_NAME + ": " + (Settings.gotBlackBox ? Translation.GetPhrase(379) : Translation.GetPhrase(378)));
                btnBlackBoxSouthernIreland.setText(SOUTHERN_IRELAND_NAME + ": " + (Settings.gotBlackBoxSouthernIreland ? Translation.GetPhrase(379) : Translation.GetPhrase(378))) ;
                // While the plus flag is false, every refresh, including the first one in
                // onCreate, also resets the plus-tier settings.
                if(Settings.gotBlackBoxPlus) {
                    btnBlackBoxPlus.setText(SOLO_PLUS_NAME + ": " + Translation.GetPhrase(379));
                } else {
                    btnBlackBoxPlus.setText(SOLO_PLUS_NAME + ": " + Translation.GetPhrase(378));
                    // Turn off the Air Plus features
                    RelockAirPlusFeatures();
                }
            });

        } catch (Exception ignored){}
    }

    private void RelockAirPlusFeatures(){
        // Only the auto-switch mode is downgraded to on-screen; any other switch mode is kept as
        // it is.
        if(Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH) Settings.SwitchMode = Settings.SWITCHTYPE_ONSCREEN;
        // These changes are made only in memory; they persist only if Settings.WriteSettings runs
        // afterwards, as it does on the web path.
        Settings.TrackingEnabled = 0;
        Settings.HeadlandWarningEnabled = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled entry skips every check but still reaches the label refresh at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == UNLOCK_BLACKBOX) {
                String blackBoxUnlockCode = data.getStringExtra("NumericResult");
                // An empty entry is ignored, and a wrong code does nothing visible; a match sets
                // the flag in memory only, since this method never calls WriteSettings.
                if (!blackBoxUnlockCode.equals("")) {
                    // The expected code is regenerated from FriendlyMacAddress on each attempt,
                    // and each tier has its own generator.
                    String realUnlockCode = LockCode.GenerateUnlockCodeForAir(Settings.FriendlyMacAddress);
                    if (blackBoxUnlockCode.equals(realUnlockCode)) {
                        Settings.gotBlackBox = true;
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(848), thisActivity);
                    }
                }
            }
            if (requestCode == UNLOCK_BLACKBOX_PLUS){
                String blackBoxPlusUnlockCode = data.getStringExtra("NumericResult");
                if (!blackBoxPlusUnlockCode.equals("")) {
                    String realUnlockCode = LockCode.GenerateUnlockCodeForAirPlus(Settings.FriendlyMacAddress);
                    if (blackBoxPlusUnlockCode.equals(realUnlockCode)) {
                        Settings.gotBlackBoxPlus = true;
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(849), thisActivity);
                    }
                }
            }
            if (requestCode == UNLOCK_BLACKBOX_SOUTHERN_IRELAND){
                String blackBoxSouthernIrelandUnlockCode = data.getStringExtra("NumericResult");
                if (!blackBoxSouthernIrelandUnlockCode.equals("")) {
                    String realUnlockCode = LockCode.GenerateUnlockCodeForSouthernIreland(Settings.FriendlyMacAddress);
                    if (blackBoxSouthernIrelandUnlockCode.equals(realUnlockCode)) {
                        Settings.gotBlackBoxSouthernIreland = true;
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(501), thisActivity);
                    }
                }
            }
        }

        // The refresh runs whatever the result code, so the labels always match the current flags.
        UpdateButtonText();
    }

}
