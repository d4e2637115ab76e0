/*
 * Checks time intervals: it keeps the time of the last reset, and TimeElapsedInMs reports true and
 * restarts the interval once more than the given milliseconds have passed.
 */
package com.melnetor.blackboxair.utils;

public class TimeElapsed {

	private long TimeLast = 0;
	private	long TimeNow = 0;
	
	//Constructor
	public TimeElapsed()
	{
		TimeLast = System.currentTimeMillis();
	}
	
	public TimeElapsed(long offset)
	{
		// Example: offset 500 with timespan 1000 gives true after about 500 ms.
		TimeLast = System.currentTimeMillis() - offset;
	}
	
	//Reset timer
	public void ResetTime()
	{
		TimeLast = System.currentTimeMillis();
	}
	
	//See if more than the specified time has elapsed
	public boolean TimeElapsedInMs(long timespan)
	{
	    TimeNow = System.currentTimeMillis();
	    
	    if ( (TimeNow - TimeLast) > timespan ) {
	    	TimeLast = System.currentTimeMillis();
	    	return true;
	    }
	    else {
	    	return false;
	    }
		
	}
	
	
}
