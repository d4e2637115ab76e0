/*
 * Runs a five-step setup wizard in one activity: language, measurement units, width, recording
 * switch mode, and whether the wizard runs again at startup. Each Show...Screen method swaps in
 * its layout, restores the highlight from the Selected... fields, sets the six bottom-bar flags
 * and calls DrawButtonBar. DrawButtonBar paints the bar into the layout background and installs a
 * touch listener that turns taps into PreviousWizardScreen, NextWizardScreen or HomePressed.
 * Language and width are chosen in child activities, and their answers come back through
 * onActivityResult. Only the final step copies every selection into Settings and writes it out.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.utils.ControlUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class SetupWizardActivity extends FullScreenActivity
{
    /**
     * Steps in wizard order. PreviousWizardScreen and NextWizardScreen move one step along this
     * sequence based on ActiveScreen.
     */
    enum currentScreen { Language, Units, Record, Switch, Wizard };
    private currentScreen ActiveScreen = currentScreen.Language;

    /**
     * Enable flags for the six bottom-bar buttons: back, forward, home, info, cancel and ok. Each
     * screen sets all six before drawing. DrawButtonBar picks on or off artwork from them, and the
     * touch listener ignores taps on any button whose flag is false.
     */
    Boolean PrevOn = false;
    Boolean ForwardOn = false;
    Boolean HomeOn = false;
    Boolean InfoOn = false;
    Boolean CancelOn = false;
    Boolean OkOn = false;

    /**
     * View references are rebound each time a screen calls setContentView, so only the fields of
     * the active screen point at live views.
     */
    Button btnLanguage = null;
    LinearLayout LLLanguage = null;

    Button btnImperial = null;
    Button btnMetric = null;
    LinearLayout LLUnits = null;

    Button btnWidth = null;
    LinearLayout LLRecording = null;

    Button btnOnScreen = null;
    Button btnAlways = null;
    Button btnAuto = null;
    LinearLayout LLSwitch = null;

    Button btnYes = null;
    Button btnNo = null;
    LinearLayout LLWizard = null;


    TextView ThisHeading = null;
    Bitmap SetupWizardBitmap = null;

    /**
     * Pending answers, where "", -1 and 0.0 mean nothing chosen yet and keep forward and ok
     * disabled. They live on the activity, so stepping back to an earlier screen shows the earlier
     * choice again.
     */
    String SelectedLanguage = "";
    int SelectedUnits = -1;
    Double SelectedWidth = 0.0;
    int SelectedSwitchMode = -1;
    int SelectedWizardMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The wizard always opens on the language step.
        ShowLanguageScreen();
    }

    private void ShowLanguageScreen()
    {
        ActiveScreen = currentScreen.Language;
        setContentView(R.layout.activity_setupwizard_language);
        btnLanguage = findViewById(R.id.btnLanguage);
        LLLanguage = findViewById(R.id.llWizardLanguage);
        ThisHeading = findViewById(R.id.lblStartWizardLanguageHeading);
        // Fixed multilingual heading, since no language has been picked yet when this step first
        // shows.
        ThisHeading.setText("Language/Langue/Sprache/Lingua/Língua/Sprog");

        // The label shows the current Settings.Language, not SelectedLanguage; onActivityResult
        // relabels it once a choice comes back.
        btnLanguage.setText(Translation.GetPhrase(43) + ": " + Settings.Language);

        // Forward and ok are offered only after a language was chosen in this wizard run, for
        // example when returning here via back from the units step.
        if (SelectedLanguage.equals(""))
        {
            SetButtonState(btnLanguage, false);
            ForwardOn = false;
            OkOn = false;
        }
        else
        {
            SetButtonState(btnLanguage, true);
            ForwardOn = true;
            OkOn = true;
        }
        CancelOn = false;
        HomeOn = false;
        InfoOn = false;
        PrevOn = false;
        DrawButtonBar(LLLanguage);

        btnLanguage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list activity reads its entries from a shared static list, so it is refilled
                // from Translation.LanguageList before each launch. The index it returns under
                // request code 2 is looked up in LanguageList again in onActivityResult, so both
                // lists must keep the same order.
                SelectionListActivity.lstItems.clear();
                // With no language list loaded, the tap does nothing.
                if (Translation.LanguageList != null)
                {
                    for (int i=0; i<Translation.LanguageList.size(); i++)
                    {
                        SelectionListActivity.lstItems.add(Translation.LanguageList.get(i));
                    }
                    Intent FunctionCall = new Intent(SetupWizardActivity.this, SelectionListActivity.class);
                    FunctionCall.putExtra("ListHeading", Translation.GetPhrase(48));
                    startActivityForResult(FunctionCall, 2);
                }
            }
        });
    }


    private void ShowUnitsScreen()
    {
        ActiveScreen = currentScreen.Units;
        setContentView(R.layout.activity_setupwizard_units);
        btnImperial = findViewById(R.id.btnWizardImperial);
        btnMetric = findViewById(R.id.btnWizardMetric);
        LLUnits = findViewById(R.id.llWizardUnit);
        ThisHeading = findViewById(R.id.lblStartWizardUnitsHeading);
        ThisHeading.setText(Translation.GetPhrase(93));

        btnImperial.setText(Translation.GetPhrase(42));
        btnMetric.setText(Translation.GetPhrase(41));


        // SelectedUnits is 0 for imperial and 1 for metric, matching the click handlers below.
        if (SelectedUnits == -1)
        {
            ForwardOn = false;
            OkOn = false;
        }
        else
        {
            ForwardOn = true;
            OkOn = true;
            if (SelectedUnits == 0)
            {
                SetButtonState(btnMetric, false);
                SetButtonState(btnImperial, true);
            }
            else
            {
                SetButtonState(btnMetric, true);
                SetButtonState(btnImperial, false);
            }
        }
        CancelOn = false;
        HomeOn = false;
        InfoOn = false;
        PrevOn = true;
        DrawButtonBar(LLUnits);

        btnMetric.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The choice is written to Settings.Units at once as well as to SelectedUnits. The
                // bar is then redrawn so forward and ok light up.
                SelectedUnits = 1;
                Settings.Units = 1;
                SetButtonState(btnMetric, true);
                SetButtonState(btnImperial, false);
                ForwardOn = true;
                OkOn = true;
                DrawButtonBar(LLUnits);
            }
        });

        btnImperial.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same as the metric handler, using 0 for imperial.
                SelectedUnits = 0;
                Settings.Units = 0;
                SetButtonState(btnImperial, true);
                SetButtonState(btnMetric, false);
                ForwardOn = true;
                OkOn = true;
                DrawButtonBar(LLUnits);
            }
        });
    }

    private void ShowRecordScreen()
    {
        ActiveScreen = currentScreen.Record;
        setContentView(R.layout.activity_setupwizard_recording);
        btnWidth = findViewById(R.id.btnWizardWidth);
        LLRecording = findViewById(R.id.llWizardRecording);
        ThisHeading = findViewById(R.id.lblStartWizardRecordHeading);
        ThisHeading.setText(Translation.GetPhrase(91));

        // The stored width is shown through Settings.GetMeasurementDisplayValue with the unit
        // suffix from settings; on first entry it shows the 0.0 default.
        btnWidth.setText(Translation.GetPhrase(90) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(SelectedWidth)) + Settings.MeasurementStringFromSettings());
        btnWidth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1 routes the numeric answer to the width branch of
                // onActivityResult. Entry is limited to non-negative decimals from 0.1 to 1000.
                Intent FunctionCall = new Intent(SetupWizardActivity.this, NumericalEntryActivity.class);
                FunctionCall.putExtra("NumericHeading", Translation.GetPhrase(25));
                FunctionCall.putExtra("MinValue", 0.1);
                FunctionCall.putExtra("MaxValue", 1000.0);
                FunctionCall.putExtra("AllowDecimal", true);
                FunctionCall.putExtra("AllowNegative", false);
                startActivityForResult(FunctionCall, 1);
            }
        });

        InfoOn = false;
        CancelOn = false;
        PrevOn = true;
        HomeOn = false;
        // Any positive width counts as set; 0.0 is the unset default.
        if (SelectedWidth > 0)
        {
            SetButtonState(btnWidth, true);
            ForwardOn = true;
            OkOn = true;
            SetButtonState(btnWidth, true);
        }
        else
        {
            ForwardOn = false;
            OkOn = false;
            SetButtonState(btnWidth, false);
        }
        DrawButtonBar(LLRecording);
    }


    private void ShowSwitchScreen()
    {
        ActiveScreen = currentScreen.Switch;
        setContentView(R.layout.activity_setupwizard_switch);
        btnOnScreen = findViewById(R.id.btnWizardOnScreen);
        btnAlways = findViewById(R.id.btnWizardAlwaysOn);
        btnAuto = findViewById(R.id.btnWizardAutoRecord);
        LLSwitch = findViewById(R.id.llWizardSwitch);
        ThisHeading = findViewById(R.id.lblStartWizardSwitchHeading);
        ThisHeading.setText(Translation.GetPhrase(92));

        btnOnScreen.setText(Translation.GetPhrase(15));
        btnAlways.setText(Translation.GetPhrase(16));
        btnAuto.setText(Translation.GetPhrase(17));

        PrevOn = true;
        InfoOn = false;
        CancelOn = false;
        HomeOn = false;
        // SelectedSwitchMode is -1 until chosen, then 0 for on screen, 1 for always on and 2 for
        // auto recording. The auto button is only styled when Settings.gotPlus() is true.
        switch (SelectedSwitchMode)
        {
            case -1: // Not yet set
                ForwardOn = false;
                OkOn = false;
                SetButtonState(btnOnScreen, false);
                SetButtonState(btnAlways, false);
                if (Settings.gotPlus())
                {
                    SetButtonState(btnAuto, false);
                }
                break;

            case 0:  // On Screen
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, true);
                SetButtonState(btnAlways, false);
                if (Settings.gotPlus())
                {
                    SetButtonState(btnAuto, false);
                }
                break;

            case 1:  // Always On
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, false);
                SetButtonState(btnAlways, true);
                if (Settings.gotPlus())
                {
                    SetButtonState(btnAuto, false);
                }
                break;

            case 2:  // Auto Recording
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, false);
                SetButtonState(btnAlways, false);
                SetButtonState(btnAuto, true);
                break;
        }

        btnOnScreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectedSwitchMode = 0;
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, true);
                SetButtonState(btnAlways, false);
                if (Settings.gotPlus())
                {
                    SetButtonState(btnAuto, false);
                }
                DrawButtonBar(LLSwitch);
            }
        });

        btnAlways.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectedSwitchMode = 1;
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, false);
                SetButtonState(btnAlways, true);
                if (Settings.gotPlus())
                {
                    SetButtonState(btnAuto, false);
                }
                DrawButtonBar(LLSwitch);
            }
        });

        btnAuto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectedSwitchMode = 2;
                ForwardOn = true;
                OkOn = true;
                SetButtonState(btnOnScreen, false);
                SetButtonState(btnAlways, false);
                SetButtonState(btnAuto, true);
                DrawButtonBar(LLSwitch);
            }
        });

        // Without gotPlus, the auto button is passed to ControlUtils.DisableAirPlusButton, after
        // its click listener was already set above.
        if (!Settings.gotPlus())
        {
            ControlUtils.DisableAirPlusButton(btnAuto, this);
        }

        // Draws the bar once with the flags set by the switch above; the click handlers redraw it
        // as the flags change.
        DrawButtonBar(LLSwitch);
    }


    private void ShowWizardScreen()
    {
        ActiveScreen = currentScreen.Wizard;
        setContentView(R.layout.activity_setupwizard_wizard);
        btnYes = findViewById(R.id.btnWizardYes);
        btnNo = findViewById(R.id.btnWizardNo);
        LLWizard = findViewById(R.id.llWizardWizard);
        ThisHeading = findViewById(R.id.lblStartWizardWizardHeading);
        ThisHeading.setText(Translation.GetPhrase(94));
        // ThisHeading is reused for the info text, so after this line it refers to the info label
        // rather than the heading.
        ThisHeading = findViewById(R.id.lblStartWizardWizardInfo);
        ThisHeading.setText(Translation.GetPhrase(95));

        btnYes.setText(Translation.GetPhrase(29));
        btnNo.setText(Translation.GetPhrase(30));

        PrevOn = true;
        InfoOn = false;
        CancelOn = false;
        HomeOn = false;
        // Forward stays off on the last step, so ok is the only way to finish and save.
        ForwardOn = false;
        // SelectedWizardMode 1 is yes and 0 is no; NextWizardScreen stores it as
        // Settings.RunSetupWizardAtStartup.
        if (SelectedWizardMode == -1)
        {
            OkOn = false;
            SetButtonState(btnNo, false);
            SetButtonState(btnYes, false);
        }
        else
        {
            OkOn = true;
            if (SelectedWizardMode == 0)
            {
                SetButtonState(btnNo, true);
                SetButtonState(btnYes,false);
            }
            else
            {
                SetButtonState(btnNo, false);
                SetButtonState(btnYes, true);
            }
        }

        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OkOn = true;
                SelectedWizardMode = 1;
                SetButtonState(btnNo,false);
                SetButtonState(btnYes, true);
                DrawButtonBar(LLWizard);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OkOn = true;
                SelectedWizardMode = 0;
                SetButtonState(btnNo,true);
                SetButtonState(btnYes, false);
                DrawButtonBar(LLWizard);
            }
        });

        DrawButtonBar(LLWizard);
    }

    /**
     * Paints the bar for the current flags into a new screen-sized bitmap, sets that bitmap as
     * ThisLL's background and replaces ThisLL's touch listener. Button slots are laid out for an
     * 800-pixel-wide reference and scaled by screen width. Callers must set the flags before
     * calling, since the flags are read here both for drawing and for hit testing.
     */
    private void DrawButtonBar(final LinearLayout ThisLL)
    {
        int MyScreenWidth = Settings.myScreenWidth;
        int MyScreenHeight = Settings.myScreenHeight;

        // A fresh full-screen bitmap is allocated on every call and filled with a solid colour
        // before the bar is drawn on top.
        SetupWizardBitmap = Bitmap.createBitmap(MyScreenWidth, MyScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(SetupWizardBitmap);
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#7890b2"));
        newCanvas.drawRect(0, 0, MyScreenWidth, MyScreenHeight, rectPaint);

        Drawable dButtonBackOff, dButtonBackOn, dButtonBG, dButtonInfoOff, dButtonInfoOn,
                dButtonHomeOff, dButtonHomeOn, dButtonCancelOff, dButtonCancelOn, dButtonOkOff, dButtonOkOn, dButtonForwardOff, dButtonForwardOn;

        dButtonBG = getResources().getDrawable(R.drawable.bb_bg);
        dButtonBackOff = getResources().getDrawable(R.drawable.bb_back_off);
        dButtonBackOn = getResources().getDrawable(R.drawable.bb_back_on);
        dButtonCancelOff = getResources().getDrawable(R.drawable.bb_cancel_off);
        dButtonCancelOn = getResources().getDrawable(R.drawable.bb_cancel_on);
        dButtonForwardOff = getResources().getDrawable(R.drawable.bb_forward_off);
        dButtonForwardOn = getResources().getDrawable(R.drawable.bb_forward_on);
        dButtonHomeOff = getResources().getDrawable(R.drawable.bb_home_off);
        dButtonHomeOn = getResources().getDrawable(R.drawable.bb_home_on);
        dButtonInfoOff = getResources().getDrawable(R.drawable.bb_info_off);
        dButtonInfoOn = getResources().getDrawable(R.drawable.bb_info_on);
        dButtonOkOff = getResources().getDrawable(R.drawable.bb_ok_off);
        dButtonOkOn = getResources().getDrawable(R.drawable.bb_ok_on);

        // Example: on a 1600 by 960 screen, WidthScale is 2.0 and the bar is 160 pixels high, so
        // DrawTopValue is 800 and the bar covers y 800 to 960. Each slot is 66 reference pixels
        // wide; back spans x 18 to 84, which becomes about 36 to 168.
        final Double WidthScale = ((double) MyScreenWidth / 800.0);
        final Double buttonWidthHeight = WidthScale * 80.0;
        final int DrawTopValue = Convert.ToInt((double) MyScreenHeight - buttonWidthHeight);

        // ------------------- Draw the background bar

        dButtonBG.setBounds(0, DrawTopValue, MyScreenWidth, MyScreenHeight);
        dButtonBG.draw(newCanvas);

        // ------------------- Draw the buttons on

        if (PrevOn)
        {
            // The slot x bounds used here must match the hit test for the same button in the touch
            // listener below, or taps will land off the drawn button.
            dButtonBackOn.setBounds(Convert.ToInt(18.0 * WidthScale), DrawTopValue, Convert.ToInt(84.0 * WidthScale), MyScreenHeight);
            dButtonBackOn.draw(newCanvas);
        }
        else
        {
            dButtonBackOff.setBounds(Convert.ToInt(18.0 * WidthScale), DrawTopValue, Convert.ToInt(84.0 * WidthScale), MyScreenHeight);
            dButtonBackOff.draw(newCanvas);
        }

        if (ForwardOn)
        {
            dButtonForwardOn.setBounds(Convert.ToInt(162.0 * WidthScale), DrawTopValue, Convert.ToInt(228.0 * WidthScale), MyScreenHeight);
            dButtonForwardOn.draw(newCanvas);
        }
        else
        {
            dButtonForwardOff.setBounds(Convert.ToInt(162.0 * WidthScale), DrawTopValue, Convert.ToInt(228.0 * WidthScale), MyScreenHeight);
            dButtonForwardOff.draw(newCanvas);
        }

        if (HomeOn)
        {
            dButtonHomeOn.setBounds(Convert.ToInt(302.0 * WidthScale), DrawTopValue, Convert.ToInt(368.0 * WidthScale), MyScreenHeight);
            dButtonHomeOn.draw(newCanvas);
        }
        else
        {
            dButtonHomeOff.setBounds(Convert.ToInt(302.0 * WidthScale), DrawTopValue, Convert.ToInt(368.0 * WidthScale), MyScreenHeight);
            dButtonHomeOff.draw(newCanvas);
        }

        if (InfoOn)
        {
            dButtonInfoOn.setBounds(Convert.ToInt(444.0 * WidthScale), DrawTopValue, Convert.ToInt(510.0 * WidthScale), MyScreenHeight);
            dButtonInfoOn.draw(newCanvas);
        }
        else
        {
            dButtonInfoOff.setBounds(Convert.ToInt(444.0 * WidthScale), DrawTopValue, Convert.ToInt(510.0 * WidthScale), MyScreenHeight);
            dButtonInfoOff.draw(newCanvas);
        }

        if (CancelOn)
        {
            dButtonCancelOn.setBounds(Convert.ToInt(580.0 * WidthScale), DrawTopValue, Convert.ToInt(646.0 * WidthScale), MyScreenHeight);
            dButtonCancelOn.draw(newCanvas);
        }
        else
        {
            dButtonCancelOff.setBounds(Convert.ToInt(580.0 * WidthScale), DrawTopValue, Convert.ToInt(646.0 * WidthScale), MyScreenHeight);
            dButtonCancelOff.draw(newCanvas);
        }

        if (OkOn)
        {
            dButtonOkOn.setBounds(Convert.ToInt(706.0 * WidthScale), DrawTopValue, Convert.ToInt(772.0 * WidthScale), MyScreenHeight);
            dButtonOkOn.draw(newCanvas);
        }
        else
        {
            dButtonOkOff.setBounds(Convert.ToInt(706.0 * WidthScale), DrawTopValue, Convert.ToInt(772.0 * WidthScale), MyScreenHeight);
            dButtonOkOff.draw(newCanvas);
        }

        // Set the background to the new Bitmap we drew
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Wraps the just-drawn bitmap as ThisLL's background; posting through
                // runOnUiThread keeps the view update on the UI thread.
                ThisLL.setBackgroundDrawable(new BitmapDrawable(SetupWizardBitmap));
            }
        });

        // setOnTouchListener holds one listener, so each redraw replaces the previous one. The new
        // listener captures this call's WidthScale and DrawTopValue.
        ThisLL.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Every touch on the layout first calls MakeFullScreen before any hit testing.
                MakeFullScreen();
                // Each test checks strictly inside the drawn slot and the bottom strip, and only
                // when that button's flag is on. In the 1600-wide example, a tap at x 100, y 900
                // hits back.
                if (PrevOn && (event.getX() > Convert.ToInt(18.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(84.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {
                    PreviousWizardScreen();
                }
                if (ForwardOn && (event.getX() > Convert.ToInt(162.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(228.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {
                    NextWizardScreen();
                }
                if (HomeOn && (event.getX() > Convert.ToInt(302.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(368.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {
                    HomePressed();
                }
                if (InfoOn && (event.getX() > Convert.ToInt(444.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(510.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {
                    ShowHelpMessage();
                }
                if (CancelOn && (event.getX() > Convert.ToInt(580.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(646.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {

                }
                // Ok and forward both advance. On the wizard step only ok is on, so ok is what
                // triggers the save there.
                if (OkOn && (event.getX() > Convert.ToInt(706.0 * WidthScale)) && (event.getY() > DrawTopValue) && (event.getX() < Convert.ToInt(772.0 * WidthScale)) && (event.getY() < Settings.myScreenHeight))
                {
                    NextWizardScreen();
                }

                // This check ignores the flags. A touch with x beyond 700/800 of the width and y
                // within 100/480 of the height finishes the wizard, on every step. For example, on
                // a 1600 by 960 screen that means x over 1400 and y under 200.
                if (event.getX() > 700.0 * (double) Settings.myScreenWidth / 800.0 && event.getY() < 100.0 * (double) Settings.myScreenHeight / 480.0)
                {
                    // Top right corner acts as Home
                    HomePressed();
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }


    /**
     * Steps back one screen. The language step has no case here, which matches PrevOn being false
     * there.
     */
    private void PreviousWizardScreen()
    {
        switch (ActiveScreen)
        {
            case Units:
                ShowLanguageScreen();
                break;

            case Record:
                ShowUnitsScreen();
                break;

            case Switch:
                ShowRecordScreen();
                break;

            case Wizard:
                ShowSwitchScreen();
                break;
        }
    }

    private void NextWizardScreen()
    {
        switch (ActiveScreen)
        {
            // Leaving the language step applies the choice right away and reloads the phrase file,
            // so the following screens are built in that language.
            case Language:
                Settings.Language = SelectedLanguage;
                Translation.LoadFile(Settings.Language, this);
                ShowUnitsScreen();
                break;

            case Units:
                ShowRecordScreen();
                break;

            case Record:
                ShowSwitchScreen();
                break;

            case Switch:
                ShowWizardScreen();
                break;

            // The last step is the only place that copies all selections into Settings and calls
            // WriteSettings before closing. Leaving through the home corner skips the write,
            // although units and language were already assigned to Settings on earlier steps.
            case Wizard:
                Settings.Width = SelectedWidth;
                Settings.SwitchMode = SelectedSwitchMode;
                Settings.Units = SelectedUnits;
                Settings.RunSetupWizardAtStartup = SelectedWizardMode;
                Settings.Language = SelectedLanguage;
                Settings.WriteSettings(getApplicationContext());
                finish();
                break;
        }
    }

    private void ShowHelpMessage()
    {
        if (ActiveScreen == currentScreen.Units)
        {

        }
        if (ActiveScreen == currentScreen.Record)
        {

        }
        if (ActiveScreen == currentScreen.Switch)
        {

        }
        if (ActiveScreen == currentScreen.Wizard)
        {

        }
    }

    /**
     * Closes the wizard without copying the Selected fields into Settings or writing them.
     */
    private void HomePressed()
    {
        finish();
    }


    /**
     * Marks a button as chosen by swapping its background drawable; this is the only selection
     * indicator on the option buttons.
     */
    private void SetButtonState(Button ThisButton, Boolean SetItOn)
    {
        if (SetItOn)
        {
            ThisButton.setBackgroundResource(R.drawable.bb_button_selected);
        }
        else
        {
            ThisButton.setBackgroundResource(R.drawable.bb_button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Width from NumericalEntryActivity under request code 1. An empty string leaves
        // SelectedWidth unchanged but still refreshes the label.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                String numericString = data.getStringExtra("NumericResult");
                if (!numericString.equals(""))
                {
                    // The typed number goes through Settings.GetMeasureMentSetValue before being
                    // stored, and the label converts it back with GetMeasurementDisplayValue.
                    SelectedWidth = Settings.GetMeasureMentSetValue(Double.parseDouble(numericString));
                }
                btnWidth.setText(Translation.GetPhrase(90) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(SelectedWidth)) + Settings.MeasurementStringFromSettings());

                // A positive stored width enables forward and ok, redraws the bar and highlights
                // the button. The flags are set before DrawButtonBar because it reads them.
                if (SelectedWidth > 0)
                {
                    ForwardOn = true;
                    OkOn = true;
                    DrawButtonBar(LLRecording);
                    SetButtonState(btnWidth, true);   // Also show the button as being set.
                }
            }
        }

        // Language choice under request code 2. ListResult is an index into the same LanguageList
        // that filled the selection list, and -1 means none came back.
        if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                int ListResult = data.getIntExtra("ListResult", -1);
                if (ListResult > -1)
                {
                    SelectedLanguage = Translation.LanguageList.get(ListResult);
                    if (!SelectedLanguage.equals(""))
                    {
                        SetButtonState(btnLanguage, true);   // Also show the button as being set.
                        ForwardOn = true;
                        OkOn = true;
                        DrawButtonBar(LLLanguage);
                    }
                    // The phrase file for the picked language is loaded before the label is
                    // rebuilt, so phrase 43 appears in the newly chosen language.
                    Translation.LoadFile(SelectedLanguage, this);
                    btnLanguage.setText(Translation.GetPhrase(43) + ": " + SelectedLanguage);
                }
            }
        }
    }
}
