/*
 * Lets the user pick the farm and field for the next job, either by hand from lists or
 * automatically from the current GPS position. onCreate clears the shared Settings farm and field
 * names and starts a background thread that looks up the field containing the GPS point every five
 * seconds and writes the names back into Settings. Choosing a farm or field in
 * SelectionListActivity, or typing a new one in TextEntryActivity, returns through
 * onActivityResult, which stops that search so it cannot overwrite the manual choice.
 * DrawButtonBar paints a scaled bottom button bar into the layout background and hit-tests touches
 * against the same rectangles; Home cancels, and Ok saves Settings and returns RESULT_OK.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFile;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class NextJobActivity extends FullScreenActivity {

    Button btnFarm = null;
    Button btnField = null;
    Button btnSearch = null;

    LinearLayout LLFarmField = null;
    ProgressBar Progress = null;

    TextView ThisHeading = null;

    Bitmap NextJobBitmap = null;

    /**
     * Each flag chooses whether a bar button is drawn with its "on" image and whether touches in
     * its rectangle are checked at all; onCreate turns on only Home and Ok.
     */
    Boolean PrevOn = false;
    Boolean ForwardOn = false;
    Boolean HomeOn = false;
    Boolean InfoOn = false;
    Boolean CancelOn = false;
    Boolean OkOn = false;

    /**
     * Index into FarmFieldNamesFile.FarmNames (and that farm's FieldNames), with -1 meaning
     * nothing selected; the field list can only be opened once the farm index is 0 or more.
     */
    int SelectedFarmIndex = -1;
    int SelectedFieldIndex = -1;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which child
     * screen returned.
     */
    int FARMSELECTION = 1, NEWFARM = 2, FIELDSELECTION = 3, NEWFIELD = 4;

    /**
     * Background GPS search thread; it is replaced each time StartFindFarmField runs and is
     * assumed non-null by CeaseFindFarmField and the search button.
     */
    Thread FindFarmField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_job);

        HomeOn = true;
        OkOn = true;

        btnFarm = (Button) findViewById(R.id.btnNextJobFarm);
        btnField = (Button) findViewById(R.id.btnNextJobField);
        btnSearch = (Button) findViewById(R.id.btnNextJobSearch);

        LLFarmField = (LinearLayout) findViewById(R.id.llNextJob);
        Progress = (ProgressBar) findViewById(R.id.progressBar1);

        ThisHeading = (TextView) findViewById(R.id.lblNextJobHeading);
        ThisHeading.setText(Translation.GetPhrase(85));

        btnSearch.setText(Translation.GetPhrase(86));

        DrawButtonBar(LLFarmField);

        // Names start empty on every visit, so the button labels set below show only the prompt
        // until a farm or field is found or chosen.
        Settings.FarmName = "";
        Settings.FieldName = "";

        Settings.RestartingPausedJob = false;

        btnFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Farm selection
                SelectionListActivity.lstItems.clear();
                // "*NEW*" sits at list position 0, so every returned position is one more than its
                // FarmNames index, and 0 means create a new farm.
                SelectionListActivity.lstItems.add("*NEW*");
                for (int i = 0; i < FarmFieldNamesFile.FarmNames.size(); i++) {
                    SelectionListActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(i).FarmName);
                }

                Intent SelectList = new Intent(NextJobActivity.this, SelectionListActivity.class);
                SelectList.putExtra("ListHeading", Translation.GetPhrase(56));

                startActivityForResult(SelectList, FARMSELECTION);

            }
        });

        btnField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectionListActivity.lstItems.clear();

                // With no farm chosen the list is cleared and nothing is launched, which keeps
                // SelectedFarmIndex valid when the field result is read.
                if (SelectedFarmIndex >= 0) {
                    SelectionListActivity.lstItems.add("*NEW*");
                    for (int i = 0; i < FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.size(); i++) {
                        SelectionListActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(i).toString());
                    }

                    Intent SelectList = new Intent(NextJobActivity.this, SelectionListActivity.class);
                    SelectList.putExtra("ListHeading", Translation.GetPhrase(57));

                    startActivityForResult(SelectList, FIELDSELECTION);
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the search only after the earlier thread has ended, so two threads
                // never poll at once.
                if (!FindFarmField.isAlive()) {
                    StartFindFarmField();
                }
            }
        });

        btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
        btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);

        StartFindFarmField();
    }

    @Override
    protected void onPause() {

        // Interrupting makes the thread's sleep throw InterruptedException, which ends its loop.
        if (FindFarmField != null) {
            FindFarmField.interrupt();
        }

        super.onPause();
    }

    /**
     * Hides the spinner and stops the search; called as soon as the user makes a manual choice so
     * the GPS result cannot replace it.
     */
    private void CeaseFindFarmField() {

        Progress.setVisibility(View.INVISIBLE);

        if (FindFarmField.isAlive()) {
            FindFarmField.interrupt();
        }
    }

    private void StartFindFarmField() {
        Progress.setVisibility(View.VISIBLE);

        // Polls the GPS position every 5 seconds and fills in the farm and field it lies in
        FindFarmField = new Thread(new Runnable() {
            @Override
            public void run() {
                int SummaryIndex = -1;

                do {
                    // A negative index is treated as no match, in which case the names and buttons
                    // are left untouched and the loop simply waits for the next poll.
                    SummaryIndex = BoundaryFileSummary.FindFieldFromGPS(Settings.GuidanceGPSX, Settings.GuidanceGPSY);

                    if (SummaryIndex > -1) {

                        Settings.FarmName = BoundaryFileSummary.summaryFileList.get(SummaryIndex).FarmName;
                        Settings.FieldName = BoundaryFileSummary.summaryFileList.get(SummaryIndex).FieldName;

                        // This code runs on the search thread, so the button labels are posted to
                        // the UI thread rather than set directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
                                btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
                            }
                        });

                        // Converts the matched names into list indexes so the field button and
                        // field results work as if the user had picked them by hand.
                        SelectedFarmIndex = FarmFieldNamesFile.FindFarmIndex(Settings.FarmName);
                        SelectedFieldIndex = FarmFieldNamesFile.FindFieldIndexByFarmIndex(SelectedFarmIndex, Settings.FieldName);

                        OkOn = true;
                        // DrawButtonBar builds its bitmap here on the search thread and posts only
                        // the view changes to the UI thread.
                        DrawButtonBar(LLFarmField);
                    }

                    try {
                        // Waits five seconds between polls; an interrupt during the wait breaks
                        // out at once instead of waiting for the loop test.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        break;
                    }

                } while (!FindFarmField.isInterrupted());
            }
        });
        FindFarmField.start();
    }

    private void DrawButtonBar(final LinearLayout ThisLL) {

        // A new full-screen bitmap is allocated on every call and becomes the layout background,
        // replacing the previous one.
        NextJobBitmap = Bitmap.createBitmap(Settings.myScreenWidth, Settings.myScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas NextJobCanvas = new Canvas(NextJobBitmap);

        Paint Paint1 = new Paint();
        Paint1.setColor(Color.parseColor("#7890b2"));
        NextJobCanvas.drawRect(0, 0, Settings.myScreenWidth, Settings.myScreenHeight, Paint1);

        Drawable ButtonBar = getResources().getDrawable(R.drawable.bb_bg);
        Drawable ButtonBack = getResources().getDrawable(R.drawable.bb_back_off);
        Drawable ButtonBackDown = getResources().getDrawable(R.drawable.bb_back_on);
        Drawable ButtonCancel = getResources().getDrawable(R.drawable.bb_cancel_off);
        Drawable ButtonCancelDown = getResources().getDrawable(R.drawable.bb_cancel_on);
        Drawable ButtonForward = getResources().getDrawable(R.drawable.bb_forward_off);
        Drawable ButtonForwardDown = getResources().getDrawable(R.drawable.bb_forward_on);
        Drawable ButtonHome = getResources().getDrawable(R.drawable.bb_home_off);
        Drawable ButtonHomeDown = getResources().getDrawable(R.drawable.bb_home_on);
        Drawable ButtonInfo = getResources().getDrawable(R.drawable.bb_info_off);
        Drawable ButtonInfoDown = getResources().getDrawable(R.drawable.bb_info_on);
        Drawable ButtonOk = getResources().getDrawable(R.drawable.bb_ok_off);
        Drawable ButtonOkDown = getResources().getDrawable(R.drawable.bb_ok_on);

        // Layout is designed for an 800 pixel wide screen and scaled to the actual width
        Double WidthScale = Double.valueOf(Settings.myScreenWidth) / 800.00;
        Double HeightScale = Double.valueOf(Settings.myScreenWidth) / 800.00;
        Double BarHeight = 80.00 * HeightScale;

        // Top edge of the bar, measured up from the screen bottom; every button is drawn from here
        // to the bottom edge.
        int DrawTopValue = Convert.ToInt(Double.valueOf(Settings.myScreenHeight) - BarHeight);

        //Button bar background
        ButtonBar.setBounds(0, DrawTopValue, Settings.myScreenWidth, Settings.myScreenHeight);
        ButtonBar.draw(NextJobCanvas);

        //Back
        if (PrevOn) {
            ButtonBackDown.setBounds(Convert.ToInt(Double.valueOf((WidthScale * 18.00))),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf((WidthScale * 84.00))),
                    Settings.myScreenHeight);
            ButtonBackDown.draw(NextJobCanvas);
        } else {
            ButtonBack.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 18.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 84.00)),
                    Settings.myScreenHeight);
            ButtonBack.draw(NextJobCanvas);
        }

        //Forward
        if (ForwardOn) {
            ButtonForwardDown.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 162.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 228.00)),
                    Settings.myScreenHeight);
            ButtonForwardDown.draw(NextJobCanvas);
        } else {
            ButtonForward.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 162.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 228.00)),
                    Settings.myScreenHeight);
            ButtonForward.draw(NextJobCanvas);
        }

        //Home
        if (HomeOn) {
            ButtonHomeDown.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 302.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 368.00)),
                    Settings.myScreenHeight);
            ButtonHomeDown.draw(NextJobCanvas);
        } else {
            ButtonHome.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 302.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 368.00)),
                    Settings.myScreenHeight);
            ButtonHome.draw(NextJobCanvas);
        }

        //Info
        if (InfoOn) {
            ButtonInfoDown.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 444.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 510.00)),
                    Settings.myScreenHeight);
            ButtonInfoDown.draw(NextJobCanvas);
        } else {
            ButtonInfo.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 444.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 510.00)),
                    Settings.myScreenHeight);
            ButtonInfo.draw(NextJobCanvas);
        }

        //Cancel
        if (CancelOn) {
            ButtonCancelDown.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 580.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 646.00)),
                    Settings.myScreenHeight);
            ButtonCancelDown.draw(NextJobCanvas);
        } else {
            ButtonCancel.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 580.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 646.00)),
                    Settings.myScreenHeight);
            ButtonCancel.draw(NextJobCanvas);
        }

        //Ok
        if (OkOn) {
            ButtonOkDown.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 706.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 772.00)),
                    Settings.myScreenHeight);
            ButtonOkDown.draw(NextJobCanvas);
        } else {
            ButtonOk.setBounds(Convert.ToInt(Double.valueOf(WidthScale * 706.00)),
                    DrawTopValue,
                    Convert.ToInt(Double.valueOf(WidthScale * 772.00)),
                    Settings.myScreenHeight);
            ButtonOk.draw(NextJobCanvas);
        }

        // Setting the background and listener must happen on the UI thread because this method is
        // also called from the search thread; the listener keeps this call's WidthScale and
        // DrawTopValue for hit-testing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ThisLL.setBackgroundDrawable(new BitmapDrawable(NextJobBitmap));

                ThisLL.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent myMotionEvent) {

                        // Runs on every touch anywhere in the layout, before any button test.
                        MakeFullScreen();

                        //Back
                        if (PrevOn) {
                            // The hit test reuses the drawing rectangle with strict comparisons,
                            // so a touch exactly on an edge misses; Back, Forward, Info and Cancel
                            // have no action when hit.
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 18.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 84.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                            }
                        }

                        //Forward
                        if (ForwardOn) {
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 162.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 228.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                            }
                        }

                        //Home
                        if (HomeOn) {
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 302.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 368.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                                // Home leaves without writing Settings, reporting RESULT_CANCELED
                                // to the caller.
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        }

                        //Info
                        if (InfoOn) {
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 444.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 510.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                            }
                        }

                        //Cancel
                        if (CancelOn) {
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 580.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 646.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                            }
                        }

                        //Ok
                        if (OkOn) {
                            if (myMotionEvent.getX() > Convert.ToInt(Double.valueOf(WidthScale * 706.00)) &&
                                    myMotionEvent.getY() > DrawTopValue &&
                                    myMotionEvent.getX() < Convert.ToInt(Double.valueOf(WidthScale * 772.00)) &&
                                    myMotionEvent.getY() < Settings.myScreenHeight) {

                                setResult(Activity.RESULT_OK);
                                // The chosen farm and field live in Settings, so they are saved
                                // before the screen closes with RESULT_OK.
                                Settings.WriteSettings(getApplicationContext());
                                finish();
                            }
                        }


                        // Returning false leaves the event unconsumed, so Android will not deliver
                        // the rest of the gesture to this listener; the button tests therefore act
                        // on the first touch-down.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent ThisIntent) {

        if (requestCode == FARMSELECTION && resultCode == Activity.RESULT_OK) {

            // Any successful farm pick stops the GPS search, even when the user then goes on to
            // name a new farm.
            CeaseFindFarmField();

            int myResult = ThisIntent.getIntExtra("ListResult", -1);

            // A missing position ends here with the previous farm and field left as they were,
            // although the search has already stopped.
            if (myResult == -1) return;

            if (myResult == 0) {
                //Get new name.
                Intent NameEntry = new Intent(NextJobActivity.this, TextEntryActivity.class);
                NameEntry.putExtra("TextHeading", Translation.GetPhrase(58));

                startActivityForResult(NameEntry, NEWFARM);
            } else {
                // Removes the "*NEW*" offset; for example, list position 3 selects FarmNames index
                // 2.
                SelectedFarmIndex = myResult - 1;
                Settings.FarmName = FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FarmName;
                btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
            }

            // Changing the farm always clears the field, including on the new-farm path, because a
            // field belongs to one farm.
            Settings.FieldName = "";
            SelectedFieldIndex = -1;
            btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
        }


        if (requestCode == FIELDSELECTION && resultCode == Activity.RESULT_OK) {

            CeaseFindFarmField();

            int myResult = ThisIntent.getIntExtra("ListResult", -1);

            // Here the field is kept when no position is returned; otherwise it is cleared before
            // either branch fills it in again.
            if (myResult == -1) return;

            Settings.FieldName = "";
            SelectedFieldIndex = -1;
            btnField.setText(Translation.GetPhrase(8) + ": " );

            if (myResult == 0) {
                //Get new name.
                Intent NameEntry = new Intent(NextJobActivity.this, TextEntryActivity.class);
                NameEntry.putExtra("TextHeading", Translation.GetPhrase(59));

                startActivityForResult(NameEntry, NEWFIELD);
            } else {
                SelectedFieldIndex = myResult - 1;
                // SelectedFarmIndex is valid here because the field list is only opened once a
                // farm has been selected.
                Settings.FieldName = FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(SelectedFieldIndex);
                btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
                OkOn = true;
                DrawButtonBar(LLFarmField);
            }
        }


        if (requestCode == NEWFARM && resultCode == Activity.RESULT_OK) {

            String myResult = ThisIntent.getStringExtra("TextResult");
            // An empty name is ignored, leaving the farm name and index unchanged.
            if (!myResult.equals("")) {
                Settings.FarmName = myResult;
                btnFarm.setText(Translation.GetPhrase(7) + ": " + myResult);
                // AddFarmName returns the new farm's index, which is kept so that the field button
                // works for it straight away, and the names file is rewritten right away so the
                // farm persists.
                SelectedFarmIndex = FarmFieldNamesFile.AddFarmName(myResult);
                FarmFieldNamesFile.WriteFarmFieldNames(getApplicationContext());
            }
        }



        if (requestCode == NEWFIELD && resultCode == Activity.RESULT_OK) {

            String myResult = ThisIntent.getStringExtra("TextResult");

            if (!myResult.equals("")) {

                Settings.FieldName = myResult;

                btnField.setText(Translation.GetPhrase(8) + ": " + myResult);

                // The new field is stored under the currently selected farm and the names file is
                // rewritten immediately.
                FarmFieldNamesFile.AddFieldToFarmByIndex(SelectedFarmIndex, myResult);
                FarmFieldNamesFile.WriteFarmFieldNames(getApplicationContext());

                // Redraws the bar so the Ok button shows in its "on" state now that both names are
                // set.
                OkOn = true;
                DrawButtonBar(LLFarmField);
            }
        }
    }
}
