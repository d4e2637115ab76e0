/*
 * Renders a field boundary onto a white 1080 by 1584 bitmap and saves it as a PNG in the DCIM
 * folder. The corner and vertex coordinates are projected to UTM meters through one UTMConvert
 * instance and scaled by a single pixels-per-meter factor. The result is drawn as a polygon with a
 * scale bar, a table of farm, field, area and date text, and a footer. CalcScale picks a rounded
 * scale-bar length and SavePrintableBitmap writes the file.
 */
package com.melnetor.blackboxair.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melnetor.blackboxair.fileutil.BoundaryFileType;
import com.melnetor.blackboxair.graphics.CanvasUtil;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.Point;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

public class Printing {

    public static void CreateBoundaryBitMapToPrint(BoundaryFileType boundaryFile) {

        try {

            // Fewer than three points cannot form a polygon, so nothing is drawn or saved.
            if (boundaryFile.Points.size() < 3) {
                return;
            }

            int pixelWidth = Convert.ToInt(1080.0);
            int pixelHeight = Convert.ToInt(1584.0);


            Bitmap mBitmap = Bitmap.createBitmap(pixelWidth,
                    pixelHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            Paint mPaint = new Paint();

            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mCanvas.drawRect(0, 0, 1080, 1584, mPaint);

            Paint boundaryPaint = new Paint();
            boundaryPaint.setColor(Color.BLACK);
            boundaryPaint.setAntiAlias(false);
            boundaryPaint.setStrokeWidth(4);
            boundaryPaint.setStyle(Paint.Style.STROKE);
            boundaryPaint.setTextSize(boundaryPaint.getTextSize() * 2);


            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(textPaint.getTextSize() * 2);
            textPaint.setStrokeWidth(1.0f);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);

            UTMConvert mConvert = new UTMConvert();

            mConvert.Lon = boundaryFile.MinX;
            mConvert.Lat = boundaryFile.MinY;
            // CalcUTMZone is called only here, from the minimum corner, before the maximum corner
            // and every vertex are converted with the same object.
            mConvert.CalcUTMZone();
            mConvert.LLtoUTM();

            double MinX = mConvert.UTMEasting;
            double MinY = mConvert.UTMNorthing;

            mConvert.Lon = boundaryFile.MaxX;
            mConvert.Lat = boundaryFile.MaxY;
            mConvert.LLtoUTM();

            double MaxX = mConvert.UTMEasting;
            double MaxY = mConvert.UTMNorthing;

            double XRange = MaxX - MinX;
            double YRange = MaxY - MinY;

            // A 10% margin widens both ranges, while the centers use the unwidened extents; for
            // example, a 1000 by 500 m field gives ranges of 1100 and 550 m.
            XRange *= 1.1;
            YRange *= 1.1;
            double XCenter = MinX + ((MaxX - MinX) / 2);
            double YCenter = MinY + ((MaxY - MinY) / 2);


            // Drawing area size in pixels
            double printareasize = 830.7692307692307;

            // The smaller ratio fits the larger dimension into the drawing area and keeps one
            // scale for both axes; for 1100 by 550 m it is min(0.755, 1.51) = 0.755 pixels per
            // meter.
            double boundaryScale = Math.min(printareasize / XRange, printareasize / YRange);

            // Draw Border
            mCanvas.drawRect(30, 40, ((float) 1050) , (float) 1524, boundaryPaint);

            // Calculate boundary points in pixels
            Point[] boundaryFillPoly = new Point[boundaryFile.Points.size()];
            for (int i = 0; i < boundaryFile.Points.size(); i++) {
                // Convert to UTM
                mConvert.Lon = boundaryFile.Points.get(i).Lng;
                mConvert.Lat = boundaryFile.Points.get(i).Lat;
                mConvert.LLtoUTM();

                boundaryFillPoly[i] = new Point();
                // X is offset from the horizontal center, 540 being half the 1080 width; Y
                // subtracts the northing offset because northing grows upward while bitmap rows
                // grow downward.
                boundaryFillPoly[i].X = Convert.ToInt(540.0 + Convert.ToInt((mConvert.UTMEasting - XCenter) * boundaryScale));
                boundaryFillPoly[i].Y = Convert.ToInt(1584.0 - Convert.ToInt((mConvert.UTMNorthing - YCenter) * boundaryScale) - 931.7647058823529);

            }

            // Draw Polygon
            CanvasUtil.DrawHollowPolyThick(mCanvas, 255, 0, 0, 255, boundaryFillPoly);

            // Round scale bar length in meters
            double scaleInMeters = CalcScale(XRange / 2);

            // Both pixel positions add 540 and XCenter, so their difference, length, is about
            // scaleInMeters times boundaryScale pixels; 300 m at 0.755 gives about 226.
            int AddInCrossXPixelValue = (Convert.ToInt(XCenter * boundaryScale));
            int centerX = Convert.ToInt(540.0 + AddInCrossXPixelValue);

            AddInCrossXPixelValue = (Convert.ToInt((XCenter + scaleInMeters) * boundaryScale));
            int plotPixel = Convert.ToInt(540.0 + AddInCrossXPixelValue);

            int length = plotPixel - centerX;
            // The bar starts at x=60 with 20-pixel end ticks, and its label is centered over it 10
            // pixels above the bar line.
            mCanvas.drawLine(60, 1314, 60 + length, 1314, boundaryPaint);
            mCanvas.drawLine(60, 1314, 60, 1294, boundaryPaint);
            mCanvas.drawLine(60 + length, 1314, 60 + length, 1294, boundaryPaint);


            String mScaleMeters = String.valueOf(scaleInMeters) + " m";

            Rect bounds = new Rect();
            textPaint.getTextBounds(mScaleMeters, 0, mScaleMeters.length(), bounds);

            mCanvas.drawText(mScaleMeters, 60 + (length / 2) - bounds.width() / 2, 1304, textPaint);

            // Draw Text Table
            mCanvas.drawRect(30, (float) 1584 - 220, ((float) 1080 - 30) , 40, boundaryPaint);
            // Together with the rectangle above, these share the border's sides and its y=40 edge,
            // adding row lines every 40 pixels from y=1364 to 1524.
            mCanvas.drawRect(30, (float) 1584 - 180, ((float) 1080 - 30) , 40, boundaryPaint);
            mCanvas.drawRect(30, (float) 1584 - 140, ((float) 1080 - 30) , 40, boundaryPaint);
            mCanvas.drawRect(30, (float) 1584 - 100, ((float) 1080 - 30) , 40, boundaryPaint);
            mCanvas.drawRect(30, (float) 1584 - 60, ((float) 1080 - 30) , 40, boundaryPaint);

            // Each baseline sits 30 pixels below a row line; for example, 1394 falls in the row
            // from 1364 to 1404.
            mCanvas.drawText("Farm Name - " + Settings.FarmName, 70, (int) 1584 - 190, textPaint);
            mCanvas.drawText("Field Name - " + Settings.FieldName, 70, (int) 1584 - 150 , textPaint);
            mCanvas.drawText("Field Size - " + String.valueOf(Settings.GetAreaDisplayValue(MathUtils.round(boundaryFile.FieldSize, 2))) + Settings.AreaStringFromSettings(), 70, (int) 1584 - 110, textPaint);

            DateFormat dateFormat = DateFormat.getDateTimeInstance();

            mCanvas.drawText("Date - " + dateFormat.format(new Date()), 70, (int) 1584 - 70, textPaint);

            mCanvas.drawText("Created with Patchwork BlackBox Air", (float) 1080 - 420, (float) 1584 - 20 , textPaint);

            // Quick jobs are named with a timestamp from HardwareUtil and other jobs with the farm
            // and field names; a file with the same name is replaced.
            if (Settings.QuickJobMode) {
                SavePrintableBitmap("QUICK JOB - " + HardwareUtil.GetSystemDateTimeAsStringNoPunc(), mBitmap);
            } else {
                SavePrintableBitmap(Settings.FarmName + " - " + Settings.FieldName, mBitmap);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the bitmap as a PNG named filename plus .png in the DCIM folder; any exception, such
     * as a missing folder, ends the method with nothing reported.
     */
    private static void SavePrintableBitmap(String filename, Bitmap bitmap) {

        try {
            // Open the stream of data
            FileOutputStream boundaryfile = new FileOutputStream(ProgramPath.GetDCIMDataFolder() + "/" + filename + ".png");

            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, boundaryfile);
            boundaryfile.close();
        } catch (Exception ex) {
        }

    }

    /**
     * Returns a round bar length near fieldsize: the loop divides by growing powers of ten until
     * the quotient is below 10, snaps the quotient to 1, 2.5, 5 or 10, and scales back up. For
     * example, 350 gives 3.5 after two divisions, which snaps to 2.5; Math.round makes that 3, so
     * the result is 300.
     */
    private static double CalcScale(double fieldsize) {

        // Figure out the number of digits in width
        int NumberPlaces = 1;
        double TestWidth = 0;

        for (int i = 1; i < 10; i++) {
            TestWidth = fieldsize / Math.pow(10, i);
            if (TestWidth < 10) {
                break;
            }
            NumberPlaces++;
        }

        // Get appropriate scale
        double BoundaryScale;

        if (TestWidth < 2.5) {
            BoundaryScale = 1;
        } else if (TestWidth >= 2.5 && TestWidth < 5) {
            BoundaryScale = 2.5;
        } else if (TestWidth >= 5 && TestWidth < 7.5) {
            BoundaryScale = 5;
        } else {
            BoundaryScale = 10;
        }

        BoundaryScale = (Math.round(BoundaryScale) * Math.pow(10, NumberPlaces));

        return BoundaryScale;

    }

}
