/*
 * Holds an ordered list of grid points as a polygon and answers whether a test point lies inside
 * it. InPolygon treats the list as a ring, closing it on a copy when the last point differs from
 * the first, and flips its result on each edge crossing (even-odd rule). GetPolygon hands out the
 * live list, so changes made through it affect later queries.
 */
package com.melnetor.blackboxair.ImplementControl;

import java.util.ArrayList;
import java.util.List;

public class PWPolygon {

    /**
     * Points in insertion order; each point joins the next, and the last joins back to the first.
     */
    private List<PWPointType> _polygonPoints;

    public PWPolygon() {

        _polygonPoints = new ArrayList<>();
    }

    public void AddPoint(double GridX, double GridY) {

        PWPointType NewPoint = new PWPointType();
        NewPoint.GridX = GridX;
        NewPoint.GridY = GridY;
        _polygonPoints.add(NewPoint);
    }

    public void UpdatePoint(double GridX, double GridY, Integer idx) {
        if (idx > 0 && idx < _polygonPoints.size()) {
            PWPointType NewPoint = new PWPointType();
            NewPoint.GridX = GridX;
            NewPoint.GridY = GridY;
            _polygonPoints.set(idx, NewPoint);
        }
    }

    public void DeletePoint(int PointIndex) {

        if ((PointIndex > 0) && (PointIndex < _polygonPoints.size())) {

            _polygonPoints.remove(PointIndex);

        }
    }

    /**
     * Returns -1 for an index outside 0 to size-1 instead of throwing; GetY follows the same rule.
     */
    public double GetX(int PointIndex) {
        double ReturnValue = -1;

        if ((PointIndex >= 0) && (PointIndex < _polygonPoints.size())) {
            ReturnValue = _polygonPoints.get(PointIndex).GridX;
        }

        return ReturnValue;
    }

    public double GetY(int PointIndex) {
        double ReturnValue = -1;

        if ((PointIndex >= 0) && (PointIndex < _polygonPoints.size())) {
            ReturnValue = _polygonPoints.get(PointIndex).GridY;
        }

        return ReturnValue;
    }

    /**
     * Returns false with fewer than three points. Example: square (0,0),(2,0),(2,2),(0,2) and test
     * (1,1): only the top edge from (2,2) to (0,2) straddles X=1 with the point below it, since
     * (1-2)*2 = -2 < 0, so Result flips once to true.
     */
    public boolean InPolygon(double TestX, double TestY) {

        double ThisX = 0;
        double NextX = 0;
        double ThisY = 0;
        double NextY = 0;
        double X1 = 0;
        double X2 = 0;
        double Y1 = 0;
        double Y2 = 0;
        int Side = 0;
        Boolean LastSide = false;
        Boolean Result = false;

        if (_polygonPoints.size() < 3) {
            return false;
        }

        // Close the ring on a copy, so the query leaves this polygon's points as they are
        List<PWPointType> _polygonPoints = this._polygonPoints;
        if ((_polygonPoints.get(_polygonPoints.size() - 1).GridX != _polygonPoints.get(0).GridX) || (_polygonPoints.get(_polygonPoints.size() - 1).GridY != _polygonPoints.get(0).GridY)) {
            _polygonPoints = new ArrayList<>(_polygonPoints);
            PWPointType NewPoint = new PWPointType();
            NewPoint.GridX = _polygonPoints.get(0).GridX;
            NewPoint.GridY = _polygonPoints.get(0).GridY;
            _polygonPoints.add(NewPoint);
        }

        // Seeding with the last point makes the first edge run from it to point 0; on a closed
        // ring that edge has zero length and is never checked.
        ThisX = _polygonPoints.get(_polygonPoints.size() - 1).GridX;
        ThisY = _polygonPoints.get(_polygonPoints.size() - 1).GridY;

        for( int i = 0; i < _polygonPoints.size(); i = i + 1) {

            NextX = _polygonPoints.get(i).GridX;
            NextY = _polygonPoints.get(i).GridY;

            // Order the edge end points by X
            if (NextX > ThisX) {
                X1 = ThisX;
                X2 = NextX;
                Y1 = ThisY;
                Y2 = NextY;
            } else {
                X1 = NextX;
                X2 = ThisX;
                Y1 = NextY;
                Y2 = ThisY;
            }

            // Side is 1 when the edge's new end lies left of TestX; the test below matches only
            // when the old end lies at or right of TestX, or the reverse, so only edges straddling
            // TestX are checked and vertical edges never are.
            Side = 0;
            if (NextX < TestX) {
                Side = 1;
            }

            // Toggle the result each time the edge crosses the test point
            if (Side == (TestX <= ThisX ? 1 : 0)) {
                // X2 - X1 is positive for a straddling edge, so this asks whether TestY is below
                // the edge's Y at TestX without dividing.
                if ((TestY - Y1) * (X2 - X1) < (Y2 - Y1) * (TestX - X1)) {
                    if (LastSide == true) {
                        Result = false;
                    } else {
                        Result = true;
                    }
                }
            }

            ThisX = NextX;
            ThisY = NextY;
            // LastSide carries the previous Result, which lets the branch above flip Result on
            // each crossing.
            LastSide = Result;

        }

        return Result;

    }

    public Integer GetNumberOfPointsInPolygon() {
        return _polygonPoints.size();
    }

    public List<PWPointType> GetPolygon() {
        return _polygonPoints;
    }
}
