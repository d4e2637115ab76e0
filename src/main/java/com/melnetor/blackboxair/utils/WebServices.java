/*
 * Calls a SOAP web service through ksoap2 to log in, create accounts, register devices, check
 * unlocks, send positions, move jobs and boundaries, and upload debug data. Each public entry
 * point starts a new Thread that copies its arguments into static fields, starts a private
 * AsyncTask and blocks on get() until the task ends. The task's doInBackground calls a builder
 * method that reads those fields, sends one request and returns the reply text, which the task
 * stores in another static field. The waiting thread then passes that field to a static activity
 * callback or a CustomRunnable, or leaves it in a public field. Because the builders take no
 * parameters, each entry point must fill the input fields before it starts the task.
 */
package com.melnetor.blackboxair.utils;

import android.os.AsyncTask;

import com.melnetor.blackboxair.Activities.CreateAccountActivity;
import com.melnetor.blackboxair.Activities.DeviceActivity;
import com.melnetor.blackboxair.Activities.LoginActivity;
import com.melnetor.blackboxair.Activities.UnlockAirActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings("unchecked")
public class WebServices {
	/**
	 * Prefix of every SOAPAction value below and the namespace given to every request object.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	// The default of Settings.WebServicesURL, the address the service is called at
	static final String URL = "https://203.0.113.10/services/blackbox.asmx";
	

	/**
	 * Each builder sets this to NAMESPACE plus METHOD_NAME just before its call, so the value left
	 * here is whatever the last request used.
	 */
	private static String SOAP_ACTION = "";
	private static String METHOD_NAME = "";
	/**
	 * Sent as the APIKey property, which is the first property of every request built here.
	 */
	private static String APIKEY = "YOUR_API_KEY";
	/**
	 * Login and CreateAccount copy their credentials into these two fields, and the builders read
	 * them from here.
	 */
	private static String thisUserName = "";
	private static String thisPassword = "";
	/**
	 * Holds the reply of login or account creation, or "" after a failed call. UploadJob,
	 * GetListOfBoundaries and DownloadBoundary overwrite it with their argument, and the debug
	 * upload sends whatever value is left.
	 */
	private static String thisUserGuid = "";
	private static String thisFirstName = "";
	private static String thisLastName = "";
	private static String thisPhoneNumber = "";
	private static String thisEmailAddress = "";
	/**
	 * Reply of the device registration call, which CheckMacAddressCallback passes on to
	 * DeviceActivity.
	 */
	private static String thisRegisterDeviceReturn = "";
	private static String thisMacAddress = "";
	/**
	 * Reply of the unlock check made by CheckUnlocks. CheckUnlocksUnThreaded clears it but does
	 * not fill it.
	 */
	private static String thisCheckUnlocksReturn = "";
	/**
	 * Holds the job text while an upload runs and is cleared afterwards. WSDownloadBoundary also
	 * stores the downloaded reply here.
	 */
	public static String thisJobData = "";
	public static String thisDebugData = "";
	/**
	 * Set to "" when an upload starts and to the reply or "Failed" when it ends, so an empty value
	 * can mean the upload is still running.
	 */
	public static String thisJobUploadResult = "";
	
	/**
	 * One file name shared by the job upload and the boundary download; the most recent of those
	 * two calls sets it.
	 */
	private static String thisJobFileName = "";
	
	/**
	 * "" while a download runs, then "Nothing" or "OK" as set by WSDownloadBoundary.
	 */
	public static String thisJobDownloadResult = "";
	public static String thisDebugDataUploadResult = "";
	
	/**
	 * "" while the request runs. Afterwards it holds the list text, "Failed" if the call threw, or
	 * "Nothing" if the reply was empty.
	 */
	public static String getListOfRemoteBoundariesResult = "";
	
	/**
	 * LoginCallback sits after the try, so it runs even when the task throws. It reports
	 * thisUserGuid, which stays "" unless the server answered.
	 */
	public static void Login(final String userName, final String passWord){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	thisUserName = userName;
	            	thisPassword = passWord;
	            	// Clearing the GUID first means a failed call reports "" rather than the GUID
	            	// of an earlier login.
	            	thisUserGuid = "";
					AsyncTask<Void, Void, Void>  ws = new WSLogin().execute();
					// get() blocks this worker thread until doInBackground has stored the GUID, so
					// the callback below reads the finished value.
					ws.get();
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            LoginCallback();
			}
        }).start();
	}
	
	// Same as above but takes in a runnable for a callback
	public static void Login(final String userName, final String passWord, final CustomRunnable CodeToRun){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	thisUserName = userName;
	            	thisPassword = passWord;
	            	thisUserGuid = "";
					AsyncTask<Void, Void, Void>  ws = new WSLogin().execute();
					ws.get();
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            try{
	            	// Passes the GUID, "" on failure, to the caller's runnable. Any exception the
	            	// runnable throws is caught and dropped.
	            	CodeToRun.RunWithData(thisUserGuid);
	            }catch (Exception e){
	            }
	            
			}
        }).start();
	}
	
	// Login
	private static class WSLogin extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the AsyncTask's background thread and writes the reply straight into the
			// shared field that the waiting thread reads after get().
			thisUserGuid = LoginToWebTrack();
			return null;
		}
	}
	/**
	 * Builds a LoginAPI request from APIKEY, thisUserName and thisPassword and returns the reply
	 * as text. On any exception, including a reply that is not a SoapPrimitive, it prints the
	 * trace and returns "".
	 */
	private static String LoginToWebTrack()
    {
        String returnvalue = "";
        SOAP_ACTION = "http://tempuri.org/LoginAPI";
        METHOD_NAME = "LoginAPI";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // API key
        PropertyInfo pi_URI = new PropertyInfo();
        pi_URI.setName("APIKey");
        pi_URI.setValue(APIKEY);
        pi_URI.setType(String.class);
        Request.addProperty(pi_URI);
        
        // Other Parameters
        PropertyInfo Username = new PropertyInfo();
        PropertyInfo Password = new PropertyInfo();

        Username.setName("Username");
        Password.setName("Password");
        Username.setValue(thisUserName);
        Password.setValue(thisPassword);
        Username.setType(String.class);
        Password.setType(String.class);

        Request.addProperty(Username);
        Request.addProperty(Password);

        // A SOAP 1.1 envelope with dotNet set makes ksoap2 format the request the way ASP.NET web
        // services expect. Every builder here repeats this setup.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        // The address is read from Settings on every call, so a change there applies to the next
        // request.
        HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        try
        {
            transport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects a single simple value. Any other kind of reply throws
            // ClassCastException, which the catch turns into the "" default.
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            returnvalue = response.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }
    private static void LoginCallback(){
    	// Reports the GUID together with the credentials that produced it; after a failed login
    	// the GUID is "".
    	LoginActivity.WsLoginReturn(thisUserGuid, thisUserName, thisPassword);
    }
	// End of Login Section
	
	public static void CreateAccount(final String firstName, final String lastName, final String phoneNumber, final String emailAddress, final String password){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	// Any empty field skips the request and reports an empty GUID. A null argument
	            	// throws here and is printed by the catch, and the callback after the try
	            	// still runs.
	            	if(firstName.equals("") || lastName.equals("") || phoneNumber.equals("") || emailAddress.equals("") || password.equals("")){
	            		thisUserGuid = "";
	            		CreateAccountCallBack();
	            	}else{
	            		thisFirstName = firstName;
	            		thisLastName = lastName;
	            		thisPhoneNumber = phoneNumber;
	            		// The email address serves as the user name, both in the request and in
	            		// the values reported to CreateAccountActivity.
	            		thisUserName = emailAddress;
	            		thisPassword = password;
	            		thisUserGuid = "";
	            		AsyncTask<Void, Void, Void>  ws = new WSCreateAccount().execute();
	            		ws.get();
	            	}
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            CreateAccountCallBack();
			}
        }).start();
	}
	
	// Create Account
	private static class WSCreateAccount extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			thisUserGuid = CreateWebTrackAccount();
            return null;
        }
	}
	/**
	 * Uses the same pattern as LoginToWebTrack, this time for CreateNewAccountAPI with five
	 * fields; the phone number goes out under the name OfficePhone. It returns the reply text,
	 * which the task stores as thisUserGuid, or "" on any exception.
	 */
	private static String CreateWebTrackAccount()
    {
        String returnvalue = "";
        SOAP_ACTION = "http://tempuri.org/CreateNewAccountAPI";
        METHOD_NAME = "CreateNewAccountAPI";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // API key
        PropertyInfo pi_URI = new PropertyInfo();
        pi_URI.setName("APIKey");
        pi_URI.setValue(APIKEY);
        pi_URI.setType(String.class);
        Request.addProperty(pi_URI);
        
        // Other Parameters
        PropertyInfo Username = new PropertyInfo();
        PropertyInfo Password = new PropertyInfo();
        PropertyInfo Firstname = new PropertyInfo();
        PropertyInfo Lastname = new PropertyInfo();
        PropertyInfo Phone = new PropertyInfo();
        
        Username.setName("Username");
        Password.setName("Password");
        Firstname.setName("Firstname");
        Lastname.setName("Lastname");
        Phone.setName("OfficePhone");
        Username.setValue(thisUserName);
        Password.setValue(thisPassword);
        Firstname.setValue(thisFirstName);
        Lastname.setValue(thisLastName);
        Phone.setValue(thisPhoneNumber);
        Username.setType(String.class);
        Password.setType(String.class);
        Firstname.setType(String.class);
        Lastname.setType(String.class);
        Phone.setType(String.class);
        
        Request.addProperty(Username);
        Request.addProperty(Password);
        Request.addProperty(Firstname);
        Request.addProperty(Lastname);
        Request.addProperty(Phone);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        try
        {
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            returnvalue = response.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }
	private static void CreateAccountCallBack(){
    	// Passes the account reply with the email-as-username and password used for the request.
    	CreateAccountActivity.WSCallBack(thisUserGuid, thisUserName, thisPassword);
    }
	// End of Create Account Section
	
	public static void CheckMacAddress(final String MacAddress){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	// thisRegisterDeviceReturn is cleared so that a failed call hands
	            	// DeviceActivity "" rather than an older reply.
	            	thisMacAddress = MacAddress;
	            	thisRegisterDeviceReturn = "";
		            AsyncTask<Void, Void, Void>  ws = new WSCheckMacAddress().execute();
	                ws.get();
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            CheckMacAddressCallback();
			}
        }).start();
	}
	// Same as above but takes in a runnable for a callback
	public static void CheckMacAddress(final String MacAddress, final CustomRunnable CodeToRun){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	thisMacAddress = MacAddress;
	            	thisRegisterDeviceReturn = "";
		            AsyncTask<Void, Void, Void>  ws = new WSCheckMacAddress().execute();
	                ws.get();
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            try{
	            	// Unlike the Login overload, this one passes no data to the runnable, and any
	            	// exception the runnable throws is discarded.
	            	CodeToRun.run();
	            }catch (Exception e){
	            }
			}
        }).start();
	}
	
	// Register Device
	private static class WSCheckMacAddress extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The reply lands in the field that CheckMacAddressCallback reads once get() returns.
			thisRegisterDeviceReturn = CheckMacAddressWebTrack();
            return null;
        }
	}
	/**
	 * Registers thisMacAddress with a user. The GUID comes from Settings.WebTrackUserGUID, not
	 * from thisUserGuid, so this call sends whatever that setting holds. Returns "" on any
	 * exception.
	 */
	private static String CheckMacAddressWebTrack()
    {
        String returnvalue = "";
        SOAP_ACTION = "http://tempuri.org/RegisterMacAddressWithUserAPI";
        METHOD_NAME = "RegisterMacAddressWithUserAPI";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // APIKey
        PropertyInfo pi_URI = new PropertyInfo();
        pi_URI.setName("APIKey");
        pi_URI.setValue(APIKEY);
        pi_URI.setType(String.class);
        Request.addProperty(pi_URI);
        
        // Other Parameters
        PropertyInfo UserGUID = new PropertyInfo();
        PropertyInfo MacAddress = new PropertyInfo();
        
        UserGUID.setName("UserGUID");
        MacAddress.setName("MacAddress");
        UserGUID.setValue(Settings.WebTrackUserGUID);
        MacAddress.setValue(thisMacAddress);
        UserGUID.setType(String.class);
        MacAddress.setType(String.class);
        
        Request.addProperty(UserGUID);
        Request.addProperty(MacAddress);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        try
        {
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            returnvalue = response.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }
	private static void CheckMacAddressCallback(){
    	// DeviceActivity receives the raw reply text, or "" after a failure.
    	DeviceActivity.WSCallback(thisRegisterDeviceReturn);
    }
	
	// Check Unlocks
	private static class WSCheckUnlocks extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Stores the reply for CheckUnlocks, which picks the callback only after get()
			// returns.
			thisCheckUnlocksReturn = CheckUnlocksWebTrack();
            return null;
        }
	}
	
	// Like CheckUnlocks, but instead of calling an activity callback it passes the result to a custom runnable, so the unlock code can be used inline.
	public static void CheckUnlocksUnThreaded(final String MacAddress, final CustomRunnable CodeToRunOnFinish){
    	// Builds and sends the CheckBlackBoxAirSoftwareAPI request directly on this thread,
    	// without an AsyncTask. The reply text, or "" if the call threw, goes only to the
    	// runnable.
    	new Thread(new Runnable(){
			public void run() {
	            thisMacAddress = MacAddress;
	            String returnvalue = "";
	            // Cleared here but never filled by this method; the reply stays in the local
	            // returnvalue.
	            thisCheckUnlocksReturn = "";
	            SOAP_ACTION = "http://tempuri.org/CheckBlackBoxAirSoftwareAPI";
	            METHOD_NAME = "CheckBlackBoxAirSoftwareAPI";
	            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

	            // API key
	            PropertyInfo pi_URI = new PropertyInfo();
	            pi_URI.setName("APIKey");
	            pi_URI.setValue(APIKEY);
	            pi_URI.setType(String.class);
	            Request.addProperty(pi_URI);
	            
	            // Other Parameters
	            PropertyInfo MACAddress = new PropertyInfo();
	            MACAddress.setName("MACAddress");
	            MACAddress.setValue(thisMacAddress);
	            MACAddress.setType(String.class);
	            
	            Request.addProperty(MACAddress);

	            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            soapEnvelope.dotNet = true;
	            soapEnvelope.setOutputSoapObject(Request);

	            HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
	            try
	            {
	                transport.call(SOAP_ACTION, soapEnvelope);
	                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
	                returnvalue = response.toString();
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	            
	            try{
	            	// Exceptions from the caller's runnable are swallowed, so the thread always
	            	// ends quietly.
	            	CodeToRunOnFinish.RunWithData(returnvalue);
	            }catch (Exception e){
	            }
			}
        }).start();
	}
	
	/**
	 * CallLocation picks the callback: "Reg" sends the result to DeviceActivity.WSCallBack2, and
	 * any other value, such as "Unlock", sends it to UnlockAirActivity. A null CallLocation throws
	 * outside the try, and the thread then ends without any callback.
	 */
	public static void CheckUnlocks(final String MacAddress, final String CallLocation){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	thisMacAddress = MacAddress;
	            	thisCheckUnlocksReturn = "";
		            AsyncTask<Void, Void, Void>  ws = new WSCheckUnlocks().execute();
	                ws.get();
	            }catch (Exception e){
	            	e.printStackTrace();
	            }
	            if(CallLocation.equals("Reg")){
	            	CheckUnlocksCallbackReg();
	            }else{
	            	CheckUnlocksCallbackUnlock();
	            }
			}
        }).start();
	}
	/**
	 * Sends the same request as the inline code in CheckUnlocksUnThreaded, reading the MAC address
	 * from thisMacAddress and returning "" on any exception.
	 */
	private static String CheckUnlocksWebTrack()
    {
        String returnvalue = "";
        SOAP_ACTION = "http://tempuri.org/CheckBlackBoxAirSoftwareAPI";
        METHOD_NAME = "CheckBlackBoxAirSoftwareAPI";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // API key
        PropertyInfo pi_URI = new PropertyInfo();
        pi_URI.setName("APIKey");
        pi_URI.setValue(APIKEY);
        pi_URI.setType(String.class);
        Request.addProperty(pi_URI);
        
        // Other Parameters
        PropertyInfo MACAddress = new PropertyInfo();
        MACAddress.setName("MACAddress");
        MACAddress.setValue(thisMacAddress);
        MACAddress.setType(String.class);
        
        Request.addProperty(MACAddress);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        try
        {
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            returnvalue = response.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }
	private static void CheckUnlocksCallbackReg(){
    	DeviceActivity.WSCallBack2(thisCheckUnlocksReturn);
    }
	private static void CheckUnlocksCallbackUnlock(){
		// Sends the unlock check reply, or "" after a failure, to UnlockAirActivity.
		UnlockAirActivity.CheckUnlockCallBack(thisCheckUnlocksReturn);
    }
	// Start of Tracking code
	public static void UpdateTracking(){
		// A position is sent only when neither raw coordinate is 0 and GPSDemo is 0; in every
		// other case the method returns without starting a thread.
		if(Settings.CurrentRawGPSX != 0 && Settings.CurrentRawGPSY != 0){	
			if(Settings.GPSDemo == 0){	
				new Thread(new Runnable(){
					public void run() {
			            try{
				            // No callback follows, and the reply of the location update is
				            // dropped.
				            AsyncTask<Void, Void, Void>  ws = new WSTrackPos().execute();
			                ws.get();
			            }catch (Exception e){
			            	e.printStackTrace();
			            }
					}
		        }).start();
			}
		}
	}
	private static class WSTrackPos extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SendPositionToWebTrack();
            return null;
        }
	}
	/**
	 * Sends the device location. deviceID is Settings.FriendlyMacAddress, x and y are the raw GPS
	 * values, and speed and heading come from Settings. Both rates are always "0", and Other
	 * carries a fixed note. Every value goes out as a string.
	 */
	private static String SendPositionToWebTrack()
    {
        String returnvalue = "";
        SOAP_ACTION = "http://tempuri.org/UpdateDeviceLocationAPI";
        METHOD_NAME = "UpdateDeviceLocationAPI";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // API key
        PropertyInfo pi_URI = new PropertyInfo();
        pi_URI.setName("APIKey");
        pi_URI.setValue(APIKEY);
        pi_URI.setType(String.class);
        Request.addProperty(pi_URI);
        
        // Other Parameters
        PropertyInfo DeviceID = new PropertyInfo();
        PropertyInfo x = new PropertyInfo();
        PropertyInfo y = new PropertyInfo();
        PropertyInfo LastSpeed = new PropertyInfo();
        PropertyInfo LastHeading = new PropertyInfo();
        PropertyInfo LastTargetRate = new PropertyInfo();
        PropertyInfo LastActualRate = new PropertyInfo();
        PropertyInfo Other = new PropertyInfo();
        
        DeviceID.setName("deviceID");
        x.setName("x");
        y.setName("y");
        LastSpeed.setName("LastSpeed");
        LastHeading.setName("LastHeading");
        LastTargetRate.setName("LastTargetRate");
        LastActualRate.setName("LastActualRate");
        Other.setName("Other");
        DeviceID.setValue(Settings.FriendlyMacAddress);
        // The coordinates are turned to text with toString. The nonzero check in UpdateTracking
        // has already run before this task starts.
        x.setValue(Settings.CurrentRawGPSX.toString());
        y.setValue(Settings.CurrentRawGPSY.toString());
        LastSpeed.setValue(String.valueOf(Settings.CurrentSpeed));
        LastHeading.setValue(String.valueOf(Settings.GuidanceHeading));
        LastTargetRate.setValue("0");
        LastActualRate.setValue("0");
        Other.setValue("Updated from BlackBox Air");
        DeviceID.setType(String.class);
        x.setType(String.class);
        y.setType(String.class);
        LastSpeed.setType(String.class);
        LastHeading.setType(String.class);
        LastTargetRate.setType(String.class);
        LastActualRate.setType(String.class);
        Other.setType(String.class);
        
        Request.addProperty(DeviceID);
        Request.addProperty(x);
        Request.addProperty(y);
        Request.addProperty(LastSpeed);
        Request.addProperty(LastHeading);
        Request.addProperty(LastTargetRate);
        Request.addProperty(LastActualRate);
        Request.addProperty(Other);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        try
        {
            transport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            returnvalue = response.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnvalue;
    }
	// End of Tracking code
	
	// Start of Job Sharing
	public static void UploadJob(final String UserGUID, final String FileName, final String JobData){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	// The result is reset before the task starts, and only WSUploadJob fills it
	            	// again.
	            	thisJobUploadResult = "";
	            	thisUserGuid = UserGUID;
	            	thisJobFileName = FileName;
	            	thisJobData = JobData;
		            AsyncTask<Void, Void, Void>  ws = new WSUploadJob().execute();
	                ws.get();
	            }catch (Exception e){
	            }
	            // The job text is cleared only after get() returns, because UploadJobToWebTrack
	            // reads thisJobData inside the task; clearing it any earlier would send an empty
	            // job.
	            thisJobData = "";
			}
        }).start();
	}
	private static class WSUploadJob extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			thisJobUploadResult = UploadJobToWebTrack();
            return null;
        }
	}
	/**
	 * The whole build and call sit inside one try, and the default is "Failed". Any exception
	 * therefore yields "Failed" and nothing is printed, unlike the login-style builders, which
	 * return "".
	 */
	private static String UploadJobToWebTrack()
    {
		String returnvalue = "Failed";
		try{
			SOAP_ACTION = "http://tempuri.org/UploadAndroidTextJob";
        	METHOD_NAME = "UploadAndroidTextJob";
        	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        	// API key
        	PropertyInfo pi_URI = new PropertyInfo();
        	pi_URI.setName("APIKey");
        	pi_URI.setValue(APIKEY);
        	pi_URI.setType(String.class);
        	Request.addProperty(pi_URI);
        
        	// Other Parameters
        	PropertyInfo UserGuid = new PropertyInfo();
        	PropertyInfo JobData = new PropertyInfo();
            PropertyInfo Filename = new PropertyInfo();
        
        	UserGuid.setName("UserGuid");
        	JobData.setName("JobData");
        	Filename.setName("Filename");
        	// The GUID, job text and file name all come from the fields that UploadJob set just
        	// before starting the task.
        	UserGuid.setValue(thisUserGuid);
        	JobData.setValue(thisJobData);
        	Filename.setValue(thisJobFileName);
        	UserGuid.setType(String.class);
        	JobData.setType(String.class);
        	Filename.setType(String.class);
        
        	Request.addProperty(UserGuid);
        	Request.addProperty(JobData);
        	Request.addProperty(Filename);

        	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	soapEnvelope.dotNet = true;
        	soapEnvelope.setOutputSoapObject(Request);

        	HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        
        	transport.call(SOAP_ACTION, soapEnvelope);
        	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        	returnvalue = response.toString();
		}
		catch (Exception e){
        }
		return returnvalue;
	}
	
	public static void GetListOfBoundaries(final String UserGUID){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	// The result is reset so that "" marks a request in flight until
	            	// WSGetListOfBoundaries writes the outcome.
	            	getListOfRemoteBoundariesResult = "";
	            	thisUserGuid = UserGUID;
		            AsyncTask<Void, Void, Void>  ws = new WSGetListOfBoundaries().execute();
	                ws.get();
	            }catch (Exception e){
	            }
			}
        }).start();
	}
	private static class WSGetListOfBoundaries extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			getListOfRemoteBoundariesResult = GetListOfBoundariesFromWebTrack();
			// An empty reply becomes "Nothing", so once the task ends the field is never "", the
			// value the starting thread uses for a request that has not finished.
			if(getListOfRemoteBoundariesResult.equals("")) getListOfRemoteBoundariesResult = "Nothing";
            return null;
        }
	}
	/**
	 * Sends only APIKey and thisUserGuid. Returns the list text, or "Failed" on any exception.
	 */
	private static String GetListOfBoundariesFromWebTrack()
    {
		String returnvalue = "Failed";
		try{
			SOAP_ACTION = "http://tempuri.org/GetListOfBoundaries";
        	METHOD_NAME = "GetListOfBoundaries";
        	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        	// API key
        	PropertyInfo pi_URI = new PropertyInfo();
        	pi_URI.setName("APIKey");
        	pi_URI.setValue(APIKEY);
        	pi_URI.setType(String.class);
        	Request.addProperty(pi_URI);
        
        	// Other Parameters
        	PropertyInfo UserGuid = new PropertyInfo();
        	UserGuid.setName("UserGuid");
        	UserGuid.setValue(thisUserGuid);
        	UserGuid.setType(String.class);
        	Request.addProperty(UserGuid);

        	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	soapEnvelope.dotNet = true;
        	soapEnvelope.setOutputSoapObject(Request);

        	HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        
        	transport.call(SOAP_ACTION, soapEnvelope);
        	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        	returnvalue = response.toString();
		}
		catch (Exception e){
        }
		return returnvalue;
	}
	
	public static void DownloadBoundary(final String UserGUID, final String Filename){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	// The file name and GUID are stored before the task starts, because
	            	// DownloadBoundaryFromWebTrack reads them from these fields.
	            	thisJobDownloadResult = "";
	            	thisJobFileName = Filename;
	            	thisUserGuid = UserGUID;
		            AsyncTask<Void, Void, Void>  ws = new WSDownloadBoundary().execute();
	                ws.get();
	            }catch (Exception e){
	            }
			}
        }).start();
	}
	private static class WSDownloadBoundary extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The downloaded text stays in thisJobData. An empty reply sets "Nothing", and any
			// other string, "Failed" included, sets "OK".
			thisJobData = DownloadBoundaryFromWebTrack();
			if(thisJobData.equals("")){
				thisJobDownloadResult = "Nothing";
			}else{
				thisJobDownloadResult = "OK";
			}
            return null;
        }
	}
	/**
	 * Fetches the file named by thisJobFileName for thisUserGuid and returns its text, or "Failed"
	 * on any exception.
	 */
	private static String DownloadBoundaryFromWebTrack()
    {
		String returnvalue = "Failed";
		try{
			SOAP_ACTION = "http://tempuri.org/DownloadBoundary";
        	METHOD_NAME = "DownloadBoundary";
        	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        	// API key
        	PropertyInfo pi_URI = new PropertyInfo();
        	pi_URI.setName("APIKey");
        	pi_URI.setValue(APIKEY);
        	pi_URI.setType(String.class);
        	Request.addProperty(pi_URI);
        
        	// Other Parameters
        	PropertyInfo UserGuid = new PropertyInfo();
        	PropertyInfo Filename = new PropertyInfo();
        
        	UserGuid.setName("UserGuid");
        	Filename.setName("Filename");
        	UserGuid.setValue(thisUserGuid);
        	Filename.setValue(thisJobFileName);
        	UserGuid.setType(String.class);
        	Filename.setType(String.class);
        
        	Request.addProperty(UserGuid);
        	Request.addProperty(Filename);

        	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	soapEnvelope.dotNet = true;
        	soapEnvelope.setOutputSoapObject(Request);

        	HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);

        	transport.call(SOAP_ACTION, soapEnvelope);
        	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        	returnvalue = response.toString();
		}
		catch (Exception e){
        }
		return returnvalue;
	}
	
	// Debug Files
	public static void UploadDebugFile(final String DebugData){
    	new Thread(new Runnable(){
			public void run() {
	            try{
	            	thisDebugDataUploadResult = "";
	            	// Only the data is set here; the GUID sent with it is whatever thisUserGuid
	            	// already holds.
	            	thisDebugData = DebugData;
		            AsyncTask<Void, Void, Void>  ws = new WSUploadDebugFile().execute();
	                ws.get();
	            }catch (Exception e){
	            }
	            // Cleared only after get() returns, because UploadDebugFileToWebTrack reads
	            // thisDebugData inside the task.
	            thisDebugData = "";
			}
        }).start();
	}
	private static class WSUploadDebugFile extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			thisDebugDataUploadResult = UploadDebugFileToWebTrack();
            return null;
        }
	}
	/**
	 * UploadDebugFile never sets thisUserGuid. UserGuid is therefore whatever the last login,
	 * account creation, job upload or boundary call left there, or "" if none has run. Returns the
	 * reply, or "Failed" on any exception.
	 */
	private static String UploadDebugFileToWebTrack()
    {
		String returnvalue = "Failed";
		try{
			SOAP_ACTION = "http://tempuri.org/UploadDebugFile";
        	METHOD_NAME = "UploadDebugFile";
        	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        	// API key
        	PropertyInfo pi_URI = new PropertyInfo();
        	pi_URI.setName("APIKey");
        	pi_URI.setValue(APIKEY);
        	pi_URI.setType(String.class);
        	Request.addProperty(pi_URI);
        
        	// Other Parameters
        	PropertyInfo UserGuid = new PropertyInfo();
        	PropertyInfo FileData = new PropertyInfo();
        
        	UserGuid.setName("UserGuid");
        	FileData.setName("FileData");
        	UserGuid.setValue(thisUserGuid);
        	FileData.setValue(thisDebugData);
        	UserGuid.setType(String.class);
        	FileData.setType(String.class);
        
        	Request.addProperty(UserGuid);
        	Request.addProperty(FileData);

        	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	soapEnvelope.dotNet = true;
        	soapEnvelope.setOutputSoapObject(Request);

        	HttpTransportSE transport = new HttpTransportSE(Settings.WebServicesURL);
        
        	transport.call(SOAP_ACTION, soapEnvelope);
        	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        	// The reply text becomes thisDebugDataUploadResult through WSUploadDebugFile.
        	returnvalue = response.toString();
		}
		catch (Exception e){
        }
		return returnvalue;
	}
}
