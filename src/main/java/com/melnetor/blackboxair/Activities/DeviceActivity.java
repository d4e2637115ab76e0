/*
 * Lets the user pick a paired Bluetooth unit or type a serial, then decides whether that unit is
 * registered and which feature flags (Air, Air Plus, Ireland) go into Settings. The accept button
 * tries two fixed serials first, then the local list in Settings.DeviceMacAddresses, then the
 * server through WebServices. When offline it falls back to a numeric code screen, whose result
 * onActivityResult compares with pins from LockCode. Server replies reach the static WSCallback
 * and WSCallBack2, so the chosen serial and the activity are held in static fields that must be
 * set before a lookup starts.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.GeoFence;
import com.melnetor.blackboxair.utils.LockCode;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.NetworkUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.TextUtils;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceActivity extends FullScreenActivity {

    ListView lstDevices = null;
    /**
     * Addresses of the paired devices, in the same order as the display rows in NewData, so one
     * checked list position indexes both; null until PopulateList's UI-thread step has run.
     */
    List<String> DeviceMacs = null;
    Button btnAcceptSerial = null;
    Button btnEnterSerial = null;
    Button btnCancel = null;
    TextView lblHeading = null;
    TextView lblInfo = null;

    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Backing list of StringAdapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps showing the same list object.
     */
    List<String> NewData = new ArrayList<>();
    ArrayAdapter<String> StringAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        lstDevices = (ListView) findViewById(R.id.lstDevices);
        btnAcceptSerial = (Button) findViewById(R.id.btnAcceptSerial);
        btnEnterSerial = (Button) findViewById(R.id.btnEnterSerial);
        btnCancel = (Button) findViewById(R.id.btnDeviceCancel);
        // Static, and read by the static web service callbacks, so it must be assigned here before
        // any server lookup is started.
        thisActivity = this;
        lblHeading = (TextView) findViewById(R.id.lblDeviceHeading);
        lblInfo = (TextView) findViewById(R.id.lblDeviceInfo);

        lblHeading.setText(Translation.GetPhrase(96));
        lblInfo.setText(Translation.GetPhrase(97));
        btnAcceptSerial.setText(Translation.GetPhrase(98));
        btnEnterSerial.setText(Translation.GetPhrase(99));
        btnCancel.setText(Translation.GetPhrase(21));

        StringAdapter = new ArrayAdapter<String>(this, R.layout.custom_list, NewData);
        lstDevices.setAdapter(StringAdapter);
        // Single choice mode makes getCheckedItemPosition return the one tapped row, or -1 when no
        // row is checked, which the accept handler tests.
        lstDevices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstDevices.setSelector(R.color.colorBlue);

        btnAcceptSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no paired devices listed or no row checked, the click does nothing.
                if (DeviceMacs != null && DeviceMacs.size() > 0) {
                    if (lstDevices.getCheckedItemPosition() > -1) {
                        AcceptedSerialNumber = DeviceMacs.get(lstDevices.getCheckedItemPosition());
                        //Fixed serials that are accepted without registration
                        if (AcceptedSerialNumber.equals("00:18:DB:01:37:39") || AcceptedSerialNumber.equals("00:18:DB:01:41:71")) {
                            // These two serials skip registration: Air Plus is granted without
                            // adding to the stored list or writing settings.
                            Settings.FriendlyMacAddress = AcceptedSerialNumber;
                            Settings.GotAirPlus = 1;
                            thisActivity.finish();
                        } else {
                            //Serial already registered locally so just get name and finish activity
                            int i = 0;
                            // i counts entries so the matching one can be picked again by position
                            // from a list copy of the same set; contains() finds the serial
                            // anywhere inside the stored "serial,flags" string.
                            for (String thisadd : Settings.DeviceMacAddresses) {
                                if (thisadd.toString().contains(AcceptedSerialNumber)) {
                                    List<String> mylist = new ArrayList<String>();
                                    mylist.addAll(Settings.DeviceMacAddresses);
                                    String macparts[] = mylist.get(i).split(",");//Format of each mac address is Serial,GotAir,GotAirPlus,GotSouthernIreland
                                    Settings.FriendlyMacAddress = macparts[0];
                                    //Keep backwards compatibility with old mac addresses not having Air Plus flag
                                    try {
                                        // An entry with fewer than three fields throws here, so
                                        // GotAirPlus keeps whatever value it already had.
                                        Settings.GotAirPlus = Integer.valueOf(macparts[2]);
                                    } catch (Exception e) {
                                        //Leave as default
                                    }//Keep backwards compatibility with old mac addresses not having Ireland flag
                                    try {
                                        // An entry with no fourth field resets the Ireland flag to
                                        // 0 and runs the GeoFence check instead.
                                        Settings.GotSouthernIreland = Integer.valueOf(macparts[3]);
                                    } catch (Exception e) {
                                        Settings.GotSouthernIreland = 0;
                                        GeoFence.CheckIrelandUnlockFromMac(DeviceActivity.this);//Check the Ireland unlock again
                                    }
                                    thisActivity.finish();
                                    // Returning stops at the first matching entry, so later
                                    // entries are never examined and the online check is skipped.
                                    return;
                                }
                                i++;
                            }
                            //Not in local list of serial numbers so check online
                            if (NetworkUtils.NetworkConnected(DeviceActivity.this)) {
                                // The progress indicator stays up until one of the static
                                // callbacks hides it.
                                MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(108), thisActivity);
                                // Removing and re-adding colons puts the address into the single
                                // format AddMacAddressColons produces before it is sent.
                                AcceptedSerialNumber = TextUtils.RemoveMacAddressColons(AcceptedSerialNumber);//Normalise the colon format
                                AcceptedSerialNumber = TextUtils.AddMacAddressColons(AcceptedSerialNumber);
                                RegisterMacAddress(AcceptedSerialNumber);//Look up this mac address on the server
                            } else {
                                AcceptedSerialNumber = TextUtils.RemoveMacAddressColons(AcceptedSerialNumber);
                                // After the colons are removed the address has twelve characters,
                                // and this keeps the last six, e.g. "AABBCCDDEEFF" gives "DDEEFF",
                                // shown as the heading of the code entry screen.
                                String MacMessage = AcceptedSerialNumber.substring(6,12);
                                Intent i2 = new Intent(DeviceActivity.this, NumericalEntryActivity.class);
                                i2.putExtra("NumericHeading", MacMessage);
                                // The entry screen accepts only positive whole numbers up to
                                // 10^10; its result returns under request code 2.
                                i2.putExtra("MinValue",1.0);
                                i2.putExtra("MaxValue",10000000000D);
                                i2.putExtra("AllowDecimal",false);
                                i2.putExtra("AllowNegative",false);
                                startActivityForResult(i2, 2);
                            }
                        }
                    }
                }
            }
        });

        btnEnterSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed serial comes back to onActivityResult under request code 1.
                Intent i = new Intent(DeviceActivity.this, TextEntryActivity.class);
                i.putExtra("TextHeading", Translation.GetPhrase(100));
                startActivityForResult(i, 1);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen only once a friendly address is set and at least one
                // address is stored; otherwise a message keeps the user here.
                if (!Settings.FriendlyMacAddress.equals("") && Settings.DeviceMacAddresses.size() >= 1) {
                    thisActivity.finish();
                }else{
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(180), thisActivity);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The list is rebuilt on every resume, so pairings made in system settings while the user
        // was away appear.
        PopulateList();
        super.onResume();
    }

    public void PopulateList() {
        (new Thread(new Runnable() {
            public void run() {
                BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBTAdapter != null) {
                if (mBTAdapter.isEnabled()) {
                    Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
                    final List<String> Macs = new ArrayList<String>();
                    final List<String> Names = new ArrayList<String>();
                    if (pairedDevices != null) {
                        for (BluetoothDevice device : pairedDevices) {
                            Macs.add(device.getAddress().toString());
                            // Each row shows the name, a translated label and the address, at the
                            // same index as its address in Macs.
                            Names.add(device.getName() + " " + Translation.GetPhrase(101) + ": " + device.getAddress().toString());
                        }
                    } else {
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(102), DeviceActivity.this);
                    }
                    // The adapter's list is changed, and the adapter told, on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // DeviceMacs is swapped in the same UI step as the rows, so positions
                            // stay aligned with what the user sees.
                            DeviceMacs = Macs;
                            NewData.clear();
                            NewData.addAll(Names);
                            StringAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(103), DeviceActivity.this);
                }
            } else {
                MessageHelper.ShowOkMessage(Translation.GetPhrase(104), DeviceActivity.this);
            }
            }
        })).start();
    }

    public void AddItemToList(String text, String identifier){

    }

    /**
     * Serial under consideration, shared by the handlers, onActivityResult and the static
     * callbacks; its colon format changes along the way.
     */
    static String AcceptedSerialNumber = "";

    private void RegisterMacAddress(String addy){
        WebServices.CheckMacAddress(addy);
    }

    /**
     * Reply to CheckMacAddress: null or empty means no answer and "false" means the server does
     * not know the serial. Any other text counts as registered, starts the unlock check, and
     * leaves the progress indicator up.
     */
    public static void WSCallback(String returnstring) {
        if (returnstring!= null && !returnstring.equals("")) {
            if (returnstring.equals("false")) {
                MessageHelper.HideTwirlyThing();//Server has never seen this address so better double check unit serial
                MessageHelper.ShowOkMessage(Translation.GetPhrase(105), thisActivity);
            }else{//Address registered on server!
                Settings.FriendlyMacAddress = AcceptedSerialNumber;
                WebServices.CheckUnlocks(Settings.FriendlyMacAddress, "Reg");// Check for server side unlocks
            }
        }else{
            MessageHelper.HideTwirlyThing();//No answer from the server
            MessageHelper.ShowOkMessage(Translation.GetPhrase(106), thisActivity);
        }
    }

    /**
     * Unlock reply, split on commas with fields 1 and 2 parsed, e.g. "x,1,0" gives GotAirPlus 1
     * and GotSouthernIreland 0 and stores "serial,1,1,0". If parsing fails, the flags fall back to
     * Air only and no entry is added.
     */
    public static void WSCallBack2(String returnstring) {
        MessageHelper.HideTwirlyThing();
        if (returnstring!= null && !returnstring.equals("")) {//Unlocks checked on server returned
            try{//Comma delimited reply: second field is the Air Plus flag, third the Ireland flag
                String[] netreturn = returnstring.split(",");
                Settings.GotAir = 1;
                Settings.GotAirPlus = Integer.parseInt(netreturn[1]);
                Settings.GotSouthernIreland=Integer.parseInt(netreturn[2]);
                //Stored as a comma delimited entry in the mac address list
                Settings.DeviceMacAddresses.add(AcceptedSerialNumber+","+String.valueOf(Settings.GotAir) + ","+String.valueOf(Settings.GotAirPlus) + ","+String.valueOf(Settings.GotSouthernIreland));
            }
            catch (Exception ex) {//Reply in an unexpected format so fall back to Air only
                Settings.GotAir = 1;
                Settings.GotAirPlus = 0;
                Settings.GotSouthernIreland=0;
            }
            // Settings are written and the activity closed whether or not the reply parsed.
            Settings.WriteSettings(thisActivity);
            thisActivity.finish();
        }else{
            // An empty reply leaves the activity open so the user can try again.
            MessageHelper.ShowOkMessage(Translation.GetPhrase(106), thisActivity);
        }
    }

    static Activity thisActivity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK){
                String result = data.getStringExtra("TextResult");
                if (!result.equals("")) {
                    // Upper-casing gives one letter case before the confirmation dialog starts the
                    // server lookup.
                    AcceptedSerialNumber = result.toUpperCase();
                    AreYouSure();
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK){
                String result = data.getStringExtra("NumericResult");
                if (!result.equals("")) {
                    // Input that fails to parse leaves enteredpin at 0 for the comparisons below.
                    double enteredpin = 0;
                    try {
                        enteredpin = Double.parseDouble(result);
                    } catch (Exception ex) {

                    }
                    // Two pins are tried: the Air-only pin registers with GotAirPlus 0, the Air
                    // Plus pin with GotAirPlus 1. If neither matches, nothing happens and the
                    // screen stays open. The serial has no colons at this point, since they were
                    // removed before the entry screen was launched.
                    if (enteredpin == LockCode.GeneratePinFromMacAirOnly(AcceptedSerialNumber)){//Compare with the pin generated from the mac address
                        AcceptedSerialNumber = TextUtils.RemoveMacAddressColons(AcceptedSerialNumber);
                        AcceptedSerialNumber = TextUtils.AddMacAddressColons(AcceptedSerialNumber);//Add colons. Important!
                        Settings.FriendlyMacAddress = AcceptedSerialNumber;//Register new friendly name
                        Settings.GotAir=1;//Set Flags
                        Settings.GotAirPlus=0;
                        Settings.GotSouthernIreland=0;
                        // The Ireland check runs before the entry is built, so the stored fourth
                        // field is whatever this call leaves in Settings.GotSouthernIreland.
                        GeoFence.CheckIrelandUnlockFromMac(this);
                        Settings.DeviceMacAddresses.add(AcceptedSerialNumber+","+String.valueOf(Settings.GotAir) + ","+String.valueOf(Settings.GotAirPlus) + ","+String.valueOf(Settings.GotSouthernIreland));
                        Settings.WriteSettings(thisActivity);
                        thisActivity.finish();//We are registered once again
                    }else if (enteredpin == LockCode.GeneratePinFromMacAirPlus(AcceptedSerialNumber)){
                        AcceptedSerialNumber = TextUtils.RemoveMacAddressColons(AcceptedSerialNumber);
                        AcceptedSerialNumber = TextUtils.AddMacAddressColons(AcceptedSerialNumber);//Add colons. Important!
                        Settings.FriendlyMacAddress = AcceptedSerialNumber;
                        Settings.GotAir=1;//Set Flags
                        Settings.GotAirPlus=1;
                        Settings.GotSouthernIreland=0;
                        GeoFence.CheckIrelandUnlockFromMac(this);
                        Settings.DeviceMacAddresses.add(AcceptedSerialNumber+","+String.valueOf(Settings.GotAir) + ","+String.valueOf(Settings.GotAirPlus) + ","+String.valueOf(Settings.GotSouthernIreland));
                        Settings.WriteSettings(thisActivity);
                        thisActivity.finish();//We are registered once again
                    }
                }
            }
        }
    }

    /**
     * Asks the user to confirm a typed serial; answering yes starts the same server lookup as the
     * online accept path.
     */
    private void AreYouSure(){
        final Dialog thisDialog=new Dialog(this);
        thisDialog.setContentView(R.layout.activity_yes_no_dialog);
        thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button btnYes = (Button) thisDialog.findViewById(R.id.btnYes);
        final Button btnNo = (Button) thisDialog.findViewById(R.id.btnNo);
        TextView lblMessage = (TextView) thisDialog.findViewById(R.id.lblYesNoMsg);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(108), thisActivity);
                AcceptedSerialNumber = TextUtils.RemoveMacAddressColons(AcceptedSerialNumber);//Normalise the colon format
                AcceptedSerialNumber = TextUtils.AddMacAddressColons(AcceptedSerialNumber);
                RegisterMacAddress(AcceptedSerialNumber);//Look up this mac address on the server
                thisDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisDialog.dismiss();
            }
        });

        String accepted = AcceptedSerialNumber;
        accepted = TextUtils.RemoveMacAddressColons(accepted);
        accepted = TextUtils.AddMacAddressColons(accepted);
        String x = accepted;
        lblMessage.setText(Translation.GetPhrase(109)+": " +x +". "+Translation.GetPhrase(110));

        // The dialog is shown while not focusable, and the activity's system UI visibility is
        // copied onto it before focus is allowed, so it opens with the activity's full-screen
        // flags.
        thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        thisDialog.show();
        thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Back is ignored; the screen is left only through Cancel or a successful registration.
     */
    @Override
    public void onBackPressed() {

    }

}
