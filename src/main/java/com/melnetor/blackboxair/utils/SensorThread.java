/*
 * A thread that registers itself as the accelerometer listener when started. Until it is
 * interrupted, it wakes every 10 seconds only to check for the interrupt, then unregisters and
 * ends. init must receive the SensorManager system service before start, because start registers
 * through the manager that init stores. Both sensor callbacks are empty, so events arrive but are
 * not used.
 */
package com.melnetor.blackboxair.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorThread extends Thread implements SensorEventListener {

	private TimeElapsed SensorReset;
	
    private SensorManager senSensorManager = null;
    private Sensor senAccelerometer = null;
	
	public SensorThread()
	{
		super();
		
		SensorReset = new TimeElapsed();
	}
	
	public void init(Object SystemService)
	{
		// Setup accelerometer sensor
        senSensorManager = (SensorManager) SystemService;
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
    public void start()
    {
      super.start();
      // Registration runs on the thread that called start, just after the worker thread begins.
      StartSensor();
    }

    public void run() 
    {
    	
    	for (;;) {
    		
    		try {
				// An interrupt during sleep throws InterruptedException, so the listener is
				// removed here and the thread ends.
				Thread.sleep(10000);
			} catch (Exception e) {
				
				StopSensor();
				
				return;
			}
    	
    		// Handles an interrupt that arrives while the thread is awake between sleeps.
    		if (isInterrupted()) {  
    			
    			StopSensor();
    			
    			return;
    		} 
    		
    	}
    	
    }
      
	
	public void onSensorChanged(SensorEvent sensorEvent) 
	{

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{

	}
	
	private void StartSensor()
	{
		senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private void StopSensor()
	{
		senSensorManager.unregisterListener(this);
	}

}
