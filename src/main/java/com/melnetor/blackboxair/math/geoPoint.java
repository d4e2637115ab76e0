/*
 * Mutable 2-D point with double coordinates; Clone copies it and Rotate returns a new point
 * without moving this one. CrossProduct and DotProduct take this point as the common origin of the
 * vectors to p1 and p2.
 */
package com.melnetor.blackboxair.math;

public class geoPoint {
	
	double m_x, m_y;
	
	public geoPoint()
	{
		m_x = 0.0f;
		m_y = 0.0f;
	}
	
	public geoPoint(double x, double y) {
		this.m_x = x;
		this.m_y = y;
	}
	
	public geoPoint Clone(){
		geoPoint ClonePoint = new geoPoint(this.m_x, this.m_y);
		return ClonePoint;
	}
	
	public double CrossProduct(geoPoint p1, geoPoint p2){
		double Prod;
		// Positive when p2 is counter-clockwise from p1; e.g. this=(0,0), p1=(1,0) and p2=(0,1)
		// give 1·1 - 0·0 = 1.
		Prod = ((p1.m_x - this.m_x) * (p2.m_y - this.m_y)) - ((p2.m_x - this.m_x) * (p1.m_y - this.m_y));
		return Prod;
	}
	
	public double DotProduct(geoPoint p1, geoPoint p2){
		double Prod;
		Prod = ((p1.m_x - this.m_x) * (p2.m_x-this.m_x)) + ((p1.m_y - this.m_y) * (p2.m_y - this.m_y));
		return Prod;
	}
	
	public geoPoint Rotate(double AngleToRotate, geoPoint centreOfRotation){
		double AngleInRadians;
		double newX, newY;
		geoPoint RotatedPoint;
		
		//if the center is null, the we are rotating relative to zero...
		if(centreOfRotation == null)
		{
			// The angle is in degrees; rotating (1,0) by 90 gives about (0,1).
			AngleInRadians = ((AngleToRotate / 180.0f) * 3.141592653589793);
			newX = (this.m_x * Math.cos(AngleInRadians)) - (this.m_y * Math.sin(AngleInRadians));
			newY = (this.m_x * Math.sin(AngleInRadians)) + (Math.cos(AngleInRadians) * this.m_y);		
			RotatedPoint = new geoPoint(newX, newY);
		}
		else
		{
			AngleInRadians = ((AngleToRotate / 180.0f) * 3.141592653589793);
			// Shifts so the centre is the origin, rotates, then shifts back.
			newX = ((this.m_x - centreOfRotation.m_x) * Math.cos(AngleInRadians)) - ((this.m_y - centreOfRotation.m_y) * Math.sin(AngleInRadians)) + centreOfRotation.m_x;
			newY = ((this.m_x - centreOfRotation.m_x) * Math.sin(AngleInRadians)) + (Math.cos(AngleInRadians) * (this.m_y - centreOfRotation.m_y)) + (centreOfRotation.m_y);		
			RotatedPoint = new geoPoint(newX, newY);
		}	
		
		return RotatedPoint;
	}
	
	public void SetX(double x){
		m_x = x;
	}
	
	public double GetX(){
		return m_x;
	}
	
	public void SetY(double y){
		m_y = y;
	}
	
	public double GetY(){
		return m_y;
	}
	
}
