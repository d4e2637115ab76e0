/*
 * Keeps an IntentService worker alive while it listens to the accelerometer, and to the
 * magnetic-field sensor when the device reports a compass feature. The latest sample of each is
 * published as a copy in a public static array that other code can read. onHandleIntent registers
 * the listeners and then loops in 10-second sleeps until onDestroy, after unregistering them, sets
 * the end flag. Each array stays null until the first event of its type arrives.
 */
package com.melnetor.blackboxair.Accelerometer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerService extends IntentService implements SensorEventListener
{
	/**
	 * Latest magnetic-field values, replaced by a new array on each event; null until the first
	 * one, and it stays null when no compass is present.
	 */
	public static float[] mags=null;
	public static float[] accels=null;
	public static boolean DoWeHaveCompass=false;
	private SensorManager senSensorManager=null;
	private Sensor senAccelerometer=null;
	
	/**
	 * Set by onDestroy and polled by the worker loop, which checks it only after each 10-second
	 * sleep.
	 */
	private boolean EndAccelService=false; 
    private long LastTickCount=0;

	public AccelerometerService()
	{
		super("AccelerometerService");
	}

    @Override
    protected void onHandleIntent(Intent intent)
    {
    	InitializeSensors();
    	// Returning from the handler would let the IntentService stop itself, so this loop holds
    	// the worker thread until the end flag is seen, which can take up to 10 seconds.
    	while(true)    	 
    	{
        	try 
        	{
            	Thread.sleep(10000);
        	} 
        	catch (Exception e){};
            if(EndAccelService) break;  
    	}
    	EndAccelService=false;
    }
    
    private void InitializeSensors()
    {
    	PackageManager pm=getApplicationContext().getPackageManager();  
    	senSensorManager = (SensorManager)getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		DoWeHaveCompass=pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
        // The magnetic listener is added only when the compass feature exists, so mags keeps its
        // previous value, null on a fresh process, otherwise.
        if(DoWeHaveCompass) senSensorManager.registerListener(this, senSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    public void onDestroy()
    {
    	StopSensors();
       	EndAccelService=true;
    	super.onDestroy();
    }
    
    private void StopSensors()
    {
		try
		{
			// Removes this listener from every sensor at once. If senSensorManager is still null
			// because InitializeSensors never ran, the exception is swallowed.
			senSensorManager.unregisterListener(this);
		}
		catch(Exception e){}
	}
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}


	@Override
	public void onSensorChanged(SensorEvent event)
	{
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
        	// Copied because the framework may reuse the event's array, which would let readers
        	// see values change under them.
        	accels=event.values.clone();
        }
        else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) 
        {
        	mags=event.values.clone();
        }
	}
}
