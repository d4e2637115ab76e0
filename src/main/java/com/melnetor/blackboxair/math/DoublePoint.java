package com.melnetor.blackboxair.math;

/**
 * A point with double coordinates; the no-argument form leaves X and Y at zero.
 */
public class DoublePoint {
    /**
     * Public and mutable; callers change x and y in place.
     */
    public double x;
    public double y;

    public DoublePoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public DoublePoint()
    {

    }
}
