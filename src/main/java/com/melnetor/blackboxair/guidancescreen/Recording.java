/*
 * Decides on each cycle whether the implement counts as working. While the vehicle has a position
 * and enough speed, it passes that state on to overlap, headland, boundary and job recording.
 * SwitchStatus is shared state: CheckOnOffSensor sets it from the switch mode, the overlap check
 * may clear it, and it is then copied into the Last fields for the next cycle.
 */
package com.melnetor.blackboxair.guidancescreen;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.utils.CalcFPS;
import com.melnetor.blackboxair.utils.GlobalTimer;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

public class Recording {

	public static int SwitchStatus;	
	public static int LastSwitchStatus;
	public static int OnScreenSwitchStatus;
	public static boolean LastHeadlandSwitchStatus;
	
	/**
	 * Only the on-screen mode reads OnScreenSwitchStatus. Always-on and auto-switch both set
	 * SwitchStatus to 1, and any other mode leaves it unchanged.
	 */
	public static void CheckOnOffSensor() 
	{	
		if (Settings.SwitchMode == Settings.SWITCHTYPE_ONSCREEN) 
		{	
			if (OnScreenSwitchStatus == 1)
			{ SwitchStatus = 1; } 
			else 
			{ SwitchStatus = 0; }			
		}
		
		if (Settings.SwitchMode == Settings.SWITCHTYPE_ALWAYSON)
		{ SwitchStatus = 1; }
		
		if (Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH)
		{ SwitchStatus = 1; }	
	}

	
	public static void UpdateRecording()
	{
		Boolean WorkedHereAlready = false;
		double minSpeed;

		//Don't record if the GPS has no position
		if (Settings.CurrentGPSX == 0 || Settings.CurrentGPSY == 0) 
		{ return; }

		CheckOnOffSensor(); //Which is the correct status? On screen button, always on or auto switching	
		
		// Always-on mode needs a speed of 0.5 before recording, and other modes need 0.2. Below
		// that, nothing is recorded and the Last fields keep their old values.
		if (Settings.SwitchMode == Settings.SWITCHTYPE_ALWAYSON) 
		{	minSpeed = 0.5;	} 
		else
		{	minSpeed = 0.2;	}
		
		//Only record while moving at least minSpeed
	    if (Settings.CurrentSpeed >= minSpeed)
	    {	    	 
	    	
	    	if (Settings.gotPlus() && Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH)										    		
	    	{		        	
	    		GlobalTimer.Start();
	    		
		    	WorkedHereAlready = OverlapByPolygon.OverlapAlreadyWorkedHereFert(Settings.CurrentMapX, 
		    			Settings.CurrentMapY, 
		    			Settings.CurrentHeading, 
		    			Settings.Width);
		    		        	
		    	// This clearing runs after CheckOnOffSensor, so an area already worked overrides
		    	// auto-switch's default of on.
		    	if (WorkedHereAlready) //We've been here so shut off applicator
		    	{
		    		SwitchStatus = 0;	
		    		OverlapByPolygon.NumOfOvrPointsToIgnore = 0;
		    	}
		    	
		    	CalcFPS.SectionControlCalcTimeMS = GlobalTimer.End();	
		    	
		    	OverlapByPolygon.UpdateOVRRecording();
		    	
	    	}
			
	    	
	    	//Update the headland warning	    	
	    	if (Settings.gotPlus() && Settings.HeadlandWarningEnabled == 1) {
	    		HeadlandManagement.UpdateHeadlandWarningNew();
	    	}	
	    	
		    	Boundary.UpdateBoundaryRecording();
				
	    		Job.UpdateJobRecording();	    
				
				// These are written only after the boundary and job updates, so during those calls
				// the Last fields still hold the values from the previous recorded cycle.
				LastSwitchStatus = SwitchStatus;
				LastHeadlandSwitchStatus = HeadlandManagement.InsideWorkZone;	
				OverlapByPolygon.LastRecordOvrSwitchStatus = SwitchStatus;		
	    }
	}	
	
}
