/*
 * Renders a 2D top-down field map for the guidance screen in one of two layouts, a small inset or
 * a large full view, held in the static MapControlMode. Each layout has an off-screen bitmap for
 * persistent layers (coverage, boundary, headland, area text, scale bar, buttons, marked point)
 * and an on-screen bitmap. Each position update copies the off-screen bitmap into the on-screen
 * one and adds per-frame overlays: cursor, boom and guidance lines. Map coordinates become pixels
 * through MapCenterX/Y and MapScale. These are set by boundary fitting, by centring on the first
 * GPS fix, or by zoom calls. Init must run before any drawing, and SetControlSize must match the
 * active mode before coordinates are converted.
 */
package com.melnetor.blackboxair.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.ImplementControl.PWPointType;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.guidancescreen.Gauges;
import com.melnetor.blackboxair.guidancescreen.GuidanceScreenButtons;
import com.melnetor.blackboxair.guidancescreen.GuidanceWindow3d;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.guidancescreen.Lightbar;
import com.melnetor.blackboxair.guidancescreen.Recording;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.Point;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;

/**
 * All state is static, so the class acts as a single shared map; callers switch layouts by
 * changing MapControlMode and then calling SetControlSize and RedrawMap.
 */
public class MapControl {
	/**
	 * Cleared to false at the start of every non-overlap DrawCoverage pass; nothing in this class
	 * sets it true.
	 */
	public static Boolean Setcenter=false;

	/**
	 * Pixel size of the active layout's bitmap, copied from smallRect or bigRect by
	 * SetControlSize; every map-to-screen conversion depends on it.
	 */
	public static int ControlWidth;
	public static int ControlHeight;

	// State Variables
	public static double MapCenterX; // center of screen
	public static double MapCenterY; // center of screen
	/**
	 * Screen pixels per map unit: ConvertMapToScreen multiplies map offsets from the centre by it,
	 * so doubling it halves the visible area.
	 */
	public static double MapScale; // starts at 0.4
	/**
	 * Net number of zoom steps since the last fit or reset, kept between -2 and 4 by ZoomIn and
	 * ZoomOut, and also used to pick the greyed zoom button images.
	 */
	public static double ZoomLimit;
	/**
	 * When true, UpdatePosition leaves the centre alone even if the cursor drifts out of the inner
	 * drawable box; boundary fitting sets it, zooming clears it.
	 */
	public static Boolean PanLock;
	/**
	 * False until a map centre and scale exist, either from a fitted boundary or from the first
	 * non-zero GPS fix; DrawCoverage and DrawScale draw nothing while it is false.
	 */
	public static Boolean GridBuilt;
	/**
	 * Marked point in map coordinates; it shows only on the next RedrawMap, since marking it draws
	 * nothing by itself.
	 */
	private static boolean _MarkPointSet = false;
	private static double _MarkPointXValue = 0.0;
	private static double _MarkPointYValue = 0.0;

	public static double MapTop;
	public static double MapLeft;
	public static double MapBottom;
	public static double MapRight;

	public static Rect smallRect = null;
	public static Rect bigRect = null;
	public static Rect letterRect = null;
	public static int MapControlMode = 0;
	/**
	 * Mode constants compared with MapControlMode; every mode check here tests exactly one of
	 * these two values.
	 */
	public static int MAP_MODE_SMALL = 0;
	public static int MAP_MODE_BIG = 1;
	/**
	 * Each layout keeps an off-screen/on-screen pair: the off-screen one holds layers rebuilt by
	 * RedrawMap, the on-screen one is overwritten from it every UpdatePosition before overlays are
	 * added.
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
	 * Multiplies bigRect's right and bottom edges and the grid tile size; at 1 both are unscaled.
	 */
	private static int MapControlScale = 1;

	// Button Bitmaps
	private static Drawable ButZoomIn;
	private static Drawable ButZoomInLocked;
	private static Drawable ButZoomOut;
	private static Drawable ButZoomOutLocked;
	private static Drawable ButReturn;
	private static Drawable ButScaleLock;
	private static Drawable ButScaleLockOff;

	/**
	 * Sets up every rectangle, bitmap, canvas and button image, then performs the first draw; the
	 * bitmaps must exist before the canvases wrap them, and SetControlSize must precede RedrawMap
	 * because conversions read ControlWidth and ControlHeight.
	 */
	public static void Init(Activity cxt) {
		Bitmap bm;
		int temp;

		// temp is the vertical space left between the screen bottom and the 3D window plus gauges;
		// it becomes the inset's width, while its height also subtracts the light bar height.
		temp = Screen.ScreenHeight - GuidanceWindow3d.HeightInPixels
				- Gauges.GaugeHeight;
		// The small inset sits flush against the left side of the right-hand button bar, just
		// below the light bar.
		smallRect = new Rect(Screen.ScreenWidth - GuidanceScreenButtons.ButtonBarWidth
				- temp, Lightbar.LightBarHeight,
				Screen.ScreenWidth - GuidanceScreenButtons.ButtonBarWidth, Screen.ScreenHeight
						- GuidanceWindow3d.HeightInPixels
						- Gauges.GaugeHeight);

		// The big view spans from the left button bar to the right one and down to the gauges.
		bigRect = new Rect(GuidanceScreenButtons.ButtonBarWidth, Lightbar.LightBarHeight,
				(Screen.ScreenWidth - GuidanceScreenButtons.ButtonBarWidth)
						* MapControlScale, (Screen.ScreenHeight - Gauges.GaugeHeight)
						* MapControlScale);

		letterRect = new Rect(GuidanceScreenButtons.ButtonBarWidth, Lightbar.LightBarHeight,
				Screen.ScreenWidth - GuidanceScreenButtons.ButtonBarWidth, Screen.ScreenHeight
				- Lightbar.LightBarHeight);

		// All bitmaps are ARGB_8888 and start opaque white so the first on-screen copy never shows
		// uninitialised pixels.
		bm = Bitmap.createBitmap(smallRect.width(), smallRect.height(),
				Bitmap.Config.ARGB_8888);
		MapSmallBitmapOffScreen = bm;
		MapSmallBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));

		bm = Bitmap.createBitmap(smallRect.width(), smallRect.height(),
				Bitmap.Config.ARGB_8888);
		MapSmallBitmapOnScreen = bm;
		MapSmallBitmapOnScreen.eraseColor(Color.argb(255, 255, 255, 255));

		bm = Bitmap.createBitmap(bigRect.width(), bigRect.height(),
				Bitmap.Config.ARGB_8888);
		MapBigBitmapOffScreen = bm;
		MapBigBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));

		bm = Bitmap.createBitmap(bigRect.width(), bigRect.height(),
				Bitmap.Config.ARGB_8888);
		MapBigBitmapOnScreen = bm;
		MapBigBitmapOnScreen.eraseColor(Color.argb(255, 255, 255, 255));

		bm = Bitmap.createBitmap(letterRect.width(), letterRect.height(),
				Bitmap.Config.ARGB_8888);
		MapLetterBoxScreen = bm;
		MapLetterBoxScreen.eraseColor(Color.argb(255, 255, 255, 255));

		// Create a canvas to draw on
		MapSmallOffscreenCanvas = new Canvas(MapSmallBitmapOffScreen);
		MapSmallOnscreenCanvas = new Canvas(MapSmallBitmapOnScreen);

		MapBigOffscreenCanvas = new Canvas(MapBigBitmapOffScreen);
		MapBigOnscreenCanvas = new Canvas(MapBigBitmapOnScreen);

		MapLetterBoxCanvas = new Canvas(MapLetterBoxScreen);

		// Forces RedrawMap to establish a centre and scale from the boundary or current GPS
		// position.
		GridBuilt = false;

		// build button images
		ButZoomIn = cxt.getResources().getDrawable(R.drawable.twod_zoom);
		ButZoomInLocked = cxt.getResources().getDrawable(
				R.drawable.twod_zoom_off);
		ButZoomOut = cxt.getResources().getDrawable(R.drawable.twod_zoom_out);
		ButZoomOutLocked = cxt.getResources().getDrawable(
				R.drawable.twod_zoom_out_off);
		ButReturn = cxt.getResources().getDrawable(R.drawable.twod_back);
		ButScaleLock = cxt.getResources().getDrawable(R.drawable.full);
		ButScaleLockOff = cxt.getResources().getDrawable(R.drawable.full_off);

		SetControlSize();

		RedrawMap(true);
	}

	/**
	 * Only the four map bitmaps are dropped; canvases, the letter-box bitmap and rectangles keep
	 * their references.
	 */
	public static void Destroy() {
		MapSmallBitmapOffScreen = null;
		MapSmallBitmapOnScreen = null;
		MapBigBitmapOffScreen = null;
		MapBigBitmapOnScreen = null;
	}

	/**
	 * Acts on the active mode's off-screen bitmap whatever canvas the caller later draws on:
	 * paints it white and draws a one-pixel-inset border with a pen sized from 1/ScaleX.
	 */
	private static void ClearMap() {
		if (MapControlMode == MAP_MODE_SMALL) {
			MapSmallBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
			MapSmallOffscreenCanvas.drawRect(0, 0, smallRect.width() - 1,
					smallRect.height() - 1,
					CanvasUtil
							.BlackPen(Convert.ToInt((1.0 / Screen.ScaleX))));
		} else {
			MapBigBitmapOffScreen.eraseColor(Color.argb(255, 255, 255, 255));
			MapBigOffscreenCanvas.drawRect(0, 0, bigRect.width() - 1,
					bigRect.height() - 1,
					CanvasUtil
							.BlackPen(Convert.ToInt((1.0 / Screen.ScaleX))));
		}
	}

	/**
	 * Rebuilds the active layout's off-screen layers; the big layout adds the scale bar and
	 * buttons, which the small inset omits.
	 */
	public static void RedrawMap(Boolean ReCenter) {
		if (MapControlMode == MAP_MODE_SMALL) {
			ClearMap();

			// draw boundary if found
			if (!GridBuilt) {
				if (Boundary.FoundBoundary) {
					DrawBoundary(MapSmallOffscreenCanvas, true);
					PanLock = true;
				} else {
					BuildGridWithCenterPos(Settings.GuidanceGPSX,
							Settings.GuidanceGPSY);
					PanLock = false;
				}
			}

			DrawCoverage(MapSmallOffscreenCanvas);

			// While no boundary is found, the boundary being recorded is drawn as an open line;
			// once found, the full boundary with headland and area text replaces it.
			if (!Boundary.FoundBoundary)
				DrawPartBoundary(MapSmallOffscreenCanvas);
			else
				DrawBoundary(MapSmallOffscreenCanvas, true);

			// draw marked point if exists on screen
			DrawMarkedPoint(MapSmallOffscreenCanvas);
		}

		if (MapControlMode == MAP_MODE_BIG) {
			ClearMap();

			// draw boundary if found
			if (!GridBuilt) {
				if (Boundary.FoundBoundary) {
					DrawBoundary(MapBigOffscreenCanvas, true);
					PanLock = true;
				} else {
					BuildGridWithCenterPos(Settings.GuidanceGPSX,
							Settings.GuidanceGPSY);
					PanLock = false;
				}
			}

			DrawCoverage(MapBigOffscreenCanvas);

			// draw boundary if found
			if (!Boundary.FoundBoundary)
				DrawPartBoundary(MapBigOffscreenCanvas);
			else
				DrawBoundary(MapBigOffscreenCanvas, ReCenter);

			// draw scale bar and buttons
			DrawScale();

			DrawFullScreenButtons();
			DrawMarkedPoint(MapBigOffscreenCanvas);
		}
	}

	/**
	 * Draws the saved boundary, the headland line and the field area text, optionally refitting
	 * the view first; it returns early with fewer than two points or while a boundary is still
	 * being mapped.
	 */
	public static void DrawBoundary(Canvas cv, boolean ReCenter) {
		int i;
		Point pt1, pt2;

		if (Boundary.BoundaryToSave == null)
			return;

		if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 2)
			return;

		if (Boundary.CurrentBoundaryMode != Boundary.BOUNDARY_MODE_NOTMAPPING)
			return;

		// Fitting centres on the boundary's middle and picks the scale from whichever axis is
		// tighter, leaving a 10% margin; e.g. a 300x300 inset and a boundary 500 wide by 1000 tall
		// give ratio 2 > 1, so scale = 300 / 1000 * 0.9 = 0.27.
		if (ReCenter) {
			Boundary.BoundaryToSave.CalcExtents();

			DoublePoint CenterPos = Boundary.GetBoundaryCenter();
			MapCenterX = CenterPos.x;
			MapCenterY = CenterPos.y;

			DoublePoint BL = Boundary.GetBoundaryBL();
			DoublePoint TR = Boundary.GetBoundaryTR();

			if (MapControlMode == MAP_MODE_SMALL) {
				if ((TR.y - BL.y) / (TR.x - BL.x)
						> ((double) smallRect.height() / (double) smallRect.width()))
					MapScale = (smallRect.height() / (TR.y - BL.y)) * .9;
				else
					MapScale = (smallRect.width() / (TR.x - BL.x)) * .9;
			} else {
				if (bigRect.height() > bigRect.width()) {
					if ((TR.x - BL.x) < (TR.x - BL.x))
						MapScale = (bigRect.height() / (TR.y - BL.y)) * .9;
					else
						MapScale = (bigRect.width() / (TR.x - BL.x)) * .9;
				} else {
					if ((TR.y - BL.y) / (TR.x - BL.x)
							> ((double) bigRect.height() / (double) bigRect.width()))
						MapScale = (bigRect.height() / (TR.y - BL.y)) * .9;
					else
						MapScale = (bigRect.width() / (TR.x - BL.x)) * .9;
				}
			}

			// A fresh fit resets the zoom count, so the full range of four zoom-ins and two
			// zoom-outs is available again.
			ZoomLimit = 0.0;

			PanLock = true;
		}

		// The bitmap is wiped and coverage redrawn here, so callers must draw any later layers
		// after this method returns.
		ClearMap();

		DrawCoverage(cv);

		// Draws the boundary as consecutive segments from point 0 to the last point; no closing
		// segment back to the first point is added here.
		for (i = 0; i <= Boundary.BoundaryToSave.thisBoundary.Points.size() - 2; i++) {
			pt1 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY);

			pt2 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridY);

			// draw line
			cv.drawLine((float) pt1.X, (float) pt1.Y, (float) pt2.X,
					(float) pt2.Y, CanvasUtil.BlueLine(1));

			// Optional vertex markers: a filled dot plus an index label offset 5 pixels up and
			// right of each point.
			if (Settings.BoundaryPointDisplay) {
				// draw circle
				if (i == 0) {
					cv.drawCircle((float) pt1.X, (float) pt1.Y, 5,
							CanvasUtil.BlackFillPen());
					cv.drawText(String.valueOf(i), (float) (pt1.X + 5),
							(float) pt1.Y - 5, CanvasUtil.BlackPen(2));
				}
				cv.drawCircle((float) pt2.X, (float) pt2.Y, 5,
						CanvasUtil.BlackFillPen());

				cv.drawText(String.valueOf(i), (float) (pt2.X + 5),
						(float) pt2.Y - 5, CanvasUtil.BlackPen(1));
			}
		}

		// Headland outline drawn over the boundary with its own line style and its own optional
		// vertex markers.
		if (HeadlandManagement.HeadlandBoundary != null) {
			for (i = 0; i < HeadlandManagement.HeadlandBoundary.thisBoundary.Points
					.size() - 1; i++) {
				pt1 = ConvertMapToScreen(
						HeadlandManagement.HeadlandBoundary.thisBoundary.Points
								.get(i).GridX,
						HeadlandManagement.HeadlandBoundary.thisBoundary.Points
								.get(i).GridY);

				pt2 = ConvertMapToScreen(
						HeadlandManagement.HeadlandBoundary.thisBoundary.Points
								.get(i + 1).GridX,
						HeadlandManagement.HeadlandBoundary.thisBoundary.Points
								.get(i + 1).GridY);

				// draw line
				cv.drawLine((float) pt1.X, (float) pt1.Y, (float) pt2.X,
						(float) pt2.Y, CanvasUtil.RedHeadlandLine(1));

				if (Settings.HeadlandPointDisplay) {
					// draw circle
					if (i == 0) {
						cv.drawCircle((float) pt1.X, (float) pt1.Y, 5,
								CanvasUtil.BlackFillPen());

						cv.drawText(String.valueOf(i), (float) (pt1.X + 5),
								(float) pt1.Y - 5, CanvasUtil.BlackPen(2));

					}
					cv.drawCircle((float) pt2.X, (float) pt2.Y, 5,
							CanvasUtil.BlackFillPen());

					cv.drawText(String.valueOf(i), (float) (pt2.X + 5),
							(float) pt2.Y - 5, CanvasUtil.BlackPen(1));
				}
			}
		}

		// write boundary area on screen
		double posy = Boundary.BoundaryToSave.GetFieldSize();

		String str_perim = "";
		if (Settings.Units == 0) {
			str_perim = Convert.ToString(MathUtils.round(posy * 2.471, 2))
					+ " ac";
		} else {
			str_perim = Convert.ToString(MathUtils.round(posy, 2)) + " Ha";
		}
		// Small inset puts the area near its bottom-left; the big view puts farm/field name and
		// area at the top-left, pushed lower when JobPointCountDisplay is on.
		if (MapControlMode == MAP_MODE_SMALL) {
			CanvasUtil.DrawSansSerifBoldText(cv, str_perim, 10, smallRect.height()
							- Convert.ToInt((20.0 / Screen.ScaleX)),
					Convert.ToInt((18.0 / Screen.ScaleX)), 0, 0, 0);
		} else {
			String str = Settings.FarmName + " - " + Settings.FieldName;
			if (Settings.JobPointCountDisplay) {
				CanvasUtil.DrawSansSerifText(cv, str,
						10, Convert.ToInt((35.0 / Screen.ScaleX)),
						Convert.ToInt((18.0 / Screen.ScaleX)), 0, 0, 0);

				CanvasUtil.DrawSansSerifText(cv, str_perim,
						10, Convert.ToInt((55.0 / Screen.ScaleX)),
						Convert.ToInt((18.0 / Screen.ScaleX)), 0, 0, 0);
			}
			else {
				CanvasUtil.DrawSansSerifText(cv, str,
						10, Convert.ToInt((10.0 / Screen.ScaleX)),
						Convert.ToInt((18.0 / Screen.ScaleX)), 0, 0, 0);

				CanvasUtil.DrawSansSerifText(cv, str_perim,
						10, Convert.ToInt((30.0 / Screen.ScaleX)),
						Convert.ToInt((18.0 / Screen.ScaleX)), 0, 0, 0);
			}
		}

		// Marks the view as established so later redraws skip grid building and coverage/scale
		// drawing becomes active.
		GridBuilt = true;
	}

	/**
	 * Draws the boundary recorded so far as an open polyline on the given canvas, without
	 * clearing, refitting or checking the boundary mode.
	 */
	public static void DrawPartBoundary(Canvas cv) {
		int i;
		Point pt1, pt2;

		if (Boundary.BoundaryToSave == null)
			return;

		if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 2)
			return;

		for (i = 0; i <= Boundary.BoundaryToSave.thisBoundary.Points.size() - 2; i++) {
			pt1 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY);

			pt2 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridY);

			// draw line
			cv.drawLine((float) pt1.X, (float) pt1.Y, (float) pt2.X,
					(float) pt2.Y, CanvasUtil.BlueLine(1));
		}
	}

	/**
	 * Draws only the newest boundary segments on the active off-screen canvas, letting recording
	 * extend the line without a full redraw.
	 */
	public static void ForceDrawLastBoundaryPoints(int cnt) {
		if (MapControlMode == MapControl.MAP_MODE_SMALL)
			DrawLastBoundaryPoints(MapSmallOffscreenCanvas, cnt);
		else
			DrawLastBoundaryPoints(MapBigOffscreenCanvas, cnt);
	}

	public static void DrawLastBoundaryPoints(Canvas cv, int cnt) {
		int i;
		Point pt1, pt2;

		if (Boundary.BoundaryToSave == null)
			return;

		if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 2)
			return;

		// Start index is last index minus cnt, floored at 0; e.g. 10 points and cnt 3 give 9 - 3 =
		// 6, so segments 6-7, 7-8 and 8-9 are drawn.
		double size = Boundary.BoundaryToSave.thisBoundary.Points.size() - 1;
		if ((size - cnt) >= 0)
			size -= cnt;
		else
			size = 0;

		for (i = (int) size; i <= Boundary.BoundaryToSave.thisBoundary.Points
				.size() - 2; i++) {
			pt1 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i).GridY);

			pt2 = ConvertMapToScreen(
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridX,
					Boundary.BoundaryToSave.thisBoundary.Points.get(i + 1).GridY);

			// draw line
			cv.drawLine((float) pt1.X, (float) pt1.Y, (float) pt2.X,
					(float) pt2.Y, CanvasUtil.BlueLine(1));
		}
	}

	/**
	 * The four values go straight to ConvertMapToScreen as map X/Y pairs, so callers must pass map
	 * coordinates despite the parameter names.
	 */
	public static void AddBoundaryLineToMap(double Lat1, double Lng1,
			double Lat2, double Lng2) {
		if (MapControlMode == MAP_MODE_SMALL) {
			Point pt1 = ConvertMapToScreen(Lat1, Lng1);
			Point pt2 = ConvertMapToScreen(Lat2, Lng2);
			MapSmallOffscreenCanvas.drawLine((float) pt1.X, (float) pt1.Y,
					(float) pt2.X, (float) pt2.Y, CanvasUtil.BlueLine(1));
		} else {
			Point pt1 = ConvertMapToScreen(Lat1, Lng1);
			Point pt2 = ConvertMapToScreen(Lat2, Lng2);
			MapBigOffscreenCanvas.drawLine((float) pt1.X, (float) pt1.Y,
					(float) pt2.X, (float) pt2.Y, CanvasUtil.BlueLine(1));
		}
	}

	/**
	 * Outlines each overlap polygon from OverlapByPolygon after converting its PWPointType
	 * vertices to pixels; any exception ends the pass silently, leaving later polygons undrawn.
	 */
	public static void DrawOVRPolygons(Canvas cv) {
		try {
			for (int i = 0; i < OverlapByPolygon._overlapLines.size(); i++) {
				Point[] tmpPts = new Point[OverlapByPolygon._overlapLines.get(i).Polygon
						.GetPolygon().size()];

				for (int j = 0; j < OverlapByPolygon._overlapLines.get(i).Polygon
						.GetPolygon().size(); j++) {
					tmpPts[j] = ConvertMapToScreen(

					((PWPointType) OverlapByPolygon._overlapLines.get(i).Polygon.GetPolygon()
							.get(j)).GridX,
							((PWPointType) OverlapByPolygon._overlapLines.get(i).Polygon
									.GetPolygon().get(j)).GridY);
				}

				CanvasUtil.DrawHollowPoly(cv, 255, 0, 0, 0, tmpPts);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With OVRDisplay on, only overlap polygons are drawn and the GridBuilt check is skipped;
	 * otherwise the job's recorded path is painted as swaths of Settings.Width.
	 */
	public static void DrawCoverage(Canvas cv) {
		if (Settings.OVRDisplay) {
			DrawOVRPolygons(cv);
			return;
		}

		if (GridBuilt == false)
			return;

		try {
			Setcenter = false;
			int PointType=0;
			int lastpointtype=0;
			// draw job data if any
			for (int i = 0; i <= Job.JobToSave.thisJob.Points.size() - 1; i++) {
				PointType = Job.JobToSave.thisJob.Points.get(i).Status;
				// Pairs where either point has a zero Lat or Lng are skipped and do not update
				// lastpointtype.
				if ((Job.JobToSave.thisJob.Points.get(i).Lng != 0)
						&& (Job.JobToSave.thisJob.Points.get(i).Lat != 0)
						&& (Job.JobToSave.thisJob.Points.get(i + 1).Lng != 0)
						&& (Job.JobToSave.thisJob.Points.get(i + 1).Lat != 0)) {
					// A segment is painted only for the first index or when the previous valid
					// point's Status was non-zero, so a zero-status point suppresses the following
					// segment.
					if ( (lastpointtype != 0) || (i==0) ) {
						DrawMapLine(cv,
								Job.JobToSave.thisJob.Points.get(i).GridX,
								Job.JobToSave.thisJob.Points.get(i).GridY,
								Job.JobToSave.thisJob.Points.get(i + 1).GridX,
								Job.JobToSave.thisJob.Points.get(i + 1).GridY,
								Settings.Width);
					}
					lastpointtype = PointType;
				}
			}
		} catch (Exception e) {
		}
	}

	public static void MarkPointHere(double MapX, double MapY) {
		_MarkPointXValue = MapX;
		_MarkPointYValue = MapY;
		_MarkPointSet = true;
	}

	public static void ClearMarkedPoint() {
		_MarkPointXValue = 0.0;
		_MarkPointYValue = 0.0;
		_MarkPointSet = false;
	}

	/**
	 * True only when the pixel lies in the inner box from 10% to 90% of the active layout's width
	 * and height; leaving it triggers auto-recentring in UpdatePosition.
	 */
	private static boolean IsThisPosInDrawableArea(int ScreenX, int ScreenY) {
		if (MapControlMode == MAP_MODE_SMALL)
			if (GPSUtils.InRect(ScreenX, ScreenY, smallRect.width() * .1,
					smallRect.height() * .1, smallRect.width() * .9,
					smallRect.height() * .9))
				return true;
		if (MapControlMode == MAP_MODE_BIG)
			if (GPSUtils.InRect(ScreenX, ScreenY, bigRect.width() * .1,
					bigRect.height() * .1, bigRect.width() * .9,
					bigRect.height() * .9))
				return true;

		return false;
	}

	/**
	 * Distance is given in screen pixels and divided by MapScale to become map units, so the
	 * offset keeps a constant on-screen size at any zoom; e.g. 20 pixels at scale 0.4 becomes 50
	 * map units.
	 */
	private static Point CalcOffsetCursorPosition(double MapX, double MapY,
			double Heading, double Distance) {
		DoublePoint GridPoint;
		Distance = Distance / MapScale;
		GridPoint = GPSUtils.CalcOffsetPosition(MapX, MapY, Heading, Distance);
		return ConvertMapToScreen(GridPoint.x, GridPoint.y);
	}

	/**
	 * Builds a closed arrowhead: tip 20 pixels ahead along the heading, two barbs 10 pixels back
	 * at ±130 degrees, the position itself as the notch, and the tip repeated to close.
	 */
	private static void DrawCurrentMapCursor(Canvas cv, double MapX, double MapY) {
		Point[] Coords = new Point[5];

		Coords[0] = CalcOffsetCursorPosition(MapX, MapY,
				Settings.GuidanceHeading, (20.0 / Screen.ScaleX));
		Coords[1] = CalcOffsetCursorPosition(MapX, MapY,
				GPSUtils.CorrectAngle(Settings.GuidanceHeading - 130.0),
				(10.0 / Screen.ScaleX));
		Coords[2] = ConvertMapToScreen(
				MapX,
				MapY);
		Coords[3] = CalcOffsetCursorPosition(MapX, MapY,
				GPSUtils.CorrectAngle(Settings.GuidanceHeading + 130.0),
				(10.0 / Screen.ScaleX));
		Coords[4] = CalcOffsetCursorPosition(MapX, MapY,
				Settings.GuidanceHeading, (20.0 / Screen.ScaleX));

		CanvasUtil.DrawPoly(cv, 255, 255, 0, 0, Coords);

	}

	/**
	 * Draws the implement bar across the vehicle: ends half of Settings.Width out at ±90 degrees,
	 * each pushed back by 3/ScaleX along the reverse heading, with point 4 repeating point 0 to
	 * close.
	 */
	private static void DrawMapBoom(Canvas cv) {
		DoublePoint dpt;
		Point pt1;

		Point[] Pts = new Point[5];

		dpt = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX,
				Settings.CurrentMapY,
				GPSUtils.CorrectAngle(Settings.CurrentHeading - 90.0),
				Settings.Width / 2.0);

		pt1 = ConvertMapToScreen(dpt.x, dpt.y);
		Pts[0] = new Point(pt1.X, pt1.Y);
		Pts[4] = new Point(pt1.X, pt1.Y);

		// Triangle
		dpt = GPSUtils.CalcOffsetPosition(dpt.x, dpt.y,
				GPSUtils.CorrectAngle(Settings.CurrentHeading - 180.0),
				3.0 / Screen.ScaleX);
		pt1 = ConvertMapToScreen(dpt.x, dpt.y);
		Pts[1] = new Point(pt1.X, pt1.Y);

		dpt = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX,
				Settings.CurrentMapY,
				GPSUtils.CorrectAngle(Settings.CurrentHeading + 90.0),
				Settings.Width / 2.0);

		pt1 = ConvertMapToScreen(dpt.x, dpt.y);
		Pts[3] = new Point(pt1.X, pt1.Y);

		// Triangle
		dpt = GPSUtils.CalcOffsetPosition(dpt.x, dpt.y,
				GPSUtils.CorrectAngle(Settings.CurrentHeading - 180.0),
				3.0 / Screen.ScaleX);
		pt1 = ConvertMapToScreen(dpt.x, dpt.y);
		Pts[2] = new Point(pt1.X, pt1.Y);

		CanvasUtil.DrawPoly(cv, 255, 0, 125, 0, Pts);

		// warning zone
		if (Settings.HeadlandWarningEnabled == 1) {
			if (HeadlandManagement.InsideWorkZone == false) {
				dpt = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX,
						Settings.CurrentMapY,
						GPSUtils.CorrectAngle(Settings.CurrentHeading - 90.0),
						Settings.Width / 2.0 * 0.9);

				pt1 = ConvertMapToScreen(dpt.x, dpt.y);
				Pts[0] = new Point(pt1.X, pt1.Y);
				Pts[4] = new Point(pt1.X, pt1.Y);

				// Triangle
				dpt = GPSUtils.CalcOffsetPosition(dpt.x, dpt.y, GPSUtils
						.CorrectAngle(Settings.CurrentHeading - 180.0),
						3.0 / Screen.ScaleX);
				pt1 = ConvertMapToScreen(dpt.x, dpt.y);
				Pts[1] = new Point(pt1.X, pt1.Y);

				dpt = GPSUtils.CalcOffsetPosition(Settings.CurrentMapX,
						Settings.CurrentMapY, GPSUtils
								.CorrectAngle(Settings.CurrentHeading + 90.0),
						Settings.Width / 2.0 * 0.9);

				pt1 = ConvertMapToScreen(dpt.x, dpt.y);
				Pts[3] = new Point(pt1.X, pt1.Y);

				// Triangle
				dpt = GPSUtils.CalcOffsetPosition(dpt.x, dpt.y,
						GPSUtils.CorrectAngle(Settings.CurrentHeading - 180.0),
						3.0 / Screen.ScaleX);
				pt1 = ConvertMapToScreen(dpt.x, dpt.y);
				Pts[2] = new Point(pt1.X, pt1.Y);

				CanvasUtil.DrawPoly(cv, 255, 255, 255, 255, Pts);
			}
		}
	}

	/**
	 * Per-frame update: ensure a view exists, recentre if the guidance position has left the inner
	 * box and panning is unlocked, then compose the on-screen bitmap.
	 */
	public static void UpdatePosition() {
		Point pt;

		// BuildGrid only happens when no boundary found
		if (!GridBuilt)
			BuildGridWithCenterPos(Settings.GuidanceGPSX, Settings.GuidanceGPSY);

		pt = new Point();

		pt = ConvertMapToScreen(Settings.GuidanceMapX, Settings.GuidanceMapY);
		// Recentring requires a full RedrawMap(false) because every persistent layer was drawn for
		// the old centre.
		if (!IsThisPosInDrawableArea(pt.X, pt.Y) && !PanLock) {
			// recenter the map on the guidance position
			MapCenterX = Settings.GuidanceMapX;
			MapCenterY = Settings.GuidanceMapY;
			pt = ConvertMapToScreen(Settings.GuidanceMapX, Settings.GuidanceMapY);

			RedrawMap(false);
		}

		// Overlays go on the on-screen bitmap after copying the off-screen one, so they are
		// replaced each frame instead of accumulating in the persistent layers.
		if (MapControlMode == MAP_MODE_SMALL) {
			MapSmallOnscreenCanvas.drawBitmap(MapSmallBitmapOffScreen, 0, 0,
					new Paint());
			DrawCurrentMapCursor(MapSmallOnscreenCanvas, Settings.GuidanceMapX, Settings.GuidanceMapY);

		} else {
			MapBigOnscreenCanvas.drawBitmap(MapBigBitmapOffScreen, 0, 0,
					new Paint());

			DrawGuidanceLine(MapBigOnscreenCanvas);
			if(Recording.SwitchStatus == 1)
				DrawMapBoom(MapBigOnscreenCanvas);

			DrawCurrentMapCursor(MapBigOnscreenCanvas, Settings.GuidanceMapX, Settings.GuidanceMapY);

		}
	}

	/**
	 * Blits the active on-screen bitmap onto the caller's canvas at the layout rectangle's
	 * top-left corner.
	 */
	public static void DrawMapControl(Canvas cv) {
		if (MapControlMode == MAP_MODE_SMALL)
			cv.drawBitmap(MapSmallBitmapOnScreen, (float) smallRect.left,
					(float) smallRect.top, new Paint());
		else
			cv.drawBitmap(MapBigBitmapOnScreen, (float) bigRect.left,
					(float) bigRect.top, new Paint());
	}

	/**
	 * Each step doubles MapScale; starting from ZoomLimit 0, four zoom-ins allow 16 times
	 * magnification, and a refused call returns false without changing state.
	 */
	public static boolean ZoomIn() {
		if (ZoomLimit < 4.0) {
			ZoomLimit += 1.0;
			PanLock = false;
			MapScale = MapScale * 2.0;
			return true;
		}

		return false;
	}

	/**
	 * Each step halves MapScale; from ZoomLimit 0, two zoom-outs reach a quarter of the fitted
	 * scale.
	 */
	public static boolean ZoomOut() {
		if (ZoomLimit > -2.0) {
			ZoomLimit = ZoomLimit - 1.0;
			PanLock = false;
			MapScale = MapScale / 2.0;
			return true;
		}

		return false;
	}

	/**
	 * Restores the default 0.4 scale and zero zoom count, then refits to a usable boundary like
	 * DrawBoundary does, but leaves the centre and PanLock untouched; redrawing is left to the
	 * caller.
	 */
	public static void ResetZoom() {
		MapScale = 0.4;
		ZoomLimit = 0.0;
		if (Boundary.BoundaryToSave == null)
			return;

		if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 2)
			return;

		if (Boundary.CurrentBoundaryMode != Boundary.BOUNDARY_MODE_NOTMAPPING)
			return;

		DoublePoint BL = Boundary.GetBoundaryBL();
		DoublePoint TR = Boundary.GetBoundaryTR();

		if (MapControlMode == MAP_MODE_SMALL) {
			if ((TR.y - BL.y) / (TR.x - BL.x)
					> ((double) smallRect.height() / (double) smallRect.width()))
				MapScale = (smallRect.height() / (TR.y - BL.y)) * .9;
			else
				MapScale = (smallRect.width() / (TR.x - BL.x)) * .9;
		} else {
			if (bigRect.height() > bigRect.width()) {
				if ((TR.x - BL.x) < (TR.x - BL.x))
					MapScale = (bigRect.height() / (TR.y - BL.y)) * .9;
				else
					MapScale = (bigRect.width() / (TR.x - BL.x)) * .9;
			} else {
				if ((TR.y - BL.y) / (TR.x - BL.x)
						> ((double) bigRect.height() / (double) bigRect.width()))
					MapScale = (bigRect.height() / (TR.y - BL.y)) * .9;
				else
					MapScale = (bigRect.width() / (TR.x - BL.x)) * .9;
			}
		}
	}

	/**
	 * Centres the map on the converted GPS position at the default scale; it does nothing if the
	 * view already exists or if either coordinate is exactly 0.
	 */
	private static void BuildGridWithCenterPos(double Lat, double Lng) {
		DoublePoint CoodPos;
		if (GridBuilt)
			return;

		if ((Lat == 0.0) || (Lng == 0.0))
			return;

		CoodPos = GPSUtils.ConvertGPSToMap(Lat, Lng);
		MapCenterX = CoodPos.x;
		MapCenterY = CoodPos.y;

		MapScale = 0.4;

		GridBuilt = true;

	}

	/**
	 * Must be rerun whenever MapControlMode changes so conversions, scale bar and buttons use the
	 * active bitmap's size.
	 */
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
	 * Screen X grows with map X and screen Y is flipped so larger map Y is higher; e.g. width 400,
	 * height 300, scale 0.4 and a point 100 east and 50 north of centre give X = 200 + 40 = 240
	 * and Y = 300 - (150 + 20) = 130.
	 */
	private static Point ConvertMapToScreen(double MapX, double MapY) {
		Point pt = new Point();
		pt.X = Convert.ToInt(ControlWidth / 2.0 + (MapX - MapCenterX)
				* MapScale);
		pt.Y = Convert.ToInt((ControlHeight)
				- (ControlHeight / 2.0 + (MapY - MapCenterY) * MapScale));
		return pt;
	}

	/**
	 * Inverse of ConvertMapToScreen; with the same numbers, pixel (240, 130) maps back to centre +
	 * 40 / 0.4 = +100 east and -(130 - 150) / 0.4 = +50 north.
	 */
	private static DoublePoint ConvertScreenToMap(int ScreenX, int ScreenY) {
		DoublePoint pt = new DoublePoint();
		pt.x = MapCenterX + (Convert.ToDouble(ScreenX) - (ControlWidth / 2.0))
				/ MapScale;
		pt.y = MapCenterY - ((Convert.ToDouble(ScreenY))
				- Convert.ToDouble(ControlHeight)
				+ Convert.ToDouble(ControlHeight) / 2.0)
				/ MapScale;

		return pt;
	}

	/**
	 * Like CalcOffsetCursorPosition but Distance stays in map units, so swath geometry scales with
	 * zoom.
	 */
	private static Point CalcOffsetCoveragePosition(double MapX, double MapY,
			double Heading, double Distance) {
		DoublePoint GridPoint;
		GridPoint = GPSUtils.CalcOffsetPosition(MapX, MapY, Heading, Distance);
		return ConvertMapToScreen(GridPoint.x, GridPoint.y);
	}

	/**
	 * Adds one coverage swath to the active off-screen canvas; the values are passed on as map
	 * X/Y.
	 */
	public static void UpdateMapLine(double Lat1, double Lng1, double Lat2,
			double Lng2, double LineWidth) {
		if (MapControlMode == MAP_MODE_SMALL)
			DrawMapLine(MapSmallOffscreenCanvas, Lat1, Lng1, Lat2, Lng2,
					LineWidth);
		else
			DrawMapLine(MapBigOffscreenCanvas, Lat1, Lng1, Lat2, Lng2,
					LineWidth);

	}
	public static void UpdateMapLineNoTriangle(double Lat1, double Lng1, double Lat2,
											   double Lng2, double LineWidth) {
		if (MapControlMode == MAP_MODE_SMALL)
			DrawMapLineNoTriangle(MapSmallOffscreenCanvas, Lat1, Lng1, Lat2, Lng2,
					LineWidth);
		else
			DrawMapLineNoTriangle(MapBigOffscreenCanvas, Lat1, Lng1, Lat2, Lng2,
					LineWidth);

	}
	/**
	 * Paints a filled seven-vertex swath: left and right edges half of LineWidth from the centre
	 * line, a point half a width beyond the end and another half a width behind the start; in
	 * overlap display with auto switching an outline is drawn instead.
	 */
	public static void DrawMapLine(Canvas cv, double MapX1, double MapY1,
			double MapX2, double MapY2, double LineWidth) {
		if ((Settings.OVRDisplay)
				&& (Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH)) {
			MapControl.DrawMapOvrLine(cv, MapX1, MapY1, MapX2, MapY2, LineWidth);
			return;
		}
		Point pt1;
		Point[] Coords = new Point[7];
		double Heading = 0, ScreenWidth = 0;

		DoublePoint GridPoint = new DoublePoint();
		pt1 = new Point();
		Point pt = ConvertMapToScreen(MapX1, MapY1);
		Point pt2a = ConvertMapToScreen(MapX1 + LineWidth, MapY1);


		ScreenWidth = pt2a.X - pt.X;
		// If the heading or offset calculations throw, the swath is skipped without any error.
		try {
			Heading = GPSUtils.CalcHeading(MapX1, MapY1, MapX2, MapY2);
			// Draw the boom coverage

			Coords[0] = CalcOffsetCoveragePosition(MapX1, MapY1,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[1] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[2] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading), LineWidth / 2.0);
			Coords[3] = CalcOffsetCoveragePosition(MapX2, MapY2, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[4] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[5] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 180.0), LineWidth / 2.0);
			Coords[6] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading - 90.0), LineWidth / 2.0);

			CanvasUtil.DrawPoly(cv, 255, 0, 255, 0,
					Coords);
		} catch (Exception e) {

		}
	}
	/**
	 * Same swath as DrawMapLine except the front vertex sits on the end point itself, collinear
	 * with the two end corners, giving a flat leading edge.
	 */
	public static void DrawMapLineNoTriangle(Canvas cv, double MapX1, double MapY1,
											 double MapX2, double MapY2, double LineWidth) {
		if ((Settings.OVRDisplay)
				&& (Settings.SwitchMode == Settings.SWITCHTYPE_AUTOSWITCH)) {
			MapControl.DrawMapOvrLine(cv, MapX1, MapY1, MapX2, MapY2, LineWidth);
			return;
		}
		Point pt1;
		Point[] Coords = new Point[7];
		double Heading = 0, ScreenWidth = 0;

		DoublePoint GridPoint = new DoublePoint();
		pt1 = new Point();
		Point pt = ConvertMapToScreen(MapX1, MapY1);
		Point pt2a = ConvertMapToScreen(MapX1 + LineWidth, MapY1);


		ScreenWidth = pt2a.X - pt.X;
		try {
			Heading = GPSUtils.CalcHeading(MapX1, MapY1, MapX2, MapY2);
			// Draw the boom coverage

			Coords[0] = CalcOffsetCoveragePosition(MapX1, MapY1,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[1] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[2] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading), 0.0);
			Coords[3] = CalcOffsetCoveragePosition(MapX2, MapY2, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[4] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[5] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 180.0), LineWidth / 2.0);
			Coords[6] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading - 90.0), LineWidth / 2.0);

			CanvasUtil.DrawPoly(cv, 255, 0, 255, 0,
					Coords);
		} catch (Exception e) {

		}
	}

	/**
	 * Outline-only swath with the flat front edge, used for overlap display.
	 */
	public static void DrawMapOvrLine(Canvas cv, double MapX1, double MapY1,
			double MapX2, double MapY2, double LineWidth) {
		Point[] Coords = new Point[7];
		double Heading = 0;

		try {
			Heading = GPSUtils.CalcHeading(MapX1, MapY1, MapX2, MapY2);
			// Draw the boom coverage

			Coords[0] = CalcOffsetCoveragePosition(MapX1, MapY1,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[1] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading - 90.0), LineWidth / 2.0);
			Coords[2] = CalcOffsetCoveragePosition(MapX2, MapY2,
					GPSUtils.CorrectAngle(Heading), 0.0);
			Coords[3] = CalcOffsetCoveragePosition(MapX2, MapY2, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[4] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 90.0), LineWidth / 2.0);
			Coords[5] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading + 180.0), LineWidth / 2.0);
			Coords[6] = CalcOffsetCoveragePosition(MapX1, MapY1, GPSUtils
					.CorrectAngle(Heading - 90.0), LineWidth / 2.0);

			CanvasUtil.DrawHollowPoly(cv, 255, 0, 0, 0, Coords);
		} catch (Exception e) {

		}
	}

	/**
	 * Scale bar for the big view: half the visible map width is rounded by CalcScale, then drawn
	 * as a bar with end ticks near the bottom-left, labelled in the configured units.
	 */
	private static void DrawScale() {
		if (GridBuilt == false)
			return;

		try {
			// Both sample points lie on the same screen row, so the x difference is ControlWidth /
			// MapScale; e.g. 800 pixels at scale 0.4 span 2000 map units, half of which, 1000, is
			// passed to CalcScale.
			DoublePoint ll = ConvertScreenToMap(0, 0);
			DoublePoint ur = ConvertScreenToMap(ControlWidth, 0);
			double HorzDistance = ur.x - ll.x;
			Double ScaleDistance = CalcScale(HorzDistance * .5);
			// Bar length in pixels is ScaleDistance * MapScale + 10; with the example above that
			// is 1000 * 0.4 + 10 = 410.
			MapBigOffscreenCanvas.drawLine(10, ControlHeight - 10, 10
					+ Convert.ToInt(ScaleDistance * MapScale + 10),
					ControlHeight - 10, CanvasUtil
							.BlackPen(Convert.ToInt((2.0 / Screen.ScaleX))));
			MapBigOffscreenCanvas.drawLine(10, ControlHeight - 10, 10,
					ControlHeight - 25, CanvasUtil
							.BlackPen(Convert.ToInt((2.0 / Screen.ScaleX))));
			MapBigOffscreenCanvas.drawLine(10
					+ Convert.ToInt(ScaleDistance * MapScale + 10),
					ControlHeight - 10, 10
							+ Convert.ToInt(ScaleDistance * MapScale + 10),
					ControlHeight - 25, CanvasUtil
							.BlackPen(Convert.ToInt((2.0 / Screen.ScaleX))));

			String Value = String.valueOf(Math
					.round(Settings.GetMeasurementDisplayValue(ScaleDistance)))
					+ Settings.MeasurementStringFromSettings();
			CanvasUtil.DrawText(

			MapBigOffscreenCanvas, Value, Convert.ToInt(ScaleDistance
					* MapScale / 2 + 10), ControlHeight - 50, Convert
					.ToInt((14.0 / Screen.ScaleX)), 0, 0, 0, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Red filled disc with a black outline of the same radius; both layouts currently draw it
	 * identically.
	 */
	private static void DrawMarkedPoint(Canvas cv) {
		// draw marked point if exists on screen
		if (!_MarkPointSet)
			return;

		Point pt = ConvertMapToScreen(_MarkPointXValue, _MarkPointYValue);

		if (MapControlMode == MAP_MODE_SMALL) {
			cv.drawCircle((float) pt.X, (float) pt.Y, new Double(
					10.0 / Screen.ScaleX).floatValue(), CanvasUtil.RedFillPen());
			cv.drawCircle((float) pt.X, (float) pt.Y, new Double(
					10.0 / Screen.ScaleX).floatValue(), CanvasUtil
					.BlackPen(2));
		} else {
			cv.drawCircle((float) pt.X, (float) pt.Y, new Double(
					10.0 / Screen.ScaleX).floatValue(), CanvasUtil.RedFillPen());
			cv.drawCircle((float) pt.X, (float) pt.Y, new Double(
					10.0 / Screen.ScaleX).floatValue(), CanvasUtil
					.BlackPen(2));
		}
	}

	/**
	 * Rounds a distance down to a tidy value: it finds the power of ten that leaves a leading
	 * value under 10, snaps that value to 1, 2.5, 5 or 7.5, rounds it, and turns 7.5 or more into
	 * 10.
	 */
	private static double CalcScale(double Diff) {
		double tempdiff = 0;
		double diff = Diff;
		int power = 1;

		// get the first power of ten
		for (int i = 1; i <= 10; i++) {
			tempdiff = diff / Math.pow(10, i);
			if (tempdiff < 10.0)
				break;
			power++;
		}

		// Continuing 600: 6 snaps to 5.0 and the result is 5 * 10^2 = 500; any input under 10
		// leaves a value under 1, which snaps to 1 and returns 10.
		diff = tempdiff;
		if (diff < 2.5)
			diff = 1.0;
		if ((diff >= 2.5) && (diff < 5.0))
			diff = 2.5;
		if ((diff >= 5.0) && (diff < 7.5))
			diff = 5.0;
		if ((diff >= 7.5))
			diff = 7.5;

		diff = MathUtils.round(diff, 0);
		if (diff >= 7.5)
			diff = 10;

		return diff * Math.pow(10, power);
	}

	/**
	 * Stacks four buttons down the right edge of the big view: return, scale lock, zoom in, zoom
	 * out; each is a square of ControlHeight / 4.4 with gaps of 1.7% of the height.
	 */
	private static void DrawFullScreenButtons() {

		int pity = ControlHeight;
		double offset = pity * .017;
		// E.g. height 440 gives bsize 100 and offset 7.48, so the buttons start at y = 7.48,
		// 114.96, 222.44 and 329.92, and the last ends at 429.92, inside the view.
		double bsize = pity / 4.4;

		ButReturn.setBounds(new Rect(Convert.ToInt(ControlWidth - offset - bsize),
				Convert.ToInt(offset), Convert.ToInt(ControlWidth - offset),
				Convert.ToInt(offset + bsize)));
		ButReturn.draw(MapBigOffscreenCanvas);

		// The scale-lock icon shows its active state only when a boundary is found.
		if (Boundary.FoundBoundary) {
			ButScaleLock.setBounds(new Rect(Convert.ToInt(ControlWidth - offset
					- bsize), Convert.ToInt((offset * 2.0) + bsize), Convert
					.ToInt(ControlWidth - offset), Convert.ToInt(((offset * 2.0)
					+ bsize + bsize))));
			ButScaleLock.draw(MapBigOffscreenCanvas);
		} else {
			ButScaleLockOff.setBounds(new Rect(Convert
					.ToInt(ControlWidth - offset - bsize), Convert
					.ToInt((offset * 2) + bsize), Convert
					.ToInt(ControlWidth - offset), Convert
					.ToInt(((offset * 2.0) + bsize + bsize))));
			ButScaleLockOff.draw(MapBigOffscreenCanvas);
		}

		// Greyed zoom icons appear exactly when ZoomIn or ZoomOut would refuse another step.
		if (ZoomLimit < 4.0) {
			ButZoomIn.setBounds(new Rect(Convert.ToInt(ControlWidth - offset
					- bsize), Convert.ToInt((offset * 3.0) + (2.0 * bsize)),
					Convert.ToInt(ControlWidth - offset), Convert
							.ToInt(((offset * 3.0) + bsize + (2 * bsize)))));
			ButZoomIn.draw(MapBigOffscreenCanvas);
		} else {
			ButZoomInLocked.setBounds(new Rect(Convert.ToInt(ControlWidth
					- offset - bsize), Convert.ToInt((offset * 3.0)
					+ (2.0 * bsize)),
					Convert.ToInt(ControlWidth - offset), Convert
							.ToInt(((offset * 3.0) + bsize + (2.0 * bsize)))));
			ButZoomInLocked.draw(MapBigOffscreenCanvas);
		}

		if (ZoomLimit > -2.0) {
			ButZoomOut.setBounds(new Rect(Convert.ToInt(ControlWidth - offset
					- bsize), Convert.ToInt((offset * 4.0) + (3.0 * bsize)),
					Convert.ToInt(ControlWidth - offset), Convert
							.ToInt(((offset * 4.0) + bsize + (3.0 * bsize)))));
			ButZoomOut.draw(MapBigOffscreenCanvas);
		} else {
			ButZoomOutLocked.setBounds(new Rect(Convert.ToInt(ControlWidth
					- offset - bsize), Convert.ToInt((offset * 4.0)
					+ (3.0 * bsize)),
					Convert.ToInt(ControlWidth - offset), Convert
							.ToInt(((offset * 4.0) + bsize + (3.0 * bsize)))));
			ButZoomOutLocked.draw(MapBigOffscreenCanvas);
		}
	}

	public static void ProcessKeypress(int KeyCode, int ActionCode) {
	}

	private static void Do2DTo3DConversion() {
	}

	/**
	 * Per-frame guidance overlay on the big view: the current line is drawn black, neighbouring
	 * passes grey, and the original recorded line red when OriginalABDisplay is set.
	 */
	private static void DrawGuidanceLine(Canvas cv) {


		Path prc;
		Point pt2;

		// Straight A-B guidance is drawn only in middle-field once the B point is set, as three
		// single segments.
		if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_STRAIGHTAB)
				&& (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD)) {
			if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {
				Point pt1 = ConvertMapToScreen(
						GuidanceStraight.CurrentLine.GetP1().GetX(),
						GuidanceStraight.CurrentLine.GetP1().GetY());
				pt2 = ConvertMapToScreen(
						GuidanceStraight.CurrentLine.GetP2().GetX(),
						GuidanceStraight.CurrentLine.GetP2().GetY());

				cv.drawLine(

				(float) pt1.X, (float) pt1.Y, (float) pt2.X, (float) pt2.Y,
						CanvasUtil.BlackPen(Convert
								.ToInt((2.0 / Screen.ScaleX))));
				pt1 = ConvertMapToScreen(
						GuidanceStraight.LeftLine.GetP1().GetX(),
						GuidanceStraight.LeftLine.GetP1().GetY());
				pt2 = ConvertMapToScreen(
						GuidanceStraight.LeftLine.GetP2().GetX(),
						GuidanceStraight.LeftLine.GetP2().GetY());
				cv.drawLine(

				(float) pt1.X, (float) pt1.Y, (float) pt2.X, (float) pt2.Y,
						CanvasUtil.GreyPen(Convert
								.ToInt((2.0 / Screen.ScaleX))));
				pt1 = ConvertMapToScreen(
						GuidanceStraight.RightLine.GetP1().GetX(),
						GuidanceStraight.RightLine.GetP1().GetY());
				pt2 = ConvertMapToScreen(
						GuidanceStraight.RightLine.GetP2().GetX(),
						GuidanceStraight.RightLine.GetP2().GetY());

				cv.drawLine(

				(float) pt1.X, (float) pt1.Y, (float) pt2.X, (float) pt2.Y,
						CanvasUtil.GreyPen(Convert
								.ToInt((2.0 / Screen.ScaleX))));


				if (Settings.OriginalABDisplay) {
					Point pt_a = ConvertMapToScreen(
							GuidanceStraight.APoint.MapX,
							GuidanceStraight.APoint.MapY);
					Point pt_b = ConvertMapToScreen(
							GuidanceStraight.BPoint.MapX,
							GuidanceStraight.BPoint.MapY);

					cv.drawLine(pt_a.X, pt_a.Y, pt_b.X, pt_b.Y,
							CanvasUtil.RedPen(Convert
									.ToInt((2.0 / Screen.ScaleX))));
				}

			}

		}

		// Curved guidance lines are built as Paths, moving to the first vertex and then adding
		// line segments; the side lines are drawn only when they have points.
		if ((GuidanceGeneral.CurrentGuideType == GuidanceGeneral.GUIDETYPE_CURVEDB)
				&& (GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_MIDDLEFIELD)) {
			if (GuidanceGeneral.CurrentGuideMode == GuidanceGeneral.GUIDE_MODE_BSET) {

				Point pt1 = new Point();
				prc = new Path();
				for (int i = 0; i < GuidanceGeneral.CurvedAB.ABLinesCurrent
						.size(); i++) {
					if (i == 0) {
						pt1 = ConvertMapToScreen(
								GuidanceGeneral.CurvedAB.ABLinesCurrent.get(i).GridX,
								GuidanceGeneral.CurvedAB.ABLinesCurrent.get(i).GridY);

						prc.moveTo(
								(float) pt1.X, (float) pt1.Y);

					} else {
						pt1 = ConvertMapToScreen(
								GuidanceGeneral.CurvedAB.ABLinesCurrent.get(i).GridX,
								GuidanceGeneral.CurvedAB.ABLinesCurrent.get(i).GridY);

						prc.lineTo(
								(float) pt1.X, (float) pt1.Y);

					}
				}
				cv.drawPath(prc, CanvasUtil.BlackPen(Convert
						.ToInt((2.0 / Screen.ScaleX))));

				if (GuidanceGeneral.CurvedABLeft.ABLinesCurrent.size() > 0) {
					pt1 = new Point();
					prc = new Path();
					for (int i = 0; i < GuidanceGeneral.CurvedABLeft.ABLinesCurrent
							.size(); i++) {
						if (i == 0) {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridX,
									GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridY);

							prc.moveTo(
									(float) pt1.X, (float) pt1.Y);

						} else {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridX,
									GuidanceGeneral.CurvedABLeft.ABLinesCurrent.get(i).GridY);

							prc.lineTo(
									(float) pt1.X, (float) pt1.Y);

						}
					}
					cv.drawPath(prc,
							CanvasUtil.GreyPen(Convert
									.ToInt((2.0 / Screen.ScaleX))));

				}

				if (GuidanceGeneral.CurvedABRight.ABLinesCurrent.size() > 0) {
					pt1 = new Point();
					prc = new Path();
					for (int i = 0; i < GuidanceGeneral.CurvedABRight.ABLinesCurrent
							.size(); i++) {
						if (i == 0) {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridX,
									GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridY);

							prc.moveTo(
									(float) pt1.X, (float) pt1.Y);

						} else {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridX,
									GuidanceGeneral.CurvedABRight.ABLinesCurrent.get(i).GridY);

							prc.lineTo(
									(float) pt1.X, (float) pt1.Y);

						}
					}
					cv.drawPath(prc,
							CanvasUtil.GreyPen(Convert
									.ToInt((2.0 / Screen.ScaleX))));

				}



				if (Settings.OriginalABDisplay) {

					prc = new Path();
					for (int i = 0; i < GuidanceGeneral.CurvedAB.ABLines.size(); i++) {
						if (i == 0) {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedAB.ABLines.get(i).GridX,
									GuidanceGeneral.CurvedAB.ABLines.get(i).GridY);
							prc.moveTo(
									(float) pt1.X, (float) pt1.Y);

						} else {
							pt1 = ConvertMapToScreen(
									GuidanceGeneral.CurvedAB.ABLines.get(i).GridX,
									GuidanceGeneral.CurvedAB.ABLines.get(i).GridY);
							prc.lineTo(
									(float) pt1.X, (float) pt1.Y);

						}
					}
					cv.drawPath(prc, CanvasUtil.RedPen(Convert
							.ToInt((2.0 / Screen.ScaleX))));
				}



			}
		}

		// headland lines
		if ((GuidanceGeneral.CurrentGuidePart == GuidanceGeneral.GUIDEPART_HEADLAND)
				&& (Boundary.FoundBoundary)) {
			Point pt1;

			pt1 = new Point();
			prc = new Path();
			for (int i = 0; i < GuidanceGeneral.HeadlandAB.ABLinesCurrent
					.size(); i++) {
				if (i == 0) {
					pt1 = ConvertMapToScreen(
							GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(i).GridX,
							GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(i).GridY);

					prc.moveTo(
							(float) pt1.X, (float) pt1.Y);

				} else {
					pt1 = ConvertMapToScreen(
							GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(i).GridX,
							GuidanceGeneral.HeadlandAB.ABLinesCurrent.get(i).GridY);

					prc.lineTo(
							(float) pt1.X, (float) pt1.Y);

				}
			}
			cv.drawPath(prc, CanvasUtil.BlackPen(Convert
					.ToInt((2.0 / Screen.ScaleX))));

			if (Settings.OriginalABDisplay) {
				prc = new Path();
				for (int i = 0; i < GuidanceGeneral.HeadlandAB.ABLines.size(); i++) {
					if (i == 0) {
						pt1 = ConvertMapToScreen(
								GuidanceGeneral.HeadlandAB.ABLines.get(i).GridX,
								GuidanceGeneral.HeadlandAB.ABLines.get(i).GridY);

						prc.moveTo(
								(float) pt1.X, (float) pt1.Y);

					} else {
						pt1 = ConvertMapToScreen(
								GuidanceGeneral.HeadlandAB.ABLines.get(i).GridX,
								GuidanceGeneral.HeadlandAB.ABLines.get(i).GridY);

						prc.lineTo(
								(float) pt1.X, (float) pt1.Y);
					}
				}
				cv.drawPath(prc,
						CanvasUtil.RedPen(Convert.ToInt((2.0 / Screen.ScaleX))));
			}
		}
	}

	/**
	 * Draws light grid lines every 25 pixels (times MapControlScale), first horizontal then
	 * vertical, across the big view's on-screen bitmap.
	 */
	private static void DrawGridLines(Canvas cv) {

		int TileSize = 25 * MapControlScale;
		int i;

		i = 0;

		while (i < bigRect.height()) {
			MapBigOnscreenCanvas.drawLine(0, i, bigRect.width(), i, CanvasUtil
					.GridLinePaint(1));
			i += TileSize;
		}

		i = 0;
		while (i < (bigRect.width())) {
			MapBigOnscreenCanvas.drawLine(i, 0, i, bigRect.height(), CanvasUtil
					.GridLinePaint(1));
			i += TileSize;
		}

	}

}
