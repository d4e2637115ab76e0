package com.melnetor.blackboxair.guidance;

/**
 * Holds one guidance point with both its raw x/y position and its map-plane position; all fields
 * start at zero.
 */
public class BBAPoints {
    /// <summary>
    /// X position of given point
    /// </summary>
    public double x = 0;
    /// <summary>
    /// Y position of given point
    /// </summary>
    public double y = 0;
    /// <summary>
    /// X map position of the given point
    /// </summary>
    public double MapX = 0;
    /// <summary>
    /// Y map position of the given point
    /// </summary>
    public double MapY = 0;
    /// <summary>
    /// Altitude of the point
    /// </summary>
    public double Altitude = 0;
}
