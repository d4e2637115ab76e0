/*
 * Draws a strip of image buttons along the bottom of a view into a bitmap, sets that bitmap as the
 * view's background, and sends touches on the view to the buttons' runnables. Every change
 * (adding, switching, setting the background, resetting) calls draw(), which repaints the whole
 * bitmap from scratch. draw() also recomputes the strip geometry, DrawTopValue and buttonWidth,
 * which drawButtons and the touch listener both read. Each button is centred horizontally at a
 * percentage of the screen width, and all buttons share one width. If either dimension is not
 * positive, nothing is painted and no touch listener is set.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.melnetor.blackboxair.math.Convert;

import java.util.ArrayList;
import java.util.List;

public class ButtonBar {
    private Activity activity;
    private View view;
    private Double screenWidth;
    private Double screenHeight;
    private List<ButtonBarButton> buttons = new ArrayList<ButtonBarButton>();
    private int backgroundID;
    /**
     * Top edge in pixels of the bottom strip that holds the background and buttons; set in draw()
     * and read by the drawing and touch code.
     */
    private int DrawTopValue;
    /**
     * Width shared by every button; recomputed on each draw().
     */
    private Double buttonWidth;

    public ButtonBar(Activity thisActivity, View thisView, Double width, Double height)
    {
        activity = thisActivity;
        view = thisView;
        screenWidth = width;
        screenHeight = height;

        // Draws straight away, so the view gets the base colour before any buttons are added.
        draw();
    }

    public void addButton(ButtonBarButton button)
    {
        buttons.add(button);
        draw();
    }

    public void updateButton(ButtonBarButton button, boolean active)
    {
        button.setIsOn(active);
        draw();
    }

    public void setBackground(int resourceID)
    {
        backgroundID = resourceID;
        draw();
    }

    public void reset()
    {
        buttons.clear();
        backgroundID = 0;
        draw();
    }

    public void draw()
    {
        // When either size is zero or negative, the view keeps its current background and touch
        // listener.
        if(screenWidth>0 && screenHeight>0) {
            // The strip is one tenth of the screen width tall, e.g. 800 wide gives 80 px and 1600
            // gives 160 px.
            Double buttonHeight = screenWidth / 1600d * 160d;
            // E.g. 800x480 gives a strip from y 400 to the bottom at 480.
            DrawTopValue = Convert.ToInt(screenHeight - buttonHeight);
            // Each button is 66/800 of the screen width, e.g. 800 gives 66 px and 1600 gives 132
            // px.
            buttonWidth = ((screenWidth / 800d) * 66d);

            // The bitmap covers the whole view, and the area above the strip shows only the base
            // colour.
            Bitmap bitmap = Bitmap.createBitmap(Convert.ToInt(screenWidth), Convert.ToInt(screenHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);


            // Fill the whole bar with the base colour
            Paint whiteFill = new Paint();
            whiteFill.setColor(Color.parseColor("#7890b2"));
            whiteFill.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), whiteFill);

            // Order matters: the background goes down first so the buttons paint over it.
            drawBackground(canvas);
            drawButtons(canvas);
            // Registered again on each redraw, replacing the previous listener; it reads the
            // buttons list and geometry fields when a touch arrives.
            setupOnClickListener();

            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    private void drawBackground(Canvas canvas)
    {
        // 0 means no background image; reset() sets it back to 0.
        if(backgroundID != 0) {
            Drawable backgroundDrawable = activity.getResources().getDrawable(backgroundID);

            // Stretched across the full width of the strip.
            backgroundDrawable.setBounds(0, DrawTopValue, Convert.ToInt(screenWidth), Convert.ToInt(screenHeight));
            backgroundDrawable.draw(canvas);
        }
    }

    private void drawButtons(Canvas canvas)
    {
        if(screenWidth>0 && screenHeight>0) {
            for (ButtonBarButton button : buttons) {
                Drawable buttonDrawable;

                // isOn() is always true for a button with no alternate image, so its main image is
                // used.
                if(button.isOn()) {
                    buttonDrawable = activity.getResources().getDrawable(button.getImageID());
                } else {
                    buttonDrawable = activity.getResources().getDrawable(button.getAltImageID());
                }

                // The rectangle is centred on the button's percentage, e.g. width 800, 50% gives
                // centre 400 and, with width 66, left 367 and right 433, spanning the strip down
                // to the bottom.
                buttonDrawable.setBounds(
                        Convert.ToInt((screenWidth / 100d * button.getXPercent()) - (buttonWidth / 2)),
                        DrawTopValue,
                        Convert.ToInt((screenWidth / 100d * button.getXPercent()) + (buttonWidth / 2)),
                        Convert.ToInt(screenHeight));
                buttonDrawable.draw(canvas);
            }
        }
    }

    private void setupOnClickListener()
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                for (ButtonBarButton button : buttons) {
                    // The same rectangle as drawButtons, so the hit area and the drawn image must
                    // change together.
                    int aroundForcedLeft = Convert.ToInt((screenWidth / 100d * button.getXPercent()) - (buttonWidth / 2));
                    int aroundForcedTop = DrawTopValue;
                    int aroundForcedRight = Convert.ToInt((screenWidth / 100d * button.getXPercent()) + (buttonWidth / 2));
                    int aroundForcedBottom = Convert.ToInt(screenHeight);

                    // The comparisons are strict, so a touch exactly on an edge misses; the event
                    // action is not checked, so any event inside the rectangle matches, not only a
                    // press.
                    if(event.getX() > aroundForcedLeft && event.getX() < aroundForcedRight && event.getY() > aroundForcedTop && event.getY() < aroundForcedBottom) {
                        // if the touch is in the buttons clickable area and the button is enabled, run the code
                        if(button.isOn()) {
                            button.getCodeToRun().run();
                        }
                    }
                }

                // The event is not consumed here, so it continues to the view's own handling.
                return false;
            }

        });

    }
}
