/*
 * Draws the guidance screen in two layers. DrawBackground builds a static bitmap once the layout
 * has a size, paints the light bar, button bars and gauge frame onto it, and sets it as the layout
 * background. Each DrawFrame call locks the SurfaceView canvas, copies that bitmap onto it,
 * overlays live gauges, buttons, guidance lights, the optional small 3D view and the map control,
 * then posts it. DrawBackground must run before the frame methods, because they read its bitmaps
 * and the ButtonBarWidth it leads to.
 */
package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.melnetor.blackboxair.Activities.GuidanceActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;

public class GuidanceScreen
{
    /**
     * Built by DrawBackground at the layout's size and copied onto every frame as its first layer.
     */
    public static Bitmap GuidanceBackGroundScreenBitmap;
    public static Bitmap GuidanceUpdateScreenBitmap;
    private static Canvas thisCanvas;
    /**
     * Set while a SurfaceView canvas is held, so DrawFrame does not call lockCanvas again before
     * the previous lock is posted.
     */
    private static boolean canvasLocked = false;

    public static void DrawBackground(final Activity thisActivity)
    {
        final LinearLayout thisLayout;
        thisLayout = thisActivity.findViewById(R.id.guidance_canvas);

        // Before the first layout pass the view size is zero, and Bitmap.createBitmap would throw
        // on a zero size, so nothing is built until a later call.
        if(thisLayout.getWidth() == 0 || thisLayout.getHeight() == 0)
        {
            //Screen not ready yet
            return;
        }

        GuidanceBackGroundScreenBitmap = Bitmap.createBitmap(thisLayout.getWidth(), thisLayout.getHeight(), Bitmap.Config.ARGB_8888);
        GuidanceBackGroundScreenBitmap.eraseColor(Color.argb(255, 206, 231, 231));

        Canvas backgroundCanvas = new Canvas(GuidanceBackGroundScreenBitmap);

        // Screen is set up from this canvas before the painters below, which place their images
        // through Screen's position conversions.
        Screen.Setup(thisActivity, backgroundCanvas);

        GuidanceUpdateScreenBitmap = Bitmap.createBitmap(thisLayout.getWidth(), thisLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Lightbar.DrawLB(thisActivity, backgroundCanvas);
        Lightbar.LoadLBImages(thisActivity, backgroundCanvas);
        // DrawButtons sets GuidanceScreenButtons.ButtonBarWidth, which the gauge background on the
        // next line reads, so these two calls must stay in this order.
        GuidanceScreenButtons.DrawButtons(thisActivity, backgroundCanvas);
        Gauges.DrawGaugeBackground(thisActivity, backgroundCanvas, GuidanceScreenButtons.ButtonBarWidth);
        GuidanceWindow3d.LoadGuidanceArrow(thisActivity);
        GuidanceWindow3d.CalcSizeOf3dScreenInPixels(backgroundCanvas);
        MapControl.Init(thisActivity);

        // Bitmap drawing can run on any thread, but the view background must be set on the UI
        // thread, so only that step is posted.
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(thisLayout != null)
                {
                    thisLayout.setBackgroundDrawable(new BitmapDrawable(GuidanceBackGroundScreenBitmap));
                }
            }
        });
    }


    public static void DrawFrame(final Activity thisActivity, final SurfaceView surf)
    {
        try
        {
            // Nothing is drawn until the activity reports that its surface is ready.
            if(GuidanceActivity.SurfaceReady == false) return;
            Canvas canvas = null;

            if(surf.getHolder().getSurface().isValid())
            {
                if(canvasLocked == false)
                {
                    canvas = surf.getHolder().lockCanvas();
                    canvasLocked = true;
                }
            }


            // No canvas means the surface was not valid or a lock was still held; clearing the
            // flag lets the next call try again.
            if(canvas == null || thisActivity  == null)
            {
                canvasLocked = false;
                surf.getHolder().unlockCanvasAndPost(new Canvas());
                return;
            }

                    // Drawing errors are caught here so that control still reaches the unlock
                    // below and a locked canvas is not left unposted.
                    try
                    {

                GuidanceUpdateScreenBitmap.eraseColor(Color.argb(255, 206, 231, 231));
                // The prebuilt background covers the whole canvas, so each frame starts clean
                // before the live layers are drawn over it.
                canvas.drawBitmap(GuidanceBackGroundScreenBitmap, 0, 0, new Paint());

                Gauges.DrawSpeed(thisActivity, canvas, Settings.CurrentSpeed, Settings.Units);
                Gauges.DrawGPSStatus(thisActivity, canvas, GPSUtils.GGAMessNumSat, GPSUtils.GGAMessDiff);
                Gauges.DrawAreaText(thisActivity, canvas, Job.GetArea(), Settings.Units);
                Gauges.DrawDistanceText(thisActivity, canvas, Job.GetDistance(), Settings.Units);
                Gauges.DrawWidthText(thisActivity, canvas, Settings.Width, Settings.Units);
                GuidanceScreenButtons.DrawOnscreenSwitch(thisActivity, canvas);
                GuidanceScreenButtons.DrawOnscreenButtons(thisActivity, canvas);
                Gauges.DrawGuidanceStatus(thisActivity, canvas);
                Gauges.DrawFarmFieldName(canvas);

                // The light bar and guidance text are drawn only once point B is set or while on
                // the headland.
                if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET || GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
                {
                    Lightbar.DrawLights(thisActivity, canvas, GuidanceGeneral.CalculateDistanceOfftrack());
                    Gauges.DrawGuidanceTextAndImages(thisActivity, canvas);
                }

                if (Settings.AccelerometerDisplay)
                {
                    //scale text according to screen size
                    Double mywidth = new Double(800 / (double) canvas.getWidth());
                    Double myheight = new Double(480 / (double) canvas.getHeight());

                    Drawing.DrawTiltCircle(canvas, (int) (155 / mywidth), (int) (125 / myheight), (int) (40 / myheight));
                    CanvasUtil.DrawSansSerifText(canvas, "A: " + String.valueOf(Settings.AccelerationDiff) + "    H: " + String.valueOf(Settings.HeadingDiff), (int) (105 / mywidth), (int) (180 / myheight), (int) (18 / myheight), 0, 0, 0);
                }
                        // In small-map mode the 3D view is rendered offscreen, then scaled into
                        // the area right of the left button bar and above the gauges. With a
                        // 480-pixel canvas, GaugeHeight 80 and HeightInPixels 200, the destination
                        // runs from y 200 to y 400.
                        if (MapControl.MapControlMode == (MapControl.MAP_MODE_SMALL))
                        {
                            Canvas bitMapCanvas = new Canvas(GuidanceWindow3d.Guidance3dBMP);
                            GuidanceWindow3d.Guidance3dBMP.eraseColor(Color.argb(255, 220, 220, 220));
                            GuidanceWindow3d.DrawFrame(thisActivity, bitMapCanvas);
                            Rect ourRect = new Rect(0, 0, GuidanceWindow3d.Guidance3dBMP.getWidth(), GuidanceWindow3d.Guidance3dBMP.getHeight());
                            GuidanceWindow3d.CalcSizeOf3dScreenInPixels(canvas);

                            Rect ourRect2 = new Rect(GuidanceScreenButtons.ButtonBarWidth, canvas.getHeight() - Gauges.GaugeHeight - GuidanceWindow3d.HeightInPixels, GuidanceScreenButtons.ButtonBarWidth + GuidanceWindow3d.WidthInPixels, canvas.getHeight() - Gauges.GaugeHeight);
                            canvas.drawBitmap(GuidanceWindow3d.Guidance3dBMP, ourRect, ourRect2, new Paint());
                        }

                        // Drawn after the 3D view so the map control lies on top of it.
                        MapControl.DrawMapControl(canvas);

                        if (Settings.FPSDisplay) Gauges.DrawDebugInfo(canvas);
                        if (Settings.JobPointCountDisplay) Gauges.DrawJobPointCount(canvas);
                    }
                    catch(Exception e)
                    {
                    }

                if (surf != null && canvas != null) {
                    surf.getHolder().unlockCanvasAndPost(canvas);
                    canvasLocked = false;
                }

                        // The map redraw is requested only after the frame has been posted.
                        if (Settings.RestartingPausedJob)
                        {
                            MapControl.RedrawMap(true);
                        }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Older path that draws the same layers into GuidanceUpdateScreenBitmap and shows it as the
     * layout background, instead of using a SurfaceView. Any exception, such as the bitmaps not
     * yet being built, is swallowed and the frame is skipped.
     */
    public static void DrawFrameOld(final Activity thisActivity)
    {
        final LinearLayout thisLayout;


        try
        {
            thisLayout = thisActivity.findViewById(R.id.guidance_canvas);
            Canvas thisCanvas = new Canvas(GuidanceUpdateScreenBitmap);

            GuidanceUpdateScreenBitmap.eraseColor(Color.argb(255, 206, 231, 231));
            thisCanvas.drawBitmap(GuidanceBackGroundScreenBitmap, 0, 0, new Paint());

            Gauges.DrawSpeed(thisActivity, thisCanvas, Settings.CurrentSpeed, Settings.Units);
            Gauges.DrawGPSStatus(thisActivity, thisCanvas, GPSUtils.GGAMessNumSat, GPSUtils.GGAMessDiff);
            Gauges.DrawAreaText(thisActivity, thisCanvas, Job.GetArea(), Settings.Units);
            Gauges.DrawDistanceText(thisActivity, thisCanvas, Job.GetDistance(), Settings.Units);
            Gauges.DrawWidthText(thisActivity, thisCanvas, Settings.Width, Settings.Units);
            GuidanceScreenButtons.DrawOnscreenSwitch(thisActivity, thisCanvas);
            GuidanceScreenButtons.DrawOnscreenButtons(thisActivity, thisCanvas);
            Gauges.DrawGuidanceStatus(thisActivity, thisCanvas);
            Gauges.DrawFarmFieldName(thisCanvas);

            if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET || GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
            {
                Lightbar.DrawLights(thisActivity, thisCanvas, GuidanceGeneral.CalculateDistanceOfftrack());
                Gauges.DrawGuidanceTextAndImages(thisActivity, thisCanvas);
            }

            if (Settings.AccelerometerDisplay)
            {
                //scale text according to screen size
                Double mywidth = new Double(800 / (double) thisCanvas.getWidth());
                Double myheight = new Double(480 / (double) thisCanvas.getHeight());

                Drawing.DrawTiltCircle(thisCanvas, (int)(155 / mywidth), (int)(125 / myheight), (int)(40 / myheight));
                CanvasUtil.DrawSansSerifText(thisCanvas, "A: " + String.valueOf(Settings.AccelerationDiff) + "    H: " + String.valueOf(Settings.HeadingDiff), (int)(105 / mywidth), (int)(180 / myheight), (int)(18 / myheight), 0, 0, 0);
            }

            if(MapControl.MapControlMode == (MapControl.MAP_MODE_SMALL))
            {
                Canvas bitMapCanvas = new Canvas(GuidanceWindow3d.Guidance3dBMP);
                GuidanceWindow3d.Guidance3dBMP.eraseColor(Color.argb(255, 220, 220, 220));
                GuidanceWindow3d.DrawFrame(thisActivity, bitMapCanvas);
                Rect ourRect = new Rect(0, 0, GuidanceWindow3d.Guidance3dBMP.getWidth(), GuidanceWindow3d.Guidance3dBMP.getHeight());
                GuidanceWindow3d.CalcSizeOf3dScreenInPixels(thisCanvas);

                Rect ourRect2 = new Rect(GuidanceScreenButtons.ButtonBarWidth, thisCanvas.getHeight() - Gauges.GaugeHeight - GuidanceWindow3d.HeightInPixels, GuidanceScreenButtons.ButtonBarWidth + GuidanceWindow3d.WidthInPixels, thisCanvas.getHeight() - Gauges.GaugeHeight);
                thisCanvas.drawBitmap(GuidanceWindow3d.Guidance3dBMP, ourRect, ourRect2, new Paint());
            }

            MapControl.DrawMapControl(thisCanvas);

            if(Settings.FPSDisplay) Gauges.DrawDebugInfo(thisCanvas);
            if(Settings.JobPointCountDisplay) Gauges.DrawJobPointCount(thisCanvas);

            // The finished bitmap is handed to the view on the UI thread, as in DrawBackground.
            thisActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(thisLayout != null)
                    {
                        thisLayout.setBackgroundDrawable(new BitmapDrawable(GuidanceUpdateScreenBitmap));
                    }
                }
            });
        }
        catch(Exception e)
        {

        }
    }

}
