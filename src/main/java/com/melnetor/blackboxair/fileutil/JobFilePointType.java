/*
 * Holds one recorded job point: longitude, latitude, grid position, status code, time, altitude,
 * speed, target and actual rates, and drawing coordinates. JobFile reads and writes these values.
 */
package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.utils.GPSUtils;

public class JobFilePointType{
	// a single recorded point of a job
	
	public double Lng;
	public double Lat;
	public double GridX;
	public double GridY;
	public int Status;
	public String TimeStamp = "";
	public double Altitude = 0;
	public double Speed = 0;
	public double TargetRate = 0;
	public double ActualRate = 0;

	//===========================================================
	// Constructors
	//===========================================================

	public JobFilePointType(){

	}

	public JobFilePointType(double _Lng, double _Lat) {
		this.Lng = _Lng;
		this.Lat = _Lat;
		this.GridX = 0;
		this.GridY = 0;
		this.Status = 0;
	}

	/**
	 * Only this constructor stamps the current UTC time; the others leave TimeStamp empty.
	 */
	public JobFilePointType(double _Lng, double _Lat, double X, double Y, int st) {
		this.Lng = _Lng;
		this.Lat = _Lat;
		this.GridX = X;
		this.GridY = Y;
		this.Status = st;
		this.TimeStamp = GPSUtils.GetUTCTimeAsString();
	}

	// Drawing locations

	public double DrawLocX = 0;
	public double DrawLocY = 0;
	public double DrawLocX1 = 0;
	public double DrawLocY1 = 0;
	public boolean draw = false;

}
