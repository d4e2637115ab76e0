/*
 * Holds the app's shared state in public static fields: live GPS and tilt readings, guidance
 * values, job names and IDs, registration and WebTrack login details, and display toggles. Every
 * caller reads and writes these same fields with no locking. ReadSettings loads a subset from the
 * default SharedPreferences, but only when canAccessSettings accepts the stored
 * FriendlyMacAddress; otherwise it tries SettingsFile and falls back to ResetDefaultSettings.
 * WriteSettings saves the same keys back and then calls SettingsFile.WriteSettings, so both stores
 * must be kept in step when a key is added. The remaining methods convert between metric values
 * and the unit chosen by Units, and keep the job pick-lists.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.Display;

import com.melnetor.blackboxair.Build.BuildFlavour;
import com.melnetor.blackboxair.fileutil.SettingsFile;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static-only holder; nothing here needs an instance, and every member is reached as Settings.X.
 */
public class Settings {

    public static double CurrentGPSX = 0;
	public static double CurrentGPSY = 0;
	
	public static double GuidanceGPSX = 0;
	public static double GuidanceGPSY = 0;
	
	public static double CurrentMapX = 0;
    public static double CurrentMapY = 0;

    public static double GuidanceMapX = 0;
    public static double GuidanceMapY = 0;

    /**
     * Boxed Doubles rather than primitives, so code that unboxes them depends on them never being
     * set to null.
     */
    static Double CurrentRawMapX = 0.0;
    static Double CurrentRawMapY = 0.0;

    static Double CurrentRawGPSX = 0.0;
    static Double CurrentRawGPSY = 0.0;

    public static double CurrentTiltX = 0;
    public static double CurrentTiltY = 0;

    public static double CalculatedTiltX = 0;
    public static double CalculatedTiltY = 0;

    public static double CurrentRawTiltX = 0;
    public static double CurrentRawTiltY = 0;
    public static double CurrentRawTiltZ = 0;


    public static double GPSStatusPercentage = 0.0;
    public static Long GPSFoundTickCount = 0l;
    /**
     * Milliseconds as Long arithmetic: 9 * 60 * 1000 = 540000.
     */
    public static Long GPSQualityTimeMax = 9l * 60l * 1000l;  // 9 mins
    /**
     * 6 * 60 * 1000 = 360000 ms, which is below GPSQualityTimeMax.
     */
    public static Long GPSQualityTimeAcceptable = 6l * 60l * 1000l;  // 6 mins

    public static Boolean GPSQualityFound = false;
    public static Boolean GPSSettled = false;

	public static double CurrentSpeed = 0;
	public static double CurrentHeading = 0;
    public static Integer CurrentUTMZone = 0;

	public static double GuidanceHeading = 0;
    public static double GuidanceLastHeading = 0;

    public static String GPSBigBuffer = "";
	
	public static double CurrentAltitude = 0;
	public static double AntennaOffsetLeftRight = 0;
	public static double AntennaOffsetFrontBack = 0;
	
	public static boolean TiltSensorFound = false;
	public static int TiltOnOff = 0;
	public static double TiltHeight = 2.0;
	public static double TiltXZero = 0.0;
	public static double TiltYZero = 0.0;
	public static double TiltZZero = 0.0;
	public static int TiltReverseX = 0;
    public static int TiltReverseY = 0;

	/**
	 * 0 selects feet/acres/mph in the converters and 1 selects metric. In GetDistanceValue any
	 * other value selects feet-and-inches text.
	 */
	public static int Units = 1;
	public static double Width = 24;
	
	/**
	 * Values for SwitchMode, compared by SwitchStringFromSettings; ResetDefaultSettings and
	 * SetDemoSettings assign them by name.
	 */
	public static int SWITCHTYPE_ONSCREEN = 0;
	public static int SWITCHTYPE_ALWAYSON = 1;
    public static int SWITCHTYPE_AUTOSWITCH = 2;

	/**
	 * Persisted as an int under "SwitchMode"; a stored value outside 0..2 makes
	 * SwitchStringFromSettings return an empty string.
	 */
	public static int SwitchMode = SWITCHTYPE_ONSCREEN;
	public static String Country = "United Kingdom";
	public static String Language = "English";
	public static double AccelerationDiff = 0;
    public static double HeadingDiff = 0;
    public static boolean Accelerating = false;
    public static boolean Turning = false;
    public static double HeadingThreshold = 5.0;
    public static double AccelerationThreshold = 1.0;
    public static double TiltDisplayMaxAngle = 20.0;
    public static int HeadingAverageCount = 10;

    public static String CurrentUTC = "";

	
	public static double MinSpeed = 0.5;
	public static int MinAngle = 5;
	public static int MaxDist = 50;
	
	public static String CustomerName = "";
    public static String FarmName = "";
    public static String FieldName = "";
    public static String VehicleName = "";
    public static String OperatorName = "";
    public static String JobTypeName = "";
    public static String ImplementName = "";

    public static String CustomerID = "";
    public static String FarmID = "";
    public static String FieldID = "";
    public static String VehicleID = "";
    public static String OperatorID = "";
    public static String JobTypeID = "";
    public static String ImplementID = "";

    /**
     * Pick-lists searched by the Add* methods; entries created locally carry the GUID "-1".
     */
    public static List<WebTrackStringType> VehicleList = new ArrayList<>();
    public static List<WebTrackImplementType> ImplementList = new ArrayList<>();
    public static List<WebTrackStringType> JobTypeList = new ArrayList<>();
    public static List<WebTrackStringType> OperatorList = new ArrayList<>();
	
	public static double CurrentFieldSize = 0;

    public static int GPSDemo = 0;
    public static int AutoShutOffPercent = 75;
    public static double AutoShutOffValveDelayOff = 0.0;
    public static double AutoShutOffValveDelayOn = 0.0;

    public static int TrackingEnabled = 0;

    public static int TiltOnTime = 1000;
    public static int TiltOffTime = 1000;

    public static boolean ForceTilt = false;


    public static int CurrentBoundaryType = 0;
    /**
     * Values for CurrentBoundaryType.
     */
    public static int BOUNDARY_TYPE_OUTER = 0;
    public static int BOUNDARY_TYPE_INNER = 1;

    public static int CurrentBoundaryDirection = 1;
    /**
     * Values for CurrentBoundaryDirection; both reset methods choose BOUNDARY_DIRECTION_RIGHT.
     */
    public static int BOUNDARY_DIRECTION_LEFT = 0;
    public static int BOUNDARY_DIRECTION_RIGHT = 1;

    /**
     * Boxed so WriteSettings can call toString on it; it must stay non-null when settings are
     * written.
     */
    public static Double CurrentBoundaryDistance = 12.0;

    public static int RunSetupWizardAtStartup = 1;
    public static int SpeedoType = 2;
    public static int WidthInfoType = 0;

    public static int TracePointsToIgnore = 0;

    public static int HeadlandWarningEnabled = 0;

    public static double HeadlandWarningMainDistance = 12.0;

    public static double HeadlandWarningDistOn = 0;
    public static double HeadlandWarningDistOff = 0;

    public static boolean HeadlandWarningPurge = false;

    public static boolean Recording = true;
    public static boolean QuickJobMode = false;

    public static boolean HomeButtonPressed = false;

    public static boolean RestartingPausedJob = false;

    public static boolean LockedDemoMode = false;

    public static String WebTrackUserGUID = "";
    public static String WebTrackUserName = "";
    public static String WebTrackPassword = "";

    public static Display thisDisplay = null;


	public static long noDataFor3SecondCount = 0;

	public static String FriendlyMacAddress = "";
	/**
	 * Replaced with a fresh copy by ReadSettings and emptied in place by
	 * ClearRegistrationSettings.
	 */
	public static Set<String> DeviceMacAddresses = new HashSet<>();

	public static int GotAir = 1;
	public static int GotAirPlus = 0;
	public static int GotSouthernIreland = 0;

	public static boolean gotBlackBox = false;
	public static boolean gotBlackBoxPlus = false;
	public static boolean gotBlackBoxSouthernIreland = false;

	public static boolean GotAdmin = false;

	public static String AppVersionNo = "";

    public static boolean LogGPSData = false;

    public static boolean HaveWeCheckedOurMac = false;

    public static boolean IsTHWhiteMode = false;

    public static boolean AccelerometerDisplay = false;
    public static boolean OVRDisplay = false;
    public static boolean FPSDisplay = false;

    public static boolean BoundaryPointDisplay = false;
    public static boolean HeadlandPointDisplay = false;

    public static boolean OriginalABDisplay = false;

    public static boolean JobPointCountDisplay = false;

    public static boolean SaveDebugBoundaryFiles = false;

    /**
     * Stays -1 until ReadSettings (default 1.0f) or ResetDefaultSettings assigns it.
     */
    public static float brightness = -1.0f;

    public static int volume = 100;

    public static int myScreenWidth = 0, myScreenHeight = 0;

    // The address of the WebTrack service
    public static String WebServicesURL = WebServices.URL;
    /**
     * Screen sizes start at 0 and are filled in by code elsewhere.
     */
    public static int myScreenWidthNav = 0, myScreenHeightNav = 0;


    /**
     * Loads persisted settings into the static fields, then sets AppVersionNo and applies the
     * tablet MAC and admin-file overrides. Those last steps run whichever source supplied the
     * settings, and their exceptions are swallowed.
     */
    public static void ReadSettings(Activity mainActivity)
	{		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);

		// read this one first
		Settings.FriendlyMacAddress = settings.getString("FriendlyMacAddress", "");
		// Read outside the access check, so the service URL comes from preferences even when the
		// other settings do not.
		WebServicesURL = settings.getString("WebServicesURL", WebServices.URL);
		
		// With no acceptable MAC address, preferences are ignored. SettingsFile is tried instead,
		// and defaults are applied only if that read reports failure.
		if (!canAccessSettings())
	    {
            if (!SettingsFile.ReadSettings())
            {
                ResetDefaultSettings();

            }
	    }
	    else
	    {
            // Login keys must use exactly the spellings WriteSettings uses, or values written
            // there are never read back.
            WebTrackUserGUID = settings.getString("WebTrackUserGUID", "");
            WebTrackUserName = settings.getString("WebTackUserName", "");
            WebTrackPassword = settings.getString("WebTrackPassword", "");

            // Copies the returned set, because Android forbids changing the instance getStringSet
            // returns, and ClearRegistrationSettings later calls clear on this field.
            DeviceMacAddresses = new HashSet<>(settings.getStringSet("DeviceMacAddresses", new HashSet<String>()));
            
			// Doubles are stored as strings, so a non-numeric stored value throws
			// NumberFormatException out of ReadSettings; no catch covers this block.
			Width = Double.parseDouble(settings.getString("Width", "24.0"));
			AntennaOffsetFrontBack = Double.parseDouble(settings.getString("AntennaFrontBack", "0.0"));
			AntennaOffsetLeftRight = Double.parseDouble(settings.getString("AntennaLeftRight", "0.0"));
			Units = settings.getInt("Units", 1);

            TiltOnOff = settings.getInt("TiltOnOff", 0);
            TiltHeight = Double.parseDouble(settings.getString("TiltHeight", "2.0"));
            SwitchMode = settings.getInt("SwitchMode", 0);
            TiltXZero = Double.parseDouble(settings.getString("TiltXZero", "0.0"));
            TiltYZero = Double.parseDouble(settings.getString("TiltYZero", "0.0"));
            TiltZZero = Double.parseDouble(settings.getString("TiltZZero", "0.0"));

			Country = settings.getString("Country", "United Kingdom");
            Language = settings.getString("Language", "English");

            // The default 0 here is BOUNDARY_DIRECTION_LEFT, while both reset methods choose
            // RIGHT; the two only matter when the key is absent.
            CurrentBoundaryDirection = settings.getInt("BoundaryDirection", 0);
            CurrentBoundaryDistance = Double.parseDouble(settings.getString("BoundaryDistance", "0.0"));

            RunSetupWizardAtStartup = settings.getInt("RunWizardOnStartUp", 1);

            FarmName = settings.getString("FarmName", "");
            FieldName = settings.getString("FieldName", "");

            SpeedoType = settings.getInt("SpeedoType", 2);
            // Restores state owned by GuidanceGeneral, so the guide type survives restarts
            // alongside these fields.
            GuidanceGeneral.CurrentGuideType = settings.getInt("GuidanceMode", 0);

            GotAir = settings.getInt("GotAir", 1);
            GotAirPlus = settings.getInt("GotAirPlus", 0);

            AutoShutOffPercent = settings.getInt("AutoShutOfPercent", 75);

            HeadlandWarningEnabled = settings.getInt("HeadlandWarningEnabled", 0);

            HeadlandWarningMainDistance = Double.parseDouble(settings.getString("HeadlandWarningMainDistance", "12.0"));

            HeadlandWarningDistOn = Double.parseDouble(settings.getString("HeadlandWarningDistOn", "0.0"));
            HeadlandWarningDistOff = Double.parseDouble(settings.getString("HeadlandWarningDistOff", "0.0"));

            TrackingEnabled = settings.getInt("TrackingEnabled", 0);

            GotSouthernIreland = settings.getInt("GotSouthernIreland", 0);

            HaveWeCheckedOurMac = settings.getBoolean("HaveWeCheckedOurMac", false);

            QuickJobMode = settings.getBoolean("isQuickJobMode", false);

            // The default 1.0f replaces the field's initial -1 whenever this branch runs.
            brightness = settings.getFloat("brightness", 1.0f);
            volume = settings.getInt("volume", 100);

            gotBlackBox = settings.getBoolean("gotBlackBox", false);
            gotBlackBoxPlus = settings.getBoolean("gotBlackBoxPlus", false);
            gotBlackBoxSouthernIreland = settings.getBoolean("gotBlackBoxSouthernIreland", false);

        }
		
		try
		{		
			// Version lookup failures are ignored and leave AppVersionNo as it was.
			PackageManager pm = mainActivity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
			AppVersionNo = pi.versionName; 
		}
		catch (Exception exVersion)
		{
			
		}

		try
		{		
			// serial port tablets use their device id as the mac address
			if (HardwareUtil.isSerialPortTabletWithGPS())
			{
				// Example: an id of "a1b2c3d4e5f6" is upper-cased first, and then
				// TextUtils.AddMacAddressColons formats it.
				String tabletMac = HardwareUtil.getUniqueDeviceId(mainActivity);

				tabletMac = TextUtils.AddMacAddressColons(tabletMac.toUpperCase());

				// Overwrites the value loaded from preferences, but only after the access check
				// has already used the stored one.
				FriendlyMacAddress = tabletMac;
			}
			
			// The presence of this file alone grants admin and fills in fixed WebTrack login
			// values; its content is never read.
			File adminfile = new File("/mnt/sdcard2/admin.txt");
	        if (adminfile.exists())
	        {
	        	GotAdmin = true;


	        	// ClearDefaultLogin compares against this same literal, so the two must change
	        	// together.
	        	WebTrackUserName = "dev.user@mail.example";
	        	WebTrackPassword = "PASSWORD_PLACEHOLDER";
	        	WebTrackUserGUID = "USER_GUID_PLACEHOLDER";
	        }
		}
		catch (Exception exAdmin)
		{
			
		}
		
	}
	
	/**
	 * Returns true only for a non-empty FriendlyMacAddress. In non-SOLO flavours it must also pass
	 * NetworkUtils.CheckValidMacAddress; because && short-circuits, an empty address never reaches
	 * that check.
	 */
	public static boolean canAccessSettings()
	{

		if (BuildFlavour.getFlavour().equals(BuildFlavour.SOLO))
        {
            return (!FriendlyMacAddress.equals("") );
        }
        else
        {
            return (!FriendlyMacAddress.equals("") &&
                    NetworkUtils.CheckValidMacAddress(FriendlyMacAddress));
        }

	}


	/**
	 * Saves the persisted subset to default SharedPreferences and then to SettingsFile. Runtime
	 * readings, MinSpeed/MinAngle/MaxDist, GPSDemo and the pick-lists are not written here.
	 */
	public static void WriteSettings(Context appContext)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putString("WebTrackUserGUID", WebTrackUserGUID);
	    editor.putString("WebTackUserName", WebTrackUserName);
	    editor.putString("WebTrackPassword", WebTrackPassword);

	    editor.putString("FriendlyMacAddress", FriendlyMacAddress);
	    editor.putString("WebServicesURL", WebServicesURL);
	    // Stores the live set; later changes to DeviceMacAddresses after this call must not be
	    // relied on to reach preferences without another WriteSettings.
	    editor.putStringSet("DeviceMacAddresses", DeviceMacAddresses);
	    
	    // String.valueOf on a double gives a form such as "24.0", which Double.parseDouble in
	    // ReadSettings accepts.
	    editor.putString("Width", String.valueOf(Width));
	    editor.putString("AntennaFrontBack", String.valueOf(AntennaOffsetFrontBack));
	    editor.putString("AntennaLeftRight", String.valueOf(AntennaOffsetLeftRight));
	    editor.putInt("Units", Units);

	    editor.putInt("TiltOnOff", TiltOnOff);
	    editor.putString("TiltHeight", String.valueOf(TiltHeight));
	    editor.putInt("SwitchMode", SwitchMode);
	    editor.putString("TiltXZero", String.valueOf(TiltXZero));
	    editor.putString("TiltYZero", String.valueOf(TiltYZero));
	    editor.putString("TiltZZero", String.valueOf(TiltZZero));
	    editor.putString("Country", Country);
        editor.putString("Language", Language);

        editor.putInt("BoundaryDirection", CurrentBoundaryDirection);
        // Throws NullPointerException if CurrentBoundaryDistance has been set to null.
        editor.putString("BoundaryDistance", CurrentBoundaryDistance.toString());

        editor.putInt("RunWizardOnStartUp", RunSetupWizardAtStartup);

        editor.putString("FarmName", FarmName);
        editor.putString("FieldName", FieldName);

        editor.putInt("SpeedoType", SpeedoType);
        editor.putInt("GuidanceMode", GuidanceGeneral.CurrentGuideType);

        editor.putInt("GotAir", GotAir);
        editor.putInt("GotAirPlus", GotAirPlus);

        editor.putInt("AutoShutOfPercent", AutoShutOffPercent);


        editor.putInt("HeadlandWarningEnabled", HeadlandWarningEnabled);

        editor.putString("HeadlandWarningMainDistance", String.valueOf(HeadlandWarningMainDistance));

        editor.putString("HeadlandWarningDistOn", String.valueOf(HeadlandWarningDistOn));
        editor.putString("HeadlandWarningDistOff", String.valueOf(HeadlandWarningDistOff));

        editor.putInt("TrackingEnabled", TrackingEnabled);

        editor.putInt("GotSouthernIreland", GotSouthernIreland);

        editor.putBoolean("HaveWeCheckedOurMac", HaveWeCheckedOurMac);

        editor.putBoolean("isQuickJobMode", QuickJobMode);

        editor.putFloat("brightness", brightness);
        editor.putInt("volume", volume);

        editor.putBoolean("gotBlackBox", gotBlackBox);
        editor.putBoolean("gotBlackBoxPlus", gotBlackBoxPlus);
        editor.putBoolean("gotBlackBoxSouthernIreland", gotBlackBoxSouthernIreland);

		// apply commits asynchronously, so the preferences write may still be pending when
		// SettingsFile.WriteSettings runs.
		editor.apply();

        SettingsFile.WriteSettings();

	}
	

	/**
	 * True if either the int flag equals exactly 1 or the boolean flag is set; any other int value
	 * counts as not enabled.
	 */
	public static boolean gotPlus()
	{
		return ((GotAirPlus == 1) || gotBlackBoxPlus);
	}

	/**
	 * Same rule as gotPlus: GotSouthernIreland must be exactly 1, or gotBlackBoxSouthernIreland
	 * true.
	 */
	public static boolean gotSouthernIreland()
	{
		return ((GotSouthernIreland == 1) || gotBlackBoxSouthernIreland);
	}
	
	
	/**
	 * Restores configuration defaults in memory only. It does not persist them, and it leaves the
	 * login, MAC, licence flags, headland and tracking settings untouched.
	 */
	public static void ResetDefaultSettings()
	{
	    Width = 24.0;
	    AntennaOffsetFrontBack = 0.0;
	    AntennaOffsetLeftRight = 0.0;
	    Units = 1;
        TiltOnOff = 0;
        TiltHeight = 2.0;
        SwitchMode = SWITCHTYPE_ONSCREEN;
        TiltXZero = 0.0;
        TiltYZero = 0.0;
        TiltZZero = 0.0;
		Country = "United Kingdom";
        Language = "English";

        MinSpeed = 0.5;
        MinAngle = 5;
        MaxDist = 50;

        CurrentBoundaryDirection = BOUNDARY_DIRECTION_RIGHT;
        CurrentBoundaryDistance = 12.0;

        RunSetupWizardAtStartup = 1;

        GPSDemo = 0;

        FarmName = "";
        FieldName = "";

        brightness = 1.0f;
        volume = 100;

    }

    /**
     * Same values as ResetDefaultSettings, except GPSDemo is 1, switching is always on and the
     * farm/field names are filled. Brightness and volume are left as they are.
     */
    public static void SetDemoSettings()
    {
        // Demo settings
        GPSDemo = 1;
        Width = 24.0;
        AntennaOffsetFrontBack = 0.0;
        AntennaOffsetLeftRight = 0.0;
        Units = 1;
        TiltOnOff = 0;
        TiltHeight = 2.0;
        SwitchMode = SWITCHTYPE_ALWAYSON;
        TiltXZero = 0.0;
        TiltYZero = 0.0;
        TiltZZero = 0.0;
        Country = "United Kingdom";
        Language = "English";

        MinSpeed = 0.5;
        MinAngle = 5;
        MaxDist = 50;

        CurrentBoundaryDirection = BOUNDARY_DIRECTION_RIGHT;
        CurrentBoundaryDistance = 12.0;

        RunSetupWizardAtStartup = 1;

        FarmName = "Demo Farm";
        FieldName = "001";
    }
	
	
	/**
	 * Zeroes the position, speed and heading fields and the parsed GGA/VTG values held in
	 * GPSUtils. Raw readings, tilt, altitude and GPS quality fields keep their values.
	 */
	public static void ResetGPSInfo()
	{
		Settings.CurrentGPSX = 0 ;
		Settings.CurrentGPSY = 0;

        Settings.GuidanceGPSX = 0;
        Settings.GuidanceGPSY = 0;

        Settings.CurrentMapX = 0;
		Settings.CurrentMapY = 0;

        Settings.GuidanceMapX = 0;
        Settings.GuidanceMapY = 0;

        Settings.CurrentSpeed = 0;
		Settings.CurrentHeading= 0;
        Settings.GuidanceHeading= 0;

        GPSUtils.GGAMessNumSat = 0;
        GPSUtils.GGAMessDiff = 0;
        GPSUtils.GGAMessLat = 0.0;
        GPSUtils.GGAMessLon = 0.0;
        GPSUtils.GGASentence = "";
        GPSUtils.VTGMessHeading = 0;
        GPSUtils.VTGMessSpeed = 0;
        GPSUtils.VTGSentence = "";

	}
	
	
	/**
	 * Any Units value other than 0 gets phrase 41, including feet-and-inches mode.
	 */
	public static String UnitsStringFromSettings()
	{
		if (Units == 0) // english units
		{
			return Translation.GetPhrase(42);
		}
		else
		{
			return Translation.GetPhrase(41);
		}
	}
	
	/**
	 * Abbreviation only; like the other unit helpers, it treats every non-zero Units as metric.
	 */
	public static String MeasurementStringFromSettings()
	{
		if (Units == 0) // english units
		{
			return "ft";
		}
		else
		{
			return "m";
		}		
	} 
	
	public static String AreaStringFromSettings()
	{
		if (Units == 0) // english units
		{
			return "ac";
		}
		else
		{
			return "ha";
		}
	}
	
	/**
	 * Falls through to an empty string for a SwitchMode outside the three constants, so callers
	 * may get blank text rather than an error.
	 */
	public static String SwitchStringFromSettings()
	{
		if (SwitchMode == SWITCHTYPE_ONSCREEN)
		{
			return Translation.GetPhrase(15);
		}
		else if (SwitchMode == SWITCHTYPE_ALWAYSON)
		{
			return Translation.GetPhrase(16);
		}
		else if (SwitchMode == SWITCHTYPE_AUTOSWITCH)
		{
			return Translation.GetPhrase(17);
		}
        else
        {
            return("");
        }
				
	}

	/**
	 * Zero maps to phrase 30; every other value, negatives included, maps to phrase 29.
	 */
	public static String YesNoStringFromSetting(int setting)
	{
		if (setting == 0)
		{
			return Translation.GetPhrase(30);
		}
		else
		{
			return Translation.GetPhrase(29);
		}
				
	}

	/**
	 * Boolean form of the method above with the same phrase choice: false gives 30 and true gives
	 * 29.
	 */
	public static String YesNoStringFromSetting(boolean setting)
	{
		if (setting == false)
		{
			return Translation.GetPhrase(30);
		}
		else
		{
			return Translation.GetPhrase(29);
		}

	}
	
	/**
	 * Zero maps to phrase 11; any other value maps to phrase 10.
	 */
	public static String OnOffStringFromSetting(int setting)
	{
		if (setting == 0)
		{
			return Translation.GetPhrase(11);
		}
		else
		{
			return Translation.GetPhrase(10);
		}
				
	}

	/**
	 * Clears registration in memory only; preferences keep the old values until WriteSettings
	 * runs.
	 */
	public static void ClearRegistrationSettings()
    {
        FriendlyMacAddress = "";
        DeviceMacAddresses.clear();

        WebTrackPassword = "";
        WebTrackUserName = "";
        WebTrackUserGUID = "";
    }

    /**
     * Example in feet mode: 10 m / 0.3048 = 32.8084, which is then passed to MathUtils.round with
     * 2. The metric branch only rounds.
     */
    public static double GetMeasurementDisplayValue(double metreValue)
	{
		double disvalue;
		if (Units == 0) // english units
		{
			disvalue = metreValue / 0.3048;
			disvalue = MathUtils.round(disvalue, 2);
		}
		else
		{
			disvalue = metreValue;
			disvalue = MathUtils.round(disvalue, 2);
		}		
		return disvalue;
	}
	
	/**
	 * round applies only in the first two branches. Feet-and-inches mode converts to inches and
	 * floors both parts, e.g. 2 m / 0.0254 = 78.74 in, giving 6 feet and floor(6.74) = 6 inches,
	 * so 6'6".
	 */
	public static String GetDistanceValue(double metreValue, int round)
	{
		if (Units == 0) // english units
		{
			metreValue = metreValue / 0.3048;
			metreValue = MathUtils.round(metreValue, round);
			return String.valueOf(metreValue);
		}
		else if (Units == 1) // metres
		{
			metreValue = MathUtils.round(metreValue, round);
			return String.valueOf(metreValue);
		}
		else
		{
            // feet and inches
            metreValue = metreValue / 0.0254;
            int iFeet = (int) Math.floor(metreValue / 12.0);
            int iInches = (int) Math.floor(metreValue % 12.0);
            String sValue = String.valueOf(iFeet) + "'" + String.valueOf(iInches) + "\"";

            return (sValue);
        }		
	}
	
	/**
	 * 2.47105 is acres per hectare, so the input is treated as hectares: 1.0 becomes 2.47105 and
	 * is then rounded to 2 places.
	 */
	public static double GetAreaDisplayValue(double meterValue)
	{
		double disvalue;
		if (Units == 0) // english units
		{
			disvalue = meterValue *  2.47105;
			disvalue = MathUtils.round(disvalue, 2);
		}
		else
		{
			disvalue = meterValue;
			disvalue = MathUtils.round(disvalue, 2);
		}		
		return disvalue;
	}
	
	/**
	 * Inverse of GetMeasurementDisplayValue: a value typed in feet is turned back into metres,
	 * e.g. 10 ft * 0.3048 = 3.048 m. No rounding is applied.
	 */
	public static double GetMeasureMentSetValue(double setValue)
	{
		if (Units == 0) // english units
		{
			return setValue * 0.3048;
		}
		else
		{
			return setValue;
		}			
	}
	
	/**
	 * 0.6213711 is miles per kilometre, so dividing turns a typed mph value into km/h, e.g. 10 mph
	 * / 0.6213711 = 16.09.
	 */
	public static double GetSpeedSetValue(double setValue)
	{
		if (Units == 0) // english units
		{
			return setValue / 0.6213711;
		}
		else
		{
			return setValue;
		}			
	}
	
	/**
	 * Multiplies by miles per kilometre, so the input is handled as km/h despite the parameter
	 * name, e.g. 10 becomes 6.21.
	 */
	public static double GetSpeedDisplayValue(double inMetres)
	{
		if (Units == 0) // english units
		{
			return inMetres * 0.6213711;
		}
		else
		{
			return inMetres;
		}		
	}

	/**
	 * Looks for the name case-insensitively; a match adopts the stored spelling and GUID.
	 * Otherwise the name is appended with GUID "-1" and selected, so adding the same name twice
	 * keeps one entry. A null argument throws.
	 */
	public static void AddVehicle(String newVehicle)
    {
        boolean found = false;
        for (int i = 0; i < VehicleList.size(); i++)
        {
            if (VehicleList.get(i).Name.toLowerCase().equals(newVehicle.toLowerCase() ))
            {
                // found
                VehicleName = VehicleList.get(i).Name;
                VehicleID = VehicleList.get(i).GUID;
                found = true;
                break;
            }
        }

        if (!found)
        {
            VehicleList.add(new WebTrackStringType(newVehicle, "-1"));
            VehicleName = newVehicle;
            VehicleID = "-1";
        }
    }

    /**
     * Same lookup as AddVehicle, but a match also replaces Width with the implement's width. A new
     * entry records the current Width instead.
     */
    public static void AddImplement(String newImplement)
    {
        boolean found = false;
        for (int i = 0; i < ImplementList.size(); i++)
        {
            if (ImplementList.get(i).Name.toLowerCase().equals(newImplement.toLowerCase() ))
            {
                // found
                ImplementName = ImplementList.get(i).Name;
                ImplementID = ImplementList.get(i).GUID;
                Width = ImplementList.get(i).Width;
                found = true;
                break;
            }
        }

        if (!found)
        {
            ImplementList.add(new WebTrackImplementType(newImplement, "-1", Width));
            ImplementName = newImplement;
            ImplementID = "-1";
        }
    }

    /**
     * Case-insensitive find-or-add for job types. A new entry gets GUID "-1" and becomes the
     * current selection.
     */
    public static void AddJobType(String newJobType)
    {
        boolean found = false;
        for (int i = 0; i < JobTypeList.size(); i++)
        {
            if (JobTypeList.get(i).Name.toLowerCase().equals(newJobType.toLowerCase() ))
            {
                // found
                JobTypeName = JobTypeList.get(i).Name;
                JobTypeID = JobTypeList.get(i).GUID;
                found = true;
                break;
            }
        }

        if (!found)
        {
            JobTypeList.add(new WebTrackStringType(newJobType, "-1"));
            JobTypeName = newJobType;
            JobTypeID = "-1";
        }
    }

    /**
     * Case-insensitive find-or-add for operators, with the same "-1" rule for entries created
     * locally.
     */
    public static void AddOperator(String newOperator)
    {
        boolean found = false;
        for (int i = 0; i < OperatorList.size(); i++)
        {
            if (OperatorList.get(i).Name.toLowerCase().equals(newOperator.toLowerCase() ))
            {
                // found
                OperatorName = OperatorList.get(i).Name;
                OperatorID = OperatorList.get(i).GUID;
                found = true;
                break;
            }
        }

        if (!found)
        {
            OperatorList.add(new WebTrackStringType(newOperator, "-1"));
            OperatorName = newOperator;
            OperatorID = "-1";
        }
    }

    /**
     * Clears only the login that the admin-file branch of ReadSettings fills in; any other
     * username is kept. Like the other clears, this is not persisted here.
     */
    public static void ClearDefaultLogin()
    {
        if (WebTrackUserName.equals("dev.user@mail.example"))
        {
            WebTrackUserName = "";
            WebTrackPassword = "";
            WebTrackUserGUID = "";

        }
    }

    /**
     * Lets every activity exit once HomeButtonPressed is set; the flag is not reset here, so each
     * activity that calls this finishes too.
     */
    public static void CheckHomePressedAndFinish(Activity aThisActivity)
    {
        if (HomeButtonPressed)
        {
            aThisActivity.finish();
        }
    }



}
