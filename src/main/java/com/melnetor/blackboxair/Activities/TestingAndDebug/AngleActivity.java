/*
 * Keeps a label and a drawn tilt circle in step with the tilt values in Settings while the screen
 * is in front. onResume posts UpdateAngles once to a main-thread handler. Each run rewrites the
 * label, paints a new bitmap as the layout's background and posts itself again 200 ms later. The
 * loop therefore runs about five times a second until onPause removes the pending run.
 */
package com.melnetor.blackboxair.Activities.TestingAndDebug;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.Activities.FullScreenActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

/**
 * Shows the tilt angles live, as text and on the tilt circle.
 */
public class AngleActivity extends FullScreenActivity {

    TextView lblAngles = null;
    LinearLayout llAngleDisplay = null;
    /**
     * Created with the activity on the main thread, so UpdateAngles runs on that thread, where the
     * views may be changed.
     */
    final Handler UpdateHandler = new Handler();

    final Runnable UpdateAngles = new Runnable() {
        public void run() {
            lblAngles.setText(Translation.GetPhrase(35) + " X: " + MathUtils.roundToString(Settings.CurrentTiltX, 2)
                    + "   Y: " + MathUtils.roundToString(Settings.CurrentTiltY, 2));   //Tilt

            int Width = llAngleDisplay.getWidth();
            int Height = llAngleDisplay.getHeight();
            // Before the first layout both sizes are 0 and createBitmap would throw, so drawing
            // waits for a later run while the label still updates.
            if (Width > 0 && Height > 0) {
                Bitmap bmp = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);
                // Centred, with a radius of 0.4 of the shorter side: an 800 by 400 layout gives
                // centre (400, 200) and radius 160.
                Drawing.DrawTiltCircle(canvas, Width / 2f, Height / 2f, Math.min(Width, Height) * 0.4f);
                llAngleDisplay.setBackground(new BitmapDrawable(getResources(), bmp));
            }
            UpdateHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle);

        lblAngles = (TextView) findViewById(R.id.lblAngles);
        llAngleDisplay = (LinearLayout) findViewById(R.id.llAngleDisplay);

        Button btnFinish = (Button) findViewById(R.id.btnAngleFinish);
        btnFinish.setText(Translation.GetPhrase(12));   //Finish
        btnFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateHandler.post(UpdateAngles);
    }

    @Override
    protected void onPause() {
        // Removing the pending run stops the loop, so each resume after a pause starts one fresh
        // loop.
        UpdateHandler.removeCallbacks(UpdateAngles);
        super.onPause();
    }
}
