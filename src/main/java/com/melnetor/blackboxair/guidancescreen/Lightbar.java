/*
 * Draws a 15-lamp guidance lightbar onto a canvas, with sizes and positions scaled from an 800 by
 * 480 reference layout to the canvas. LoadLBImages must run first: it loads the lamp drawables,
 * seeds LBStatus with 15 false entries and fills LBArray with lamp positions and colours. DrawLB
 * paints the bar background. DrawLights turns a signed distance from the guidance line into a
 * number of lit lamps on one side of the centre lamp.
 */
package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.R;

import java.util.ArrayList;

public class Lightbar {

	/**
	 * Fifteen lamp slots in left-to-right order, indexed 0 to 14; index 7 is the only colour-2
	 * (green) lamp and sits in the centre.
	 */
	public static ArrayList<LBType> LBArray = new ArrayList<LBType>(); 
	/**
	 * Lit state of each lamp, matched to LBArray by index; DrawLights calls set on it, so it must
	 * already hold 15 entries.
	 */
	public static ArrayList<Boolean> LBStatus = new ArrayList<Boolean>();
	public static Drawable LBRedOffBMP;
	public static Drawable LBRedOnBMP;
	public static Drawable LBAmberOffBMP;
	public static Drawable LBAmberOnBMP;
	public static Drawable LBGreenOffBMP;
	public static Drawable LBGreenOnBMP;
	public static Double AspectRatio=new Double(0);
	public static int LightBarWidth=0;
	public static int LightBarHeight=0;
	
	public static void DrawLB(Activity _activity, Canvas _canvas)
	{
		
		AspectRatio = new Double(_canvas.getWidth()/_canvas.getHeight());
		// The bar height keeps the reference 44 pixels per 800 of width: a 1200-pixel-wide canvas
		// gives 44 / (800/1200) = 66.
		Double dLBH = new Double( 44.0 /  (new Double((800.0 / ((double)_canvas.getWidth())))));
		LightBarWidth = (int) _canvas.getWidth();
		LightBarHeight = dLBH.intValue();
	
    	Drawable LBBMP = _activity.getResources().getDrawable(R.drawable.lb);
		LBBMP.setBounds(new android.graphics.Rect(0, 0,	LightBarWidth,	LightBarHeight));
		LBBMP.draw(_canvas);
		
	}
	
	
	public static void LoadLBImages(Activity _activity, Canvas _canvas) 
	{
		int c;
    	LBRedOffBMP = _activity.getResources().getDrawable(R.drawable.red_off);
    	LBRedOnBMP = _activity.getResources().getDrawable(R.drawable.red_on);
    	LBAmberOffBMP = _activity.getResources().getDrawable(R.drawable.amber_off);
    	LBAmberOnBMP = _activity.getResources().getDrawable(R.drawable.amber_on);
    	LBGreenOffBMP = _activity.getResources().getDrawable(R.drawable.green_off);
    	LBGreenOnBMP = _activity.getResources().getDrawable(R.drawable.green_on);

    	// c runs from 0 to 14 inclusive, giving one false entry for each lamp.
    	for (c = 0; c <= 14; c++)
    	{    		
    		LBStatus.add(false);    		    		
    	}
    	
    	BuildLBArray(_canvas);
    	
	}
	
	
	
	
	
	private static void BuildLBArray(Canvas _canvas)
	{
		
		// inM and yM are reference-to-canvas ratios, and dividing a reference coordinate by them
		// scales it to this canvas. On a 1600 by 960 canvas both are 0.5, so the first lamp lands
		// at 40/0.5 = 80, 10/0.5 = 20.
		double inM=new Double(800.0/_canvas.getWidth());
		double yM=new Double(480.0/_canvas.getHeight());
		// Colour codes are 0 for red (the outer four lamps on each side), 1 for amber and 2 for
		// green (centre only). The amber and green lamps sit one or two reference pixels higher,
		// which suits their larger squares in DrawLights.
		LBArray.add(new LBType(new Double(40 / inM).intValue(), new Double(10 / yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(91 / inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(141 / inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(192 / inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(239/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(290/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(340/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(388/ inM).intValue(), new Double(8/ yM).intValue(), 2));		
		LBArray.add(new LBType(new Double(439/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(490/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(540/ inM).intValue(), new Double(9/ yM).intValue(), 1));		
		LBArray.add(new LBType(new Double(590/ inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(641/ inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(691/ inM).intValue(), new Double(10/ yM).intValue(), 0));		
		LBArray.add(new LBType(new Double(742/ inM).intValue(), new Double(10/ yM).intValue(), 0));					
	}
	
	
	public static void DrawLights(Activity _activity, Canvas _canvas,
			double DistanceFromLine) 
	{
		
		double inM = new Double(800.0/_canvas.getWidth());	//Below 1 for screens wider than 800 pixels
		double yM=new Double(480.0/_canvas.getHeight());
		// Lamp squares are sized from the width ratio alone: green 24, amber 22 and red 20
		// reference pixels. A 1600-wide canvas gives 48, 44 and 40.
		int cmGreen = new Double(24 / inM).intValue();	
		int cmAmber = new Double(22 / inM).intValue();
		int cmRed = new Double(20 / inM).intValue();			
		ArrayList<Boolean> LBD = new ArrayList<Boolean>();
		int UseLight = 0;		
		boolean RightOfLine = false;
		
		double DFL;
		
		DFL = Math.abs(DistanceFromLine);
		
		if (DistanceFromLine < 0) {RightOfLine = true;}
		
		// Each 0.2 band of the absolute distance adds one lamp. Below 0.2, UseLight stays 0; at
		// 1.4 or more it is capped at 7, which lights all seven lamps on one side.
		if (DFL >= 0.2 && DFL < 0.4) {UseLight = 1;}
		if (DFL >= 0.4 && DFL < 0.6) {UseLight = 2;}
		if (DFL >= 0.6 && DFL < 0.8) {UseLight = 3;}
		if (DFL >= 0.8 && DFL < 1) {UseLight = 4;}
		if (DFL >= 1 && DFL < 1.2) {UseLight = 5;}
		if (DFL >= 1.2 && DFL < 1.4) {UseLight = 6;}
		if (DFL >= 1.4) {UseLight = 7;}   		
		
		try 
		{
			
			for (int t1 = 0; t1 <= 14; t1++) 
			{		
				LBD.add(false);
			}
			
			// Within 0.2 only the centre lamp lights; otherwise lamps spread outward from the
			// centre and the centre lamp stays off.
			if (UseLight == 0) 
			{	LBD.set(7, true);} 
			else 
			{		
				// A distance of zero or more fills from index 6 toward 0, and a negative one fills
				// from 8 toward 14. For -0.5, UseLight is 2, so lamps 8 and 9 (both amber) light.
				if (!RightOfLine)
				{	
					int m = 6;
					
					for (int t = 1; t <= UseLight; t++)
					{	
						LBD.set(m,  true);		
						m--;	
					}
				} 
				else
				{	
					int m = 8;
					
					for (int t = 1; t <= UseLight; t++) 
					{					
						LBD.set(m, true);			
						m++;								
					}
			    }
			  		
			}
		
		
			for (int t = 0; t <= 14; t++) 
			{
				if ((Boolean) LBD.get(t))
				{
					if (Lightbar.LBArray.get(t).Color == 0)
					{					
						LBRedOnBMP.setBounds(new android.graphics.Rect(Lightbar.LBArray.get(t).X,
								Lightbar.LBArray.get(t).Y, 
								Lightbar.LBArray.get(t).X + cmRed, 
								Lightbar.LBArray.get(t).Y + cmRed));				
					    
						LBRedOnBMP.draw(_canvas);
					}
				
					if (LBArray.get(t).Color == 1) 
					{							
						LBAmberOnBMP.setBounds(new android.graphics.Rect(LBArray.get(t).X, 
								LBArray.get(t).Y, 
								LBArray.get(t).X + cmAmber, 
								LBArray.get(t).Y + cmAmber));	
						LBAmberOnBMP.draw(_canvas);
					}
				
					if (LBArray.get(t).Color == 2)
					{					
						LBGreenOnBMP.setBounds(new android.graphics.Rect(LBArray.get(t).X,
								LBArray.get(t).Y,
								LBArray.get(t).X + cmGreen,
								LBArray.get(t).Y + cmGreen));	
						LBGreenOnBMP.draw(_canvas);
					}
				}
			
				// Every slot is recorded, lit or not, so LBStatus matches the frame just drawn.
				LBStatus.set(t, (Boolean) LBD.get(t));
			
			}
	    } 
		catch (Exception e) 
		{
	    }				
	}
	
}
