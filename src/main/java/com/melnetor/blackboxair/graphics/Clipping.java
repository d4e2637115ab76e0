/*
 * Clips a line segment to an axis-aligned rectangle given as left, top, right and bottom. When
 * both ends are inside, the input object itself is returned, and when no rectangle edge is hit,
 * the result is null. Otherwise a new DoubleLine is built from the edge crossings that
 * geoLine.Intersect and OnSegment report. When only one edge is crossed, an endpoint of the input
 * fills in the second end.
 */
package com.melnetor.blackboxair.graphics;

import com.melnetor.blackboxair.math.DoubleLine;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.utils.GPSUtils;

public class Clipping 
{
	/**
	 * Because the input itself comes back when both ends are inside, changing the result can
	 * change the caller's line.
	 */
	public static DoubleLine ClipLineToRectangle(int L, int T, int R, int B, DoubleLine P1)
	{
		DoubleLine nLine = new DoubleLine();

		double TopY = T;
		double LeftX = L;
		double BottomY = B;
		double RightX = R;

		if(GPSUtils.InRect(P1.P1.x, P1.P1.y, LeftX, TopY, RightX, BottomY) 
				&& GPSUtils.InRect(P1.P2.x, P1.P2.y, LeftX, TopY, RightX, BottomY))
			return P1;
		
		// Intersect the line with each edge of the rectangle; the first hit becomes P1, later hits P2
		geoLine rectLine1 = new geoLine(new geoPoint(LeftX, TopY), new geoPoint(RightX, TopY));
		geoLine rectLine2 = new geoLine(new geoPoint(RightX, TopY), new geoPoint(RightX, BottomY));
		geoLine rectLine3 = new geoLine(new geoPoint(RightX, BottomY), new geoPoint(LeftX, BottomY));
		geoLine rectLine4 = new geoLine(new geoPoint(LeftX, TopY), new geoPoint(LeftX, BottomY));
		
		geoLine ourLine = new geoLine(new geoPoint(P1.P1.x, P1.P1.y), new geoPoint(P1.P2.x, P1.P2.y));
		// Intersect may give null, which the checks below treat as no crossing for that edge;
		// OnSegment is tested only against the rectangle edge, not against ourLine.
		geoPoint I1 = rectLine1.Intersect(ourLine);
		geoPoint I2 = rectLine2.Intersect(ourLine);
		geoPoint I3 = rectLine3.Intersect(ourLine);
		geoPoint I4 = rectLine4.Intersect(ourLine);
		boolean SettingP1 = false;
		
		int IntersectCount = 0;
		// Edges are checked top, right, bottom, left; when a line passes through a corner both
		// edges meeting there report it, and every hit after the first overwrites P2.
		if(I1 != null && rectLine1.OnSegment(I1))
		{
			IntersectCount++;
			if(!SettingP1)
			{
				nLine.P1.x = I1.GetX();
				nLine.P1.y = I1.GetY();
				SettingP1 = true;
			}
			else
			{
				nLine.P2.x = I1.GetX();
				nLine.P2.y = I1.GetY();
			}
		}
		if(I2 != null && rectLine2.OnSegment(I2))
		{
			IntersectCount++;
			if(!SettingP1)
			{
				nLine.P1.x = I2.GetX();
				nLine.P1.y = I2.GetY();
				SettingP1 = true;
			}
			else
			{
				nLine.P2.x = I2.GetX();
				nLine.P2.y = I2.GetY();
			}
		}
		if(I3 != null && rectLine3.OnSegment(I3))
		{
			IntersectCount++;
			if(!SettingP1)
			{
				nLine.P1.x = I3.GetX();
				nLine.P1.y = I3.GetY();
				SettingP1 = true;
			}
			else
			{
				nLine.P2.x = I3.GetX();
				nLine.P2.y = I3.GetY();
			}
		}
		if(I4 != null && rectLine4.OnSegment(I4))
		{
			IntersectCount++;
			if(!SettingP1)
			{
				nLine.P1.x = I4.GetX();
				nLine.P1.y = I4.GetY();
				SettingP1 = true;
			}
			else
			{
				nLine.P2.x = I4.GetX();
				nLine.P2.y = I4.GetY();
			}
		}
		
		// A single edge hit means one end lies inside; that end closes the clipped line
		if(IntersectCount == 1)
		{
			if(GPSUtils.InRect(P1.P1.x, P1.P1.y, LeftX, BottomY, RightX, TopY))
			{
				nLine.P2.x = P1.P1.x;
				nLine.P2.y = P1.P1.y;
			}
			else 
			{
				nLine.P2.x = P1.P2.x;
				nLine.P2.y = P1.P2.y;
			}
		}
		
		// With no edge hit the line is treated as lying wholly outside, so callers must handle a
		// null result.
		if(IntersectCount == 0)
			return null;
		
		return nLine;
	}
}
