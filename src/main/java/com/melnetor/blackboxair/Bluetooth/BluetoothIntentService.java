package com.melnetor.blackboxair.Bluetooth;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.melnetor.blackboxair.fileutil.DebugFile;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.Settings;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * 
 * This class acts as a parent class for the BluetoothService class
 * and keeps the Bluetooth connection running as an intent service
 *
 */
public class BluetoothIntentService extends IntentService {

    // Name of the device we're connected to
    public static String BTDeviceName = "None";

    // Current Mac address of which device we're attached to
    public static String CurrentMacAddress = "";

    /**
     * This is static and is reset to Disconnected by both EndBluetoothSession and
     * RestartBluetoothSession.
     */
    public static BluetoothState BTState = BluetoothState.Disconnected;

    // Set up Bluetooth on the first pass
    private Boolean BTFirst = true;

    // Have we run and failed
    private Boolean BTFailed = false;

    private Boolean BTRunning = false;

    public static enum BluetoothState {
        Disconnected,
        Acquiring,
        Connected
    }

	// Bluetooth
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService mChatService = null;

    private boolean HaveWeTriedToRePair = false;
    private boolean HaveWeSearchedForDevice = false;
    /**
     * This counts one-minute disconnects only once a discovery search has been started, and it is
     * never reset here.
     */
    public static int RePairFailCount = 0;



    // GetService to end service
    private static boolean EndService = false;
	
	
	public BluetoothIntentService() {
		super("BluetoothIntentService");
		
	}

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the intent service worker thread until the service is ended
        InitializeNew();

    }
	
	@Override
    public void onDestroy()
    {
        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth service destroyed");

        // EndService is set before the session is ended so the loop in InitializeNew exits within
        // one 2 s sleep.
        EndService = true;

        EndBluetoothSession();

        super.onDestroy();
    }

    // Initialisation of the BT Service
    public void InitializeNew()
    {

        BTFirst = true;

        // This is refreshed on every pass while not Disconnected, so a restart needs 60000 ms of
        // continuous Disconnected state. Checked every 2 s, that fires between 60 and 62 s.
        long TimeAsConnected = System.currentTimeMillis();

        do
        {

            if (BTState != BluetoothState.Disconnected) TimeAsConnected = System.currentTimeMillis();
            if (System.currentTimeMillis() - TimeAsConnected > 60000)
            {

                // If it goes onto disconnected for a minute, reboot BT Session
                if (HaveWeSearchedForDevice) RePairFailCount += 1;
                RestartBluetoothSession("Trying to pair");
                // The timer is reset so the next restart needs another full minute.
                TimeAsConnected = System.currentTimeMillis();
            }

            // If something goes wrong with the Bluetooth stack (not with regularly not receiving data), run this
            if (BTFailed || BTFirst)
            {
                // Both flags are cleared before SetupBluetooth because its failure paths call
                // RestartBluetoothSession, which sets BTFailed again and forces a retry on the
                // next pass.
                BTFirst = false;
                BTFailed = false;

                // Setup bluetooth
                SetupBluetooth();
            }

            // This 2 s pause sets both the retry rate and the shutdown delay.
            try { Thread.sleep(2000); }
            catch (Exception e) {}
        }
        while (!EndService);

        // This also runs from onDestroy. A repeat call only clears fields that are already
        // cleared. Resetting EndService lets a later start loop again.
        EndBluetoothSession();
        EndService = false;
    }

    // Function to call bluetooth
    private void SetupBluetooth()
    {
        // This guard stops a second BluetoothService from being built while one is connecting.
        // Only End or Restart clears it.
        if (!BTRunning)
        {

            BTRunning = true;

            // Get local Bluetooth adapter
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // If the adapter is null, then Bluetooth is not supported
            if (mBluetoothAdapter == null) {
                RestartBluetoothSession("Bluetooth adapter is null");
                return;
            }

            // Only connect when BT is on, otherwise restart the session and try again later
            if (mBluetoothAdapter.isEnabled()) {

                // Initialize the BluetoothService to perform bluetooth connections
                setupChat();

            } else {
                RestartBluetoothSession("Bluetooth is disabled");
            }
        }
    }

    // Setup the service
    private void setupChat()
    {
        BTState = BluetoothState.Acquiring;

        // Only connect when a friendly mac address is set
        if (!Settings.FriendlyMacAddress.equals(""))
        {
            // Get a list of devices that are paired
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices != null)
            {
                for(BluetoothDevice device : pairedDevices)
                {
                    // The device address is upper-cased but FriendlyMacAddress is not, so the
                    // setting must be stored in upper case to match.
                    if (device.getAddress().toUpperCase().equals(Settings.FriendlyMacAddress))
                    {

                        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth attempting to connect - " + Settings.FriendlyMacAddress);
                        mChatService = new BluetoothService(mHandler);
                        BTDeviceName = device.getName();
                        CurrentMacAddress = Settings.FriendlyMacAddress;
                        mChatService.connect(device, true);

                        // Only the first bonded device that matches is used.
                        return;
                    }
                }

                // a friendly device has not been found
                // given the tablet is a 7", search for the friendly mac address and try to pair with it
                // This will only be tried once
                if (!HaveWeTriedToRePair && HardwareUtil.IsSevenInchTablet())
                {
                    // Run through a repair process
                    BTState = BluetoothState.Disconnected;
                    // BTState was set back to Disconnected, so the one-minute watchdog limits how
                    // long discovery runs before a restart. BTRunning stays true, so
                    // SetupBluetooth is not re-entered meanwhile.
                    HaveWeSearchedForDevice = true;
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    this.registerReceiver(receiver, filter);

                    try
                    {
                        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth not paired, attempting to pair");
                        mBluetoothAdapter.startDiscovery();
                    }
                    catch (Exception e)
                    {
                        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth start discovery failed");
                    }
                }
                else
                {
                    // HaveWeTriedToRePair is never reset in this class, so discovery is tried at
                    // most once per service instance and later misses end here.
                    RestartBluetoothSession("Friendly device not found");
                }
            }
            else
            {
                RestartBluetoothSession("List of devices = null");
            }
        }
        else
        {
            RestartBluetoothSession("Friendly mac is blank");
        }

    }

    public void EndBluetoothSession()
    {

        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "End Bluetooth Session");

        UnregisterListeners();

        BTRunning = false;
        if (mChatService != null)
        {
            mChatService.stop();
            mChatService = null;
        }

        // Default back to config required
        UBloxConfig.ConfigRequired = true;

        mBluetoothAdapter = null;

        BTState = BluetoothState.Disconnected;
        BTDeviceName = "None";
        CurrentMacAddress = "";
    }

    // Reset the BT Session
    public void RestartBluetoothSession(String Reason)
    {

        DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Restart Bluetooth Session - " + Reason);

        UnregisterListeners();

        if (mChatService != null)
        {
            mChatService.stop();
            mChatService = null;
        }

        // Default back to config required
        UBloxConfig.ConfigRequired = true;

        mBluetoothAdapter = null;
        BTRunning = false;
        // BTFailed makes the main loop call SetupBluetooth again on its next pass.
        BTFailed = true;

        BTState = BluetoothState.Disconnected;
        BTDeviceName = "None";
        CurrentMacAddress = "";
    }

    /**
     * Each unregister has its own try because unregistering a receiver that is not registered
     * throws IllegalArgumentException. One failure must not skip the others.
     */
    private void UnregisterListeners()
    {

        try
        {
            this.unregisterReceiver(receiver);
        }
        catch (Exception e)
        {

        }

        try
        {
            this.unregisterReceiver(BondSuccess);
        }
        catch (Exception e)
        {

        }

        try
        {
            this.unregisterReceiver(DeviceBond);
        }
        catch (Exception e)
        {

        }

    }



    /**
     * This BroadcastReceiver looks for discovered devices and
     * then we filter for the friendly mac address
     * and we try and bond together
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth found device");
                
                // After one successful bond request, further found devices are ignored.
                if (HaveWeTriedToRePair) return;
                

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().toUpperCase().equals(Settings.FriendlyMacAddress))
                {
                    try
                    {
                        IntentFilter DeviceFilter = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
                        BluetoothIntentService.this.registerReceiver(DeviceBond, DeviceFilter);

                        IntentFilter SuccessFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
                        BluetoothIntentService.this.registerReceiver(BondSuccess, SuccessFilter);

                        Method m = device.getClass().getMethod("createBond");
                        m.invoke(device);

                        // This is set only after createBond was invoked without throwing, so a
                        // failed attempt lets a later found event retry.
                        HaveWeTriedToRePair = true;
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

        }
    };

    // Did the paring work
    private BroadcastReceiver BondSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action))
            {
                try
                {
                    String BOND_DEVICE_STATE = "android.bluetooth.device.extra.DEVICE";

                    DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth paired");

                    BluetoothDevice DeviceState = intent.getParcelableExtra(BOND_DEVICE_STATE);
                    int bond = DeviceState.getBondState();

                    // Any settled bond state, bonded or not, restarts the session so the next pass
                    // rescans the bonded list. The filter does not restrict this to the friendly
                    // device.
                    if (bond != BluetoothDevice.BOND_BONDING)
                    {
                        UnregisterListeners();
                        RestartBluetoothSession("Automatically pairing with device");
                    }
                }
                catch (Exception e)
                {

                }
            }

        }
    };

    // Automatically get the bonding - if the device name contains Patchwork Marine-, assume pin 0000
    boolean HasBondingRunOnce = false;
    private BroadcastReceiver DeviceBond = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // HasBondingRunOnce is never reset, so only the first pairing request per instance is
            // answered.
            if (!HasBondingRunOnce)
            {
                if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action))
                {
                    DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth attempting to pair");

                    HasBondingRunOnce = true;

                    try
                    {
                    String BOND_DEVICE_EXTRA = "android.bluetooth.device.extra.DEVICE";

                    BluetoothDevice DeviceBond = intent.getParcelableExtra(BOND_DEVICE_EXTRA);
                    // A device with a null name throws here. The exception is swallowed and the
                    // request is left unanswered.
                    if (DeviceBond.getName().contains("Patchwork Marine-"))
                    {
                        Method m = DeviceBond.getClass().getMethod("setPin", byte[].class);
                        m.invoke(DeviceBond, "0000".getBytes());
                    }
                    else
                    {
                        Method m = DeviceBond.getClass().getMethod("setPairingConfirmation", boolean.class);
                        m.invoke(DeviceBond, true);
                    }

                    } catch (Exception e) {

                    }
                }
            }

        }
    };

    // The Handler that gets information back from the BluetoothService
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Code 2 carries read bytes and code 5 reports a lost connection. Other codes are
            // ignored.
            switch (msg.what) {
                // If we receive a read - do something
                case 2:

                    // Read the buffer into a temporary buffer
                    byte[] TmpBuffer = (byte[]) msg.obj;

                    // construct a string from the valid bytes in the buffer
                    String writeMessage = new String(TmpBuffer, 0, msg.arg1);

                    // Incoming bytes are dropped unless GPSDemo is 0.
                    if (Settings.GPSDemo == 0)
                    {
                        if (!writeMessage.equals("")) {
                            Settings.GPSBigBuffer = (Settings.GPSBigBuffer + writeMessage);
                            // The buffer is replaced by whatever SplitIntoSentences returns.
                            Settings.GPSBigBuffer = GPSUtils.SplitIntoSentences(Settings.GPSBigBuffer);
                        }
                    }
                    break;

                // Connection lost
                case 5:
                    RestartBluetoothSession("Bluetooth service disconnected");
                    BTFailed = true;
                    break;
            }
        }
    };
	
}
