/*
 * Holds one boundary vertex: longitude and latitude, grid coordinates set by map or UTM
 * conversion, and a use flag that SmoothBoundary clears to mark the point for removal.
 */
package com.melnetor.blackboxair.fileutil;

public class BoundaryFilePointType {

    public BoundaryFilePointType()
    {
    }

    public BoundaryFilePointType(double lng, double lat)
    {
        Lng = lng;
        Lat = lat;
    }

    public BoundaryFilePointType(double lng, double lat, double gridX, double gridY)
    {
        Lng = lng;
        Lat = lat;
        GridX = gridX;
        GridY = gridY;
    }

    public double Lng;
    public double Lat;
    public double GridX;
    public double GridY;
    public boolean use=true;
}
