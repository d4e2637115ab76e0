/*
 * Two-point line in the form A·x + B·y = C. SetUpABC recomputes A, B and C whenever an endpoint is
 * set. Intersect solves two such equations by Cramer's rule, OnLine tests the equation within a
 * tolerance, and OnSegment adds an endpoint bounding-box check. Endpoints are cloned on the way
 * in, but GetP1 and GetP2 return the stored objects, so SetUpABC must be called after changing
 * them directly.
 */
package com.melnetor.blackboxair.math;

public class geoLine {
	
	private geoPoint m_P1;
	private geoPoint m_P2;
	
	private double m_A = 0.0;
	private double m_B = 0.0;
	private double m_C = 0.0;
	
	/**
	 * Both endpoints at the origin make A, B and C zero, so OnLine accepts every point and
	 * Intersect returns null.
	 */
	public geoLine(){
		m_P1 = new geoPoint();
		m_P2 = new geoPoint();
		SetUpABC();
	}
	
	public geoLine(geoPoint P1, geoPoint P2) {
		m_P1 = P1.Clone();
		m_P2 = P2.Clone();
		SetUpABC();
	}
	
	/**
	 * Example: P1=(0,0) and P2=(2,2) give A=2, B=-2 and C=0, i.e. 2x - 2y = 0.
	 */
	public void SetUpABC(){
		m_A = m_P2.GetY() - m_P1.GetY();
		m_B = m_P1.GetX() - m_P2.GetX();
		m_C = (m_A * m_P1.GetX()) + (m_B * m_P1.GetY());
	}

	public geoPoint Intersect(geoLine Other) {
		geoPoint theIntersectionPoint = null;
		try
		{
			// D is zero for parallel or coincident lines, which yields null.
			double D = (Other.m_A * this.m_B) - (Other.m_B * this.m_A);
			if (D != 0.0)
			{
				double Dx = (this.m_B * Other.m_C) - (Other.m_B * this.m_C);
				double Dy = (Other.m_A * this.m_C) - (this.m_A * Other.m_C);
				theIntersectionPoint = new geoPoint(Dx / D, Dy / D);
			}		
		}
		catch(Exception ex) {
			theIntersectionPoint=null;
		}
		return theIntersectionPoint;
	}
	
	
	public boolean OnLine(geoPoint p){
		// A and B are coordinate differences, so this fixed tolerance is tighter, in distance, on
		// longer lines.
		if (Math.abs((m_A * p.GetX()) + (m_B * p.GetY()) - m_C)<0.0001){
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean OnSegment(geoPoint p){
		boolean IsOnSegment = false;
		//Start by empirically checking if the point is on the given line
		IsOnSegment = OnLine(p);
		if(IsOnSegment == false) return false;
		
		// The point is already on the infinite line, so lying inside the endpoints' bounding box
		// places it between them.
		if (Math.min(m_P1.GetX(), m_P2.GetX()) <= p.GetX()){
			if (Math.max(m_P1.GetX(),  m_P2.GetX()) >= p.GetX()){
				if (Math.min(m_P1.GetY(), m_P2.GetY()) <= p.GetY()){
					if (Math.max(m_P1.GetY(), m_P2.GetY()) >= p.GetY()){
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean OnSegmentExclusive(geoPoint p){
		boolean NotOnEndPoint = false;
		boolean OnSegment  = OnSegment(p);
		if (OnSegment == false){
			return false;
		}
		// Exact comparisons: a point near an endpoint but not equal to it counts as interior.
		if((p.GetX() != m_P1.GetX() || p.GetY() != m_P1.GetY()) && (p.GetX() != m_P2.GetX() || p.GetY() != m_P2.GetY())){
			NotOnEndPoint = true;
		}
		
		return NotOnEndPoint;
	}
	
	public geoLine Rotate(double angleToRotate, geoPoint centreOfRotation){
		geoPoint P1, P2;
		P1 = m_P1.Rotate(angleToRotate, centreOfRotation);
		P2 = m_P2.Rotate(angleToRotate, centreOfRotation);
		// The new line recomputes A, B and C from the rotated endpoints.
		return new geoLine(P1,P2);
	}
	
	public geoLine Clone()
	{
		geoLine RetLine;
		RetLine = new geoLine(this.m_P1, this.m_P2);
		return RetLine;
	}
	
	public void SetP1(geoPoint P1)
	{
		m_P1 = P1.Clone();
		SetUpABC();
	}
	
	public geoPoint GetP1()
	{
		return m_P1;
	}

	public void SetP2(geoPoint P2)
	{
		m_P2 = P2.Clone();
		SetUpABC();
	}
	
	public geoPoint GetP2()
	{
		return m_P2;
	}
	
	public double GetA(){
		return m_A;
	}
	
	public double GetB(){
		return m_B;
	}
	
	public double GetC(){
		return m_C;
	}
	
	
}
