/*
 * Plain holder that pairs a centre point X, Y with a colour value.
 */
package com.melnetor.blackboxair.guidancescreen;

public class LBType
{
    public int X = 0, Y = 0, Color = 0;
    public LBType(int CenterX, int CenterY, int MyColor)
    {
        X = CenterX;
        Y = CenterY;
        Color = MyColor;
    }
}
