package com.melnetor.blackboxair.guidancescreen;

import com.melnetor.blackboxair.fileutil.JobFile;
import com.melnetor.blackboxair.fileutil.JobFilePointType;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.graphics3d.FOV;
import com.melnetor.blackboxair.math.DoubleLine;
import com.melnetor.blackboxair.math.GeoLineWithMaps;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.math.geoPolygon;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class Job {

    // USED FOR DISTANCE CALCULATIONS AND JOB POINTS UPDATES
    public static double LastRecordGPSX = 0, LastRecordGPSY = 0;  //stores last position recorded
    public static double LastRecordMapX = 0, LastRecordMapY = 0;  //stores last position recorded
    private static Boolean FirstRecord = true; //first time through update recorded trace
    private static double LastRecordHeading = 0; //stores last heading of last point recorded

    //USED FOR AREA CALCULATION
    private static double LastAreaCalcMapX = 0, LastAreaCalcMapY = 0;  //stores last position for area calcs

    //JOB TOTALS
    private static double JobDistance = 0, JobArea = 0;

    //job that is currently started and waiting for saving
    public static JobFile JobToSave = null;

    /**
     * Totals and first-record state are reset here, but the last record and area positions are
     * not. Call the reset methods as well when a new job must not link to the old position.
     */
    static public void SetupJob() {
        FirstRecord = true;
        JobDistance = 0;
        JobArea = 0;
        JobToSave = new JobFile();      //set this to start saving to
    }

    static public void SaveJob() {
        // Quick job mode, or no gotPlus, leaves the job unsaved. The end time and extents are
        // filled only on this path.
        if (!Settings.QuickJobMode && Settings.gotPlus()) {
            LoadSummaryInformation();
            //finished job and ready to save it
            JobToSave.WriteCompletedJobFile();
        }
    }

    static public void FillHeaderDetailsFromSettings() {
        // This also stamps JobStartTime with the current UTC time, so it should be called when the
        // job starts.
        LoadHeaderInformation();
    }

    //use this to load information in header from settings
    private static void LoadHeaderInformation() {
        JobToSave.thisJob.CustomerName = Settings.CustomerName;
        JobToSave.thisJob.CustomerID = Settings.CustomerID;
        JobToSave.thisJob.FarmName = Settings.FarmName;
        JobToSave.thisJob.FarmID = Settings.FarmID;
        JobToSave.thisJob.FieldName = Settings.FieldName;
        JobToSave.thisJob.FieldID = Settings.FieldID;
        JobToSave.thisJob.VehicleName = Settings.VehicleName;
        JobToSave.thisJob.VehicleID = Settings.VehicleID;
        JobToSave.thisJob.OperatorName = Settings.OperatorName;
        JobToSave.thisJob.OperatorID = Settings.OperatorID;
        JobToSave.thisJob.JobTypeName = Settings.JobTypeName;
        JobToSave.thisJob.JobTypeID = Settings.JobTypeID;
        JobToSave.thisJob.ImplementName = Settings.ImplementName;
        JobToSave.thisJob.ImplementID = Settings.ImplementID;
        JobToSave.thisJob.JobStartTime = GPSUtils.GetUTCTimeAsString();
    }

    //use this to load summary information at end
    private static void LoadSummaryInformation() {
        JobToSave.thisJob.JobEndTime = GPSUtils.GetUTCTimeAsString();

        // Extents are calculated from the recorded points just before writing, so points added
        // after this are not covered.
        JobToSave.CalcExtents();
    }

    //set job area and job distance for saving details
    static public void SetArea(double inArea) {
        JobArea = inArea;
    }

    static public void SetDistance(double inDistance) {
        JobDistance = inDistance;
    }

    //return the job area and job distance for display
    static public double GetArea() {
        return JobArea;
    }

    static public double GetDistance() {
        return JobDistance;
    }

    //list of points in a polygon that have been created for samples in 3d window
    static public ArrayList<geoLine> LinesToDraw = new ArrayList<geoLine>();
    static public List<List<GeoLineWithMaps>> SetsOfLinesToDraw = new ArrayList<List<GeoLineWithMaps>>();

    static public int CurrentLoopPos = 0;
    static public int CurrentLoopPhase = 0;

    //works out if now is the time we should record a job point
    private static Boolean DoWeRecordNow() {
        //is this the first time we are record something
        if (FirstRecord) {
            //set the last and current switch status to off
            Recording.SwitchStatus = 0;
            Recording.LastSwitchStatus = 0;

            FirstRecord = false;
            return false;
        } else if (Recording.SwitchStatus == 0 && Recording.LastSwitchStatus == 1) //turning switch off record now!
        {
            return true;
        } else if (Recording.SwitchStatus == 0 && Recording.LastSwitchStatus == 0) {
            return false;   //switches are off but you still might have a headland warning.
        } else if (Settings.HeadlandWarningEnabled == 1) {
            if (Recording.LastHeadlandSwitchStatus && !HeadlandManagement.InsideWorkZone)
                return true;
            else if (!Recording.LastHeadlandSwitchStatus && !HeadlandManagement.InsideWorkZone) //outside work zone, dont record
                return false;
            else if (!Recording.LastHeadlandSwitchStatus && HeadlandManagement.InsideWorkZone) //entering work zone, need to set new record points
            {
                LastRecordHeading = Settings.CurrentHeading;
                LastRecordMapX = Settings.CurrentMapX;
                LastRecordMapY = Settings.CurrentMapY;
                LastRecordGPSX = Settings.CurrentGPSX;
                LastRecordGPSY = Settings.CurrentGPSY;
                return true;
            }
        }

        // A rising switch edge records immediately and resets the last record position. The first
        // segment then starts here, not at wherever recording last stopped.
        if (Recording.SwitchStatus == 1 && Recording.LastSwitchStatus == 0) //We are turning on record now!
        {
            //this is the first record point after switch has just been turned on
            //set new last recorded points
            LastRecordHeading = Settings.CurrentHeading;
            LastRecordMapX = Settings.CurrentMapX;
            LastRecordMapY = Settings.CurrentMapY;
            LastRecordGPSX = Settings.CurrentGPSX;
            LastRecordGPSY = Settings.CurrentGPSY;

            return true;
        } else if (Settings.CurrentSpeed < Settings.MinSpeed) {
            //dont record if we are stationary or moving too slow!
            //check current fix (speed)
            return false;
        }
        //check heading change since last recorded point
        else if (Math.abs(LastRecordHeading - Settings.CurrentHeading) > Settings.MinAngle) {
            return true;
        }
        //check distance from last recorded point
        if (GPSUtils.CalcMapDistance(Settings.CurrentMapX, Settings.CurrentMapY, LastRecordMapX, LastRecordMapY) > Settings.MaxDist) {
            return true;
        }
        return false;
    }

    //records job points when due and draws the machine trace on the map
    static public void UpdateJobRecording() {
        //Calculate job area and distance
        CalcJobAreaAndDistance();
        if (DoWeRecordNow()) {
            //record a point to the job point file length grid and map X/Y

            if (Settings.HeadlandWarningEnabled == 1) {
                // Two points at the same spot, status 0 then status 1. The leg ends here and the
                // next segment starts fresh, and the coverage scan skips the segment after the
                // status-0 point.
                if (Recording.SwitchStatus == 0 || !HeadlandManagement.InsideWorkZone) //if switch status is zero inside or outside work zone lay down off point
                {
                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 0));
                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 1));
                    // A trace reset means no recent points are hidden from the 3D coverage.
                    Settings.TracePointsToIgnore = 0;
                }

                if (Recording.SwitchStatus == 1 && HeadlandManagement.InsideWorkZone)//if switch status is hard working inside zone lay down points
                {
                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 1));
                    // Capped at 5, so at most the newest 6 points are kept out of the 3D coverage
                    // scan.
                    if (Settings.TracePointsToIgnore < 5)
                        Settings.TracePointsToIgnore++;
                }
            } else {
                //switch is off add an off point for this record then drop to record the on point to the files
                if (Recording.SwitchStatus == 0) {
                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 0));

                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 1));
                    Settings.TracePointsToIgnore = 0;   //reset the traces
                }

                if (Recording.SwitchStatus == 1) {
                    JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 1));
                    if (Settings.TracePointsToIgnore < 5)
                        Settings.TracePointsToIgnore++;
                }
            }
            //calc machine trace and add into job - Dont do this unless there was a previous recording done.
            if (LastRecordMapX != 0 && LastRecordMapY != 0) {
                MapControl.UpdateMapLine(LastRecordMapX, LastRecordMapY, Settings.CurrentMapX, Settings.CurrentMapY, Settings.Width);

                //if boundary is mapping force draw
                if (!Boundary.FoundBoundary && Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_MAPPING && Boundary.BoundaryLastX != 0 && Boundary.BoundaryLastY != 0) {
                    // Redraws the last 10 boundary lines while a boundary is still being mapped,
                    // so the new trace does not paint over them.
                    int linesAgo = 10;
                    MapControl.ForceDrawLastBoundaryPoints(linesAgo);
                }
            }

            // The last record position is updated only after drawing, because the drawn segment
            // runs from the old position to the current one.
            LastRecordGPSX = Settings.CurrentGPSX;
            LastRecordGPSY = Settings.CurrentGPSY;
            LastRecordMapX = Settings.CurrentMapX;
            LastRecordMapY = Settings.CurrentMapY;
            LastRecordHeading = Settings.CurrentHeading;
        }
        //show tracing even when we are not recording
        else {
            //if headland warning disabled
            if (Settings.HeadlandWarningEnabled == 0) {
                // Between record points, a line without a triangle is drawn from the last record
                // point to the machine, so the trace looks continuous. It is skipped when
                // autoswitch with OVRDisplay is active.
                if (Recording.SwitchStatus == 1 && !FirstRecord && LastRecordMapX != 0 && LastRecordMapY != 0) {   //Nothing recorded yet so dont draw a heading line
                    if (!(Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH && Settings.OVRDisplay))           //only when switch is on we are allowed to draw this
                        MapControl.UpdateMapLineNoTriangle(LastRecordMapX, LastRecordMapY, Settings.CurrentMapX, Settings.CurrentMapY, Settings.Width);
                }
            } else {
                if (Recording.SwitchStatus == 1 && HeadlandManagement.InsideWorkZone && !FirstRecord && LastRecordMapX != 0 && LastRecordMapY != 0)   //Nothing recorded yet so dont draw a heading line
                {
                    if (!(Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH && Settings.OVRDisplay))           //only when switch is on we are allowed to draw this
                        MapControl.UpdateMapLineNoTriangle(LastRecordMapX, LastRecordMapY, Settings.CurrentMapX, Settings.CurrentMapY, Settings.Width);
                }
            }
        }
    }

    //keep track of last position for area calculation
    //area is distance travelled * width applied
    static public void CalcJobAreaAndDistance() {
        Boolean SwitchStatus = Recording.SwitchStatus == 1;

        // With headland warning on, area and distance only count inside the work zone.
        if (SwitchStatus && Settings.HeadlandWarningEnabled == 1) {
            SwitchStatus = HeadlandManagement.InsideWorkZone;
        }

        // Zero last position means none yet, so the first call after a reset only stores the
        // position.
        if (SwitchStatus && LastAreaCalcMapX != 0 && LastAreaCalcMapY != 0) {
            double Distance = GPSUtils.CalcMapDistance(Settings.CurrentMapX, Settings.CurrentMapY, LastAreaCalcMapX, LastAreaCalcMapY);
            JobDistance += Distance;
            // Distance times width is divided by 10000. For example, 50 travelled by a width of 6
            // gives 300, stored as 0.03.
            JobArea += (Distance * Settings.Width) / 10000;
            JobToSave.thisJob.JobDistance = JobDistance;
            JobToSave.thisJob.JobArea = JobArea;
        }

        //save last position for area stats
        LastAreaCalcMapX = Settings.CurrentMapX;
        LastAreaCalcMapY = Settings.CurrentMapY;
    }

    /**
     * Call this after a jump in position so the gap is not added to distance and area.
     */
    static public void ResetLastAreaPosition() {
        LastAreaCalcMapX = 0;
        LastAreaCalcMapY = 0;
    }

    static public void ResetLastRecordPosition() {
        LastRecordGPSX = 0;
        LastRecordGPSY = 0;
        LastRecordMapX = 0;
        LastRecordMapY = 0;
    }

    /**
     * Adds an on point only while the switch is on, but moves the last record position in either
     * case.
     */
    static public void AddPointToJob() {
        if (Recording.SwitchStatus == 1) {
            //record a point to the job point file length grid and map X/Y
            JobToSave.thisJob.Points.add(new JobFilePointType(Settings.CurrentGPSX, Settings.CurrentGPSY, Settings.CurrentMapX, Settings.CurrentMapY, 1));
        }

        LastRecordGPSX = Settings.CurrentGPSX;
        LastRecordGPSY = Settings.CurrentGPSY;
        LastRecordMapX = Settings.CurrentMapX;
        LastRecordMapY = Settings.CurrentMapY;
    }

    //works out the coverage lines to draw in the 3d window
    static public void CalcNearestCoveragePointsFor3dWindow() {

        CalcNearestCoveragePointsFor3DWindow10Percent();

    }

    static public void CalcNearestCoveragePointsFor3dWindownew() {
        DoubleLine LineIntersect = null;
        geoPolygon LocalFOV = new geoPolygon();
        Boolean MultiPassCriteria = false;
        double Left = 0, Top = 0, Right = 0, Bottom = 0;
        int i = 0;
        int LoopEntry=0;



        //build the FOV polygon at the guidance location
        LocalFOV = FOV.BuildFOV(GuidanceFloor3d.FloorHeading, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);
        //bounding box around the guidance location
        Left = Settings.GuidanceMapX - 200.0;
        Top = Settings.GuidanceMapY - 200.0;
        Right = Settings.GuidanceMapX + 200.0;
        Bottom = Settings.GuidanceMapY + 200.0;
        //only check up to 100 points per call
        LoopEntry=CurrentLoopPos+100;
        // The end is capped so the newest TracePointsToIgnore + 1 points are skipped and i + 1
        // stays in range.
        if(LoopEntry>=JobToSave.thisJob.Points.size()-(Settings.TracePointsToIgnore+1))
        {
            LoopEntry=JobToSave.thisJob.Points.size()-(Settings.TracePointsToIgnore+1)-1;
        }

        for(i=CurrentLoopPos;i<LoopEntry;i++)
        {
            // Every scanned point is cleared first, so a point that has left the FOV stops being
            // drawn.
            JobToSave.thisJob.Points.get(i).draw = false;
            //are we the first point in the job or the one drawn before is part of the job leg
            if(i==0 || JobToSave.thisJob.Points.get(i-1).Status != 0)
                MultiPassCriteria=true;
            else
                MultiPassCriteria=false;

            //are these points on screen?
            if(MultiPassCriteria && JobToSave.thisJob.Points.get(i).GridX >= Left && JobToSave.thisJob.Points.get(i).GridX <= Right && JobToSave.thisJob.Points.get(i).GridY >= Top && JobToSave.thisJob.Points.get(i).GridY <= Bottom && JobToSave.thisJob.Points.get(i + 1).GridX >= Left && JobToSave.thisJob.Points.get(i + 1).GridX <= Right && JobToSave.thisJob.Points.get(i + 1).GridY >= Top && JobToSave.thisJob.Points.get(i + 1).GridY <= Bottom)
            {
                LineIntersect=FOV.FOVLineIntersect(JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY, LocalFOV);
                if(LineIntersect != null && LineIntersect.P1.x != 0 && LineIntersect.P1.y != 0 && LineIntersect.P2.x != 0 && LineIntersect.P2.y != 0)
                {
                    JobToSave.thisJob.Points.get(i).DrawLocX = LineIntersect.P1.x;
                    JobToSave.thisJob.Points.get(i).DrawLocY = LineIntersect.P1.y;
                    JobToSave.thisJob.Points.get(i).DrawLocX1 = LineIntersect.P2.x;
                    JobToSave.thisJob.Points.get(i).DrawLocY1 = LineIntersect.P2.y;
                    JobToSave.thisJob.Points.get(i).draw = true;
                }
            }

        }
        // Hitting the cap means the end of the list was reached, so the next call starts again
        // from point 0.
        if(LoopEntry==JobToSave.thisJob.Points.size()-(Settings.TracePointsToIgnore+1)-1){
            //reached the last point so start again from the beginning next time
            CurrentLoopPos=0;
        }else{
            //the next time around lets start at this point
            CurrentLoopPos=LoopEntry;
        }
    }

    static public void CalcNearestCoveragePointsFor3dWindowold() {
        DoubleLine LineIntersect = null;
        geoPolygon LocalFOV = new geoPolygon();
        Boolean MultiPassCriteria = false;
        double Left = 0, Top = 0, Right = 0, Bottom = 0;
        int i = 0;

        //build the FOV polygon at the guidance location
        LocalFOV = FOV.BuildFOV(GuidanceFloor3d.FloorHeading, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);
        //bounding box around the guidance location
        Left = Settings.GuidanceMapX - 200.0;
        Top = Settings.GuidanceMapY - 200.0;
        Right = Settings.GuidanceMapX + 200.0;
        Bottom = Settings.GuidanceMapY + 200.0;
        LinesToDraw.clear();
        // Rebuilds LinesToDraw from every point on each call, with no slicing.
        for(i=0;i<JobToSave.thisJob.Points.size()-(Settings.TracePointsToIgnore+1);i++)
        {

            //are we the first point in the job or the one drawn before is part of the job leg
            if(i==0 || JobToSave.thisJob.Points.get(i-1).Status != 0)
                MultiPassCriteria=true;
            else
                MultiPassCriteria=false;

            //are these points on screen?
            if(MultiPassCriteria && JobToSave.thisJob.Points.get(i).GridX >= Left && JobToSave.thisJob.Points.get(i).GridX <= Right && JobToSave.thisJob.Points.get(i).GridY >= Top && JobToSave.thisJob.Points.get(i).GridY <= Bottom && JobToSave.thisJob.Points.get(i + 1).GridX >= Left && JobToSave.thisJob.Points.get(i + 1).GridX <= Right && JobToSave.thisJob.Points.get(i + 1).GridY >= Top && JobToSave.thisJob.Points.get(i + 1).GridY <= Bottom)
            {
                LineIntersect=FOV.FOVLineIntersect(JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY, LocalFOV);
                if(LineIntersect != null && LineIntersect.P1.x != 0 && LineIntersect.P1.y != 0 && LineIntersect.P2.x != 0 && LineIntersect.P2.y != 0)
                {
                    LinesToDraw.add(new geoLine(new geoPoint(LineIntersect.P1.x,LineIntersect.P1.y),new geoPoint(LineIntersect.P2.x,LineIntersect.P2.y)));
                }
            }

        }

    }

    private static void InitListOfCoverageLists() {
        // Creates the ten per-phase lists once. Later calls keep whatever is already stored.
        if (SetsOfLinesToDraw.size() == 0) {
            for (int i = 0; i < 10; i++) {
                SetsOfLinesToDraw.add(new ArrayList<GeoLineWithMaps>());
            }
        }
    }

    /**
     * Drops all stored coverage lines. Use this when the job points are replaced, so stale lines
     * from the old job are not re-clipped and drawn.
     */
    public static void ReInitListOfCoverageLists() {
        SetsOfLinesToDraw.clear();

        for (int i = 0; i < 10; i++) {
            SetsOfLinesToDraw.add(new ArrayList<GeoLineWithMaps>());
        }
    }

    //each call refreshes one tenth of the job points and re-clips the other stored sets against the current FOV
    public static void CalcNearestCoveragePointsFor3DWindow10Percent() {
        DoubleLine LineIntersect = null;
        geoPolygon LocalFOV = new geoPolygon();
        Boolean MultiPassCriteria = false;
        double Left = 0, Top = 0, Right = 0, Bottom = 0;
        int i = 0;

        InitListOfCoverageLists();


        //lets build the viewpoint/.. depending on FOV range.
        LocalFOV = FOV.BuildFOV(GuidanceFloor3d.FloorHeading, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);

        Left = Settings.GuidanceMapX - 200.0;
        Top = Settings.GuidanceMapY - 200.0;
        Right = Settings.GuidanceMapX + 200.0;
        Bottom = Settings.GuidanceMapY + 200.0;

        // Only this phase's list is cleared. The other lists keep their lines until they are
        // re-clipped below.
        SetsOfLinesToDraw.get(CurrentLoopPhase).clear();

        int totalSize = JobToSave.thisJob.Points.size();

        // Small jobs are scanned in full into the current phase's set, and the method returns
        // early. In that case the phase does not advance and the other sets are not re-clipped.
        if (totalSize < 20) {
            // The newest TracePointsToIgnore + 1 points are left out, so the part just laid behind
            // the machine is not drawn here. An empty or short list gives a non-positive bound, so
            // the loop does not run.
            for (i = 0; i < JobToSave.thisJob.Points.size() - (Settings.TracePointsToIgnore + 1); i++) {

                //are we the first point in the job or the one drawn before is part of the job leg
                if (i == 0 || JobToSave.thisJob.Points.get(i - 1).Status != 0)
                    MultiPassCriteria = true;
                else
                    MultiPassCriteria = false;

                //are these points on screen?
                if (MultiPassCriteria && JobToSave.thisJob.Points.get(i).GridX >= Left && JobToSave.thisJob.Points.get(i).GridX <= Right && JobToSave.thisJob.Points.get(i).GridY >= Top && JobToSave.thisJob.Points.get(i).GridY <= Bottom && JobToSave.thisJob.Points.get(i + 1).GridX >= Left && JobToSave.thisJob.Points.get(i + 1).GridX <= Right && JobToSave.thisJob.Points.get(i + 1).GridY >= Top && JobToSave.thisJob.Points.get(i + 1).GridY <= Bottom) {
                    LineIntersect = FOV.FOVLineIntersect(JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY, LocalFOV);
                    if (LineIntersect != null && LineIntersect.P1.x != 0 && LineIntersect.P1.y != 0 && LineIntersect.P2.x != 0 && LineIntersect.P2.y != 0) {
                        SetsOfLinesToDraw.get(CurrentLoopPhase).add(new GeoLineWithMaps(new geoPoint(LineIntersect.P1.x, LineIntersect.P1.y), new geoPoint(LineIntersect.P2.x, LineIntersect.P2.y), JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY));
                    }
                }

            }

            return;
        }


        int startPoint = 0;
        int EndPoint = 0;

        if (CurrentLoopPhase == 0)
            startPoint = 0;
        else
            startPoint = (int) ((double)JobToSave.thisJob.Points.size() * ((double)CurrentLoopPhase * .1)) - 1;

        // With 200 points and phase 3, end is 59 + 20 + 1 = 80, so consecutive slices overlap by a
        // point or two.
        EndPoint = startPoint + (JobToSave.thisJob.Points.size() / 10) + 1;

        // The last phase always runs to size - 2 so that point i + 1 exists, whatever the integer
        // division left over.
        if (CurrentLoopPhase == 9)
            EndPoint = JobToSave.thisJob.Points.size() - 2;

        for (i = startPoint; i < EndPoint; i++) {
            // Any exception for a single point is swallowed so that one bad index does not stop
            // the rest of the slice.
            try {
                //are we the first point in the job or the one drawn before is part of the job leg
                if (i == 0 || JobToSave.thisJob.Points.get(i - 1).Status != 0)
                    MultiPassCriteria = true;
                else
                    MultiPassCriteria = false;

                if (MultiPassCriteria) {
                    //are these points on screen?
                    if (JobToSave.thisJob.Points.get(i).GridX >= Left && JobToSave.thisJob.Points.get(i).GridX <= Right)
                    {
                        if (JobToSave.thisJob.Points.get(i).GridY >= Top && JobToSave.thisJob.Points.get(i).GridY <= Bottom) {
                            if (JobToSave.thisJob.Points.get(i + 1).GridX >= Left && JobToSave.thisJob.Points.get(i + 1).GridX <= Right) {
                                if (JobToSave.thisJob.Points.get(i + 1).GridY >= Top && JobToSave.thisJob.Points.get(i + 1).GridY <= Bottom) {

                                    LineIntersect = FOV.FOVLineIntersect(JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY, LocalFOV);
                                    if (LineIntersect != null && LineIntersect.P1.x != 0 && LineIntersect.P1.y != 0 && LineIntersect.P2.x != 0 && LineIntersect.P2.y != 0) {
                                        SetsOfLinesToDraw.get(CurrentLoopPhase).add(new GeoLineWithMaps(new geoPoint(LineIntersect.P1.x, LineIntersect.P1.y), new geoPoint(LineIntersect.P2.x, LineIntersect.P2.y), JobToSave.thisJob.Points.get(i).GridX, JobToSave.thisJob.Points.get(i).GridY, JobToSave.thisJob.Points.get(i + 1).GridX, JobToSave.thisJob.Points.get(i + 1).GridY));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        for (int loop = 0; loop < SetsOfLinesToDraw.size(); loop++) {

            if (loop != CurrentLoopPhase) {

                // Walk backwards because entries are removed in place. Counting up would skip the
                // element that shifts into the removed slot.
                for (int lineLoopPos = SetsOfLinesToDraw.get(loop).size() - 1; lineLoopPos >= 0; lineLoopPos--) {
                    // The clip uses the stored map coordinates, not the earlier clipped ones, so a
                    // line can grow back to its full visible part as the view moves.
                    LineIntersect = FOV.FOVLineIntersect(SetsOfLinesToDraw.get(loop).get(lineLoopPos).StartMapX, SetsOfLinesToDraw.get(loop).get(lineLoopPos).StartMapY, SetsOfLinesToDraw.get(loop).get(lineLoopPos).EndMapX, SetsOfLinesToDraw.get(loop).get(lineLoopPos).EndMapY, LocalFOV);

                    if (LineIntersect != null) {
                        // A clip result with any zero coordinate is treated the same as no
                        // intersection and is dropped.
                        if (LineIntersect.P1.x != 0 && LineIntersect.P1.y != 0 && LineIntersect.P2.x != 0 && LineIntersect.P2.y != 0) {

                            SetsOfLinesToDraw.get(loop).set(lineLoopPos, new GeoLineWithMaps(new geoPoint(LineIntersect.P1.x, LineIntersect.P1.y), new geoPoint(LineIntersect.P2.x, LineIntersect.P2.y), SetsOfLinesToDraw.get(loop).get(lineLoopPos).StartMapX, SetsOfLinesToDraw.get(loop).get(lineLoopPos).StartMapY, SetsOfLinesToDraw.get(loop).get(lineLoopPos).EndMapX, SetsOfLinesToDraw.get(loop).get(lineLoopPos).EndMapY));
                        } else {
                            SetsOfLinesToDraw.get(loop).remove(lineLoopPos);
                        }
                    } else {
                        SetsOfLinesToDraw.get(loop).remove(lineLoopPos);
                    }
                }
            }
        }

        CurrentLoopPhase++;

        // Phase cycles 0 to 9, matching the ten lists made in InitListOfCoverageLists.
        if (CurrentLoopPhase > 9)
            CurrentLoopPhase = 0;
    }

}
