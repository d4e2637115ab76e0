/*
 * Keeps process-wide frame timing statistics in static fields. run() is called once per frame: it
 * measures the milliseconds since the previous call, turns them into frames per second, and
 * smooths the result through an AverageValue. Other code writes the per-stage *TimeMS fields.
 * CalcMinAvgMax then folds those fields into running minimums, AverageValue averages and running
 * maximums. SaveData writes these three sets as CSV rows to Timings.csv in the root data folder.
 */
package com.melnetor.blackboxair.utils;

import com.melnetor.blackboxair.fileutil.FileUtil;

public class CalcFPS {
    /**
     * 0 marks that run() has not been called yet.
     */
    private static long FrameTimeLast = 0;
    private static AverageValue AverageFPS = new AverageValue(10);

    /**
     * The smoothed value from the latest run() call, also its return value.
     */
    public static int LastFPS;

    /**
     * Per-stage durations in ms, written elsewhere each frame before CalcMinAvgMax reads them.
     */
    public static int FrameTimeMS=0;
    public static int FloorDrawTimeMS=0;
    public static int TraceCalcTimeMS=0;
    public static int TraceDrawTimeMS=0;
    public static int BoundaryDrawTimeMS=0;
    public static int GuidanceDrawTimeMS=0;
    public static int SectionControlCalcTimeMS=0;


    /**
     * Starting at 999 lets the first nonzero sample replace it; a stage that never reports a
     * nonzero time stays 999 in the CSV.
     */
    public static int MinFrameTime=999;
    public static int MinFloorDrawTime=999;
    public static int MinTraceCalcTime=999;
    public static int MinTraceDrawTime=999;
    public static int MinBoundaryDrawTime=999;
    public static int MinGuidanceDrawTime=999;
    public static int MinSectionControlCalcTime=999;


    public static int AvgFrameTimeMS=0;
    public static int AvgFloorDrawTimeMS=0;
    public static int AvgTraceCalcTimeMS=0;
    public static int AvgTraceDrawTimeMS=0;
    public static int AvgBoundaryDrawTimeMS=0;
    public static int AvgGuidanceDrawTimeMS=0;
    public static int AvgSectionControlCalcTimeMS=0;
    public static AverageValue AvgFrameTime = new AverageValue(20);
    public static AverageValue AvgFloorDrawTime = new AverageValue(20);
    public static AverageValue AvgTraceCalcTime = new AverageValue(20);
    public static AverageValue AvgTraceDrawTime = new AverageValue(20);
    public static AverageValue AvgBoundaryDrawTime = new AverageValue(20);
    public static AverageValue AvgGuidanceDrawTime = new AverageValue(20);
    public static AverageValue AvgSectionControlCalcTime = new AverageValue(20);

    /**
     * Maximums start at 0 and are never reset, so they cover everything since the class was
     * loaded.
     */
    public static int MaxFrameTime=0;
    public static int MaxFloorDrawTime=0;
    public static int MaxTraceCalcTime=0;
    public static int MaxTraceDrawTime=0;
    public static int MaxBoundaryDrawTime=0;
    public static int MaxGuidanceDrawTime=0;
    public static int MaxSectionControlCalcTime=0;




    public static int run()
    {
        int thisFPS;

        // The first call only records the time and feeds 0 into the average, which lowers early
        // readings.
        if(FrameTimeLast==0)
        {
            FrameTimeLast = System.currentTimeMillis();
            thisFPS = 0;
        }
        else
        {
            long timePassed = System.currentTimeMillis() - FrameTimeLast;
            FrameTimeLast = System.currentTimeMillis();
            // Frames under 1 ms apart count as 1 ms; integer division truncates, e.g. 16 ms gives
            // 62, not 62.5.
            thisFPS = 1000 / (int)Math.max(1, timePassed);
        }

        // The int cast truncates the average, e.g. 59.8 becomes 59.
        LastFPS = (int)AverageFPS.GetAverage((double)thisFPS);
        return LastFPS;
    }



    /**
     * Must run after the *TimeMS fields are set for the frame. Zeros are skipped for minimums,
     * since a 0 would pin them at 0, but the averages and maximums take every value including
     * zeros.
     */
    public static void CalcMinAvgMax()
    {
        // Min
        if(FrameTimeMS!=0)
        {
            MinFrameTime= Math.min(MinFrameTime, FrameTimeMS);
        }
        if(BoundaryDrawTimeMS!=0)
        {
            MinBoundaryDrawTime= Math.min(MinBoundaryDrawTime, BoundaryDrawTimeMS);
        }
        if(FloorDrawTimeMS!=0)
        {
            MinFloorDrawTime= Math.min(MinFloorDrawTime, FloorDrawTimeMS);
        }
        if(GuidanceDrawTimeMS!=0)
        {
            MinGuidanceDrawTime= Math.min(MinGuidanceDrawTime, GuidanceDrawTimeMS);
        }
        if(SectionControlCalcTimeMS!=0)
        {
            MinSectionControlCalcTime= Math.min(MinSectionControlCalcTime, SectionControlCalcTimeMS);
        }
        if(TraceCalcTimeMS!=0)
        {
            MinTraceCalcTime= Math.min(MinTraceCalcTime, TraceCalcTimeMS);
        }
        if(TraceDrawTimeMS!=0)
        {
            MinTraceDrawTime= Math.min(MinTraceDrawTime, TraceDrawTimeMS);
        }


        // Avg
        AvgFrameTimeMS = (int)AvgFrameTime.GetAverage((double)FrameTimeMS);
        // Each stage has its own AverageValue built with 20, and the int cast truncates, e.g. 12.9
        // becomes 12.
        AvgBoundaryDrawTimeMS = (int)AvgBoundaryDrawTime.GetAverage((double)BoundaryDrawTimeMS);
        AvgFloorDrawTimeMS = (int)AvgFloorDrawTime.GetAverage((double)FloorDrawTimeMS);
        AvgGuidanceDrawTimeMS = (int)AvgGuidanceDrawTime.GetAverage((double)GuidanceDrawTimeMS);
        AvgSectionControlCalcTimeMS = (int)AvgSectionControlCalcTime.GetAverage((double)SectionControlCalcTimeMS);
        AvgTraceCalcTimeMS = (int)AvgTraceCalcTime.GetAverage((double)TraceCalcTimeMS);
        AvgTraceDrawTimeMS = (int)AvgTraceDrawTime.GetAverage((double)TraceDrawTimeMS);


        // Max
        MaxFrameTime = Math.max(MaxFrameTime, FrameTimeMS);
        // A running maximum: it only ever grows.
        MaxBoundaryDrawTime = Math.max(MaxBoundaryDrawTime, BoundaryDrawTimeMS);
        MaxFloorDrawTime= Math.max(MaxFloorDrawTime, FloorDrawTimeMS);
        MaxGuidanceDrawTime  = Math.max(MaxGuidanceDrawTime, GuidanceDrawTimeMS);
        MaxSectionControlCalcTime = Math.max(MaxSectionControlCalcTime, SectionControlCalcTimeMS);
        MaxTraceCalcTime = Math.max(MaxTraceCalcTime, TraceCalcTimeMS);
        MaxTraceDrawTime = Math.max(MaxTraceDrawTime, TraceDrawTimeMS);
    }

    /**
     * Builds three pairs of header and value rows with CRLF line ends, in the column order Frame,
     * Boundary, Floor, Guidance, Section Control, Trace Calc, Trace Draw, which differs from the
     * field declaration order.
     */
    public static void SaveData()
    {
        // This local variable hides the type name, so String.valueOf below calls the static method
        // through the variable.
        String String = "";

        // Minimum values
        String +="Min Frame Time,Min Boundary Draw Time,Min Floor Draw Time,Min Guidance Draw Time,Min Section Control Calc Time,Min Trace Calc Time,Min Trace Draw Time\r\n";
        String += String.valueOf(MinFrameTime) + "," + String.valueOf(MinBoundaryDrawTime) + "," + String.valueOf(MinFloorDrawTime) + "," + String.valueOf(MinGuidanceDrawTime)+ "," + String.valueOf(MinSectionControlCalcTime) + "," + String.valueOf(MinTraceCalcTime) + "," + String.valueOf(MinTraceDrawTime) + "\r\n";

        // Avg values
        String +="Avg Frame Time,Avg Boundary Draw Time,Avg Floor Draw Time,Avg Guidance Draw Time,Avg Section Control Calc Time,Avg Trace Calc Time,Avg Trace Draw Time\r\n";
        String += String.valueOf(AvgFrameTimeMS) + "," + String.valueOf(AvgBoundaryDrawTimeMS) + "," + String.valueOf(AvgFloorDrawTimeMS) + "," + String.valueOf(AvgGuidanceDrawTimeMS)+ "," + String.valueOf(AvgSectionControlCalcTimeMS) + "," + String.valueOf(AvgTraceCalcTimeMS) + "," + String.valueOf(AvgTraceDrawTimeMS) + "\r\n";

        // Maximum values
        String +="Max Frame Time,Max Boundary Draw Time,Max Floor Draw Time,Max Guidance Draw Time,Max Section Control Calc Time,Max Trace Calc Time,Max Trace Draw Time\r\n";
        String += String.valueOf(MaxFrameTime) + "," + String.valueOf(MaxBoundaryDrawTime) + "," + String.valueOf(MaxFloorDrawTime) + "," + String.valueOf(MaxGuidanceDrawTime)+ "," + String.valueOf(MaxSectionControlCalcTime) + "," + String.valueOf(MaxTraceCalcTime) + "," + String.valueOf(MaxTraceDrawTime) + "\r\n";


        FileUtil.WriteToFile(ProgramPath.GetRootDataFolder(), "Timings.csv", String );

    }
}
