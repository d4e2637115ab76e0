/*
 * Renders screen chrome into off-screen bitmaps and hands them to views as backgrounds. The chrome
 * is a version banner, bottom bars with previous and home buttons, a six-button list bar, and a
 * tilt indicator drawn onto a canvas the caller supplies. Each bar method sizes its bitmap from
 * Settings.myScreenWidth and myScreenHeight and posts setBackgroundDrawable to the UI thread. It
 * then installs a touch listener whose hit rectangles come from the same width scale used to place
 * the images, so drawn buttons and tap zones line up. The list bar reads the static on/off flags
 * of SelectionListWithEditDeleteActivity twice: when it draws and again on every touch. A flag
 * changed after drawing therefore changes what a tap does, but not the picture, until the bar is
 * drawn again.
 */
package com.melnetor.blackboxair.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.blackboxair.Activities.FullScreenActivity;
import com.melnetor.blackboxair.Activities.SelectionListWithEditDeleteActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.utils.Settings;

public class Drawing
{
    /**
     * Paints the banner and the app version into a bitmap the size of the view, then sets it as
     * the view's background. The view must already be laid out: with a width or height of zero,
     * Bitmap.createBitmap throws, and the outer catch silently skips all drawing.
     */
    public static void DrawVersionInfo(Activity ThisActivity, ImageView VersionLL)
    {
        try
        {
            Paint p = new Paint();

            p.setColor(Color.parseColor("#000000"));
            // Integer division, so a view 900 px wide gives a text size of 20.
            p.setTextSize(VersionLL.getWidth() / 45);
            p.setAntiAlias(true);

            //Image Bitmap
            final Bitmap ControlWizardBitmap = Bitmap.createBitmap(VersionLL.getWidth(), VersionLL.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(ControlWizardBitmap);

            Drawable thisBanner = getBanner(ThisActivity);


            try
            {
                // Keeps the banner's 1920 by 394 proportion across the view's width. The division
                // is done in double because int division would be 0 for any view narrower than
                // 1920. For example, a width of 960 gives 197.
                int drawHeight = (int) ((double) VersionLL.getWidth() / 1920 * 394);

                thisBanner.setBounds(0, 0, VersionLL.getWidth(), (int) (drawHeight));
                thisBanner.draw(canvas);
            }
            catch (Exception ex)
            {
                //Just try and force to height
                thisBanner.setBounds(0, 0, VersionLL.getWidth(), VersionLL.getHeight());
                // Fallback that stretches the banner over the whole view. If getBanner returned
                // null this throws again, and the outer catch drops the whole drawing.
                thisBanner.draw(canvas);
            }

            // Text baseline sits at 10% of the view height; a 300 px view puts it at y = 30.
            double DrawTopValue = VersionLL.getHeight() * 0.1;

            // Text width plus a 5 px margin, so the text ends 5 px short of the view's right edge.
            float LeftPlacement = p.measureText("App Version: " + Settings.AppVersionNo) + 5;

            canvas.drawText("App Version: " + Settings.AppVersionNo, VersionLL.getWidth() - LeftPlacement, (float) DrawTopValue, p);

            //Draw Content
            ThisActivity.runOnUiThread(() ->
            {
                // An ImageView paints its drawable over its background, so the drawable is cleared
                // to leave the rendered bitmap visible.
                VersionLL.setImageDrawable(null);

                VersionLL.setBackgroundDrawable(new BitmapDrawable(ControlWizardBitmap));
            });
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Chooses one of four banners from two flags. Neither flag gives banner_air. Plus only gives
     * banner_air_plus. White mode only gives banner_air_thwhite. Both give
     * banner_air_plus_thwhite. The later checks overwrite the default, so at most one replacement
     * applies as long as gotPlus answers the same each time. Returns null if the resource lookup
     * fails.
     */
    private static Drawable getBanner(Activity ThisActivity)
    {
        Drawable thisBanner = Images.getImageAsDrawable(ThisActivity, R.drawable.banner_air);

        if (Settings.gotPlus())
        {
            if(!Settings.IsTHWhiteMode)
            {
                thisBanner = Images.getImageAsDrawable(ThisActivity, R.drawable.banner_air_plus);
            }
        }
        if(!Settings.gotPlus())
        {
            if(Settings.IsTHWhiteMode)
            {
                thisBanner = Images.getImageAsDrawable(ThisActivity, R.drawable.banner_air_thwhite);
            }
        }
        if(Settings.gotPlus())
        {
            if(Settings.IsTHWhiteMode)
            {
                thisBanner = Images.getImageAsDrawable(ThisActivity, R.drawable.banner_air_plus_thwhite);
            }
        }

        return thisBanner;
    }

    /**
     * Draws a bottom bar holding two right-aligned buttons, each 250/1600 of the screen width. The
     * left one finishes the activity; the right one also sets Settings.HomeButtonPressed before
     * finishing. On a 1600 px screen the bar is 160 px tall, Previous spans x 1100 to 1350 and
     * Home spans 1350 to 1600. Any exception during setup is swallowed, leaving the layout
     * untouched.
     */
    public static void DrawHomeAndPreviousButtons(LinearLayout thisLL, FullScreenActivity ThisActivity)
    {
        try
        {
            //Image Bitmap
            final Bitmap ControlWizardBitmap = Bitmap.createBitmap(Settings.myScreenWidth, Settings.myScreenHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(ControlWizardBitmap); //Set those things for the bottom bar

            Paint p = new Paint(); //Draw a blue background

            p.setColor(Color.parseColor("#7890b2"));
            // The whole bitmap is filled, so the area above the bar image shows this flat colour.
            canvas.drawRect(0, 0, Settings.myScreenWidth, Settings.myScreenHeight, p);

            Drawable homeDrawable = ThisActivity.getResources().getDrawable(R.drawable.menu_home_bar);

            // The bar image height is width × 160/1600, keeping a 1600 by 160 proportion; a 1080
            // px wide screen gives a 108 px bar.
            homeDrawable.setBounds(0, Settings.myScreenHeight - Convert.ToInt(Settings.myScreenWidth / 1600.0 * 160.0), Settings.myScreenWidth, Settings.myScreenHeight);
            homeDrawable.draw(canvas);


            //Draw Content
            ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    thisLL.setBackgroundDrawable(new BitmapDrawable(ControlWizardBitmap));
                }
            });

            // Repeats the bar height formula so the tap zone's top edge matches the drawn bar.
            int top = Settings.myScreenHeight - Convert.ToInt((Double)(Settings.myScreenWidth / 1600.0 * 160.0));

            Double timesbuttonwith = 250.0 * (Settings.myScreenWidth / 1600.0);
            // Previous starts two button widths from the right edge; Home starts one button width
            // from it.
            int PrevClickLeft = Settings.myScreenWidth  - Convert.ToInt(timesbuttonwith * 2);
            int HomeClickLeft = Settings.myScreenWidth  - Convert.ToInt(timesbuttonwith);
            thisLL.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Full-screen mode is reapplied on every touch event, whether or not a button
                    // was hit.
                    ThisActivity.MakeFullScreen();

                    // The comparisons are strict, so a touch exactly on a zone edge matches
                    // neither button. The event's action is never checked, so a press acts as soon
                    // as it lands.
                    if (event.getX() > PrevClickLeft && event.getY() > top && event.getX() < HomeClickLeft && event.getY() < Settings.myScreenHeight)
                    {
                        ThisActivity.finish(); //Just go back
                    }
                    if (event.getX() > HomeClickLeft
                            && event.getY() > top
                            && event.getX() < Settings.myScreenWidth
                            && event.getY() < Settings.myScreenHeight)
                    {
                        //Go to the Home screen
                        Settings.HomeButtonPressed = true;
                        ThisActivity.finish();
                    }
                    // Returning false leaves the event unconsumed.
                    return false;
                }
            });
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Same bar as DrawHomeAndPreviousButtons but with one tap zone: the rightmost 250/1600 of the
     * width. ExtraCode, if not null, runs before the activity finishes, so it can act while the
     * activity is still alive.
     */
    public static void DrawPreviousButton(LinearLayout thisLL, FullScreenActivity ThisActivity,  Runnable ExtraCode)
    {
        try
        {
            //Image Bitmap
            final Bitmap ControlWizardBitmap = Bitmap.createBitmap(Settings.myScreenWidth, Settings.myScreenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ControlWizardBitmap); //Set those things for the bottom bar
            Paint p = new Paint(); //Draw a blue background

            p.setColor(Color.parseColor("#7890b2"));
            canvas.drawRect(0, 0, Settings.myScreenWidth, Settings.myScreenHeight, p);



            Drawable homeDrawable = ThisActivity.getResources().getDrawable(R.drawable.menu_previous_bar);


            // Uses the same 1600 by 160 proportion as the home bar, so both bars have equal height
            // on the same screen.
            homeDrawable.setBounds(0, Settings.myScreenHeight - Convert.ToInt(Settings.myScreenWidth / 1600.0 * 160.0), Settings.myScreenWidth, Settings.myScreenHeight);
            homeDrawable.draw(canvas);

            //Draw Content
            ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    thisLL.setBackgroundDrawable(new BitmapDrawable(ControlWizardBitmap));
                }
            });

            int top = Settings.myScreenHeight - Convert.ToInt((Double)(Settings.myScreenWidth / 1600.0 * 160.0));

            Double timesbuttonwith = 250.0 * (Settings.myScreenWidth / 1600.0);
            // Only the right-hand zone is live here, even though it is named Home.
            int HomeClickLeft = Settings.myScreenWidth  - Convert.ToInt(timesbuttonwith);
            thisLL.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ThisActivity.MakeFullScreen();

                    if (event.getX() > HomeClickLeft && event.getY() > top && event.getX() < Settings.myScreenWidth && event.getY() < Settings.myScreenHeight)
                    {
                        if(ExtraCode != null)
                        {
                            ExtraCode.run();
                        }

                        ThisActivity.finish(); //Just go back
                    }
                    return false;
                }
            });
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Draws a tilt reticle: rings at 1, 0.66 and 0.33 of the radius, a cross reaching half the
     * radius, and four ticks across the outer ring from 0.85 to 1.15 of the radius. A red dot
     * marks the current tilt. Settings.TiltDisplayMaxAngle must be above zero for the scaling to
     * make sense.
     */
    public static void DrawTiltCircle(Canvas ThisCanvas, float centerX, float centerY, float radius)
    {

        // Circle center x point.
        // Circle center y point.
        // Radius of the circle.
        double MaxAngle = Settings.TiltDisplayMaxAngle;

        Paint paint = new Paint();

        paint.setTextSize(radius);
        paint.setARGB(100,0,0,0);
        paint.setAntiAlias(true);

        // The max-angle label is drawn up and to the right of the outer ring, in translucent
        // black, with a text size equal to the radius.
        CanvasUtil.DrawText(ThisCanvas, String.valueOf(MaxAngle), (int) (centerX + radius), (int) (centerY - (radius / 2.0)), paint);

        // Pen width scales with the circle; a radius of 90 gives 3 px lines.
        int PenSize = (int)(radius / 30.0);

        ThisCanvas.drawCircle(centerX, centerY, radius, CanvasUtil.BlackPen(PenSize)); //Outside Circle

        ThisCanvas.drawCircle(centerX, centerY, radius *.33F, CanvasUtil.BlackPen(PenSize));
        ThisCanvas.drawCircle(centerX, centerY, radius * .66F, CanvasUtil.BlackPen(PenSize));

        float HalfRadius = (radius /2);

        ThisCanvas.drawLine(centerX, centerY - HalfRadius, centerX, centerY + HalfRadius , CanvasUtil.BlackPen(PenSize)); //Vertical
        ThisCanvas.drawLine(centerX - HalfRadius, centerY , centerX + HalfRadius, centerY, CanvasUtil.BlackPen(PenSize)); //Horizontal

        float LineStartFloat =  radius * .85F;
        float LineEndFloat =  radius * 1.15F;
        ThisCanvas.drawLine(centerX , centerY - LineStartFloat, centerX, centerY - LineEndFloat, CanvasUtil.BlackPen(PenSize)); //Top
        ThisCanvas.drawLine(centerX , centerY + LineStartFloat, centerX, centerY + LineEndFloat, CanvasUtil.BlackPen(PenSize)); //Bottom
        ThisCanvas.drawLine(centerX - LineStartFloat, centerY , centerX - LineEndFloat, centerY, CanvasUtil.BlackPen(PenSize)); //Left
        ThisCanvas.drawLine(centerX + LineStartFloat, centerY , centerX + LineEndFloat, centerY, CanvasUtil.BlackPen(PenSize)); //Right



        double ThisX = Settings.CurrentTiltX;
        double ThisY = Settings.CurrentTiltY;

        // Tilt is clamped to ±MaxAngle so the dot never leaves the outer ring.
        if (ThisX > MaxAngle)
        {
            ThisX = MaxAngle;
        }
        if (ThisX < (-1.0 * MaxAngle))
        {
            ThisX = (-1.0 * MaxAngle);
        }
        if (ThisY > MaxAngle)
        {
            ThisY = MaxAngle;
        }
        if (ThisY < (-1.0 * MaxAngle))
        {
            ThisY = (-1.0 * MaxAngle);
        }

        // Normalises tilt to the range -1 to 1. With MaxAngle 20, a tilt of 30 clamps to 20 and
        // gives 1.0, placing the dot on the ring; a tilt of -5 gives -0.25.
        ThisX = ThisX / MaxAngle;
        ThisY = ThisY / MaxAngle;

        // Canvas y grows downward, so positive Y tilt moves the dot down. The dot's radius is one
        // tenth of the reticle's.
        ThisCanvas.drawCircle((float) (centerX + (radius * ThisX)), (float) (centerY + (radius * ThisY)), radius / 10, CanvasUtil.RedFillPen()); //Current tilt
    }
    /**
     * Draws a six-button bar laid out on an 800-unit-wide design. Each button is 66 units wide,
     * starting at 17 and spaced 140 apart. From left to right the buttons run PrevCode, UpCode,
     * DownCode, DeleteCode, EditCode and NextCode. Unlike the two bar methods above, setup has no
     * outer try, so a failure while drawing reaches the caller.
     */
    public static void DrawListButtonBar(LinearLayout ThisLL, Runnable PrevCode, Runnable NextCode, Runnable UpCode, Runnable DownCode, Runnable EditCode, Runnable DeleteCode, FullScreenActivity ThisActivity)
    {
        Paint p = new Paint();

        //Image Bitmap
        final Bitmap ControlWizardBitmap = Bitmap.createBitmap(Settings.myScreenWidth, Settings.myScreenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(ControlWizardBitmap); //Set those things for the bottom bar

        //Draw a blue background
        p.setColor(Color.parseColor("#7890b2"));
        canvas.drawRect(0, 0, Settings.myScreenWidth, Settings.myScreenHeight, p);

        //Draw Buttons
        Double WidthScale = Settings.myScreenWidth  / 800.0;

        // Bar height is 80 design units, so a scale of 2.0 makes it 160 px.
        double ButtonBarHeight = WidthScale * 80.0; //Height of bar

        int DrawTopValue = Convert.ToInt((Double)(Settings.myScreenHeight - ButtonBarHeight));

        Drawable backgroundDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_bg);


        Drawable backButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_back_off);
        Drawable backButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_back_on);

        Drawable upButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_up_off);
        Drawable upButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_up_on);

        Drawable downButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_down_off);
        Drawable downButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_down_on);

        Drawable cancelButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_cancel_off);
        Drawable cancelButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_cancel_on);

        Drawable editButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_edit_off);
        Drawable editButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_edit_on);

        Drawable okButtonOffDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_ok_off);
        Drawable okButtonOnDrawable = ThisActivity.getResources().getDrawable(R.drawable.bb_ok_on);


        // The background strip is drawn first so the button images paint over it.
        backgroundDrawable.setBounds(0, DrawTopValue, Settings.myScreenWidth, Settings.myScreenHeight);
        backgroundDrawable.draw(canvas);

        if(SelectionListWithEditDeleteActivity.PrevOn)
        {
            // At a scale of 2.0 the back button spans x 34 to 166.
            backButtonOnDrawable.setBounds(Convert.ToInt(17.0 * WidthScale), DrawTopValue, Convert.ToInt(83.0 * WidthScale), Settings.myScreenHeight);
            backButtonOnDrawable.draw(canvas);
        }
        else
        {
            backButtonOffDrawable.setBounds(Convert.ToInt(17.0 * WidthScale), DrawTopValue, Convert.ToInt(83.0 * WidthScale), Settings.myScreenHeight);
            backButtonOffDrawable.draw(canvas);
        }

        if(SelectionListWithEditDeleteActivity.UpOn)
        {
            upButtonOnDrawable.setBounds(Convert.ToInt(157.0 * WidthScale), DrawTopValue, Convert.ToInt(223.0 * WidthScale), Settings.myScreenHeight);
            upButtonOnDrawable.draw(canvas);
        }
        else
        {
            upButtonOffDrawable.setBounds(Convert.ToInt(157.0 * WidthScale), DrawTopValue, Convert.ToInt(223.0 * WidthScale), Settings.myScreenHeight);
            upButtonOffDrawable.draw(canvas);
        }

        if(SelectionListWithEditDeleteActivity.DownOn)
        {
            downButtonOnDrawable.setBounds(Convert.ToInt(297.0 * WidthScale), DrawTopValue, Convert.ToInt(363.0 * WidthScale), Settings.myScreenHeight);
            downButtonOnDrawable.draw(canvas);
        }
        else
        {
            downButtonOffDrawable.setBounds(Convert.ToInt(297.0 * WidthScale), DrawTopValue, Convert.ToInt(363.0 * WidthScale), Settings.myScreenHeight);
            downButtonOffDrawable.draw(canvas);
        }

        if(SelectionListWithEditDeleteActivity.DeleteOn)
        {
            cancelButtonOnDrawable.setBounds( Convert.ToInt(437.0 * WidthScale), DrawTopValue, Convert.ToInt(503.0 * WidthScale), Settings.myScreenHeight);
            cancelButtonOnDrawable.draw(canvas);
        }
        else
        {
            cancelButtonOffDrawable.setBounds( Convert.ToInt(437.0 * WidthScale), DrawTopValue, Convert.ToInt(503.0 * WidthScale), Settings.myScreenHeight);
            cancelButtonOffDrawable.draw(canvas);
        }

        if(SelectionListWithEditDeleteActivity.EditOn)
        {
            editButtonOnDrawable.setBounds(Convert.ToInt(577.0 * WidthScale), DrawTopValue, Convert.ToInt(643.0 * WidthScale), Settings.myScreenHeight);
            editButtonOnDrawable.draw(canvas);
        }
        else
        {
            editButtonOffDrawable.setBounds(Convert.ToInt(577.0 * WidthScale), DrawTopValue, Convert.ToInt(643.0 * WidthScale), Settings.myScreenHeight);
            editButtonOffDrawable.draw(canvas);
        }

        if(SelectionListWithEditDeleteActivity.OkOn)
        {
            okButtonOnDrawable.setBounds(Convert.ToInt(717.0 * WidthScale), DrawTopValue, Convert.ToInt(783.0 * WidthScale), Settings.myScreenHeight);
            okButtonOnDrawable.draw(canvas);
        }
        else
        {
            okButtonOffDrawable.setBounds(Convert.ToInt(717.0 * WidthScale), DrawTopValue, Convert.ToInt(783.0 * WidthScale), Settings.myScreenHeight);
            okButtonOffDrawable.draw(canvas);
        }

        //Draw Content
        ThisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                ThisLL.setBackgroundDrawable(new BitmapDrawable(ControlWizardBitmap));
            }
        });

        // Each zone fires only when its activity flag is on at touch time. A null Runnable throws
        // NullPointerException inside its try, where it is ignored, so unused buttons may be given
        // null.
        ThisLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ThisActivity.MakeFullScreen();

                //Back Button
                if (SelectionListWithEditDeleteActivity.PrevOn && event.getX() > Convert.ToInt(17.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(83.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        PrevCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                //Up Button
                if (SelectionListWithEditDeleteActivity.UpOn &&
                        event.getX() > Convert.ToInt(157.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(223.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        UpCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                //Down Button
                if (SelectionListWithEditDeleteActivity.DownOn &&
                        event.getX() > Convert.ToInt(297.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(363.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        DownCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                //Cancel Button
                if (SelectionListWithEditDeleteActivity.DeleteOn &&
                        event.getX() > Convert.ToInt(437.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(503.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        DeleteCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                //EDit Button
                if (SelectionListWithEditDeleteActivity.EditOn &&
                        event.getX() > Convert.ToInt(577.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(643.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        EditCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                //OK Button
                if (SelectionListWithEditDeleteActivity.OkOn &&
                        event.getX() > Convert.ToInt(717.0 * WidthScale)
                        && event.getY() > DrawTopValue
                        && event.getX() < Convert.ToInt(783.0 * WidthScale)
                        && event.getY() < Settings.myScreenHeight
                )
                {
                    try
                    {
                        // The rightmost button draws the ok images but runs NextCode.
                        NextCode.run();
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }
}
