/*
 * Holds static screen metrics. Setup records the canvas size and the ratio of an 800x480 layout to
 * it, and the two Convert methods divide a layout coordinate by that ratio to get a pixel
 * position.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.graphics.Canvas;

import com.melnetor.blackboxair.math.Convert;

public class Screen {

    public static int ScreenWidth;
    public static int ScreenHeight;

    public static int LightBarHeight;
    public static int GaugesHeight;

    public static double ScaleX;
    public static double ScaleY;

    public static void Setup(Activity activity, Canvas canvas)
    {
        ScreenWidth = canvas.getWidth();
        ScreenHeight = canvas.getHeight();

        // Example: a 1600-pixel-wide canvas gives ScaleX 0.5, so ConvertScreenPosX(100) returns
        // 200. Call Setup before either Convert method, because both scales start at zero.
        ScaleX = 800.0 / (double)canvas.getWidth();
        ScaleY = 480.0 / (double)canvas.getHeight();

    }


    public static int ConvertScreenPosX(int X) {

        return Convert.ToInt(X / ScaleX);
    }
    public static int ConvertScreenPosY(int Y)
    {
        return Convert.ToInt(Y / ScaleY);
    }




}
