/*
 * Keeps a growing list of covered strips and answers whether a position lies on ground already
 * covered. UpdateOVRRecording asks DoWeRecordOVRNow whether a strip is due. OverlapAddNewLine then
 * turns the segment from the current map position back to the last recorded one into a closed
 * polygon with a bounding box. OverlapAlreadyWorkedHereFert places two probe points across the
 * implement and tests them against the stored strips, leaving out the newest ones. All fields are
 * static and shared: the LastRecordOvr values chain each strip to the previous one, and the flags
 * pass end-shape choices to later strips.
 */
package com.melnetor.blackboxair.ImplementControl;

import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.guidancescreen.Recording;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class OverlapByPolygon
{
    //vars
    public static List<OverlapLineType> _overlapLines = new ArrayList<OverlapLineType>();
    /**
     * Scratch storage for the two probe points of OverlapAlreadyWorkedHereFert; each call writes
     * them before reading them.
     */
    private static double _overlapPoint1X = 0;
    private static double _overlapPoint1Y = 0;
    private static double _overlapPoint2X = 0;
    private static double _overlapPoint2Y = 0;
    private static double _overlapPoint3X = 0;
    private static double _overlapPoint3Y = 0;
    private static double _overlapPoint4X = 0;
    private static double _overlapPoint4Y = 0;
    private static double _overlapPointOn1x = 0;
    private static double _overlapPointOn2x = 0;
    private static double _overlapPointOff1x = 0;
    private static double _overlapPointOff2x = 0;
    private static double _overlapPointOn1y = 0;
    private static double _overlapPointOn2y = 0;
    private static double _overlapPointOff1y = 0;
    private static double _overlapPointOff2y = 0;
    private static double _overlapPoint1XOuter = 0;
    private static double _overlapPoint1YOuter = 0;
    private static double _overlapPoint2XOuter = 0;
    private static double _overlapPoint2YOuter = 0;
    public static int NumOfOvrPointsToIgnore = 0;   //number of most recent lines left out of the overlap check. It grows 1 at a time per recorded line and stays at 7
    public static boolean FirstTimeAfterMasterSwitch = true;                       //when set, the next line is closed through its end point instead of a point ahead of it
    /**
     * Raised by DoWeRecordOVRNow when the heading changed by more than 90 degrees.
     * OverlapAddNewLine moves it into IsPointBehindLastPointLast only after choosing the current
     * strip's end. So it is the following strip that gets the straight end, and that strip clears
     * the copy again.
     */
    public static boolean IsPointBehindLastPoint = false;
    public static boolean IsPointBehindLastPointLast = false;
    /**
     * Makes the first DoWeRecordOVRNow call after a reset return false and do nothing but clear
     * this flag.
     */
    public static boolean FirstRecordOvr = true;
    /**
     * Compared with Recording.SwitchStatus in DoWeRecordOVRNow to detect switching on and off;
     * this class sets it to 0 on a reset and on the first record check.
     */
    public static int LastRecordOvrSwitchStatus;
    /**
     * Pose at the last recorded strip end. The map position becomes the far end of the next strip
     * and the reference for the distance test, and the heading is the reference for the turn test.
     */
    static double LastRecordOvrHeading = 0;
    static double LastRecordOvrMapX = 0;
    static double LastRecordOvrMapY = 0;
    static double LastRecordOvrGpsX = 0;
    static double LastRecordOvrGpsY = 0;
    static double LastRecordOvrSpeed = 0;

    //clears all lines in the list
    public static void OverlapClearLines()
    {
        // Also arms FirstTimeAfterMasterSwitch so the first strip afterwards gets a straight end.
        // NumOfOvrPointsToIgnore and both IsPointBehindLastPoint flags keep their values.
        FirstRecordOvr = true;
        LastRecordOvrSwitchStatus = 0;
        LastRecordOvrHeading = 0;
        LastRecordOvrMapX = 0;
        LastRecordOvrMapY = 0;
        LastRecordOvrGpsX = 0;
        LastRecordOvrGpsY = 0;
        LastRecordOvrSpeed = 0;
        FirstTimeAfterMasterSwitch = true;
        _overlapLines.clear();
    }

    //add an overlap line to the list
    public static void UpdateOVRRecording()
    {
        //only record when we have plus, are in auto switch mode and a new line is due
        if (Settings.gotPlus() && Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH && DoWeRecordOVRNow())
        {
            // DoWeRecordOVRNow is evaluated last in the condition and has side effects, so it only
            // runs with plus and auto switch. The strip runs from the current map position back to
            // the last recorded one. Saving the current values afterwards makes the next strip
            // start where this one ends. Right after switching on, DoWeRecordOVRNow has already
            // copied the current position into the last values, so both ends match and no strip is
            // stored for that call.
            OverlapAddNewLine(
                    Settings.CurrentMapX,
                    Settings.CurrentMapY,
                    LastRecordOvrMapX,
                    LastRecordOvrMapY,
                    Settings.Width
            );

            //save all values
            LastRecordOvrHeading = Settings.CurrentHeading;
            LastRecordOvrMapX = Settings.CurrentMapX;
            LastRecordOvrMapY = Settings.CurrentMapY;
            LastRecordOvrGpsX = Settings.CurrentGPSX;
            LastRecordOvrGpsY = Settings.CurrentGPSY;
            LastRecordOvrSpeed = Settings.CurrentSpeed;

            //add +1 line to NumOfOvrPointsToIgnore. Max is 7
            if (NumOfOvrPointsToIgnore < 7)
                NumOfOvrPointsToIgnore++;
        }
    }

    //add a new overlap line to the list
    public static void OverlapAddNewLine(double _etcrWorldX, double _etcrWorldY, double _lastWorldX, double _lastWorldY, double _width)
    {
        // A coordinate of exactly 0 counts as no position, so a strip is built only when all four
        // values are nonzero.
        if (_etcrWorldX != 0 && _etcrWorldY != 0 && _lastWorldX != 0 && _lastWorldY != 0)
        {
            // Both X and Y must differ between the ends; a segment with the same X or the same Y
            // at both ends adds no strip.
            if (_etcrWorldX != _lastWorldX && _etcrWorldY != _lastWorldY)
            {
                OverlapLineType newRec = new OverlapLineType();
                // Corners lie half the width either side of the centreline, at mspHdn minus and
                // plus 90 degrees. The vertices run: start side A, end side A, end middle, end
                // side B, start side B, then the first point again, six in all.
                double mspHdn = GPSUtils.CalcHeading(_etcrWorldX, _etcrWorldY, _lastWorldX, _lastWorldY);
                newRec.StartGridX = _etcrWorldX;
                newRec.StartGridY = _etcrWorldY;
                newRec.EndGridX = _lastWorldX;
                newRec.EndGridY = _lastWorldY;
                newRec.Width = _width;

                // add corner point
                DoublePoint p = GPSUtils.CalcOffsetPosition(_etcrWorldX, _etcrWorldY, GPSUtils.CorrectAngle(mspHdn - 90), _width / 2);
                newRec.Polygon.AddPoint(p.x, p.y);

                p = GPSUtils.CalcOffsetPosition(_lastWorldX, _lastWorldY, GPSUtils.CorrectAngle(mspHdn - 90), _width / 2);
                newRec.Polygon.AddPoint(p.x, p.y);

                // With either flag set, the middle end vertex is the end point itself, which lies
                // between the two end corners and gives a straight end. Otherwise it sits half the
                // width out along mspHdn, giving a pointed end.
                if (FirstTimeAfterMasterSwitch || IsPointBehindLastPointLast)
                {
                    newRec.Polygon.AddPoint(_lastWorldX, _lastWorldY);
                    FirstTimeAfterMasterSwitch = false;
                    IsPointBehindLastPointLast = false;
                }
                else
                {
                    p = GPSUtils.CalcOffsetPosition(_lastWorldX, _lastWorldY, GPSUtils.CorrectAngle(mspHdn), _width / 2);
                    newRec.Polygon.AddPoint(p.x, p.y);
                }

                // Checked after the end shape is chosen, so a turn flagged during this record
                // shapes the next strip.
                if (IsPointBehindLastPoint)
                {
                    IsPointBehindLastPointLast = true;
                    IsPointBehindLastPoint = false;
                }

                p = GPSUtils.CalcOffsetPosition(_lastWorldX, _lastWorldY, GPSUtils.CorrectAngle(mspHdn + 90), _width / 2);
                newRec.Polygon.AddPoint(p.x, p.y);

                p = GPSUtils.CalcOffsetPosition(_etcrWorldX, _etcrWorldY, GPSUtils.CorrectAngle(mspHdn + 90), _width / 2);
                newRec.Polygon.AddPoint(p.x, p.y);

                // add full loop point
                newRec.Polygon.AddPoint(newRec.Polygon.GetX(0), newRec.Polygon.GetY(0));

                // fig the extents for faster collision detection
                for (int i = 0; i < 6; i++)
                {
                    // Runs over exactly the six vertices added above to get the box that
                    // OverlapAlreadyWorkedHereFert uses as a quick reject before the polygon test.
                    if (i == 0)
                    {
                        newRec.MinGridX = newRec.Polygon.GetX(i);
                        newRec.MinGridY = newRec.Polygon.GetY(i);
                        newRec.MaxGridX = newRec.Polygon.GetX(i);
                        newRec.MaxGridY = newRec.Polygon.GetY(i);
                    }
                    else
                    {
                        newRec.MinGridX = Math.min(newRec.Polygon.GetX(i), newRec.MinGridX);
                        newRec.MinGridY = Math.min(newRec.Polygon.GetY(i), newRec.MinGridY);
                        newRec.MaxGridX = Math.max(newRec.Polygon.GetX(i), newRec.MaxGridX);
                        newRec.MaxGridY = Math.max(newRec.Polygon.GetY(i), newRec.MaxGridY);
                    }
                }
                // The list only grows here; OverlapClearLines empties it.
                _overlapLines.add(newRec);
            }
        }
    }

    /**
     * Returns true when the position counts as covered: either both probes are outside a found
     * boundary, or the probes lie inside stored strips as the percent rule below requires. GpsX
     * and GpsY are offset in the same coordinates as the strip polygons. The probes go through
     * ConvertMapToGPS only for the boundary test.
     */
    public static boolean OverlapAlreadyWorkedHereFert(double GpsX, double GpsY, double heading, double width)
    {
        int tempI = 0;

        int ignoreLast = 0;

        // Outside auto switch ignoreLast stays 0, but the loop below still leaves out the newest
        // strip.
        if (Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH )
            ignoreLast = NumOfOvrPointsToIgnore;    //NumOfOvrPointsToIgnore is 7 at the max and keeps the most recent lines out of the overlap check

        // Probes sit at a share of half the width from the centre. Percent 30 gives (50 - 30) * 2
        // = 40, so with width 10 each probe is 5 * 0.4 = 2 out; percent 0 puts them on the edges.
        if (Settings.AutoShutOffPercent >= 0 && Settings.AutoShutOffPercent <= 49)
        {
            // get pnts 1 and 2. 1 to the left, 2 to the right
            tempI = (50 - Settings.AutoShutOffPercent) * 2;
            DoublePoint p1 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading - 90), width / 2 * (tempI / 100.0));
            _overlapPoint1X = p1.x;
            _overlapPoint1Y = p1.y;
            DoublePoint p2 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading + 90), width / 2 * (tempI / 100.0));
            _overlapPoint2X = p2.x;
            _overlapPoint2Y = p2.y;
        }
        else if (Settings.AutoShutOffPercent >= 51 && Settings.AutoShutOffPercent <= 100)
        {
            // Mirror of the branch above: percent 80 gives (80 - 50) * 2 = 60, so with width 10
            // each probe is 3 out, and 100 reaches the edges.
            tempI = (Settings.AutoShutOffPercent - 50) * 2;
            DoublePoint p1 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading - 90), width / 2 * (tempI / 100.0));
            _overlapPoint1X = p1.x;
            _overlapPoint1Y = p1.y;
            DoublePoint p2 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading + 90), width / 2 * (tempI / 100.0));
            _overlapPoint2X = p2.x;
            _overlapPoint2Y = p2.y;
        }
        else if (Settings.AutoShutOffPercent > 100)
        {
            // Above 100 the probes go past the half width: 120 with width 10 puts each 6 out.
            DoublePoint p1 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading - 90), Settings.AutoShutOffPercent * (width / 2) / 100.0);
            _overlapPoint1X = p1.x;
            _overlapPoint1Y = p1.y;
            DoublePoint p2 = GPSUtils.CalcOffsetPosition(GpsX, GpsY, GPSUtils.CorrectAngle(heading + 90), width / 2 * Settings.AutoShutOffPercent / 100.0);
            _overlapPoint2X = p2.x;
            _overlapPoint2Y = p2.y;
        }
        else
        {
            // Exactly 50 and negative percents land here, with both probes on the position itself.
            _overlapPoint1X = GpsX;
            _overlapPoint1Y = GpsY;
            _overlapPoint2X = GpsX;
            _overlapPoint2Y = GpsY;
        }

        if (Boundary.FoundBoundary)
        {
            DoublePoint origWorld = GPSUtils.ConvertMapToGPS(_overlapPoint1X, _overlapPoint1Y);
            DoublePoint origWorld2 = GPSUtils.ConvertMapToGPS(_overlapPoint2X, _overlapPoint2Y);
            //both points outside the boundary counts as already worked
            if (!Boundary.BoundaryToSave.InBoundary(origWorld.x, origWorld.y) && !Boundary.BoundaryToSave.InBoundary(origWorld2.x, origWorld2.y))
                return true;
        }

        // Stops ignoreLast + 1 entries before the end. With 10 strips and ignoreLast 7, only
        // indices 0 and 1 are tested. With ignoreLast + 1 or fewer strips the loop does not run,
        // and the result is false unless the boundary test already returned true.
        for (int i = 0; i < (_overlapLines.size() - (ignoreLast + 1)); i++)
        {
            // Polygon tests run only when both valve delays are 0. With either delay set, every
            // pass skips them and the method ends with false.
            if (Settings.AutoShutOffValveDelayOff == 0 && Settings.AutoShutOffValveDelayOn == 0)
            {
                //=====================================================================================================================================================
                //doesnt allow busy in the middle of a row. but also doesn't allow for it to double spray if the nozzles go off the row on the last row
                if (Settings.AutoShutOffPercent <= 50)
                {
                    // first check if one of the points is even near the overlaped area using a bounding box
                    if (GPSUtils.InRect(_overlapPoint1X, _overlapPoint1Y, _overlapLines.get(i).MinGridX, _overlapLines.get(i).MinGridY, _overlapLines.get(i).MaxGridX, _overlapLines.get(i).MaxGridY)
                            || GPSUtils.InRect(_overlapPoint2X, _overlapPoint2Y, _overlapLines.get(i).MinGridX, _overlapLines.get(i).MinGridY, _overlapLines.get(i).MaxGridX, _overlapLines.get(i).MaxGridY))
                    {
                        // check if one of the points is inside the overlap area, if so, aint spray
                        if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint1X, _overlapPoint1Y))
                            return true;
                        if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint2X, _overlapPoint2Y))
                            return true;
                    }
                    //=====================================================================================================================================================
                }
                else
                {
                    // Above 50 both probes must be covered. That means both in strip i, or one in
                    // strip i and the other in the strip just before or after it in the list,
                    // which covers the joint at a turn. The neighbour i + 1 may be one of the
                    // ignored newest strips.
                    if (GPSUtils.InRect(_overlapPoint1X, _overlapPoint1Y, _overlapLines.get(i).MinGridX, _overlapLines.get(i).MinGridY, _overlapLines.get(i).MaxGridX, _overlapLines.get(i).MaxGridY)
                            || GPSUtils.InRect(_overlapPoint2X, _overlapPoint2Y, _overlapLines.get(i).MinGridX, _overlapLines.get(i).MinGridY, _overlapLines.get(i).MaxGridX, _overlapLines.get(i).MaxGridY))
                    {
                        // check if both points is  inside the curr overlap area, if so, aint spray
                        if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint1X, _overlapPoint1Y))
                        {
                            if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint2X, _overlapPoint2Y))
                            {
                                return true;
                            }
                            else
                            {
                                if (i > 0)
                                    if (_overlapLines.get(i - 1).Polygon.InPolygon(_overlapPoint2X, _overlapPoint2Y))
                                        return true;      //check that one point is inside the previous curr overlap area (to cover turns
                                if (i < _overlapLines.size() - 1)
                                    if (_overlapLines.get(i + 1).Polygon.InPolygon(_overlapPoint2X, _overlapPoint2Y))
                                        return true;      //check that one point is inside the next curr overlap area (to cover turns
                            }
                        }
                        // Mirror of the block above, for when probe 2 is inside strip i and probe
                        // 1 lies in strip i or a neighbour.
                        if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint2X, _overlapPoint2Y))
                        {
                            if (_overlapLines.get(i).Polygon.InPolygon(_overlapPoint1X, _overlapPoint1Y))
                            {
                                return true;
                            }
                            else
                            {
                                if (i > 0)
                                    if (_overlapLines.get(i - 1).Polygon.InPolygon(_overlapPoint1X, _overlapPoint1Y))
                                        return true;      //check that one point is inside the previous curr overlap area (to cover turns
                                if (i < _overlapLines.size() - 1)
                                    if (_overlapLines.get(i + 1).Polygon.InPolygon(_overlapPoint1X, _overlapPoint1Y))
                                        return true;      //check that one point is inside the next curr overlap area (to cover turns
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Decides whether a strip is due. Off now and before: no, and the next strip gets a straight
     * end. Off now but on before: yes, closing the strip. On now but off before: yes, after
     * copying the current pose into the last values, which makes that strip zero length. In the
     * remaining cases, speed below MinSpeed gives no, a heading change over MinAngle gives yes,
     * and otherwise a move farther than MaxDist gives yes.
     */
    public static boolean DoWeRecordOVRNow()
    {
        if (FirstRecordOvr == true)
        {
            FirstRecordOvr = false;
            LastRecordOvrSwitchStatus = 0;
            return false;
        }

        if (Recording.SwitchStatus == 0 && LastRecordOvrSwitchStatus == 0)
        {
            FirstTimeAfterMasterSwitch = true;
            return false;
        }
        if (Recording.SwitchStatus == 0 && LastRecordOvrSwitchStatus == 1)
            return true;
        if (Recording.SwitchStatus == 1 && LastRecordOvrSwitchStatus == 0)
        {
            //save all values
            LastRecordOvrHeading = Settings.CurrentHeading;
            LastRecordOvrMapX = Settings.CurrentMapX;
            LastRecordOvrMapY = Settings.CurrentMapY;
            LastRecordOvrGpsX = Settings.CurrentGPSX;
            LastRecordOvrGpsY = Settings.CurrentGPSY;
            return true;
        }

        if (Settings.CurrentSpeed < Settings.MinSpeed) return false;

        // Last 10 and now 25 with MinAngle 10 gives a difference of 15, so a strip is due; a
        // difference above 90 also flags IsPointBehindLastPoint.
        if (Math.abs(LastRecordOvrHeading - Settings.CurrentHeading) > Settings.MinAngle)
        {
            if (Math.abs(LastRecordOvrHeading - Settings.CurrentHeading) > 90)
            {
                IsPointBehindLastPoint = true;
            }
            return true;
        }
        else
        {
            // A move of exactly MaxDist is not enough; it must be greater.
            return GPSUtils.CalcMapDistance(Settings.CurrentMapX, Settings.CurrentMapY, LastRecordOvrMapX, LastRecordOvrMapY) > Settings.MaxDist;
        }
    }

}
