/*
 * Holds a 2D vector with rotation helpers and converts it to an integer screen Point. Arithmetic
 * and rotation return new vectors and leave the receiver unchanged. DoConversion instead writes
 * into this instance's Converted Point and returns that same object, so a later call overwrites
 * what an earlier caller holds. Conversion is driven by static settings (UseScaling, ScaleFactor,
 * UseCartCoordSystem, CenterX, CenterY) shared by every Vector2D, so they must be set before
 * converting, and changing them affects all instances.
 */
package com.melnetor.blackboxair.graphics3d;

import com.melnetor.blackboxair.math.Point;

public class Vector2D {

    /**
     * When both CenterX and CenterY are -1, no centre is set, and DoConversion skips the Cartesian
     * shift even if UseCartCoordSystem is true.
     */
    public static double CenterX = -1;
    public static double CenterY= -1;

    public static boolean UseCartCoordSystem = false;
    public static boolean UseScaling = false;
    /**
     * With UseScaling on, the default of 0 turns every converted coordinate into 0 until a factor
     * is assigned.
     */
    public static double ScaleFactor = 0;


    //////////////////Constructors

    public Vector2D()
    {
        //do nothing
    }

    public Vector2D(double InX,double InY)
    {
        this.X=InX;
        this.Y=InY;
    }

    public Vector2D(Point InPoint)
    {
        this.X=InPoint.X;
        this.Y=InPoint.Y;
    }
    /////////////////public properties
    public double X;
    public double Y;

    public Point Converted = new Point();



    ////////////////Public Methods
    public Point DoConversion()
    {
        // Values are rounded up with ceil, then optionally shifted to the centre with Y flipped.
        // Example: (10.2, 5) with ScaleFactor 2, centre (100,100) and both flags set gives scaled
        // (21, 10), then X 21+100=121 and Y -10+100=90.
        if (UseScaling)
        {
            this.Converted.X = (int) Math.ceil(this.X * ScaleFactor);
            this.Converted.Y = (int) Math.ceil(this.Y * ScaleFactor);
        }
        else
        {
            this.Converted.X = (int) Math.ceil(this.X);
            this.Converted.Y = (int) Math.ceil(this.Y);
        }

        // If neither flag is set, Converted holds the vector's own coordinates.
        if (UseCartCoordSystem)
        {

            if (CenterX == -1 && CenterY == -1)
            {
                //Leave the conversion unscaled/unchanged
            }
            else
            {
                if (UseScaling)
                {
                    this.Converted.X = (int) Math.ceil(this.Converted.X + CenterX);
                }
                else
                {
                    // Without scaling, the shift starts again from the raw X, which ceil rounds
                    // after the centre is added.
                    this.Converted.X = (int) Math.ceil(this.X + CenterX);
                }

                // Each axis is clamped to the range 0 to 2048 after the shift.
                if (this.Converted.X > 2048)
                {
                    this.Converted.X = 2048;
                }
                else if (this.Converted.X < 0)
                {
                    this.Converted.X = 0;
                }

                //Now do the y coordinate
                if (UseScaling)
                {
                    //The -1 in the below formula is to "FLIP" the y coordinate to match the Cartesian system
                    this.Converted.Y = (int) Math.ceil((this.Converted.Y * -1) + CenterY);
                }
                else
                {
                    //The -1 in the below formula is to "FLIP" the y coordinate to match the Cartesian system
                    this.Converted.Y = (int) Math.ceil((this.Y * -1) + CenterY);
                }

                if (this.Converted.Y > 2048)
                {
                    this.Converted.Y = 2048;
                }
                else if (this.Converted.Y < 0)
                {
                    this.Converted.Y = 0;
                }

            }

        }

        return this.Converted;
    }


    ////////////////Public Operations
    public Vector2D Add (Vector2D InVector2D)
    {
        return new Vector2D(this.X + InVector2D.X, this.Y + InVector2D.Y);
    }

    public Vector2D Subtract (Vector2D InVector2D)
    {
        return new Vector2D(this.X - InVector2D.X, this.Y - InVector2D.Y);
    }

    public Vector2D rotateDeg ( double InAngle)
    {
        return rotateDeg(this, InAngle);
    }

    public static Vector2D rotateDeg ( Vector2D InVector2D, double InAngle)
    {
        return rotateRads(InVector2D, degToRads(InAngle));
    }

    public Vector2D rotateRads ( double InAngle)
    {
        return rotateRads(this, InAngle);
    }

    /**
     * Rotates counter-clockwise by InAngle radians. Example: (1,0) rotated by pi/2 gives about
     * (0,1), with a tiny floating-point residue in the zero.
     */
    public static Vector2D rotateRads ( Vector2D InVector2D, double InAngle)
    {
        return new Vector2D(InVector2D.X * Math.cos(InAngle) - InVector2D.Y * Math.sin(InAngle),InVector2D.X * Math.sin(InAngle) + InVector2D.Y * Math.cos(InAngle));
    }

    public Vector2D rotateDegOrigin ( Vector2D InOrigin, double InAngle)
    {
        return rotateDegOrigin(this, InOrigin, InAngle);
    }

    public static Vector2D rotateDegOrigin ( Vector2D InVector2D, Vector2D InOrigin, double InAngle)
    {
        return rotateRadsOrigin(InVector2D, InOrigin, degToRads(InAngle));
    }

    public Vector2D rotateRadsOrigin ( Vector2D InOrigin, double InAngle)
    {
        return rotateRadsOrigin(this, InOrigin, InAngle);
    }

    /**
     * Moves InOrigin to zero, rotates, then moves back. Example: (2,1) rotated about (1,1) by 90
     * degrees becomes (1,0), then about (0,1), then about (1,2).
     */
    public static Vector2D rotateRadsOrigin ( Vector2D InVector2D, Vector2D InOrigin, double InAngle)
    {
        return Vector2D.rotateRads(InVector2D.Subtract(InOrigin), InAngle).Add(InOrigin);
    }

    /**
     * The factors are pi/180 and 180/pi; Vector3D.Project repeats the same literals inline.
     */
    public static double degToRads ( double InAngle)
    {
        return InAngle * 0.0174532925199432957;
    }

    public static double radsToDeg ( double InAngle)
    {
        return InAngle * 57.295779513082321;
    }

}
