/*
 * Pairs two Vector3D endpoints, kept by reference, as one segment.
 */
package com.melnetor.blackboxair.graphics3d;

public class Segment {
    public Vector3D Point1;
    public Vector3D Point2;
    public Segment(Vector3D InPoint1, Vector3D InPoint2)
    {
        Point1 = InPoint1;
        Point2 = InPoint2;
    }
}
