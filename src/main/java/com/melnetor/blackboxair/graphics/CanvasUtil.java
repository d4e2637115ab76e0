/*
 * Builds Android Paint objects and draws filled or outlined polygons and text onto a Canvas, all
 * through static methods with no shared state. Every method makes a fresh Paint, so a caller may
 * change a returned pen without affecting later calls; the one exception is the DrawText overload
 * that takes the caller's Paint and alters it. Polygon methods turn a Point array into a Path.
 * Text methods measure a fixed digit string and lower the baseline by its height, so the y
 * argument marks roughly the top of the text rather than its baseline.
 */
package com.melnetor.blackboxair.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.melnetor.blackboxair.math.Point;

public class CanvasUtil
{
	/**
	 * Fills the polygon through PlotPoints in one ARGB colour, each channel 0 to 255; fewer than
	 * two points draws nothing, and a null array throws before any drawing.
	 */
	public static void DrawPoly(Canvas canvas, int A, int R, int G, int B, Point[] PlotPoints)
    {
		if(PlotPoints.length < 2)
    		return;
    	
        // Create a new pen.  
        Paint No_Pen = new Paint();  
        // Set pen color.  
        No_Pen.setARGB(A, R, G, B);  
        // Set pen style to fill.  
        No_Pen.setStyle(Paint.Style.FILL);  
        No_Pen.setAntiAlias(true);

        // Create a path object to define the polygon.  
        Path polygon = new Path();  
        polygon.moveTo(PlotPoints[0].X, PlotPoints[0].Y);  
        for(Point p : PlotPoints){
            polygon.lineTo(p.X, p.Y); 
        }
        // close() joins the last point back to the first so the filled region is a closed shape.
        polygon.close();
            
        canvas.drawPath(polygon, No_Pen);
    }
	
	/**
	 * Strokes the outline of the same polygon at the default hairline width; the closing edge is
	 * an explicit lineTo back to the first point rather than close().
	 */
	public static void DrawHollowPoly(Canvas canvas, int A, int R, int G, int B, Point[] PlotPoints)
    {
		if(PlotPoints.length < 2)
    		return;
    	
        // Create a new pen.  
        Paint No_Pen = new Paint();  
        // Set pen color.  
        No_Pen.setARGB(A, R, G, B);  
        // Set pen style to stroke.  
        No_Pen.setStyle(Paint.Style.STROKE);  
        No_Pen.setAntiAlias(true);

        // Create a path object to define the polygon.  
        Path polygon = new Path();  
        polygon.moveTo(PlotPoints[0].X, PlotPoints[0].Y);  
        for(Point p : PlotPoints){
            polygon.lineTo(p.X, p.Y); 
        }
        
        polygon.lineTo(PlotPoints[0].X, PlotPoints[0].Y);  
            
        canvas.drawPath(polygon, No_Pen);
    }

	/**
	 * Same outline as DrawHollowPoly but with a fixed 5-pixel stroke.
	 */
	public static void DrawHollowPolyThick(Canvas canvas, int A, int R, int G, int B, Point[] PlotPoints)
	{
		if (PlotPoints.length < 2)
			return;

		// Create a new pen.
		Paint No_Pen = new Paint();
		// Set pen color.
		No_Pen.setARGB(A, R, G, B);
		// Set pen style to stroke.
		No_Pen.setStyle(Paint.Style.STROKE);
		No_Pen.setAntiAlias(true);

		No_Pen.setStrokeWidth(5);
		// Create a path object to define the polygon.
		Path polygon = new Path();
		polygon.moveTo(PlotPoints[0].X, PlotPoints[0].Y);
		for (Point p : PlotPoints)
		{
			polygon.lineTo(p.X, p.Y);
		}

		polygon.lineTo(PlotPoints[0].X, PlotPoints[0].Y);

		canvas.drawPath(polygon, No_Pen);
	}

    /**
     * RedFillPen, BlackFillPen and WhiteFillPen return opaque, anti-aliased FILL paints that
     * differ only in colour.
     */
    public static Paint RedFillPen()
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 255, 0, 0);  
        No_Pen.setStyle(Paint.Style.FILL);  
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

    public static Paint BlackFillPen()
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 0, 0, 0);  
        No_Pen.setStyle(Paint.Style.FILL);  
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }
    
    public static Paint WhiteFillPen()
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 255, 255, 255);  
        No_Pen.setStyle(Paint.Style.FILL);  
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }
    
    /**
     * Stroke pens use width in pixels as given, unlike the Line paints further down, which
     * multiply it.
     */
    public static Paint BlackPen(int width)
    {
    	Paint No_Pen = new Paint();
        No_Pen.setARGB(255, 0, 0, 0);  
        No_Pen.setStyle(Paint.Style.STROKE);
        No_Pen.setStrokeWidth(width);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

	public static Paint YellowPen(int width)
	{
		Paint No_Pen = new Paint();
		No_Pen.setARGB(255, 255, 255, 0);
		No_Pen.setStyle(Paint.Style.STROKE);
		No_Pen.setStrokeWidth(width);
		No_Pen.setAntiAlias(true);

		return No_Pen;
	}

	/**
	 * Alpha 100 of 255 makes this a translucent black, so it reads as grey over a light
	 * background.
	 */
	public static Paint GreyPen(int width)
	{
		Paint No_Pen = new Paint();
		No_Pen.setARGB(100, 0, 0, 0);
		No_Pen.setStyle(Paint.Style.STROKE);
		No_Pen.setStrokeWidth(width);
		No_Pen.setAntiAlias(true);

		return No_Pen;
	}

    public static Paint RedPen(int width)
    {
    	Paint No_Pen = new Paint();
        No_Pen.setARGB(255, 255, 0, 0);  
        No_Pen.setStyle(Paint.Style.STROKE);
        No_Pen.setStrokeWidth(width);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }
    
    /**
     * Solid fill in a fixed blue-grey; anti-aliasing stays off, so its edges are drawn hard.
     */
    public static Paint FarmFieldBar()
    {
    	Paint No_Pen = new Paint();
        No_Pen.setARGB(255, 120, 144, 178);  
        No_Pen.setStyle(Paint.Style.FILL);
        
        return No_Pen;
    }
    
    /**
     * Line paints leave the style at its default and scale the width: BlackLine with width 2 gives
     * a 10-pixel stroke.
     */
    public static Paint BlackLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 0, 0, 0);  
        No_Pen.setStrokeWidth(width * 5);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

    public static Paint RedLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 255, 0, 0);  
        No_Pen.setStrokeWidth(width * 5);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

	/**
	 * Gives a 1-pixel stroke in black at alpha 125, about half transparent.
	 */
	public static Paint GridLinePaint(int width)
	{
		Paint gridline = new Paint();
		gridline.setARGB(125, 0, 0, 0);
		gridline.setStrokeWidth(1);
		gridline.setAntiAlias(true);

		return gridline;
	}

    public static Paint GreyLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(100, 0, 0, 0);  
        No_Pen.setStrokeWidth(width * 5);  
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

    /**
     * The blue, light-blue and red headland lines scale width by 2 instead of 5, so width 3 gives
     * a 6-pixel stroke.
     */
    public static Paint BlueLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 0, 0, 255);  
        No_Pen.setStrokeWidth(width * 2);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }
    
    public static Paint LightBlueLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 0, 204, 255);  
        No_Pen.setStrokeWidth(width * 2);
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }

    public static Paint RedHeadlandLine(int width)
    {
    	Paint No_Pen = new Paint();  
        No_Pen.setARGB(255, 255, 0, 0);  
        No_Pen.setStrokeWidth(width * 2);  
        No_Pen.setAntiAlias(true);
        
        return No_Pen;
    }
    
    /**
     * Draws left-aligned text whose top sits near y instead of having its baseline at y; IsBold is
     * unboxed, so passing null throws.
     */
    public static void DrawText(Canvas canvas, String text, int x, int y, int fontSize, int R, int G, int B, Boolean IsBold)
    {
    	Paint textPaint = new Paint();
    	textPaint.setARGB(255, R, G, B);  
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        
        // Measuring the digit string rather than the text itself gives the same offset for every
        // label at a given size, so labels drawn at the same y line up whatever characters they
        // contain.
        Rect textBoundsRect = new Rect(); 
        textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect); 
        
        textPaint.setFakeBoldText(IsBold);
        
        // Example: if the digits measure 22 pixels tall, the baseline goes to y + 22, which puts
        // the digit tops at about y.
        canvas.drawText(text, x, y + textBoundsRect.height(),  textPaint);
    }

	/**
	 * Takes size, colour and alignment from the caller's paint and switches its anti-aliasing on;
	 * that change stays on the caller's Paint after the call.
	 */
	public static void DrawText(Canvas canvas, String text, int x, int y, Paint textPaint)
	{
		textPaint.setAntiAlias(true);

		Rect textBoundsRect = new Rect();
		textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect);

		canvas.drawText(text, x, y + textBoundsRect.height(), textPaint);
	}

    /**
     * Like DrawText, but asks for a bold sans-serif typeface by family name; fake bold is off, so
     * the weight comes only from the typeface.
     */
    public static void DrawSansSerifText(Canvas canvas, String text, int x, int y, int fontSize, int R, int G, int B)
    {
    	Paint textPaint = new Paint();
    	textPaint.setARGB(255, R, G, B);  
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
                
        textPaint.setTypeface(Typeface.create("SANS_SERIF", Typeface.BOLD));
        
        Rect textBoundsRect = new Rect(); 
        textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect); 
        
        textPaint.setFakeBoldText(false);
        
        canvas.drawText(text, x, y + textBoundsRect.height(),  textPaint);
    }
    
    /**
     * Adds fake bold on top of the bold typeface, which thickens the strokes further.
     */
    public static void DrawSansSerifBoldText(Canvas canvas, String text, int x, int y, int fontSize, int R, int G, int B)
    {
    	Paint textPaint = new Paint();
    	textPaint.setARGB(255, R, G, B);  
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        
        textPaint.setTypeface(Typeface.create("SANS_SERIF", Typeface.BOLD));
        
        Rect textBoundsRect = new Rect(); 
        textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect); 
        
        textPaint.setFakeBoldText(true);
        
        canvas.drawText(text, x, y + textBoundsRect.height(),  textPaint);
    }
    
    /**
     * Align.CENTER makes x the horizontal middle of the text, while y still marks its top as in
     * the other text methods.
     */
    public static void DrawSansSerifCenterText(Canvas canvas, String text, int x, int y, int fontSize, int R, int G, int B)
    {
    	Paint textPaint = new Paint();
    	textPaint.setARGB(255, R, G, B);  
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
                
        textPaint.setTypeface(Typeface.create("SANS_SERIF", Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(false);
        
        Rect textBoundsRect = new Rect(); 
        textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect);
        
        canvas.drawText(text, x, y + textBoundsRect.height(),  textPaint);
    }
    
    /**
     * Centred variant with fake bold on, matching DrawSansSerifBoldText.
     */
    public static void DrawSansSerifCenterBoldText(Canvas canvas, String text, int x, int y, int fontSize, int R, int G, int B)
    {
    	Paint textPaint = new Paint();
    	textPaint.setARGB(255, R, G, B);  
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        
        textPaint.setTypeface(Typeface.create("SANS_SERIF", Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        
        Rect textBoundsRect = new Rect(); 
        textPaint.getTextBounds("0123456789", 0, "0123456789".length(), textBoundsRect);
        
        canvas.drawText(text, x, y + textBoundsRect.height(),  textPaint);
    }
}
