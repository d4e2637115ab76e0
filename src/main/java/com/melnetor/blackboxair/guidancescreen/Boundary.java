package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.content.res.AssetManager;

import com.melnetor.blackboxair.DebugUtils.TestingData;
import com.melnetor.blackboxair.fileutil.BoundaryFile;
import com.melnetor.blackboxair.fileutil.BoundaryFilePointType;
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Printing;
import com.melnetor.blackboxair.utils.Settings;

public class Boundary {

    // constant integers for boundary modes
    public static int BOUNDARY_MODE_NOTMAPPING = 0;
    public static int BOUNDARY_MODE_MAPPING = 1;
    public static int BOUNDARY_MODE_PAUSED = 2;

    // current boundary mode
    public static int CurrentBoundaryMode;

    // start boundary
    private static Boolean BoundaryFirst = true;
    private static double BoundaryStartX;
    private static double BoundaryStartY;

    // current boundary location
    private static double CurrentBoundaryGPSX;
    private static double CurrentBoundaryGPSY;
    private static double CurrentBoundaryMapX;
    private static double CurrentBoundaryMapY;

    private static double BoundaryLastHeading;
    public static double BoundaryLastX;
    public static double BoundaryLastY;

    private static Boolean MapGone50m = false;
    private static Boolean FirstRecordBoundary;

    public static BoundaryFile BoundaryToSave = null;
    public static Boolean FoundBoundary = false;

    public static void init() {

        CurrentBoundaryMode = BOUNDARY_MODE_NOTMAPPING;

        BoundaryLastX = 0;
        BoundaryLastY = 0;

        BoundaryToSave = null;

        FoundBoundary = false;
    }

    /**
     * Each start replaces BoundaryToSave with a new file named from the current farm and field, so
     * an unsaved earlier boundary is dropped.
     */
    public static void StartBoundaryMapping() {

        CurrentBoundaryMode = BOUNDARY_MODE_MAPPING;

        Boundary.FoundBoundary = false;
        Boundary.BoundaryFirst = true;
        Boundary.MapGone50m = false;
        Boundary.FirstRecordBoundary = true;

        MapControl.PanLock = false;

        BoundaryLastX = 0;
        BoundaryLastY = 0;

        BoundaryToSave = new BoundaryFile();
        BoundaryToSave.thisBoundary.FarmName = Settings.FarmName;
        BoundaryToSave.thisBoundary.FieldName = Settings.FieldName;
        BoundaryToSave.thisBoundary.Filename = BoundaryToSave.GetCompletedFilename();

    }

    public static void EndBoundaryMapping() {

        // update current X and Y
        CalcBoundaryPosition();

        // Save boundary data
        Boundary.SaveBoundary();

    }

    public static void PauseBoundaryMapping() {

        // add last point
        AddBoundaryPoint();

        // change paused flag
        CurrentBoundaryMode = BOUNDARY_MODE_PAUSED;
    }

    private static void AddBoundaryPoint() {

        // update current X and Y
        CalcBoundaryPosition();

        // add point
        BoundaryToSave.thisBoundary.Points.add(new BoundaryFilePointType(CurrentBoundaryGPSX, CurrentBoundaryGPSY,
                CurrentBoundaryMapX, CurrentBoundaryMapY));

        // draw line
        if (!FirstRecordBoundary)
            if (BoundaryLastX != 0 && BoundaryLastY != 0)
                MapControl.AddBoundaryLineToMap(CurrentBoundaryMapX, CurrentBoundaryMapY, BoundaryLastX, BoundaryLastY);

        // Pausing stores the last map position but not the heading, so the heading check after
        // unpausing compares against the last point recorded while mapping.
        BoundaryLastX = CurrentBoundaryMapX;
        BoundaryLastY = CurrentBoundaryMapY;

    }

    public static void UnPauseBoundaryMapping() {

        // change paused flag
        CurrentBoundaryMode = BOUNDARY_MODE_MAPPING;
    }

    public static Boolean AreWeRecording() {

        Boolean retval = false;

        if (CurrentBoundaryMode != BOUNDARY_MODE_NOTMAPPING)
            retval = true;

        return retval;
    }

    public static Boolean AreWePaused() {

        Boolean retval = false;

        if (CurrentBoundaryMode == BOUNDARY_MODE_PAUSED)
            retval = true;

        return retval;
    }

    private static Boolean AutoClose() {

        Boolean retval = false;

        // If it's the first time here, return
        if (BoundaryFirst)
            return retval;

        // Get distance
        double MapDist = GPSUtils.CalcMapDistance(BoundaryStartX, BoundaryStartY, CurrentBoundaryMapX,
                CurrentBoundaryMapY);

        // If we've not gone over 50 m yet and the distance is at least 50, set the map gone 50m flag;
        // once past 50 m, close when back within 10 m of the start
        if (!MapGone50m && MapDist >= 50)
            MapGone50m = true;
        else if (MapGone50m && MapDist <= 10)
            retval = true;

        return retval;
    }

    private static Boolean DoWeRecordBoundaryNow() {

        // false by default
        Boolean retval = false;

        // if it is the first time, skip recording and clear the flag
        if (FirstRecordBoundary) {
            Boundary.FirstRecordBoundary = false;
            return retval;
        }

        // make sure we are going fast enough
        if (Settings.CurrentSpeed < Settings.MinSpeed)
            return retval;

        // check heading change
        if (Math.abs(BoundaryLastHeading - Settings.CurrentHeading) > 3.0)
            return true;

        // Check if distance is enough
        if (GPSUtils.CalcMapDistance(CurrentBoundaryMapX, CurrentBoundaryMapY, BoundaryLastX, BoundaryLastY) > 20)
            return true;

        return retval;
    }

    public static void CalcBoundaryPosition() {

        // get current location
        CurrentBoundaryMapX = Settings.GuidanceMapX;
        CurrentBoundaryMapY = Settings.GuidanceMapY;
        CurrentBoundaryGPSX = Settings.GuidanceGPSX;
        CurrentBoundaryGPSY = Settings.GuidanceGPSY;


        // if we're just starting, set start x,y
        if (BoundaryFirst) {
            BoundaryStartX = CurrentBoundaryMapX;
            BoundaryStartY = CurrentBoundaryMapY;
            BoundaryFirst = false;
        }
    }

    /**
     * Callers must first run CalcBoundaryPosition so that the final point is the current position;
     * EndBoundaryMapping and UpdateBoundaryRecording both do.
     */
    private static void SaveBoundary() {

        // Add final boundary point
        BoundaryToSave.thisBoundary.Points.add(new BoundaryFilePointType(CurrentBoundaryGPSX, CurrentBoundaryGPSY,
                CurrentBoundaryMapX, CurrentBoundaryMapY));

        // Offset the boundary
        BoundaryToSave.OffsetBoundary();

        // Set flag
        CurrentBoundaryMode = BOUNDARY_MODE_NOTMAPPING;

        // Calculate Boundary size and extents
        double FieldSize = BoundaryToSave.GetFieldSize();
        BoundaryToSave.CalcExtents();

        // write field details to testing data
        TestingData.SaveBoundary(BoundaryToSave.thisBoundary);

        // In quick job mode the boundary is kept only in memory and no file or summary entry is
        // written, but the headland run and headlands are still built from it.
        if (!Settings.QuickJobMode) {
            // write boundary data to file
            BoundaryToSave.WriteBoundaryFile(BoundaryToSave.thisBoundary.Filename);

            // Write boundary to completed files
            BoundaryToSave.WriteBoundaryFileToCompleted(BoundaryToSave.thisBoundary.Filename);

            // Add field details to summary file
            BoundaryFileSummary.UpdateBoundarySummaryFile(BoundaryToSave);
        }

        // Add Headland Run To Boundary
        GuidanceGeneral.BuildHeadlandRunFromBoundary();

        // add Headlands
        if (Settings.HeadlandWarningEnabled == 1)
            HeadlandManagement.BuildHeadlandBoundary();
        else
            HeadlandManagement.HeadlandBoundary = null;

        Boundary.FoundBoundary = true;
        CurrentBoundaryMode = BOUNDARY_MODE_NOTMAPPING;

        // we need to remove lines added by boundary mapping
        MapControl.RedrawMap(false);

        if (Settings.gotPlus())
            Printing.CreateBoundaryBitMapToPrint(BoundaryToSave.thisBoundary);
    }

    public static void UpdateBoundaryRecording() {

        // Nothing is recorded at or below 3 on the speed scale, so a stationary or creeping
        // tractor never moves the start point, never trips auto-close and never adds points,
        // whatever MinSpeed is set to.
        if (!AreWeRecording() || Settings.CurrentSpeed <= 3)
            return;

        // Update current boundary location
        CalcBoundaryPosition();

        // Check for Auto Close
        if (AutoClose())
            SaveBoundary();

        // Check for record boundary
        if (DoWeRecordBoundaryNow() && CurrentBoundaryMode == BOUNDARY_MODE_MAPPING) {

            // add point
            BoundaryToSave.thisBoundary.Points.add(new BoundaryFilePointType(CurrentBoundaryGPSX, CurrentBoundaryGPSY,
                    CurrentBoundaryMapX, CurrentBoundaryMapY));

            // draw line
            if (!FirstRecordBoundary)
                if (BoundaryLastX != 0 && BoundaryLastY != 0)
                    MapControl.AddBoundaryLineToMap(CurrentBoundaryMapX, CurrentBoundaryMapY, BoundaryLastX, BoundaryLastY);

            BoundaryLastX = CurrentBoundaryMapX;
            BoundaryLastY = CurrentBoundaryMapY;
            BoundaryLastHeading = Settings.CurrentHeading;
        }
    }

    /**
     * Extents are stored in GPS coordinates, so the midpoint is taken in GPS space and then
     * converted to map space; this needs CalcExtents or a loaded file first, and throws if
     * BoundaryToSave is null.
     */
    public static DoublePoint GetBoundaryCenter() {

        double TempXX = BoundaryToSave.thisBoundary.MinX + (BoundaryToSave.thisBoundary.MaxX - BoundaryToSave.thisBoundary.MinX) / 2.0;
        double TempYY = BoundaryToSave.thisBoundary.MinY + (BoundaryToSave.thisBoundary.MaxY - BoundaryToSave.thisBoundary.MinY) / 2.0;

        return GPSUtils.ConvertGPSToMap(TempXX, TempYY);
    }

    public static DoublePoint GetBoundaryBL() {
        return GPSUtils.ConvertGPSToMap(BoundaryToSave.thisBoundary.MinX, BoundaryToSave.thisBoundary.MinY);
    }

    public static DoublePoint GetBoundaryTR() {
        return GPSUtils.ConvertGPSToMap(BoundaryToSave.thisBoundary.MaxX, BoundaryToSave.thisBoundary.MaxY);
    }

    public static void ReloadBoundary(Activity owner) {

        // In locked demo mode the first file in the assets root is loaded as the boundary; an
        // empty asset list or a read failure is caught and resets everything through init.
        if (Settings.LockedDemoMode)
            try {
                AssetManager mgr = owner.getAssets();

                // get files from assets directory
                String[] FileList = mgr.list("");

                // load the first asset file as the boundary
                BoundaryToSave = new BoundaryFile();
                BoundaryToSave.ReadBoundaryFile(FileList[0], owner);

                Boundary.FoundBoundary = true;
            } catch (Exception er) {
                // boundary not loaded, reset
                Boundary.init();
            }
        else {
            // Only the first summary entry that matches both the current farm and field names is
            // loaded; if none match, the state is reset and FoundBoundary stays false.
            for (int x = 0; x <= BoundaryFileSummary.summaryFileList.size() - 1; x++)
                if (BoundaryFileSummary.summaryFileList.get(x).FarmName.equals(Settings.FarmName) && BoundaryFileSummary.summaryFileList.get(x).FieldName.equals(Settings.FieldName)) {

                    BoundaryToSave = new BoundaryFile();
                    BoundaryToSave.ReadBoundaryFile(BoundaryFileSummary.summaryFileList.get(x).Filename, owner);
                    Boundary.FoundBoundary = true;
                    return;
                }

            // boundary not on file, reset
            Boundary.init();
        }
    }
}
