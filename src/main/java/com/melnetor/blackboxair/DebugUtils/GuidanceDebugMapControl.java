/*
 * Draws a 2D debug map of a guidance job onto off-screen Android bitmaps, in a small or a big
 * mode. Each mode has two layers. The "off-screen" bitmap holds the slow-changing picture: frame,
 * coverage swaths, field boundary, marked point, and in big mode the scale bar and buttons. The
 * "on-screen" bitmap is rebuilt by UpdatePosition by copying that layer and adding the guidance
 * lines, implement boom and position cursor. Init must run first, then RedrawMap, UpdatePosition
 * and DrawMapControl in that order. All of them share the static centre, scale and control size
 * that ConvertMapToScreen uses to turn grid coordinates into pixels.
 */
package com.melnetor.blackboxair.DebugUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.ImplementControl.PWPointType;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.guidancescreen.Recording;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.Point;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;

public class GuidanceDebugMapControl {
    /**
     * Set back to false at the start of every DrawCoverage pass that gets past its GridBuilt
     * check.
     */
    public static Boolean Setcenter = false;
    /**
     * The marked point is kept in grid coordinates and is only drawn while this flag is true;
     * MarkPointHere sets it and ClearMarkedPoint clears it.
     */
    private static boolean _MarkPointSet = false;
    private static double _MarkPointXValue = 0;
    private static double _MarkPointYValue = 0;
    /**
     * Chooses which rect, bitmaps and canvases every drawing method uses; Init sets it to
     * MAP_MODE_SMALL, and SetControlSize must be called again after it changes.
     */
    public static int MapControlMode = 0;
    public static int MAP_MODE_SMALL = 0;
    public static int MAP_MODE_BIG = 1;
    /**
     * Off-screen bitmaps take the layer that is redrawn only on RedrawMap; on-screen bitmaps are
     * overwritten by each UpdatePosition from the matching off-screen one.
     */
    public static Bitmap MapSmallBitmapOffScreen = null;
    public static Bitmap MapSmallBitmapOnScreen = null;
    public static Bitmap MapBigBitmapOffScreen = null;
    public static Bitmap MapBigBitmapOnScreen = null;
    public static Bitmap MapLetterBoxScreen = null;

    public static Canvas MapSmallOffscreenCanvas = null;
    public static Canvas MapSmallOnscreenCanvas = null;
    public static Canvas MapBigOffscreenCanvas = null;
    public static Canvas MapBigOnscreenCanvas = null;
    public static Canvas MapLetterBoxCanvas = null;

    /**
     * True once a map centre and scale exist. It is null until Init sets it, so DrawCoverage,
     * DrawScale and UpdatePosition need Init to have run before they unbox it.
     */
    public static Boolean GridBuilt;

    /**
     * Counts zoom steps, kept between -2 and 4 by ZoonIn and ZoomOut. DrawBoundary resets it to 0
     * when it fits the map to the boundary.
     */
    public static double ZoomLimit;

    /**
     * Multiplier from the small size to the big size; with 1 both modes get the same pixel size.
     * DrawGridLines also uses it for its line spacing.
     */
    private static int MapControlScale = 1;

    /**
     * Pixel size of the active mode, read by ConvertMapToScreen, ConvertScreenToMap, DrawScale and
     * DrawFullScreenButtons.
     */
    public static int ControlWidth;
    public static int ControlHeight;

    /**
     * Grid coordinate shown at the middle of the control.
     */
    public static double MapCenterX;
    public static double MapCenterY;

    public static double MapLeft;
    public static double MapRight;
    public static double MapTop;
    public static double MapBottom;
    /**
     * Pixels per grid unit. ZoonIn doubles it and ZoomOut halves it; DrawBoundary sets it to fit
     * the boundary, and BuildGridWithCenterPos sets it to 0.8.
     */
    public static double MapScale;

    /**
     * While true, UpdatePosition does not recentre the map when the cursor leaves the inner area.
     * Fitting to a boundary sets it, and zooming clears it.
     */
    public static Boolean PanLock;

    public static Rect smallRect;
    public static Rect letterRect;
    public static Rect bigRect;

    private static Drawable ButZoomIn;
    private static Drawable ButZoomInLocked;
    private static Drawable ButZoomOut;
    private static Drawable ButZoomOutLocked;
    private static Drawable ButReturn;
    private static Drawable ButScaleLock;
    private static Drawable ButScaleLockOff;


    /**
     * The holder must already be laid out: its width and height size every bitmap, and
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public static void Init(Activity formContext, LinearLayout mapHolder) {

        int height;
        int width;

        // Every session starts in small mode, so the big bitmaps are allocated but not drawn until
        // the mode changes.
        MapControlMode = MAP_MODE_SMALL;

        height = mapHolder.getHeight();
        width = mapHolder.getWidth();

        smallRect = new Rect(0, 0, width, height);
        bigRect = new Rect(0, 0, width * MapControlScale, height * MapControlScale);
        letterRect = new Rect(0, 0, width, height);

        // Each bitmap starts opaque white and gets its own Canvas below; the drawing methods write
        // through those canvases.
        MapSmallBitmapOffScreen = Bitmap.createBitmap(smallRect.width(), smallRect.height(), Bitmap.Config.ARGB_8888);
        MapSmallBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
        MapSmallBitmapOnScreen = Bitmap.createBitmap(smallRect.width(), smallRect.height(), Bitmap.Config.ARGB_8888);
        MapSmallBitmapOnScreen.eraseColor(Color.argb(255, 255, 255, 255));

        MapBigBitmapOffScreen = Bitmap.createBitmap(bigRect.width(), bigRect.height(), Bitmap.Config.ARGB_8888);
        MapBigBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
        MapBigBitmapOnScreen = Bitmap.createBitmap(bigRect.width(), bigRect.height(), Bitmap.Config.ARGB_8888);
        MapBigBitmapOnScreen.eraseColor(Color.argb(255, 255, 255, 255));

        MapLetterBoxScreen = Bitmap.createBitmap(letterRect.width(), letterRect.height(), Bitmap.Config.ARGB_8888);
        MapLetterBoxScreen.eraseColor(Color.argb(255, 255, 255, 255));

        MapSmallOffscreenCanvas = new Canvas(MapSmallBitmapOffScreen);
        MapSmallOnscreenCanvas = new Canvas(MapSmallBitmapOnScreen);
        MapBigOffscreenCanvas = new Canvas(MapBigBitmapOffScreen);
        MapBigOnscreenCanvas = new Canvas(MapBigBitmapOnScreen);
        MapLetterBoxCanvas = new Canvas(MapLetterBoxScreen);

        // Forces the next RedrawMap to work out the centre and scale again, either from the
        // boundary or from the GPS position.
        GridBuilt = false;

        ButZoomIn = formContext.getResources().getDrawable(R.drawable.twod_zoom);
        ButZoomInLocked = formContext.getResources().getDrawable(R.drawable.twod_zoom_off);
        ButZoomOut = formContext.getResources().getDrawable(R.drawable.twod_zoom_out);
        ButZoomOutLocked = formContext.getResources().getDrawable(R.drawable.twod_zoom_out_off);
        ButReturn = formContext.getResources().getDrawable(R.drawable.twod_back);
        ButScaleLock = formContext.getResources().getDrawable(R.drawable.full);
        ButScaleLockOff = formContext.getResources().getDrawable(R.drawable.full_off);

        // Must come before RedrawMap, because the coordinate conversions read ControlWidth and
        // ControlHeight.
        SetControlSize();

        RedrawMap(true);
    }

    /**
     * Only the four map bitmaps are released. ClearMap and UpdatePosition would throw a
     * NullPointerException on them until Init runs again.
     */
    public static void Detroy() {
        MapSmallBitmapOffScreen = null;
        MapSmallBitmapOnScreen = null;
        MapBigBitmapOffScreen = null;
        MapBigBitmapOnScreen = null;
    }

    /**
     * Wipes the active mode's off-screen layer to white and draws a black frame one pixel inside
     * its edges. The pen width is 1 / Screen.ScaleX; for example a ScaleX of 0.5 gives a 2-pixel
     * frame.
     */
    private static void ClearMap() {
        if (MapControlMode == MAP_MODE_SMALL) {
            MapSmallBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
            MapSmallOffscreenCanvas.drawRect((float) 0
                    , (float) 0
                    , (float) (smallRect.width() - 1)
                    , (float) (smallRect.height() - 1)
                    , CanvasUtil.BlackPen(Convert.ToInt((1 / Screen.ScaleX)))
            );
        } else {
            MapBigBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
            MapBigOffscreenCanvas.drawRect((float) 0
                    , (float) 0
                    , (float) (bigRect.width() - 1)
                    , (float) (bigRect.height() - 1)
                    , CanvasUtil.BlackPen(Convert.ToInt((1 / Screen.ScaleX)))
            );
        }
    }

    /**
     * Rebuilds the active mode's off-screen layer. When no grid exists yet, a found boundary fixes
     * the centre and scale and locks panning. Otherwise the map is centred on the guidance GPS
     * position at a fixed scale and panning stays free.
     */
    public static void RedrawMap(Boolean andRecenter) {

        if (MapControlMode == MAP_MODE_SMALL) {
            ClearMap();

            if (!GridBuilt) {
                if (Boundary.FoundBoundary) {
                    // Small mode always refits the boundary, so zoom and pan are reset on every
                    // small redraw when a boundary exists.
                    DrawBoundary(MapSmallOffscreenCanvas, true);
                    PanLock = true;
                } else {
                    // Does nothing while either GPS coordinate is 0. GridBuilt then stays false,
                    // and DrawCoverage below draws nothing.
                    BuildGridWithCenterPos(Settings.GuidanceGPSX, Settings.GuidanceGPSY);
                    PanLock = false;
                }
            }

            // DrawBoundary starts with ClearMap and DrawCoverage itself, so when a boundary is
            // drawn next the layer ends up as coverage under the boundary outline.
            DrawCoverage(MapSmallOffscreenCanvas);

            if (!Boundary.FoundBoundary) {
                DrawPartBoundary(MapSmallOffscreenCanvas);
            } else {
                DrawBoundary(MapSmallOffscreenCanvas, true);
            }
            // Drawn last so the marked point sits above the coverage and the boundary.
            DrawMarkedPoint(MapSmallOffscreenCanvas);
        }

        if (MapControlMode == MAP_MODE_BIG) {
            ClearMap();
            if (!GridBuilt) {
                if (Boundary.FoundBoundary) {
                    DrawBoundary(MapBigOffscreenCanvas, true);
                    PanLock = true;
                } else {
                    BuildGridWithCenterPos(Settings.GuidanceGPSX, Settings.GuidanceGPSY);
                    PanLock = false;
                }
            }

            DrawCoverage(MapBigOffscreenCanvas);

            if (!Boundary.FoundBoundary) {
                DrawPartBoundary(MapBigOffscreenCanvas);
            } else {
                // Big mode refits to the boundary only when asked. UpdatePosition passes false, so
                // zoom and pan survive its redraws.
                DrawBoundary(MapBigOffscreenCanvas, andRecenter);
            }
            // Scale bar and buttons exist only in big mode and are drawn on its off-screen layer,
            // so they appear once UpdatePosition copies it.
            DrawScale();
            DrawFullScreenButtons();
            DrawMarkedPoint(MapBigOffscreenCanvas);

        }
    }

    /**
     * Draws the saved boundary and the headland boundary and labels the field area. It is skipped
     * when no boundary is saved, when it has fewer than two points, or while a boundary is still
     * being mapped. With reset, it first centres the map on the boundary and fits it to 90% of the
     * control.
     */
    public static void DrawBoundary(Canvas drawCanvas, Boolean reset) {
        Point point = new Point();
        int n;
        double fieldSize;
        String tempString;
        double tempDouble = 0;
        DoublePoint boundaryBL;
        DoublePoint boundaryTR;
        Boolean boolean_template = false;

        if (Boundary.BoundaryToSave == null) {
            return;
        }
        if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 2) {
            return;
        }
        if (Boundary.CurrentBoundaryMode != Boundary.BOUNDARY_MODE_NOTMAPPING) {
            return;
        }

        if (reset) {
            Boundary.BoundaryToSave.CalcExtents();

            DoublePoint boundaryCenter = Boundary.GetBoundaryCenter();
            MapCenterX = boundaryCenter.x;
            MapCenterY = boundaryCenter.y;

            boundaryBL = Boundary.GetBoundaryBL();
            boundaryTR = Boundary.GetBoundaryTR();

            if (MapControlMode == MAP_MODE_SMALL) {
                // Small mode picks the axis from the control's shape alone. For example, a 400x300
                // control and a boundary 200 units tall give 300 / 200 * 0.9 = 1.35 pixels per
                // unit. A zero extent on that axis gives an infinite scale.
                if (smallRect.height() > smallRect.width()) {
                    MapScale = (smallRect.width() / (boundaryTR.x - boundaryBL.x)) * 0.9;
                } else {
                    MapScale = (smallRect.height() / (boundaryTR.y - boundaryBL.y)) * 0.9;
                }
            } else {
                // Big mode fits the boundary's longer side. For example, an 800x600 control and a
                // 1000x200 boundary take the width branch: 800 / 1000 * 0.9 = 0.72.
                if (bigRect.height() > bigRect.width()) {
                    if ((boundaryTR.x - boundaryBL.x) < (boundaryTR.y - boundaryBL.y)) {
                        MapScale = (bigRect.height() / (boundaryTR.y - boundaryBL.y)) * 0.9;
                    } else {
                        MapScale = (bigRect.width() / (boundaryTR.x - boundaryBL.x)) * 0.9;
                    }
                } else {
                    if ((boundaryTR.y - boundaryBL.y) < (boundaryTR.x - boundaryBL.x)) {
                        MapScale = (bigRect.width() / (boundaryTR.x - boundaryBL.x)) * 0.9;
                    } else {
                        MapScale = (bigRect.height() / (boundaryTR.y - boundaryBL.y)) * 0.9;
                    }
                }
            }
            // The fitted scale counts as zoom step 0, which leaves four doublings and two halvings
            // available.
            ZoomLimit = 0;
            boolean_template = true;
            PanLock = boolean_template;
        }

        // This clears the active mode's layer, not necessarily drawCanvas; RedrawMap always passes
        // the canvas that matches the mode.
        ClearMap();

        DrawCoverage(drawCanvas);

        // Joins each point to the next one; no segment runs from the last point back to the first.
        for (n = 0; n <= Boundary.BoundaryToSave.thisBoundary.Points.size() - 2; n++) {
            point = ConvertMapToScreen(Boundary.BoundaryToSave.thisBoundary.Points.get(n).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(n).GridY);
            Point point2 = ConvertMapToScreen(Boundary.BoundaryToSave.thisBoundary.Points.get(n + 1).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(n + 1).GridY);
            drawCanvas.drawLine(point.X, point.Y, point2.X, point2.Y, CanvasUtil.BlueLine(1));
        }

        if (HeadlandManagement.HeadlandBoundary != null) {
            // With fewer than two headland points the upper bound is negative and nothing is
            // drawn.
            for (n = 0; n <= HeadlandManagement.HeadlandBoundary.thisBoundary.Points.size() - 2; n++) {
                point = ConvertMapToScreen(HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(n).GridX, HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(n).GridY);
                Point point2 = ConvertMapToScreen(HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(n + 1).GridX, HeadlandManagement.HeadlandBoundary.thisBoundary.Points.get(n + 1).GridY);
                drawCanvas.drawLine(point.X, point.Y, point2.X, point2.Y, CanvasUtil.RedHeadlandLine(1));
            }
        }

        fieldSize = Boundary.BoundaryToSave.GetFieldSize();
        // Units 0 converts the hectare area to acres at 2.471; for example 10 ha shows as "24.71
        // ac". Any other value shows hectares.
        if (Settings.Units == 0) {
            tempDouble = MathUtils.round(fieldSize * 2.471, 2);
            tempString = Convert.ToString(tempDouble) + " ac";

        } else {
            tempDouble = MathUtils.round(fieldSize, 2);
            tempString = Convert.ToString(tempDouble) + " Ha";
        }
        // Small mode puts the area in the lower-left corner. Big mode puts farm and field names on
        // the first line and the area below them.
        if (MapControlMode == MAP_MODE_SMALL) {
            CanvasUtil.DrawSansSerifBoldText(drawCanvas, tempString, 10, smallRect.height() - Convert.ToInt((20 / Screen.ScaleX)), Convert.ToInt((18 / Screen.ScaleX)), 0, 0, 0);
        } else {
            CanvasUtil.DrawSansSerifText(drawCanvas, Settings.FarmName + " - " + Settings.FieldName, 10, Convert.ToInt((10 / Screen.ScaleX)), Convert.ToInt((18 / Screen.ScaleX)), 0, 0, 0);
            CanvasUtil.DrawSansSerifText(drawCanvas, tempString, 10, Convert.ToInt((30 / Screen.ScaleX)), Convert.ToInt((18 / Screen.ScaleX)), 0, 0, 0);
        }
        // Set even when reset is false, so coverage drawing is enabled from here on.
        GridBuilt = true;
    }

    /**
     * Adds one blue boundary segment to the active off-screen layer. It shows after the next
     * UpdatePosition and is lost on the next ClearMap.
     */
    public static void AddBoundaryLineToMap(double lineBeginX, double lineBeginY, double lineEndX, double lineEndY) {
        Point tempStartEast;
        Point tempEndEast;

        tempStartEast = ConvertMapToScreen(lineBeginX, lineBeginY);
        tempEndEast = ConvertMapToScreen(lineEndX, lineEndY);

        if (MapControlMode == MAP_MODE_SMALL) {
            MapSmallOffscreenCanvas.drawLine(tempStartEast.X, tempStartEast.Y, tempEndEast.X, tempEndEast.Y, CanvasUtil.BlueLine(1));
        } else {
            MapBigOffscreenCanvas.drawLine(tempStartEast.X, tempStartEast.Y, tempEndEast.X, tempEndEast.Y, CanvasUtil.BlueLine(1));
        }
    }

    /**
     * Draws each overlap polygon as a hollow outline. The try surrounds the whole loop, so an
     * exception in one polygon also stops every later one.
     */
    public static void DrawOVRPolygons(Canvas canvas) {

        Point[] Points;

        int n;
        int z;

        try {

            for (z = 0; z < OverlapByPolygon._overlapLines.size(); z++) {
                Points = new Point[OverlapByPolygon._overlapLines.get(z).Polygon.GetPolygon().size()];

                for (n = 0; n < OverlapByPolygon._overlapLines.get(z).Polygon.GetPolygon().size(); n++) {
                    Points[n] = ConvertMapToScreen(((PWPointType) OverlapByPolygon._overlapLines.get(z).Polygon.GetPolygon().get(n)).GridX, ((PWPointType) OverlapByPolygon._overlapLines.get(z).Polygon.GetPolygon().get(n)).GridY);
                }

                CanvasUtil.DrawHollowPoly(canvas, 255, 0, 0, 0, Points);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Draws the job's coverage as swaths of Settings.Width between consecutive points. A pair is
     * skipped when either point has a zero Lat or Lng. Nothing is drawn before a grid exists.
     */
    public static void DrawCoverage(Canvas drawCanvas) {
        int n;
        int p;

        if (!GridBuilt) {
            return;
        }

        try {
            Setcenter = false;

            p = 0;
            // On the last index get(n + 1) goes past the end of the list. The exception ends the
            // loop through the empty catch, after every real pair has been handled.
            for (n = 0; n <= Job.JobToSave.thisJob.Points.size() - 1; n++) {
                int status = Job.JobToSave.thisJob.Points.get(n).Status;

                if (Job.JobToSave.thisJob.Points.get(n).Lng != 0 && Job.JobToSave.thisJob.Points.get(n).Lat != 0 && Job.JobToSave.thisJob.Points.get(n + 1).Lng != 0 && Job.JobToSave.thisJob.Points.get(n + 1).Lat != 0) {
                    // Only draw the segment if the previous valid point was switched on
                    if (p != 0 || n == 0) {
                        DrawMapLine(drawCanvas, Job.JobToSave.thisJob.Points.get(n).GridX, Job.JobToSave.thisJob.Points.get(n).GridY, Job.JobToSave.thisJob.Points.get(n + 1).GridX, Job.JobToSave.thisJob.Points.get(n + 1).GridY, Settings.Width);
                    }
                    // p takes the status of the newer valid point, so a segment depends on the
                    // point before its start. For example, statuses 1,0,0,1,1 draw pairs 0-1 and
                    // 1-2 only.
                    p = status;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Only records the point. It appears after the next RedrawMap, because it is drawn on the
     * off-screen layer.
     */
    public static void MarkPointHere(double markPointXValue, double markPointYValue) {
        _MarkPointXValue = markPointXValue;
        _MarkPointYValue = markPointYValue;
        _MarkPointSet = true;
    }

    public static void ClearMarkedPoint() {
        _MarkPointXValue = 0;
        _MarkPointYValue = 0;
        _MarkPointSet = false;
    }

    /**
     * True when the pixel lies in the inner box from 10% to 90% of the active control, as tested
     * by GPSUtils.InRect. For a 400x300 control that box runs from 40 to 360 across and 30 to 270
     * down.
     */
    private static boolean IsThisPosInDrawableArea(int controlX, int controlY) {
        if (MapControlMode == MAP_MODE_SMALL) {
            if (GPSUtils.InRect(controlX, controlY, smallRect.width() * 0.1, smallRect.height() * 0.1, smallRect.width() * 0.9, smallRect.height() * 0.9)) {
                return true;
            }
        }

        if (MapControlMode == MAP_MODE_BIG) {
            if (GPSUtils.InRect(controlX, controlY, bigRect.width() * 0.1, bigRect.height() * 0.1, bigRect.width() * 0.9, bigRect.height() * 0.9)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The distance is in pixels. Dividing by MapScale turns it into grid units so the cursor keeps
     * the same screen size at every zoom; for example 20 px at scale 2 becomes 10 units.
     */
    private static Point CalcOffsetCursorPosition(double gridX, double gridY, double heading, double distance) {
        DoublePoint newGridPos;
        Point newScreenPos;

        distance = (distance / MapScale);

        newGridPos = GPSUtils.CalcOffsetPosition(gridX, gridY, heading, distance);
        newScreenPos = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        return newScreenPos;
    }

    /**
     * Builds an arrowhead in pixel units. The tip is 20 units ahead on the guidance heading, two
     * back corners sit at heading ±130° and 10 units out, and the notch is at the position itself.
     * point5 repeats the tip to close the outline.
     */
    private static void DrawCurrentMapCursor(Canvas drawCanvas, double mapX, double mapY) {
        Point point1;
        Point point2;
        Point point3;
        Point point4;
        Point point5;

        point1 = CalcOffsetCursorPosition(mapX, mapY, Settings.GuidanceHeading, 20 / Screen.ScaleX);
        point2 = CalcOffsetCursorPosition(mapX, mapY, GPSUtils.CorrectAngle(Settings.GuidanceHeading - 130), 10 / Screen.ScaleX);
        point3 = ConvertMapToScreen(mapX, mapY);
        point4 = CalcOffsetCursorPosition(mapX, mapY, GPSUtils.CorrectAngle(Settings.GuidanceHeading + 130), 10 / Screen.ScaleX);
        point5 = CalcOffsetCursorPosition(mapX, mapY, Settings.GuidanceHeading, 20 / Screen.ScaleX);

        CanvasUtil.DrawPoly(drawCanvas, 255, 255, 0, 0, new Point[]{
                point1,
                point2,
                point3,
                point4,
                point5});
    }

    /**
     * Draws the implement boom as a thin bar across the full working width at the current
     * position, perpendicular to the current heading. Its ends lie half the width to each side,
     * and each is also offset backwards by 3 / Screen.ScaleX, a distance passed to GPSUtils as
     * grid units without scaling.
     */
    private static void DrawMapBoom(Canvas drawCanvas) {
        Point point1;
        Point[] points = new Point[5];
        DoublePoint newGridPos;
        Point newScreenPos;

        double offset = GPSUtils.CorrectAngle(Settings.CurrentHeading - 90);
        newGridPos = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, offset, (Settings.Width / 2.0));
        point1 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        // Polygon order is left front, left back, right back, right front, then left front again
        // to close it.
        points[0] = new Point(point1.X, point1.Y);
        points[4] = new Point(point1.X, point1.Y);


        double offset2 = GPSUtils.CorrectAngle(Settings.CurrentHeading - 180);
        newGridPos = GPSUtils.CalcOffsetPosition(newGridPos.x, newGridPos.y, offset2, 3 / Screen.ScaleX);
        newScreenPos = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        points[1] = new Point(newScreenPos.X, newScreenPos.Y);

        double offset3 = GPSUtils.CorrectAngle(Settings.CurrentHeading + 90);
        newGridPos = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, offset3, (Settings.Width / 2.0));
        Point point3 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        points[3] = new Point(point3.X, point3.Y);

        double offset4 = GPSUtils.CorrectAngle(Settings.CurrentHeading - 180);
        newGridPos = GPSUtils.CalcOffsetPosition(newGridPos.x, newGridPos.y, offset4, 3 / Screen.ScaleX);
        Point point4 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        points[2] = new Point(point4.X, point4.Y);

        CanvasUtil.DrawPoly(drawCanvas, 255, 0, 125, 0, points);

        // Outside the work zone with the headland warning on, a second bar at 90% of the width, 5%
        // short at each end, is drawn over the first with different colour arguments.
        if (Settings.HeadlandWarningEnabled == 1 && !HeadlandManagement.InsideWorkZone) {
            double offset5 = GPSUtils.CorrectAngle(Settings.CurrentHeading - 90);
            newGridPos = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, offset5, (Settings.Width / 2.0) * 0.9);
            point1 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

            points[0] = new Point(point1.X, point1.Y);
            points[4] = new Point(point1.X, point1.Y);


            double offset6 = GPSUtils.CorrectAngle(Settings.CurrentHeading - 180);
            newGridPos = GPSUtils.CalcOffsetPosition(newGridPos.x, newGridPos.y, offset6, 3 / Screen.ScaleX);
            newScreenPos = ConvertMapToScreen(newGridPos.x, newGridPos.y);

            points[1] = new Point(newScreenPos.X, newScreenPos.Y);

            double offset7 = GPSUtils.CorrectAngle(Settings.CurrentHeading + 90);
            newGridPos = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, offset7, (Settings.Width / 2.0) * 0.9);
            Point point5 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

            points[3] = new Point(point5.X, point5.Y);

            double offset8 = GPSUtils.CorrectAngle(Settings.CurrentHeading - 180);
            newGridPos = GPSUtils.CalcOffsetPosition(newGridPos.x, newGridPos.y, offset8, 3 / Screen.ScaleX);
            Point point6 = ConvertMapToScreen(newGridPos.x, newGridPos.y);

            points[2] = new Point(point6.X, point6.Y);

            CanvasUtil.DrawPoly(drawCanvas, 255, 255, 255, 255, points);
        }
    }

    /**
     * Composes the on-screen layer for the current guidance position. It first recentres and
     * redraws when the cursor has left the inner box and panning is not locked. It then copies the
     * off-screen layer and draws the moving elements on top.
     */
    public static void UpdatePosition() {

        Point screenPos = new Point();
        if (!GridBuilt) {
            BuildGridWithCenterPos(Settings.GuidanceGPSX, Settings.GuidanceGPSY);
        }

        screenPos = ConvertMapToScreen(Settings.GuidanceMapX, Settings.GuidanceMapY);

        // For example, on a 400x300 control a cursor at x 380 lies outside the 40–360 band and
        // triggers a recentre.
        if (!IsThisPosInDrawableArea((int) screenPos.X, (int) screenPos.Y)) {
            if (!PanLock) {
                MapCenterX = Settings.GuidanceMapX;
                MapCenterY = Settings.GuidanceMapY;
                ConvertMapToScreen(Settings.GuidanceMapX, Settings.GuidanceMapY);
                // Redraw without a boundary refit, so zoom level and PanLock are kept.
                RedrawMap(false);
            }
        }

        // Small mode overlays the spread of curved lines; big mode overlays the active guidance
        // lines and, while the switch status is 1, the boom. The cursor is drawn last in both
        // modes so it stays on top.
        if (MapControlMode == MAP_MODE_SMALL) {
            MapSmallOnscreenCanvas.drawBitmap(MapSmallBitmapOffScreen, 0, 0, new Paint());
            DrawAllCurvedLines(MapSmallOnscreenCanvas);
            DrawCurrentMapCursor(MapSmallOnscreenCanvas, Settings.GuidanceMapX, Settings.GuidanceMapY);
        } else {
            MapBigOnscreenCanvas.drawBitmap(MapBigBitmapOffScreen, 0, 0, new Paint());
            DrawGuidanceLine(MapBigOnscreenCanvas);

            if (Recording.SwitchStatus == 1) {
                DrawMapBoom(MapBigOnscreenCanvas);
            }

            DrawCurrentMapCursor(MapBigOnscreenCanvas, Settings.GuidanceMapX, Settings.GuidanceMapY);
        }
    }

    /**
     * Copies whatever UpdatePosition last composed. Without an UpdatePosition call, the caller
     * sees the layer as Init left it.
     */
    public static void DrawMapControl(Canvas canvas) {

        if (MapControlMode == MAP_MODE_SMALL) {
            canvas.drawBitmap(MapSmallBitmapOnScreen, smallRect.left, smallRect.top, new Paint());
        } else {
            canvas.drawBitmap(MapBigBitmapOnScreen, bigRect.left, bigRect.top, new Paint());

        }
    }

    public static void ProcessKeypress(int controlX, int controlY) {
    }

    /**
     * Doubles the scale up to four steps above the fitted scale, which is 16 times. It frees
     * panning but draws nothing; the caller must redraw to show the change. At the limit it
     * returns false and changes nothing.
     */
    public static boolean ZoonIn() {
        if (ZoomLimit < 4) {
            ZoomLimit++;
            PanLock = false;
            MapScale *= 2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Halves the scale down to two steps below the fitted scale, a quarter of it; otherwise it
     * behaves like ZoonIn.
     */
    public static boolean ZoomOut() {
        if (ZoomLimit > -2) {
            ZoomLimit--;
            PanLock = false;
            MapScale /= 2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the grid only once. A zero in either GPS coordinate is treated as no fix and leaves
     * GridBuilt false, so later calls try again.
     */
    private static void BuildGridWithCenterPos(double GPSX, double GPSY) {
        DoublePoint newMapPos;

        if (GridBuilt) {
            return;
        } else if (GPSX == 0 || GPSY == 0) {
            return;
        }

        newMapPos = GPSUtils.ConvertGPSToMap(GPSX, GPSY);
        MapCenterX = newMapPos.x;
        MapCenterY = newMapPos.y;

        // Fixed starting scale of 0.8 pixels per grid unit.
        MapScale = 0.8;
        GridBuilt = true;
    }

    public static void SetControlSize() {
        if (MapControlMode == MAP_MODE_SMALL) {
            ControlWidth = smallRect.width();
            ControlHeight = smallRect.height();
        }
        if (MapControlMode == MAP_MODE_BIG) {
            ControlWidth = bigRect.width();
            ControlHeight = bigRect.height();

        }
    }

    /**
     * X = W/2 + (x - cx) * s, and Y is flipped so grid y grows upward. For example, a 400x300
     * control, centre (100,50), scale 2 and point (110,60) give X = 200 + 20 = 220 and Y = 300 -
     * (150 + 20) = 130.
     */
    private static Point ConvertMapToScreen(double x, double y) {
        Point screenPos = new Point();

        screenPos.X = Convert.ToInt((Convert.ToDouble(ControlWidth) / 2) + ((x - MapCenterX) * MapScale));
        screenPos.Y = Convert.ToInt(Convert.ToDouble(ControlHeight) - ((Convert.ToDouble(ControlHeight) / 2) + ((y - MapCenterY) * MapScale)));

        return screenPos;
    }

    /**
     * Inverse of ConvertMapToScreen; the y term reduces to (py - H/2) / s. With the same numbers,
     * pixel (220,130) maps back to (110,60).
     */
    private static DoublePoint ConvertScreenToMap(int controlX, int controlY) {
        DoublePoint mapPos = new DoublePoint();

        mapPos.x = MapCenterX + ((Convert.ToDouble(controlX) - Convert.ToDouble(ControlWidth) / 2)) / MapScale;
        mapPos.y = MapCenterY - ((Convert.ToDouble(controlY) - Convert.ToDouble(ControlHeight) + (Convert.ToDouble(ControlHeight) / 2))) / MapScale;

        return mapPos;
    }

    /**
     * Unlike CalcOffsetCursorPosition, the distance here is in grid units, so swath widths grow
     * and shrink with the zoom.
     */
    private static Point CalcOffsetCoveragePosition(double gridX, double gridY, double heading, double distance) {
        DoublePoint newGridPos;
        Point newScreenPos;

        newGridPos = GPSUtils.CalcOffsetPosition(gridX, gridY, heading, distance);

        newScreenPos = ConvertMapToScreen(newGridPos.x, newGridPos.y);

        return newScreenPos;
    }

    /**
     * Adds one swath to the active off-screen layer; it shows on the next UpdatePosition.
     */
    public static void UpdateMapLine(double beginX, double beginY, double endX, double endY, double offset) {
        if (MapControlMode == MAP_MODE_SMALL) {
            DrawMapLine(MapSmallOffscreenCanvas, beginX, beginY, endX, endY, offset);
        } else {
            DrawMapLine(MapBigOffscreenCanvas, beginX, beginY, endX, endY, offset);
        }
    }

    /**
     * Draws one swath as a closed 7-point polygon: a band of width offset around the segment. The
     * end corner points half a width forward along the heading and the start corner half a width
     * back, which gives both ends a pointed shape. Any exception skips the swath silently.
     */
    public static void DrawMapLine(Canvas canvas, double beginX, double beginY, double endX, double endY, double offset) {
        Point beginScreenPoint = new Point();
        Point[] Points = new Point[7];
        double heading;

        int worldOffsetScreenPos;

        beginScreenPoint = ConvertMapToScreen(beginX, beginY);
        worldOffsetScreenPos = ConvertMapToScreen(beginX + offset, beginY).X;

        try {
            heading = GPSUtils.CalcHeading(beginX, beginY, endX, endY);

            double headingMinus90 = GPSUtils.CorrectAngle(heading - 90);
            double headingPlus90 = GPSUtils.CorrectAngle(heading + 90);
            double headingPlus180 = GPSUtils.CorrectAngle(heading + 180);
            double offsetHalf = offset / 2;

            Points[0] = (CalcOffsetCoveragePosition(beginX, beginY, headingMinus90, offsetHalf));
            Points[1] = (CalcOffsetCoveragePosition(endX, endY, headingMinus90, offsetHalf));
            Points[2] = (CalcOffsetCoveragePosition(endX, endY, GPSUtils.CorrectAngle(heading), offsetHalf));
            Points[3] = (CalcOffsetCoveragePosition(endX, endY, headingPlus90, offsetHalf));
            Points[4] = (CalcOffsetCoveragePosition(beginX, beginY, headingPlus90, offsetHalf));
            Points[5] = (CalcOffsetCoveragePosition(beginX, beginY, headingPlus180, offsetHalf));
            // Repeats Points[0] so the outline closes.
            Points[6] = (CalcOffsetCoveragePosition(beginX, beginY, headingMinus90, offsetHalf));

            CanvasUtil.DrawPoly(canvas, 255, 0, 255, 0, Points);

        } catch (Exception ex) {

        }
    }

    /**
     * Draws a scale bar in the big layer's bottom-left corner. Its length is CalcScale of half the
     * visible map width. For example, width 800 at scale 0.8 shows 1000 units, half is 500,
     * CalcScale gives 500, and the bar runs from x 10 to 420 with end ticks 15 px high.
     */
    private static void DrawScale() {
        if (!GridBuilt) {
            return;
        } else {
            try {
                long sf;
                String labelText;
                DoublePoint leftPos;
                DoublePoint length;
                Double scale;
                leftPos = ConvertScreenToMap(0, 0);
                length = ConvertScreenToMap(ControlWidth, 0);
                Double tempDiff = (length.x - leftPos.x) * 0.5;
                scale = CalcScale(tempDiff);
                MapBigOffscreenCanvas.drawLine(10, ControlHeight - 10, Convert.ToInt((scale * MapScale) + 10) + 10, ControlHeight - 10, CanvasUtil.BlackPen(Convert.ToInt((2 / Screen.ScaleX))));
                MapBigOffscreenCanvas.drawLine(10, ControlHeight - 10, 10, ControlHeight - 25, CanvasUtil.BlackPen(Convert.ToInt((2 / Screen.ScaleX))));
                MapBigOffscreenCanvas.drawLine(Convert.ToInt((scale * MapScale) + 10) + 10, ControlHeight - 10, Convert.ToInt((scale * MapScale) + 10) + 10, ControlHeight - 25, CanvasUtil.BlackPen(Convert.ToInt((2 / Screen.ScaleX))));

                // The label is the bar's grid length converted by Settings for display, rounded to
                // a whole number, with the unit text added. It is centred over the bar, 50 px
                // above the bottom.
                sf = Math.round(Settings.GetMeasurementDisplayValue(scale));
                labelText = String.valueOf(sf) + Settings.MeasurementStringFromSettings();
                CanvasUtil.DrawText(MapBigOffscreenCanvas, labelText, Convert.ToInt((scale * MapScale / 2) + 10), ControlHeight - 50, Convert.ToInt(14 / Screen.ScaleX), 0, 0, 0, false);

            } catch (Exception e) {

            }
        }
    }

    private static void DrawMarkedPoint(Canvas canvas) {
        Point mapScreenPoint;

        if (!_MarkPointSet) {
            return;
        }

        mapScreenPoint = ConvertMapToScreen(_MarkPointXValue, _MarkPointYValue);

        if (MapControlMode == MAP_MODE_SMALL) {
            canvas.drawCircle(mapScreenPoint.X, mapScreenPoint.Y, new Double(10 / Screen.ScaleX).floatValue(), CanvasUtil.RedFillPen());
            canvas.drawCircle(mapScreenPoint.X, mapScreenPoint.Y, new Double(10 / Screen.ScaleX).floatValue(), CanvasUtil.BlackPen(2));
        } else {
            canvas.drawCircle(mapScreenPoint.X, mapScreenPoint.Y, new Double(10 / Screen.ScaleX).floatValue(), CanvasUtil.RedFillPen());
            canvas.drawCircle(mapScreenPoint.X, mapScreenPoint.Y, new Double(10 / Screen.ScaleX).floatValue(), CanvasUtil.BlackPen(2));
        }
    }

    // Rounds a distance down to a 1 / 2.5 / 5 / 10 step of its power of ten for the scale bar
    private static double CalcScale(double scrWidth) {
        // Picks a round scale-bar length. The loop finds ts, the power of ten that brings the
        // value below 10, and the result is the chosen step times 10^ts. For example, 500 gives ts
        // 2 and 5.0, which maps to 5, so the result is 500. Any input below 10 ends at the first
        // pass and returns 10.
        double rv = 0;
        double tempS = 0;
        int ts = 0;

        ts = 1;
        for (int n = 1; n <= 10; n++) {
            tempS = scrWidth / (Math.pow(10, n));

            if (tempS < 10) {
                break;
            }
            ts++;
        }

        // The ranges are checked in order and each one can only raise the value into a later
        // check, so exactly one step ends up chosen.
        if (tempS < 2.5) {
            tempS = 1;
        }
        if (tempS >= 2.5 && tempS < 5) {
            tempS = 2.5;
        }
        if (tempS >= 5 && tempS < 7.5) {
            tempS = 5;
        }
        if (tempS >= 7.5) {
            tempS = 10;
        }

        // This matters only for the 2.5 step, which MathUtils.round reduces to zero decimals
        // before the power of ten is applied.
        tempS = MathUtils.round(tempS, 0);
        tempS = tempS * (Math.pow(10, ts));

        rv = tempS;
        return rv;
    }

    /**
     * Stacks four square buttons down the right edge: return, scale lock, zoom in and zoom out.
     * Each side is H / 4.4 and each gap is 1.7% of H; for a 440 px control that gives 100 px
     * buttons with gaps of 7.48 px. Row k starts at k gaps plus k - 1 button heights.
     */
    private static void DrawFullScreenButtons() {
        double buttonWidth = ControlHeight / 4.4;
        double spaceing = ControlHeight * 0.017;
        ButReturn.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt(spaceing), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt(spaceing + buttonWidth)));
        ButReturn.draw(MapBigOffscreenCanvas);

        if (Boundary.FoundBoundary) {
            ButScaleLock.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 2) + buttonWidth), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 2) + (2 * buttonWidth))));
            ButScaleLock.draw(MapBigOffscreenCanvas);
        } else {
            ButScaleLockOff.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 2) + buttonWidth), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 2) + (2 * buttonWidth))));
            ButScaleLockOff.draw(MapBigOffscreenCanvas);
        }

        // The zoom icons switch to their locked look at the same limits, 4 and -2, that ZoonIn and
        // ZoomOut enforce.
        if (ZoomLimit < 4) {
            ButZoomIn.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 3) + (2 * buttonWidth)), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 3) + (3 * buttonWidth))));
            ButZoomIn.draw(MapBigOffscreenCanvas);
        } else {
            ButZoomInLocked.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 3) + (2 * buttonWidth)), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 3) + (3 * buttonWidth))));
            ButZoomInLocked.draw(MapBigOffscreenCanvas);
        }

        if (ZoomLimit > -2) {
            ButZoomOut.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 4) + (3 * buttonWidth)), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 4) + (4 * buttonWidth))));
            ButZoomOut.draw(MapBigOffscreenCanvas);
        } else {
            ButZoomOutLocked.setBounds(new Rect(Convert.ToInt(ControlWidth - spaceing - buttonWidth), Convert.ToInt((spaceing * 4) + (3 * buttonWidth)), Convert.ToInt(ControlWidth - spaceing), Convert.ToInt((spaceing * 4) + (4 * buttonWidth))));
            ButZoomOutLocked.draw(MapBigOffscreenCanvas);
        }
    }

    /**
     * In curved AB mode, mid-field with point B set, draws eleven passes from -5 to 5 around the
     * current line. Pass 0 is red and the others black.
     */
    private static void DrawAllCurvedLines(Canvas canvas) {
        int n;
        Path path = new Path();
        Point tempPoint;

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB && GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD && GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {
            for (int z = -5; z <= 5; z++) {
                path = new Path();

                // The path is built from ABLinesCurrent after this call, so each pass draws
                // whatever BuildCurrentLine leaves in that shared list. DrawGuidanceLine reads the
                // same list.
                GuidanceGeneral.CurvedAB.BuildCurrentLine(z);

                for (n = 0; n <= GuidanceGeneral.CurvedAB.ABLinesCurrent.size() - 1; n++) {
                    if (n == 0) {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridY);
                        path.moveTo((float) tempPoint.X, (float) tempPoint.Y);
                    } else {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridY);
                        path.lineTo((float) tempPoint.X, (float) tempPoint.Y);
                    }
                }

                if (z == 0) {
                    canvas.drawPath(path, CanvasUtil.RedPen(Convert.ToInt(2 / Screen.ScaleX)));
                } else {
                    canvas.drawPath(path, CanvasUtil.BlackPen(Convert.ToInt(2 / Screen.ScaleX)));
                }
            }
        }
    }

    /**
     * Draws the active guidance in big mode. A straight AB line is black with grey neighbour
     * lines, a curved line is black with grey neighbours when they have points, and the headland
     * line is black when a boundary exists. An empty list gives an empty path, and nothing shows.
     */
    private static void DrawGuidanceLine(Canvas canvas) {
        int n;
        Path path = new Path();
        Point tempPoint;
        Point beginPoint;
        Point endPoint;

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB && GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD && GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {
            beginPoint = ConvertMapToScreen(GuidanceStraight.CurrentLine.GetP1().GetX(), GuidanceStraight.CurrentLine.GetP1().GetY());
            endPoint = ConvertMapToScreen(GuidanceStraight.CurrentLine.GetP2().GetX(), GuidanceStraight.CurrentLine.GetP2().GetY());
            canvas.drawLine(beginPoint.X, beginPoint.Y, endPoint.X, endPoint.Y, CanvasUtil.BlackPen(Convert.ToInt(2 / Screen.ScaleX)));

            beginPoint = ConvertMapToScreen(GuidanceStraight.LeftLine.GetP1().GetX(), GuidanceStraight.LeftLine.GetP1().GetY());
            endPoint = ConvertMapToScreen(GuidanceStraight.LeftLine.GetP2().GetX(), GuidanceStraight.LeftLine.GetP2().GetY());
            canvas.drawLine(beginPoint.X, beginPoint.Y, endPoint.X, endPoint.Y, CanvasUtil.GreyPen(Convert.ToInt(2 / Screen.ScaleX)));

            beginPoint = ConvertMapToScreen(GuidanceStraight.RightLine.GetP1().GetX(), GuidanceStraight.RightLine.GetP1().GetY());
            endPoint = ConvertMapToScreen(GuidanceStraight.RightLine.GetP2().GetX(), GuidanceStraight.RightLine.GetP2().GetY());
            canvas.drawLine(beginPoint.X, beginPoint.Y, endPoint.X, endPoint.Y, CanvasUtil.GreyPen(Convert.ToInt(2 / Screen.ScaleX)));
        }

        if (GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB && GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD && GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {
            path = new Path();
            for (n = 0; n <= GuidanceGeneral.CurvedAB.ABLinesCurrent.size() - 1; n++) {
                if (n == 0) {
                    tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridY);
                    path.moveTo((float) tempPoint.X, (float) tempPoint.Y);
                } else {
                    tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedAB.ABLinesCurrent.get(n).GridY);
                    path.lineTo((float) tempPoint.X, (float) tempPoint.Y);
                }
            }
            canvas.drawPath(path, CanvasUtil.BlackPen(Convert.ToInt(2 / Screen.ScaleX)));

            if (GuidanceGeneral.CurvedABLeft.ABLinesCurrent.size() > 0) {
                path = new Path();
                for (n = 0; n <= GuidanceGeneral.CurvedABLeft.ABLinesCurrent.size() - 1; n++) {
                    if (n == 0) {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(n).GridY);
                        path.moveTo((float) tempPoint.X, (float) tempPoint.Y);
                    } else {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(n).GridY);
                        path.lineTo((float) tempPoint.X, (float) tempPoint.Y);
                    }
                }
                canvas.drawPath(path, CanvasUtil.GreyPen(Convert.ToInt(2 / Screen.ScaleX)));
            }

            if (GuidanceGeneral.CurvedABRight.ABLinesCurrent.size() > 0) {
                path = new Path();
                for (n = 0; n <= GuidanceGeneral.CurvedABRight.ABLinesCurrent.size() - 1; n++) {
                    if (n == 0) {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(n).GridY);
                        path.moveTo((float) tempPoint.X, (float) tempPoint.Y);
                    } else {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(n).GridX, GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(n).GridY);
                        path.lineTo((float) tempPoint.X, (float) tempPoint.Y);
                    }
                }
                canvas.drawPath(path, CanvasUtil.GreyPen(Convert.ToInt(2 / Screen.ScaleX)));
            }
        }

        if (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND) {
            if (Boundary.FoundBoundary) {
                path = new Path();

                for (n = 0; n <= GuidanceGeneral.HeadlandAB.ABLinesCurrent.size() - 1; n++) {
                    if (n == 0) {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(n).GridY);
                        path.moveTo((float) tempPoint.X, (float) tempPoint.Y);
                    } else {
                        tempPoint = ConvertMapToScreen(GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(n).GridX, GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(n).GridY);
                        path.lineTo((float) tempPoint.X, (float) tempPoint.Y);
                    }
                }
                canvas.drawPath(path, CanvasUtil.BlackPen(Convert.ToInt(2 / Screen.ScaleX)));
            }
        }
    }

    /**
     * Draws on MapBigOnscreenCanvas: the first loop steps down the height drawing horizontal
     * lines, the second steps across the width drawing vertical ones. With spacing 25 and a 300 px
     * height, lines fall at 0, 25, … 275.
     */
    private static void DrawGridLines(Canvas canvas) {

        int lineSpacing = 25 * MapControlScale;

        for (int x = 0; x < bigRect.height(); x = x + lineSpacing) {
            MapBigOnscreenCanvas.drawLine((float) 0
                    , (float) x
                    , (float) bigRect.width()
                    , (float) x
                    , CanvasUtil.GridLinePaint(1));
        }

        for (int y = 0; y < bigRect.width(); y = y + lineSpacing) {
            MapBigOnscreenCanvas.drawLine((float) y
                    , (float) 0
                    , (float) y
                    , (float) bigRect.height()
                    , CanvasUtil.GridLinePaint(1));
        }
    }

    private static void Do2DTo3DConversion() {
    }

    public static void DrawPartBoundary(Canvas drawCanvas) {

    }

}
