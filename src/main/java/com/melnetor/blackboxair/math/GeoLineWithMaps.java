/*
 * Pairs a geoLine built from two points with four map bounds, stored as start (minimum) and end
 * (maximum) X and Y.
 */
package com.melnetor.blackboxair.math;

public class GeoLineWithMaps {

	public geoLine ThisGeoLine;
	public double StartMapX;
	public double StartMapY;
	public double EndMapX;
	public double EndMapY;

	public GeoLineWithMaps(geoPoint p1, geoPoint p2, double MinX, double MinY, double MaxX, double MaxY) {
		ThisGeoLine = new geoLine(p1, p2);
		StartMapX = MinX;
		StartMapY = MinY;
		EndMapX = MaxX;
		EndMapY = MaxY;
	}
}
