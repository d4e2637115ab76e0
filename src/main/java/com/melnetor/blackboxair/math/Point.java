/*
 * Mutable integer X,Y pair; the no-argument constructor leaves both at zero.
 */
package com.melnetor.blackboxair.math;

public class Point {
    public int X;
    public int Y;
    
    public Point(int x, int y)
    {
    	X = x;
    	Y = y;
    }
    
    public Point()
    {
    	
    }
}
