/*
 * Builds a four-corner field-of-view polygon from a heading and clips line segments against it.
 * BuildFOV adds the corners in ring order, and FOVLineIntersect depends on that order because it
 * joins corners 0-1, 1-2, 2-3 and 3-0 into edges. FOVLineIntersect asks LinesIntersect for each
 * edge's crossing with the segment, and LinesIntersect uses OnLineSegment to keep only crossings
 * inside both segments' bounds. The caller gets back either a two-point clipped line or null. No
 * state is kept between calls, but the near corners read the shared Settings.GuidanceMapX/Y, so
 * those must be set before BuildFOV runs.
 */
package com.melnetor.blackboxair.graphics3d;

import com.melnetor.blackboxair.guidancescreen.GuidanceFloor3d;
import com.melnetor.blackboxair.math.DoubleLine;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.math.geoPolygon;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;

public class FOV {



    //Creates a polygon of the field of view.
    public static geoPolygon BuildFOV(double Heading, double Scale, double Midx, double MidY)
    {
        // All three distances are divided by the same GuidanceFloor3d.camerazoomcorrection, so
        // changing that value scales the whole polygon; only the far-corner distance also depends
        // on Scale.
        double camera_third_person_zoom_factor_pitch = Scale / GuidanceFloor3d.camerazoomcorrection;
        double center_offset=10/ GuidanceFloor3d.camerazoomcorrection;
        double width_offset=18.5 / GuidanceFloor3d.camerazoomcorrection;
        geoPolygon MyTempPolygon = new geoPolygon();
        // The two near corners are placed either side of a base point at Heading+90 and
        // Heading-90; that base point comes from CalcOffsetPosition applied to the guidance map
        // position with bearing Heading-180.
        DoublePoint tempDoublePoint = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, GPSUtils.CorrectAngle(Heading-180d), center_offset);
        DoublePoint tempDoublePoint2 = GPSUtils.CalcOffsetPosition(tempDoublePoint.x, tempDoublePoint.y, GPSUtils.CorrectAngle(Heading+90d), width_offset);
        MyTempPolygon.Points.add(new geoPoint( tempDoublePoint2.x, tempDoublePoint2.y));

        DoublePoint tempDoublePoint3 = GPSUtils.CalcOffsetPosition(tempDoublePoint.x, tempDoublePoint.y, GPSUtils.CorrectAngle(Heading-90d), width_offset);
        MyTempPolygon.Points.add(new geoPoint( tempDoublePoint3.x, tempDoublePoint3.y));

        // The far corners start from (Midx, MidY) rather than the base point. Adding the -60
        // corner right after the -90 corner makes the point order +90, -90, -60, +60, so edge 1-2
        // joins the two minus-side corners and edge 3-0 joins the two plus-side ones.
        DoublePoint tempDoublePoint4 = GPSUtils.CalcOffsetPosition(Midx, MidY, GPSUtils.CorrectAngle(Heading- 60), camera_third_person_zoom_factor_pitch );
        MyTempPolygon.Points.add(new geoPoint( tempDoublePoint4.x, tempDoublePoint4.y));
        DoublePoint tempDoublePoint5 = GPSUtils.CalcOffsetPosition(Midx, MidY, GPSUtils.CorrectAngle(Heading + 60 ), camera_third_person_zoom_factor_pitch );
        MyTempPolygon.Points.add(new geoPoint( tempDoublePoint5.x, tempDoublePoint5.y));
        return MyTempPolygon;
    }

    /**
     * Clips the segment (Point1 to Point2) to the polygon. InFOVPoly must hold at least four
     * points, and only the first four form edges. The result is a new DoubleLine when exactly two
     * clip points are found, and null otherwise.
     */
    public static DoubleLine FOVLineIntersect(double InListPoint1X,double InListPoint1Y, double InListPoint2X, double InListPoint2Y, geoPolygon InFOVPoly)
    {
        ArrayList<geoPoint> ptlist = new ArrayList<geoPoint>();

        geoLine LineSeg1 = new geoLine();
        ArrayList<geoPoint> ptListIntersect = new ArrayList<geoPoint>();

        geoLine Polyline1 =new geoLine();
        geoLine Polyline2 =new geoLine();
        geoLine Polyline3 =new geoLine();
        geoLine Polyline4 =new geoLine();


        Polyline1.SetP1( InFOVPoly.Points.get(0));
        Polyline1.SetP2( InFOVPoly.Points.get(1));
        Polyline2.SetP1  (InFOVPoly.Points.get(1));
        Polyline2.SetP2(InFOVPoly.Points.get(2));
        Polyline3.SetP1(InFOVPoly.Points.get(2));
        Polyline3.SetP2(InFOVPoly.Points.get(3));
        Polyline4.SetP1 (InFOVPoly.Points.get(3));
        Polyline4.SetP2(InFOVPoly.Points.get(0));

        // Four placeholder entries must exist so that the set calls below at indexes 0 to 3 do not
        // throw.
        for (long i = 0; i<=3; i++)
        {
            ptlist.add(new geoPoint(0,0));
        }

        LineSeg1.SetP1(new geoPoint(InListPoint1X,InListPoint1Y));
        LineSeg1.SetP2(new geoPoint(InListPoint2X,InListPoint2Y));
        ptlist.set(0 , LinesIntersect(Polyline1, LineSeg1));
        ptlist.set(1 , LinesIntersect(Polyline2, LineSeg1));
        ptlist.set( 2, LinesIntersect(Polyline3, LineSeg1));
        ptlist.set( 3, LinesIntersect(Polyline4, LineSeg1));


        // A crossing is recognised only by a value other than (0,0), because LinesIntersect
        // returns (0,0) when there is no crossing. A crossing that lies exactly at the origin is
        // therefore treated as none. Hits are collected in edge order 0 to 3.
        if (((ptlist.get(0).GetX() != 0 ) || (ptlist.get(0).GetY()  != 0 )) || ((ptlist.get(1).GetX() !=0) || (ptlist.get(1).GetY()  != 0 )) || ((ptlist.get(2).GetX() !=0) || (ptlist.get(2).GetY()  != 0 )) || ((ptlist.get(3).GetX() != 0 ) || (ptlist.get(3).GetY()  != 0 )) )
        {
            if ((ptlist.get(0).GetX() != 0 ) || (ptlist.get(0).GetY()  != 0 ))
            {
                ptListIntersect.add(new geoPoint(ptlist.get(0).GetX(),ptlist.get(0).GetY()));
            }

            if ((ptlist.get(1).GetX() !=0) || (ptlist.get(1).GetY()  != 0 ))
            {
                ptListIntersect.add(new geoPoint(ptlist.get(1).GetX(),ptlist.get(1).GetY()));
            }

            if ((ptlist.get(2).GetX() !=0) || (ptlist.get(2).GetY()  != 0 ))
            {
                ptListIntersect.add(new geoPoint(ptlist.get(2).GetX(), ptlist.get(2).GetY()));
            }

            if ((ptlist.get(3).GetX() != 0 ) || (ptlist.get(3).GetY()  != 0 ))
            {
                ptListIntersect.add(new geoPoint(ptlist.get(3).GetX(),ptlist.get(3).GetY()));
            }

            // With one edge crossing, the end of the segment that PtInPolygon reports inside
            // supplies the second point. Example: a segment from an inside P1 out across edge 2
            // gives [crossing, P1].
            if (ptListIntersect.size() == 1)
            {
                if (InFOVPoly.PtInPolygon(LineSeg1.GetP1()))
                {
                    ptListIntersect.add(new geoPoint(LineSeg1.GetP1().GetX(), LineSeg1.GetP1().GetY()));
                }

                if (InFOVPoly.PtInPolygon(LineSeg1.GetP2()))
                {
                    ptListIntersect.add(new geoPoint(LineSeg1.GetP2().GetX(),LineSeg1.GetP2().GetY()));
                }
            }
        }

        // With no crossings, the segment is returned unchanged when both ends pass PtInPolygon.
        // When neither end passes, the list stays empty and the result is null.
        if (ptListIntersect.size() == 0)
        {

            if (InFOVPoly.PtInPolygon(LineSeg1.GetP1()))
            {
                ptListIntersect.add(new geoPoint(LineSeg1.GetP1().GetX(), LineSeg1.GetP1().GetY()));
            }

            if (InFOVPoly.PtInPolygon(LineSeg1.GetP2()))
            {
                ptListIntersect.add(new geoPoint(LineSeg1.GetP2().GetX(), LineSeg1.GetP2().GetY()));
            }
        }
//Assign results
        DoubleLine tempDoubleLine = new DoubleLine();
        // Any count other than two returns null, so callers must check for null. This includes
        // zero points, or three when a crossing and both ends are all collected.
        if (ptListIntersect.size() == 2)
        {
            tempDoubleLine.P1.x=ptListIntersect.get(0).GetX();
            tempDoubleLine.P1.y=ptListIntersect.get(0).GetY();

            tempDoubleLine.P2.x=ptListIntersect.get(1).GetX();
            tempDoubleLine.P2.y=ptListIntersect.get(1).GetY();
            return tempDoubleLine;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the Intersect result only when it is non-null and inside both segments' bounds.
     * Otherwise it returns a fresh (0,0), which FOVLineIntersect reads as no crossing.
     */
    private static geoPoint LinesIntersect(geoLine SentLine1,geoLine SentLine2)
    {



        geoPoint Cord = new geoPoint(0,0);
        geoPoint ReturnPoint = new geoPoint(0,0);
        Cord = SentLine2.Intersect(SentLine1);
        if (Cord != null)
        {
            if ((OnLineSegment(SentLine1, Cord)==true) && (OnLineSegment(SentLine2, Cord)==true)) {ReturnPoint = Cord;}

        }
        return ReturnPoint;
    }
    /**
     * Inclusive bounding-box test of TestPoint against Seg1's endpoints. It does not check that
     * the point lies on the line itself, so it relies on the point already coming from a line
     * intersection. Example: for segment (0,0)-(4,2), (2,1) and (4,2) pass but (5,1) fails. For a
     * horizontal or vertical segment the box is flat, so that coordinate must match exactly.
     */
    private static Boolean OnLineSegment(geoLine Seg1,geoPoint TestPoint)
    {
        double minX, maxX, minY, maxY;


        minX = Math.min(Seg1.GetP1().GetX(), Seg1.GetP2().GetX());
        minY = Math.min(Seg1.GetP1().GetY(), Seg1.GetP2().GetY());
        maxX = Math.max(Seg1.GetP1().GetX(), Seg1.GetP2().GetX());
        maxY = Math.max(Seg1.GetP1().GetY(), Seg1.GetP2().GetY());

        Boolean ReturnValue;
        if ((TestPoint.GetX() >= minX) && (TestPoint.GetX() <= maxX) && (TestPoint.GetY() >= minY) && (TestPoint.GetY() <= maxY))
        {
            ReturnValue = true;
        }
        else
        {
            ReturnValue = false;
        }

        return ReturnValue;
    }

}
