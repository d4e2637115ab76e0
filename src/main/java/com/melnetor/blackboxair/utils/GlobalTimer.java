/*
 * One process-wide stopwatch: Start stores the current time, and End returns the milliseconds
 * since then as an int without resetting it.
 */
package com.melnetor.blackboxair.utils;

public class GlobalTimer {

    private static long StartTime;

    public static void Start()
    {
        StartTime = System.currentTimeMillis();
    }

    public static int End()
    {
        int TimePassed = (int)(System.currentTimeMillis() - StartTime);
        return TimePassed;
    }
}
