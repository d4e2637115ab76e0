/*
 * Mutable segment held as two public DoublePoint endpoints; each constructor creates fresh points,
 * left at their defaults or set from double or int coordinates.
 */
package com.melnetor.blackboxair.math;

public class DoubleLine {
	public DoublePoint P1;
	public DoublePoint P2;
	
	public DoubleLine()
	{
		P1 = new DoublePoint();
		P2 = new DoublePoint();
	}
	
	public DoubleLine(double x1, double y1, double x2, double y2)
	{
		P1 = new DoublePoint();
		P2 = new DoublePoint();
		P1.x = x1;
		P1.y = y1;
		P2.x = x2;
		P2.y = y2;
	}
	
	public DoubleLine(int x1, int y1, int x2, int y2)
	{
		P1 = new DoublePoint();
		P2 = new DoublePoint();
		// Int coordinates are widened through Convert, so 3 becomes 3.0.
		P1.x = Convert.ToDouble(x1);
		P1.y = Convert.ToDouble(y1);
		P2.x = Convert.ToDouble(x2);
		P2.y = Convert.ToDouble(y2);
	}
	
	
}
