package com.melnetor.blackboxair.guidance;

import com.melnetor.blackboxair.Clipper.Clipper;
import com.melnetor.blackboxair.Clipper.ClipperOffset;
import com.melnetor.blackboxair.Clipper.Path;
import com.melnetor.blackboxair.Clipper.Paths;
import com.melnetor.blackboxair.Clipper.Point;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.math.geoPolygon;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;

public class GuidanceCurved {
    /**
     * Recorded points in map coordinates, in the order they were driven; every derived line is
     * rebuilt from these. ABLinesCount is not computed from the list, so AddPointToABLines,
     * ClearABLines, copy and ExtendOriginalCurvedLine each update it beside the list.
     */
    public ArrayList<ABData> ABLines = new ArrayList<>();
    public int ABLinesCount;
    /**
     * The line actually steered along. Trimming steps clear a point's Use flag rather than
     * removing it, and only the delete steps compact the list. ClearABLinesCurrent leaves
     * ABLinesCurrentCount alone, so every builder sets that count itself.
     */
    public ArrayList<ABData> ABLinesCurrent = new ArrayList<>();
    public int ABLinesCurrentCount;
    /**
     * NearestLine1 is the segment ending at the nearest point, or a lead-in before the first
     * point, and NearestLine2 is the segment starting at it. Both are rewritten by the
     * nearest-point searches and measured by the offline methods.
     */
    public geoLine NearestLine1 = new geoLine();
    public geoLine NearestLine2 = new geoLine();
    /**
     * -1 means there is no previous result, which makes FindNearestPointFromCurrentABLines sample
     * the whole line instead of searching a window of five points either side.
     */
    public int NearestIndex;
    public double NearestDistance;
    /**
     * Only GetLineType sets this, and only for the curved-B guide type. The tick and backwards
     * trimming steps return before dropping anything when it holds CURVED_LINE_ARC.
     */
    public int LineType;
    /**
     * When false, BuildCurrentLine skips its boundary pass.
     */
    public boolean DoWeCutPointsOutsideBoundary = true;

    //line types
    public int CURVED_LINE_STRAIGHT = 0;
    /**
     * Values of LineType. They are instance fields, and the trimming steps compare LineType
     * against them with !=.
     */
    public int CURVED_LINE_CURVED = 1;
    public int CURVED_LINE_ARC = 2;



    /**
     * Scratch list of segment headings. ResizePointHeadings sets its size to one more than its
     * argument, and the trimming steps divide by the list's full size when averaging, so the size
     * left by the last resize feeds into those averages.
     */
    public ArrayList<Double> PointHeadings = new ArrayList<>();

    //shared loop counters and headings used by the trimming steps
    int x = 0;
    /**
     * TrimCurvedLineBuildNewLine, the tick, boundary, close, overlap and delete trimming steps,
     * CalculateDistanceOfABLine and CalcAreaOfCurrentLine all loop on these fields. One of them
     * called from inside another's loop would move that loop's position.
     */
    int y = 0;
    int z = 0;
    /**
     * TrimCurvedLineBuildNewLine leaves the final segment's perpendicular in newheading and reuses
     * it for the last point, which has no outgoing segment. Because these are fields, the values
     * also survive into the next call.
     */
    double heading = 0.0;
    double newheading = 0.0;

    /**
     * The points replace this line's own, and their Use flags are copied. If an exception is
     * thrown, the copy is left partly done.
     */
    public void copy(GuidanceCurved original) {
        // Only the recorded points and their count are taken over. ABLinesCurrent, its count and
        // the nearest-point state stay as they were, so this method does not rebuild the derived
        // line.
        try{
            this.ABLines.clear();
            for (int x = 0; x < original.ABLines.size(); x++) {
                this.ABLines.add(new ABData(original.ABLines.get(x).GridX, original.ABLines.get(x).GridY, original.ABLines.get(x).Use));
            }
            this.ABLinesCount = original.ABLinesCount;
            // Recomputes LineType and resizes PointHeadings from the copied points.
            GetLineType();
            return;
        }
        catch(Exception ignored){ }
    }

    public void ClearABLines() {
        // The count is reset beside the list. NearestIndex -1 makes the next search start from
        // scratch.
        ABLinesCount = 0;
        ABLines.clear();
        NearestIndex = -1;
        // Passing 0 empties ABLinesCurrent, but ABLinesCurrentCount keeps its old value, so the
        // current-line search returns early until a builder sets the count again.
        ClearABLinesCurrent(0);
        return;
    }

    /**
     * Fills the list with ElementNo placeholder points at (0,0) with Use set, so builders can
     * overwrite slots with set(i) or change their fields in place. With ElementNo 0 the list is
     * just emptied.
     */
    public void ClearABLinesCurrent(int ElementNo) {
        ABLinesCurrent.clear();
        for (int x = 0; x < ElementNo; x++) {
            ABLinesCurrent.add(new ABData(0, 0, true));
        }
    }

    public void AddPointToABLines(double MapX, double MapY) {

        // A point equal in both coordinates to the last recorded one is dropped, so the same fix
        // reported twice doesn't make a zero-length segment. Only the immediately preceding point
        // is compared, so returning to an older position is still recorded.
        if (ABLinesCount > 0) {
            if (MapX == ABLines.get(ABLinesCount-1).GridX && MapY == ABLines.get(ABLinesCount-1).GridY) {
                return;
            }
        }

        ABLinesCount++;
        ABLines.add(new ABData(MapX, MapY, true));
        return;
    }

    public void DeletePointFromCurrentABLines(int PointNo) {
        // Removing shifts every later point down one place, which is why the delete steps walk
        // from the end of the list.
        ABLinesCurrent.remove(PointNo);
        ABLinesCurrentCount--;
    }

    public void InsertPointInCurrentABLines(int PointNo, double MapX, double MapY) {
        // The point at PointNo and every point after it move up one place.
        ABLinesCurrentCount++;
        ABLinesCurrent.add(PointNo, new ABData(MapX,MapY,true));
        return;
    }

    public void StartRecordingAB(double MapX, double MapY) {
        // Nothing is cleared first, so any points already in ABLines stay in front of the new one.
        AddPointToABLines(MapX,MapY);
        // Switches the shared guide mode to GUIDE_MODE_ASET while recording.
        GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_ASET;
        return;
    }

    public void UpdateRecordingAB(double MapX, double MapY) {
        // The first point is taken as it comes. After that a point is added only when it is at
        // least 5 map units from the last recorded point, so on a straight run at 2 units per call
        // roughly every third position is kept.
        if (ABLinesCount < 1) {
            AddPointToABLines(MapX, MapY);
        } else {
            if (GPSUtils.CalcMapDistance(Double.valueOf(ABLines.get(ABLinesCount-1).GridX), Double.valueOf(ABLines.get(ABLinesCount-1).GridY), Double.valueOf(MapX), Double.valueOf(MapY))>=5) {
                AddPointToABLines(MapX, MapY);
            }
        }
        return;
    }

    /**
     * Clears the list and fills it with Size + 1 zeros. ResizePointHeadings(10) leaves 11 entries,
     * and a Size of -1 leaves it empty.
     */
    private void ResizePointHeadings(int Size) {

        PointHeadings.clear();
        for(int x = 0; x <= Size; x++){
             PointHeadings.add(0.0);
        }
    }

    public void GetLineType(){
        double line, sum;

        // Sized to ABLinesCount + 1 entries. This runs for every guide type, even though only
        // curved B computes headings below.
        ResizePointHeadings(ABLinesCount);

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB) {
            sum = 0;
            // Each pass stores the heading of segment x and of the segment after it, then adds the
            // signed turn between them. The last segment has no following one, so with n points n
            // - 2 turns are considered.
            for (int x = 0; x <= ABLinesCount - 2; x++) {
                PointHeadings.set(x, GPSUtils.CalcHeading(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY));
                if (x < ABLinesCount - 2) {
                    PointHeadings.set(x + 1, GPSUtils.CalcHeading(ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY, ABLines.get(x + 2).GridX, ABLines.get(x + 2).GridY));
                    line = GPSUtils.CalcHeadingDiffIncludeNegative(PointHeadings.get(x), PointHeadings.get(x + 1));

                    // The first turn is left out of the sum when it exceeds 45 degrees either way.
                    // A first turn of 60 adds nothing, while a first turn of 30 is counted.
                    if ((x == 0) && ((line > 45) || (line < -45))) {
                        continue;
                    }

                    // A difference above 180 is treated as a wrap across 0/360. It is recomputed
                    // with one heading moved down by 360, and its sign is flipped when the first
                    // heading is at most 180 and the second is above 180.
                    if (line > 180) {
                        if (PointHeadings.get(x) > PointHeadings.get(x + 1)) {
                            line = GPSUtils.CalcHeadingDiffIncludeNegative(PointHeadings.get(x) - 360, PointHeadings.get(x + 1));
                        } else {
                            line = GPSUtils.CalcHeadingDiffIncludeNegative(PointHeadings.get(x), PointHeadings.get(x + 1) - 360);
                        }
                        if ((PointHeadings.get(x) > 180) || (PointHeadings.get(x + 1) <= 180)) {

                        } else {
                            line = line * -1;

                        }

                    }
                    // The mirror case for a difference below -180: one heading is moved up by 360,
                    // and the sign flips when the first heading is at least -180 and the second is
                    // below it.
                    if (line < -180) {
                        if (PointHeadings.get(x) > PointHeadings.get(x + 1)) {
                            line = GPSUtils.CalcHeadingDiffIncludeNegative(PointHeadings.get(x), PointHeadings.get(x + 1) + 360);
                        } else {
                            line = GPSUtils.CalcHeadingDiffIncludeNegative(PointHeadings.get(x) + 360, PointHeadings.get(x + 1));
                        }
                        if ((PointHeadings.get(x) < -180) || (PointHeadings.get(x + 1) >= -180)) {

                        } else {
                            line = line * -1;
                        }
                    }
                    sum = sum + line;
                }
            }

            // Turns left and right cancel in the sum, so only the net turn decides. Turns of 20,
            // 25 and 30 in one direction give 75 and CURVED_LINE_CURVED, turns of 20 and -15 give
            // 5 and CURVED_LINE_STRAIGHT, and a net 130 or more gives CURVED_LINE_ARC.
            if (sum < 0) {
                sum = sum * -1;
            }
            if (sum < 70) {
                LineType = CURVED_LINE_STRAIGHT;
            } else if (sum < 130) {
                LineType = CURVED_LINE_CURVED;
            } else {
                LineType = CURVED_LINE_ARC;
            }

        }
    }

    public void EndRecordingAB(double MapX, double MapY) {
        // Adds the final position, grades the curve and builds the first current line with
        // LBLineNo -1. Away from the headland, -1 means one Settings.Width towards the
        // heading-minus-90 side; on the headland it means an inset of one Settings.Width.
        AddPointToABLines(MapX,MapY);
        GetLineType();
        GuidanceGeneral.LBLineNo = -1;
        BuildCurrentLine(Convert.ToDouble(GuidanceGeneral.LBLineNo));
        return;
    }

    public void EndRecordingABNoAdd() {
        // Does the same as EndRecordingAB but adds no point. Any exception is swallowed and leaves
        // whatever was built before it.
        try {
            GetLineType();
            GuidanceGeneral.LBLineNo = -1;
            BuildCurrentLine(Convert.ToDouble(GuidanceGeneral.LBLineNo));
        } catch(Exception e){

        }
        return;
    }

    /**
     * Builds ABLinesCurrent by moving each recorded point sideways by |Width| × Duration,
     * perpendicular to the segment leaving it: positive Width moves it to heading + 90, negative
     * to heading - 90, and zero copies the points. Unlike TrimCurvedLineBuildNewLine, the distance
     * is not scaled by Settings.Width, so Width -2 with Duration 3 moves each point 6 units.
     * Unless Width is ±0.5, loops where the offset line crosses itself are then cut out.
     */
    public void BuildCurrentLineWithWidth(double Width, double Duration)
    {
        double heading = 0.0, headingPoint = 0.0;
        DoublePoint newpoint = new DoublePoint();

        //create based on current count
        ABLinesCurrentCount = ABLinesCount;
        // The placeholders let the loop below use set(i) for every index.
        ClearABLinesCurrent(ABLinesCurrentCount);

        //do we just offset to get new list
        for (int i = 0; i <= ABLinesCount-2; i++) {
            headingPoint = GPSUtils.CalcHeading(ABLines.get(i).GridX, ABLines.get(i).GridY, ABLines.get(i+1).GridX, ABLines.get(i+1).GridY);
            if (Width == 0.0) //no swath width, so follow each point as it is
            {
                //navigating from point to point
                ABLinesCurrent.set(i, new ABData(ABLines.get(i).GridX,ABLines.get(i).GridY,ABLines.get(i).Use));
            }
            else
            {
                if (Width > 0.0)
                {
                    heading = GPSUtils.CorrectAngle(headingPoint + 90.0);
                }
                if (Width < 0.0)
                {
                    heading = GPSUtils.CorrectAngle(headingPoint - 90.0);
                }

                newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(i).GridX, ABLines.get(i).GridY, heading, (Math.abs(Width) * Duration));
                ABLinesCurrent.set(i, new ABData(newpoint.x,newpoint.y,true));
            }
        }
        // The last point has no outgoing segment, so it reuses the perpendicular of the final
        // segment. With Width 0 that heading is still 0.0, but the distance is 0 as well. With no
        // recorded points, index -1 throws here.
        newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(ABLinesCount - 1).GridX, ABLines.get(ABLinesCount - 1).GridY, heading, (Math.abs(Width) * Duration));
        ABLinesCurrent.set(ABLinesCurrentCount - 1, new ABData(newpoint.x, newpoint.y, true));

        //Check for rigorous overlap - only if no tramline trimming
        if ((Width == 0.5) || (Width == -0.5)) { // skip

        }
        else //triming right and left patterns
        {
            geoLine newLine = new geoLine(), originalLine = new geoLine();

            geoPoint origP1 = new geoPoint(), origP2 = new geoPoint(), newP1 = new geoPoint(), newP2 = new geoPoint(), pt3 = new geoPoint();
            geoPoint intPt = new geoPoint();

            // Only segments up to 20 points further along are tested, so a loop spanning more
            // points than that is not cut.
            int MAXCURVEDOVERLAP = 20; //this sets how far down the line it will check for overlap

            //Build a new current line by testing for intersections
            int i, j;

            // Each segment i of the offset line is tested against later segments, starting three
            // on. With 30 points and i = 4, the segments starting at 7 through 23 are checked.
            for (i = 0; i <= ABLinesCurrentCount - 2; i++)
            {
                //build the segment to check for intersections
                origP1 = new geoPoint(ABLinesCurrent.get(i).GridX, ABLinesCurrent.get(i).GridY);
                origP2 = new geoPoint(ABLinesCurrent.get(i + 1).GridX, ABLinesCurrent.get(i + 1).GridY);
                originalLine = new geoLine(origP1, origP2); //build the segment to test for intersects

                //check from current point +3 into line to see if it intersects any of the other segments of this line
                j = i + 3; //start check at current point + 3
                int jEnd = i + MAXCURVEDOVERLAP;
                if (j < 0) j = 0;
                if (jEnd >= ABLinesCurrentCount - 1) jEnd = ABLinesCurrentCount - 1; //max over point cound
                for (j = j; j <= jEnd - 1; j++) {
                    //will any points intersect with the original origP1 to origP2 segment
                    if (ABLinesCurrent.get(j).Use) {  //have to skip non use points or it won't find the right angle
                        pt3 = new geoPoint(ABLinesCurrent.get(j).GridX, ABLinesCurrent.get(j).GridY);
                        int nextuse = j+1;
                        newP1 = pt3;
                        newP2 = new geoPoint(ABLinesCurrent.get(nextuse).GridX, ABLinesCurrent.get(nextuse).GridY); //check for shared points
                        newLine = new geoLine(newP1, newP2); //build the segment to test for intersects
                        // The candidate is skipped when its end point has the same X or the same Y
                        // as the tested segment's start; a match in either coordinate alone is
                        // enough.
                        if ((newP2.GetX() == origP1.GetX()) || (newP2.GetY() == origP1.GetY())) { continue; } //hit adjacent point

                        intPt = newLine.Intersect(originalLine); //does the first segment from origP1 to New P2 intersect our segment from pt1 to pt 2
                        if (intPt != null)  //yes we have an intersect so now check for intersectons from the other side
                        {
                            if ((originalLine.OnSegmentExclusive(intPt)) && (newLine.OnSegmentExclusive(intPt))) { //exclude end points

                                if ((j - i) < MAXCURVEDOVERLAP) {
                                    // The loop between the two segments is cut: points i + 2
                                    // through j are marked unused and point i + 1 is moved onto
                                    // the crossing, so the line runs i, crossing, j + 1. With i =
                                    // 4 and j = 9, points 6 to 9 drop and point 5 becomes the
                                    // crossing.
                                    for (int l = i + 2; l <= j; l++) {
                                        ABLinesCurrent.get(l).Use = false;
                                    }
                                    ABLinesCurrent.get(i + 1).GridX = intPt.GetX();
                                    ABLinesCurrent.get(i + 1).GridY = intPt.GetY();
                                } else {
                                    for (int l = 0; l <= i - 1; l++) {
                                        ABLinesCurrent.get(l).Use = false;
                                    }
                                    ABLinesCurrent.get(i).GridX = intPt.GetX();
                                    ABLinesCurrent.get(i).GridY = intPt.GetY();

                                    for (int l = j + 1; l <= ABLinesCurrentCount - 1; l++) {
                                        ABLinesCurrent.get(l).Use = false;
                                    }
                                    ABLinesCurrent.get(j).GridX = intPt.GetX();
                                    ABLinesCurrent.get(j).GridY = intPt.GetY();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inclusive bounding-box test: true when pt3 lies within the rectangle spanned by the
     * segment's ends, edges included. For a point on the segment's own line this means lying on
     * the segment, but a point off that line inside the box also passes.
     */
    private boolean OnLineSegment(geoLine newLine, geoPoint pt3) {
        double minX, maxX, minY, maxY;
        boolean returnvalue = false;

        //bounding rectangle of the segment
        minX = Math.min(newLine.GetP1().GetX(), newLine.GetP2().GetX());
        minY = Math.min(newLine.GetP1().GetY(), newLine.GetP2().GetY());
        maxX = Math.max(newLine.GetP1().GetX(), newLine.GetP2().GetX());
        maxY = Math.max(newLine.GetP1().GetY(), newLine.GetP2().GetY());

        if ((pt3.GetX() >= minX) && (pt3.GetX() <= maxX))
        {
            if ((pt3.GetY() >= minY) && (pt3.GetY() <= maxY)) { returnvalue = true; }
        }
        return returnvalue;
    }

    /**
     * Returns the crossing of the two lines, or (0,0) when Intersect gives null. A result of (0,0)
     * therefore covers both no crossing and a crossing exactly at the origin.
     */
    private geoPoint LinesIntersect(geoLine newLine, geoLine origLine) {
        geoPoint intPoint = new geoPoint(0,0);

        intPoint = origLine.Intersect(newLine); //does the first segment from origP1 to New P2 intersect our segment from pt1 to pt 2
        if (intPoint == null)
        {
            intPoint = new geoPoint(0,0);
        }
        return intPoint;
    }

    /**
     * Makes ABLinesCurrent a copy of the recorded line shifted sideways by Settings.Width ×
     * |Width|. Each point moves perpendicular to the segment leaving it: to heading + 90 for
     * positive Width, to heading - 90 for negative Width, and Width 0 copies the points. With
     * Settings.Width 12 and Width -2, every point moves 24 units towards heading - 90. The two
     * branches differ in how PointHeadings is sized and how the last point is guarded, and every
     * point ends with Use set.
     */
    public void TrimCurvedLineBuildNewLine(double Width)
    {
        //Builds the current line by offsetting each point of the original line

        //Only on middlefield b curve
        if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD))
        {
            //create based on original count
            ABLinesCurrentCount = ABLinesCount;
            ClearABLinesCurrent(ABLinesCurrentCount);
            // Leaves ABLinesCount entries, one per segment plus one. The tick and backwards
            // trimming steps, which run only in this case, fill these entries and average over
            // them.
            ResizePointHeadings(ABLinesCount - 1);

            // Uses the shared fields x, heading and newheading, so newheading still holds the last
            // segment's perpendicular when the loop ends.
            for (x = 0; x < ABLinesCount-1; x++) {
                //do we just offset to get list
                heading = GPSUtils.CalcHeading(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY);
                if (Width == 0.0) //no swath width, so follow each point as it is
                {
                    //navigating from point to point
                    ABLinesCurrent.get(x).GridX = ABLines.get(x).GridX;
                    ABLinesCurrent.get(x).GridY = ABLines.get(x).GridY;
                    ABLinesCurrent.get(x).Use = true;
                }
                else
                {
                    if (Width > 0.0)
                    {
                        newheading = GPSUtils.CorrectAngle(heading + 90.0);
                    }
                    if (Width < 0.0)
                    {
                        newheading = GPSUtils.CorrectAngle(heading - 90.0);
                    }

                    DoublePoint newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(x).GridX, ABLines.get(x).GridY, newheading, (Settings.Width * Math.abs(Width)));
                    ABLinesCurrent.set(x, new ABData(newpoint.x,newpoint.y,true));
                }
            }
            // With no recorded points, index -1 throws and is swallowed, which leaves
            // ABLinesCurrent empty.
            try {
                DoublePoint newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(ABLinesCount - 1).GridX, ABLines.get(ABLinesCount - 1).GridY, newheading, (Settings.Width * Math.abs(Width)));
                ABLinesCurrent.set(ABLinesCount - 1, new ABData(newpoint.x, newpoint.y, true));
            }
            catch (Exception e)
            {

            }
        }
        else //if middle field adaptive or headland
        {
            //create based on original count
            ABLinesCurrentCount = ABLinesCount;
            ClearABLinesCurrent(ABLinesCurrentCount);
            // Leaves ABLinesCount - 1 entries, one per segment.
            ResizePointHeadings(ABLinesCount-2);

            for (x = 0; x < ABLinesCount-1; x++) {
                //do we just offset to get list
                heading = GPSUtils.CalcHeading(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY);
                if (Width == 0.0) //no swath width, so follow each point as it is
                {
                    //navigating from point to point
                    ABLinesCurrent.get(x).GridX = ABLines.get(x).GridX;
                    ABLinesCurrent.get(x).GridY = ABLines.get(x).GridY;
                    ABLinesCurrent.get(x).Use = true;
                }
                else
                {
                    if (Width > 0.0)
                    {
                        newheading = GPSUtils.CorrectAngle(heading + 90.0);
                    }
                    if (Width < 0.0)
                    {
                        newheading = GPSUtils.CorrectAngle(heading - 90.0);
                    }

                    DoublePoint newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(x).GridX, ABLines.get(x).GridY, newheading, (Settings.Width * Math.abs(Width)));
                    ABLinesCurrent.get(x).GridX = newpoint.x;
                    ABLinesCurrent.get(x).GridY = newpoint.y;
                }
            }
            // Guarded by a count check instead of a try block. With a single point the loop above
            // doesn't run, so newheading still holds whatever an earlier call left in it.
            if (ABLinesCount>0){//match original line last point
                DoublePoint newpoint = GPSUtils.CalcOffsetPosition(ABLines.get(ABLinesCount - 1).GridX, ABLines.get(ABLinesCount - 1).GridY, newheading, (Settings.Width * Math.abs(Width)));
                ABLinesCurrent.set(ABLinesCount-1,new ABData(newpoint.x,newpoint.y,true));
            }
        }
    }

    /**
     * Drops points of ABLinesCurrent whose direction to the next used point strays more than 80
     * degrees from the recorded line's average reversed heading, then rechecks the tail from the
     * end with a 70-degree limit. Acts only under GUIDE_MODE_BSET, GUIDEPART_MIDDLEFIELD and
     * GUIDETYPE_CURVEDB together, and only with a non-zero Width.
     */
    public void TrimCurvedLineExcludeTickPoints(double Width)
    {
        //called only on B
        double newheading = 0.0, NextPointHeading = 0.0;
        int nextuse;

        if ((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) &&
                (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB))
        {
            if (Width != 0.0)
            {
                newheading = 0;
                for (x = 0; x < ABLinesCount-1; x++) {

                    // Stores each recorded segment's heading turned by 180 and adds it to the sum.
                    // The sum is then divided by the full size of PointHeadings, which counts any
                    // entry this loop did not set.
                    PointHeadings.set(x, GPSUtils.CorrectAngle(GPSUtils.CalcHeading(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY) - 180.0));
                    newheading = newheading + PointHeadings.get(x);
                }
                newheading = newheading / PointHeadings.size();

                // For an arc the method stops here with no points dropped; only straight and
                // curved lines are trimmed.
                if ((LineType != CURVED_LINE_STRAIGHT) && (LineType != CURVED_LINE_CURVED)) return;

                for (x = 0; x < ABLinesCurrentCount; x++) {
                    if (ABLinesCurrent.get(x).Use) {
                        // nextuse stays 0 when no later point is in use, so the last used point is
                        // compared using the direction back to point 0.
                        y = x + 1;
                        nextuse = 0;
                        for ( ; y < ABLinesCurrentCount; y++) {
                            if (ABLinesCurrent.get(y).Use) {
                                nextuse = y;
                                break;
                            }
                        }

                        NextPointHeading = GPSUtils.CorrectAngle(GPSUtils.CalcHeading(ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY, ABLinesCurrent.get(nextuse).GridX, ABLinesCurrent.get(nextuse).GridY) - 180.0);
                        // The two angles are compared by plain subtraction. On a drop, x moves
                        // back two and the loop's increment makes that one, so the previous point
                        // is rechecked against its new next point. At x = 0 the scan simply
                        // continues at 1.
                        if (newheading > NextPointHeading) {
                            if (newheading - NextPointHeading > 80.0) {
                                ABLinesCurrent.get(x).Use = false;
                                if (x != 0) x = x - 2;
                            }
                        } else if (NextPointHeading - newheading > 80.0) {
                            ABLinesCurrent.get(x).Use = false;
                            if (x != 0) x = x - 2;
                        }
                    }
                }

                //check last points
                for (x = ABLinesCurrentCount - 1; x >= ((ABLinesCurrentCount - 1) / 100.0) * 70.0; x--) {
                    // The tail pass covers indexes from the end down to 70% of the last index;
                    // with 21 points that is 20 down to 14. It measures from the previous used
                    // point to x. On a drop, x moves up two, which the decrement makes one, so the
                    // following point is rechecked; when x is one of the last two, x jumps to the
                    // end instead.
                    if (ABLinesCurrent.get(x).Use) {
                        nextuse = 0;
                        for (y = x - 1; y >= 0; y--) {
                            if (ABLinesCurrent.get(y).Use) {
                                nextuse = y;
                                break;
                            }
                        }

                        NextPointHeading = GPSUtils.CorrectAngle(GPSUtils.CalcHeading(ABLinesCurrent.get(nextuse).GridX, ABLinesCurrent.get(nextuse).GridY, ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY) - 180.0);
                        if (newheading > NextPointHeading) {
                            if (newheading - NextPointHeading > 70.0) {
                                ABLinesCurrent.get(x).Use = false;
                                if (x < ABLinesCurrentCount - 2) x = x + 2; else x = ABLinesCurrentCount;
                            }
                        } else if (NextPointHeading - newheading > 70.0) {
                            ABLinesCurrent.get(x).Use = false;
                            if (x < ABLinesCurrentCount - 2) x = x + 2; else x = ABLinesCurrentCount;
                        }
                    }
                }

            }
        }

    }

    /**
     * Drops points of ABLinesCurrent that head more than 80 degrees away from the recorded line's
     * average heading, then checks the tail with a 70-degree limit. It runs under the same mode,
     * part, type and non-zero Width conditions as TrimCurvedLineExcludeTickPoints, but compares
     * headings with CalcHeadingDifferentCorrected instead of plain subtraction and does not
     * reverse them.
     */
    public void TrimCurvedLineExcludeBackwardsPoints(double Width)
    {
        //Check if it goes backwards over itself
        double maxheading = 0.0, minheading =0.0, aheading = 0.0, headingoftrack=0.0, NextPointHeading = 0.0;
        int y, z, nextuse;

        if ((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) &&
                (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB))
        {
            if (Width != 0.0)
            {
                //Build PointHeadings array
                for (x = 0; x < ABLinesCount-1; x++) {
                    // Collects each recorded segment's heading, along with the smallest, the
                    // largest and the running sum.
                    PointHeadings.set(x, GPSUtils.CorrectAngle(GPSUtils.CalcHeading(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY)));
                    if (x == 0)
                    {
                        maxheading = PointHeadings.get(x);
                        minheading = PointHeadings.get(x);
                    }
                    else
                    {
                        if(PointHeadings.get(x) > maxheading)   maxheading = PointHeadings.get(x);
                        if (PointHeadings.get(x) < minheading) minheading = PointHeadings.get(x);
                    }
                    aheading = aheading + PointHeadings.get(x);
                }

                //Calc average heading of the track

                if (Math.abs(maxheading - minheading) < 180.0)
                {
                    // When the headings span less than 180 degrees, the plain mean is used.
                    headingoftrack = aheading / PointHeadings.size();
                }
                else //go back the other way
                {
                    // Otherwise the headings are taken to straddle 0/360, so each is turned by 180
                    // before averaging and the mean is turned back. Headings 350 and 10 would
                    // average to 180 directly; turned, they are 170 and 190 (once CorrectAngle
                    // brings -170 to 190), which average to 180 and turn back to 0.
                    aheading = 0;
                    for (x = 0; x < PointHeadings.size(); x++) {
                        aheading = aheading + GPSUtils.CorrectAngle(PointHeadings.get(x) - 180.0);
                    }
                    headingoftrack = GPSUtils.CorrectAngle((aheading / PointHeadings.size()) - 180.0);
                }

                // For an arc the method stops here with no points dropped.
                if ((LineType != CURVED_LINE_STRAIGHT) && (LineType != CURVED_LINE_CURVED)) return;

                for (int x1 = 0; x1 < ABLinesCurrentCount; x1++) {
                    if (ABLinesCurrent.get(x1).Use) {
                        // A point that has later points but none in use sets nextuse to -1 and
                        // ends the pass. The last index skips the inner loop, keeps nextuse at 0
                        // and is compared using the direction towards point 0.
                        nextuse = 0;
                        for (y = x1 + 1; y < ABLinesCurrentCount; y++) {
                            if (ABLinesCurrent.get(y).Use) {
                                nextuse = y;
                                break;
                            }
                            if (y == ABLinesCurrentCount - 1) nextuse = -1;
                        }
                        if (nextuse == -1) {//hit no points
                            break;
                        }

                        NextPointHeading = GPSUtils.CalcHeading(ABLinesCurrent.get(x1).GridX, ABLinesCurrent.get(x1).GridY, ABLinesCurrent.get(nextuse).GridX,ABLinesCurrent.get(nextuse).GridY);

                        //Now test if this one is against the heading of the curve
                        if (GPSUtils.CalcHeadingDifferentCorrected(headingoftrack, NextPointHeading) > 80.0)
                        {
                            ABLinesCurrent.get(x1).Use = false; //mark point as do not use
                            // Stepping x1 back two, which the increment makes one, rechecks the
                            // previous point against its new next point.
                            if (x1 != 0) x1 = x1-2;
                        }
                    }
                }

                //check last points

                for (z = ABLinesCurrentCount - 1; z >= ((ABLinesCurrentCount - 1) / 100.0) * 70.0; z--) {
                    // The tail pass runs as in the tick trimming: from the last index down to 70%
                    // of it, comparing the track heading with the direction from the previous used
                    // point to z, where the previous point is 0 when none is in use.
                    if (ABLinesCurrent.get(z).Use) {
                        nextuse = 0;
                        for (y = z - 1; y >= 0; y--) {
                            if (ABLinesCurrent.get(y).Use) {
                                nextuse = y;
                                break;
                            }
                        }

                        //nextuse is the previous used point to z
                        NextPointHeading = GPSUtils.CalcHeading(ABLinesCurrent.get(nextuse).GridX, ABLinesCurrent.get(nextuse).GridY, ABLinesCurrent.get(z).GridX, ABLinesCurrent.get(z).GridY);

                        //Now test if this one is against the heading of the curve
                        if (GPSUtils.CalcHeadingDifferentCorrected(headingoftrack, NextPointHeading) > 70.0)
                        {
                            ABLinesCurrent.get(z).Use = false; //mark point as do not use
                            if (z < ABLinesCurrentCount - 2) z = z+2; else z = ABLinesCurrentCount;
                        }
                    }
                }

            }
        }
    }

    /**
     * On the headland, marks unused every point of ABLinesCurrent whose map position, once
     * converted to GPS, is not inside Boundary.BoundaryToSave. In any other part it does nothing,
     * and Width is not read.
     */
    public void TrimCurvedLineExcludePointsOutsideBoundary(double Width)
    {
        DoublePoint p1 = new DoublePoint();

        //Check that there are no points outside boundary
        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) {
            //outside test
            for (x = 0; x < ABLinesCurrentCount; x++) {
                p1 = GPSUtils.ConvertMapToGPS(ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY);  //convert to gps
                if (!Boundary.BoundaryToSave.InBoundary(p1.x, p1.y)) ABLinesCurrent.get(x).Use = false;
            }
        }
    }

    /**
     * Marks unused any used point of the current line that lies closer to some recorded point than
     * the offset distance less 0.5; with Settings.Width 12 and Width 1 that threshold is 11.5
     * units. Each point stops at the first recorded point that is too close, and Width 0 skips the
     * check.
     */
    public void TrimCurvedLineExcludeClosePoints(double Width)
    {
        //Check for points that are too close to the original line

        if (Width != 0.0)
        {
            for (x = 0; x < ABLinesCurrentCount; x++) {
                if (ABLinesCurrent.get(x).Use) {
                    for (y = 0; y < ABLinesCount; y++) {
                        if (GPSUtils.CalcMapDistance(ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY, ABLines.get(y).GridX, ABLines.get(y).GridY) < Math.abs(Settings.Width * Width) - 0.5)
                        {
                            ABLinesCurrent.get(x).Use = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cuts self-crossing loops out of ABLinesCurrent like the loop cut in
     * BuildCurrentLineWithWidth, but starts each search two segments on, at i + 2, instead of
     * three. Width ±0.5 skips it.
     */
    public void TrimCurvedLineExcludeOverlapPointsCurved(double Width)
    {
        //Check for rigorous overlap - only if no tramline trimming
        if ((Width == 0.5) || (Width == -0.5))
        {
            //skip
        }
        else //triming right and left patterns
        {
            geoLine newLine = new geoLine(), originalLine = new geoLine();

            geoPoint origP1 = new geoPoint(), origP2 = new geoPoint(), newP1 = new geoPoint(), newP2 = new geoPoint(), pt3 = new geoPoint();
            geoPoint intPt = new geoPoint();

            // A window of 20 points: with 50 points and i = 10, the segments starting at 12
            // through 29 are tested.
            int CURVED_MAXOVERLAP = 20;

            //Build a new current line by testing for intersections
            int i, j;

            for (i = 0; i <= ABLinesCurrentCount -2; i++)
            {
                //build the segment to check for intersections
                origP1 = new geoPoint(ABLinesCurrent.get(i).GridX, ABLinesCurrent.get(i).GridY);
                origP2 = new geoPoint(ABLinesCurrent.get(i + 1).GridX, ABLinesCurrent.get(i + 1).GridY);
                originalLine = new geoLine(origP1, origP2); //build the segment to test for intersects

                //check from current point +2 into line to see if it intersects any of the other segments of this line
                int jend = i + CURVED_MAXOVERLAP;
                j = i + 2;
                if (j < 0) j = 0;
                if (jend >= (ABLinesCurrentCount-1)) jend = ABLinesCurrentCount-1;
                for (j = j; j <= jend - 1; j++) {
                    //will any points intersect with the original origP1 to origP2 segment
                    if (ABLinesCurrent.get(j).Use) {

                        int nextuse = j + 1;

                        newP1 = new geoPoint(ABLinesCurrent.get(j).GridX, ABLinesCurrent.get(j).GridY);
                        newP2 = new geoPoint(ABLinesCurrent.get(nextuse).GridX, ABLinesCurrent.get(nextuse).GridY); //check for shared points
                        newLine = new geoLine(newP1, newP2); //build the segment to test for intersects
                        if ((newP2.GetX() == origP1.GetX()) || (newP2.GetY() == origP1.GetY())) { continue; } //hit shared point

                        intPt = newLine.Intersect(originalLine); //does the first segment from origP1 to New P2 intersect our segment from pt1 to pt 2
                        if (intPt != null)  //yes we have an intersect so now check for intersectons from the other side
                        {
                            if ((originalLine.OnSegmentExclusive(intPt)) && (newLine.OnSegmentExclusive(intPt))) {

                                // At a crossing strictly inside both segments, points i + 2 to j
                                // drop and point i + 1 moves onto the crossing. Later i values
                                // test the shortened line, but dropped points can still serve as
                                // segment ends, because only the candidate's start point has its
                                // Use flag checked.
                                for (int l = i + 2; l <= j; l++) {
                                    ABLinesCurrent.get(l).Use = false;
                                }
                                ABLinesCurrent.get(i + 1).GridX = intPt.GetX();
                                ABLinesCurrent.get(i + 1).GridY = intPt.GetY();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Applies the same loop cut as TrimCurvedLineExcludeOverlapPointsCurved, starting three
     * segments on, with a 25-point window on the headland and 20 elsewhere. Afterwards, for an
     * adaptive line in the middlefield, it thins out sharp turns. Width ±0.5 skips both.
     */
    public void TrimCurvedLineExcludeOverlapPoints(double Width){
        int PreviousPoints = 0;

        //Check for rigorous overlap - only if no tramline trimming
        if ((Width == 0.5) || (Width == -0.5))
        {
            //skip
        }
        else //triming right and left patterns
        {
            geoLine newLine = new geoLine(), originalLine = new geoLine();

            geoPoint origP1 = new geoPoint(), origP2 = new geoPoint(), newP1 = new geoPoint(), newP2 = new geoPoint(), pt3 = new geoPoint();
            geoPoint intPt = new geoPoint();

            int MAXOVERLAP = 20;
            if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
            {
                MAXOVERLAP = 25;
            }

            //Build a new current line by testing for intersections
            int i, j;

            for (i = 0; i <= ABLinesCurrentCount -2; i++)
            {
                //build the segment to check for intersections
                origP1 = new geoPoint(ABLinesCurrent.get(i).GridX, ABLinesCurrent.get(i).GridY);
                origP2 = new geoPoint(ABLinesCurrent.get(i + 1).GridX, ABLinesCurrent.get(i + 1).GridY);
                originalLine = new geoLine(origP1, origP2); //build the segment to test for intersects

                //check from current point +3 into line to see if it intersects any of the other segments of this line
                int jend = i + MAXOVERLAP;
                j = i + 3;
                if (j < 0) j = 0;
                if (jend >= (ABLinesCurrentCount-1)) jend = ABLinesCurrentCount-1;
                for (j = j; j <= jend - 1; j++) {
                    //will any points intersect with the original origP1 to origP2 segment
                    if (ABLinesCurrent.get(j).Use) {

                        newP1 = new geoPoint(ABLinesCurrent.get(j).GridX, ABLinesCurrent.get(j).GridY);
                        newP2 = new geoPoint(ABLinesCurrent.get(j + 1).GridX, ABLinesCurrent.get(j + 1).GridY); //check for shared points
                        newLine = new geoLine(newP1, newP2); //build the segment to test for intersects
                        if ((newP2.GetX() == origP1.GetX()) || (newP2.GetY() == origP1.GetY())) { continue; } //hit shared point

                        intPt = newLine.Intersect(originalLine); //does the first segment from origP1 to New P2 intersect our segment from pt1 to pt 2
                        if (intPt != null)  //yes we have an intersect so now check for intersectons from the other side
                        {
                            if ((originalLine.OnSegmentExclusive(intPt)) && (newLine.OnSegmentExclusive(intPt))) {

                                for (int l = i + 2; l <= j; l++) {
                                    ABLinesCurrent.get(l).Use = false;
                                }
                                ABLinesCurrent.get(i + 1).GridX = intPt.GetX();
                                ABLinesCurrent.get(i + 1).GridY = intPt.GetY();
                            }
                        }
                    }
                }
            }

            //additional code for adaptive to ensure overlap points are not being created
            if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_ADAPTIVE) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD ))
            {
                double headingnew = 0.0, headingold = 0.0, headingdiff;
                // lastuse starts at the last index and keeps its previous value whenever no used
                // point is found between x + 1 and the second-last index.
                int lastuse = ABLinesCurrentCount - 1;
                for (x = 1; x < ABLinesCurrentCount-1; x++) {
                    if (ABLinesCurrent.get(x).Use) {
                        // PreviousPoints holds the nearest used point before x. When none is
                        // found, it keeps the value from an earlier x, starting at 0.
                        for (y = x - 1; y >= 0; y--) {
                            if (ABLinesCurrent.get(y).Use) {
                                PreviousPoints = y;
                                break;
                            }
                        }
                        //drop up to 10 following points that turn sharply
                        for (int attempt = 1; attempt <= 10; attempt++)
                        {
                            for (y = x + 1; y < ABLinesCurrentCount - 1; y++) {
                                if (ABLinesCurrent.get(y).Use) {
                                    lastuse = y;
                                    break;
                                }
                            }
                            // The turn at x is the change from the heading previous-to-x to the
                            // heading x-to-next. Beyond 45 degrees either way the next point is
                            // dropped and the one after it is tried, up to ten times; the first
                            // turn within 45 ends the attempts. If the first two followers give
                            // turns of 60 and 50 and the third gives 30, two points drop and the
                            // third stays.
                            headingold = GPSUtils.CalcHeading(ABLinesCurrent.get(PreviousPoints).GridX, ABLinesCurrent.get(PreviousPoints).GridY, ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY);
                            headingnew = GPSUtils.CalcHeading(ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY, ABLinesCurrent.get(lastuse).GridX, ABLinesCurrent.get(lastuse).GridY);
                            headingdiff = GPSUtils.CalcHeadingDifferentCorrected(headingold, headingnew);
                            if ((headingdiff < -45) || (headingdiff > 45))
                            {
                                ABLinesCurrent.get(lastuse).Use = false;
                            }
                            else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On the headland, puts the first used point of ABLinesCurrent into the last slot so the loop
     * closes on itself. The slot receives the same ABData object, so a later edit at either
     * position, such as the intersection moves in TrimCurvedLineLastPoint, shows in both.
     */
    public void TrimCurvedLineLinkFirstLastPoint()
    {
        //Links the 2 headland ends end to end

        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
        {
            x = 0;
            while (x < ABLinesCurrentCount) {
                if (ABLinesCurrent.get(x).Use) {
                    ABLinesCurrent.set(ABLinesCurrentCount - 1, ABLinesCurrent.get(x));
                    break;
                }
                x++;
            }
        }
    }

    /**
     * Deletes the unused points only when they make up less than half the line. With 100 points,
     * 40 unused are deleted, while 60 unused are left in place with their flags still cleared.
     */
    public void TrimCurvedLineDeleteUnwantedPointsLast()
    {
        //run last to ensure line start/finish ends up being very close together
        int Del;
        double Pct;

        Del = 0;
        // Counts first so the percentage is taken over the whole list. Del > 0 also means the
        // count is non-zero, so the division cannot be by zero.
        for (x = ABLinesCurrentCount - 1; x >= 0; x--) {
            if (ABLinesCurrent.get(x).Use == false) Del++;
        }
        if (Del != 0) {
            Pct = (double)Del * 100.0 / (double)ABLinesCurrentCount;
            if (Pct < 50) {
                // Deleting from the end keeps the indexes still to be visited valid.
                for (x = ABLinesCurrentCount - 1; x >= 0; x--) {
                    if (ABLinesCurrent.get(x).Use == false) DeletePointFromCurrentABLines(x);
                }
            }
        }
    }

    /**
     * Deletes unused points unless 98% or more of the line is unused, in which case nothing is
     * removed. With 50 points, 48 unused are deleted (96%), but with 49 unused (98%) none are.
     */
    public void TrimCurvedLineDeleteUnwantedPoints()
    {
        //Real delete the not required points
        int Del;
        double Pct;

        Del = 0;
        for (x = ABLinesCurrentCount - 1; x >= 0; x--){
            if (!ABLinesCurrent.get(x).Use) Del++;
        }
        if (Del != 0) {
            Pct = (double)Del * 100.0 / (double)ABLinesCurrentCount;
            if (Pct < 98)
            {
                for (x = ABLinesCurrentCount - 1; x >= 0; x--) {
                    if (!ABLinesCurrent.get(x).Use) DeletePointFromCurrentABLines(x);
                }
            }
        }
    }

    /**
     * Finds where the end of the line crosses its start and cuts off both overhangs. The last part
     * of the line, at least its final 6 points, is tested against the first 8 segments, or fewer
     * on a short line. At a crossing strictly inside both segments, every point after i and every
     * point before j is marked unused, and points i and j both move onto the crossing.
     */
    public void TrimCurvedLineLastPoint()
    {
       // Check points at the end and start to avoid curved line ends overlapping by too much
        int StartPoint = 0;

        geoLine newLine = new geoLine(), originalLine = new geoLine();
        geoPoint origP1 = new geoPoint(), origP2 = new geoPoint(), newP1 = new geoPoint(), newP2 = new geoPoint(), pt3 = new geoPoint();
        geoPoint intPt = new geoPoint();
        int CURVED_ENDMAXOVERLAP = 8; //how many segments from the start are checked

        //Build a new current line by testing for intersections
        int i, j;
        double cl;


        StartPoint = (ABLinesCurrentCount - 1);
        // Integer division: (count - 1) / 100 is taken first, so up to 100 points give 0 and the
        // minimum of 6 applies. With 251 points it is 250 / 100 = 2, times 32 is 64, and the test
        // starts at index 187.
        StartPoint = (StartPoint / 100) * 32;
        if (StartPoint < 6) StartPoint = 6;
        StartPoint = ABLinesCurrentCount - StartPoint;

        for (i = StartPoint; i <= ABLinesCurrentCount - 2; i++) {

            // With fewer than 6 points the start would be below zero, so it is clamped to 0.
            if (i < 0) i = 0;

            //check the end segments against the first points of the line
            //build the segment to text for intersections
            origP1 = new geoPoint(ABLinesCurrent.get(i).GridX, ABLinesCurrent.get(i).GridY);
            origP2 = new geoPoint(ABLinesCurrent.get(i + 1).GridX, ABLinesCurrent.get(i + 1).GridY);
            originalLine = new geoLine(origP1, origP2); //build the segment to test for intersects

            //will any points intersect with the origNew P1 to origNew P2 segment
            cl = CURVED_ENDMAXOVERLAP;
            // cl is the number of start segments tested: 8, or count - 2 when that is smaller.
            // With 7 points j runs from 0 to 4.
            if (cl >= (ABLinesCurrentCount - 2))
                cl = ABLinesCurrentCount - 2;

            for (j = 0; j < cl; j++) {
                if (ABLinesCurrent.get(j).Use) {

                    //found a use point
                    newP1 = new geoPoint(ABLinesCurrent.get(j).GridX, ABLinesCurrent.get(j).GridY);
                    newP2 = new geoPoint(ABLinesCurrent.get(j + 1).GridX, ABLinesCurrent.get(j + 1).GridY); //check for shared points
                    newLine = new geoLine(newP1, newP2); //build the segment to test for intersects
                    if ((newP2.GetX() == origP1.GetX()) || (newP2.GetY() == origP1.GetY())) { continue; } //hit shared point
                    intPt = newLine.Intersect(originalLine); //does the first segment from origP1 to New P2 intersect our segment from pt1 to pt 2
                    if (intPt != null)  //yes we have an intersect so now check for intersectons from the other side
                    {
                        if ((originalLine.OnSegmentExclusive(intPt)) && (newLine.OnSegmentExclusive(intPt))) {

                            //delete all points after current ABline point until the other intersection
                            for (int l = i + 1; l < ABLinesCurrentCount; l++) {
                                ABLinesCurrent.get(l).Use = false;
                            }
                            ABLinesCurrent.get(i).GridX = intPt.GetX();
                            ABLinesCurrent.get(i).GridY = intPt.GetY();

                            for (int l = 0; l < j; l++) {
                                ABLinesCurrent.get(l).Use = false;
                            }
                            ABLinesCurrent.get(j).GridX = intPt.GetX();
                            ABLinesCurrent.get(j).GridY = intPt.GetY();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the headland line by shrinking the recorded loop inwards with Clipper. Coordinates
     * are scaled by 100 and truncated to longs, points closer than 1 unit to the last kept point
     * are skipped, the path is closed, and it is offset inwards by Settings.Width × |Width|. With
     * Settings.Width 12 and Width -1 the delta is -1200, which is 12 map units. The largest
     * resulting polygon is scaled back and closed by repeating its first point.
     */
    public void BuildCurrentLineHeadland(double Width)
    {
        try
        {
            double distance = 0.0, lastX = 0.0, lastY = 0.0;

            double area = 0.0, largest = 0.0;
            double offset = Width;
            if (Width < 0.0) offset = Width * -1.0;

            // Boundary.BoundaryToSave must hold at least three points, even though the offset
            // itself works from ABLines; otherwise the current line is left as it was.
            if(Boundary.BoundaryToSave.thisBoundary.Points.size() < 3)
            {
                // at least 3 points to calc
                return;
            }

            int largestpolypos, counttoli;

            //convert to clipper
            Path clipperpath = new Path();
            Paths outputpaths = new Paths();

            // The loop stops at size - 1, so the last recorded point is never taken. With fewer
            // than two recorded points the path stays empty, get(0) below throws, and the outer
            // catch leaves ABLinesCurrent as it was.
            for (int j = 0; j < ABLines.size() -1; j++) {

                double currentX = ABLines.get(j).GridX;
                double currentY = ABLines.get(j).GridY;

                if (j != 0)
                {
                    distance = GPSUtils.CalcMapDistance(lastX, lastY, currentX, currentY);
                }

                // The gap is measured to the last kept point.
                if ((distance > 1.0) || (j == 0))  //1 metre gap between or is first point
                {
                    // The cast truncates toward zero, so 12.349 becomes 1234 and -12.349 becomes
                    // -1234.
                    long ClipX = (long) (ABLines.get(j).GridX * 100.0);
                    long ClipY = (long) (ABLines.get(j).GridY * 100.0);

                    clipperpath.add(new Point.LongPoint(ClipX, ClipY));
                    lastX = currentX;
                    lastY = currentY;
                }
            }

            //Is the line joined to it self?
            if ((clipperpath.get(0).getX() != clipperpath.get(clipperpath.size() - 1).getX()) ||
                    (clipperpath.get(0).getY() != clipperpath.get(clipperpath.size() - 1).getY())) {

                // When the first and last kept points differ, the first is appended so the path
                // ends where it started.
                long ClipX = clipperpath.get(0).getX();
                long ClipY = clipperpath.get(0).getY();
                clipperpath.add(new Point.LongPoint(ClipX, ClipY));
            }

            // The arguments are the Clipper miter limit and arc tolerance. The path is offset as a
            // closed polygon with square corners.
            ClipperOffset iCO = new ClipperOffset(2.0, 0.25);
            iCO.addPath(clipperpath,Clipper.JoinType.SQUARE,Clipper.EndType.CLOSED_POLYGON);

            // A negative delta shrinks the closed outline, and the factor 100 matches the
            // coordinate scaling above.
            iCO.execute(outputpaths,(Settings.Width * offset) * 100.0 * -1.0);

            // Shrinking a pinched outline can split it into several polygons. The one with the
            // largest CalcAreaOfPoly value is kept; index 0 is used when none has an area above
            // zero, and a tie keeps the earlier polygon.
            if (outputpaths.size() > 1)
            {
                largest = 0;
                largestpolypos = 0;
                for (int g = 0; g< outputpaths.size(); g++) {
                    area = HeadlandManagement.CalcAreaOfPoly(outputpaths.get(g));
                    if (area > largest)
                    {
                        largestpolypos = g;
                        largest = area;
                    }
                }
            }
            else
            {
               largestpolypos = 0;
            }

            //now extract the poly into ablinescurrent
            counttoli = 0;

            if (outputpaths.size() > 0)
            {
                // One slot more than the polygon has points, for the closing copy of its first
                // point. When there is no output polygon, ABLinesCurrent is left unchanged.
                ClearABLinesCurrent(outputpaths.get(largestpolypos).size() + 1);
                for (int i = 0; i < outputpaths.get(largestpolypos).size(); i++)
                {
                    ABLinesCurrent.set(counttoli, new ABData(((double) outputpaths.get(largestpolypos).get(i).getX() / 100.00), ((double) outputpaths.get(largestpolypos).get(i).getY() / 100.00), true));
                    counttoli = counttoli + 1;
                }
                //finish line
                ABLinesCurrent.set(outputpaths.get(largestpolypos).size(),new ABData(((double) outputpaths.get(largestpolypos).get(0).getX() / 100.00), ((double) outputpaths.get(largestpolypos).get(0).getY() / 100.00), true));
                // The count is taken from the list itself, so the two agree after a headland
                // build.
                ABLinesCurrentCount = ABLinesCurrent.size();
            }
        }
        catch (Exception Ex)
        {

        }
    }

    /**
     * Entry point that rebuilds ABLinesCurrent for the given offset: the headland uses the Clipper
     * build, while other parts offset the recorded points and then run the trimming steps in a
     * fixed order.
     */
    public void BuildCurrentLine(double nWidth)
    {
        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
        {
            BuildCurrentLineHeadland(nWidth);
        }
        else
        {

            // Later steps work on the Use flags set by earlier ones, and each delete step compacts
            // the list, so the passes that follow a delete see the shortened list.
            TrimCurvedLineBuildNewLine(nWidth);

            // normal mode boundary,adaption and curved definitions
            if ((GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) || ((GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) && (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_ADAPTIVE)))
            {
                // For an adaptive line in the middlefield: the loop cut starting three segments
                // on, the boundary pass when enabled, the backwards check, then one delete.
                TrimCurvedLineExcludeOverlapPoints(nWidth);
                if (DoWeCutPointsOutsideBoundary) TrimCurvedLineExcludePointsOutsideBoundary(nWidth);
                TrimCurvedLineExcludeBackwardsPoints(nWidth);
                TrimCurvedLineDeleteUnwantedPoints();
            }
            else
            {
                // Otherwise the loop cut starts two segments on, and the backwards check and
                // delete then run a second time on the compacted list. Each delete fires only
                // while fewer than 98% of points are unused.
                TrimCurvedLineExcludeOverlapPointsCurved(nWidth);

                if (DoWeCutPointsOutsideBoundary) TrimCurvedLineExcludePointsOutsideBoundary(nWidth);
                TrimCurvedLineExcludeBackwardsPoints(nWidth);
                TrimCurvedLineDeleteUnwantedPoints();

                TrimCurvedLineExcludeBackwardsPoints(nWidth);
                TrimCurvedLineDeleteUnwantedPoints();
            }
            if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
            {
                TrimCurvedLineLinkFirstLastPoint();
                TrimCurvedLineLastPoint();
                TrimCurvedLineDeleteUnwantedPoints();
                TrimCurvedLineExcludeOverlapPoints(nWidth);
                TrimCurvedLineDeleteUnwantedPointsLast();
            }
        }
        // NearestIndex -1 makes the next current-line search scan the whole new line, since old
        // indexes no longer match its points.
        NearestIndex = -1;

        return;
}

    /**
     * Finds the recorded point closest to the vehicle position in Settings.GuidanceMapX/Y by
     * scanning every point with Use flags ignored. It then sets NearestLine1 to the segment into
     * that point and NearestLine2 to the segment out of it. It needs at least two points; with
     * fewer it returns with everything unchanged.
     */
    public void FindNearestPointFromOriginalABLines()
    {
        double d = 0;
        if (ABLinesCount<2) return;
            for (int x = 0; x < ABLinesCount; x++) {
                d = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ABLines.get(x).GridX, ABLines.get(x).GridY);
                if (x == 0) {
                    NearestIndex = x;
                    NearestDistance = d;
                } else {
                    if (d < NearestDistance) {
                        NearestIndex = x;
                        NearestDistance = d;
                    }
                }
            }

            // At the first point there is no segment in. In the middlefield, NearestLine1 runs
            // from 50 units behind the first point, along the first segment's reversed heading, up
            // to the point; on the headland NearestLine1 keeps its earlier value.
            if (NearestIndex == 0){
                NearestLine2.SetP1(new geoPoint(ABLines.get(NearestIndex).GridX, ABLines.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLines.get(NearestIndex+1).GridX,ABLines.get(NearestIndex+1).GridY));
                if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD){
                    double heading = GPSUtils.CalcHeading(ABLines.get(NearestIndex+1).GridX,ABLines.get(NearestIndex+1).GridY,ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY);
                    DoublePoint extended = GPSUtils.CalcOffsetPosition(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY,heading,50.0);

                    NearestLine1.SetP1(new geoPoint(extended.x,extended.y));
                    NearestLine1.SetP2(new geoPoint(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex ).GridY));

                }
            }else if (NearestIndex == ABLinesCount-1) {
                
                // At the last point, NearestLine2 runs on 50 units past it along the last
                // segment's heading in the middlefield; on the headland its end keeps its earlier
                // value.
                NearestLine1.SetP1(new geoPoint(ABLines.get(NearestIndex-1).GridX, ABLines.get(NearestIndex-1).GridY));
                NearestLine1.SetP2(new geoPoint(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY));
                NearestLine2.SetP1(new geoPoint(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY));
                if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD){
                    double heading = GPSUtils.CalcHeading(ABLines.get(NearestIndex-1).GridX,ABLines.get(NearestIndex-1).GridY,ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY);
                    DoublePoint extended = GPSUtils.CalcOffsetPosition(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY,heading,50.0);
                    NearestLine2.SetP2(new geoPoint(extended.x, extended.y));
                }
            } else{
                NearestLine1.SetP1(new geoPoint(ABLines.get(NearestIndex -1).GridX,ABLines.get(NearestIndex-1).GridY));
                NearestLine1.SetP2(new geoPoint(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY));
                NearestLine2.SetP1(new geoPoint(ABLines.get(NearestIndex).GridX,ABLines.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLines.get(NearestIndex+1).GridX,ABLines.get(NearestIndex+1).GridY));
            }

        return;
    }

    /**
     * True when the vehicle position lies strictly inside the square of half-side distance centred
     * on the point. With distance 2 around (10,10), an X of 11.9 passes and 12 does not.
     */
    private boolean AreWeClose(double pointX, double pointY, double distance)
    {
        if ((Settings.GuidanceMapX > pointX - distance) && (Settings.GuidanceMapX < pointX + distance) &&
                (Settings.GuidanceMapY > pointY - distance) && (Settings.GuidanceMapY < pointY + distance))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Finds the point of ABLinesCurrent nearest the vehicle and sets NearestLine1 and NearestLine2
     * around it. Without a valid NearestIndex it samples the whole line at a step of up to 5; with
     * one, it searches five points either side at step 1, so a coarse first hit is refined on the
     * next call. On the headland the window wraps round the closed loop and unused points are
     * skipped; elsewhere every point is measured.
     */
    public void FindNearestPointFromCurrentABLines()
    {
        int x, y, z, jumpmultiplier = 5, step = 0;
        double d = 0;
        boolean first = true;

        // Nothing happens with fewer than two points, or when the count and the list size
        // disagree, as they do after ClearABLines.
        if ((ABLinesCurrentCount < 2) || (ABLinesCurrentCount != ABLinesCurrent.size())) return;

        if ((NearestIndex == -1) || (NearestIndex > ABLinesCurrentCount-1)) {
            x = 0;
            y = ABLinesCurrentCount-1;
            //have to search entire array as don't have a starting point
            jumpmultiplier = Convert.ToInt(Double.valueOf(MathUtils.round(ABLinesCurrentCount / 10, 0)));
            if (jumpmultiplier > 5) jumpmultiplier = 5;
            if (jumpmultiplier < 1) jumpmultiplier = 1;
            step = jumpmultiplier;
        }
        else {
            //we have a starting point so search area around it
            x = NearestIndex - 5;
            y = NearestIndex + 5;
            step = 1;
        }

            if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) {

                //search back first on headland lines
                if (x < 0)
                {
                    // A window reaching before index 0 wraps to the end. With 50 points and
                    // NearestIndex 2, x is -3 and indexes 46 to 49 are searched first.
                    z = (ABLinesCurrentCount - 1) + x;
                    if (z < 0) z = 0;

                    first = true;
                    for (int l = z; l <= ABLinesCurrentCount-1; l = l + step)
                    {
                        //skip if point is not in use
                        if (!ABLinesCurrent.get(l).Use) continue;

                        d = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ABLinesCurrent.get(l).GridX, ABLinesCurrent.get(l).GridY);

                        if (first)
                        {
                            NearestIndex = l;
                            NearestDistance = d;
                            first = false;
                        }
                        else
                        {
                            if (d < NearestDistance)
                            {
                                NearestIndex = l;
                                NearestDistance = d;
                            }
                        }
                    }
                    x = 0;//ready to continue the search from start
                }

                //search forward now
                if (y > ABLinesCurrentCount - 1)
                {
                    // A window past the end wraps to the start. With 50 points and NearestIndex
                    // 47, y is 52, z is 2, and indexes 0 to 2 are searched.
                    z = y - ABLinesCurrentCount;
                    if (z >= ABLinesCurrentCount) z = ABLinesCurrentCount - 1;

                    for (int m = 0; m <= z; m = m + step)
                    {
                        //skip if point is not in use
                        if (!ABLinesCurrent.get(m).Use) continue;

                        d = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ABLinesCurrent.get(m).GridX, ABLinesCurrent.get(m).GridY);

                        if (first)
                        {
                            NearestIndex = m;
                            NearestDistance = d;
                            first = false;
                        }
                        else
                        {
                            if (d < NearestDistance)
                            {
                                NearestIndex = m;
                                NearestDistance = d;
                            }
                        }
                    }
                    y = ABLinesCurrentCount - 1;//ready to finish the search from start until end
                }
            }

            //Search the body of the line
            if (x < 0) x = 0;
            if (y > ABLinesCurrentCount - 1) y = ABLinesCurrentCount - 1;

            // The wrapped parts and the body share the first flag, so the nearest point across all
            // of them wins. When every point in range is unused on the headland, NearestIndex
            // keeps its old value.
            for (int k = x; k <= y; k = k + step)
            {

                if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) //headland requires Use and no x,y stopping
                {
                    //skip if point is not in use
                    if (!ABLinesCurrent.get(k).Use) continue;

                    //calc map distance
                    d = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ABLinesCurrent.get(k).GridX, ABLinesCurrent.get(k).GridY);
                    if (first == true)
                    {
                        NearestIndex = k;
                        NearestDistance = d;
                        first = false;
                    }
                    else
                    {
                        if (d < NearestDistance)
                        {
                            NearestIndex = k;
                            NearestDistance = d;
                        }
                    }
                }
                else  //non headland can use point outside selected x/y range
                {
                    //calc map distance
                    d = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ABLinesCurrent.get(k).GridX, ABLinesCurrent.get(k).GridY);
                    if (first == true)
                    {
                        NearestIndex = k;
                        NearestDistance = d;
                        first = false;
                    }
                    else
                    {
                        if (d < NearestDistance)
                        {
                            NearestIndex = k;
                            NearestDistance = d;
                        }
                    }
                }
            }
            

        //middlefield extends the line past its ends
        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD){
            // At the first point, NearestLine1 is a 50-unit lead-in behind it along the reversed
            // first segment, so a vehicle before the start still has a segment to be measured
            // against.
            if (NearestIndex == 0){
                NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX, ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex+1).GridX, ABLinesCurrent.get(NearestIndex+1).GridY));
                //want the most on line when on line
                double heading = GPSUtils.CalcHeading(ABLinesCurrent.get(NearestIndex+1).GridX,ABLinesCurrent.get(NearestIndex+1).GridY,ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY);
                DoublePoint extended = GPSUtils.CalcOffsetPosition(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY,heading,50.0);
                NearestLine1.SetP1(new geoPoint(extended.x, extended.y));
                NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex ).GridX, ABLinesCurrent.get(NearestIndex).GridY));

            } else{// if non headland don't search past last point
                // At the last point, NearestLine2 runs on 50 units past it along the final
                // segment.
                if (NearestIndex == ABLinesCurrentCount-1) {
                    NearestLine1.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex-1).GridX, ABLinesCurrent.get(NearestIndex-1).GridY));
                    NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX, ABLinesCurrent.get(NearestIndex).GridY));
                    NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX, ABLinesCurrent.get(NearestIndex).GridY));
                    //want the most on line when on line
                    double heading = GPSUtils.CalcHeading(ABLinesCurrent.get(NearestIndex-1).GridX,ABLinesCurrent.get(NearestIndex-1).GridY,ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY);
                    DoublePoint extended = GPSUtils.CalcOffsetPosition(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY,heading,50.0);
                    NearestLine2.SetP2(new geoPoint(extended.x, extended.y));
                } else{ //not over end less than end so test else continue

                    // Other indexes are clamped into 1 .. count - 2 so that both neighbours exist.
                    if (NearestIndex > ABLinesCurrentCount - 2) NearestIndex = ABLinesCurrentCount - 2;
                    if (NearestIndex < 1) NearestIndex = 1;
                    if (ABLinesCurrentCount == 2) return; //safety if only one point in headland for trimming
                    NearestLine1.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex-1).GridX,ABLinesCurrent.get(NearestIndex-1).GridY));
                    NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX, ABLinesCurrent.get(NearestIndex).GridY));
                    NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX, ABLinesCurrent.get(NearestIndex).GridY));
                    NearestLine2.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex+1).GridX,ABLinesCurrent.get(NearestIndex+1).GridY));

                }
            }
        }else{ //is a headland so search back to end past 0, 1 past count
            // A line built by BuildCurrentLineHeadland ends with a copy of its first point. At
            // index 0, the segment in therefore starts at count - 2, the point before that closing
            // copy.
            if (NearestIndex == 0) {
                NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex+1).GridX,ABLinesCurrent.get(NearestIndex+1).GridY));
                NearestLine1.SetP1(new geoPoint(ABLinesCurrent.get(ABLinesCurrentCount-2).GridX,ABLinesCurrent.get(ABLinesCurrentCount-2).GridY));
                NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
            }
            else if (NearestIndex == ABLinesCurrentCount-1){ //closest point is the last point
                // At the closing copy, NearestLine2 goes on to point 1, the point after the start.
                NearestLine1.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex-1).GridX,ABLinesCurrent.get(NearestIndex-1).GridY));
                NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLinesCurrent.get(1).GridX,ABLinesCurrent.get(1).GridY));
            }
            else{
                if (NearestIndex > ABLinesCurrentCount - 2) NearestIndex = ABLinesCurrentCount - 2;
                if (NearestIndex < 1) NearestIndex = 1;
                if (ABLinesCurrentCount == 2) return; //safety if only one point in headland for trimming
                NearestLine1.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex-1).GridX,ABLinesCurrent.get(NearestIndex-1).GridY));
                NearestLine1.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP1(new geoPoint(ABLinesCurrent.get(NearestIndex).GridX,ABLinesCurrent.get(NearestIndex).GridY));
                NearestLine2.SetP2(new geoPoint(ABLinesCurrent.get(NearestIndex+1).GridX,ABLinesCurrent.get(NearestIndex+1).GridY));
            }
        }
    }

    /**
     * Sums the straight-line lengths of the recorded segments; the result is 0 with fewer than two
     * points.
     */
    public double CalculateDistanceOfABLine()
    {
        double totaldistance = 0.0, d = 0.0;

        for (x = 0; x < ABLinesCount-1; x++) {
            d = GPSUtils.CalcMapDistance(ABLines.get(x).GridX, ABLines.get(x).GridY, ABLines.get(x + 1).GridX, ABLines.get(x + 1).GridY);
            totaldistance = totaldistance + d;
        }
        return totaldistance;
    }

    /**
     * Returns the signed cross-track distance from the current line and stores it in
     * GuidanceGeneral.LBDistanceOfftrack. Both segments around the nearest point are measured and
     * the result with the smaller magnitude is kept. Its sign is then flipped when the vehicle
     * heading points more than 90 degrees away from the track.
     */
    public double CalcDistanceOfflineCurvedAB()
    {
        double off1 = -1, off2 = -1, returnvalue = 0;

        //returns the offline distance

        //find nearest line segment relative to current position
        FindNearestPointFromCurrentABLines();

        // LBSwathDirection is set to each segment's heading just before that segment is measured,
        // and is left holding NearestLine2's heading.
        GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine1.GetP2().GetX(), NearestLine1.GetP2().GetY());
        off1 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine1);

        GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine2.GetP1().GetX(), NearestLine2.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
        off2 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine2);

        double headingOfTrack = GuidanceGeneral.LBSwathDirection;
        double lookHeading = Settings.GuidanceHeading;
        // The track heading is folded into the range 90 to 270, and the vehicle heading is turned
        // by the same 180. With track 300 and vehicle 310 they become 120 and 130, 10 apart, so
        // the multiplier is 1; with track 30 and vehicle 220 they become 210 and 40, more than 90
        // apart, giving -1.
        if (headingOfTrack >= 270) {
            headingOfTrack = headingOfTrack - 180;
            lookHeading = GPSUtils.CorrectAngle(lookHeading - 180);
        }

        if (headingOfTrack < 90) {
            headingOfTrack = headingOfTrack + 180;
            lookHeading = GPSUtils.CorrectAngle(lookHeading + 180);
        }

        //Check for left or right offline problem
        double headdelta = GPSUtils.CalcHeadingDifference(headingOfTrack, lookHeading);
        double multiplier;
        if ((headdelta < -90) || (headdelta > 90))
            multiplier = -1.0;
        else
            multiplier = 1.0;

        // -1 marks a missing measurement. When both are missing, LBDistanceOfftrack keeps its
        // previous value and that value is returned.
        if ((off1 != -1) || (off2 != -1)) {

            // use smallest point measurment
            double op1, op2;
            op1 = Math.abs(off1);
            op2 = Math.abs(off2);
            // Magnitudes are compared, but the chosen value keeps its sign, so -3 is picked over
            // 4.
            if (op1 < op2) {
                returnvalue = off1;
            } else {
                returnvalue = off2;
            }

            if ((off1 != -1) && (off2 != -1)) {
                GuidanceGeneral.LBDistanceOfftrack = returnvalue * multiplier;
            } else if (off1 != -1) {
                GuidanceGeneral.LBDistanceOfftrack = off1 * multiplier;
            } else {
                GuidanceGeneral.LBDistanceOfftrack = off2 * multiplier;
            }
        }

        return GuidanceGeneral.LBDistanceOfftrack;
    }

    /**
     * Works like CalcDistanceOfflineCurvedAB but measures against the recorded line. The swath
     * direction runs from the start of NearestLine1 to the end of NearestLine2, spanning both
     * segments around the nearest point, and the headings are not folded before the sign test.
     */
    public double CalcDistanceOfflineCurvedABOriginalTrack()
    {
        // off1 starts at a huge value rather than -1, so a branch that leaves it unset loses the
        // magnitude comparison to off2.
        double off1 = 9.999999999E09, off2 = -1, returnvalue = 0;

        //find nearest line segment relative to current position
        FindNearestPointFromOriginalABLines();

        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) //headland
        {
            GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
            off1 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine1);

            GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
            off2 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine2);
        }
        else
        {
            if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB)
            {
                //0 is the first point and need to check if we are past the last point; headingpoint1 back not possible
                //so we will just stay with the heading of peoint 2 and measure the distance against the "beginning"
                if (NearestIndex == 0)
                {
                    //first point of list
                    GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                    // At the first point, off2 is the straight distance to that point and off1
                    // keeps its huge starting value, so off2 is chosen. This distance carries no
                    // sign of its own.
                    off2 = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, NearestLine2.GetP1().GetX(), NearestLine2.GetP1().GetY());
                }
                else if (NearestIndex == ABLinesCount - 1)
                {
                    //last point of list
                    GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                    // At the last point, off1 is the straight distance to it and off2 is set huge,
                    // so off1 is chosen.
                    off1 = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, NearestLine1.GetP2().GetX(), NearestLine1.GetP2().GetY());
                    off2 = 9.999999999E09;
                }
                else
                {
                    //mostly straight so we can use slightly previous line to give heading - use line one's heading
                    GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                    off1 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine1);

                    GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                    off2 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine2);
                }
            }
            else
            {
                GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                off1 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine1);

                GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(NearestLine1.GetP1().GetX(), NearestLine1.GetP1().GetY(), NearestLine2.GetP2().GetX(), NearestLine2.GetP2().GetY());
                off2 = GuidanceGeneral.CalcDistanceToThisLine(NearestLine2);
            }
        }

        //Check for left or right offline problem
        double headdelta = GPSUtils.CalcHeadingDifference(Settings.GuidanceHeading, GuidanceGeneral.LBSwathDirection);
        // The multiplier is -1 when the vehicle heading and the swath direction differ by more
        // than 90 degrees either way, so driving the line in the opposite direction flips the
        // sign.
        double multiplier;
        if ((headdelta < -90) || (headdelta > 90))
            multiplier = -1.0;
        else
            multiplier = 1.0;

        if ((off1 != -1) || (off2 != -1))
        {
            if ((off1 != -1) && (off2 != -1))
            {
                // use smallest point measurement
                double op1, op2;
                op1 = Math.abs(off1);
                op2 = Math.abs(off2);
                // As in the current-line version, the magnitudes are compared, and the chosen
                // value keeps its sign.
                if (op1 < op2)
                {
                    returnvalue = off1;
                }
                else
                {
                    returnvalue = off2;
                }
                GuidanceGeneral.LBDistanceOfftrack = returnvalue * multiplier;
            }
            else if (off1 != -1)
            {
                GuidanceGeneral.LBDistanceOfftrack = off1 * multiplier;
            }
            else
            {
                GuidanceGeneral.LBDistanceOfftrack = off2 * multiplier;
            }
        }
        returnvalue = GuidanceGeneral.LBDistanceOfftrack;

        return returnvalue;
    }

    public void CleanBuiltLinePoints(){
    }

        /**
         * Closes the polygon by repeating point 0, and includes every point whether or not it is
         * in use. An empty current line makes get(0) throw.
         */
        public double CalcAreaOfCurrentLine()
    {
        geoPolygon poly = new geoPolygon();
        geoPoint p = new geoPoint();

        for (x = 0; x < ABLinesCurrentCount; x++) {
            p = new geoPoint(ABLinesCurrent.get(x).GridX, ABLinesCurrent.get(x).GridY);
            poly.AddPoint(p);
        }
        //close the polygon
        p = new geoPoint(ABLinesCurrent.get(0).GridX, ABLinesCurrent.get(0).GridY);
        poly.AddPoint(p);

        double area = poly.Area();
        return area;
    }

    /**
     * Adds a point 50 units before the start and 50 units after the end of ABLinesCurrent. The
     * directions come from the recorded line's first and last segments, not the current line's. An
     * exception, such as one from fewer than two recorded points, is swallowed before anything is
     * added, and each call extends both ends by another 50.
     */
    public void ExtendCurrentCurvedLine()
    {
        try
        {
            //adds two points to ablinescurrent that are offset by 50.0 metres
            if (ABLinesCurrent.size()>2) {
                Double heading = GPSUtils.CalcHeading(ABLines.get(1).GridX, ABLines.get(1).GridY, ABLines.get(0).GridX, ABLines.get(0).GridY);
                Double headingend = GPSUtils.CalcHeading(ABLines.get(ABLines.size() - 2).GridX, ABLines.get(ABLines.size() - 2).GridY, ABLines.get(ABLines.size() - 1).GridX, ABLines.get(ABLines.size() - 1).GridY);

                DoublePoint firstpoint = GPSUtils.CalcOffsetPosition(ABLinesCurrent.get(0).GridX, ABLinesCurrent.get(0).GridY, heading, 50.0);
                DoublePoint lastpoint = GPSUtils.CalcOffsetPosition(ABLinesCurrent.get(ABLinesCurrent.size() - 1).GridX, ABLinesCurrent.get(ABLinesCurrent.size() - 1).GridY, headingend, 50.0);
                //add point to list
                ABLinesCurrent.add(0, new ABData(firstpoint.x, firstpoint.y, true));
                ABLinesCurrent.add(new ABData(lastpoint.x, lastpoint.y, true));
                ABLinesCurrentCount = ABLinesCurrentCount + 2;
            }
        }
        catch (Exception e)
        {
           
        }
    }

    /**
     * Applies the same extension to ABLines itself, moving each end 50 units outwards along its
     * end segment. The gate checks the size of ABLinesCurrent, not of ABLines, and ABLinesCurrent
     * is not rebuilt here.
     */
    public void ExtendOriginalCurvedLine()
    {
        try
        {
            //adds two points to ablines that are offset by 50.0 metres
            if (ABLinesCurrent.size()>2) {
                Double heading = GPSUtils.CalcHeading(ABLines.get(1).GridX, ABLines.get(1).GridY, ABLines.get(0).GridX, ABLines.get(0).GridY);
                Double headingend = GPSUtils.CalcHeading(ABLines.get(ABLines.size() - 2).GridX, ABLines.get(ABLines.size() - 2).GridY, ABLines.get(ABLines.size() - 1).GridX, ABLines.get(ABLines.size() - 1).GridY);

                DoublePoint firstpoint = GPSUtils.CalcOffsetPosition(ABLines.get(0).GridX, ABLines.get(0).GridY, heading, 50.0);
                DoublePoint lastpoint = GPSUtils.CalcOffsetPosition(ABLines.get(ABLines.size() - 1).GridX, ABLines.get(ABLines.size() - 1).GridY, headingend, 50.0);
                //add point to list
                ABLines.add(0, new ABData(firstpoint.x, firstpoint.y, true));
                ABLines.add(new ABData(lastpoint.x, lastpoint.y, true));
                // Keeps the count in step with the two inserted points.
                ABLinesCount = ABLinesCount + 2;
            }
        }
        catch (Exception e)
        {

        }
    }

}
