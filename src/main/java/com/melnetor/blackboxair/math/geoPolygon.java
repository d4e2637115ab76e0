/*
 * Polygon as an ordered vertex list holding the callers' point objects, with a crossing-count
 * containment test and an area from a fan of triangles. PtInPolygon appends a copy of the first
 * vertex when the ring is open, so it can grow Points by one.
 */
package com.melnetor.blackboxair.math;

import java.util.ArrayList;

public class geoPolygon {
	
	public ArrayList<geoPoint> Points;
	
	public geoPolygon()
	{
		Points = new ArrayList<geoPoint>();
		Points.clear();
	}
	
	public geoPolygon(ArrayList<geoPoint> p){
		Points = new ArrayList<geoPoint>();
		Points.clear();
		for(int i=0; i < p.size(); i++){
			this.Points.add(p.get(i));
		}
	}
	
	public Boolean PtInPolygon(geoPoint p) {
		int i;
		boolean c=false; 
		double a,b,x,y, x1,y1,x2,y2;
		int pOffset;
		
		if(this.PointCount()<3)
		{
			return false;
		}
		else
		{
			//add the end point...=the first point!!!
			if(this.GetPoint(this.PointCount()-1).GetX() != this.GetPoint(0).GetX() || this.GetPoint(this.PointCount() -1).GetY() !=this.GetPoint(0).GetY())
			{
				geoPoint tP = new geoPoint();
				tP.SetY(this.GetPoint(0).GetY());
				tP.SetX(this.GetPoint(0).GetX());
				this.AddPoint(tP);
			}
		}
		pOffset=0;
		a =GetPoint(this.PointCount()-1).GetY();
		b =GetPoint(this.PointCount()-1).GetX(); 
		for (i=0; i < PointCount();i++){
			x=GetPoint(i).GetX(); y=GetPoint(i).GetY();
			if(x>b){x1=b;y1=a;x2=x;y2=y;} else {x1=x;y1=y;x2=b;y2=a;}
			if (x<p.GetX()){pOffset=1;} else {pOffset=0;}
			// The edge from the previous vertex (b,a) to (x,y) counts when p's x lies in its
			// half-open x-range; c then flips if p is below the edge, since x2 > x1 here.
			if((pOffset==(p.GetX()<=b?1:0)))
			{
				if (((p.GetY()-y1)*(x2-x1))<((y2-y1)*(p.GetX()-x1)))
				{
					if (c)
					{
						c=false;
					} 
					else 
					{
						c=true;
					}
				}
			} 
			a=y; b=x;
		}
		return c; 
	}
	
	public Double Area(){
		double a = 0.0;
		// Example: square (0,0),(1,0),(1,1),(0,1) sums cross products 1 + 1 = 2, giving area 1.
		for(int i=1; i < this.PointCount()-1; i++)
		{
			a += this.GetPoint(0).CrossProduct(this.GetPoint(i), this.GetPoint(i+1));
		}		
		a = Math.abs(a)/2.0;
		return a;
	}
	
	public geoPoint GetPoint(int idx){
		geoPoint p;
		p = Points.get(idx);
		return p;
	}
	
	public int PointCount(){
		return Points.size();
	}
	
	public void AddPoint(geoPoint p){
		Points.add(p);
	}
	
}
