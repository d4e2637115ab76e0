/*
 * Holds one recorded strip: its closed polygon, the centreline ends, the width, and a bounding box
 * for a quick rectangle test before the point-in-polygon test. CalcExtents recomputes the box from
 * every polygon point; OverlapAddNewLine fills the same fields with its own loop.
 */
package com.melnetor.blackboxair.ImplementControl;

public class OverlapLineType
{
    public PWPolygon Polygon = new PWPolygon();
    /**
     * Bounding box in the polygon's coordinates; stays 0 until filled.
     */
    public double MinGridX = 0;
    public double MinGridY = 0;
    public double MaxGridX = 0;
    public double MaxGridY = 0;
    public double StartGridX = 0;
    public double StartGridY = 0;
    public double EndGridX = 0;
    public double EndGridY = 0;
    public double Width = 0;

    public void CalcExtents()
    {
        // With an empty polygon the loop does not run and the box keeps its earlier values.
        for (int i = 0; i < Polygon.GetNumberOfPointsInPolygon(); i++)
        {
            if (i == 0)
            {
                MinGridX = Polygon.GetX(i);
                MinGridY = Polygon.GetY(i);
                MaxGridX = Polygon.GetX(i);
                MaxGridY = Polygon.GetY(i);
            }
            else
            {
                MinGridX = Math.min(MinGridX, Polygon.GetX(i));
                MinGridY = Math.min(MinGridY, Polygon.GetY(i));
                MaxGridX = Math.max(MaxGridX, Polygon.GetX(i));
                MaxGridY = Math.max(MaxGridY, Polygon.GetY(i));
            }
        }
    }
}
