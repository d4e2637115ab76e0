/*
 * Runs a settings menu of several screens inside one activity. Each Show method replaces the whole
 * content view, binds that screen's widgets into fields, records itself in CurrentSetupScreen and
 * adds a button bar whose Return action steps back to the parent screen through
 * PreviousSetupScreen. Changes go straight into the static Settings fields. Values that need a
 * list choice or a typed number are collected by launching SelectionListActivity or
 * NumericalEntryActivity and applied in onActivityResult, keyed by request code. The tilt screen
 * also starts an accelerometer callback and a background thread that redraws the live tilt picture
 * every 100 ms. The settings are written to storage by FinishSetup, which Return reaches from the
 * top screen.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetor.blackboxair.Build.BuildFlavour;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.TabletSpecific.RicoelAccelerometer;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.utils.ButtonBar;
import com.melnetor.blackboxair.utils.ButtonBarButton;
import com.melnetor.blackboxair.utils.ControlUtils;
import com.melnetor.blackboxair.utils.GeoFence;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The dialogs below copy this activity window's system UI visibility onto their own windows, so
 * they match its full-screen state.
 */
public class SetupActivity extends FullScreenActivity {

	/**
	 * Each value names one screen built by a Show method. PreviousSetupScreen maps each value to
	 * the screen that Return opens, and drawButtonBar adds the Controls button only for Setup.
	 */
	private enum SetupScreen {Setup,HardwareSetup,GuidanceSetup,UnitSetup,LocalSetup,AntennaSetup,TiltSetup,DeviceSetup,AirPlusSetup,HeadlandWarningSetup,RecordingSetup}
	/**
	 * Stays null until the first Show method runs. Every Show method assigns it before calling
	 * drawButtonBar, because drawButtonBar reads it to decide which buttons to add.
	 */
	private SetupScreen CurrentSetupScreen = null;

	
	
	private Button btnGuidanceSetup = null;
	private Button btnUnitSetup = null;
	private Button btnDeviceSetup = null;
	private Button btnAirPlusSetup = null;
	
	private LinearLayout SetupLayout = null;
	private Button btnSetupWidth = null;
	private Button btnSetupOnOff = null;
	private Button btnSetupTilt = null;
	private Button btnSetupAntennaOffset = null;

	private LinearLayout SetupGuidanceLayout = null;
	private Button btnSetupLocalSetup = null;
	private Button btnResetFactorySettings = null;
	
	private LinearLayout SetupUnitLayout = null;
	private Button btnSetupCountry = null;
	private Button btnSetupUnits = null;
	private Button btnSetupLanguage = null;
	
	private LinearLayout SetupLocalLayout = null;
	private Button btnSetupZeroTilt = null;
	private Button btnSetupTiltHeight = null;
	private Button btnSetupTiltEnable = null;
	
	private LinearLayout SetupTiltLayout = null;
	private Button btnSetupAntennaOffsetA = null;
	private Button btnSetupAntennaOffsetB = null;
	
	private LinearLayout SetupAntennaLayout = null;
	private Button btnSetupDeviceRegisterNewDevice = null;
	private Button btnSetupDeviceChangeDevice = null;
	private Button btnSetupDeviceUnlock = null;
	private Button btnSetupDeviceResetReg = null;
    private Button btnSetupHeadlandWarning = null;
	private Button btnSetupPatchworkID = null;
	private Button btnSetupTrackingEnable = null;
	private LinearLayout SetupAirPlusLayout = null;
	
	private Button btnHeadlandWarningEnable = null;
	private Button btnHeadlandWarningMainDist = null;
	private Button btnHeadlandWarningOnDist = null;
	private Button btnHeadlandWarningOffDist = null;
	private LinearLayout SetupHeadlandWarningLayout = null;
	
	private LinearLayout SetupDeviceLayout = null;	
	private Button btnRecordingVehicle = null;
	private Button btnRecordingImplement = null;
	private Button btnRecordingJobType = null;
	private Button btnRecordingOperator = null;
	private LinearLayout SetupRecordingLayout = null;
	
	/**
	 * Rebound by every Show method to the heading of the screen now showing. Request 5 in
	 * onActivityResult rewrites it with the local setup title, so that request must come back
	 * while the local screen is current.
	 */
	private TextView ThisHeading = null;
	/**
	 * Panel that the drawing thread measures and paints. It is bound only in ShowTiltSetupScreen,
	 * before SetupTiltThread starts.
	 */
	private LinearLayout llTiltInfo = null;
	
	
	private SeekBar skbBrightness;
	private SeekBar skbVolume;
	private TextView txtBrightness;
	private TextView txtVolume;
	private LinearLayout SetupHardwareLayout;
	/**
	 * Drawing loop created by SetupTiltThread for the tilt screen. It stays null until the tilt
	 * screen is first opened, and EndTiltThread copes with that case.
	 */
	private Thread TiltThread = null;
	
	
	/**
	 * DrawTiltInfo replaces this on the drawing thread with a new bitmap the size of the panel for
	 * every frame. A runnable posted to the UI thread then installs it as the panel background.
	 */
	private Bitmap TiltScreenBitmap = null;
	
	/**
	 * This fixed-size list is sorted in place in onCreate. The country picker lists it in that
	 * sorted order, and request 4 indexes back into it, so both steps must see the same order.
	 */
	private List<String> Countries = Arrays.asList("Australia", "Canada","France", "Holland", "Northern Ireland", "Republic of Ireland", "South Africa", "United States", "United Kingdom","Denmark","Sweden","Norway","Italy","Spain","Germany","Brazil","Argentina", "Israel", "China", "Other");
	/**
	 * Set from outside before the activity starts. When true, the activity opens on the device
	 * screen, and Return there finishes the activity instead of going to the main menu.
	 */
	public static boolean devicePressed;
	
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Plain string order places "Other" between "Norway" and "Republic of Ireland", not at the
		// end. Each activity instance gets its own list from Arrays.asList and sorts it here.
		Collections.sort(Countries);
		
		// Keeps the display awake on every setup screen, including the live tilt view.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							
		// Chooses the first screen. Every later screen change happens through button handlers and
		// the button bar, not through the activity lifecycle.
		if (devicePressed) {
		ShowDeviceSetupScreen();
		}
		else {
		ShowSetupScreen();	
		}
		
	}
	
	
	@Override
	public void onResume() {
	super.onResume();
	
	 // The Home action in drawButtonBar sets this shared flag. If this activity resumes with the
	 // flag set, it clears the flag and closes, so a Home pressed in a screen started from here
	 // also closes this one.
	 if(Settings.HomeButtonPressed){
		 Settings.HomeButtonPressed = false;
		 finish();
	 }
	 
	 
	}
	
	/**
	 * Builds the top-level menu. It is the parent of the guidance, unit, device, AirPlus and
	 * hardware screens, and Return here runs FinishSetup, which writes the settings.
	 */
	private void ShowSetupScreen() {
		
		
		setContentView(R.layout.activity_setup);
		SetupLayout = (LinearLayout) findViewById(R.id.llSetup);
		
		// Must be assigned before drawButtonBar runs below, so that the Controls button is added
		// on this screen and on no other.
		CurrentSetupScreen = SetupScreen.Setup;

		
		drawButtonBar(SetupLayout, null);
				
        btnGuidanceSetup = (Button) findViewById(R.id.btnGuidanceSetup);
        btnUnitSetup = (Button) findViewById(R.id.btnUnitSetup);
        btnDeviceSetup = (Button) findViewById(R.id.btnDeviceSetup);
        btnAirPlusSetup = (Button) findViewById(R.id.btnAirPlusSetup);
        
        ThisHeading = (TextView) findViewById(R.id.lblSetupHeading);        
        ThisHeading.setText(Translation.GetPhrase(1));
		
        btnGuidanceSetup.setText(Translation.GetPhrase(13));
        btnUnitSetup.setText(Translation.GetPhrase(14));
        // On the AIR flavour this button opens the device screen; on any other flavour it opens
        // UnlockBlackBoxActivity. The label follows the same flavour test.
        btnDeviceSetup.setText(BuildFlavour.getFlavour().equals(BuildFlavour.AIR)? Translation.GetPhrase(140):Translation.GetPhrase(143));
        btnAirPlusSetup.setText(BuildFlavour.getFlavour().equals(BuildFlavour.AIR)?Translation.GetPhrase(155):Translation.GetPhrase(854));
        
				
		
        btnGuidanceSetup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	ShowGuidanceSetupScreen();		       
		    }
		});
		
		
        btnUnitSetup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	ShowUnitSetupScreen();		       
		    }
		});
		
		
		
		 btnAirPlusSetup.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
              	ShowAirPlusSetupScreen();
			    }
			});
		
        btnDeviceSetup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Same flavour test as the label, so the text and the action stay matched.
            	if (BuildFlavour.getFlavour().equals(BuildFlavour.AIR))
            	{
					ShowDeviceSetupScreen();
            	}
            	else
            	{
            		Intent intent = new Intent(SetupActivity.this, UnlockBlackBoxActivity.class);
		    		startActivity(intent);	            		
            		
            	}
            	
            	
		
            	
		    }
		});
        
        if (!Settings.gotPlus()) {
	        // Disable AirPlus button when Plus is not available
	        ControlUtils.DisableAirPlusButton(btnAirPlusSetup, this);
        }
		
		
	}
	
	
	/**
	 * Builds the guidance screen. Width and switch mode come back through requests 1 and 2; tilt
	 * and antenna offset open screens inside this activity.
	 */
	private void ShowGuidanceSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_guidance);
			
		CurrentSetupScreen = SetupScreen.GuidanceSetup;

	
        btnSetupWidth = (Button) findViewById(R.id.btnSetupWidth);
        btnSetupOnOff = (Button) findViewById(R.id.btnSetupOnOff);
        btnSetupTilt = (Button) findViewById(R.id.btnSetupTilt);
        btnSetupAntennaOffset = (Button) findViewById(R.id.btnSetupAntennaOffset);
        SetupGuidanceLayout = (LinearLayout) findViewById(R.id.llGuidanceSetup);        
        
        ThisHeading = (TextView) findViewById(R.id.lblGuidanceSetupHeading);
        ThisHeading.setText(Translation.GetPhrase(13));		
		
        btnSetupTilt.setText(Translation.GetPhrase(23));
        btnSetupAntennaOffset.setText(Translation.GetPhrase(24));
        
		
        btnSetupWidth.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(25));
        	    // Width limits of 0.1 to 1000, with decimals allowed and negatives refused, are
        	    // enforced by the numeric entry screen. Request code 1 stores the result in
        	    // Settings.Width.
        	    intent.putExtra("MinValue", 0.1);
	    	    intent.putExtra("MaxValue", 1000.0);
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",false);
	    	    startActivityForResult(intent,1);			    	    
		    }
		});
		

        btnSetupOnOff.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// SelectionListActivity reads its rows from this shared static list, so the list
		    	// is cleared and refilled before every launch. Each row's position is the index
		    	// that comes back in ListResult.
		    	SelectionListActivity.lstItems.clear();
		    	
		    	SelectionListActivity.lstItems.add(Translation.GetPhrase(15)); //OnScreen
		    	SelectionListActivity.lstItems.add(Translation.GetPhrase(16)); //Always On
		    	// Auto Switch is listed only with Plus, so result index 2 for request 2 can arrive
		    	// only when gotPlus is true.
		    	if (Settings.gotPlus()) {
		    		SelectionListActivity.lstItems.add(Translation.GetPhrase(17)); //Auto Switch
		    	}
		    	
		        Intent intent = new Intent(SetupActivity.this,SelectionListActivity.class);	        
		        intent.putExtra("ListHeading", Translation.GetPhrase(22)); //Switch On/Off		        
		        // Settings.SwitchMode is passed as the starting row, so the mode values stand as
		        // row indexes here. onActivityResult maps rows 0, 1 and 2 back to the three mode
		        // constants.
		        intent.putExtra("ListPosition", Settings.SwitchMode);
		        startActivityForResult(intent,2);
		    }	   
		});	
				 
		
       btnSetupTilt.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	ShowTiltSetupScreen();
				
		    }
		});
		
        btnSetupAntennaOffset.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	ShowAntennaSetupScreen();
				
		    }
		});

		
		// Both labels are built from the current Settings values each time this screen is rebuilt.
		// onActivityResult rebuilds the width label the same way after a change.
		btnSetupWidth.setText(Translation.GetPhrase(4) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width)) + Settings.MeasurementStringFromSettings());		
		btnSetupOnOff.setText(Translation.GetPhrase(5) + ": " + Settings.SwitchStringFromSettings());
		
		// INVISIBLE keeps the button's space in the layout, so the other buttons do not move when
		// no tilt sensor was found.
		if (Settings.TiltSensorFound) {
			btnSetupTilt.setVisibility(View.VISIBLE);		
		} else {
			btnSetupTilt.setVisibility(View.INVISIBLE);			
		}	
      
        
		drawButtonBar(SetupGuidanceLayout, null);
		
	}
	
		
	/**
	 * Builds the tilt screen: a sensor on/off switch, the tilt height, zero capture and a live
	 * tilt drawing. On serial-port tablets with GPS it also runs its own accelerometer reader,
	 * which the Return and Home actions stop through the exit Runnable.
	 */
	private void ShowTiltSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_tilt);
		CurrentSetupScreen = SetupScreen.TiltSetup;

	
        btnSetupTiltEnable = (Button) findViewById(R.id.btnSetupTiltEnable);
        btnSetupTiltHeight = (Button) findViewById(R.id.btnSetupTiltHeight);
        btnSetupZeroTilt = (Button) findViewById(R.id.btnSetupZeroTilt);
        llTiltInfo = (LinearLayout) (findViewById(R.id.llTiltDisplay));
        SetupTiltLayout = (LinearLayout) (findViewById(R.id.llSetupTilt));
        
        
        // Only the height button gets a fixed 26 sp text size on small tablets; the other buttons
        // keep their layout size.
        if (HardwareUtil.IsSmallTablet(this)) {
        btnSetupTiltHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        
       
        
        RicoelAccelerometer rica = null;
    	    
        // Set on entry to this screen. The only reset shown is in PreviousSetupScreen, on Return
        // from the antenna screen.
        Settings.ForceTilt =true;
        
        
                // On any other hardware rica stays null and no callback is registered. The exit
                // Runnable given to drawButtonBar checks for null before calling finish.
                if(HardwareUtil.isSerialPortTabletWithGPS()) {
                    rica = new RicoelAccelerometer(this);
                    }
	        
        if(HardwareUtil.isSerialPortTabletWithGPS()){                        
        	final RicoelAccelerometer finalRica = rica;
			// The callback writes readings into shared Settings fields that DrawTiltInfo reads on
			// its own thread. The calculated values are copies of the raw ones, and the current
			// values are corrected against the stored zero offsets TiltXZero and TiltYZero.
			rica.start(() -> {
                	
                	if (Settings.TiltOnOff == 1) {
                	  Settings.CurrentRawTiltX = finalRica.getRawX();
                	  Settings.CurrentRawTiltY = finalRica.getRawY();
                	  Settings.CalculatedTiltX = finalRica.getRawX();
                	  Settings.CalculatedTiltY = finalRica.getRawY();                	                	
                	  Settings.CurrentTiltX = finalRica.getCorrectedX(Settings.TiltXZero);
                	  Settings.CurrentTiltY = finalRica.getCorrectedY(Settings.TiltYZero);	
                	  } 
                	else {
                		// With the sensor disabled all six values are zeroed. A zero tilt maps to
                		// the middle of each range in DrawTiltInfo, so both red lines sit centred.
                		Settings.CurrentRawTiltX = 0.0;
                		Settings.CurrentRawTiltY = 0.0;
                		Settings.CalculatedTiltX = 0.0;
                		Settings.CalculatedTiltY = 0.0;
                		Settings.CurrentTiltX = 0.0;
                		Settings.CurrentTiltY = 0.0;
                		
                		
                	}                	
                	
            });
        }
        
        
		        
		btnSetupTiltEnable.setText(Translation.GetPhrase(6) + ": " + Settings.OnOffStringFromSetting(Settings.TiltOnOff));
		btnSetupTiltHeight.setText(Translation.GetPhrase(26) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.TiltHeight)) + Settings.MeasurementStringFromSettings());
		btnSetupZeroTilt.setText(Translation.GetPhrase(27));
		
		btnSetupTiltEnable.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	            // Builds the on/off dialog for the tilt sensor. Enable and Disable only set
	            // TiltOnOff in memory and refresh the button label. The accelerometer callback
	            // checks TiltOnOff on each reading, so the change takes effect at once.
	            final Dialog thisDialog = new Dialog(SetupActivity.this);
	            thisDialog.setContentView(R.layout.activity_enable_disable_dialog);
	            // A transparent window background, so only the shapes of the dialog layout are
	            // drawn.
	            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

	            Button btnEnable = (Button)thisDialog.findViewById(R.id.btnEnable);
	            Button btnDisable = (Button)thisDialog.findViewById(R.id.btnDisable);
	            Button btnCancel = (Button)thisDialog.findViewById(R.id.btnEnableDisableCancel);
	            TextView lblEnableDisableMsg = (TextView) thisDialog.findViewById(R.id.lblEnableDisableMsg);
	            
	            
	            	            
	            btnEnable.setText(Translation.GetPhrase(52)); //Enable
	            btnDisable.setText(Translation.GetPhrase(53)); //Disable
	            btnCancel.setText(Translation.GetPhrase(21)); //Cancel
	            	            	            
	            btnEnable.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
	            		Settings.TiltOnOff = 1;	            		
	            		btnSetupTiltEnable.setText(Translation.GetPhrase(6) + ": " + Settings.OnOffStringFromSetting(Settings.TiltOnOff));
	            		thisDialog.dismiss();	            					    	
				    }
				});
	            
		        btnDisable.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {	        
		            		Settings.TiltOnOff = 0;
		            		btnSetupTiltEnable.setText(Translation.GetPhrase(6) + ": " + Settings.OnOffStringFromSetting(Settings.TiltOnOff));
		            		thisDialog.dismiss();					    	
					    }
						});
		        
		        btnCancel.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
	        			thisDialog.dismiss();				    	
				    }
				});
	            	            
	            lblEnableDisableMsg.setText(Translation.GetPhrase(23)); //Tilt Sensor
	            
	            // Showing a focusable window would bring the system bars back. So the dialog is
	            // shown as not focusable, given the activity's system UI visibility flags, and
	            // only then made focusable so its buttons can take input.
	            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	            thisDialog.show();
	            thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
	            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	            // Stays in full screen mode now
	        }

	    });
		
		
		
		btnSetupZeroTilt.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        
	            // Captures the current uncorrected reading as the zero point. Later callbacks pass
	            // TiltXZero and TiltYZero to getCorrectedX and getCorrectedY. With the sensor
	            // disabled the calculated values are 0, so pressing this stores zero offsets.
	            Settings.TiltXZero = Settings.CalculatedTiltX;
	            Settings.TiltYZero = Settings.CalculatedTiltY;
	        }

	    });
		
		
		
		
           btnSetupTiltHeight.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(51)); //Antenna Height
        	    // Tilt height accepts 0 to 30 with decimals. Request 8 stores it through the same
        	    // conversion that the width uses.
        	    intent.putExtra("MinValue", 0.0);
        	    intent.putExtra("MaxValue", 30.0);
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",false);
	    	    startActivityForResult(intent,8);			    	    
		    }
		});
		

		// Copy that the exit Runnable can capture, so Return or Home can stop the accelerometer
		// reader. It is null when none was started.
		RicoelAccelerometer finalRica1 = rica;
		drawButtonBar(SetupTiltLayout, new Runnable() {
		    @Override
		    public void run() {
		        if (finalRica1 != null) finalRica1.finish();
		    }
		});
		
		
		
				
		// Starts the drawing loop after the layout is in place. DrawTiltInfo skips its work until
		// the panel has been laid out with a nonzero size.
		SetupTiltThread();
		
	}
	
	
	/**
	 * Builds the antenna offset screen. Both offsets are signed numbers entered through requests 6
	 * and 7, and returning from this screen goes back to the guidance screen.
	 */
	private void ShowAntennaSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_antenna);

		CurrentSetupScreen = SetupScreen.AntennaSetup;

        btnSetupAntennaOffsetA = (Button) findViewById(R.id.btnSetupAntennaOffsetA);
        btnSetupAntennaOffsetB = (Button) findViewById(R.id.btnSetupAntennaOffsetB);        
        SetupAntennaLayout = (LinearLayout) (findViewById(R.id.llAntennaSetup));
        		
        ThisHeading = (TextView) findViewById(R.id.lblAntennaOffsetInfo);
		ThisHeading.setText(Translation.GetPhrase(36));
	        		        		        
        btnSetupAntennaOffsetA.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(49)); //Antenna Offset A
        	    // For Units 0 the allowed range is -45 to 45; for any other Units value it is -15
        	    // to 15, three times narrower.
        	    if (Settings.Units == 0)
        	    {
        	    intent.putExtra("MinValue", -45.0);	    
        	    intent.putExtra("MaxValue", 45.0);
        	    } else {
            	intent.putExtra("MinValue", -15.0);	    
        	    intent.putExtra("MaxValue", 15.0);			    	   
        	    }
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",true);
	    	    startActivityForResult(intent,6);			    	    
		    }
		});

        btnSetupAntennaOffsetB.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(50)); //Antenna Offset B
        	    // Uses the same unit-dependent limits as offset A, so both offsets share one
        	    // range.
        	    if (Settings.Units == 0)
        	    {
        	    intent.putExtra("MinValue", -45.0);	    
        	    intent.putExtra("MaxValue", 45.0);
        	    } else {
            	intent.putExtra("MinValue", -15.0);	    
        	    intent.putExtra("MaxValue", 15.0);			    	   
        	    }
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",true);
	    	    startActivityForResult(intent,7);			    	    
		    }
		});
        
        
        // Labels show the stored offsets through the display conversion and unit suffix.
        // onActivityResult rebuilds them the same way after an entry.
        btnSetupAntennaOffsetA.setText("A: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.AntennaOffsetFrontBack)) + Settings.MeasurementStringFromSettings());
        btnSetupAntennaOffsetB.setText("B: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.AntennaOffsetLeftRight)) + Settings.MeasurementStringFromSettings());
                
		drawButtonBar(SetupAntennaLayout, null);
		
		
	}
	
	/**
	 * Builds the unit screen, which leads to the local settings screen and offers a factory reset
	 * behind a yes/no dialog.
	 */
	private void ShowUnitSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_unit);

		CurrentSetupScreen = SetupScreen.UnitSetup;

       
        btnSetupLocalSetup = (Button) findViewById(R.id.btnSetupLocalSetup);
        btnResetFactorySettings = (Button) findViewById(R.id.btnSetupResetFactorySettings);
        SetupUnitLayout = (LinearLayout) (findViewById(R.id.llUnitSetup));
        
        
        ThisHeading = (TextView) findViewById(R.id.lblUnitSetupHeading);
		ThisHeading.setText(Translation.GetPhrase(14));
	        		        		
        btnResetFactorySettings.setText(Translation.GetPhrase(38));
        btnSetupLocalSetup.setText(Translation.GetPhrase(37));
                        
        
        btnSetupLocalSetup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	ShowLocalSetupScreen();		       
		    }
		});

        
        
     btnResetFactorySettings.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	            final Dialog thisDialog = new Dialog(SetupActivity.this);
	            thisDialog.setContentView(R.layout.activity_yes_no_dialog);	            
	            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

	            Button btnYes = (Button)thisDialog.findViewById(R.id.btnYes);
	            Button btnNo = (Button)thisDialog.findViewById(R.id.btnNo);
	            TextView lblYesNoMsg = (TextView)thisDialog.findViewById(R.id.lblYesNoMsg);
	            
	            btnYes.setText(Translation.GetPhrase(29)); //Yes
	            btnNo.setText(Translation.GetPhrase(30)); //No
	            	            	            
	            btnYes.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	// Resets every setting to its default and writes the result to storage at
				    	// once, without waiting for FinishSetup. The message then joins two
				    	// translated phrases on separate lines.
				    	Settings.ResetDefaultSettings();		                    
		            	Settings.WriteSettings(getApplicationContext());
		            	MessageHelper.ShowOkMessage(Translation.GetPhrase(45) + "\r\n" + Translation.GetPhrase(759), SetupActivity.this);
		            	thisDialog.dismiss();	
				    }
				});
		        
		        btnNo.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {		        
				    	thisDialog.dismiss();					    					    	
				    }
				});
		        
		        lblYesNoMsg.setText(Translation.GetPhrase(44)); //Factory Reset All Settings?
	            
	            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	            thisDialog.show();
	            thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
	            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	            // Stays in full screen mode now
	        }

	    });
        
        	
		drawButtonBar(SetupUnitLayout, null);
		
		
	}
	
	
	/**
	 * Builds the local screen for country, units and language, which return through requests 3, 4
	 * and 5. Return from here goes back to the unit screen.
	 */
	private void ShowLocalSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_local);
		
		CurrentSetupScreen = SetupScreen.LocalSetup;

	
        btnSetupCountry = (Button) findViewById(R.id.btnSetupCountry);
        btnSetupUnits = (Button) findViewById(R.id.btnSetupUnits);
        btnSetupLanguage = (Button) findViewById(R.id.btnSetupLanguage);        
        SetupLocalLayout = (LinearLayout) (findViewById(R.id.llLocalSetup));
        
        
        
        ThisHeading = (TextView) findViewById(R.id.lblLocalSetupHeading);
		ThisHeading.setText(Translation.GetPhrase(37));
	        		        
		
        
        btnSetupUnits.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SelectionListActivity.lstItems.clear();
		    	// Row 0 becomes Units 0 and row 1 becomes Units 1 in request 3, so the order of
		    	// these two adds must match that mapping.
		    	SelectionListActivity.lstItems.add(Translation.GetPhrase(42));
		    	SelectionListActivity.lstItems.add(Translation.GetPhrase(41));
		    	
		        Intent intent = new Intent(SetupActivity.this,SelectionListActivity.class);
		        intent.putExtra("ListHeading", Translation.GetPhrase(47));
		        // Passes the current Units value as the starting row, so the picker opens on the
		        // active choice.
		        intent.putExtra("ListPosition", Settings.Units);
		        startActivityForResult(intent,3);
		    }   
		});

		
        btnSetupCountry.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SelectionListActivity.lstItems.clear();
		    	// The rows copy the sorted Countries list in order, and no starting row is passed
		    	// for the country picker.
		    	for (int item = 0; item < Countries.size(); item ++)
		    	{
		    		SelectionListActivity.lstItems.add(Countries.get(item));
		    	}
		    	
		        Intent intent = new Intent(SetupActivity.this,SelectionListActivity.class);
		        intent.putExtra("ListHeading", Translation.GetPhrase(46));
		        startActivityForResult(intent,4);
		    }	    
		});


        
        btnSetupLanguage.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SelectionListActivity.lstItems.clear();
		    	
		    	// If no language list is loaded, nothing opens, and the shared list is left empty.
		    	if (Translation.LanguageList != null){
		    		 for (int item = 0; item < Translation.LanguageList.size(); item ++)
				    	{
				    		SelectionListActivity.lstItems.add(Translation.LanguageList.get(item));
				    	}
			    	
			        Intent intent = new Intent(SetupActivity.this,SelectionListActivity.class);
			        intent.putExtra("ListHeading", Translation.GetPhrase(48));
			        startActivityForResult(intent,5);
		    	}
		    }	    
		});
		
        
       
        btnSetupCountry.setText(Translation.GetPhrase(39) + ": " + Settings.Country);
        btnSetupUnits.setText(Translation.GetPhrase(40) + ": " + Settings.UnitsStringFromSettings());
        btnSetupLanguage.setText(Translation.GetPhrase(43) + ": " + Settings.Language);
        
        
		drawButtonBar(SetupLocalLayout, null);
		
		
	}	
	
	/**
	 * Builds the device screen: register a device, choose a known one, unlock, and a registration
	 * reset kept hidden. It is also the first screen when devicePressed is set.
	 */
	private void ShowDeviceSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_device);
		
		CurrentSetupScreen = SetupScreen.DeviceSetup;
		
        btnSetupDeviceRegisterNewDevice = (Button) findViewById(R.id.btnSetupDeviceRegister);
        btnSetupDeviceChangeDevice = (Button) findViewById(R.id.btnSetupDeviceChangeDevice);
        btnSetupDeviceUnlock = (Button) findViewById(R.id.btnSetupDeviceUnlock);
        btnSetupDeviceResetReg = (Button) findViewById(R.id.btnSetupDeviceResetRegInfo);
        
        SetupDeviceLayout = (LinearLayout) (findViewById(R.id.llDeviceSetup));
      
                
        ThisHeading = (TextView) findViewById(R.id.lblSetupDeviceHeading);
		ThisHeading.setText(Translation.GetPhrase(140));
	        		        
		btnSetupDeviceRegisterNewDevice.setText(Translation.GetPhrase(141));
		btnSetupDeviceChangeDevice.setText(Translation.GetPhrase(142));
		btnSetupDeviceUnlock.setText(Translation.GetPhrase(143));
		btnSetupDeviceResetReg.setText(Translation.GetPhrase(144));
		
		
		
		
		 btnSetupDeviceResetReg.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {

		            final Dialog thisDialog = new Dialog(SetupActivity.this);
		            thisDialog.setContentView(R.layout.activity_yes_no_dialog);	            
		            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		            Button btnYes = (Button)thisDialog.findViewById(R.id.btnYes);
		            Button btnNo = (Button)thisDialog.findViewById(R.id.btnNo);
		            TextView lblYesNoMsg = (TextView)thisDialog.findViewById(R.id.lblYesNoMsg);
		            
		            btnYes.setText(Translation.GetPhrase(29)); //Yes
		            btnNo.setText(Translation.GetPhrase(30)); //No
		            	            	            
		            btnYes.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	// Clears the registration fields and writes the settings to storage
					    	// immediately. The message asks for a restart rather than applying the
					    	// change now.
					    	Settings.ClearRegistrationSettings();
			        		Settings.WriteSettings(getApplicationContext());
			        		MessageHelper.ShowOkMessage("Done! Restart program to apply settings...", SetupActivity.this); 
			            	thisDialog.dismiss();
					    }
					});
			        
			        btnNo.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {		        
					    	thisDialog.dismiss();					    					    	
					    }
					});
			        
			        lblYesNoMsg.setText(Translation.GetPhrase(44)); //Factory Reset All Settings?
		            
		            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		            thisDialog.show();
		            thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
		            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		            // Stays in full screen mode now
		        }

		    });
		 
		 btnSetupDeviceChangeDevice.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	SelectionListActivity.lstItems.clear();
			        List<String> listToSort = new ArrayList<String>();
				      
				    // Each DeviceMacAddresses entry is a comma-separated record whose first field
				    // is the friendly name shown here. Request 9 splits the same record again
				    // using the chosen row index.
				    listToSort.addAll(Settings.DeviceMacAddresses);
				      
				    for (int i = 0; i < listToSort.size(); i++) {
				    	String Mac = listToSort.get(i);
				    	String[] dataSplit = Mac.split(",");
				    	SelectionListActivity.lstItems.add(dataSplit[0]); //Friendly Name	        	
				    	}
				    
				    
			        Intent intent = new Intent(SetupActivity.this,SelectionListActivity.class);
			        intent.putExtra("ListHeading", Translation.GetPhrase(145));
			        // Always opens with the first device row selected, whichever device is active.
			        intent.putExtra("ListPosition", 0);
			        startActivityForResult(intent,9);
			    }	   
			});	
		 
		 btnSetupDeviceRegisterNewDevice.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
            	Intent intent = new Intent(SetupActivity.this,DeviceActivity.class);
            	startActivityForResult(intent,10);
	        }
	    });
		 
		 btnSetupDeviceUnlock.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if (BuildFlavour.getFlavour().equals(BuildFlavour.AIR))
	        	{
					// The unlock screen depends on the build flavour, as on the main menu.
					Intent intent = new Intent(SetupActivity.this, UnlockAirActivity.class);
					startActivity(intent);
	        	}
	        	else
	        	{
	        		Intent intent = new Intent(SetupActivity.this, UnlockBlackBoxActivity.class);
		    		startActivity(intent);	        		
	        	}
	           	
	        }
	    });
		 
		 // Hidden with its space kept, so the yes/no dialog attached above cannot be reached from
		 // this screen.
		 btnSetupDeviceResetReg.setVisibility(View.INVISIBLE);
        
		 drawButtonBar(SetupDeviceLayout, null);
		
	}
	
	
	/**
	 * Builds the AirPlus screen: headland warning settings, a login screen and the tracking
	 * switch. The heading text depends on the build flavour.
	 */
	private void ShowAirPlusSetupScreen() {
				
		setContentView(R.layout.activity_setup_airplus);
		
		CurrentSetupScreen = SetupScreen.AirPlusSetup;
		
	
        btnSetupHeadlandWarning = (Button) findViewById(R.id.btnSetupHeadlandWarning);        
        btnSetupPatchworkID = (Button) findViewById(R.id.btnSetupPatchworkID);
        btnSetupTrackingEnable = (Button) findViewById(R.id.btnSetupTrackingEnable);
        
        SetupAirPlusLayout = (LinearLayout) (findViewById(R.id.llAirPlusSetup));
                              
        ThisHeading = (TextView) findViewById(R.id.lblSetupAirPlusHeading);
	        		        
		btnSetupHeadlandWarning.setText(Translation.GetPhrase(156));
		btnSetupPatchworkID.setText(Translation.GetPhrase(188));
		btnSetupTrackingEnable.setText(Translation.GetPhrase(157) + ": " + Settings.YesNoStringFromSetting(Settings.TrackingEnabled));						
		ThisHeading.setText(BuildFlavour.getFlavour().equals(BuildFlavour.AIR) ?  Translation.GetPhrase(155) : Translation.GetPhrase(854));
		
		btnSetupHeadlandWarning.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        
	        	ShowHeadlandWarningSetupScreen();
	        }

	    });
		
		btnSetupPatchworkID.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        
	        	
	        		Intent intent = new Intent(SetupActivity.this, UserLoginActivity.class);
	        		startActivity(intent);
	        }

	    });
		
		btnSetupTrackingEnable.setOnClickListener(new View.OnClickListener() {
			 @Override
		        public void onClick(View v) {
				 // The stored default login is cleared on every tap, before either branch below
				 // runs.
				 Settings.ClearDefaultLogin();
				 // With no web tracking user ID, the user sees a message and is then sent to the
				 // login screen instead of the enable/disable dialog. The Runnable runs once the
				 // message is acknowledged.
				 if (Settings.WebTrackUserGUID.equals("")) {
					 Runnable nextAction = () ->  {	
						 Intent intent = new Intent(SetupActivity.this, UserLoginActivity.class);
			     		startActivity(intent);	};
					 
					 MessageHelper.ShowOkMessageWithRunnable( Translation.GetPhrase(190),																					
																					 SetupActivity.this, nextAction);
				 }
				 
				 else {
					 final Dialog thisDialog = new Dialog(SetupActivity.this);
				            thisDialog.setContentView(R.layout.activity_enable_disable_dialog);
				            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

				            Button btnEnable = (Button)thisDialog.findViewById(R.id.btnEnable);
				            Button btnDisable = (Button)thisDialog.findViewById(R.id.btnDisable);
				            Button btnCancel = (Button)thisDialog.findViewById(R.id.btnEnableDisableCancel);
				            TextView lblEnableDisableMsg = (TextView) thisDialog.findViewById(R.id.lblEnableDisableMsg);
				            
				  
				            btnEnable.setText(Translation.GetPhrase(52)); //Enable
				            btnDisable.setText(Translation.GetPhrase(53)); //Disable
				            btnCancel.setText(Translation.GetPhrase(21)); //Cancel
				            	            	            
				            btnEnable.setOnClickListener(new View.OnClickListener() {
							    @Override
							    public void onClick(View v) {
				            		// Only the in-memory flag changes here. It is written to
				            		// storage with the rest of the settings by FinishSetup.
				            		Settings.TrackingEnabled = 1;	            		
				            		btnSetupTrackingEnable.setText(Translation.GetPhrase(157) + ": " + Settings.YesNoStringFromSetting(Settings.TrackingEnabled));
				            		thisDialog.dismiss();	            					    	
							    }
							});
				            
					        btnDisable.setOnClickListener(new View.OnClickListener() {
								    @Override
								    public void onClick(View v) {	        
					            		Settings.TrackingEnabled = 0;
					            		btnSetupTrackingEnable.setText(Translation.GetPhrase(157) + ": " +  Settings.YesNoStringFromSetting(Settings.TrackingEnabled));
					            		thisDialog.dismiss();					    	
								    }
									});
					        
					        btnCancel.setOnClickListener(new View.OnClickListener() {
							    @Override
							    public void onClick(View v) {
				        			thisDialog.dismiss();				    	
							    }
							});
					            	            
					        lblEnableDisableMsg.setText(Translation.GetPhrase(157));
					            
					            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					            thisDialog.show();
					            thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
					            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					            // Stays in full screen mode now
					        }
			 }
			});
	
			
		drawButtonBar(SetupAirPlusLayout, null);
		
	}
	
	
	/**
	 * Builds the headland warning screen: an on/off switch plus a size and two delay values,
	 * entered through requests 11, 12 and 13.
	 */
	private void ShowHeadlandWarningSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_headlandwarning);
		
		CurrentSetupScreen = SetupScreen.HeadlandWarningSetup;
		
	
        btnHeadlandWarningEnable = (Button) findViewById(R.id.btnHeadlandWarningEnable);
        btnHeadlandWarningMainDist = (Button) findViewById(R.id.btnHeadlandWarningMainDist);
        btnHeadlandWarningOnDist = (Button) findViewById(R.id.btnHeadlandWarningDelayOn);        
        btnHeadlandWarningOffDist = (Button) findViewById(R.id.btnHeadlandWarningDelayOff);
        
        SetupHeadlandWarningLayout = (LinearLayout) (findViewById(R.id.llSetupHeadlandWarning));
                              
        ThisHeading = (TextView) findViewById(R.id.lblSetupHeadlandWarnHeading);
	        		        
		btnHeadlandWarningEnable.setText(Translation.GetPhrase(158) + ": " +  Settings.YesNoStringFromSetting(Settings.HeadlandWarningEnabled));
		btnHeadlandWarningMainDist.setText(Translation.GetPhrase(159) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningMainDistance)) + Settings.MeasurementStringFromSettings());
		// Both delay labels pass their values through the measurement display conversion before
		// adding the "s" suffix. Requests 12 and 13 rebuild the labels the same way.
		btnHeadlandWarningOnDist.setText(Translation.GetPhrase(160) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningDistOn)) + "s");
		btnHeadlandWarningOffDist.setText(Translation.GetPhrase(161) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningDistOff)) + "s");
		
		
		ThisHeading.setText(Translation.GetPhrase(156));
		
		btnHeadlandWarningEnable.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        
	        	           
		            final Dialog thisDialog = new Dialog(SetupActivity.this);
		            thisDialog.setContentView(R.layout.activity_enable_disable_dialog);
		            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		            Button btnEnable = (Button)thisDialog.findViewById(R.id.btnEnable);
		            Button btnDisable = (Button)thisDialog.findViewById(R.id.btnDisable);
		            Button btnCancel = (Button)thisDialog.findViewById(R.id.btnEnableDisableCancel);
		            TextView lblEnableDisableMsg = (TextView) thisDialog.findViewById(R.id.lblEnableDisableMsg);
		            
		            
		            	            
		            btnEnable.setText(Translation.GetPhrase(52)); //Enable
		            btnDisable.setText(Translation.GetPhrase(53)); //Disable
		            btnCancel.setText(Translation.GetPhrase(21)); //Cancel
		            	            	            
		            btnEnable.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
		            		Settings.HeadlandWarningEnabled = 1;             		
		            		btnHeadlandWarningEnable.setText(Translation.GetPhrase(158) + ": " + Settings.YesNoStringFromSetting(Settings.HeadlandWarningEnabled));
		            		thisDialog.dismiss();	            					    	
					    }
					});
		            
			        btnDisable.setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {	        
			            		Settings.HeadlandWarningEnabled = 0;           
			            		btnHeadlandWarningEnable.setText(Translation.GetPhrase(158) + ": " + Settings.YesNoStringFromSetting(Settings.HeadlandWarningEnabled));
			            		thisDialog.dismiss();					    	
						    }
							});
			        
			        btnCancel.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
		        			thisDialog.dismiss();				    	
					    }
					});
			            	            
			        lblEnableDisableMsg.setText(Translation.GetPhrase(158));
			            
			            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			            thisDialog.show();
			            thisDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			           				    
	        }

	    });
		
		
		
		btnHeadlandWarningMainDist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(159)); //Headland Size
        	    // Headland size has a minimum of 2 in both unit settings and a maximum of 320 for
        	    // Units 0 or 100 otherwise.
        	    intent.putExtra("MinValue", 2.0);
        	    if (Settings.Units == 0)
        	    {
        	    intent.putExtra("MaxValue", 320.0);
        	    } else {
            	intent.putExtra("MaxValue", 100.0);			    	   
        	    }
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",false);
	    	    startActivityForResult(intent,11);			    	    
		    }
		});
		
		
		btnHeadlandWarningOnDist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(160)); //Headland Delay On
        	    intent.putExtra("MinValue", 0.0);
        	    // Both delays range from 0 up to 32 for Units 0 or up to 10 otherwise.
        	    if (Settings.Units == 0)
        	    {
        	    intent.putExtra("MaxValue", 32.0);
        	    } else {
            	intent.putExtra("MaxValue", 10.0);			    	   
        	    }
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",false);
	    	    startActivityForResult(intent,12);			    	    
		    }
		});
		
		
		
		btnHeadlandWarningOffDist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
            	// Numeric Screen
				Intent intent = new Intent(SetupActivity.this,NumericalEntryActivity.class);
        	    intent.putExtra("NumericHeading", Translation.GetPhrase(161)); //Headland Delay Off
        	    intent.putExtra("MinValue", 0.0);
        	    if (Settings.Units == 0)
        	    {
        	    intent.putExtra("MaxValue", 32.0);
        	    } else {
            	intent.putExtra("MaxValue", 10.0);			    	   
        	    }
        	    intent.putExtra("AllowDecimal",true);
        	    intent.putExtra("AllowNegative",false);
	    	    startActivityForResult(intent,13);			    	    
		    }
		});
			
		drawButtonBar(SetupHeadlandWarningLayout, null);
	}
	
	
	/**
	 * Builds the brightness and volume controls, reached only through the Controls button on the
	 * top screen. Changes apply live, and Return leads back to the top screen.
	 */
	private void ShowHardwareScreen()
	{
		setContentView(R.layout.activity_setup_hardware);

		CurrentSetupScreen = SetupScreen.HardwareSetup;
	

        ThisHeading = (TextView) findViewById(R.id.txtHeading);
		ThisHeading.setText(Translation.GetPhrase(582)); //Controls
		
		txtBrightness = (TextView) findViewById(R.id.txtBrightness);
		skbBrightness = (SeekBar) findViewById(R.id.skbBrightness);
		txtVolume = (TextView) findViewById(R.id.txtVolume);
		skbVolume = (SeekBar) findViewById(R.id.skbVolume);
		SetupHardwareLayout = (LinearLayout) (findViewById(R.id.lllSetupHardwareLayout));
		
		// Brightness is stored as a fraction and shown as a percentage. For example, 0.75 gives
		// progress 75, the label reads "75%", and 0.75 is stored again. Re-storing from the
		// progress rounds the value to a whole percent.
		skbBrightness.setProgress(Convert.ToInt(Settings.brightness * 100));
		skbVolume.setProgress(Settings.volume);
		
		String strBrightnessHeading = Translation.GetPhrase(583); //Brightness
		txtBrightness.setText(strBrightnessHeading + ": " + skbBrightness.getProgress() + "%");		
		Settings.brightness = Convert.ToFloat(skbBrightness.getProgress()) / 100;
		// Applies the stored brightness as soon as the screen opens, before the slider is touched.
		HardwareUtil.ChangeBrightness(this);
		
		String strVolumeHeading = Translation.GetPhrase(478); //Volume
		txtVolume.setText(strVolumeHeading + ": " + skbVolume.getProgress() + "%");
		Settings.volume = skbVolume.getProgress();
		
		// Below API 23 both bars get a separate progress drawable, each from its own getDrawable
		// call.
		if (Build.VERSION.SDK_INT < 23) {				
		Drawable drawable1 = getResources().getDrawable(R.drawable.seek_bar_android4);
		skbBrightness.setProgressDrawable(drawable1); 
		Drawable drawable2 = getResources().getDrawable(R.drawable.seek_bar_android4);
		skbVolume.setProgressDrawable(drawable2);
		}		     
	     
	     
		
		drawButtonBar(SetupHardwareLayout, null);
		
		skbBrightness.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener() {     
	        @Override       
	        public void onStopTrackingTouch(SeekBar seekBar) {     
	        	
	        }     
	             
	        @Override       
	        public void onStartTrackingTouch(SeekBar seekBar) {             
	        }       
	                 
	        @Override       
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {     
	        	// Runs for every progress change, whether from the user or from code. The fromUser
	        	// flag is not checked, and each change applies the brightness immediately.
	        	String strBrightnessHeading = Translation.GetPhrase(583); //Brightness
	        	txtBrightness.setText(strBrightnessHeading + ": " + skbBrightness.getProgress() + "%");
	        	Settings.brightness = Convert.ToFloat(skbBrightness.getProgress()) / 100;
	        	HardwareUtil.ChangeBrightness(SetupActivity.this);
	        }     
		});
	     
		skbVolume.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener() {     
	        @Override       
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	// Plays a sound once the drag ends, so the new volume level can be heard.
	        	HardwareUtil.PlayNotificationSound();	        	
	        }     
	             
	        @Override       
	        public void onStartTrackingTouch(SeekBar seekBar) {             
	        }       
	                 
	        @Override       
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {     
	        	String strVolumeHeading = Translation.GetPhrase(478); //Volume
	        	txtVolume.setText(strVolumeHeading + ": " + skbVolume.getProgress() + "%");
	        	// Volume is stored as the raw progress value, not as a fraction like brightness.
	        	Settings.volume = skbVolume.getProgress();            	           
	        }     
		}); 
	}
	
	
	/**
	 * Builds the recording details screen. PreviousSetupScreen has no action for RecordingSetup,
	 * so Return here leaves the screen as it is.
	 */
	private void ShowRecordingSetupScreen() {
		
		
		setContentView(R.layout.activity_setup_recording_details);
		
		CurrentSetupScreen = SetupScreen.RecordingSetup;
		
        btnRecordingVehicle = (Button) findViewById(R.id.btnRecordingDetailsVehicle);
        btnRecordingOperator = (Button) findViewById(R.id.btnRecordingDetailsOperator);
        btnRecordingJobType = (Button) findViewById(R.id.btnRecordingDetailsJobType);
        btnRecordingImplement = (Button) findViewById(R.id.btnRecordingDetailsImplement);
        SetupRecordingLayout = (LinearLayout) (findViewById(R.id.llRecordingDetailsSetup));
                     
                
        ThisHeading = (TextView) findViewById(R.id.lblRecordingDetailsSetupHeading);
	        		        
		btnRecordingVehicle.setText("Vehicle: " + Settings.VehicleName);
		btnRecordingOperator.setText("Operator: " + Settings.VehicleName);
		btnRecordingJobType.setText("Job Type: " + Settings.VehicleName);
		btnRecordingImplement.setText("Implement: " + Settings.VehicleName);		
		ThisHeading.setText("Recording Setup");
		
		drawButtonBar(SetupRecordingLayout, null);		
		
	}
		
	/**
	 * Adds the bottom bar to the given layout, sized from the screen dimensions in Settings.
	 * Return and Home first run the optional exit action, so per-screen cleanup such as stopping
	 * the accelerometer happens before any navigation.
	 */
	private void drawButtonBar(LinearLayout thisLayout, final Runnable codeToRunOnExit) {
		ButtonBar bb = new ButtonBar(this, thisLayout, Convert.ToDouble(Settings.myScreenWidth), Convert.ToDouble(Settings.myScreenHeight));
        bb.setBackground(com.melnetor.blackboxair.R.drawable.bb_bg);
        
        Runnable runReturn = new Runnable() { @Override public void run() {
            if(codeToRunOnExit != null) codeToRunOnExit.run();
        	PreviousSetupScreen();
        }};
        Runnable runHome = new Runnable() { @Override public void run() {
        	if(codeToRunOnExit != null) codeToRunOnExit.run();
            // Home sets the shared flag, stops the drawing thread and closes the activity without
            // writing settings. Only FinishSetup, reached through Return, writes them.
            Settings.HomeButtonPressed = true;
            EndTiltThread();
            finish();
    	}};
    	
    	Runnable runControls = new Runnable() { @Override public void run() {    		    			
    		  ShowHardwareScreen();    		
    	}};
    	
    	
        ButtonBarButton btnReturn = new ButtonBarButton(com.melnetor.blackboxair.R.drawable.bb_return_arrow, 77.0, runReturn);        
        ButtonBarButton btnHome = new ButtonBarButton(com.melnetor.blackboxair.R.drawable.bb_home_on, 92.0, runHome);     
        ButtonBarButton btnControls = new ButtonBarButton(com.melnetor.blackboxair.R.drawable.bb_controls, 10.0, runControls);
        
        
        bb.addButton(btnReturn); // Add the first button
        bb.addButton(btnHome); // Add the Second button
        // Controls appears only when CurrentSetupScreen is Setup. That is why every Show method
        // assigns that field before calling this method.
        if (CurrentSetupScreen == SetupScreen.Setup)
        {
        	bb.addButton(btnControls); // Add the hardware setup button
        }
        
	}
	
	
	
	
	/**
	 * Starts a background loop that draws one tilt frame, then sleeps 100 ms, giving about ten
	 * frames a second, until the thread is interrupted.
	 */
	private void SetupTiltThread()
	{
		TiltThread = new Thread(new Runnable() {
			@Override
			 public void run() {
			while (true) {
				DrawTiltInfo();
				
				try {
				    Thread.sleep(100);
				  } catch (InterruptedException e) {
					// An interrupt during the sleep throws here and ends the loop.
					break;
				}
			    // An interrupt that arrives while a frame is drawing leaves the flag set, so the
			    // next sleep throws at once. This check also ends the loop and clears the flag.
			    if (Thread.interrupted()) {
			    	break;
			      }
			}
		}
		});
		TiltThread.start();
	}
	
	
	/**
	 * Draws one frame of the tilt view on the drawing thread. It measures the panel, paints two
	 * sensor images with red position lines into a new bitmap, adds the reverse toggles on AIR
	 * builds, then hands the bitmap to the UI thread.
	 */
	private void DrawTiltInfo()
	{
		// Requests a garbage collection before a new full-panel bitmap is allocated for this
		// frame.
		System.gc();
		// Must Check if init is done
		if (llTiltInfo.getWidth() > 0 & llTiltInfo.getHeight() > 0)
		{
		//Create a Bitmap the Size of the Canvas Object			
		TiltScreenBitmap = Bitmap.createBitmap(llTiltInfo.getWidth(), llTiltInfo.getHeight(), Bitmap.Config.ARGB_8888); 
			//Create a Canvas Object on which to Draw
		Canvas tiltscreenCanvas = new Canvas(TiltScreenBitmap);
		
		Paint tiltScreenBackgroundPaint = new Paint();
		tiltScreenBackgroundPaint.setColor(Color.parseColor("#373F4B")); //Background
		
		Paint tiltStrokePaint = new Paint();
		tiltStrokePaint.setStyle(Paint.Style.STROKE);
		tiltStrokePaint.setStrokeWidth(2);
		tiltStrokePaint.setTextSize(30);
		// Also used for the outlines of the reverse buttons, so those buttons get the same white
		// stroke as the panel border.
		tiltStrokePaint.setColor(Color.parseColor("#FFFFFF"));
		
		Paint textPaint = new Paint();		
		textPaint.setColor(Color.parseColor("#FFFFFF")); //White
		// Text size uses integer division of the panel width. For example, a width of 1000 gives
		// 28.
		textPaint.setTextSize(llTiltInfo.getWidth() / 35);
		
		Paint linePaint = new Paint();
		linePaint.setColor(Color.argb(255, 255, 0, 0)); // Red
		linePaint.setStrokeWidth(5);
		
		
		
		// Draw background
		RectF rect = new RectF();
		rect.set(0,0,llTiltInfo.getWidth(),llTiltInfo.getHeight());
		// Draws the white outline at the full bounds, then fills inset by one pixel, leaving a
		// thin white border with rounded corners.
		tiltscreenCanvas.drawRoundRect(rect, 15, 15, tiltStrokePaint);
		rect.set(1,1,llTiltInfo.getWidth() - 1,llTiltInfo.getHeight() - 1);
		tiltscreenCanvas.drawRoundRect(rect, 15, 15, tiltScreenBackgroundPaint);
		 
		
		
		Drawable imgTiltLeftRight = getResources().getDrawable(R.drawable.tilt_left_right);
		Drawable imgTiltFrontBack = getResources().getDrawable(R.drawable.tilt_front_back);			
		
		int ptTopY, ptLeftX, ptBottomY, ptRightX, lnStartX, lnStartY, lnEndX, lnEndY;
                
		
		// Example for a 1000x400 panel: ptTopY = 40, ptLeftX = 250 and ptBottomY = 360, so the
		// front-back image is 320 px tall.
		ptTopY = Convert.ToInt(llTiltInfo.getHeight() * .10);
		ptLeftX = Convert.ToInt(llTiltInfo.getWidth() * .25);
		ptBottomY = Convert.ToInt(llTiltInfo.getHeight() * .90);
		// The front-back image is 70/190 as wide as it is tall. For a height of 320 that gives
		// about 118 px, so ptRightX is about 368.
		ptRightX = Convert.ToInt(ptLeftX + ((ptBottomY - ptTopY)/190.0) *70);
		imgTiltFrontBack.setBounds(ptLeftX, ptTopY,ptRightX, ptBottomY);
		imgTiltFrontBack.draw(tiltscreenCanvas);
		
		// The left-right image starts at (600, 160) for a 1000x400 panel.
		lnStartY = Convert.ToInt(llTiltInfo.getHeight() * .40);
		lnStartX = Convert.ToInt(llTiltInfo.getWidth() * .60);		
		// The left-right box is the front-back box turned sideways. Its width equals the
		// front-back height (320), so lnEndX is 920, and its height equals the front-back width,
		// about 118.
		lnEndX = Convert.ToInt(llTiltInfo.getWidth() * .60 + (llTiltInfo.getHeight() * .90 - llTiltInfo.getHeight() * .10));
		lnEndY = Convert.ToInt(llTiltInfo.getHeight() * .40 + (ptLeftX + ((ptBottomY - ptTopY)/190.0) *70 - llTiltInfo.getWidth() * .25));				
		imgTiltLeftRight.setBounds(lnStartX, lnStartY,lnEndX, lnEndY);
		imgTiltLeftRight.draw(tiltscreenCanvas);
		
				
		
		// Draw Labels
						
		tiltscreenCanvas.drawText(Translation.GetPhrase(31), Convert.ToInt(ptLeftX * .7), Convert.ToInt(ptTopY * 1.7), textPaint); //Left
		// Labels sit at 70% of ptLeftX, one near the top and one on the bottom line of the
		// front-back image.
		tiltscreenCanvas.drawText(Translation.GetPhrase(32), Convert.ToInt(ptLeftX * .7), ptBottomY, textPaint); //Right
		// Labels are centred vertically on the left-right image, one before it at 90% of lnStartX
		// and one 5 px past its right edge.
		tiltscreenCanvas.drawText(Translation.GetPhrase(33), Convert.ToInt(lnStartX * .9), lnStartY + ((lnEndY - lnStartY)/2) + 5, textPaint); //Backwards
		tiltscreenCanvas.drawText(Translation.GetPhrase(34), lnEndX + 5, lnStartY + ((lnEndY - lnStartY)/2) + 5, textPaint); //Forwards
		
		// Smaller text for the tilt captions. A width of 1000 gives 22.
		textPaint.setTextSize(llTiltInfo.getWidth() / 45);
				
		// One caption beside the front-back image and one below the left-right image, nudged left
		// by 4% of the panel width.
		tiltscreenCanvas.drawText(Translation.GetPhrase(35), ptRightX + 5, ptTopY + ((ptBottomY - ptTopY)/2) + 5, textPaint); //Tilt
		tiltscreenCanvas.drawText(Translation.GetPhrase(35), lnStartX + ((lnEndX - lnStartX)/2) - (Convert.ToInt(llTiltInfo.getWidth() * .04)) , Convert.ToInt(llTiltInfo.getHeight() * .1) + lnEndY, textPaint);
								
		double TempTiltX = 0.0;
		double TempTiltY = 0.0;
		
		// The lines travel over the middle 84.8% of each image, with 7.6% left at each end. For
		// 320 px that is a span of 271.36 and an offset of 24.32.
		double drawAreaXWidth = (lnEndX - lnStartX) - ((lnEndX - lnStartX) * .152);
		double drawAreaYHeight = (ptBottomY - ptTopY) - ((ptBottomY - ptTopY) * .152);
		double drawOffsetX = (lnEndX - lnStartX) * .076;
		double drawOffsetY = (ptBottomY - ptTopY) * .076;
		
		TempTiltX = Settings.CurrentTiltX;
		TempTiltY = Settings.CurrentTiltY;
				
		// Clamps both tilts to ±60 so the red lines cannot leave their images.
		if (TempTiltX < -60.00){ TempTiltX = -60.00;}
		if (TempTiltX > 60.00){ TempTiltX = 60.00;}
		if (TempTiltY < -60.00){ TempTiltY = -60.00;}
		if (TempTiltY > 60.00){ TempTiltY = 60.00;}
		
		
		double lblXStart,lblYStart;
						
		double range = 60 - (-60);
		// X tilt becomes a fraction of the 120-wide range. For example, X = 0 gives 0.5, so the
		// line is at 600 + 135.68 + 24.32 = 760, the middle of 600 to 920; X = 60 gives 895.68 and
		// X = -60 gives 624.32.
		double position = (TempTiltX - (-60)) / range;		
		lblXStart = (lnStartX + (drawAreaXWidth * position));
		lblXStart += (drawOffsetX);
		double range2 = 60 - (-60);
		double position2 = (TempTiltY - (-60)) / range2;
		// Y tilt maps the same way onto the front-back image. Y = 0 gives 40 + 135.68 + 24.32 =
		// 200, the middle of 40 to 360.
		lblYStart = (ptTopY + (drawAreaYHeight * position2));
		lblYStart += (drawOffsetY);
		
		
		
		// Y tilt is drawn as a horizontal line across the front-back image, inset 5 px from each
		// side.
		tiltscreenCanvas.drawLine(ptLeftX + 5, Convert.ToInt(lblYStart) , ptRightX - 5, Convert.ToInt(lblYStart), linePaint);
		// lnEndX is reused to hold the line's x position. The vertical line spans the left-right
		// image's height, inset 5 px at each end.
		lnEndX = Convert.ToInt(lblXStart);
		tiltscreenCanvas.drawLine(lnEndX, lnStartY + 5 , Convert.ToInt(lblXStart), lnEndY  - 5, linePaint);
		
		// Draw Settings for AIR
		if (BuildFlavour.getFlavour().equals(BuildFlavour.AIR)) {
		// AIR only: draws two filled, outlined reverse buttons. Their rectangles, as fractions of
		// the panel size, are the same ones the touch listener below tests.
		Paint tiltReverseButtonPaint = new Paint();                		
		tiltReverseButtonPaint.setColor(Color.parseColor("#7890b2"));		
		RectF tiltReverseButtonRect = new RectF();		
		tiltReverseButtonRect.set(Convert.ToInt(llTiltInfo.getWidth() * .03),Convert.ToInt(llTiltInfo.getHeight() * .40),Convert.ToInt(llTiltInfo.getWidth() * .23),Convert.ToInt(llTiltInfo.getHeight() * .60));
		tiltscreenCanvas.drawRoundRect(tiltReverseButtonRect, 15, 15, tiltReverseButtonPaint);			
		tiltscreenCanvas.drawRoundRect(tiltReverseButtonRect, 15, 15, tiltStrokePaint);
				
		tiltReverseButtonRect.set(Convert.ToInt(llTiltInfo.getWidth() * .645),Convert.ToInt(llTiltInfo.getHeight() * .17),Convert.ToInt(llTiltInfo.getWidth() * .845),Convert.ToInt(llTiltInfo.getHeight() * .37));
		tiltscreenCanvas.drawRoundRect(tiltReverseButtonRect, 15, 15, tiltReverseButtonPaint);			
		tiltscreenCanvas.drawRoundRect(tiltReverseButtonRect, 15, 15, tiltStrokePaint);
							
		// The left button shows the Y reversal and the right button shows the X reversal, each as
		// a translated Yes/No.
		String strYText = Translation.GetPhrase(28) + ": " + Settings.YesNoStringFromSetting(Settings.TiltReverseY);
		tiltscreenCanvas.drawText(strYText, Convert.ToInt(llTiltInfo.getWidth() * .077), Convert.ToInt(llTiltInfo.getHeight() * .52), textPaint);
		
		String strXText = Translation.GetPhrase(28) + ": " + Settings.YesNoStringFromSetting(Settings.TiltReverseX); //Reverse
		tiltscreenCanvas.drawText(strXText, Convert.ToInt(llTiltInfo.getWidth() * .692), Convert.ToInt(llTiltInfo.getHeight() * .29), textPaint);
				
		}
		
		// Toggle tilt reversal when a reverse button is touched
		if (BuildFlavour.getFlavour().equals(BuildFlavour.AIR)) {
			// The listener is installed again on every frame, replacing the previous one. It runs
			// on the UI thread and flips TiltReverseY or TiltReverseX between 0 and 1, and the
			// next frame redraws the Yes/No text.
			llTiltInfo.setOnTouchListener(new View.OnTouchListener() {
				   public boolean onTouch(View v, MotionEvent event) {				   
					   		
					  
					   		// The bounds test is strict on all four sides, so a touch exactly on a
					   		// button edge does not toggle.
					   		if (event.getX() > Convert.ToInt((llTiltInfo.getWidth() * .03)) && event.getY() > Convert.ToInt(llTiltInfo.getHeight() * .40) && event.getX() < Convert.ToInt(llTiltInfo.getWidth() * .23) && event.getY() < Convert.ToInt(llTiltInfo.getHeight() * .60))
					   		{
					   			if (Settings.TiltReverseY == 0)
						   		{
						   			Settings.TiltReverseY = 1;
						   			
						   		} else {						   		
						   			Settings.TiltReverseY = 0;
						   		}			   			
					   		}
					   		if (event.getX() > Convert.ToInt((llTiltInfo.getWidth() * .645)) && event.getY() > Convert.ToInt(llTiltInfo.getHeight() * .17) && event.getX() < Convert.ToInt(llTiltInfo.getWidth() * .845) && event.getY() < Convert.ToInt(llTiltInfo.getHeight() * .37))
					   		{
					   			if (Settings.TiltReverseX == 0)
						   		{
						   			Settings.TiltReverseX = 1;						   			
						   		} else {						   		
						   			Settings.TiltReverseX = 0;
						   		}				   			
					   		}					   		
					 // Returning false leaves the touch event unconsumed.
					 return false;
				   }					   
		});
		}
		
		// View changes must happen on the UI thread. The posted runnable reads the
		// TiltScreenBitmap field when it runs, so it installs whichever frame is newest at that
		// moment.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {					
				llTiltInfo.setBackgroundDrawable(new BitmapDrawable(TiltScreenBitmap));					
			}
		});
		}
			
	}
	
	
	/**
	 * Interrupts the drawing thread without waiting for it to stop. If the tilt screen was never
	 * opened, TiltThread is null and the exception is swallowed, so callers can call this from any
	 * screen.
	 */
	private void EndTiltThread()
	{		
		try {
			TiltThread.interrupt();
		} catch (Exception e) {
		
		}
				
	}
	
	/**
	 * Called by Return. It stops the drawing thread first, whatever the screen, then opens the
	 * parent of the screen in CurrentSetupScreen.
	 */
	private void PreviousSetupScreen()
	{
		EndTiltThread();
		switch (CurrentSetupScreen)
		 { 
		   // Return from the top menu saves and closes through FinishSetup.
		   case Setup: 		   		
			FinishSetup();					
		    break; 
		   case HardwareSetup: 		   
		   ShowSetupScreen();
		    break; 
		   case GuidanceSetup: 		   
		   ShowSetupScreen();
		    break; 
		   case UnitSetup: 		   
		   ShowSetupScreen();		   		       
		    break; 
		   case LocalSetup: 		   
		   ShowUnitSetupScreen();					
		    break; 
		   case AntennaSetup: 
			   // ForceTilt, set on entry to the tilt screen, is cleared only on this path.
			   Settings.ForceTilt  = false;
		   ShowGuidanceSetupScreen();
		    break; 
		   case TiltSetup: 
		   ShowGuidanceSetupScreen();
		    break; 
		   case DeviceSetup: 		   
			// When the activity was opened straight on the device screen, Return saves and closes
			// instead of showing the main menu.
			if (devicePressed){
				FinishSetup();
			} else 
			{
		   ShowSetupScreen();
			}
		    break; 
		   case AirPlusSetup: 		   
		   ShowSetupScreen();
		    break; 
		   case HeadlandWarningSetup: 		   
		   ShowAirPlusSetupScreen();
		    break;
		    // No parent is given, so Return does nothing on this screen.
		    case RecordingSetup: 		   
			    break;
		   
		 
		 }
		
	}
	
	/**
	 * Writes every in-memory Settings value to storage, then closes the activity. The thread stop
	 * covers a tilt loop that is still running.
	 */
	private void FinishSetup()
	{
		EndTiltThread(); // Just in case still going
		Settings.WriteSettings(getApplicationContext());
		finish();
	}
	
	/**
	 * Each request code matches one launch above: 1 width, 2 switch mode, 3 units, 4 country, 5
	 * language, 6 and 7 antenna offsets, 8 tilt height, 9 device choice, 11 to 13 headland.
	 * Results other than RESULT_OK change nothing. Each branch refreshes a button bound by the
	 * screen that made the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 // An empty result keeps the old value, but the label is still rebuilt.
	        	 if (!numericResult.equals("")){	        		 
		        	 // The typed number goes through GetMeasureMentSetValue before it is stored,
		        	 // and the label shows it again through GetMeasurementDisplayValue.
		        	 Settings.Width = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
		        btnSetupWidth.setText(Translation.GetPhrase(4) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width)) + Settings.MeasurementStringFromSettings());
	         }
		}
		
		if (requestCode == 2) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning List
	        	 int listReturn = data.getIntExtra("ListResult", -1);
	        	 // When ListResult is missing, the value defaults to -1, which matches no case, so
	        	 // the mode stays as it was.
	        	 switch (listReturn)
	        	 {
	        	 case 0:
	        	 Settings.SwitchMode = Settings.SWITCHTYPE_ONSCREEN;
	        	 // The label comes straight from the matching list phrase, the same phrase that
	        	 // was offered as the row.
	        	 btnSetupOnOff.setText(Translation.GetPhrase(5) + ": " + Translation.GetPhrase(15));
		        break;
	        	 case 1: 	        		 
	        	 Settings.SwitchMode = Settings.SWITCHTYPE_ALWAYSON;
	        	 btnSetupOnOff.setText(Translation.GetPhrase(5) + ": " + Translation.GetPhrase(16));
	 	        break;
	        	 case 2:
	        		 Settings.SwitchMode = Settings.SWITCHTYPE_AUTOSWITCH;
	 	        	btnSetupOnOff.setText(Translation.GetPhrase(5) + ": " + Translation.GetPhrase(17));	        			
	        		 
	 	        break;
	        	 
	        	 } 	        		 
	         }		  
		}
		
		if (requestCode == 3) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning List
	        	 int listReturn = data.getIntExtra("ListResult", -1);
	        	 switch (listReturn)
	        	 {
	        	 case 0:
	        	 Settings.Units = 0;
	        	 btnSetupUnits.setText(Translation.GetPhrase(40) + ": " + Translation.GetPhrase(42));
		        break;
	        	 case 1: 	        		 
	        	 Settings.Units = 1;
	        	 btnSetupUnits.setText(Translation.GetPhrase(40) + ": " + Translation.GetPhrase(41));
	 	        break;
	        	 }
	        	}
		}
		
		if (requestCode == 4) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning List
	        	 int listReturn = data.getIntExtra("ListResult", -1);
	        	 // Guards against the -1 default before indexing into the list.
	        	 if (listReturn >-1) {
	        		 // Indexes into the sorted Countries list, which is the same order the picker
	        		 // showed.
	        		 Settings.Country = Countries.get(listReturn);
	        		 btnSetupCountry.setText(Translation.GetPhrase(39) + ": " + Settings.Country);
	        	 }	        	 
	         }  
		}
		
		if (requestCode == 5) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning List
	        	 int listReturn = data.getIntExtra("ListResult", -1);
	        	 if (listReturn >-1) {
	        		 // Loads the chosen language's translation file, then rewrites the heading and
	        		 // all three buttons so the local screen switches language at once. Other
	        		 // screens read their phrases again when they are rebuilt.
	        		 Settings.Language = Translation.LanguageList.get(listReturn);
	        		//reLoad Translation file
	        		 Translation.LoadFile(Settings.Language, this);
	        		 ThisHeading.setText(Translation.GetPhrase(37)); //Local Setup
	        		 btnSetupCountry.setText(Translation.GetPhrase(39) + ": " + Settings.Country);
	        		 btnSetupUnits.setText(Translation.GetPhrase(40) + ": " + Settings.UnitsStringFromSettings()); 	        		
	        		 btnSetupLanguage.setText(Translation.GetPhrase(43) + ": " + Settings.Language);	        		 
	        	 }  	        		 
	         }   
		}
		
		if (requestCode == 6) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		 
	        	 Settings.AntennaOffsetFrontBack  = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult)); 
	        	 }
	        	 btnSetupAntennaOffsetA.setText("A: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.AntennaOffsetFrontBack)) + Settings.MeasurementStringFromSettings());
	         }  
		}
		
		if (requestCode == 7) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		 
		        	 Settings.AntennaOffsetLeftRight  = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
		        btnSetupAntennaOffsetB.setText("B: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.AntennaOffsetLeftRight)) + Settings.MeasurementStringFromSettings());
	         }
		}
		
		if (requestCode == 8) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		
	        	 Settings.TiltHeight = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
	        	 btnSetupTiltHeight.setText(Translation.GetPhrase(26) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.TiltHeight)) + Settings.MeasurementStringFromSettings());
	         }
		}
		
		if (requestCode == 9) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning List
	        	 int listReturn = data.getIntExtra("ListResult", -1);
	        	 
	        	 if (listReturn >-1) {
	        		 // The copy keeps the order of DeviceMacAddresses used when the rows were
	        		 // built, so the returned index selects the same record.
	        		 List<String> listToSort = new ArrayList<String>();
				     
				      listToSort.addAll(Settings.DeviceMacAddresses);
				        
					    	// Resolves the index against DeviceMacAddresses in the same order that
					    	// was listed. Field 2 gives the Plus flag; if it is missing or not a
					    	// number, GotAirPlus is left unchanged. Field 3 gives the Ireland flag;
					    	// without it the unlock is looked up again, as DeviceActivity does.
					    	String[] dataSplit = listToSort.get(listReturn).split(",");
					    	Settings.FriendlyMacAddress = dataSplit[0];
							try {
								Settings.GotAirPlus = Integer.valueOf(dataSplit[2]);
							} catch (Exception e) {
								
							}
							try {
								Settings.GotSouthernIreland = Integer.valueOf(dataSplit[3]);
							} catch (Exception e) {
								Settings.GotSouthernIreland = 0;
								GeoFence.CheckIrelandUnlockFromMac(this);
							}
	        	 }        	 
	         }  
		}
		
		if (requestCode == 11) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		
	        	 Settings.HeadlandWarningMainDistance = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
	        	 // Rebuilt with fixed English prefixes rather than the translated phrase used when
	        	 // the screen was built.
	        	 btnHeadlandWarningMainDist.setText("Headland Size: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningMainDistance)) + Settings.MeasurementStringFromSettings());
	         }
		}
		
		if (requestCode == 12) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		
	        	 Settings.HeadlandWarningDistOn = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
	        	 btnHeadlandWarningOnDist.setText("Headland Delay On: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningDistOn)) + "s" );
	         }
		}
		
		if (requestCode == 13) {
	         if (resultCode == RESULT_OK) {
	        	 // Returning Numeric
	        	 String numericResult = data.getStringExtra("NumericResult");
	        	 if (!numericResult.equals("")){	        		
	        	 Settings.HeadlandWarningDistOff = Settings.GetMeasureMentSetValue(Double.parseDouble(numericResult));
	        	 }
	        	 btnHeadlandWarningOffDist.setText("Headland Delay Off: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningDistOff)) + "s");
	         }
		}
		
    }
	
	
	 /**
	  * The system Back key is ignored, so the button bar is the only way out. Return from the top
	  * screen is the path that writes the settings.
	  */
	 @Override
	 public void onBackPressed() {
	    // Do Nothing!
	 }
	
	
}
