/*
 * Draws the bottom gauge strip and the other overlays of the guidance view onto an Android Canvas:
 * speed dial or digits, worked area, distance, width or headland distance, GPS and guidance
 * status, the off-track readout with its steering arrow, the farm and field banner, and debug
 * counters. Positions are written in a fixed reference layout and scaled to the real canvas. Most
 * overlays scale against an 800x480 reference screen; the strip instead scales against a 600x120
 * panel whose origin sits at reference (100,360). DrawGaugeBackground sets the shared panel
 * geometry and text paints, so it must run before the strip text and status methods, and
 * LoadSpeedoImage must run before either image is drawn. All state is static and shared, including
 * the counters that the demo methods step on each call.
 */
package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.utils.CalcFPS;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static holder with no instance state, so the geometry and paints that one call stores are what
 * the next draw call reads.
 */
public class Gauges {

    /**
     * Dial and panel images, null until LoadSpeedoImage runs; DrawGaugeBackground draws GaugesBMP
     * and DrawSpeed draws SpeedoBMP.
     */
    public static Drawable SpeedoBMP;
    public static Drawable GaugesBMP;
    /**
     * Panel geometry in canvas pixels, written only by DrawGaugeBackground and read by CalcGaugeX
     * and CalcGaugeY; all four stay 0 until the first background draw.
     */
    public static int GaugeWidth;
    public static int GaugeHeight;
    public static int GaugeLeft;
    public static int GaugeTop;

    /**
     * Shared paints whose colours and sizes are set in DrawGaugeBackground and scaled to the
     * current panel width, so text drawn before that call uses default paint settings.
     */
    public static Paint SmallWhiteText = new Paint();
    public static Paint BigWhiteText = new Paint();
    public static Paint SpeedoWhiteText = new Paint();
    public static Paint SpeedoRedLine = new Paint();
    public static Paint BackGround = new Paint();
    public static Paint GuidanceText = new Paint();

    /**
     * Loads both images from app resources and keeps them; the draw methods use the stored
     * drawables and never load them themselves.
     */
    public static void LoadSpeedoImage(Activity CurrentActivity) {
        SpeedoBMP = CurrentActivity.getResources().getDrawable(R.drawable.speedo);
        GaugesBMP = CurrentActivity.getResources().getDrawable(R.drawable.guages);
    }

    /**
     * Maps an x in the 600-wide reference panel, which starts at reference x 100, to canvas
     * pixels, with Diff as reference units per pixel. With GaugeWidth 1200 and GaugeLeft 40, Diff
     * is 0.5, so XPos 270 gives (170 / 0.5) + 40 = 380.
     */
    public static int CalcGaugeX(int XPos)
    {
        Double Diff = new Double(600 / Convert.ToDouble(GaugeWidth));
        return (Convert.ToInt(Convert.ToDouble(XPos - 100) / Diff) + GaugeLeft);
    }

    /**
     * Same mapping for y against the 120-high reference panel starting at reference y 360. With
     * GaugeHeight 240 and GaugeTop 480, YPos 405 gives (45 / 0.5) + 480 = 570.
     */
    public static int CalcGaugeY(int YPos)
    {
        Double Diff = new Double(120 / Convert.ToDouble(GaugeHeight));
        return (Convert.ToInt(Convert.ToDouble(YPos - 360) / Diff) + GaugeTop);
    }

    /**
     * Recomputes the panel geometry from the canvas on every call, so a size change is picked up
     * on the next frame.
     */
    public static void DrawGaugeBackground(Activity CurrentActivity, Canvas canvas, int LeftPadding) {

        // The panel spans the canvas less LeftPadding on each side and keeps the 600:120 reference
        // aspect. A canvas width of 1280 with padding 40 gives width 1200, Diff 0.5 and height
        // 240, and the panel is pinned to the canvas bottom.
        GaugeWidth = canvas.getWidth() - (LeftPadding * 2);
        Double Diff = new Double(600 / Convert.ToDouble(GaugeWidth));
        GaugeHeight = new Double(120 / Diff).intValue();
        GaugeTop = canvas.getHeight() - GaugeHeight;
        GaugeLeft = LeftPadding;

        GaugesBMP.setBounds(new Rect(GaugeLeft, GaugeTop, GaugeLeft + GaugeWidth, canvas.getHeight()));
        GaugesBMP.draw(canvas);

        Double yDiff = new Double (600 / Convert.ToDouble(GaugeWidth));
        // Fills a bar directly below the light bar, 30 reference units tall, which is 60 pixels at
        // Diff 0.5.
        canvas.drawRect(new Rect(LeftPadding, Lightbar.LightBarHeight, LeftPadding + GaugeWidth, Lightbar.LightBarHeight + Convert.ToInt(30 / yDiff)), CanvasUtil.FarmFieldBar());

        SpeedoRedLine.setARGB(255, 255, 0, 0);
        SpeedoRedLine.setStrokeWidth((float)5);

        // Text sizes are reference sizes divided by Diff, so at Diff 0.5 the small, big and speedo
        // sizes become 32, 72 and 128 pixels; intValue drops any fraction.
        SmallWhiteText.setARGB(255, 255, 255, 255);
        Double iDiff = new Double(600 / Convert.ToDouble(GaugeWidth));
        SmallWhiteText.setTextSize(new Double(16/iDiff).intValue());
        SmallWhiteText.setAntiAlias(true);

        BigWhiteText.setARGB(255,255,255,255);
        BigWhiteText.setTextSize(new Double(36 / iDiff).intValue());
        // Right alignment makes each numeric readout end at a fixed x, with its unit label drawn
        // just to the right.
        BigWhiteText.setTextAlign(Paint.Align.RIGHT);
        BigWhiteText.setAntiAlias(true);

        SpeedoWhiteText.setARGB(255, 255, 255, 255);
        SpeedoWhiteText.setTextSize(new Double(64 / iDiff).intValue());
        SpeedoWhiteText.setTextAlign(Paint.Align.CENTER);
        SpeedoWhiteText.setAntiAlias(true);

        BackGround.setStyle(Paint.Style.FILL);
        BackGround.setARGB(255, 50, 69, 98);

        GuidanceText.setARGB(255, 255, 255, 255);
        GuidanceText.setTextSize(new Double(36 / iDiff).intValue());
        GuidanceText.setTextAlign(Paint.Align.LEFT);
        GuidanceText.setAntiAlias(true);
    }

    /**
     * Rounds with BigDecimal HALF_UP on the exact binary value of the double, so round(1.25, 1)
     * gives 1.3. A negative place count throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Draws the speed readout chosen by Settings.SpeedoType (0 needle dial, 1 whole number, 2 one
     * decimal) plus a unit label, scaled from an 800x480 reference screen rather than from the
     * gauge panel. Speed comes in km/h: SpeedDisplayUnits 0 converts it to mph, and any other
     * value shows it unchanged as kph.
     */
    public static void DrawSpeed(Activity CurrentActivity, Canvas canvas, double Speed, int SpeedDisplayUnits )
    {
        Double DrawSpeed = 0.0;
        // Reference pixels per canvas pixel on each axis; on a 1600x960 canvas both are 0.5, so
        // every reference coordinate doubles.
        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth()));
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight()));

        // Speeds under the configured minimum are replaced by zero before conversion and drawing.
        if (Speed < Settings.MinSpeed)
            Speed = 0;

        // 0.62 is a rounded km-to-mile factor, so 40 km/h shows as 24.8 mph.
        if (SpeedDisplayUnits == 0) //miles
            DrawSpeed = Speed * 0.62;
        else {
            DrawSpeed = Speed;
        }

        // Any exception while drawing ends the method without rethrowing, and whatever was already
        // drawn stays on the canvas.
        try {
            if (Settings.SpeedoType == 0) {
                // Dial image box at reference (340,370). h is its width (122), scaled by the width
                // ratio, and w is its height (101), scaled by the height ratio.
                int x = new Double(340 / ScreenWidthDiff).intValue();
                int y = new Double(370 / ScreenHeightDiff).intValue();
                int h = new Double(122 / ScreenWidthDiff).intValue();
                int w = new Double(101 / ScreenHeightDiff).intValue();

                SpeedoBMP.setBounds(new Rect(x, y, x + h, y + w));
                SpeedoBMP.draw(canvas);

                // The needle scale covers 0 to 50, so only the needle pins values to its ends; the
                // digit modes below show the unclamped value.
                if (DrawSpeed < 0) DrawSpeed = 0.0;
                if (DrawSpeed > 50) DrawSpeed = 50.0;

                // Maps 0..50 onto a 180-degree sweep: 0 gives 270, 25 gives 180 and 50 gives 90.
                // For 24.8 the angle is 270 - 89.28 = 180.72 before GPSUtils.CorrectAngle adjusts
                // it.
                Double Angle = 270.0 - ((DrawSpeed / 50) * 180);
                Angle = GPSUtils.CorrectAngle(Angle);

                // The needle pivots at reference (400,430) and is 50 reference units long, scaled
                // by the width ratio only.
                double X = 400 / ScreenWidthDiff;
                double Y = 430 / ScreenHeightDiff;
                DoublePoint CalcPoint = GPSUtils.CalcOffsetPosition(new Double(X), new Double(Y), Angle, 50 / ScreenWidthDiff);

                canvas.drawLine(new Double(X).intValue(), new Double(Y).intValue(), (int) CalcPoint.x, (int) CalcPoint.y, SpeedoRedLine);
            }

            if (Settings.SpeedoType == 1) {

                // intValue truncates, so 24.8 shows as 24.
                canvas.drawText(String.valueOf(DrawSpeed.intValue()), new Double(400 / ScreenWidthDiff).intValue(), new Double(430 / ScreenHeightDiff).intValue(), SpeedoWhiteText);
            }

            if (Settings.SpeedoType == 2) {
                canvas.drawText(Double.toString(round(DrawSpeed, 1)), new Double(400 / ScreenWidthDiff).intValue(), new Double(430 / ScreenHeightDiff).intValue(), SpeedoWhiteText);
            }

            // The unit label follows the unit choice, not the speedo type, so it is drawn in every
            // mode.
            if (SpeedDisplayUnits == 0)
                canvas.drawText("mph", new Double(390 / ScreenWidthDiff).intValue(), new Double(460 / ScreenHeightDiff).intValue(), SmallWhiteText);
            else
               canvas.drawText("kph", new Double(390 / ScreenWidthDiff).intValue(), new Double(460 / ScreenHeightDiff).intValue(), SmallWhiteText);
        }

        catch (Exception e)
        {

        }
    }

    /**
     * State for DrawSpeedoDemo, kept across calls: the current value, the direction (0 counts up,
     * any other value counts down) and the step size.
     */
    public static double CurrentSpeed = 0;
    public static int SpeedDirection = 0;
    public static double SpeedIncrement = 2.5;

    /**
     * Steps a bouncing test speed on each call and draws it as kph. Going up from 50, the value
     * overshoots to 52.5, the direction flips and it steps back to 50, so 50 is drawn on two
     * frames in a row; the low end turns the same way at 0.
     */
    public static void DrawSpeedoDemo(Activity CurrentActivity, Canvas canvas)
    {

        if (SpeedDirection == 0) {
            CurrentSpeed += SpeedIncrement;
        }
        else
        {
            CurrentSpeed -= SpeedIncrement;
        }

        if (CurrentSpeed > 50)
        {
            SpeedDirection = 1;
            CurrentSpeed -= SpeedIncrement;
        }

        if (CurrentSpeed < 0)
        {
            SpeedDirection = 0;
            CurrentSpeed += SpeedIncrement;
        }

        DrawSpeed(CurrentActivity, canvas, CurrentSpeed, 1);

    }

    /**
     * Demo values advanced by TextDemo: area in hectares, distance in metres and width in metres.
     */
    public static double CurrentArea = 3.5;
    public static double CurrentDist = 100;
    public static double CurrentWidth = 24;

    /**
     * Takes the area in hectares; DisplayUnits 1 shows hectares, and any other value shows acres
     * at 2.47105 per hectare, so 3.5 ha shows as 8.65 ac. Positions are panel reference
     * coordinates, so DrawGaugeBackground must have run first.
     */
    public static void DrawAreaText(Activity CurrentActivity, Canvas canvas, double CurrentAreaX, int DisplayUnits )
    {

        if (DisplayUnits == 1)
        {
            // BigWhiteText is right-aligned, so the number ends at reference x 270 and the unit
            // label starts 5 units to its right.
            canvas.drawText(Double.toString(round(CurrentAreaX, 2)), CalcGaugeX(270), CalcGaugeY(465), BigWhiteText);
            canvas.drawText("ha", CalcGaugeX(275), CalcGaugeY(465), SmallWhiteText);

            // The caption comes from translation phrase 80 and is the same in both unit branches.
            canvas.drawText(Translation.GetPhrase(80), CalcGaugeX(129), CalcGaugeY(441), SmallWhiteText);

        }
        else
        {
            canvas.drawText(Double.toString(round((CurrentAreaX * 2.47105), 2)), CalcGaugeX(270), CalcGaugeY(465), BigWhiteText);
            canvas.drawText("ac", CalcGaugeX(275), CalcGaugeY(465), SmallWhiteText);

            canvas.drawText(Translation.GetPhrase(80), CalcGaugeX(129), CalcGaugeY(441), SmallWhiteText);
        }

    }

    /**
     * Takes the distance in metres: DisplayUnits 1 divides by 1000 for km, otherwise by 1609.344
     * metres per mile, so 2500 m shows as 2.5 km or 1.55 mi.
     */
    public static void DrawDistanceText(Activity CurrentActivity, Canvas canvas, double DistX, int DisplayUnits )
    {

        if (DisplayUnits == 1)
        {
            canvas.drawText(Double.toString(round((DistX / 1000), 2)), CalcGaugeX(640), CalcGaugeY(465), BigWhiteText);
            canvas.drawText("km", CalcGaugeX(645), CalcGaugeY(465), SmallWhiteText);

            canvas.drawText(Translation.GetPhrase(79), CalcGaugeX(503), CalcGaugeY(441), SmallWhiteText);
        }
        else
        {
            canvas.drawText(Double.toString(round((DistX / 1609.344), 2)), CalcGaugeX(640), CalcGaugeY(465), BigWhiteText);
            canvas.drawText("mi", CalcGaugeX(645), CalcGaugeY(465), SmallWhiteText);

            canvas.drawText(Translation.GetPhrase(79), CalcGaugeX(503), CalcGaugeY(441), SmallWhiteText);
        }

    }

    /**
     * Shares the upper right slot of the panel with the headland readout, and
     * Settings.WidthInfoType picks which one is drawn. Width is in metres, shown as m when
     * DisplayUnits is 1 and otherwise as feet at 3.28084 per metre, so 24 m shows as 78.74 ft.
     */
    public static void DrawWidthText(Activity CurrentActivity, Canvas canvas, double WidthX, int DisplayUnits )
    {

        // the old setting value 1 is treated as 2
        if (Settings.WidthInfoType == 1)
            Settings.WidthInfoType = 2;

        // The headland distance replaces the width only when the type is 2 and the headland
        // warning is enabled.
        if ((Settings.WidthInfoType == 2) && (Settings.HeadlandWarningEnabled == 1))
        {
            DrawHeadlandDistanceText(CurrentActivity, canvas,  DisplayUnits);
            return;
        }

        // Every path that reaches this point stores 0 in the setting. With the warning off, a type
        // of 2 is overwritten, so enabling the warning later does not by itself bring the headland
        // readout back.
        Settings.WidthInfoType = 0;

        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth())).doubleValue();
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight())).doubleValue();

        if (DisplayUnits == 1)
        {
            canvas.drawText(Double.toString(round(WidthX, 2)), CalcGaugeX(640), CalcGaugeY(405), BigWhiteText);
            canvas.drawText("m", CalcGaugeX(645), CalcGaugeY(405), SmallWhiteText);

            canvas.drawText(Translation.GetPhrase(4), CalcGaugeX(503), CalcGaugeY(380), SmallWhiteText);

        }
        else
        {
            canvas.drawText(Double.toString(round(WidthX * 3.28084, 2)), CalcGaugeX(640), CalcGaugeY(405), BigWhiteText);
            canvas.drawText("ft", CalcGaugeX(645), CalcGaugeY(405), SmallWhiteText);

            canvas.drawText(Translation.GetPhrase(4), CalcGaugeX(503), CalcGaugeY(380), SmallWhiteText);
        }

    }

    /**
     * Draws the headland distance in the slot DrawWidthText otherwise uses. It reads
     * HeadlandManagement.DistanceToHeadlandBoundary as metres with one decimal and shows exactly 0
     * as a dash; in feet, 12.3 m shows as 40.4.
     */
    public static void DrawHeadlandDistanceText(Activity CurrentActivity, Canvas canvas, int DisplayUnits )
    {

        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth())).doubleValue();
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight())).doubleValue();

        if (DisplayUnits == 1)
        {
            canvas.drawText(HeadlandManagement.DistanceToHeadlandBoundary != 0 ? Double.toString(round(HeadlandManagement.DistanceToHeadlandBoundary, 1)) : "-", CalcGaugeX(640), CalcGaugeY(405), BigWhiteText);
            canvas.drawText("m", CalcGaugeX(645), CalcGaugeY(405), SmallWhiteText);

            canvas.drawText("Headland", CalcGaugeX(503), CalcGaugeY(380), SmallWhiteText);

        }
        else
        {

            canvas.drawText(HeadlandManagement.DistanceToHeadlandBoundary != 0 ? Double.toString(round(HeadlandManagement.DistanceToHeadlandBoundary * 3.28084, 1)): "-", CalcGaugeX(640), CalcGaugeY(405), BigWhiteText);
            canvas.drawText("ft", CalcGaugeX(645), CalcGaugeY(405), SmallWhiteText);

            canvas.drawText("Headland", CalcGaugeX(503), CalcGaugeY(380), SmallWhiteText);
        }

    }

    /**
     * Clears the status box with the background fill, then draws an icon for the current guide
     * type and a letter for the guide mode. A type or mode that matches none of the listed
     * constants leaves that part of the box empty.
     */
    public static void DrawGuidanceStatus(Activity CurrentActivity, Canvas canvas)
    {
        canvas.drawRect(new Rect(CalcGaugeX(220), CalcGaugeY(371), CalcGaugeX(306), CalcGaugeY(406)), BackGround);

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB) {
            // Each icon is loaded from resources on every call and drawn into the left part of the
            // box.
            Drawable minuspixel = CurrentActivity.getResources().getDrawable(R.drawable.guidemode_st);
            minuspixel.setBounds(new Rect(CalcGaugeX(221), CalcGaugeY(371), CalcGaugeX(265), CalcGaugeY(410)));
            minuspixel.draw(canvas);
        }

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB)
        {
            Drawable minuspixel = CurrentActivity.getResources().getDrawable(R.drawable.guidemode_cu);
            minuspixel.setBounds(new Rect(CalcGaugeX(221), CalcGaugeY(371), CalcGaugeX(265), CalcGaugeY(410)));
            minuspixel.draw(canvas);
        }

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_ADAPTIVE)
        {
            Drawable minuspixel = CurrentActivity.getResources().getDrawable(R.drawable.guidemode_ac);
            minuspixel.setBounds(new Rect(CalcGaugeX(221), CalcGaugeY(371), CalcGaugeX(265), CalcGaugeY(410)));
            minuspixel.draw(canvas);
        }

        if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_NOAB)
        {
            // The font is 32 reference units scaled by the panel ratio; "AB" starts 3 units
            // further left than the single letters so that two characters fit.
            CanvasUtil.DrawText(canvas, "X", CalcGaugeX(268), CalcGaugeY(379), Convert.ToInt(32 / (600 / Convert.ToDouble(GaugeWidth))), 255,255,255,false);
        }

        if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_ASET)
        {
            CanvasUtil.DrawText(canvas, "A", CalcGaugeX(268), CalcGaugeY(379), Convert.ToInt(32 / (600 / Convert.ToDouble(GaugeWidth))), 255,255,255,false);
        }

        if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET)
        {
            CanvasUtil.DrawText(canvas, "AB", CalcGaugeX(265), CalcGaugeY(379), Convert.ToInt(32 / (600 / Convert.ToDouble(GaugeWidth))), 255,255,255,false);
        }
    }


    /**
     * Draws a signal graphic: with no satellites it shows the no-GPS icon; otherwise it draws up
     * to four bars, green when Diff is 2 and orange for any other value.
     */
    public static void DrawGPSStatus(Activity CurrentActivity, Canvas canvas, int SatCount, int Diff)
    {
        canvas.drawRect(new Rect(CalcGaugeX(157), CalcGaugeY(375), CalcGaugeX(205), CalcGaugeY(405)), BackGround);

        Paint GreenPen = new Paint();

        if (SatCount == 0)
        {
            Drawable minuspixel = CurrentActivity.getResources().getDrawable(R.drawable.no_gps);
            minuspixel.setBounds(new Rect(CalcGaugeX(158), CalcGaugeY(376), CalcGaugeX(206), CalcGaugeY(404)));
            minuspixel.draw(canvas);
        }
        else {

            if (Diff == 2)
                GreenPen.setColor(Color.parseColor("#00FF00"));
            else
                GreenPen.setColor(Color.parseColor("#FF9900"));

            // The bars share a bottom at reference y 401, and each one is 6 units taller than the
            // last. The first bar is drawn for any nonzero count, negatives included, and the
            // others need 5, 7 and 8 satellites, so 6 satellites show two bars.
            canvas.drawRect(CalcGaugeX(158), CalcGaugeY(395), CalcGaugeX(168), CalcGaugeY(401), GreenPen);

            if (SatCount >= 5)
            {
                canvas.drawRect(CalcGaugeX(170), CalcGaugeY(389), CalcGaugeX(180), CalcGaugeY(401), GreenPen);

                if (SatCount >= 7)
                {
                    canvas.drawRect(CalcGaugeX(182), CalcGaugeY(383), CalcGaugeX(192), CalcGaugeY(401), GreenPen);

                    if (SatCount >= 8)
                    {
                        canvas.drawRect(CalcGaugeX(194), CalcGaugeY(377), CalcGaugeX(204), CalcGaugeY(401), GreenPen);
                    }
                }
            }
        }
    }

    /**
     * GPS demo state for TextDemo: the satellite count, the value passed as Diff, and the
     * direction (0 counts up).
     */
    public static int CurrentSatCount = 0;
    public static int CurrentDiff = 2;


    public static int CurrentSatCountDirection = 0;

    /**
     * Advances the demo area, distance and width on each call and draws them in metric units. It
     * then draws the GPS graphic with the current count before stepping that count.
     */
    public static void TextDemo(Activity CurrentActivity, Canvas canvas)
    {
        CurrentArea += 0.1;
        DrawAreaText(CurrentActivity, canvas, CurrentArea, 1);

        CurrentDist += 100;
        DrawDistanceText(CurrentActivity, canvas, CurrentDist, 1);

        CurrentWidth += 0.1;
        DrawWidthText(CurrentActivity, canvas, CurrentWidth, 1);

        DrawGPSStatus(CurrentActivity, canvas, CurrentSatCount, CurrentDiff);

        if (CurrentSatCountDirection  == 0)
        {
            CurrentSatCount += 1;
        }
        else
        {
            CurrentSatCount -= 1;
        }

        // The count bounces between 0 and 12 like the demo speed: 13 overshoots, the direction
        // flips and the count steps back to 12, so each end value is drawn twice in a row.
        if (CurrentSatCount > 12)
        {
            CurrentSatCountDirection = 1;
            CurrentSatCount -= 1;
        }

        if (CurrentSatCount  < 0)
        {
            CurrentSatCountDirection = 0;
            CurrentSatCount += 1;
        }
    }


    /**
     * Draws the off-track distance, track label, steering arrow and lock icon, scaled from an
     * 800x480 reference. The layout is chosen from the device screen aspect held in Screen, not
     * from the canvas. A height/width ratio of at least 0.58 (800x480 gives 0.6) uses 70-unit text
     * and lower icons; 1280x720 (0.5625) uses 50-unit text with the icons 20 units higher.
     */
    public static void DrawGuidanceTextAndImages(Activity CurrentActivity, Canvas canvas)
    {
        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth())).doubleValue();
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight())).doubleValue();

        Double ScreenRatio =  Convert.ToDouble(Screen.ScreenHeight) / Convert.ToDouble(Screen.ScreenWidth);

        if (ScreenRatio >= 0.58) {

            // The distance is shown as an absolute value with one decimal; the arrow, not a sign,
            // shows the direction.
            String DrawString = MathUtils.roundToString(Math.abs(GuidanceGeneral.LBDistanceOfftrack), 1);
            CanvasUtil.DrawSansSerifCenterText(canvas, DrawString, Convert.ToInt(400 / ScreenWidthDiff), Convert.ToInt(90 / ScreenHeightDiff), Convert.ToInt(70 / ScreenWidthDiff), 0, 0, 0);

            // In this layout the track label is hidden while the accelerometer display is on; the
            // other layout always shows it.
            if (!Settings.AccelerometerDisplay)
            {
                // "T:" is shown in the middle of the field and "H:" anywhere else, followed by the
                // line number.
                if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD)
                {
                    CanvasUtil.DrawSansSerifText(canvas, "T:" + Convert.ToString(GuidanceGeneral.LBLineNo), Convert.ToInt(115 / ScreenWidthDiff), Convert.ToInt(90 / ScreenHeightDiff), Convert.ToInt(70 / ScreenWidthDiff), 0, 0, 0);
                }

                else {
                    CanvasUtil.DrawSansSerifText(canvas, "H:" + Convert.ToString(GuidanceGeneral.LBLineNo), Convert.ToInt(115 / ScreenWidthDiff), Convert.ToInt(90 / ScreenHeightDiff), Convert.ToInt(70 / ScreenWidthDiff), 0, 0, 0);
                }
            }

            Drawable LeftArrow = CurrentActivity.getResources().getDrawable(R.drawable.guidanceleft);
            Drawable RightArrow = CurrentActivity.getResources().getDrawable(R.drawable.guidanceright);
            Drawable ArrowStraight = CurrentActivity.getResources().getDrawable(R.drawable.guidancestraight);

            // A dead band of ±0.05 shows the straight arrow. Positive offsets show the left arrow
            // and negative ones the right arrow, so -0.234 reads 0.2 with a right arrow, and
            // exactly 0.05 falls to the left arrow.
            if ((GuidanceGeneral.LBDistanceOfftrack < 0.05) && (GuidanceGeneral.LBDistanceOfftrack > -0.05)) {
                ArrowStraight.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(160 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(192 / ScreenHeightDiff).intValue()));
                ArrowStraight.draw(canvas);
            } else if (GuidanceGeneral.LBDistanceOfftrack > 0) {
                LeftArrow.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(160 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(192 / ScreenHeightDiff).intValue()));
                LeftArrow.draw(canvas);
            } else {
                RightArrow.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(160 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(192 / ScreenHeightDiff).intValue()));
                RightArrow.draw(canvas);
            }

            // The lock icon sits just left of the arrow and shows locked or unlocked from
            // GuidanceGeneral.GuidanceLock.
            if (GuidanceGeneral.GuidanceLock) {
                Drawable LockBMP = CurrentActivity.getResources().getDrawable(R.drawable.locked);
                LockBMP.setBounds(new Rect(new Double(328 / ScreenWidthDiff).intValue(), new Double(160 / ScreenHeightDiff).intValue(),
                        new Double(362 / ScreenWidthDiff).intValue(), new Double(192 / ScreenHeightDiff).intValue()));
                LockBMP.draw(canvas);
            } else {
                Drawable LockBMP = CurrentActivity.getResources().getDrawable(R.drawable.unlocked);
                LockBMP.setBounds(new Rect(new Double(328 / ScreenWidthDiff).intValue(), new Double(160 / ScreenHeightDiff).intValue(),
                        new Double(362 / ScreenWidthDiff).intValue(), new Double(192 / ScreenHeightDiff).intValue()));
                LockBMP.draw(canvas);
            }
        }
        else
        {
            // Same content as the branch above, but with 50-unit text and without the
            // accelerometer check.
            CanvasUtil.DrawSansSerifCenterText(canvas, MathUtils.roundToString(Math.abs(GuidanceGeneral.LBDistanceOfftrack), 1), Convert.ToInt(Convert.ToDouble(400) / ScreenWidthDiff), Convert.ToInt(Convert.ToDouble(90) / ScreenHeightDiff), Convert.ToInt(Convert.ToDouble(50) / ScreenWidthDiff), 0, 0, 0);

            if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD) {
                CanvasUtil.DrawSansSerifText(canvas, "T:" + Convert.ToString(GuidanceGeneral.LBLineNo), Convert.ToInt(Convert.ToDouble(115) / ScreenWidthDiff), Convert.ToInt(Convert.ToDouble(90) / ScreenHeightDiff), Convert.ToInt(Convert.ToDouble(50) / ScreenWidthDiff), 0, 0, 0);
            } else {
                CanvasUtil.DrawSansSerifText(canvas, "H:" + Convert.ToString(GuidanceGeneral.LBLineNo), Convert.ToInt(Convert.ToDouble(115) / ScreenWidthDiff), Convert.ToInt(Convert.ToDouble(90) / ScreenHeightDiff), Convert.ToInt(Convert.ToDouble(50) / ScreenWidthDiff), 0, 0, 0);
            }

            Drawable LeftArrow = CurrentActivity.getResources().getDrawable(R.drawable.guidanceleft);
            Drawable RightArrow = CurrentActivity.getResources().getDrawable(R.drawable.guidanceright);
            Drawable ArrowStraight = CurrentActivity.getResources().getDrawable(R.drawable.guidancestraight);

            if ((GuidanceGeneral.LBDistanceOfftrack < 0.05) && (GuidanceGeneral.LBDistanceOfftrack > -0.05)) {
                ArrowStraight.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(140 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(172 / ScreenHeightDiff).intValue()));
                ArrowStraight.draw(canvas);
            } else if (GuidanceGeneral.LBDistanceOfftrack > 0) {
                LeftArrow.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(140 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(172 / ScreenHeightDiff).intValue()));
                LeftArrow.draw(canvas);
            } else {
                RightArrow.setBounds(new Rect(new Double(368 / ScreenWidthDiff).intValue(), new Double(140 / ScreenHeightDiff).intValue(), new Double(432 / ScreenWidthDiff).intValue(), new Double(172 / ScreenHeightDiff).intValue()));
                RightArrow.draw(canvas);
            }

            if (GuidanceGeneral.GuidanceLock) {
                Drawable LockBMP = CurrentActivity.getResources().getDrawable(R.drawable.locked);
                LockBMP.setBounds(new Rect(new Double(328 / ScreenWidthDiff).intValue(), new Double(140 / ScreenHeightDiff).intValue(),
                        new Double(362 / ScreenWidthDiff).intValue(), new Double(172 / ScreenHeightDiff).intValue()));
                LockBMP.draw(canvas);
            } else {
                Drawable LockBMP = CurrentActivity.getResources().getDrawable(R.drawable.unlocked);
                LockBMP.setBounds(new Rect(new Double(328 / ScreenWidthDiff).intValue(), new Double(140 / ScreenHeightDiff).intValue(),
                        new Double(362 / ScreenWidthDiff).intValue(), new Double(172 / ScreenHeightDiff).intValue()));
                LockBMP.draw(canvas);
            }
        }
    }

    /**
     * Draws the top banner: the farm and field names joined by a dash, or a fixed quick-job label,
     * cut to its first 40 characters. While boundary mapping is active or paused, translation
     * phrases 184 or 185 are shown in its place.
     */
    public static void DrawFarmFieldName(Canvas canvas)
    {
        String FarmFieldBar = Settings.FarmName + " - " + Settings.FieldName;
        if (Settings.QuickJobMode)
            FarmFieldBar = "QUICK JOB MODE";

        if (FarmFieldBar.length() > 40)
            FarmFieldBar = FarmFieldBar.substring(0, 40);

        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth()));
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight()));

        if (Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_MAPPING) {
            CanvasUtil.DrawText(canvas, Translation.GetPhrase(184), Convert.ToInt(110 / ScreenWidthDiff), Convert.ToInt(50 / ScreenHeightDiff), Convert.ToInt(20 / ScreenWidthDiff), 255, 255, 255, false);
        } else if (Boundary.CurrentBoundaryMode == Boundary.BOUNDARY_MODE_PAUSED) {
            CanvasUtil.DrawText(canvas, Translation.GetPhrase(185), Convert.ToInt(110 / ScreenWidthDiff), Convert.ToInt(50 / ScreenHeightDiff), Convert.ToInt(20 / ScreenWidthDiff), 255, 255, 255, false);
        } else {
            CanvasUtil.DrawText(canvas, FarmFieldBar, Convert.ToInt(110 / ScreenWidthDiff), Convert.ToInt(50 / ScreenHeightDiff), Convert.ToInt(20 / ScreenWidthDiff), 255, 255, 255, false);
        }
    }

    /**
     * Updates the frame counters through CalcFPS.run on every call, then fills the light bar area
     * with white and writes the timing line over it.
     */
    public static void DrawDebugInfo(Canvas canvas)
    {
        CalcFPS.run();
        canvas.drawRect(0,0, Lightbar.LightBarWidth, Lightbar.LightBarHeight, CanvasUtil.WhiteFillPen() );

        Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth()));
        Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight()));

        // FPS is padded to two digits and each timing to three; longer values are not cut, so 1234
        // ms still shows all four digits.
        String DebugInfo = "FPS:" + PadLeft(String.valueOf(CalcFPS.LastFPS), 2, "0") + " ";
        DebugInfo += "FD:" + PadLeft(String.valueOf(CalcFPS.FloorDrawTimeMS), 3, "0") + " ";
        DebugInfo += "TC:" + PadLeft(String.valueOf(CalcFPS.TraceCalcTimeMS), 3, "0") + " ";
        DebugInfo += "TD:" + PadLeft(String.valueOf(CalcFPS.TraceDrawTimeMS), 3, "0") + " ";
        DebugInfo += "GD:" + PadLeft(String.valueOf(CalcFPS.GuidanceDrawTimeMS), 3, "0") + " ";
        DebugInfo += "BD:" + PadLeft(String.valueOf(CalcFPS.BoundaryDrawTimeMS), 3, "0") + " ";
        DebugInfo += "SC:" + PadLeft(String.valueOf(CalcFPS.SectionControlCalcTimeMS), 3, "0") + " ";
        DebugInfo += "FT:" + PadLeft(String.valueOf(CalcFPS.FrameTimeMS), 3, "0") + " ";

        CanvasUtil.DrawSansSerifText(canvas, DebugInfo, Convert.ToInt(5 / ScreenWidthDiff), Convert.ToInt(5 / ScreenHeightDiff), Convert.ToInt(25 / ScreenWidthDiff),0, 0, 0);
    }

    /**
     * Draws job, boundary and overlap point counts on a white strip one light-bar height tall,
     * just below the light bar and between the button bar and the map control.
     */
    public static void DrawJobPointCount(Canvas canvas)
    {

        // Any exception while reading the counts or drawing them ends the method silently,
        // possibly after the strip has already been cleared.
        try {
            canvas.drawRect(GuidanceScreenButtons.ButtonBarWidth, Lightbar.LightBarHeight, Lightbar.LightBarWidth - GuidanceScreenButtons.ButtonBarWidth - MapControl.ControlWidth, Lightbar.LightBarHeight * 2, CanvasUtil.WhiteFillPen());

            Double ScreenWidthDiff = new Double(800 / Convert.ToDouble(canvas.getWidth()));
            Double ScreenHeightDiff = new Double(480 / Convert.ToDouble(canvas.getHeight()));

            int jp = Job.JobToSave.thisJob.Points.size();
            int op = OverlapByPolygon._overlapLines.size();
            int bp = Boundary.BoundaryToSave.thisBoundary.Points.size();

            String JobInfo = "JP:" + PadLeft(String.valueOf(jp), 3, "0") + " ";
            JobInfo += "BP:" + PadLeft(String.valueOf(bp), 3, "0") + " ";
            JobInfo += "OP:" + PadLeft(String.valueOf(op), 3, "0") + " ";

            CanvasUtil.DrawSansSerifText(canvas, JobInfo, Convert.ToInt(5 / ScreenWidthDiff) + GuidanceScreenButtons.ButtonBarWidth, Convert.ToInt(5 / ScreenHeightDiff) + Lightbar.LightBarHeight, Convert.ToInt(25 / ScreenWidthDiff), 0, 0, 0);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Prepends symbol until the string is at least num characters long, so "7" padded to 3 with
     * "0" gives "007"; strings already that long are returned unchanged.
     */
    private static String PadLeft(String answer, int num, String symbol) {
        while (answer.length() < num) {
            answer = symbol + answer;
        }
        return answer;
    }

}
