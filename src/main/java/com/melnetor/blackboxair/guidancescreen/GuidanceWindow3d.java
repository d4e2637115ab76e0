/*
 * Renders the 3D guidance view onto an Android Canvas, reading shared static state from
 * GuidanceFloor3d, Job, GuidanceGeneral, GuidanceStraight, Boundary, HeadlandManagement and
 * Settings. SetupFrame registers the floor camera with the 3D world and loads images, and it must
 * run before DrawFrame, which would otherwise draw a null GuideArrowBMP. DrawFrame moves the
 * camera behind the vehicle and then paints coverage strips, floor grid, guidance lines,
 * boundaries, recording cursor and arrow, in that order, so later layers cover earlier ones. Every
 * map point goes through GuidanceFloor3d.ConvertMapToFloor onto the y = 0 plane, then
 * Vector3D.Project(0).DoConversion, a shift of 500 and 260, and multiplication by GraphicScale.
 */
package com.melnetor.blackboxair.guidancescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.Activities.GuidanceActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.graphics.Clipping;
import com.melnetor.blackboxair.graphics3d.FOV;
import com.melnetor.blackboxair.graphics3d.Vector2D;
import com.melnetor.blackboxair.graphics3d.Vector3D;
import com.melnetor.blackboxair.guidance.GuidanceCurved;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoubleLine;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.Point;
import com.melnetor.blackboxair.math.geoPolygon;
import com.melnetor.blackboxair.utils.CalcFPS;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.GlobalTimer;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

public class GuidanceWindow3d {
    /**
     * Multiplier from the 600 x 160 layout used by the drawing code to canvas pixels. Every drawn
     * coordinate and most stroke widths are multiplied by it, so at 4 a layout point at x = 150
     * lands at canvas x = 600.
     */
    public static int GraphicScale = 4;
    /**
     * Set only by CalcSizeOf3dScreenInPixels, so both stay 0 until that method has been called
     * with a canvas.
     */
    public static int HeightInPixels = 0;
    public static int WidthInPixels = 0;

    /**
     * Evaluated once when the class initialises, giving 2400 x 640 at the default scale. Assigning
     * GraphicScale later does not recompute these two values.
     */
    public static int Guidance3dWidth = (int)(600 * GraphicScale);
    public static int Guidance3dHeight = (int)(160 * GraphicScale);

    /**
     * When true, DrawFloor moves any grid-line end that lies inside the drawing rectangle 1000
     * units further along the line before clipping, so the line reaches the rectangle edge instead
     * of stopping at the projected floor limit.
     */
    static private Boolean ShowAll = true;

    /**
     * Loaded by LoadGuidanceArrow from the guidearrow drawable and drawn last in each frame by
     * DrawGuideArrow. It is null until SetupFrame has run.
     */
    public static Drawable GuideArrowBMP = null;
    /**
     * Created by SetupFrame at Guidance3dWidth x Guidance3dHeight in ARGB_8888. Each further
     * SetupFrame call replaces it with a new bitmap.
     */
    public static Bitmap Guidance3dBMP;

    static private long timeElapsed = 0;

    public static GuidanceActivity.ButtonPressed lastButtonPressed = GuidanceActivity.ButtonPressed.NONE;

    /**
     * Derives the on-screen size of the guidance area from the canvas width left after one button
     * bar on each side, keeping the 600:160 aspect. For a 1280-wide canvas and ButtonBarWidth 100,
     * the free width is 1080, the ratio is 600 / 1080 = 0.556, and the height is 160 / 0.556 =
     * 288.
     */
    public static void CalcSizeOf3dScreenInPixels(Canvas c)
    {
        int canvaswidth = c.getWidth() - (GuidanceScreenButtons.ButtonBarWidth * 2);

        //scale the 600 x 160 guidance area to the available width
        Double ratio = new Double((double) 600 / (double) canvaswidth);
        Double unrounded = new Double(160 / ratio);
        // The cast truncates, so a height of 287.9 becomes 287 rather than 288.
        HeightInPixels = (int) unrounded.doubleValue();

        WidthInPixels = canvaswidth;

    }


    /**
     * Prepares the shared 3D world and loads the images from the activity's resources. Call it
     * before the first DrawFrame; each call reloads the images and allocates a new Guidance3dBMP.
     */
    public static void SetupFrame(Activity activity)
    {
        try
        {
            // Puts the Vector2D centre at x = 800 and y = 480 >> 1 = 240 and selects Cartesian
            // coordinates. These are static settings on Vector2D, shared by everything that uses
            // that class.
            Vector2D.CenterX = 800;
            Vector2D.CenterY = 480 >> 1;
            Vector2D.UseCartCoordSystem = true;
        }
        catch (Exception ex)
        {
        }

        // Deleting the first camera before adding GuidanceFloor3d.camera keeps the world's camera
        // count the same on repeated SetupFrame calls once a camera is present.
        if (GuidanceFloor3d.world.CameraCount() > 0)
            GuidanceFloor3d.world.DeleteCamera(0);

        GuidanceFloor3d.world.AddCamera(GuidanceFloor3d.camera);
        // Points the static Vector3D.ActiveWorld at the floor world. All the Project(0) calls in
        // the draw methods run after this.
        Vector3D.ActiveWorld = GuidanceFloor3d.world;

        // The projection vector is fixed at (0, 0, 400) here. DrawFrame never changes it and only
        // sets the camera position and angle.
        GuidanceFloor3d.camera.Projection = new Vector3D(0,0,400);

        LoadGuidanceArrow(activity);

        GuidanceScreenButtons.LoadButtons(activity);

        Gauges.LoadSpeedoImage(activity);


        Guidance3dBMP = Bitmap.createBitmap(Guidance3dWidth, Guidance3dHeight, Bitmap.Config.ARGB_8888);

    }



    /**
     * Draws one frame. The camera is positioned first because every later Project(0) call in the
     * draw methods depends on this frame's camera. Each stage sits inside a GlobalTimer.Start/End
     * pair, and its elapsed time goes to its own CalcFPS field. The recording cursor and the arrow
     * are drawn afterwards without timing.
     */
    public static void DrawFrame(Activity activity, Canvas g)
    {
                //place the camera behind the vehicle position
                Double camAngle = GPSUtils.CorrectAngle(Double.valueOf(GuidanceFloor3d.cameraangley - 180.0));
                // The camera sits 2650 / camerazoomcorrection units from (camerax, cameraz), on
                // heading cameraangley - 180 after CorrectAngle. With cameraangley 90 and a
                // correction of 2, it is 1325 units along heading -90 as corrected.
                DoublePoint campos = GPSUtils.CalcOffsetPosition(new Double((double)(GuidanceFloor3d.camerax)), new Double((double)(GuidanceFloor3d.cameraz)), camAngle, new Double(2650.0 / GuidanceFloor3d.camerazoomcorrection));
                // The offset's map y becomes the 3D z coordinate. The height cameray is divided by
                // the same zoom correction, so doubling the correction halves both the distance
                // and the height.
                GuidanceFloor3d.camera.CameraPosition = new Vector3D(campos.x, GuidanceFloor3d.cameray / GuidanceFloor3d.camerazoomcorrection, campos.y);

                GuidanceFloor3d.camera.CameraAngle = new Vector3D(GuidanceFloor3d.cameraangley, GuidanceFloor3d.cameraanglex, 0);


                GlobalTimer.Start();

                // Runs before DrawCoveragePolygons in the same frame. Its time is recorded
                // separately as TraceCalcTimeMS.
                Job.CalcNearestCoveragePointsFor3dWindow();

                CalcFPS.TraceCalcTimeMS = GlobalTimer.End();

                GlobalTimer.Start();

                // Coverage is painted first, so the floor grid, guidance lines and boundary drawn
                // afterwards appear over it.
                DrawCoveragePolygons(g);
                CalcFPS.TraceDrawTimeMS = GlobalTimer.End();


                GlobalTimer.Start();

                DrawFloor(activity, g);
                CalcFPS.FloorDrawTimeMS = GlobalTimer.End();


                GlobalTimer.Start();

                DrawGuidanceLine(g);
                CalcFPS.GuidanceDrawTimeMS = GlobalTimer.End();


                GlobalTimer.Start();

                // Boundary drawing is skipped until Boundary.FoundBoundary is true.
                // BoundaryDrawTimeMS is still updated on every frame, with the time of an empty
                // stage.
                if (Boundary.FoundBoundary == true)
                {
                    DrawBoundary(g);
                }
                CalcFPS.BoundaryDrawTimeMS = GlobalTimer.End();


                // The cursor and the arrow come last, so they cover anything drawn beneath them at
                // the same pixels.
                DrawCurrentRecordingCursor(g);
                DrawGuideArrow(activity, g, GuidanceScreenButtons.ButtonBarWidth);

    }



    /**
     * Draws the grey floor grid. One set of lines runs along z at each x step, then one set runs
     * along x at each z step, both spaced GridSizeInCM apart between the Floor bounds. Each line
     * is projected, shifted, optionally stretched, clipped to the 0..Guidance3dWidth by
     * 0..Guidance3dHeight rectangle and then scaled by GraphicScale.
     */
    private static void DrawFloor(Activity activity, Canvas g)
    {
        int MapWidth = 800;
        Double unroundeda = (double)MapWidth / (double)g.getWidth();
        double ScaleFactorX = unroundeda.doubleValue();

        int MapHeight = 480;
        Double unroundedb = (double)MapHeight / (double)g.getHeight();
        double ScaleFactorY = unroundedb.doubleValue();


        Paint AppTrackPenRed = new Paint();
        AppTrackPenRed.setARGB(255, 128, 128, 128); //grey.
        AppTrackPenRed.setStrokeWidth(GraphicScale);
        AppTrackPenRed.setAntiAlias(true);


        // Called before the loops read FloorMinXX, FloorMaxXX, FloorMinXZ, FloorMaxXZ, FloorMinZX
        // and FloorMaxZX, so any bounds it sets apply to this frame's grid.
        GuidanceFloor3d.CalcFloor();

        int x;
        // GridSizeInCM must be positive, because zero would leave x unchanged and the loop would
        // never end. With bounds -500 to 500 and a spacing of 250, lines are drawn at -500, -250,
        // 0, 250 and 500.
        for (x = GuidanceFloor3d.FloorMinXX; x <= GuidanceFloor3d.FloorMaxXX; x+= GuidanceFloor3d.GridSizeInCM)
        {
            Vector3D pos1 = new Vector3D((double)x, 0, (double)GuidanceFloor3d.FloorMinXZ);
            Vector3D pos2 = new Vector3D((double)x, 0, (double)GuidanceFloor3d.FloorMaxXZ);
            Point cameraPosition1 = pos1.Project(0).DoConversion();
            Point cameraPosition2 = pos2.Project(0).DoConversion();

            // Every projected point in this class is shifted by 500 in x and 260 in y. Change all
            // these offsets together, or layers drawn by different methods will no longer line up.
            int x1 = (int)(cameraPosition1.X - 500);
            int y1 = (int)(cameraPosition1.Y - 260);
            int x2 = (int)(cameraPosition2.X - 500);
            int y2 = (int)(cameraPosition2.Y - 260);


            if (ShowAll == true)
            {
                //adjust to show all of the lines

                double heading = GPSUtils.CalcHeading(x1, y1, x2, y2);

                // An end inside the rectangle is moved 1000 units away from the other end: the
                // first end goes backward along the heading (heading - 180) and the second end
                // goes forward along it. Only ends that are inside move, and the line keeps its
                // direction.
                if (GPSUtils.InRect(x1, y1, 0, 0, Guidance3dWidth, Guidance3dHeight))
                {
                    DoublePoint newpos = GPSUtils.CalcOffsetPosition(Double.valueOf(x1), Double.valueOf(y1), GPSUtils.CorrectAngle(Double.valueOf(heading - 180)), Double.valueOf(1000));
                    x1 = Convert.ToInt(Double.valueOf(newpos.x));
                    y1 = Convert.ToInt(Double.valueOf(newpos.y));
                }
                if (GPSUtils.InRect(x2, y2, 0, 0, Guidance3dWidth, Guidance3dHeight))
                {
                    DoublePoint newpos = GPSUtils.CalcOffsetPosition(Double.valueOf(x2), Double.valueOf(y2), Double.valueOf(heading), Double.valueOf(1000));
                    x2 = Convert.ToInt(Double.valueOf(newpos.x));
                    y2 = Convert.ToInt(Double.valueOf(newpos.y));
                }
            }



            // The clip works in layout units, and a null result draws nothing. The clipped ends
            // are rounded to ints before they are multiplied by GraphicScale.
            DoubleLine linetoDraw = new DoubleLine((double)x1, (double)y1, (double)x2, (double)y2);
            linetoDraw = Clipping.ClipLineToRectangle(0, 0, Guidance3dWidth, Guidance3dHeight, linetoDraw);
            if (linetoDraw != null)
                g.drawLine(Convert.ToInt(linetoDraw.P1.x) * GraphicScale, Convert.ToInt(linetoDraw.P1.y) * GraphicScale, Convert.ToInt(linetoDraw.P2.x) * GraphicScale, Convert.ToInt(linetoDraw.P2.y) * GraphicScale, AppTrackPenRed);

        }


        // The same steps as the first loop with the axes swapped. Here x steps through z values
        // from FloorMinXZ to FloorMaxXZ, and each line runs along x from FloorMinZX to FloorMaxZX.
        for (x = GuidanceFloor3d.FloorMinXZ; x <= GuidanceFloor3d.FloorMaxXZ; x+= GuidanceFloor3d.GridSizeInCM)
        {

            Vector3D pos1 = new Vector3D((double)GuidanceFloor3d.FloorMinZX, 0, (double)x);
            Vector3D pos2 = new Vector3D((double)GuidanceFloor3d.FloorMaxZX, 0, (double)x);
            Point cameraPosition1 = pos1.Project(0).DoConversion();
            Point cameraPosition2 = pos2.Project(0).DoConversion();

            int x1 = (int)(cameraPosition1.X - 500);
            int y1 = (int)(cameraPosition1.Y - 260);
            int x2 = (int)(cameraPosition2.X - 500);
            int y2 = (int)(cameraPosition2.Y - 260);

            if (ShowAll == true)
            {
                //adjust to show all of the lines

                double heading = GPSUtils.CalcHeading(x1, y1, x2, y2);

                if (GPSUtils.InRect(x1, y1, 0, 0, Guidance3dWidth, Guidance3dHeight))
                {
                    DoublePoint newpos = GPSUtils.CalcOffsetPosition(Double.valueOf(x1), Double.valueOf(y1), GPSUtils.CorrectAngle(Double.valueOf(heading - 180)), Double.valueOf(1000));
                    x1 = Convert.ToInt(Double.valueOf(newpos.x));
                    y1 = Convert.ToInt(Double.valueOf(newpos.y));
                }
                if (GPSUtils.InRect(x2, y2, 0, 0, Guidance3dWidth, Guidance3dHeight))
                {
                    DoublePoint newpos = GPSUtils.CalcOffsetPosition(Double.valueOf(x2), Double.valueOf(y2), Double.valueOf(heading), Double.valueOf(1000));
                    x2 = Convert.ToInt(Double.valueOf(newpos.x));
                    y2 = Convert.ToInt(Double.valueOf(newpos.y));
                }

            }



            DoubleLine linetoDraw = new DoubleLine((double)x1, (double)y1, (double)x2, (double)y2);
            linetoDraw = Clipping.ClipLineToRectangle(0, 0, Guidance3dWidth, Guidance3dHeight, linetoDraw);
            if (linetoDraw != null)
                g.drawLine(Convert.ToInt(linetoDraw.P1.x) * GraphicScale, Convert.ToInt(linetoDraw.P1.y) * GraphicScale, Convert.ToInt(linetoDraw.P2.x) * GraphicScale, Convert.ToInt(linetoDraw.P2.y) * GraphicScale, AppTrackPenRed);

        }


        Paint tempPen = new Paint();
        tempPen.setARGB(255, 0, 0, 0);
        tempPen.setStrokeWidth(GraphicScale * 2);

        g.drawLine(0, 0, GraphicScale * 600, 0, tempPen);

    }



    /**
     * Needs an activity whose resources contain R.drawable.guidearrow. The result replaces any
     * drawable loaded earlier.
     */
    public static void LoadGuidanceArrow(Activity activity)
    {
        GuideArrowBMP = activity.getResources().getDrawable(R.drawable.guidearrow);

    }



    /**
     * Places the arrow in a box 148 x 100 layout units in size, centred horizontally on the canvas
     * and running from layout y 60 to 160, all multiplied by GraphicScale. With a 2000-pixel-wide
     * canvas at scale 4, the bounds are left 704, top 240, right 1296 and bottom 640.
     */
    public static void DrawGuideArrow(Activity activity, Canvas g, int barwidth)
    {
        Double unrounded = 100.0 / ((double)149 / (double)(g.getWidth() - (barwidth * 2)));
        int width = unrounded.intValue();

        Double unroundeda = (double)800 / (double)g.getWidth();
        double ScaleFactorX = unroundeda.doubleValue();

        int MapHeight = 480;
        Double unroundedb = (double)MapHeight / (double)g.getHeight();
        double ScaleFactorY = unroundedb.doubleValue();


        GuideArrowBMP.setBounds(new Rect((g.getWidth() / 2) - (74 * GraphicScale), 60 * GraphicScale, (g.getWidth() / 2) + (74 * GraphicScale), 160 * GraphicScale));
        GuideArrowBMP.draw(g);

    }

    /**
     * Draws a trapezoid centred on layout x = 300, but only while Recording.SwitchStatus is 1. Its
     * narrower top edge is at y 145 and its wider bottom edge at y 167. The half-widths are
     * Settings.Width x camerazoomcorrection / 2, multiplied by 14.88 at the top and by 16.74 at
     * the bottom.
     */
    public static void DrawCurrentRecordingCursor(Canvas g)
    {
        Point polys[] = new Point[4];

        if (Recording.SwitchStatus == 1)
        {

            // Example: if Settings.Width times camerazoomcorrection is 100, the half-width is 50.
            // The bottom corners are then at 300 - 837 = -537 and 300 + 837 = 1137, and the top
            // corners at 300 - 744 = -444 and 1044, before multiplying by GraphicScale.
            int bottomleft = 300 - Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 16.74));
            int topleft = 300 - Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 14.88));
            int topright = 300 + Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 14.88));
            int bottomright = 300 + Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 16.74));


            // The corners run bottom-left, top-left, top-right, bottom-right, so the four points
            // form an outline that does not cross itself.
            polys[0] = new Point(bottomleft * GraphicScale, 167 * GraphicScale);
            polys[1] = new Point(topleft * GraphicScale, 145 * GraphicScale);
            polys[2] = new Point(topright * GraphicScale, 145 * GraphicScale);
            polys[3] = new Point(bottomright * GraphicScale, 167 * GraphicScale);



            CanvasUtil.DrawPoly(g, 255, 0, 128, 0, polys);


            //and add a highlight when outside the headland work zone
            if (Settings.HeadlandWarningEnabled == 1 && HeadlandManagement.InsideWorkZone == false)
            {
                // This inner white shape is drawn only when HeadlandWarningEnabled is 1 and
                // HeadlandManagement.InsideWorkZone is false. The widths here are full widths
                // (half-width times the factor, then doubled), and the bottom uses 16.3 instead of
                // 16.74. The left corners move 3 units right, the right corners sit at left +
                // width - 1, and the edges are at y 148 and 164, inside the green shape.
                int topwidth = Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 14.88)) * 2;
                int bottomwidth = Convert.ToInt(Double.valueOf((double)(((double)Settings.Width * GuidanceFloor3d.camerazoomcorrection) / 2) * 16.3)) * 2;

                topleft = 300 - (topwidth / 2);
                bottomleft = 300 - (bottomwidth / 2);

                polys[0] = new Point((bottomleft + 3) * GraphicScale, 164 * GraphicScale);
                polys[1] = new Point((topleft + 3) * GraphicScale, 148 * GraphicScale);
                polys[2] = new Point((topleft + (topwidth - 4 + 3)) * GraphicScale, 148 * GraphicScale);
                polys[3] = new Point((bottomleft + (bottomwidth - 4 + 3)) * GraphicScale, 164 * GraphicScale);

                CanvasUtil.DrawPoly(g, 255, 255, 255, 255, polys); //white
            }

        }

    }



    public static void DrawCoveragePolygons(Canvas g)
    {
        DrawCoveragePolygons10Percent(g);
    }


    public static void DrawCoveragePolygons10Percent(Canvas g)
    {
        // The fifth point repeats the first to close the outline. The five Point objects are
        // reused and overwritten for every strip, so DrawPoly must be done with them before the
        // next iteration.
        Point polys[] = new Point[5];
        Point polyGeo1 = new Point();
        Point polyGeo2 = new Point();
        Point polyGeo3 = new Point();
        Point polyGeo4 = new Point();

        for (int i = 0; i <= 4; i++)
            polys[i] = new Point(0,0);


        for (int SetIndex=0; SetIndex < Job.SetsOfLinesToDraw.size(); SetIndex++)
        {
            for (int i = 0; i < Job.SetsOfLinesToDraw.get(SetIndex).size(); i++)
            {
                double heading;
                DoublePoint startpoint;
                DoublePoint endpoint;

                // The heading runs from P1 to P2. The start is pushed 3 units back (heading - 180)
                // and the end 3 units forward, so consecutive strips that share an endpoint
                // overlap by 6 units.
                heading = GPSUtils.CalcHeading(Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP1().GetX(), Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP1().GetY(), Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP2().GetX(), Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP2().GetY());
                startpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP1().GetX()), Double.valueOf(Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP1().GetY()), GPSUtils.CorrectAngle(Double.valueOf(heading - 180)), Double.valueOf(3));
                endpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP2().GetX()), Double.valueOf(Job.SetsOfLinesToDraw.get(SetIndex).get(i).ThisGeoLine.GetP2().GetY()), Double.valueOf(heading), Double.valueOf(3));


                Double x = startpoint.x;
                Double y = startpoint.y;
                // pos1 and pos2 lie Settings.Width / 2 to one side (heading - 90) of the start and
                // the end. pos3 and pos4 lie the same distance to the other side (heading + 90) of
                // the end and the start. This order goes around the rectangle without crossing;
                // with a width of 12, each corner is 6 from the centreline.
                Double angle = heading - 90;
                DoublePoint pos1 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                x = endpoint.x;
                y = endpoint.y;
                angle = heading - 90;
                DoublePoint pos2 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                x = endpoint.x;
                y = endpoint.y;
                angle = heading + 90;
                DoublePoint pos3 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));


                x = startpoint.x;
                y = startpoint.y;
                angle = heading + 90;
                DoublePoint pos4 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                //Now convert to camera geometry
                DoublePoint campos1 = GuidanceFloor3d.ConvertMapToFloor(pos1.x,pos1.y);
                DoublePoint campos2 = GuidanceFloor3d.ConvertMapToFloor(pos2.x,pos2.y);
                DoublePoint campos3 = GuidanceFloor3d.ConvertMapToFloor(pos3.x,pos3.y);
                DoublePoint campos4 = GuidanceFloor3d.ConvertMapToFloor(pos4.x, pos4.y);


                // The corners go onto the floor plane with y = 0, and the converted map y becomes
                // z, the same way DrawFloor builds its grid points.
                Vector3D cam1 = new Vector3D(campos1.x, 0, campos1.y);
                Vector3D cam2 = new Vector3D(campos2.x,0,campos2.y);
                Vector3D cam3 = new Vector3D(campos3.x, 0, campos3.y);
                Vector3D cam4 = new Vector3D(campos4.x,0,campos4.y);


                Point pointA = cam1.Project(0).DoConversion();
                Point pointB = cam2.Project(0).DoConversion();
                Point pointC = cam3.Project(0).DoConversion();
                Point pointD = cam4.Project(0).DoConversion();


                polys[0].X = (pointA.X - 500) * GraphicScale;
                polys[0].Y = (pointA.Y - 260) * GraphicScale;
                polys[1].X = (pointB.X - 500) * GraphicScale;
                polys[1].Y = (pointB.Y - 260) * GraphicScale;
                polys[2].X = (pointC.X - 500) * GraphicScale;
                polys[2].Y = (pointC.Y - 260) * GraphicScale;
                polys[3].X = (pointD.X - 500) * GraphicScale;
                polys[3].Y = (pointD.Y - 260) * GraphicScale;
                polys[4].X = (pointA.X - 500) * GraphicScale;
                polys[4].Y = (pointA.Y - 260) * GraphicScale;


                CanvasUtil.DrawPoly(g, 255, 0, 255, 0, polys);

            }


        }
    }



    /**
     * Uses the same strip construction as DrawCoveragePolygons10Percent, but takes its input from
     * Job.JobToSave.thisJob.Points. Each point whose draw flag is true supplies its own segment,
     * from (DrawLocX, DrawLocY) to (DrawLocX1, DrawLocY1), and the strips are filled with 192
     * instead of 255 as the first fill argument.
     */
    public static void DrawCoveragePolygonsNew(Canvas g)
    {
        Point polys[] = new Point[5];
        Point polyGeo1 = new Point();
        Point polyGeo2 = new Point();
        Point polyGeo3 = new Point();
        Point polyGeo4 = new Point();

        for (int i = 0; i <= 4; i++)
            polys[i] = new Point(0, 0);


        // Stops before the last point. With an empty list the bound is -1, and the loop body never
        // runs.
        for (int LineIndex = 0; LineIndex < Job.JobToSave.thisJob.Points.size() - 1; LineIndex++)
        {
            if (Job.JobToSave.thisJob.Points.get(LineIndex).draw == true)
            {
                //the left and right points for each line to be drawn, need to be found.
                double heading = 0;

                DoublePoint startpoint;
                DoublePoint endpoint;

                //First, take the nearest points, and back them off to create the start and end points of the line
                heading = GPSUtils.CalcHeading(Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocX, Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocY, Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocX1, Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocY1);

                //Get the orig coordinates slightly outside where they need to be.  
                startpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocX), Double.valueOf(Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocY), GPSUtils.CorrectAngle(Double.valueOf(heading - 180)), Double.valueOf(3));
                endpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocX1), Double.valueOf(Job.JobToSave.thisJob.Points.get(LineIndex).DrawLocY1), Double.valueOf(heading), Double.valueOf(3));

                //Now, go out left or right - two points each (width/2)
                Double x = startpoint.x;
                Double y = startpoint.y;
                Double angle = heading - 90;
                DoublePoint pos1 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                x = endpoint.x;
                y = endpoint.y;
                angle = heading - 90;
                DoublePoint pos2 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                x = endpoint.x;
                y = endpoint.y;
                angle = 90 + heading;
                DoublePoint pos3 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));


                x = startpoint.x;
                y = startpoint.y;
                angle = 90 + heading;
                DoublePoint pos4 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

                //Now convert to camera geometry
                DoublePoint campos1 = GuidanceFloor3d.ConvertMapToFloor(pos1.x, pos1.y);
                DoublePoint campos2 = GuidanceFloor3d.ConvertMapToFloor(pos2.x, pos2.y);
                DoublePoint campos3 = GuidanceFloor3d.ConvertMapToFloor(pos3.x, pos3.y);
                DoublePoint campos4 = GuidanceFloor3d.ConvertMapToFloor(pos4.x, pos4.y);


                Vector3D cam1 = new Vector3D(campos1.x, 0, campos1.y);
                Vector3D cam2 = new Vector3D(campos2.x, 0, campos2.y);
                Vector3D cam3 = new Vector3D(campos3.x, 0, campos3.y);
                Vector3D cam4 = new Vector3D(campos4.x, 0, campos4.y);


                Point pointA = cam1.Project(0).DoConversion();
                Point pointB = cam2.Project(0).DoConversion();
                Point pointC = cam3.Project(0).DoConversion();
                Point pointD = cam4.Project(0).DoConversion();


                polys[0].X = (pointA.X - 500) * GraphicScale;
                polys[0].Y = (pointA.Y - 260) * GraphicScale;
                polys[1].X = (pointB.X - 500) * GraphicScale;
                polys[1].Y = (pointB.Y - 260) * GraphicScale;
                polys[2].X = (pointC.X - 500) * GraphicScale;
                polys[2].Y = (pointC.Y - 260) * GraphicScale;
                polys[3].X = (pointD.X - 500) * GraphicScale;
                polys[3].Y = (pointD.Y - 260) * GraphicScale;
                polys[4].X = (pointA.X - 500) * GraphicScale;
                polys[4].Y = (pointA.Y - 260) * GraphicScale;

                CanvasUtil.DrawPoly(g, 192, 0, 255, 0, polys);

            }
        }
    }



    /**
     * Uses the same strip construction, taken from the flat list Job.LinesToDraw, with one strip
     * per line from P1 to P2.
     */
    public static void DrawCoveragePolygonsOld(Canvas g)
    {

        Point polys[] = new Point[5];
        Point polyGeo1 = new Point();
        Point polyGeo2 = new Point();
        Point polyGeo3 = new Point();
        Point polyGeo4 = new Point();

        for (int i = 0; i <= 4; i++)
            polys[i] = new Point(0,0);


        for (int i=0; i < Job.LinesToDraw.size(); i++)
        {
            double heading;
            DoublePoint startpoint;
            DoublePoint endpoint;

            heading = GPSUtils.CalcHeading(Job.LinesToDraw.get(i).GetP1().GetX(), Job.LinesToDraw.get(i).GetP1().GetY(), Job.LinesToDraw.get(i).GetP2().GetX(), Job.LinesToDraw.get(i).GetP2().GetY());
            startpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.LinesToDraw.get(i).GetP1().GetX()), Double.valueOf(Job.LinesToDraw.get(i).GetP1().GetY()), GPSUtils.CorrectAngle(Double.valueOf(heading - 180)), Double.valueOf(3));
            endpoint = GPSUtils.CalcOffsetPosition(Double.valueOf(Job.LinesToDraw.get(i).GetP2().GetX()), Double.valueOf(Job.LinesToDraw.get(i).GetP2().GetY()), Double.valueOf(heading), Double.valueOf(3));


            Double x = startpoint.x;
            Double y = startpoint.y;
            Double angle = heading - 90;
            DoublePoint pos1 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

            x = endpoint.x;
            y = endpoint.y;
            angle = heading - 90;
            DoublePoint pos2 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

            x = endpoint.x;
            y = endpoint.y;
            angle = heading + 90;
            DoublePoint pos3 = GPSUtils.CalcOffsetPosition(x, y, GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));


            x = startpoint.x;
            y = startpoint.y;
            angle = heading + 90;
            DoublePoint pos4 = GPSUtils.CalcOffsetPosition(Double.valueOf(x), Double.valueOf(y), GPSUtils.CorrectAngle(Double.valueOf(angle)), Double.valueOf(Settings.Width / 2.0));

            //Now convert to camera geometry
            DoublePoint campos1 = GuidanceFloor3d.ConvertMapToFloor(pos1.x,pos1.y);
            DoublePoint campos2 = GuidanceFloor3d.ConvertMapToFloor(pos2.x,pos2.y);
            DoublePoint campos3 = GuidanceFloor3d.ConvertMapToFloor(pos3.x,pos3.y);
            DoublePoint campos4 = GuidanceFloor3d.ConvertMapToFloor(pos4.x, pos4.y);


            Vector3D cam1 = new Vector3D(campos1.x, 0, campos1.y);
            Vector3D cam2 = new Vector3D(campos2.x,0,campos2.y);
            Vector3D cam3 = new Vector3D(campos3.x, 0, campos3.y);
            Vector3D cam4 = new Vector3D(campos4.x,0,campos4.y);


            Point pointA = cam1.Project(0).DoConversion();
            Point pointB = cam2.Project(0).DoConversion();
            Point pointC = cam3.Project(0).DoConversion();
            Point pointD = cam4.Project(0).DoConversion();


            polys[0].X = (pointA.X - 500) * GraphicScale;
            polys[0].Y = (pointA.Y - 260) * GraphicScale;
            polys[1].X = (pointB.X - 500) * GraphicScale;
            polys[1].Y = (pointB.Y - 260) * GraphicScale;
            polys[2].X = (pointC.X - 500) * GraphicScale;
            polys[2].Y = (pointC.Y - 260) * GraphicScale;
            polys[3].X = (pointD.X - 500) * GraphicScale;
            polys[3].Y = (pointD.Y - 260) * GraphicScale;
            polys[4].X = (pointA.X - 500) * GraphicScale;
            polys[4].Y = (pointA.Y - 260) * GraphicScale;


            CanvasUtil.DrawPoly(g, 255, 0, 255, 0, polys);
        }
    }



    /**
     * Chooses what to draw from the GuidanceGeneral state. It draws a straight AB line in the
     * middle field when the mode is BSET and the type is STRAIGHTAB, and curved lines in the
     * middle field when the mode is BSET and the type is CURVEDB. It draws curved lines whenever
     * the part is headland, whatever the mode or type. At most one branch fires, because middle
     * field and headland exclude each other; any other combination draws no guidance line.
     */
    private static void DrawGuidanceLine(Canvas g) {

        if (((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) && (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB)) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD)) {
            //draw the ab line.
            DrawABLine(g);
        }

        if (((GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) && (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB)) && (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD)) {

            DrawABLines(g);

        }

        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
        {
            DrawABLines(g);
        }
    }



    /**
     * Draws GuidanceStraight.CurrentLine in black and LeftLine and RightLine in grey, each
     * intersected with the field-of-view polygon built from cameraangley, 200 and the guidance map
     * position. Each line has its own try block, so an exception for one line, such as a null line
     * or a null intersection, leaves only that line undrawn.
     */
    private static void DrawABLine(Canvas g) {

        geoPolygon fov = new geoPolygon();

        try {
            fov = FOV.BuildFOV(GuidanceFloor3d.cameraangley, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);


            // The two ends of the intersection are mapped to the floor, projected and shifted like
            // every other layer. A null result throws at the next line and is caught below.
            DoubleLine newline = FOV.FOVLineIntersect(GuidanceStraight.CurrentLine.GetP1().GetX(), GuidanceStraight.CurrentLine.GetP1().GetY(), GuidanceStraight.CurrentLine.GetP2().GetX(), GuidanceStraight.CurrentLine.GetP2().GetY(), fov);

            DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
            DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

            Vector3D pos13d = new Vector3D(xy.x, 0, xy.y);
            Vector3D pos23d = new Vector3D(xy2.x, 0, xy2.y);


            Point leftpos5 = pos13d.Project(0).DoConversion();
            Point rightpos5 = pos23d.Project(0).DoConversion();


            int x1 = (int) (leftpos5.X - 500);
            int y1 = (int) (leftpos5.Y - 260);
            int x2 = (int) (rightpos5.X - 500);
            int y2 = (int) (rightpos5.Y - 260);


            g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.BlackLine(GraphicScale));
        } catch (Exception ex) {
        }


        // The field of view is rebuilt with the same arguments in each block.
        try
        {
            fov = FOV.BuildFOV(GuidanceFloor3d.cameraangley, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);

            DoubleLine newline = FOV.FOVLineIntersect(GuidanceStraight.LeftLine.GetP1().GetX(), GuidanceStraight.LeftLine.GetP1().GetY(), GuidanceStraight.LeftLine.GetP2().GetX(), GuidanceStraight.LeftLine.GetP2().GetY(), fov);

            DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
            DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

            Vector3D pos13d = new Vector3D(xy.x, 0, xy.y);
            Vector3D pos23d = new Vector3D(xy2.x, 0, xy2.y);

            Point leftpos = pos13d.Project(0).DoConversion();
            Point rightpos = pos23d.Project(0).DoConversion();


            int x1 = (int)(leftpos.X - 500);
            int y1 = (int)(leftpos.Y - 260);
            int x2 = (int)(rightpos.X - 500);
            int y2 = (int)(rightpos.Y - 260);


            g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.GreyLine(GraphicScale));

        }
        catch (Exception ex)
        {
        }


        try
        {
            fov = FOV.BuildFOV(GuidanceFloor3d.cameraangley, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);

            DoubleLine newline = FOV.FOVLineIntersect(GuidanceStraight.RightLine.GetP1().GetX(), GuidanceStraight.RightLine.GetP1().GetY(), GuidanceStraight.RightLine.GetP2().GetX(), GuidanceStraight.RightLine.GetP2().GetY(), fov);
            DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
            DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

            Vector3D pos13d = new Vector3D(xy.x, 0, xy.y);
            Vector3D pos23d = new Vector3D(xy2.x, 0, xy2.y);


            Point leftpos = pos13d.Project(0).DoConversion();
            Point rightpos = pos23d.Project(0).DoConversion();


            int x1 = (int)(leftpos.X - 500);
            int y1 = (int)(leftpos.Y - 260);
            int x2 = (int)(rightpos.X - 500);
            int y2 = (int)(rightpos.Y - 260);


            g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.GreyLine(GraphicScale));
        }
        catch (Exception ex)
        {
        }

    }



    /**
     * Draws the chosen guidance curve as black segments between consecutive ABLinesCurrent points.
     * In curved middle-field mode it also draws the CurvedABLeft and CurvedABRight curves in grey.
     * All segments are cut to one field-of-view polygon, and Cnt counts every segment drawn across
     * all the curves.
     */
    private static void DrawABLines(Canvas g) {

        geoPolygon fov = new geoPolygon();
        Vector3D pos13d = new Vector3D();
        Vector3D pos23d = new Vector3D();

        //draw the AB line series

        int pointstodraw = 0;
        int i = 0;

        GuidanceCurved ThisCurve = null;

        // Headland takes priority: HeadlandAB is used whenever the part is headland; otherwise the
        // current curved AB is used for CURVEDB, and the adaptive curve in any other case. The
        // chosen curve must not be null, because its NearestIndex is read next.
        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) {
            ThisCurve = GuidanceGeneral.HeadlandAB;
        } else if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB) {
            ThisCurve = GuidanceGeneral.GetCurrentCurvedAB();
        } else {
            ThisCurve = GuidanceGeneral.GetCurrentAdpativeCurveAB();
        }

        i = ThisCurve.NearestIndex; //Start with the current index.
        if (ThisCurve.NearestIndex + 5 > ThisCurve.ABLinesCurrentCount - 1) {
            pointstodraw = ThisCurve.ABLinesCurrentCount;
        }


        DoubleLine newline;
        fov = FOV.BuildFOV(GuidanceFloor3d.cameraangley, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);

        // i is reset to 0, so every segment of ABLinesCurrent is tested from the first point
        // onward, not from NearestIndex.
        i = 0;
        int Cnt = 0;
        // With n points the loop tests n - 1 segments, each from point i to point i + 1, and fewer
        // than two points gives none. For 5 points, i runs from 0 to 3.
        while (i <= ThisCurve.ABLinesCurrent.size() - 2) {
            //check intersection

            newline = FOV.FOVLineIntersect(ThisCurve.ABLinesCurrent.get(i).GridX, ThisCurve.ABLinesCurrent.get(i).GridY, ThisCurve.ABLinesCurrent.get(i + 1).GridX, ThisCurve.ABLinesCurrent.get(i + 1).GridY, fov);
            if (newline != null) {
                // A null result, or any end coordinate exactly equal to 0, skips the segment
                // without counting it in Cnt.
                if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {

                    DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                    DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                    Vector3D pos13d1 = new Vector3D(xy.x, 0, xy.y);
                    Vector3D pos23d1 = new Vector3D(xy2.x, 0, xy2.y);


                    Point leftpos5 = pos13d1.Project(0).DoConversion();
                    Point rightpos5 = pos23d1.Project(0).DoConversion();

                    int x1 = (int)(leftpos5.X - 500);
                    int y1 = (int)(leftpos5.Y - 260);
                    int x2 = (int)(rightpos5.X - 500);
                    int y2 = (int)(rightpos5.Y - 260);


                    g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.BlackLine(GraphicScale));
                    Cnt++;
                }
            }
            i++;

        }


        //now the secondary lines...
        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD && GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB)
        {
            // The secondary curves are read directly from GuidanceGeneral.CurvedABLeft and
            // CurvedABRight, not from ThisCurve, and they add to the same Cnt.
            i = 0;
            while (i <= GuidanceGeneral.CurvedABLeft.ABLinesCurrent.size() - 2) {
                //check intersection
                newline = FOV.FOVLineIntersect(GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridY, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i + 1).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i + 1).GridY, fov);
                if (newline != null) {
                    if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {

                        DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                        DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                        Vector3D pos13d1 = new Vector3D(xy.x, 0, xy.y);
                        Vector3D pos23d1 = new Vector3D(xy2.x, 0, xy2.y);


                        Point leftpos5 = pos13d1.Project(0).DoConversion();
                        Point rightpos5 = pos23d1.Project(0).DoConversion();

                        int x1 = (int)(leftpos5.X - 500);
                        int y1 = (int)(leftpos5.Y - 260);
                        int x2 = (int)(rightpos5.X - 500);
                        int y2 = (int)(rightpos5.Y - 260);


                        g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.GreyLine(GraphicScale));
                        Cnt++;
                    }
                }
                i++;

            }

            i = 0;
            while (i <= GuidanceGeneral.CurvedABRight.ABLinesCurrent.size() - 2) {
                //check intersection
                newline = FOV.FOVLineIntersect(GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridX, GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridY, GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i + 1).GridX, GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i + 1).GridY, fov);
                if (newline != null) {
                    if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {

                        DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                        DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                        Vector3D pos13d1 = new Vector3D(xy.x, 0, xy.y);
                        Vector3D pos23d1 = new Vector3D(xy2.x, 0, xy2.y);


                        Point leftpos5 = pos13d1.Project(0).DoConversion();
                        Point rightpos5 = pos23d1.Project(0).DoConversion();

                        int x1 = (int)(leftpos5.X - 500);
                        int y1 = (int)(leftpos5.Y - 260);
                        int x2 = (int)(rightpos5.X - 500);
                        int y2 = (int)(rightpos5.Y - 260);


                        g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.GreyLine(GraphicScale));
                        Cnt++;
                    }
                }
                i++;

            }
        }


        // Cnt includes the grey curves, so NearestIndex is reset only when no drawn curve has a
        // visible segment. Code that reads NearestIndex must accept -1.
        if (Cnt == 0) //nothing visible, set as invalid.
        {
            ThisCurve.NearestIndex = -1;

        }

    }



    /**
     * Joins the visible segments of CurvedABLeft into one Path and strokes it with a grey pen
     * GraphicScale x 5 wide, which is 20 pixels at scale 4. The caller supplies the field-of-view
     * polygon. The loop bound comes from ABLinesCurrentCount, which must not exceed the size of
     * ABLinesCurrent, or get(i + 1) throws.
     */
    public static void DrawAbLineAsPath(Canvas g, geoPolygon fov) {

        Path thisPath = new Path();
        Vector3D pos13d = new Vector3D();
        Vector3D pos23d = new Vector3D();


        int i = 0;
        for (i = 0; i <= GuidanceGeneral.CurvedABLeft.ABLinesCurrentCount - 2; i++) {
            //check intersection

            DoubleLine newline = FOV.FOVLineIntersect(GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridY, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i + 1).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i + 1).GridY, fov);

            if (newline != null) {
                if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {

                    DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                    DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                    Vector3D pos13d1 = new Vector3D(xy.x, 0, xy.y);
                    Vector3D pos23d1 = new Vector3D(xy2.x, 0, xy2.y);


                    Point leftpos5 = pos13d1.Project(0).DoConversion();
                    Point rightpos5 = pos23d1.Project(0).DoConversion();

                    int x1 = (int)(leftpos5.X - 500);
                    int y1 = (int)(leftpos5.Y - 260);
                    int x2 = (int)(rightpos5.X - 500);
                    int y2 = (int)(rightpos5.Y - 260);

                    // The first visible segment starts the path with moveTo, and later segments
                    // only add a lineTo to their end point. A gap between two visible segments is
                    // therefore bridged by a straight join from the last drawn end.
                    if (thisPath.isEmpty()) {
                        thisPath.moveTo(x1 * GraphicScale, y1 * GraphicScale);
                        thisPath.lineTo(x2 * GraphicScale, y2 * GraphicScale);
                    } else {
                        thisPath.lineTo(x2 * GraphicScale, y2 * GraphicScale);
                    }
                }
            }

        }
        // When nothing is visible, the path is empty and nothing is stroked.
        g.drawPath(thisPath, CanvasUtil.GreyPen(GraphicScale * 5));
    }



    /**
     * Draws the field boundary in blue and, when HeadlandManagement.HeadlandBoundary is set, the
     * headland boundary in red. Both go segment by segment through the same field-of-view cut and
     * projection as the guidance curves. Only consecutive point pairs are joined; no segment from
     * the last point back to the first is added here.
     */
    public static void DrawBoundary(Canvas g)
    {
        geoPolygon fov = new geoPolygon();
        Vector3D pos1 = new Vector3D();
        Vector3D pos2 = new Vector3D();

        fov = FOV.BuildFOV(GuidanceFloor3d.cameraangley, 200, Settings.GuidanceMapX, Settings.GuidanceMapY);

        // Points.size() - 2 is the last start index, so with 0 or 1 points the loop never runs.
        for (int i = 0; i <= Boundary.BoundaryToSave.thisBoundary.Points.size() - 2; i++) {
            //check intersection
            DoubleLine newline = FOV.FOVLineIntersect(Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY, Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridY, fov);
            if (newline != null) {
                if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {
                    DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                    DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                    Vector3D pos13d = new Vector3D(xy.x, 0, xy.y);
                    Vector3D pos23d = new Vector3D(xy2.x, 0, xy2.y);


                    Point leftpos5 = pos13d.Project(0).DoConversion();
                    Point rightpos5 = pos23d.Project(0).DoConversion();

                    int x1 = (int)(leftpos5.X - 500);
                    int y1 = (int)(leftpos5.Y - 260);
                    int x2 = (int)(rightpos5.X - 500);
                    int y2 = (int)(rightpos5.Y - 260);


                    g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.BlueLine(GraphicScale));
                }
            }


        }


        // Only the holder is checked for null, so its thisBoundary and Points must also be
        // non-null whenever HeadlandBoundary is set.
        if (HeadlandManagement.HeadlandBoundary != null) {
            for (int i = 0; i <= HeadlandManagement.HeadlandBoundary.thisBoundary.Points.size() - 2; i++) {
                //check intersection
                DoubleLine newline = FOV.FOVLineIntersect(HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(i).GridX, HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(i).GridY, HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(i + 1).GridX, HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(i + 1).GridY, fov);
                if (newline != null) {
                    if (newline.P1.x != 0 && newline.P1.y != 0 && newline.P2.x != 0 && newline.P2.y != 0) {
                        DoublePoint xy = GuidanceFloor3d.ConvertMapToFloor(newline.P1.x, newline.P1.y);
                        DoublePoint xy2 = GuidanceFloor3d.ConvertMapToFloor(newline.P2.x, newline.P2.y);

                        Vector3D pos13d = new Vector3D(xy.x, 0, xy.y);
                        Vector3D pos23d = new Vector3D(xy2.x, 0, xy2.y);


                        Point leftpos5 = pos13d.Project(0).DoConversion();
                        Point rightpos5 = pos23d.Project(0).DoConversion();

                        int x1 = (int)(leftpos5.X - 500);
                        int y1 = (int)(leftpos5.Y - 260);
                        int x2 = (int)(rightpos5.X - 500);
                        int y2 = (int)(rightpos5.Y - 260);


                        g.drawLine(x1 * GraphicScale, y1 * GraphicScale, x2 * GraphicScale, y2 * GraphicScale, CanvasUtil.RedHeadlandLine(GraphicScale));
                    }
                }


            }
        }
    }


}
