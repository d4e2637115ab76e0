/*
 * A stopwatch: Start records the current time, and End returns the milliseconds since then, cast
 * to int.
 */
package com.melnetor.blackboxair.utils;

public class Timer {

	private long StartTime = 0;

    //Start timer
    public void Start()
    {
        StartTime = System.currentTimeMillis();
    }

    //Finish timer
    public int End()
    {
        return (int)(System.currentTimeMillis() - StartTime);
    }



}
