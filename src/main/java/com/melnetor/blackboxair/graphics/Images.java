/*
 * Loads drawable resources through an activity and returns null instead of throwing when the
 * lookup fails. getNoGPS and getGPSQualityBar do the same for one fixed resource each.
 */
package com.melnetor.blackboxair.graphics;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.R;

public class Images
{
    /**
     * Callers must handle a null result; getBanner in Drawing passes it straight on.
     */
    public static Drawable getImageAsDrawable(Activity ThisActivity, int ImageID)
    {
        Drawable MyImage = null;

        try
        {
            MyImage = ThisActivity.getResources().getDrawable(ImageID);
        }
        catch (Exception ignored)
        {

        }

        return MyImage;
    }

    public static Drawable getNoGPS(Activity ThisActivity)
    {
        Drawable MyImage = null;

        try
        {
            MyImage = ThisActivity.getResources().getDrawable(R.drawable.no_gps);
        }
        catch (Exception ignored)
        {

        }

        return MyImage;
    }//getNoGPS
    public static Drawable getGPSQualityBar(Activity ThisActivity)
    {
        Drawable MyImage = null;

        try
        {
            MyImage = ThisActivity.getResources().getDrawable(R.drawable.gps_quality);
        }
        catch (Exception ignored)
        {

        }

        return MyImage;
    }

}
