/*
 * Derives a headland polygon by shrinking the saved field boundary inward by the main headland
 * distance, then uses it while driving to decide whether the tool is inside the working zone and
 * how far the next headland edge is. All state is held in static fields: BuildHeadlandBoundary
 * fills HeadlandBoundary, and the two update methods build it on first use when it is null and
 * then read it on every call. Distances come from CalcDistanceToThisBoundary, which casts 1000 m
 * rays forward from both tool edges and intersects them with each headland edge through
 * LinesIntersect and OnLineSegment.
 */
package com.melnetor.blackboxair.utils;

import com.melnetor.blackboxair.Clipper.Clipper;
import com.melnetor.blackboxair.Clipper.ClipperOffset;
import com.melnetor.blackboxair.Clipper.Path;
import com.melnetor.blackboxair.Clipper.Paths;
import com.melnetor.blackboxair.Clipper.Point;
import com.melnetor.blackboxair.fileutil.BoundaryFile;
import com.melnetor.blackboxair.fileutil.BoundaryFilePointType;
import com.melnetor.blackboxair.guidance.GuidanceCurved;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;

public class HeadlandManagement {

    /**
     * Headland polygon in both grid and GPS coordinates, closed by repeating its first point. It
     * is null after Clear, and the update methods rebuild it only while it is null.
     */
    public static BoundaryFile HeadlandBoundary;

    /**
     * Distance left to the headland edge after subtracting the on/off lead, or 0 when it falls
     * outside 0 to 25.
     */
    public static double DistanceToHeadlandBoundary; // distance to headland in meters
    /**
     * True while the tool counts as working, and also true whenever the warning is disabled,
     * unlicensed, without a found boundary or in purge mode.
     */
    public static boolean InsideWorkZone;
    public static BoundaryFile ClipperBoundary;

    /**
     * Resetting to null makes the next UpdateHeadlandWarning or UpdateHeadlandWarningNew call
     * build the headland again from the current boundary.
     */
    public static void Clear() {
        HeadlandBoundary = null;
        ClipperBoundary = null;
    }

    /**
     * Zeroes the reported distance first, so a build that returns early leaves no stale distance
     * behind.
     */
    public static void BuildHeadlandBoundary() {
        DistanceToHeadlandBoundary = 0;

        BuildBoundaryWithClipper();
    }

    /**
     * Offsets the boundary outward and inward as curves, then keeps the curve with the smaller
     * enclosed area, which is the inward one. Any exception leaves HeadlandBoundary partly filled,
     * or still empty.
     */
    private static void BuildBoundary() {
        try
        {
            if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 3) return;
            if (Settings.HeadlandWarningEnabled == 0) return;
            if (Settings.gotPlus() == false) return;

            GuidanceCurved CurveMade = new GuidanceCurved();
            GuidanceCurved CurveMade2 = new GuidanceCurved();

            HeadlandBoundary = new BoundaryFile();
            //  add the points to the array
            for (int i = 0; i < Boundary.BoundaryToSave.thisBoundary.Points.size(); i++) {
                // Boundary points are stored as GPS, so they are projected onto map coordinates
                // before they are fed to the curve builders.
                DoublePoint MapPosition = GPSUtils.ConvertGPSToMap(Boundary.BoundaryToSave.thisBoundary.Points.get(i).Lng,
                                                    Boundary.BoundaryToSave.thisBoundary.Points.get(i).Lat);
                CurveMade.AddPointToABLines(MapPosition.x, MapPosition.y);
                CurveMade2.AddPointToABLines(MapPosition.x, MapPosition.y);
            }

            CurveMade.DoWeCutPointsOutsideBoundary = false;
            CurveMade2.DoWeCutPointsOutsideBoundary = false;

            //set the width start to 1, can be offset in/out
            CurveMade.BuildCurrentLineWithWidth(1, Settings.HeadlandWarningMainDistance);
            // The sign of the first argument picks the offset side, so the two curves lie on
            // opposite sides of the boundary at the same distance.
            CurveMade2.BuildCurrentLineWithWidth(-1, Settings.HeadlandWarningMainDistance);

            //use the offset curve with the smaller area and clean up its points
            double area1 = CurveMade.CalcAreaOfCurrentLine();
            double area2 = CurveMade2.CalcAreaOfCurrentLine();

            if (area1 < area2) {
                CurveMade.CleanBuiltLinePoints();
                CurveMade.TrimCurvedLineLastPoint();
            } else {
                CurveMade2.CleanBuiltLinePoints();
                CurveMade2.TrimCurvedLineLastPoint();
                CurveMade = CurveMade2;
            }


            //copy to boundary
            for (int i = 0; i < CurveMade.ABLinesCurrent.size(); i++) {
                // Only points the curve cleanup left marked Use are copied, and each one gets its
                // GPS position back from the grid position.
                if (CurveMade.ABLinesCurrent.get(i).Use) {
                    BoundaryFilePointType pointType = new BoundaryFilePointType();
                    pointType.GridX = CurveMade.ABLinesCurrent.get(i).GridX;
                    pointType.GridY = CurveMade.ABLinesCurrent.get(i).GridY;
                    DoublePoint GPSPosition = GPSUtils.ConvertMapToGPS(pointType.GridX, pointType.GridY);
                    pointType.Lng = GPSPosition.x;
                    pointType.Lat = GPSPosition.y;

                    HeadlandBoundary.thisBoundary.Points.add(pointType);
                }
            }

            // close the polygon by repeating the first point at the end
            if (HeadlandBoundary.thisBoundary.Points.get(0).GridX != HeadlandBoundary.thisBoundary.Points.get(HeadlandBoundary.thisBoundary.Points.size() - 1).GridX
                    || HeadlandBoundary.thisBoundary.Points.get(0).GridY != HeadlandBoundary.thisBoundary.Points.get(HeadlandBoundary.thisBoundary.Points.size() - 1).GridY)
                HeadlandBoundary.thisBoundary.Points.add(HeadlandBoundary.thisBoundary.Points.get(0));

            //calculate the extents of the bounding box for display
            HeadlandBoundary.CalcExtents();

        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Builds the same headland with a polygon offset instead: grid points are scaled by 100 to
     * integers, offset by the negative main distance, and the largest resulting polygon is
     * converted back to grid and GPS points.
     */
    private static void BuildBoundaryWithClipper() {

        try {
            if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 3) return;
            if (Settings.HeadlandWarningEnabled == 0) return;
            if (!Settings.gotPlus()) return;

            // get the points and convert to long * 100
            Path pointList = new Path();

            // Receives the offset result, which can be several polygons when a narrow part of the
            // field splits apart.
            Paths paths = new Paths();

            ClipperBoundary = new BoundaryFile();
            double lastX = 0;
            double lastY = 0;
            double distance = 0;

            for (int i = 0; i < Boundary.BoundaryToSave.thisBoundary.Points.size(); i++) {

                double mapX = Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX;
                double mapY = Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY;


                // Distance is measured from the last kept point, not from the previous input
                // point, so a run of points 0.5 apart keeps every second point.
                if (i != 0)
                    distance = GPSUtils.CalcMapDistance(lastX, lastY, mapX, mapY);

                // The first point is always kept; after that a point is kept only when it is more
                // than 1 map unit from the last kept point.
                if (distance > 1 || i == 0) {
                    pointList.add(new Point.LongPoint((long) (Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX * 100),
                            (long) (Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY * 100)));

                    lastX = mapX;
                    lastY = mapY;
                }
            }

            // make sure last and first are same for clipper
            if (pointList.get(0).getX() != pointList.get(pointList.size() - 1).getX()
                    || pointList.get(0).getY() != pointList.get(pointList.size() - 1).getY()) {
                // A closed, repeated end point is added only when the thinned list does not
                // already end on its first point.
                pointList.add(new Point.LongPoint(pointList.get(0).getX(), pointList.get(0).getY()));
            }


            // offset the boundary inwards by the headland distance
            ClipperOffset clipper = new ClipperOffset(2.0d, 0.25d);
            clipper.addPath(pointList, Clipper.JoinType.SQUARE, Clipper.EndType.CLOSED_POLYGON);
            // The delta is scaled by 100 to match the coordinates, so a 12 m distance becomes
            // -1200.
            clipper.execute(paths, (Settings.HeadlandWarningMainDistance * 100) * -1);

            // return largest poly of the offset paths, as there seems to be problems in clipper
            // with small sections of curve without enough points
            // to detect all the boundaries proper

            int largestPolyID = 0;
            double largestArea = 0;
            double thisArea = 0;

            // With a single polygon the scan is skipped and index 0 is used.
            if (paths.size() > 1) {
                for (int i = 0; i < paths.size(); i++) {

                    // find area of this poly of points
                    thisArea = CalcAreaOfPoly(paths.get(i));
                    //if its bigger record its id
                    if (thisArea > largestArea) {
                        largestPolyID = i;
                        largestArea = thisArea;
                    }
                }
            }
            // make the headland boundary
            HeadlandBoundary = new BoundaryFile();

            // HeadlandBoundary has already been replaced at this point, so an empty offset result
            // leaves it empty but non-null, and the update methods will not retry the build.
            if (paths.size() <= 0) return;

            // get the boundary points of the biggest poly
            for (int i = 0; i < paths.get(largestPolyID).size(); i++) {
                BoundaryFilePointType pointType = new BoundaryFilePointType();
                // Dividing by 100 undoes the integer scaling. A point at 123456 becomes 1234.56.
                pointType.GridX = (double) paths.get(largestPolyID).get(i).getX() / 100;
                pointType.GridY = (double) paths.get(largestPolyID).get(i).getY() / 100;
                DoublePoint GPSPosition = GPSUtils.ConvertMapToGPS(pointType.GridX, pointType.GridY);
                pointType.Lng = GPSPosition.x;
                pointType.Lat = GPSPosition.y;

                HeadlandBoundary.thisBoundary.Points.add(pointType);
            }

            // close the polygon by repeating the first point at the end
            if (HeadlandBoundary.thisBoundary.Points.get(0).GridX != HeadlandBoundary.thisBoundary.Points.get(HeadlandBoundary.thisBoundary.Points.size() - 1).GridX
                    || HeadlandBoundary.thisBoundary.Points.get(0).GridY != HeadlandBoundary.thisBoundary.Points.get(HeadlandBoundary.thisBoundary.Points.size() - 1).GridY)
                HeadlandBoundary.thisBoundary.Points.add(HeadlandBoundary.thisBoundary.Points.get(0));

            //calculate the extents of the bounding box for display
            HeadlandBoundary.CalcExtents();

        } catch (Exception ignored) {
        }
    }

    /**
     * Shoelace sum over consecutive point pairs, used only to compare sizes. For
     * (0,0),(100,0),(100,100),(0,100),(0,0) the terms are 0, 10000, 10000 and 0, giving 20000,
     * which is twice the true area of 10000.
     */
    public static double CalcAreaOfPoly(Path inPolygonPoints) {
        double sum = 0;

        if (inPolygonPoints.size() == 0)
            return 0;

        // shoelace sum over the polygon edges, result made positive
        for (int i = 0; i < inPolygonPoints.size() - 1; i++) {
            // The loop stops one point short, so the edge from the last point back to the first is
            // counted only when the path repeats its first point.
            long x1 = inPolygonPoints.get(i).getX();
            long y2 = inPolygonPoints.get(i + 1).getY();
            long x2 = inPolygonPoints.get(i + 1).getX();
            long y1 = inPolygonPoints.get(i).getY();

            sum = sum + ((double) (x1 * y2) - (double) (x2 * y1));
        }

        // Taking the absolute value makes the result independent of the winding direction.
        if (sum < 0)
            sum = sum * -1;

        return sum;
    }


    /**
     * Checks both tool edges against the headland in GPS coordinates, then uses the nearer (up)
     * and farther (down) forward distances with the on/off distances to set InsideWorkZone and the
     * countdown.
     */
    public static void UpdateHeadlandWarning() {

        // The comparison !gotPlus() == true is true exactly when gotPlus() returns false.
        if (Settings.HeadlandWarningEnabled == 0
                || !Settings.gotPlus() == true
                || !Boundary.FoundBoundary) {
            InsideWorkZone = true;
            return;
        }

        // mode is automatic headland purge close manually
        if (Settings.HeadlandWarningPurge)
        {
            InsideWorkZone = true;
            return;
        }

        // build the headland boundary on first use
        if (HeadlandBoundary == null)
            BuildHeadlandBoundary();

        // A failed or empty build, or a null result from CalcDistanceToThisBoundary, throws here
        // and is caught below. The distance is then set to 0 and InsideWorkZone keeps its previous
        // value.
        try {
            double up, down;
            // calculate the distance of points in this area
            DoublePoint DistanceToBound = CalcDistanceToThisBoundary();

            up = DistanceToBound.x;
            down = DistanceToBound.y;

            // check whether we are inside the working zone
            int foundBoundary = 0;

            // The tool edges lie half the tool width to the left (heading - 90) and to the right
            // (heading + 90) of the current map position.
            DoublePoint secItem1 = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY,
                    GPSUtils.CorrectAngle(Settings.CurrentHeading - 90.0), Settings.Width / 2.0);

            DoublePoint thirdItem1 = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY,
                    GPSUtils.CorrectAngle(Settings.CurrentHeading + 90.0), Settings.Width / 2.0);

            DoublePoint fixLatLon = GPSUtils.ConvertMapToGPS(secItem1.x, secItem1.y);

            DoublePoint fixLatLon2 = GPSUtils.ConvertMapToGPS(thirdItem1.x, thirdItem1.y);

            // Being inside counts when either edge is in the headland polygon, so the tool is
            // treated as inside as soon as one side crosses in.
            if (HeadlandBoundary.InBoundary(fixLatLon.x, fixLatLon.y) || HeadlandBoundary.InBoundary(fixLatLon2.x, fixLatLon2.y))
                foundBoundary = 1;


            DistanceToHeadlandBoundary = 0;

            // 999 in down means one side found no edge ahead. For example, with up 10, down 999
            // and DistOff 5, the tool stays in the zone and the distance becomes 10 - 5 = 5.
            if (foundBoundary == 1) {
                // we are inside the boundary - turn off headland
                if (down == 999) {
                    if (up < Settings.HeadlandWarningDistOff) {
                        InsideWorkZone = false;
                    } else {
                        InsideWorkZone = true;
                    }
                } else {
                    if (down < Settings.HeadlandWarningDistOff) {
                        InsideWorkZone = false;
                    } else {
                        InsideWorkZone = true;
                    }
                }

                // 999 is deliberately out of range; the final clamp turns it into 0.
                if (!InsideWorkZone) {
                    DistanceToHeadlandBoundary = 999;
                } else {
                    // we are inside working zone Hedland off code
                    if (down > 25 && up <= 25) DistanceToHeadlandBoundary = up;
                    else DistanceToHeadlandBoundary = down;
                }
            } else {
                // we are outside the off zone lets check if we need to turn on
                if (up < Settings.HeadlandWarningDistOn) {
                    InsideWorkZone = true;
                } else {
                    InsideWorkZone = false;
                }

                if (!InsideWorkZone) {
                    DistanceToHeadlandBoundary = up;

                } else {
                    // we are inside working zone Hedland on code
                    if (down > 25 && up <= 25) DistanceToHeadlandBoundary = up;
                    else DistanceToHeadlandBoundary = down;
                }
            }

            // take off the turn off or turn on distance

            if (InsideWorkZone) DistanceToHeadlandBoundary -= Settings.HeadlandWarningDistOff;
            else DistanceToHeadlandBoundary -= Settings.HeadlandWarningDistOn;

            // Only values from 0 to 25 are shown as a countdown; anything else reads as 0.
            if (DistanceToHeadlandBoundary > 25 || DistanceToHeadlandBoundary < 0)
                DistanceToHeadlandBoundary = 0;

        } catch (Exception ignored) {
            // The exception path also reports no distance.
            DistanceToHeadlandBoundary = 0;
        }


    }

    /**
     * Tests the tool edges in map coordinates against the headland. When an on or off lead is set,
     * it tests points pushed ahead by speed times that lead instead, then takes the distance from
     * CalcDistanceToHeadlandBoundary.
     */
    public static void UpdateHeadlandWarningNew() {
        DoublePoint DistanceAway;
        DoublePoint DistanceAwayRight;

        if (Settings.HeadlandWarningEnabled == 0
                || !Settings.gotPlus() == true
                || !Boundary.FoundBoundary) {
            InsideWorkZone = true;
            return;
        }

        // mode is automatic headland purge close manually
        if (Settings.HeadlandWarningPurge) {
            InsideWorkZone = true;
            return;
        }

        //if the boundary doesnt exist yet
        if (HeadlandBoundary == null)
            BuildHeadlandBoundary();

        // Still null means the build returned before creating a polygon, so warnings stay off.
        if (HeadlandBoundary == null) {
            InsideWorkZone = true;
            return;
        }

        DistanceAway = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, GPSUtils.CorrectAngle(Settings.CurrentHeading - 90.0), Settings.Width / 2.0);
        DistanceAwayRight = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, GPSUtils.CorrectAngle(Settings.CurrentHeading + 90.0), Settings.Width / 2.0);

        GPSUtils.ConvertMapToGPS(DistanceAway.x, DistanceAway.y);
        GPSUtils.ConvertMapToGPS(DistanceAwayRight.x, DistanceAwayRight.y);

        //check whether the tool edges are inside the headland boundary
        boolean PointRightInside;
        boolean PointLeftInside;
        double Triggerdistance = 0;
        PointLeftInside = HeadlandBoundary.InPolyMaps(DistanceAway.x, DistanceAway.y);
        PointRightInside = HeadlandBoundary.InPolyMaps(DistanceAwayRight.x, DistanceAwayRight.y);

        // The lead for leaving (DistOff) applies while an edge is inside, and the lead for
        // entering (DistOn) applies otherwise.
        if (PointLeftInside || PointRightInside) {
            //boundary inside area
            if (Settings.HeadlandWarningDistOff != 0)
                Triggerdistance = Settings.CurrentSpeed / 3.6 * Settings.HeadlandWarningDistOff; // in METERS
        } else
            //boundary outside area
        {
            if (Settings.HeadlandWarningDistOn != 0)
                Triggerdistance = Settings.CurrentSpeed / 3.6 * Settings.HeadlandWarningDistOn; // in METERS
        }

        //look ahead by the trigger distance and test those points instead
        if (Triggerdistance != 0)
        {
            // Dividing km/h by 3.6 gives m/s, so the setting acts as seconds of lead. For example,
            // 18 km/h with a setting of 2 gives 5 × 2 = 10 m ahead.
            DistanceAway = GPSUtils.CalcOffsetPosition(DistanceAway.x, DistanceAway.y, Settings.CurrentHeading, Triggerdistance);

            DistanceAwayRight = GPSUtils.CalcOffsetPosition(DistanceAwayRight.x, DistanceAwayRight.y, Settings.CurrentHeading, Triggerdistance);

            PointLeftInside = HeadlandBoundary.InPolyMaps(DistanceAway.x, DistanceAway.y);
            PointRightInside = HeadlandBoundary.InPolyMaps(DistanceAwayRight.x, DistanceAwayRight.y);
        }

        // With no lead set, the current edge positions decide this directly.
        InsideWorkZone = PointLeftInside || PointRightInside;
        DistanceToHeadlandBoundary = CalcDistanceToHeadlandBoundary(InsideWorkZone,
                                                        Settings.CurrentHeading,
                                                        Settings.CurrentSpeed,
                                                        Settings.HeadlandWarningDistOn,
                                                        Settings.HeadlandWarningDistOff);
    }

    /**
     * Returns the crossing point of two segments, or (0,0) when the lines do not meet or the
     * meeting point falls outside either segment. Callers treat any point with an X or Y of 0 as
     * no hit.
     */
    public static geoPoint LinesIntersect(geoLine line1, geoLine line2) {
        geoPoint result = new geoPoint(0, 0);

        geoPoint IntersectPoint = line2.Intersect(line1);
        if (IntersectPoint != null) {
            if (OnLineSegment(line1, IntersectPoint) && OnLineSegment(line2, IntersectPoint))
                result = IntersectPoint;
            else
                result = new geoPoint(0, 0);
        } else
            result = new geoPoint(0, 0);

        return result;
    }

    /**
     * This is a bounding-box test only. It places a point on the segment only because the point
     * tested here already comes from the intersection of the two lines.
     */
    public static boolean OnLineSegment(geoLine Line1, geoPoint TestPoint) {

        boolean Pointinbox;

        double box_left, box_right;
        double box_top, box_bot;

        box_left = Math.min(Line1.GetP1().GetX(), Line1.GetP2().GetX());
        box_bot = Math.min(Line1.GetP1().GetY(), Line1.GetP2().GetY());

        box_right = Math.max(Line1.GetP1().GetX(), Line1.GetP2().GetX());
        box_top = Math.max(Line1.GetP1().GetY(), Line1.GetP2().GetY());

        // check the point lies within the bounding box of the line
        Pointinbox = (TestPoint.GetX() >= box_left && TestPoint.GetX() <= box_right
                && TestPoint.GetY() >= box_bot && TestPoint.GetY() <= box_top);

        return Pointinbox;
    }

    /**
     * Returns the nearest forward hit distance of either tool edge in x and the farther one in y,
     * each limited to the 1000 m ray. 999 means no hit, so a left hit at 12 and no right hit gives
     * (12, 999). It returns null on any exception.
     */
    public static DoublePoint CalcDistanceToThisBoundary() {

        try {
            double up, down, LineLength;

            geoPoint IntersectPoint1, IntersectPoint2;

            //make the lines of the two perpendicular lines of the tool width from the headland boundary
            DoublePoint CenterTool = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY,
                    GPSUtils.CorrectAngle(Settings.CurrentHeading - 90.0), Settings.Width / 2.0);

            // CenterToolRight is the right tool edge, mirroring CenterTool on the left.
            DoublePoint CenterToolRight = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY,
                    GPSUtils.CorrectAngle(Settings.CurrentHeading + 90.0), Settings.Width / 2.0);

            //make the lines 1000m in front of the tool to do the line intersection with the boundaries.
            DoublePoint InFront = GPSUtils.CalcOffsetPosition(CenterTool.x, CenterTool.y,
                    Settings.CurrentHeading, 1000.0);

            DoublePoint InFrontRight = GPSUtils.CalcOffsetPosition(CenterToolRight.x, CenterToolRight.y,
                    Settings.CurrentHeading, 1000.0);

            //make the geopoints
            geoLine LineLeft = new geoLine(new geoPoint(CenterTool.x, CenterTool.y),
                    new geoPoint(InFront.x, InFront.y));

            geoLine LineRight = new geoLine(new geoPoint(CenterToolRight.x, CenterToolRight.y),
                    new geoPoint(InFrontRight.x, InFrontRight.y));

            //set up the distances to the intersections
            up = 999;
            // 999 stays as the no-hit marker because real hits are at most 1000 m away but are
            // expected to be far smaller.
            down = 999;

            // Edges run from point j to point j+1, so the closing edge is present only because the
            // builders repeat the first point at the end.
            for (int j = 0; j < HeadlandBoundary.thisBoundary.Points.size() - 1; j++) {
                geoLine Cutter = new geoLine(new geoPoint(HeadlandBoundary.thisBoundary.Points.get(j).GridX,
                        HeadlandBoundary.thisBoundary.Points.get(j).GridY),
                        new geoPoint(HeadlandBoundary.thisBoundary.Points.get(j + 1).GridX,
                                HeadlandBoundary.thisBoundary.Points.get(j + 1).GridY));

                //check if line made intersects with boundary line
                IntersectPoint1 = LinesIntersect(Cutter, LineLeft);

                // found boundary so use its distance
                if (IntersectPoint1.GetX() != 0 && IntersectPoint1.GetY() != 0) {
                    // The distance is measured from the edge's own start point, so left and right
                    // hits are compared separately before min and max.
                    LineLength = GPSUtils.CalcMapDistance(CenterTool.x, CenterTool.y, IntersectPoint1.GetX(), IntersectPoint1.GetY());
                    if (LineLength < up) {
                        up = LineLength;
                    }
                }

                //check if the other side of the line also intersects with the boundary line
                IntersectPoint2 = LinesIntersect(Cutter, LineRight);
                //found a boundary so use the distance on this side
                if (IntersectPoint2.GetX() != 0 && IntersectPoint2.GetY() != 0) {
                    LineLength = GPSUtils.CalcMapDistance(CenterToolRight.x, CenterToolRight.y, IntersectPoint2.GetX(), IntersectPoint2.GetY());
                    if (LineLength < down) {
                        down = LineLength;
                    }
                }
            }

            // Ordering by min and max discards which side each hit belongs to.
            return (new DoublePoint(Math.min(up, down), Math.max(up, down)));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Despite the parameter names, the update method passes DistOn as DistanceBeforeToOff and
     * DistOff as DistanceEndToOff, each multiplied by speed in m/s to give a lead in metres.
     */
    public static double CalcDistanceToHeadlandBoundary(boolean inWorkField, double SteeringHeading, double Speed, double DistanceBeforeToOff, double DistanceEndToOff) {
        if (HeadlandBoundary == null) return 0;

        double up, down, close;
        DoublePoint DistanceToBound = CalcDistanceToThisBoundary();

        up = DistanceToBound.x;
        down = DistanceToBound.y;

        // Inside the field the farther distance is used. At 18 km/h with DistanceEndToOff 2 the
        // lead is 10 m, so the limit is 35, and down 20 gives close 10.
        if (inWorkField) {
            double extraDistance = 0;

            //check closest headland edge
            if (DistanceEndToOff != 0) extraDistance = Speed / 3.6 * DistanceEndToOff;
            double maxDistFromHeadland = 25 + extraDistance;

            // When down is 999 (one side with no hit), up is used instead, and a result at or
            // beyond the limit reads as 0.
            if (down < maxDistFromHeadland) close = down - extraDistance;
            else if (down == 999) {
                close = up - extraDistance;
                if (close >= maxDistFromHeadland) close = 0;
            } else close = 0;
        } else {
            double extraDistance = 0;

            //check closest headland edge
            if (DistanceBeforeToOff != 0) extraDistance = Speed / 3.6 * DistanceBeforeToOff;
            double maxDistFromHeadland = 25 + extraDistance;

            if (up < maxDistFromHeadland) close = up - extraDistance;
            else close = 0;
        }

        // A negative value means the lead point has already passed the edge, so it is reported as
        // 0.
        if (close < 0) close = 0;

        return close;
    }


}
