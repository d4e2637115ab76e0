/*
 * Keeps one field boundary as a list of points in memory, loads and saves it as a plain text file
 * with one value per line, and writes a pipe-delimited job record. It also tests whether a
 * position lies inside the polygon, computes the area in hectares from UTM coordinates, offsets
 * the boundary inward or outward with Clipper, and cuts out small self-crossing loops. Several
 * methods close the polygon by appending a copy of the first point, so the point count can grow by
 * one after InPoly, InPolyMaps, CalcAreaOfBoundary or OffsetBoundary. OffsetBoundary works on the
 * shared Boundary.BoundaryToSave instance rather than on this one. CalcExtents recomputes the
 * bounding box, while ReadBoundaryFile takes the box as stored in the file.
 */
package com.melnetor.blackboxair.fileutil;

import android.app.Activity;

import com.melnetor.blackboxair.Clipper.Clipper;
import com.melnetor.blackboxair.Clipper.ClipperOffset;
import com.melnetor.blackboxair.Clipper.Path;
import com.melnetor.blackboxair.Clipper.Paths;
import com.melnetor.blackboxair.Clipper.Point;
import com.melnetor.blackboxair.DebugUtils.TestingData;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.UTMConvert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class BoundaryFile
{
    public BoundaryFile()
    {
        thisBoundary = new BoundaryFileType();
        OriginalTrack = new BoundaryFileType();
    }

    /**
     * The live boundary that every method here reads and edits. OriginalTrack receives a copy of
     * the driven points in OffsetBoundary.
     */
    public BoundaryFileType thisBoundary;
    public BoundaryFileType OriginalTrack;

    /**
     * Longitude is treated as X and latitude as Y. The first point seeds all four values, so an
     * empty list leaves the extents at 0.
     */
    public void CalcExtents()
    {
        double minX = 0;
        double minY = 0;
        double maxX = 0;
        double maxY = 0;

        for (int x = 0; x < thisBoundary.Points.size(); x++)
        {
            BoundaryFilePointType bfp = thisBoundary.Points.get(x);
            if (x == 0)
            {
                minX = bfp.Lng;
                minY = bfp.Lat;
                maxX = bfp.Lng;
                maxY = bfp.Lat;
            }
            else
            {
                minX = Math.min(minX, bfp.Lng);
                minY = Math.min(minY, bfp.Lat);
                maxX = Math.max(maxX, bfp.Lng);
                maxY = Math.max(maxY, bfp.Lat);
            }
        }
        thisBoundary.MinX = minX;
        thisBoundary.MinY = minY;
        thisBoundary.MaxX = maxX;
        thisBoundary.MaxY = maxY;
    }

    /**
     * Expected layout, one value per line: farm, field, filename, size, minX, minY, maxX, maxY,
     * point count, then a longitude line and a latitude line for each point. The point list is
     * cleared first and every exception is swallowed, so a malformed file leaves only the points
     * read before the failure.
     */
    public void ReadBoundaryFile(String sFilename, Activity act)
    {
        thisBoundary.Points.clear();

        File boundaryFile = new File(ProgramPath.GetBoundaryDataFolder(), sFilename);
        BufferedReader bufferedReader = null;
        try
        {
            if (!Settings.LockedDemoMode)
            {
                bufferedReader = new BufferedReader(new FileReader(boundaryFile));
            }
            else
            {
                // With a null activity in locked demo mode the reader stays null, the first
                // readLine throws, and the empty catch leaves the list empty.
                if (act != null)
                {
                    bufferedReader = new BufferedReader(new InputStreamReader(act.getAssets().open(sFilename)));
                }
            }

            thisBoundary.FarmName = bufferedReader.readLine(); //Farm Name
            // Only the text before the first comma is kept, so "Home,2" becomes "Home".
            if (thisBoundary.FarmName.contains(","))
            {
                thisBoundary.FarmName = thisBoundary.FarmName.split(",")[0];
            }
            thisBoundary.FieldName = bufferedReader.readLine(); //Boundary Name
            if (thisBoundary.FieldName.contains(","))
            {
                thisBoundary.FieldName = thisBoundary.FieldName.split(",")[0];
            }

            thisBoundary.Filename = bufferedReader.readLine();
            thisBoundary.FieldSize = Double.parseDouble(bufferedReader.readLine());
            // The stored extents are rounded with MathUtils.round(…, 6). They are not checked
            // against the points that follow.
            thisBoundary.MinX = MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);
            thisBoundary.MinY =  MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);
            thisBoundary.MaxX = MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);
            thisBoundary.MaxY = MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);


            int iCount = Integer.parseInt(bufferedReader.readLine());

            for (long j = 0; j < iCount; j++)
            {
                BoundaryFilePointType bfp = new BoundaryFilePointType();

                bfp.Lng = MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);
                bfp.Lat = MathUtils.round(Double.parseDouble(bufferedReader.readLine()), 6);

                // Grid coordinates are derived here with GPSUtils.ConvertGPSToMap.
                // CalcAreaOfBoundary later overwrites GridX and GridY with UTM easting and
                // northing.
                DoublePoint dp = GPSUtils.ConvertGPSToMap(bfp.Lng, bfp.Lat);
                bfp.GridX = dp.x;
                bfp.GridY = dp.y;

                thisBoundary.Points.add(bfp);
            }

            bufferedReader.close();
        }

        catch (Exception except)
        {

        }
    }

    /**
     * Writes nothing when there are no points. The output has an H line built from the current
     * Settings, an S line with the extents, area and units, and one P line per point. The target
     * is the job data folder, not the boundary folder, and errors are swallowed.
     */
    public void WriteBoundaryFileToCompleted(String sFilename)
    {
        try
        {
            if (thisBoundary.Points.size() > 0)
            {
                File boundaryFile = new File(ProgramPath.GetJobDataFolder(), sFilename);
                FileWriter writer = new FileWriter(boundaryFile);

                String str = "";
                str = "H|";
                str += Settings.FriendlyMacAddress + "|";
                str += Settings.CustomerName + "|";
                str += Settings.CustomerID + "|";
                str += Settings.FarmName + "|";
                str += Settings.FarmID + "|";
                str += Settings.FieldName + "|";
                str += Settings.FieldID + "|";
                str += Settings.OperatorName + "|";
                str += Settings.OperatorID + "|";
                str += Settings.VehicleName + "|";
                str += Settings.VehicleID + "|";
                str += Settings.JobTypeName + "|";
                str += Settings.JobTypeID + "|";
                str += Settings.ImplementName + "|";
                str += Settings.ImplementID + "|";
                str += String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width));
                writer.append(str + "\r\n");

                str = "";
                // Called before the extents and area are written so that FieldSize is current. It
                // may also append the closing point, which then appears as the last P line.
                CalcAreaOfBoundary();
                str = "S|";
                str += String.valueOf(thisBoundary.MinX) + "|";
                str += String.valueOf(thisBoundary.MinY) + "|";
                str += String.valueOf(thisBoundary.MaxX) + "|";
                str += String.valueOf(thisBoundary.MaxY) + "|";
                // Both time columns are filled with the current UTC time at the moment of writing.
                str += GPSUtils.GetUTCTimeAsString() + "|"; //StartTime
                str += GPSUtils.GetUTCTimeAsString() + "|";
                str += String.valueOf(MathUtils.round(Settings.GetAreaDisplayValue(thisBoundary.FieldSize), 3)) + "|";

                str += String.valueOf(MathUtils.round(Settings.GetMeasurementDisplayValue(0.0), 3)) + "|";
                str += String.valueOf(Settings.Units);
                writer.append(str + "\r\n");


                for (int i = 0; i < thisBoundary.Points.size(); i++) {
                    str = "P|";
                    str += GPSUtils.GetUTCTimeAsString() + "|";
                    str += String.valueOf(thisBoundary.Points.get(i).Lng) + "|";
                    str += String.valueOf(thisBoundary.Points.get(i).Lat) + "|";
                    // Apart from the timestamp and the position, every P line carries the same
                    // fixed values.
                    str += String.valueOf(0.0) + "|";
                    str += String.valueOf(0.0) + "|";
                    str += String.valueOf(1) + "|";
                    str += String.valueOf(0.0) + "|";
                    str += String.valueOf(0.0);

                    writer.append(str + "\r\n");
                }

                writer.flush();
                writer.close();
            }
        }
        catch (Exception e)
        {
            // Error occurred
        }
    }

    /**
     * Deletes every file in the boundary folder whose first two '-' separated segments match those
     * of sFileName. For example, "Home-North.txt" splits into "Home" and "North.txt", so the file
     * "Home-North.txt" matches. "Home-North-Boundary-….txt" does not match, because its second
     * segment is "North".
     */
    private void DeleteBoundaryFile(String sFileName)
    {
        //Delete any previous session boundary files
        try
        {
            File[] files = ProgramPath.GetBoundaryDataFolder().listFiles();
            String[] sFileSegments = sFileName.split("-");
            for (int i = 0; i < files.length; i++)
            {
                String[] sThisFileSegments = files[i].getName().split("-");
                // A listed name with no '-' throws ArrayIndexOutOfBounds, which the catch absorbs,
                // and that stops the scan of the remaining files.
                if (sFileSegments[0].equals(sThisFileSegments[0]) &&
                        sFileSegments[1].equals(sThisFileSegments[1]))
                {
                    files[i].delete();
                }
            }
        }

        catch (Exception exception)
        {

        }
    }

    /**
     * Writes the same line layout that ReadBoundaryFile parses. The earlier deletion also removes
     * any existing file with the same name, and FileWriter then creates it fresh.
     */
    public void WriteBoundaryFile(String sFilename)
    {
        File boundaryFile;
        FileWriter writer;

        DeleteBoundaryFile(sFilename);

        try
        {
            boundaryFile = new File(ProgramPath.GetBoundaryDataFolder(), sFilename);
            writer = new FileWriter(boundaryFile);

            //Save the Farm name
            writer.append(thisBoundary.FarmName + "\r\n");

            //Save the Field Name
            writer.append(thisBoundary.FieldName + "\r\n");

            writer.append(thisBoundary.Filename + "\r\n");

            // Recomputing the area here updates FieldSize, and it can add the closing point, which
            // is then included in the count written below.
            CalcAreaOfBoundary();
            writer.append(String.valueOf(thisBoundary.FieldSize) + "\r\n");
            // The extents are written as currently stored. CalcExtents is not called here.
            writer.append(String.valueOf(thisBoundary.MinX) + "\r\n");
            writer.append(String.valueOf(thisBoundary.MinY) + "\r\n");
            writer.append(String.valueOf(thisBoundary.MaxX) + "\r\n");
            writer.append(String.valueOf(thisBoundary.MaxY) + "\r\n");

            int iCount = thisBoundary.Points.size();
            writer.append(String.valueOf(iCount) + "\r\n");

            for (int i = 0; i < iCount; i++)
            {
                BoundaryFilePointType bfpt = thisBoundary.Points.get(i);
                writer.append(String.valueOf(bfpt.Lng) + "\r\n");
                writer.append(String.valueOf(bfpt.Lat) + "\r\n");
            }

            writer.flush();
            writer.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The bounding box check rejects distant points cheaply before the crossing test runs. Both
     * tests use longitude and latitude.
     */
    public boolean InBoundary(double lng, double lat)
    {
        return (InBounds(lng, lat) && InPoly(lng, lat));
    }

    private boolean InBounds(double lng, double lat)
    {
        // The comparisons are strict, so a point exactly on an edge of the box counts as outside.
        return lng > thisBoundary.MinX&&
                lng < thisBoundary.MaxX&&
                lat > thisBoundary.MinY&& lat < thisBoundary.MaxY;
    }

    /**
     * Applies the even-odd rule to longitude and latitude. Each edge whose x-range half-open
     * contains x and that lies above the point toggles the result. For example, in the closed
     * square (0,0),(10,0),(10,10),(0,10) tested at (5,5), only the top edge qualifies, so the
     * result is true. Vertical edges never qualify, because their half-open range is empty.
     */
    private boolean InPoly(double x, double y)
    {
        // ensure that it is a properly closed polygon

        if (thisBoundary.Points.size() < 3)
        {
            return false;
        }

        if (thisBoundary.Points.get(thisBoundary.Points.size()-1).Lat != thisBoundary.Points.get(0).Lat ||
                thisBoundary.Points.get(thisBoundary.Points.size()-1).Lng != thisBoundary.Points.get(0).Lng) {
            // The closing point added here carries only Lng and Lat, and its grid coordinates stay
            // 0. This changes thisBoundary permanently.
            BoundaryFilePointType bfp = new BoundaryFilePointType();
            bfp.Lng = thisBoundary.Points.get(0).Lng;
            bfp.Lat = thisBoundary.Points.get(0).Lat;
            thisBoundary.Points.add(bfp);
        }

        // Starting with the last point as "old" makes the first iteration test the edge from the
        // last point to point 0.
        double oldX = thisBoundary.Points.get(thisBoundary.Points.size()-1).Lng;
        double oldY = thisBoundary.Points.get(thisBoundary.Points.size()-1).Lat;
        double P1X, P1Y, P2X, P2Y;
        boolean inside = false;

        for (int i = 0; i < thisBoundary.Points.size(); i++)
        {
            double newX = thisBoundary.Points.get(i).Lng;
            double newY = thisBoundary.Points.get(i).Lat;

            if (newX > oldX)
            {
                P1X = oldX;
                P1Y = oldY;
                P2X = newX;
                P2Y = newY;
            }
            else
            {
                P1X = newX;
                P1Y = newY;
                P2X = oldX;
                P2Y = oldY;
            }

            // Toggle for every edge crossed by a ray from the test point
            if ((newX < x) == (x <= oldX) && (y - P1Y) * (P2X - P1X) < (P2Y - P1Y) * (x - P1X))
            {
                inside = !inside;
            }

            oldX = newX;
            oldY = newY;
        }
        return inside;
    }

    /**
     * Runs the same crossing test as InPoly, but on GridX and GridY, so the caller's x and y must
     * be in grid units.
     */
    public boolean InPolyMaps(double x, double y)
    {
        boolean oddNodes=false;

        // ensure that it is a properly closed polygon

        if (thisBoundary.Points.size() < 3)
        {
            return false;
        }

        if (thisBoundary.Points.get(thisBoundary.Points.size()-1).GridY != thisBoundary.Points.get(0).GridY ||
                thisBoundary.Points.get(thisBoundary.Points.size()-1).GridX != thisBoundary.Points.get(0).GridX) {
            // The closing point added here carries only grid coordinates, and its Lng and Lat stay
            // 0.
            BoundaryFilePointType bfp = new BoundaryFilePointType();
            bfp.GridX = thisBoundary.Points.get(0).GridX;
            bfp.GridY = thisBoundary.Points.get(0).GridY;
            thisBoundary.Points.add(bfp);
        }

        double oldX = thisBoundary.Points.get(thisBoundary.Points.size() - 1).GridX;
        double oldY = thisBoundary.Points.get(thisBoundary.Points.size() - 1).GridY;
        double P1X, P1Y, P2X, P2Y;

        for (int i = 0; i < thisBoundary.Points.size(); i++)
        {
            double newX = thisBoundary.Points.get(i).GridX;
            double newY = thisBoundary.Points.get(i).GridY;

            if (newX > oldX)
            {
                P1X = oldX;
                P1Y = oldY;
                P2X = newX;
                P2Y = newY;
            }
            else
            {
                P1X = newX;
                P1Y = newY;
                P2X = oldX;
                P2Y = oldY;
            }

            if ((newX < x) == (x <= oldX) && (y - P1Y) * (P2X - P1X) < (P2Y - P1Y) * (x - P1X))
            {
                oddNodes = !oddNodes;
            }

            oldX = newX;
            oldY = newY;
        }

        return oddNodes;
    }

    /**
     * Computes the UTM zone once from the first point's longitude, converts every point to UTM,
     * stores the result in GridX and GridY, and applies the shoelace formula. An empty list
     * returns without touching FieldSize.
     */
    public void CalcAreaOfBoundary()
    {
        Double fieldSize = 0.0;
        Double XCalcPoint = 0.0;
        Double YCalcPoint = 0.0;
        UTMConvert convert;

        convert = new UTMConvert();
        if (thisBoundary.Points.size() == 0)
        {
            return;
        }

        convert.Lon = thisBoundary.Points.get(0).Lng;
        convert.CalcUTMZone();

        if (thisBoundary.Points.get(0).Lng != thisBoundary.Points.get(thisBoundary.Points.size() - 1).Lng ||
                thisBoundary.Points.get(0).Lat != thisBoundary.Points.get(thisBoundary.Points.size() - 1).Lat) {
            // Appends the same object as point 0 rather than a copy, so the grid update below
            // writes to both list slots.
            thisBoundary.Points.add(thisBoundary.Points.get(0));
        }

        for (int y = 0; y < thisBoundary.Points.size(); y++) {
            convert.Lon = thisBoundary.Points.get(y).Lng;
            convert.Lat = thisBoundary.Points.get(y).Lat;
            convert.LLtoUTM();
            thisBoundary.Points.get(y).GridX = convert.UTMEasting;
            thisBoundary.Points.get(y).GridY = convert.UTMNorthing;
        }

        for (int i = 0; i < thisBoundary.Points.size()-1; i++)
        {
            XCalcPoint = thisBoundary.Points.get(i).GridX;
            YCalcPoint = thisBoundary.Points.get(i+1).GridY;
            // Each term of the shoelace sum is x_i·y_(i+1) − x_(i+1)·y_i. For a 100 m × 100 m
            // square the sum is ±20000, which gives 10000 m² and therefore 1 ha below.
            fieldSize += (XCalcPoint * YCalcPoint - thisBoundary.Points.get(i+1).GridX * thisBoundary.Points.get(i).GridY);

        }

        // Dividing by 10000 converts square metres to hectares. The sign depends on the winding
        // direction, so it is dropped afterwards.
        fieldSize = (fieldSize / 2) / 10000;  //Area in hectares

        if (fieldSize < 0) {
            fieldSize = fieldSize * -1;
        }
        thisBoundary.FieldSize =  fieldSize;
    }

    /**
     * The area is computed lazily, only when it is still 0 and no boundary is being recorded.
     * While recording, the stored value is returned even if it is 0.
     */
    public Double GetFieldSize()
    {
        if ((thisBoundary.FieldSize == 0.0) && !Boundary.AreWeRecording())
        {
            CalcAreaOfBoundary();
        }
        return thisBoundary.FieldSize;
    }

    /**
     * The farm and field segments here are what DeleteBoundaryFile compares; for example, "Home"
     * and "North" give "Home-North.txt".
     */
    public String GetNewFilename()
    {
        //Filename makeup is Farmname-Fieldname
        return thisBoundary.FarmName + "-" + thisBoundary.FieldName + ".txt";
    }

    /**
     * The date and time part comes from JobFile.GetFileNameDateTime.
     */
    public String GetCompletedFilename()
    {
        //Filename makeup is Farmname-Fieldname-Boundary-Date-Time
        return thisBoundary.FarmName + "-" + thisBoundary.FieldName + "-Boundary-" + JobFile.GetFileNameDateTime() + ".txt";
    }

    public String GetBoundaryDrivenPathFilename()
    {
        //Filename makeup is Farmname-Fieldname(DrivenPath)-Boundary-Date-Time
        return thisBoundary.FarmName + "-" + thisBoundary.FieldName + "(DrivenPath)-Boundary-" + JobFile.GetFileNameDateTime() + ".txt";
    }

    /**
     * Reads and replaces the points of Boundary.BoundaryToSave. It returns early when there are
     * fewer than 3 points and swallows every exception.
     */
    public void OffsetBoundary()
    {
        Paths outsidePaths;
        try {
            if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 3) {
                return;
            }

            try {
                // Copies the driven points, plus a repeat of the first point, onto whatever
                // OriginalTrack already holds before saving it through TestingData. A failure in
                // this step does not stop the offset.
                for (int x = 0; x < Boundary.BoundaryToSave.thisBoundary.Points.size(); x++) {
                    Boundary.BoundaryToSave.OriginalTrack.Points.add(new BoundaryFilePointType(Boundary.BoundaryToSave.
                            thisBoundary.Points.get(x).Lng, Boundary.BoundaryToSave.thisBoundary.Points.get(x).Lat,
                            Boundary.BoundaryToSave.thisBoundary.Points.get(x).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(x).GridY));
                }

                Boundary.BoundaryToSave.OriginalTrack.Points.add(new BoundaryFilePointType(Boundary.BoundaryToSave.
                        thisBoundary.Points.get(0).Lng, Boundary.BoundaryToSave.thisBoundary.Points.get(0).Lat,
                        Boundary.BoundaryToSave.thisBoundary.Points.get(0).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(0).GridY));

                TestingData.SaveDrivenBoundaryPath(Boundary.BoundaryToSave.OriginalTrack);
            }
            catch (Exception e) {
            }
            Path outerPath = new Path();
            outsidePaths = new Paths();

            for (int x = 0; x < Boundary.BoundaryToSave.thisBoundary.Points.size(); x++) {
                // Clipper works on integer points, so grid values are multiplied by 100 and
                // truncated to long. This keeps precision to 1/100 of a grid unit.
                outerPath.add(new Point.LongPoint((long) (Boundary.BoundaryToSave.thisBoundary.Points.get(x).GridX * 100), (long) (Boundary.BoundaryToSave.thisBoundary.Points.get(x).GridY * 100)));
            }
            if ((outerPath.get(0).getX() != outerPath.get(outerPath.size() - 1).getX()) || (outerPath.get(0).getY() != outerPath.get(outerPath.size() - 1).getY())) {
                outerPath.add(new Point.LongPoint(outerPath.get(0).getX(), outerPath.get(0).getY()));
            }

            // These are Clipper's miter limit and arc tolerance arguments. Square joins are used
            // at the corners.
            ClipperOffset co = new ClipperOffset(2., .25);
            co.addPath(outerPath, Clipper.JoinType.SQUARE, Clipper.EndType.CLOSED_POLYGON);
            if (Settings.CurrentBoundaryType == Settings.BOUNDARY_TYPE_OUTER) {
                // The distance is scaled by the same factor of 100. A positive delta grows the
                // closed polygon for an outer boundary, and a negative delta shrinks it otherwise.
                co.execute(outsidePaths, Settings.CurrentBoundaryDistance * 100);
            } else {
                co.execute(outsidePaths, (-1) * (Settings.CurrentBoundaryDistance * 100));
            }

            if (outsidePaths.size() > 0) {

                // Keep the offset path with the largest area
                double biggestArea = 0;
                int selectedPath = 0;
                // Offsetting can return several polygons. Path 0 is kept unless a later path has a
                // larger area according to HeadlandManagement.CalcAreaOfPoly.
                if (outsidePaths.size() > 1) {
                    for (int bPath = 0; bPath < outsidePaths.size(); bPath++) {
                        double pathArea = HeadlandManagement.CalcAreaOfPoly(outsidePaths.get(bPath));
                        if (pathArea > biggestArea) {
                            selectedPath = bPath;
                            biggestArea = pathArea;
                        }
                    }
                }
                // Each grid point is scaled back by dividing by 100, and its Lng and Lat are
                // rebuilt with ConvertMapToGPS.
                Boundary.BoundaryToSave.thisBoundary.Points.clear();
                for (int cPath = 0; cPath < outsidePaths.get(selectedPath).size(); cPath++) {
                    BoundaryFilePointType bfp = new BoundaryFilePointType();
                    double pathX = (double) (outsidePaths.get(selectedPath).get(cPath).getX());
                    pathX /= 100;
                    bfp.GridX = pathX;
                    double pathY = (double) (outsidePaths.get(selectedPath).get(cPath).getY());
                    pathY /= 100;
                    bfp.GridY = pathY;
                    DoublePoint dp = GPSUtils.ConvertMapToGPS(bfp.GridX,bfp.GridY);
                    bfp.Lng = dp.x;
                    bfp.Lat = dp.y;
                    Boundary.BoundaryToSave.thisBoundary.Points.add(bfp);
                }

                if ((Boundary.BoundaryToSave.thisBoundary.Points.get(0).GridX != Boundary.BoundaryToSave.thisBoundary.Points.get(Boundary.BoundaryToSave.thisBoundary.Points.size()-1).GridX) ||
                        (Boundary.BoundaryToSave.thisBoundary.Points.get(0).GridY != Boundary.BoundaryToSave.thisBoundary.Points.get(Boundary.BoundaryToSave.thisBoundary.Points.size()-1).GridY)) {
                    // This closes the ring with the same object as point 0, and the extents are
                    // then recomputed for BoundaryToSave.
                    Boundary.BoundaryToSave.thisBoundary.Points.add(Boundary.BoundaryToSave.thisBoundary.Points.get(0));
                }
                Boundary.BoundaryToSave.CalcExtents();
            }
        }
        catch(Exception exceptione)
        {

        }
    }


    /**
     * Walks each segment i→i+1 and looks for a crossing with a later segment j→j+1 in a window of
     * up to ten segments. Points inside a loop that is found are flagged use=false, and all
     * flagged points are removed at the end.
     */
    public void SmoothBoundary()
    {
        int i, j;

        int startMeter;
        int endMeter;

        geoLine mainLine = new geoLine();
        geoLine compareLine = new geoLine();
        geoPoint p1 = new geoPoint();
        geoPoint p2 = new geoPoint();
        geoPoint p3 = new geoPoint();
        geoPoint p4 = new geoPoint();
        geoPoint connectP = new geoPoint();

        i=0;
        //For each of the boundary points...
        while (i < thisBoundary.Points.size()-1)
        {
            p1 = new geoPoint(thisBoundary.Points.get(i).GridX, thisBoundary.Points.get(i).GridY);
            p2 = new geoPoint(thisBoundary.Points.get(i + 1).GridX, thisBoundary.Points.get(i + 1).GridY);
            mainLine = new geoLine(p1,p2);

            // The window runs from segment i+2 to i+11, with j clamped below size−2. For 20 points
            // and i=0, j runs from 2 to 11; for i=10, j runs from 12 to 17. The final segment,
            // size−2→size−1, is never a comparison target.
            startMeter = i + 2;
            endMeter = i + 12;
            if (startMeter < 0) {
                startMeter = 0;
            }
            if (startMeter > thisBoundary.Points.size()-2) {
                startMeter = thisBoundary.Points.size() - 2;
            }

            if (endMeter >= thisBoundary.Points.size()-2) {
                endMeter = thisBoundary.Points.size() - 2;
            }

            for (j = startMeter; (j < endMeter); j++)
            {
                p3 = new geoPoint(thisBoundary.Points.get(j).GridX, thisBoundary.Points.get(j).GridY);
                p4 = new geoPoint(thisBoundary.Points.get(j+1).GridX, thisBoundary.Points.get(j+1).GridY);
                compareLine = new geoLine(p3,p4);
                // A comparison segment is used only when its end point differs from p1 in both x
                // and y. This excludes a closing segment that ends back at p1.
                if (p4.GetX() != p1.GetX() && p4.GetY() != p1.GetY())
                {
                    connectP = compareLine.Intersect(mainLine);
                    // A crossing counts only when the intersection lies on both segments as judged
                    // by OnSegmentExclusive.
                    if (connectP != null && mainLine.OnSegmentExclusive(connectP) && compareLine.OnSegmentExclusive(connectP))
                    {
                        //fix the original intersection point you found...

                        if (j - i < 20)
                        {
                            //If the anchor point (Point j) is within 20 points of the check point (Point i), delete all the points between them.
                            for (int z = startMeter; z <= j; z++)
                            {
                                // This drops points i+2 through j and makes point i+1 the crossing
                                // itself, so the path runs i → crossing → j+1. For example, with
                                // i=5 and a crossing on segment 8→9, points 7 and 8 are flagged
                                // and point 6 becomes the crossing.
                                thisBoundary.Points.get(z).use = false;
                            }
                            DoublePoint dp = GPSUtils.ConvertMapToGPS(connectP.GetX(),connectP.GetY());
                            // The replacement is a new object, so its use flag starts as true. Its
                            // Lng and Lat come from ConvertMapToGPS, rounded with
                            // MathUtils.round(…, 6).
                            thisBoundary.Points.set(i+1, new BoundaryFilePointType(MathUtils.round(dp.x, 6),
                                    MathUtils.round(dp.y, 6),connectP.GetX(),connectP.GetY()));
                        }
                        else {
                            //Find out which points fall outside the loop created by the intersection
                            //Delete them all
                            for (int z = 0; z < i; z++) {
                                thisBoundary.Points.get(z).use = false;
                            }
                            DoublePoint dp = GPSUtils.ConvertMapToGPS(connectP.GetX(),connectP.GetY());
                            thisBoundary.Points.set(i, new BoundaryFilePointType(MathUtils.round(dp.x, 6),
                                    MathUtils.round(dp.y, 6),connectP.GetX(),connectP.GetY()));

                            for (int z = j+1; z < thisBoundary.Points.size(); z++) {
                                thisBoundary.Points.get(z).use = false;
                            }
                            dp = GPSUtils.ConvertMapToGPS(connectP.GetX(),connectP.GetY());
                            thisBoundary.Points.set(j, new BoundaryFilePointType(MathUtils.round(dp.x, 6),
                                    MathUtils.round(dp.y, 6),connectP.GetX(),connectP.GetY()));

                        }
                    }
                }
            }
            i++;
        }

        //Get rid of the deleted points
        for (i = thisBoundary.Points.size() - 1; i >= 0; i--)
        {
            if (thisBoundary.Points.get(i).use == false)
            {
                thisBoundary.Points.remove(i);
            }
        }
    }

}
