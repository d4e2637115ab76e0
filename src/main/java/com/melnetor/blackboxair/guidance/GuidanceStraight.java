package com.melnetor.blackboxair.guidance;

import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

/**
 * Straight AB guidance state kept in static fields, so only one straight AB line exists at a time
 * and callers share it.
 */
public class GuidanceStraight {
    /// <summary>
    /// Point A store when entering straight AB guiding
    /// </summary>
    public static BBAPoints APoint = new BBAPoints();
    /// <summary>
    /// Point B store when entering straight AB guiding
    /// </summary>
    public static BBAPoints BPoint = new BBAPoints();

    /// <summary>
    /// Current AB line used for displaying and position calculation
    /// </summary>
    public static geoLine ABLine = new geoLine();
    /// <summary>
    /// Store of calculated nearest AB line
    /// </summary>
    public static geoLine CurrentLine = new geoLine();
    /// <summary>
    /// Extra line to the left(-) of the ABLine
    /// </summary>
    public static geoLine LeftLine = new geoLine();
    /// <summary>
    /// Extra line to the right(+) of the ABLine
    /// </summary>
    public static geoLine RightLine = new geoLine();
    /// <summary>
    /// Sets the A point for straight AB guidance
    /// </summary>
    public static void SetAPointStraightAB(double x, double y, double altitude, double mapX, double mapY) {
        // Only the A point is stored here; the line itself is built when the B point is set.
        APoint.x = x;
        APoint.y = y;
        //Save A point altitude
        APoint.Altitude = altitude;

        APoint.MapX = mapX;
        APoint.MapY = mapY;

        //Set the BBA state to first Element
        GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_ASET;
        //Clear the extra lines
        ResetExtraLines();
    }

    /// <summary>
    /// Sets the B point for straight AB guidance
    /// </summary>
    public static void SetBPointStraightAB(double x, double y, double altitude, double mapX, double mapY) {
        // Setting B always starts guidance straight away, so A must already be set or the line is
        // built from a zeroed A point.
        BPoint.x = x;
        BPoint.y = y;

        //Save B point altitude
        BPoint.Altitude = altitude;

        BPoint.MapX = mapX;
        BPoint.MapY = mapY;

        //Set the guidance mode to ready to run
        GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;

        //Start using the data we calculate
        StartGuidanceStraightAB();
    }

    /**
     * Order matters: the swath direction must be known before the line is extended, and the
     * extended ABLine must exist before it is cloned into CurrentLine and used for the extra
     * lines.
     */
    public static void StartGuidanceStraightAB() {
        //Calculate the swath direction of the straight AB line
        GuidanceGeneral.LBSwathDirection = GPSUtils.CalcHeading(APoint.MapX, APoint.MapY, BPoint.MapX, BPoint.MapY);
        //Extend the guidance to a infinite line
        ExtendABPointsStraightAB();
        //Make sure we are not running the headland
        if (GuidanceGeneral.CurrentGuidePart != GuidanceGeneral.GUIDEPART_HEADLAND) {
            //We set the lineno to 0
            GuidanceGeneral.LBLineNo = 0;
        }
        //We need to set the current line right
        CurrentLine = ABLine.Clone();
        //Make the needed extra lines
        BuildExtraLines(GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection + 90), 0);
        //Calculate distance from the line
        CalcDistanceOfflineStraightAB();
    }

    /**
     * Pushes A back and B forward by 10000 map units along the swath heading, so the line behaves
     * as infinite for any position within a field.
     */
    private static void ExtendABPointsStraightAB() {
        DoublePoint EndPoint1 = new DoublePoint();
        DoublePoint EndPoint2 = new DoublePoint();
        //Build the line itself
        EndPoint1 = GPSUtils.CalcOffsetPosition(new Double(APoint.MapX), //X
                (Double) APoint.MapY, //Y
                new Double(GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection + 180)), //heading
                new Double(10000)); //length
        //Now we do the other end
        EndPoint2 = GPSUtils.CalcOffsetPosition(
                new Double(BPoint.MapX), //X
                new Double(BPoint.MapY), //Y
                new Double(GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection)), //heading
                new Double(10000)); //length
        //Now we have two points we can build a infinite line
        ABLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
        // P1 lies behind A and P2 lies beyond B, so P1 to P2 keeps the A to B heading.
        ABLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));
    }

    /// <summary>
    /// Calculate all related value's to a AB line this is the main calculation method for Straight AB guidance
    /// </summary>
    /// <returns>Return offtrack distance</returns>
    public static double CalcDistanceOfflineStraightAB() {
        //Calculate off track distance
        double distance = GuidanceGeneral.CalcDistanceToThisLine(CurrentLine);
        //Is the guidance locked to the current line?
        if (GuidanceGeneral.GuidanceLock) {
            //We keep the current line and only update the offtrack distance
            GuidanceGeneral.LBDistanceOfftrack = distance;
        } //Check if we are crossing the line, if so we need to calculate the line (we also need to check the forcecalculation bool).
        else if ((distance < Settings.Width / 2.0) && (distance > (Settings.Width * -1.0) / 2.0) && GuidanceGeneral.GuidanceForceCalcCurrentTrack == false) {
            //As we are between our current guide lines we just save the distance and we done.
            GuidanceGeneral.LBDistanceOfftrack = distance;
        } else {
            //We left our calculated track so we want to calculate a new one.
            CalcNearestGuideLineToOurLocationStraightAB();
            //Calculate distance of the new line.
            GuidanceGeneral.LBDistanceOfftrack = GuidanceGeneral.CalcDistanceToThisLine(CurrentLine);
            //Force recalculation if wanted is done so we set the bool to false;
            GuidanceGeneral.GuidanceForceCalcCurrentTrack = false;
        }

        //Calculate Current direction compared to guidance line
        GuidanceGeneral.LBCurrentDirection = CalcDirectionComparedToABLineStraightAB();
        //Set the average direction to the current direction of the guidance line
        GuidanceGeneral.LBAvDirection = GuidanceGeneral.LBCurrentDirection;
        //Check if we have a condition to go over the headland
        if (!((GuidanceGeneral.LBDistanceOfftrack <= GuidanceGeneral.CorridorWidth) && (GuidanceGeneral.LBDistanceOfftrack >= -1.0 * GuidanceGeneral.CorridorWidth))) {
            //We are outside the corridor so we reset the averaging
            GuidanceGeneral.AvDistCount = 0;
            // Leaving the corridor clears the averaging, so values from the previous pass do not
            // carry into the next line.
            GuidanceGeneral.AvDirIndex = 0;
            //Set the average distance to 0
            GuidanceGeneral.LBAvDistance = 0;
            //Enable headland lock!
            GuidanceGeneral.HeadlandLock = true;
            //Is this the first time we found our current line and we now enable headland drive?
            if (GuidanceGeneral.HeadlandLockFirst == true) {
                //We need to set the current direction we drive on the correct offset side
                if (GuidanceGeneral.LBDistanceOfftrack < 0)
                    GuidanceGeneral.HeadlandLockDirectionPositive = false;
                else
                    GuidanceGeneral.HeadlandLockDirectionPositive = true;
                //As we are at the first time we entered
                GuidanceGeneral.HeadlandLockFirst = false;
            }
        } else {
            //Now we return to normal if needed
            //Average the direction
            GuidanceGeneral.AverageDirection();

            //Disable the headland lock
            GuidanceGeneral.HeadlandLock = false;
            //Reset the first buildup of the headlandlock
            GuidanceGeneral.HeadlandLockFirst = true;
        }
        //We return the distance
        return GuidanceGeneral.LBDistanceOfftrack;
    }

    /// <summary>
    /// Recalculate the guidance line with the current location and swath direction
    /// This is done with a calculated offset backward and forward of the current location
    /// </summary>
    public static void RecalGuidanceLineFromCurrentPos() {
        //New points to use
        DoublePoint EndPoint1 = new DoublePoint();
        // Endpoints are 500 map units ahead of and behind the current position, along the existing
        // swath heading.
        DoublePoint EndPoint2 = new DoublePoint();
        DoublePoint CalcPoint1 = new DoublePoint();
        DoublePoint CalcPoint2 = new DoublePoint();

        //Calculate points 500 meters back and forward from our location along the line >>>MAP points<<<
        EndPoint1 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, GuidanceGeneral.LBSwathDirection, 500.0);
        // EndPoint2 is the point behind the vehicle; it becomes the new A so the new line keeps
        // the driving direction.
        EndPoint2 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection - 180), 500.0);

        //Need to drive the line from the bottom to the top so we need to correct >>>GPS points<<<
        CalcPoint2 = GPSUtils.ConvertMapToGPS(EndPoint2.x, EndPoint2.y);
        CalcPoint1 = GPSUtils.ConvertMapToGPS(EndPoint1.x, EndPoint1.y);

        //Set the new Guidance line with the calculated points
        GuidanceGeneral.StartAB(CalcPoint2.x, CalcPoint2.y, EndPoint2.x, EndPoint2.y, Settings.CurrentAltitude);
        GuidanceGeneral.EndAB(CalcPoint1.x, CalcPoint1.y, EndPoint1.x, EndPoint1.y, Settings.CurrentAltitude);
    }

    /// <summary>
    /// Calculate the current direction compared to the AB line
    /// </summary>
    /// <returns>Direction compared to the AB line</returns>
    public static double CalcDirectionComparedToABLineStraightAB() {
        // The result is an angle from 0 to 90 or from 270 to 360. For example, swath 10 and
        // heading 350 gives a delta of -340, wrapped to 20, so the result is 340.
        double tempdelta;

        //Calculate angle between swath direction and current bearing
        tempdelta = GuidanceGeneral.LBSwathDirection - Settings.GuidanceHeading;

        //If < -180, add a complete turn
        if (tempdelta < -180) {
            // After both wraps, the delta lies in the range -180 to 180.
            tempdelta += 360;
        }

        //If > 180, remove a complete turn
        if (tempdelta > 180) {
            tempdelta -= 360;
        }

        //Convert the delta to a direction between 0 and 360
        if (tempdelta <= 0) {
            //The distance in degrees the vehicle is off track
            GuidanceGeneral.LBCurrentDirection = Math.abs(tempdelta);
        } else {
            //The distance in degrees the vehicle is off track
            GuidanceGeneral.LBCurrentDirection = 360.0 - tempdelta;
        }

        //We check if we are on the wrong side of the swathline, if so we need to correct for that
        if ((GuidanceGeneral.LBCurrentDirection > 90) && (GuidanceGeneral.LBCurrentDirection < 270)) {
            // When driving against the swath direction, the angle is folded back by 180 and the
            // offtrack sign is flipped, so left and right follow the driving direction. The caller
            // stores the returned angle again after this.
            GuidanceGeneral.LBCurrentDirection = GPSUtils.CorrectAngle(GuidanceGeneral.LBCurrentDirection - 180);
            // This changes the shared offtrack value as a side effect, even though the method
            // looks like a pure getter.
            GuidanceGeneral.LBDistanceOfftrack *= -1;
        }

        return GuidanceGeneral.LBCurrentDirection;
    }

    /// <summary>
    ///  If we are out of tracking this function calculates the nearest line to our current location
    /// </summary>
    private static void CalcNearestGuideLineToOurLocationStraightAB() {
        //New temp current line
        geoLine ModCurrentLine = new geoLine();
        //New points for calculation
        DoublePoint EndPoint1 = new DoublePoint();
        DoublePoint EndPoint2 = new DoublePoint();
        //Start point geoPoint
        geoPoint XPoint;

        //New swath direction with zero value
        double distance;
        double NewSwathDirection = 0;
        double ProposedSwathDirection = 0;

        double perpendicularDist;

        //Calculate swath direction based on Current location map(!) coordinates
        ProposedSwathDirection = GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection + 90);
        NewSwathDirection = GPSUtils.CorrectAngle(GuidanceGeneral.LBSwathDirection - 90);
        //Set up a point 10km to the right of our position
        EndPoint1 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, ProposedSwathDirection, 10000.0);
        //Set up a point 10km to the left of our position
        EndPoint2 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, NewSwathDirection, 10000.0);
        //Build current line
        ModCurrentLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
        // If the lines do not cross, for example because the vehicle is beyond the extended AB
        // ends, CurrentLine and the line number stay unchanged.
        ModCurrentLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));
        //Now we have the right and left lines we try to cross them with current line to see if our X is on the right or left side of our current line
        XPoint = ABLine.Intersect(ModCurrentLine);

        //Check if we have a cross!
        if (XPoint != null) {
            //Check if the X point is closer to EndPoint2 (Left line) than to EndPoint1 (Right line)
            if (GPSUtils.CalcMapDistance(EndPoint1.x, EndPoint1.y, XPoint.GetX(), XPoint.GetY()) > GPSUtils.CalcMapDistance(EndPoint2.x, EndPoint2.y, XPoint.GetX(), XPoint.GetY())) {
                // Example: a distance of 27.4 with a Width of 6 rounds to line 5 and a shift of
                // 30. Width must not be zero.
                distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, XPoint.GetX(), XPoint.GetY());
                //Yes we set the line number to an positive
                GuidanceGeneral.LBLineNo = (int) (Math.round(distance / Settings.Width));
                //We driven to the right side of our current line

                perpendicularDist = Math.round(distance / Settings.Width) * Settings.Width;

                //Now we need to find the correct X,Y for the new line its the one along the swath line we made that crosses ABLine.P1 X,Y
                //Calculate pos1
                EndPoint1 = GPSUtils.CalcOffsetPosition(ABLine.GetP1().GetX(), ABLine.GetP1().GetY(), ProposedSwathDirection, perpendicularDist);
                //Calculate pos2
                EndPoint2 = GPSUtils.CalcOffsetPosition(ABLine.GetP2().GetX(), ABLine.GetP2().GetY(), ProposedSwathDirection, perpendicularDist);
                //We need to calculate all offtrack values from the new line
                CurrentLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
                CurrentLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));
                //Build the extra lines
                BuildExtraLines(ProposedSwathDirection, perpendicularDist);
            } else {
                // This branch also covers the case where the vehicle sits exactly on ABLine,
                // giving line 0.
                distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, XPoint.GetX(), XPoint.GetY());
                //We set the line number to a negative
                GuidanceGeneral.LBLineNo = (int) (Math.round(distance / Settings.Width) * -1);
                //We driven to the left side of our current line
                perpendicularDist = Math.round(distance / Settings.Width) * Settings.Width;

                //Now we need to find the correct X,Y for the new line its the one along the swath line we made that crosses ABLine.P1 X,Y
                //Calculate pos1
                EndPoint1 = GPSUtils.CalcOffsetPosition(ABLine.GetP1().GetX(), ABLine.GetP1().GetY(), NewSwathDirection, perpendicularDist);
                //Calculate pos2
                EndPoint2 = GPSUtils.CalcOffsetPosition(ABLine.GetP2().GetX(), ABLine.GetP2().GetY(), NewSwathDirection, perpendicularDist);
                //We need to calculate all offtrack values from the new line
                CurrentLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
                CurrentLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));
                //Build the extra lines
                BuildExtraLines(ProposedSwathDirection, -perpendicularDist);
            }
        }
    }

    public static void ResetStraightLineGuidance() {
        //Reset guidance mode
        GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_NOAB;
        //Set guidance part to middlefield
        GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_MIDDLEFIELD;
    }

    /**
     * Fresh objects are created rather than clearing the points, so any earlier references to the
     * old extra lines keep their old values.
     */
    public static void ResetExtraLines() {
        //Reset extra lines
        LeftLine = new geoLine();
        RightLine = new geoLine();
    }

    /**
     * Both neighbours are offset from ABLine, not from CurrentLine, by perpendicularDist minus
     * Width and plus Width along the given heading. With a shift of 30 and a Width of 6, they sit
     * at 24 and 36.
     */
    public static void BuildExtraLines(double ProposedSwathDirection, double perpendicularDist) {
        DoublePoint EndPoint1 = new DoublePoint();
        DoublePoint EndPoint2 = new DoublePoint();

        //We need to create a line to the left of the current line
        EndPoint1 = GPSUtils.CalcOffsetPosition(ABLine.GetP1().GetX(), ABLine.GetP1().GetY(), ProposedSwathDirection, perpendicularDist - Settings.Width);
        EndPoint2 = GPSUtils.CalcOffsetPosition(ABLine.GetP2().GetX(), ABLine.GetP2().GetY(), ProposedSwathDirection, perpendicularDist - Settings.Width);

        //Store the left line
        LeftLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
        LeftLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));

        //We need to create a line to the right of the current line
        EndPoint1 = GPSUtils.CalcOffsetPosition(ABLine.GetP1().GetX(), ABLine.GetP1().GetY(), ProposedSwathDirection, perpendicularDist + Settings.Width);
        EndPoint2 = GPSUtils.CalcOffsetPosition(ABLine.GetP2().GetX(), ABLine.GetP2().GetY(), ProposedSwathDirection, perpendicularDist + Settings.Width);

        //Store the right line
        RightLine.SetP1(new geoPoint(EndPoint1.x, EndPoint1.y));
        RightLine.SetP2(new geoPoint(EndPoint2.x, EndPoint2.y));
    }
}
