/*
 * Reads the paused line file in the job data folder into GuidanceGeneral.CurvedAB. It then copies
 * that line into the left and right neighbours and builds all three. LoadLine returns true only
 * when the whole sequence finishes; any exception is swallowed and gives false.
 */
package com.melnetor.blackboxair.DebugUtils;

import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.ProgramPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class GuidanceDebugLines {
    static String LineFileName = "paused.lin";

    public static boolean LoadLine(){
        boolean bRet = false;
        try {
            File savefile = new File(ProgramPath.GetJobDataFolder(), LineFileName);
            BufferedReader reader = new BufferedReader(new FileReader(savefile));
            String firsLine = reader.readLine();
            // The first line holds the point count. An empty file gives null here, so parseInt
            // throws and the method returns false. A count of 0 adds no points but still builds
            // the lines.
            int mixPoint = Integer.parseInt(firsLine);
            String pnt0Lat, pnt0Lon;
            for ( int i = 0; i < mixPoint;i++ ) {
                pnt0Lat = reader.readLine();
                pnt0Lon = reader.readLine();
                // Each point takes two lines, and the first of them is passed as the first
                // argument to ConvertGPSToMap. Points added before a parse failure stay in
                // CurvedAB.
                DoublePoint thisPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(pnt0Lat), Double.parseDouble(pnt0Lon));
                GuidanceGeneral.CurvedAB.AddPointToABLines(thisPoint.x, thisPoint.y);
            }
            GuidanceGeneral.CurvedAB.GetLineType();
            // The left and right copies are taken after GetLineType runs on the loaded line. They
            // are then built with offsets -1 and 1 around the centre line at 0.
            GuidanceGeneral.CurvedABLeft.copy(GuidanceGeneral.CurvedAB);
            GuidanceGeneral.CurvedABRight.copy(GuidanceGeneral.CurvedAB);

            GuidanceGeneral.CurvedAB.BuildCurrentLine(0d);
            GuidanceGeneral.CurvedABLeft.BuildCurrentLine(-1d);
            GuidanceGeneral.CurvedABRight.BuildCurrentLine(1d);

            if (GuidanceGeneral.CurrentGuideType==1)
                GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;

            reader.close();
            bRet = true;
        } catch (Exception e) {

        }
        return bRet;
    }
}
