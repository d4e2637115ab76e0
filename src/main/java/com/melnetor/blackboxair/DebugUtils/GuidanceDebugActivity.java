/*
 * Full-screen activity that loads a saved line, sets the position on it and paints the guidance
 * map into a bitmap, which becomes the map area's background. onCreate sets shared GuidanceGeneral
 * and Settings values, calls GuidanceDebugLines.LoadLine, picks a start position, then posts
 * DrawGuidance. Taps on the map area zoom and then repaint through RedrawGuidance. DrawGuidance
 * must run before RedrawGuidance, because only DrawGuidance calls Screen.Setup and
 * GuidanceDebugMapControl.Init. The guide type, width and position are static fields of other
 * classes, so they stay set after this activity finishes.
 */
package com.melnetor.blackboxair.DebugUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melnetor.blackboxair.Activities.FullScreenActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Screen;
import com.melnetor.blackboxair.utils.Settings;

public class GuidanceDebugActivity extends FullScreenActivity {

    LinearLayout LLMapArea = null;
    Button btnFinished = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_debug);

        LLMapArea = findViewById(R.id.llMaparea);

        btnFinished = findViewById(R.id.btnGuidanceDebugFinish);
        btnFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap calls ZoonIn. When it returns false, DrawGuidance rebuilds the map and
        // ZoomLimit is reset to 0, and then the normal repaint still runs, so the map is painted
        // twice on that tap.
        LLMapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //zoom Map
                if (!GuidanceDebugMapControl.ZoonIn()){
                    //redraw
                    DrawGuidance.run();
                    GuidanceDebugMapControl.ZoomLimit=0d;
                }
                RedrawGuidance.run();
            }
        });

        // DrawGuidance is the only code here that hides this spinner.
        MessageHelper.ShowTwirlyThing("Loading...", "Please Wait...", this);

        //Set Type ( linear, curve, curvedb )
        GuidanceGeneral.CurrentGuideType = GuidanceGeneral.GUIDETYPE_CURVEDB;
        GuidanceGeneral.CurrentGuidePart = GuidanceGeneral.GUIDEPART_MIDDLEFIELD;
        //Set width
        Settings.Width = 24d;
        // The true or false result is not checked. If the read fails and CurvedAB holds no points,
        // the fallback position below is used.
        GuidanceDebugLines.LoadLine();
        //Set position
        if (GuidanceGeneral.CurvedAB != null) {
            if (GuidanceGeneral.CurvedAB.ABLines.size() > 0) {
                // The first point of the line is converted from map grid back to GPS form and
                // becomes the start position.
                DoublePoint thisPoint = GPSUtils.ConvertMapToGPS(GuidanceGeneral.CurvedAB.ABLines.get(0).GridX, GuidanceGeneral.CurvedAB.ABLines.get(0).GridY);
                SetupGPSPos(thisPoint.x, thisPoint.y);
            }else{
                //default
                SetupGPSPos(-2.9d, 51.2d);
            }
        }
        else {
            //default
            SetupGPSPos(-2.9d, 51.2d);
        }
        // Bitmap.createBitmap throws when the width or height is 0, as it is before layout. The
        // 500 ms delay lets the map area be measured first.
        LLMapArea.postDelayed(DrawGuidance, 500);
    }

    /**
     * Sets the current and guidance positions to the same point, both in GPS form and in the map
     * form that ConvertGPSToMap returns.
     */
    private void SetupGPSPos (double normalX, double normalY){
        Settings.CurrentGPSX = normalX;
        Settings.CurrentGPSY = normalY;
        Settings.GuidanceGPSX = normalX;
        Settings.GuidanceGPSY = normalY;
        DoublePoint thisPoint = GPSUtils.ConvertGPSToMap(normalX, normalY);
        Settings.CurrentMapX = thisPoint.x;
        Settings.CurrentMapY = thisPoint.y;
        Settings.GuidanceMapX = thisPoint.x;
        Settings.GuidanceMapY = thisPoint.y;
    }

    /**
     * Makes a new bitmap the size of the map area, sets up Screen and the map control for it,
     * draws the map, then shows the bitmap as the background.
     */
    private Runnable DrawGuidance = new Runnable() {
        @Override
        public void run() {
            Bitmap tempbitmap = Bitmap.createBitmap(LLMapArea.getWidth(), LLMapArea.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempbitmap);

            //setup before draw map
            Screen.Setup(GuidanceDebugActivity.this, canvas);
            GuidanceDebugMapControl.Init(GuidanceDebugActivity.this, LLMapArea);
            GuidanceDebugMapControl.RedrawMap(true);
            GuidanceDebugMapControl.UpdatePosition();
            GuidanceDebugMapControl.DrawMapControl(canvas);

            Drawable d = new BitmapDrawable(tempbitmap);
            LLMapArea.setBackgroundDrawable(d);
            MessageHelper.HideTwirlyThing();
        }
    };

    /**
     * Repaints into a new bitmap using the Screen and map control setup that DrawGuidance already
     * made.
     */
    private Runnable RedrawGuidance = new Runnable() {
        @Override
        public void run() {
            Bitmap tempbitmap = Bitmap.createBitmap(LLMapArea.getWidth(), LLMapArea.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempbitmap);

            GuidanceDebugMapControl.RedrawMap(true);
            GuidanceDebugMapControl.UpdatePosition();
            GuidanceDebugMapControl.DrawMapControl(canvas);

            Drawable d = new BitmapDrawable(tempbitmap);
            LLMapArea.setBackgroundDrawable(d);
        }
    };


}
