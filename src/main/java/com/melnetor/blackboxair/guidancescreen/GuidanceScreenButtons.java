/*
 * Loads and draws the guidance screen's button images. LoadButtons reads the drawable resources
 * into static fields, and it must run before any draw method here, because each one sets bounds on
 * those fields and draws them. DrawButtons paints the left and right button bars onto the
 * background and sets the bar size fields that GuidanceScreen and the gauges rely on. The other
 * two methods run every frame and choose the images to show from the recording, boundary, guidance
 * and headland-warning state.
 */
package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class GuidanceScreenButtons
{
    public static Drawable LeftButtonsBMP;
    public static Drawable RightButtonsBMP;
    public static Drawable CoverageOffBMP;
    public static Drawable CoverageOnBMP;
    public static Drawable BoundaryStartBMP;
    public static Drawable BoundaryPauseBMP;
    public static Drawable BoundaryStopBMP;
    public static Drawable GuidanceMenuBMP;
    public static Drawable GuidanceRecal;
    public static Drawable PlanterPurge;
    /**
     * Set by DrawButtons; GuidanceScreen uses it as the left edge of the small 3D view, and the
     * gauges use it too.
     */
    public static int ButtonBarWidth;
    public static int ButtonBarHeight;
    public static int ButtonBarLeftLeft;
    public static int ButtonBarRightLeft;
    public static int ButtonBarTop;

    public static void LoadButtons(Activity thisActivity)
    {
        LeftButtonsBMP = thisActivity.getResources().getDrawable(R.drawable.left_bar);
        RightButtonsBMP = thisActivity.getResources().getDrawable(R.drawable.right_bar);
        CoverageOffBMP = thisActivity.getResources().getDrawable(R.drawable.recording_off);
        CoverageOnBMP = thisActivity.getResources().getDrawable(R.drawable.recording_on);
        BoundaryStartBMP = thisActivity.getResources().getDrawable(R.drawable.boundarystart);
        BoundaryPauseBMP = thisActivity.getResources().getDrawable(R.drawable.boundarypause);
        BoundaryStopBMP = thisActivity.getResources().getDrawable(R.drawable.boundarycancel);
        GuidanceMenuBMP = thisActivity.getResources().getDrawable(R.drawable.guidanceoptions);
        GuidanceRecal = thisActivity.getResources().getDrawable(R.drawable.recal);
        PlanterPurge = thisActivity.getResources().getDrawable(R.drawable.planter_purge);
    }

    public static void DrawButtons(Activity thisActivity, Canvas thisCanvas)
    {
        int barTop = Lightbar.LightBarHeight;
        // The bars fill the height below the light bar.
        ButtonBarHeight = thisCanvas.getHeight() - Lightbar.LightBarHeight;

        // Width keeps the bar's 100:436 ratio to its height: a 436-pixel bar gives width 100, and
        // a 218-pixel bar gives 50, truncated to an int.
        double btnBarWidth = new Double(100.0 / (436.0 / (double) ButtonBarHeight));
        ButtonBarWidth = (int)new Double(btnBarWidth).doubleValue();
        LeftButtonsBMP.setBounds(new Rect(0, barTop, ButtonBarWidth + 0, barTop + ButtonBarHeight));
        LeftButtonsBMP.draw(thisCanvas);

        // The right bar is placed flush with the canvas's right edge, with the same width as the
        // left bar.
        int rightBarLeft = thisCanvas.getWidth() - ButtonBarWidth;
        RightButtonsBMP.setBounds(new Rect(rightBarLeft, barTop, rightBarLeft + ButtonBarWidth, barTop + ButtonBarHeight));
        RightButtonsBMP.draw(thisCanvas);
    }

    public static void DrawOnscreenSwitch(Activity thisActivity, Canvas thisCanvas)
    {
        // Coverage shows as on when the onscreen switch is on, when auto-switch mode has its
        // switch on, or whenever the mode is always-on. Otherwise the off image is drawn in the
        // same rectangle.
        if(Recording.OnScreenSwitchStatus == 1 || (Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH && Recording.SwitchStatus == 1) || Settings.SwitchMode == Settings.SWITCHTYPE_ALWAYSON)
        {
            CoverageOnBMP.setBounds(new Rect(Screen.ConvertScreenPosX(12), Screen.ConvertScreenPosY(435), Screen.ConvertScreenPosX(88), Screen.ConvertScreenPosY(465)));
            CoverageOnBMP.draw(thisCanvas);
        }
        else
        {
            CoverageOffBMP.setBounds(new Rect(Screen.ConvertScreenPosX(12), Screen.ConvertScreenPosY(435), Screen.ConvertScreenPosX(88), Screen.ConvertScreenPosY(465)));
            CoverageOffBMP.draw(thisCanvas);
        }
    }

    public static void DrawOnscreenButtons(Activity thisActivity, Canvas thisCanvas)
    {
        // Side length of the planter-purge square: a 100-pixel button bar gives 83, matching the
        // 83-unit span (7 to 90) of the other buttons.
        int heigth = (int)(ButtonBarWidth * 0.83);

        // The top slot offers start when boundary mapping is off or paused and pause while
        // mapping. Any other mode value leaves the slot empty.
        if(Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_NOTMAPPING)
        {
            BoundaryStartBMP.setBounds(new Rect(Screen.ConvertScreenPosX(7), Screen.ConvertScreenPosY(60), Screen.ConvertScreenPosX(90), Screen.ConvertScreenPosY(143)));
            BoundaryStartBMP.draw(thisCanvas);
        }
        else if(Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_MAPPING)
        {
            BoundaryPauseBMP.setBounds(new Rect(Screen.ConvertScreenPosX(7), Screen.ConvertScreenPosY(60), Screen.ConvertScreenPosX(90), Screen.ConvertScreenPosY(143)));
            BoundaryPauseBMP.draw(thisCanvas);
        }
        else if(Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_PAUSED)
        {
            BoundaryStartBMP.setBounds(new Rect(Screen.ConvertScreenPosX(7), Screen.ConvertScreenPosY(60), Screen.ConvertScreenPosX(90), Screen.ConvertScreenPosY(143)));
            BoundaryStartBMP.draw(thisCanvas);
        }

        // Stop and the guidance menu are drawn on every frame, whatever the boundary mode.
        BoundaryStopBMP.setBounds(new Rect(Screen.ConvertScreenPosX(7), Screen.ConvertScreenPosY(166), Screen.ConvertScreenPosX(90), Screen.ConvertScreenPosY(249)));
        BoundaryStopBMP.draw(thisCanvas);

        GuidanceMenuBMP.setBounds(new Rect(Screen.ConvertScreenPosX(7), Screen.ConvertScreenPosY(272), Screen.ConvertScreenPosX(90), Screen.ConvertScreenPosY(355)));
        GuidanceMenuBMP.draw(thisCanvas);

        // Recalibrate appears only for straight AB guidance in the middle of the field once point
        // B is set.
        if(GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB && GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD && GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET)
        {
            GuidanceRecal.setBounds(new Rect(Screen.ConvertScreenPosX(708), Screen.ConvertScreenPosY(60), Screen.ConvertScreenPosX(791), Screen.ConvertScreenPosY(143)));
            GuidanceRecal.draw(thisCanvas);
        }

        if(Settings.HeadlandWarningEnabled == 1)
        {
            // The square is right-aligned at x 791 and hangs down from y 167 by the computed side
            // length, so it scales with the button bar instead of the fixed design coordinates.
            PlanterPurge.setBounds(new Rect(Screen.ConvertScreenPosX(791) - heigth, Screen.ConvertScreenPosY(167), Screen.ConvertScreenPosX(791), Screen.ConvertScreenPosY(167) + heigth));
            PlanterPurge.draw(thisCanvas);

            // The label under the square switches between translation phrases 10 and 11 depending
            // on the purge flag.
            if(Settings.HeadlandWarningPurge)
            {
                CanvasUtil.DrawSansSerifCenterText(thisCanvas, Translation.GetPhrase(10).toUpperCase(), Screen.ConvertScreenPosX(750), Screen.ConvertScreenPosY(230), Screen.ConvertScreenPosX(25), 255, 255, 255);
            }
            else
            {
                CanvasUtil.DrawSansSerifCenterText(thisCanvas, Translation.GetPhrase(11).toUpperCase(), Screen.ConvertScreenPosX(750), Screen.ConvertScreenPosY(230), Screen.ConvertScreenPosX(25), 255, 255, 255);
            }
        }
    }
}
