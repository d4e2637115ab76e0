/*
 * Replays recorded GPS sentences from the app asset gpsdemon.txt as if they came from a receiver.
 * StartGPSDemo opens the asset. Each ReadNextGPSDemoPosition call then pulls the next GGA and VTG
 * lines into GPSUtils and hands them to GPSUtils.SplitIntoSentences. When the stream runs out,
 * RestartDemo reopens the asset from the start and clears the current job's coverage, points,
 * area, distance and overlap lines before redrawing the map. The open stream is held in a static
 * field shared by all calls.
 */
package com.melnetor.blackboxair.fileutil;

import android.app.Activity;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;

public class GPSDemo {

    private static InputStream demoIs;
    private static File demoFile;
    private static BufferedReader demoBr;
    /**
     * This is the number of GGA/VTG pairs read per position update. Only the last pair is kept, so
     * with 5 each call moves forward 10 lines and skips 4 positions.
     */
    private static int DemoJump = 5;

    //================================================================================
    // Initialize GPS Demo
    //================================================================================
    public static Boolean StartGPSDemo(Activity activity) {

        try {

            demoIs = activity.getAssets().open("gpsdemon.txt");

        } catch (Exception E) {
            // With a null stream, ReadNextGPSDemoPosition does nothing until a later start
            // succeeds.
            demoIs = null;
            return false;
        }
        return true;
    }

    //================================================================================
    // Shutdown GPS demo
    //================================================================================
    public static void StopGPSDemo() {

        try {

            // If demoIs is already null, the NullPointerException is caught and demoIs stays null.
            demoIs.close();

            demoIs = null;

        } catch (Exception e) {

        }

    }

    //================================================================================
    // Read the GGA and VTG from the demo file
    //================================================================================
    private static String ReadDemoLine(Activity activity) {

        byte[] temp = new byte[1];

        String LocalSentence = "";

        try {
            // Bytes are read one at a time, and available() returning 0 is treated as the end of
            // the asset.
            while (demoIs.available() > 0) {
                demoIs.read(temp);

                // Each byte becomes one char, which suits ASCII sentences. The line-ending byte is
                // kept in the result.
                LocalSentence = LocalSentence + (char) temp[0];
                // A CR or an LF on its own ends a line, so a CR LF pair comes back as two reads,
                // the second holding just the LF.
                if (temp[0] == 13) {
                    return LocalSentence;
                }
                if (temp[0] == 10) {
                    return LocalSentence;
                }
            }
            // end of the demo file reached without a line end
            throw new Exception();

        } catch (Exception e) {

            // Running out of data, or any read error, restarts the demo and returns whatever
            // partial text was gathered, possibly empty.
            RestartDemo(activity);

        }
        return LocalSentence;

    }

    //================================================================================
    // Read next gps demo position
    //================================================================================
    public static void ReadNextGPSDemoPosition(Activity activity) {

        if (demoIs != null) {

            for (int i = 0; i < DemoJump; i++) {

                GPSUtils.GGASentence = ReadDemoLine(activity);

                GPSUtils.VTGSentence = ReadDemoLine(activity);
            }

            // Only the last pair survives the loop. It is rebuilt into one buffer with each
            // sentence followed by CRLF before being split into sentences.
            Settings.GPSBigBuffer = GPSUtils.GGASentence + "\r\n"
                    + GPSUtils.VTGSentence + "\r\n";

            GPSUtils.SplitIntoSentences(Settings.GPSBigBuffer);
        }
    }

    //================================================================================
    // Restart the demo
    //================================================================================
    public static void RestartDemo(Activity activity) {
        GPSDemo.StopGPSDemo();
        GPSDemo.StartGPSDemo(activity);

    		// Each job reset step sits inside one try, so a failure in any of them is swallowed
    		// after the stream has already been reopened.
    		try{
            Job.ReInitListOfCoverageLists();

            Job.JobToSave.thisJob.Points
                    .clear();

            Job.ResetLastAreaPosition();
            Job.SetArea(0.0);
            Job.SetDistance(0.0);

            Job.LastRecordMapX = 0.0;
            Job.LastRecordMapY = 0.0;
            Job.LastRecordGPSX = 0.0;
            Job.LastRecordGPSY = 0.0;

            OverlapByPolygon.OverlapClearLines();
            MapControl.RedrawMap(false);
        	  } catch (Exception E) {
        	  }

    }
}
