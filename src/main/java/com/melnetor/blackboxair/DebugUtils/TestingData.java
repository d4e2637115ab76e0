/*
 * Writes debug copies of boundaries as pipe-separated text files in the testing data folder, with
 * each line ending in CRLF. Each of the three methods returns at once unless
 * Settings.SaveDebugBoundaryFiles is true, writes no file when there are no points, and swallows
 * every exception. Each file has one H header line of job details from Settings and one S summary
 * line with bounds, two time strings, area, a zero distance and units. After these comes one P
 * line per point. The methods differ in where they take the points and the file name from.
 */
package com.melnetor.blackboxair.DebugUtils;

import com.melnetor.blackboxair.fileutil.BoundaryFile;
import com.melnetor.blackboxair.fileutil.BoundaryFileType;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import java.io.File;
import java.io.FileWriter;

public class TestingData {

    /**
     * Saves the given driven path under the driven-path file name from Boundary.BoundaryToSave,
     * reading points, bounds and size from the parameter.
     */
    public static void SaveDrivenBoundaryPath(BoundaryFileType File ) {
        if (!Settings.SaveDebugBoundaryFiles)
            return;
        try {
            // With no points the method ends before any writer opens, so no file is created.
            if ( File.Points.size() > 0 ) {
                // The parameter named File hides the class java.io.File in expressions, so
                // File.Points reads the parameter, while new File(...) here still names the class.
                File savefile = new File(ProgramPath.GetTestingDataFolder(), Boundary.BoundaryToSave.GetBoundaryDrivenPathFilename());
                // A FileWriter opened without the append flag replaces any file already at this
                // path.
                FileWriter writer = new FileWriter(savefile);

                // After H come 16 fields. A null Settings string is written as the text null by
                // concatenation.
                String sLine = "H|";
                sLine += String.valueOf(Settings.FriendlyMacAddress) + "|";
                sLine += Settings.CustomerName + "|";
                sLine += Settings.CustomerID + "|";
                sLine += Settings.FarmName + "|";
                sLine += Settings.FarmID + "|";
                sLine += Settings.FieldName + "|";
                sLine += Settings.FieldID + "|";
                // The literal DrivenPath sits in the slot where SaveHeadlandBoundary writes the
                // operator name.
                sLine += "DrivenPath" + "|";
                sLine += Settings.OperatorID + "|";
                sLine += Settings.VehicleName + "|";
                sLine += Settings.VehicleID + "|";
                sLine += Settings.JobTypeName + "|";
                sLine += Settings.JobTypeID + "|";
                sLine += Settings.ImplementName + "|";
                sLine += Settings.ImplementID + "|";
                // Width is the last header field, passed through GetDistanceValue with 2 as its
                // second argument, with no separator after it.
                sLine += Settings.GetDistanceValue(Settings.Width, 2);
                writer.append(sLine + "\r\n");
                //File Summary 1456048229|1456048229|200.45|0.0|0
                sLine = "S|";
                // Bounds are written in the order MinX, MinY, MaxX, MaxY.
                sLine += String.valueOf(File.MinX) + "|";
                sLine += String.valueOf(File.MinY) + "|";
                sLine += String.valueOf(File.MaxX) + "|";
                sLine += String.valueOf(File.MaxY) + "|";
                // GetUTCTimeAsString is called once for each of the two time fields, so the two
                // values can differ.
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                // The size is converted by GetAreaDisplayValue, then rounded by MathUtils.round
                // with 3.
                sLine += String.valueOf( MathUtils.round(Settings.GetAreaDisplayValue(File.FieldSize), 3)) + "|";
                sLine += Settings.GetDistanceValue(0.0,3) + "|";
                sLine += String.valueOf(Settings.Units);
                writer.append(sLine + "\r\n");
                // Example: a point with Lng 2.5 and Lat 3.0 becomes
                // P|time|2.5|3.0|0.0|0.0|1|0.0|0.0. Lng comes before Lat, and each line gets its
                // own new time string.
                for ( int i = 0; i < File.Points.size(); i ++) {
                    sLine = "P|";
                    sLine += GPSUtils.GetUTCTimeAsString() + "|";
                    sLine += String.valueOf(File.Points.get(i).Lng) + "|";
                    sLine += String.valueOf(File.Points.get(i).Lat) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(1) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d);
                    writer.append(sLine + "\r\n");
                }
                // Flush and close run only on success. An exception partway through leaves a
                // partial file behind.
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes Boundary.BoundaryToSave under its completed file name. The points, bounds and size
     * all come from BoundaryToSave.thisBoundary.
     */
    public static void SaveBoundary( BoundaryFileType File )
    {
        if (!Settings.SaveDebugBoundaryFiles)
            return;
        try {
            // The empty check uses BoundaryToSave's own point list.
            if ( Boundary.BoundaryToSave.thisBoundary.Points.size() > 0 ) {
                File savefile = new File(ProgramPath.GetTestingDataFolder(), Boundary.BoundaryToSave.GetCompletedFilename());
                FileWriter writer = new FileWriter(savefile);

                String sLine = "H|";
                sLine += String.valueOf(Settings.FriendlyMacAddress) + "|";
                sLine += Settings.CustomerName + "|";
                sLine += Settings.CustomerID + "|";
                sLine += Settings.FarmName + "|";
                sLine += Settings.FarmID + "|";
                sLine += Settings.FieldName + "|";
                sLine += Settings.FieldID + "|";
                // ClipperBoundary fills the same header slot as DrivenPath does above.
                sLine += "ClipperBoundary" + "|";
                sLine += Settings.OperatorID + "|";
                sLine += Settings.VehicleName + "|";
                sLine += Settings.VehicleID + "|";
                sLine += Settings.JobTypeName + "|";
                sLine += Settings.JobTypeID + "|";
                sLine += Settings.ImplementName + "|";
                sLine += Settings.ImplementID + "|";
                sLine += Settings.GetDistanceValue(Settings.Width,2);
                writer.append(sLine + "\r\n");
                //File Summary 1456048229|1456048229|200.45|0.0|0
                Boundary.BoundaryToSave.CalcAreaOfBoundary();
                // CalcAreaOfBoundary has already run at this point, so any values it sets on
                // thisBoundary are in place when the summary reads them.
                sLine = "S|";
                sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.MinX) + "|";
                sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.MinY) + "|";
                sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.MaxX) + "|";
                sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.MaxY) + "|";
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                sLine += String.valueOf( MathUtils.round(Settings.GetAreaDisplayValue(Boundary.BoundaryToSave.thisBoundary.FieldSize),3)) + "|";
                sLine += Settings.GetDistanceValue(0d,3) + "|";
                sLine += String.valueOf(Settings.Units);
                writer.append(sLine + "\r\n");
                // P lines use the same layout as in SaveDrivenBoundaryPath.
                for ( int i = 0; i < Boundary.BoundaryToSave.thisBoundary.Points.size(); i ++) {
                    sLine = "P|";
                    sLine += GPSUtils.GetUTCTimeAsString() + "|";
                    sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.Points.get(i).Lng) + "|";
                    sLine += String.valueOf(Boundary.BoundaryToSave.thisBoundary.Points.get(i).Lat) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(1) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d);
                    writer.append(sLine + "\r\n");
                }
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the passed file's thisBoundary, using extension as the whole file name inside the
     * testing data folder.
     */
    public static void SaveHeadlandBoundary(BoundaryFile File, String extension){
        if (!Settings.SaveDebugBoundaryFiles)
            return;
        try {
            // An empty point list again means no file is written.
            if ( File.thisBoundary.Points.size() > 0 ) {
                File savefile = new File(ProgramPath.GetTestingDataFolder(), extension);
                FileWriter writer = new FileWriter(savefile);

                String sLine = "H|";
                sLine += String.valueOf(Settings.FriendlyMacAddress) + "|";
                sLine += Settings.CustomerName + "|";
                sLine += Settings.CustomerID + "|";
                sLine += Settings.FarmName + "|";
                sLine += Settings.FarmID + "|";
                sLine += Settings.FieldName + "|";
                sLine += Settings.FieldID + "|";
                // Here the operator name fills the slot where the other two methods write a fixed
                // label.
                sLine += Settings.OperatorName + "|";
                sLine += Settings.OperatorID + "|";
                sLine += Settings.VehicleName + "|";
                sLine += Settings.VehicleID + "|";
                sLine += Settings.JobTypeName + "|";
                sLine += Settings.JobTypeID + "|";
                sLine += Settings.ImplementName + "|";
                sLine += Settings.ImplementID + "|";
                sLine += Settings.GetDistanceValue(Settings.Width,2);
                writer.append(sLine + "\r\n");
                //File Summary 1456048229|1456048229|200.45|0.0|0
                Boundary.BoundaryToSave.CalcAreaOfBoundary();
                // The area was recalculated on Boundary.BoundaryToSave, while this summary reads
                // the passed File.thisBoundary.
                sLine = "S|";
                sLine += String.valueOf(File.thisBoundary.MinX) + "|";
                sLine += String.valueOf(File.thisBoundary.MinY) + "|";
                sLine += String.valueOf(File.thisBoundary.MaxX) + "|";
                sLine += String.valueOf(File.thisBoundary.MaxY) + "|";
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                sLine += GPSUtils.GetUTCTimeAsString() +"|";
                sLine += String.valueOf( MathUtils.round(Settings.GetAreaDisplayValue(File.thisBoundary.FieldSize), 3)) + "|";
                sLine += Settings.GetDistanceValue(0d,3) + "|";
                sLine += String.valueOf(Settings.Units);
                writer.append(sLine + "\r\n");
                // Point lines follow the same P layout as the other two methods.
                for ( int i = 0; i < File.thisBoundary.Points.size(); i ++) {
                    sLine = "P|";
                    sLine += GPSUtils.GetUTCTimeAsString() + "|";
                    sLine += String.valueOf(File.thisBoundary.Points.get(i).Lng) + "|";
                    sLine += String.valueOf(File.thisBoundary.Points.get(i).Lat) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(1) + "|";
                    sLine += String.valueOf(0.0d) + "|";
                    sLine += String.valueOf(0.0d);
                    writer.append(sLine + "\r\n");
                }
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
        }

    }


}
