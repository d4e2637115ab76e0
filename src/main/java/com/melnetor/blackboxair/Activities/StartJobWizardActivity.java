/*
 * Runs a two-screen job setup wizard: the first screen picks, creates, renames or deletes a farm
 * and field, and the second sets working width, guidance mode and headland size. Each choice is
 * made in a picker or entry activity started for a result. onActivityResult dispatches on the
 * request code, stores the choice in static Settings, FarmFieldNamesFile or GuidanceGeneral fields
 * and refreshes the button labels. Picker lists and headings travel through static fields of the
 * picker classes, so they are filled before each launch. A bottom button bar is painted into the
 * layout background and hit-tested by a touch listener that reads the same on/off flags used to
 * draw it.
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
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFile;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFileType;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.utils.ControlUtils;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

import java.util.ArrayList;

public class StartJobWizardActivity extends FullScreenActivity {

	//region variables
	int ActiveScreen =0;
	/**
	 * Each flag picks the on or off icon when DrawButtonBar paints the bar, and a button's touch
	 * region is only tested while its flag is true; icons change only on the next DrawButtonBar
	 * call, but the listener reads the flags at touch time.
	 */
	Boolean PrevOn=false,ForwardOn=false,HomeOn=false,InfoOn=false,CancelOn=false,OkOn=false;
	final int FARMFIELDSCREEN=0, WIDTHGUIDEMODESCREEN=1;
	/**
	 * Positions in FarmFieldNamesFile.FarmNames and in that farm's FieldNames; -1 means nothing
	 * selected, and FieldSelection will not open the picker while the farm index is negative.
	 */
	int SelectedFarmIndex=-1, SelectedFieldIndex=-1;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning activity
	 * apart by these, so each must stay distinct.
	 */
	int FARMSELECTION=1, NEWFARM=2, FIELDSELECTION=3, NEWFIELD=4, ENTERWIDTH=5,GUIDANCESELECTION=6, HEADLANDSIZE=7, RENAMEFARM=8, RENAMEFIELD=9;
	/**
	 * Kept in fields rather than locals because the confirmation callbacks and the later
	 * RENAMEFARM and RENAMEFIELD results read them after the launching call has returned.
	 */
	String FarmNameToDelete="", FieldNameToDelete="", FarmNameToEdit="", FieldNameToEdit="", NewFarmName="", NewFieldName="";
	/**
	 * Rebuilt at full screen size on every DrawButtonBar call and shown as the active layout's
	 * background.
	 */
	Bitmap JobWizardBitmap = null;

	//buttons - farm/field screen
	Button btnFarm=null, btnField=null;
	LinearLayout LLFarmField=null;
	TextView ThisHeading=null;
	
	//buttons - width/guidemode screen
	Button btnWidth=null, btnGuideMode=null, btnHeadlandSize=null;
	LinearLayout LLWidthGuideMode=null;
	//endregion

	//region initial creation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wizard always opens on the farm and field screen.
		ShowFarmFieldSelection();
	}
	//endregion

	//region screen construction
	private void ShowFarmFieldSelection(){
		// Each screen switch inflates a new layout, so the button and layout fields are re-bound
		// here and listeners attached anew.
		setContentView(R.layout.activity_jobwizard_farmfield);
		ActiveScreen=FARMFIELDSCREEN;
		btnFarm = (Button) findViewById(R.id.btnWizardFarm);
		btnField = (Button) findViewById(R.id.btnWizardField);
		LLFarmField = (LinearLayout) findViewById(R.id.llWizardFarmField);
		ThisHeading = (TextView) findViewById(R.id.lblJobWizardFarmFieldHeading);

		ThisHeading.setText(Translation.GetPhrase(55));

		// Forward and Ok are not reset here; they are turned on below only when both a farm and a
		// field name are set.
		PrevOn=false; HomeOn=true; InfoOn=false; CancelOn=false;

		btnFarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FarmSelection();
			}
		});

		btnField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FieldSelection();
			}
		});

		// The field button is enabled only once a farm name is set, because field lists are per
		// farm; Forward and Ok need a field name as well.
		if (!Settings.FarmName.equals("")){
			if (!Settings.FieldName.equals("")){
				ForwardOn=true; OkOn=true;
			}
			ControlUtils.EnableButton(btnField);
		}else{
			ControlUtils.DisableButton(btnField);
		}

		btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
		btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);

		// Indexes are recomputed from the saved names so FieldSelection and the FIELDSELECTION
		// result can resolve rows against the preselected farm; the code below treats -1 as not
		// found.
		SelectedFarmIndex=FarmFieldNamesFile.FindFarmIndex(Settings.FarmName);
		SelectedFieldIndex=FarmFieldNamesFile.FindFieldIndexByFarmIndex(SelectedFarmIndex, Settings.FieldName);

		DrawButtonBar(LLFarmField);
	}

	private void ShowWidthAndGuideModeSelection(){
		setContentView(R.layout.activity_jobwizard_widthguidemode);

		ActiveScreen=WIDTHGUIDEMODESCREEN;
		btnWidth=(Button) findViewById(R.id.btnJobwizardWidth);
		btnGuideMode=(Button) findViewById(R.id.btnJobWizardGuidanceMode);
		btnHeadlandSize=(Button) findViewById(R.id.btnJobWizardHeadlandSize);
		LLWidthGuideMode = (LinearLayout) findViewById(R.id.llWizardWidthGuide);
		ThisHeading = (TextView) findViewById(R.id.lblJobWizardWidthGuideModeHeading);

		ThisHeading.setText(Translation.GetPhrase(60));

		btnWidth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Width is entered in display units between 0.1 and 1000, with decimals and no
				// sign; the answer returns under NumericResult with request code ENTERWIDTH.
				Intent numericIntent = new Intent(StartJobWizardActivity.this, NumericalEntryActivity.class);
				numericIntent.putExtra("NumericHeading", Translation.GetPhrase(25));
				numericIntent.putExtra("MinValue",0.1);
				numericIntent.putExtra("MaxValue",1000.0);
				numericIntent.putExtra("AllowDecimal", true);
				numericIntent.putExtra("AllowNegative",false);
				startActivityForResult(numericIntent, ENTERWIDTH);
			}
		});

		btnGuideMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// SelectionListActivity reads its rows from this static list, so it is cleared
				// before the two entries are added; row 0 is straight and row 1 curved, matching
				// the GUIDANCESELECTION handler.
				SelectionListActivity.lstItems.clear();
				//only straight or curved guidance is offered
				SelectionListActivity.lstItems.add(Translation.GetPhrase(62));
				SelectionListActivity.lstItems.add(Translation.GetPhrase(63));
				Intent myIntent = new Intent(StartJobWizardActivity.this, SelectionListActivity.class);
				myIntent.putExtra("ListHeading", Translation.GetPhrase(64));
				// The current guide type is passed as the starting list position.
				myIntent.putExtra("ListPosition", GuidanceGeneral.CurrentGuideType);
				startActivityForResult(myIntent, GUIDANCESELECTION);
			}
		});

		btnHeadlandSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent numericIntent = new Intent(StartJobWizardActivity.this, NumericalEntryActivity.class);
				numericIntent.putExtra("NumericHeading", "Headland Size");
				// The minimum headland size is 2 in display units; the maximum depends on
				// Settings.Units.
				numericIntent.putExtra("MinValue",2.0);
				if(Settings.Units == 0){
					//in imperial
					numericIntent.putExtra("MaxValue",320.0);
				}else{
					//in metric
					numericIntent.putExtra("MaxValue",100.0);
				}
				numericIntent.putExtra("AllowDecimal", true);
				numericIntent.putExtra("AllowNegative",false);
				startActivityForResult(numericIntent, HEADLANDSIZE);
			}
		});


		// Labels show the stored value through GetMeasurementDisplayValue plus the unit suffix,
		// the same pattern the ENTERWIDTH and HEADLANDSIZE results use to refresh them.
		btnWidth.setText(Translation.GetPhrase(4) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width)) + Settings.MeasurementStringFromSettings());
		btnHeadlandSize.setText("Headland Size: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningMainDistance)) + Settings.MeasurementStringFromSettings());

		// INVISIBLE hides the headland button but keeps its space in the layout, so the other
		// buttons do not move.
		if(Settings.HeadlandWarningEnabled == 0){
			btnHeadlandSize.setVisibility(View.INVISIBLE);
		}else{
			btnHeadlandSize.setVisibility(View.VISIBLE);
		}

		// Only the two guidance types the picker offers get a label; any other value leaves the
		// layout's default text.
		if (GuidanceGeneral.CurrentGuideType==GuidanceGeneral.GUIDETYPE_STRAIGHTAB){
			btnGuideMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(62));
		}
		else if (GuidanceGeneral.CurrentGuideType==GuidanceGeneral.GUIDETYPE_CURVEDB){
			btnGuideMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(63));
		}

		// On this screen Prev returns to the farm screen and Ok saves; Forward is off since there
		// is no further screen.
		PrevOn=true; ForwardOn=false; HomeOn=true; InfoOn=false; CancelOn=false; OkOn=true;

		DrawButtonBar(LLWidthGuideMode);

	}
	
	private void Exit(){
		finish();
	}
	//endregion

	//region Button Bar
	private void DrawButtonBar(final LinearLayout ThisLL){

		// A fresh full-screen bitmap is filled with the background colour, then the bar strip and
		// six icons are drawn over its bottom.
		JobWizardBitmap=Bitmap.createBitmap(Settings.myScreenWidth, Settings.myScreenHeight, Bitmap.Config.ARGB_8888);
		Canvas JobWizCanvas=new Canvas(JobWizardBitmap);
		Paint paint=new Paint();
		paint.setColor(Color.parseColor("#7890B2"));
		JobWizCanvas.drawRect(0,0,Settings.myScreenWidth,Settings.myScreenHeight, paint);

		Drawable buttonbar = getResources().getDrawable(R.drawable.bb_bg);
		Drawable prev_off = getResources().getDrawable(R.drawable.bb_back_off);
		Drawable prev_on = getResources().getDrawable(R.drawable.bb_back_on);
		Drawable cancel_off = getResources().getDrawable(R.drawable.bb_cancel_off);
		Drawable cancel_on = getResources().getDrawable(R.drawable.bb_cancel_on);
		Drawable forward_off = getResources().getDrawable(R.drawable.bb_forward_off);
		Drawable forward_on = getResources().getDrawable(R.drawable.bb_forward_on);
		Drawable home_off = getResources().getDrawable(R.drawable.bb_home_off);
		Drawable home_on = getResources().getDrawable(R.drawable.bb_home_on);
		Drawable info_off = getResources().getDrawable(R.drawable.bb_info_off);
		Drawable info_on = getResources().getDrawable(R.drawable.bb_info_on);
		Drawable ok_off = getResources().getDrawable(R.drawable.bb_ok_off);
		Drawable ok_on = getResources().getDrawable(R.drawable.bb_ok_on);

		// button positions are laid out on an 800 pixel wide reference bar
		Double WidthScale=(double)Settings.myScreenWidth/800.0;
		// Example: on a 1280 by 800 screen WidthScale is 1.6, the bar is 128 pixels high and
		// DrawTopValue is 672; the Prev icon then spans x from about 29 to 134 (18 and 84 times
		// 1.6).
		Double ButtonBarHeight=WidthScale*80.0;
		int DrawTopValue=Convert.ToInt((double)Settings.myScreenHeight-ButtonBarHeight);

		buttonbar.setBounds(0, DrawTopValue, Settings.myScreenWidth,Settings.myScreenHeight);
		buttonbar.draw(JobWizCanvas);

		// Each icon is drawn in its on or off variant at fixed reference x positions scaled by
		// WidthScale; the touch listener tests the same scaled ranges, so both must change
		// together.
		if (PrevOn==true){
			prev_on.setBounds(Convert.ToInt(18.0*WidthScale),DrawTopValue,Convert.ToInt(84.0*WidthScale),Settings.myScreenHeight);
			prev_on.draw(JobWizCanvas);
		}else{
			prev_off.setBounds(Convert.ToInt(18.0*WidthScale),DrawTopValue,Convert.ToInt(84.0*WidthScale),Settings.myScreenHeight);
			prev_off.draw(JobWizCanvas);
		}

		if (ForwardOn==true){
			forward_on.setBounds(Convert.ToInt(162.0*WidthScale),DrawTopValue,Convert.ToInt(228.0*WidthScale),Settings.myScreenHeight);
			forward_on.draw(JobWizCanvas);
		}else{
			forward_off.setBounds(Convert.ToInt(162.0*WidthScale),DrawTopValue,Convert.ToInt(228.0*WidthScale),Settings.myScreenHeight);
			forward_off.draw(JobWizCanvas);
		}

		if (HomeOn==true){
			home_on.setBounds(Convert.ToInt(302.0*WidthScale),DrawTopValue,Convert.ToInt(368.0*WidthScale),Settings.myScreenHeight);
			home_on.draw(JobWizCanvas);
		}else{
			home_off.setBounds(Convert.ToInt(302.0*WidthScale),DrawTopValue,Convert.ToInt(368.0*WidthScale),Settings.myScreenHeight);
			home_off.draw(JobWizCanvas);
		}
		
		if (InfoOn==true){
			info_on.setBounds(Convert.ToInt(444.0*WidthScale),DrawTopValue,Convert.ToInt(510.0*WidthScale),Settings.myScreenHeight);
			info_on.draw(JobWizCanvas);
		}else{
			info_off.setBounds(Convert.ToInt(444.0*WidthScale),DrawTopValue,Convert.ToInt(510.0*WidthScale),Settings.myScreenHeight);
			info_off.draw(JobWizCanvas);
		}
		
		if (CancelOn==true){
			cancel_on.setBounds(Convert.ToInt(580.0*WidthScale),DrawTopValue,Convert.ToInt(646.0*WidthScale),Settings.myScreenHeight);
			cancel_on.draw(JobWizCanvas);
		}else{
			cancel_off.setBounds(Convert.ToInt(580.0*WidthScale),DrawTopValue,Convert.ToInt(646.0*WidthScale),Settings.myScreenHeight);
			cancel_off.draw(JobWizCanvas);
		}
		
		if (OkOn==true){
			ok_on.setBounds(Convert.ToInt(706.0*WidthScale),DrawTopValue,Convert.ToInt(772.0*WidthScale),Settings.myScreenHeight);
			ok_on.draw(JobWizCanvas);
		}
		else{
			ok_off.setBounds(Convert.ToInt(706.0*WidthScale),DrawTopValue,Convert.ToInt(772.0*WidthScale),Settings.myScreenHeight);
			ok_off.draw(JobWizCanvas);
		}
		
		// runOnUiThread runs the background change straight away when already on the UI thread and
		// posts it otherwise.
		runOnUiThread(new Runnable(){
			public void run(){
				ThisLL.setBackgroundDrawable(new BitmapDrawable(JobWizardBitmap));
			}
		});
   	
        // Each call installs a new listener that replaces the previous one; WidthScale and
        // DrawTopValue are captured from this draw, while the flags and ActiveScreen are read when
        // the touch happens.
        ThisLL.setOnTouchListener(new View.OnTouchListener() {
             public boolean onTouch(View v, MotionEvent event) {
            	MakeFullScreen();

            	// Buttons are tested in the order Prev, Forward, Home, Info, Cancel, Ok; a screen
            	// switch by one test updates the flags before later tests run, but the x ranges do
            	// not overlap, so one touch acts on at most one button.
            	if (PrevOn==true){
            		if(event.getX()>Convert.ToInt(18 * WidthScale) && event.getY() > DrawTopValue &&
							event.getX()<Convert.ToInt(84 * WidthScale) && event.getY() < Settings.myScreenHeight){
            			//go back a screen
            			if (ActiveScreen==WIDTHGUIDEMODESCREEN){
            				ShowFarmFieldSelection();
            			}
            		}
            	}
				if (ForwardOn==true){
					if(event.getX()> Convert.ToInt(162 * WidthScale) && event.getY()> DrawTopValue &&
							event.getX()<Convert.ToInt(228 * WidthScale) && event.getY() < Settings.myScreenHeight){
						//go forward a screen
						if (ActiveScreen==FARMFIELDSCREEN) {
							ShowWidthAndGuideModeSelection();
						}
					}
				}
				// Home leaves without calling WriteSettings; values already assigned to the static
				// Settings fields during the wizard remain in memory.
				if (HomeOn==true){
					if(event.getX()> Convert.ToInt(302 * WidthScale) && event.getY() > DrawTopValue &&
							event.getX()<Convert.ToInt(368 * WidthScale) && event.getY() < Settings.myScreenHeight){
						setResult(RESULT_CANCELED);
                		Exit();
                	}
                }
				if(InfoOn==true){
					if(event.getX()> Convert.ToInt(444 * WidthScale) && event.getY() > DrawTopValue &&
							event.getX()<Convert.ToInt(510 * WidthScale)){
						//the info button has no action
					}
				}
				if(CancelOn==true){
					if(event.getX()> Convert.ToInt(580 * WidthScale) && event.getY() > DrawTopValue &&
							event.getX()<Convert.ToInt(646 * WidthScale)){
						//the cancel button has no action
					}
				}
				// On the farm screen Ok behaves like Forward; on the second screen it writes
				// Settings to storage before finishing.
				if(OkOn==true){
					if(event.getX()> Convert.ToInt(706 * WidthScale) && event.getY() > DrawTopValue &&
							event.getX()<Convert.ToInt(772 * WidthScale) && event.getY() < Settings.myScreenHeight){
						//go forward to width choice
						if (ActiveScreen==FARMFIELDSCREEN){
							ShowWidthAndGuideModeSelection();
						}else{
							//save the choices to the settings file and return
							setResult(RESULT_OK);
							Settings.WriteSettings(getApplicationContext());
							Exit();
						}
					}
				}
				// Returning false does not consume the event, so the layout's own touch handling
				// still runs.
				return false;
            }
		});

	}
	//endregion Button Bar

	//region Selection screens
	private void FarmSelection(){
		// SelectionListWithEditDeleteActivity reads its rows and heading from static fields, so
		// both are set before the activity starts.
		SelectionListWithEditDeleteActivity.lstItems.clear();

		// Row 0 is always the new-farm entry, so farm i in FarmNames appears at row i+1 and
		// onActivityResult subtracts one.
		SelectionListWithEditDeleteActivity.lstItems.add("*" + Translation.GetPhrase(259) + "*");
		for (int i=0; i<FarmFieldNamesFile.FarmNames.size(); i++){
			// Only the text before the first comma is shown: a stored name "North,2" reads
			// "North", while a chosen row still maps back to the full stored name by position.
			if (FarmFieldNamesFile.FarmNames.get(i).FarmName.contains(",")){
				SelectionListWithEditDeleteActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(i).FarmName.split(",")[0]);
			}else{
				SelectionListWithEditDeleteActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(i).FarmName);
			}
		}

		SelectionListWithEditDeleteActivity.Heading=Translation.GetPhrase(56);

		Intent myIntent = new Intent(StartJobWizardActivity.this, SelectionListWithEditDeleteActivity.class);
		startActivityForResult(myIntent, FARMSELECTION);

	}

	private void FieldSelection(){
		SelectionListActivity.lstItems.clear();

		// Field lists exist only per farm, so with no farm selected a message is shown instead of
		// the picker.
		if (SelectedFarmIndex>=0){
			SelectionListWithEditDeleteActivity.lstItems.clear();
			// As with farms, row 0 is the new-field entry and field i appears at row i+1, with
			// names cut at the first comma.
			SelectionListWithEditDeleteActivity.lstItems.add("*" + Translation.GetPhrase(259) + "*");
			for (int i=0; i<FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.size(); i++){
				if (FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(i).toString().contains(",")){
					SelectionListWithEditDeleteActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(i).toString().split(",")[0]);
				}else{
					SelectionListWithEditDeleteActivity.lstItems.add(FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(i).toString());
				}
			}
			
			Intent myIntent = new Intent(StartJobWizardActivity.this, SelectionListWithEditDeleteActivity.class);
			SelectionListWithEditDeleteActivity.Heading=Translation.GetPhrase(57);
			startActivityForResult(myIntent, FIELDSELECTION);
			
		}else{
			MessageHelper.ShowOkMessage("Please select a Farm first.", this);
		}
	}
	//endregion

	//region activity results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Intent numericIntent;
		// For the farm picker, RESULT_OK carries a chosen row, -2 a delete request and -3 a rename
		// request, each with the row under ListResult.
		if (requestCode==FARMSELECTION){
			if (resultCode==RESULT_OK){
				// -1 is the default when ListResult is absent, and that case does nothing.
				int result = data.getIntExtra("ListResult", -1);
				if (result==-1){
					return;
				}else{

					if (result == 0) {
						//new farm
						numericIntent = new Intent(StartJobWizardActivity.this, TextEntryActivity.class);
						numericIntent.putExtra("TextHeading", Translation.GetPhrase(58)); //text heading
						startActivityForResult(numericIntent, NEWFARM);
					}else{
						// Example: picking the third row returns 2, which selects FarmNames index
						// 1; FieldSelection then opens at once so a field can be chosen for that
						// farm.
						SelectedFarmIndex=result-1;
						Settings.FarmName=FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FarmName;
						btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
						ControlUtils.EnableButton(btnField);
						//launch into field selection
						FieldSelection();
					}
					
					// Runs for both a new and an existing farm: the previous field belongs to the
					// old farm, so it is cleared and Forward and Ok are turned off.
					// startActivityForResult returns immediately, so this reset happens before the
					// user answers the activity just started.
					SelectedFieldIndex=-1;
					Settings.FieldName="";
					btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
					
					OkOn=false; ForwardOn=false;
					DrawButtonBar(LLFarmField);
				}
			}else if(resultCode==-2){
				//delete this farm
				int result = data.getIntExtra("ListResult", -1);
				//cannot delete the new farm entry
				 if (result<=0){
					 return;
				 }else{
					 // Row r maps to FarmNames index r-1; the name is kept in a field for the
					 // confirmation callback.
					 ArrayList<FarmFieldNamesFileType> farmList = FarmFieldNamesFile.FarmNames;
					 FarmNameToDelete = farmList.get(result-1).FarmName;
					 Runnable runnableYes = new Runnable() {
					     public void run() {
					    	 //Delete selected Farm and all dependencies
					    	 BoundaryFileSummary.DeleteFarm(FarmNameToDelete,StartJobWizardActivity.this);
					    	 // Deleting the selected farm leaves nothing selected, so the field
					    	 // button is disabled and the bar redrawn with Forward and Ok off.
					    	 if (FarmNameToDelete.equals(Settings.FarmName)){
					    		 //if deleting the current farm, then make no farm or field selected
					    		SelectedFarmIndex=-1;
								Settings.FarmName = "";
								SelectedFieldIndex=-1;
								Settings.FieldName = "";
								btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
								btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
								OkOn=false; ForwardOn=false;
								ControlUtils.DisableButton(btnField);
								DrawButtonBar(LLFarmField);
							}else SelectedFarmIndex=FarmFieldNamesFile.FindFarmIndex(Settings.FarmName);
					    	 //Re-launch Farm selection again as deleted something
					    	 FarmSelection(); 
					     }                     
					 };
					 Runnable runnableNo = new Runnable() {
					     public void run() {
					    	 //Re-launch Farm selection again as user changed their mind
					    	 FarmSelection(); 
					     }                     
					 };
							
					 // Both answers reopen the farm list.
					 MessageHelper.ShowYesNoSelection(this, Translation.GetPhrase(494) + " \"" 
							 	+ FarmNameToDelete + "\"? " + Translation.GetPhrase(495), runnableYes,runnableNo);
				 }
			}else if(resultCode==-3){
				//edit this farm
				int result = data.getIntExtra("ListResult", -1);
				//cannot rename the new farm entry
				 if (result<=0){
					 return;
				 }else{
					 ArrayList<FarmFieldNamesFileType> farmList = FarmFieldNamesFile.FarmNames;
					 // NewFarmName is cleared here and filled when the RENAMEFARM text result
					 // arrives.
					 FarmNameToEdit = farmList.get(result-1).FarmName;
					 NewFarmName="";
					 numericIntent = new Intent(StartJobWizardActivity.this, TextEntryActivity.class);
					numericIntent.putExtra("TextHeading", Translation.GetPhrase(58)); //new farm name
					startActivityForResult(numericIntent, RENAMEFARM);
				 }
			}
		}

		// Field picker results use the same codes as the farm picker: RESULT_OK for a chosen row,
		// -2 delete, -3 rename.
		if (requestCode==FIELDSELECTION){
			if (resultCode==RESULT_OK){
				int result = data.getIntExtra("ListResult", -1);
				if (result==-1){
					return;
				}else{
					if (result == -1) {
						return;
					}
					if (result == 0) {
						//new field
						numericIntent = new Intent(StartJobWizardActivity.this, TextEntryActivity.class);
						numericIntent.putExtra("TextHeading", Translation.GetPhrase(59)); // text heading
						startActivityForResult(numericIntent, NEWFIELD);
					}else{
						
						SelectedFieldIndex=result-1;
						// SelectedFarmIndex must still point at the farm whose fields were listed,
						// since the row is resolved against that farm's FieldNames.
						Settings.FieldName=FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(SelectedFieldIndex);
						btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
						// A farm and a field are now set, so Forward and Ok become available.
						OkOn=true; ForwardOn=true;
						DrawButtonBar(LLFarmField);
					}
				}
			}else if(resultCode==-2){
				//delete this field
				int result = data.getIntExtra("ListResult", -1);
				//cannot delete the new field entry
				 if (result<=0){
					 return;
				 }else{
					 // Kept in a field for the confirmation callback; the delete itself goes
					 // through BoundaryFileSummary.DeleteField with the current farm name.
					 FieldNameToDelete = FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(result-1);
					 Runnable runnableYes = new Runnable() {
					     public void run() {
					    	 //Delete selected Field and all dependencies
					    	 BoundaryFileSummary.DeleteField(Settings.FarmName, FieldNameToDelete,StartJobWizardActivity.this);
					    	 // Only when the deleted field was the selected one is the selection
					    	 // cleared and Forward and Ok turned off; the farm stays selected.
					    	 if (FieldNameToDelete.equals(Settings.FieldName)){
								//if deleting the current field, then set this to blank
								SelectedFieldIndex=-1;
								Settings.FieldName = "";
								btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
								OkOn=false; ForwardOn=false;
								DrawButtonBar(LLFarmField);
							}
					    	 //Re-launch Field selection again as deleted something
					    	 FieldSelection();  
					     }                     
					 };
					 Runnable runnableNo = new Runnable() {
					     public void run() {
					    	 //Re-launch Field selection again as user changed their mind
					    	 FieldSelection();
					     }                     
					 };
					 
					 MessageHelper.ShowYesNoSelection(this, Translation.GetPhrase(494) + " \"" + FieldNameToDelete + "\"? " + 
							 Translation.GetPhrase(496), runnableYes,runnableNo);
				 }
			}else if(resultCode==-3){
				//edit this Field
				int result = data.getIntExtra("ListResult", -1);
				//cannot rename the new field entry
				 if (result<=0){
					 return;
				 }else{
					 // Kept until the RENAMEFIELD text result and its confirmation callback use
					 // it.
					 FieldNameToEdit = FarmFieldNamesFile.FarmNames.get(SelectedFarmIndex).FieldNames.get(result-1);
					 NewFieldName="";
					 numericIntent = new Intent(StartJobWizardActivity.this, TextEntryActivity.class);
					numericIntent.putExtra("TextHeading", Translation.GetPhrase(59)); //new Field name
					startActivityForResult(numericIntent, RENAMEFIELD);
				 }
			}
		}

		if (requestCode==NEWFARM){
			if (resultCode == RESULT_OK) {
				// An empty name keeps the current farm, but the field is still cleared and the
				// field picker opened; with no farm selected that picker only shows its message.
				String result = data.getStringExtra("TextResult");
				if(!result.equals("")){
					Settings.FarmName = result;
					btnFarm.setText(Translation.GetPhrase(7) + ": " + result);
					// An existing farm of the same name is reused; otherwise AddFarmName returns
					// the new index and the names file is written at once.
					SelectedFarmIndex = FarmFieldNamesFile.FindFarmIndex(result);
					if (SelectedFarmIndex == -1) {
						SelectedFarmIndex=FarmFieldNamesFile.AddFarmName(result);
						FarmFieldNamesFile.WriteFarmFieldNames(getApplicationContext());
					}
				}
				SelectedFieldIndex=-1;
				Settings.FieldName="";
				btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
				
				OkOn=false; ForwardOn=false;
				ControlUtils.EnableButton(btnField);
				DrawButtonBar(LLFarmField);
				FieldSelection();
			}else if (resultCode == RESULT_CANCELED) {
				FarmSelection();
			}
		}

		if (requestCode==NEWFIELD) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("TextResult");
				// An empty name changes nothing; an existing field of that name is reused,
				// otherwise it is added to the selected farm and the file is written.
				if(!result.equals("")){
					Settings.FieldName = result;
					btnField.setText(Translation.GetPhrase(8) + ": " + result);
					SelectedFieldIndex = FarmFieldNamesFile.FindFieldIndexByFarmIndex(SelectedFarmIndex, result);
					if (SelectedFieldIndex == -1) {
						//add and write the field names file to keep track of fields and boundaries
						FarmFieldNamesFile.AddFieldToFarmByIndex(SelectedFarmIndex, result);
						FarmFieldNamesFile.WriteFarmFieldNames(getApplicationContext());
					}
					OkOn=true; ForwardOn=true;
					DrawButtonBar(LLFarmField);
				}
			}else if (resultCode == RESULT_CANCELED) {
				FieldSelection();
			}
		}

		if (requestCode==ENTERWIDTH){
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("NumericResult");
				if(!result.equals("")){
					// The entered number passes through GetMeasureMentSetValue before being
					// stored; an empty result keeps the old width, but the label is still rebuilt.
					Settings.Width=Settings.GetMeasureMentSetValue(Double.parseDouble(result));
				}
				btnWidth.setText(Translation.GetPhrase(4) + ": " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width)) + Settings.MeasurementStringFromSettings());
			}
		}

		if (requestCode==GUIDANCESELECTION){
			if (resultCode == RESULT_OK) {
				int result = data.getIntExtra("ListResult", -1);
				// Row 0 selects straight AB guidance; any other value, including the -1 default,
				// selects curved guidance.
				if(result==0){
					GuidanceGeneral.CurrentGuideType=GuidanceGeneral.GUIDETYPE_STRAIGHTAB;
					btnGuideMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(62));
				}else{
					GuidanceGeneral.CurrentGuideType=GuidanceGeneral.GUIDETYPE_CURVEDB;
					btnGuideMode.setText(Translation.GetPhrase(61) + ": " + Translation.GetPhrase(63));
				}
			}
		}

		if (requestCode==HEADLANDSIZE){
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("NumericResult");
				if(!result.equals("")){
					// Stored through GetMeasureMentSetValue like the width, and the label is
					// rebuilt either way.
					Settings.HeadlandWarningMainDistance=Settings.GetMeasureMentSetValue(Double.parseDouble(result));
				}
				btnHeadlandSize.setText("Headland Size: " + String.valueOf(Settings.GetMeasurementDisplayValue(Settings.HeadlandWarningMainDistance)) + Settings.MeasurementStringFromSettings());
			}
		}

		if (requestCode==RENAMEFARM) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("TextResult");
				// A non-empty name is applied only after the user confirms; both answers reopen
				// the farm list.
				if(!result.equals("")){
					NewFarmName=result;
					Runnable runnableYes = new Runnable() {
						public void run() {
							//rename the selected Farm and dependencies
							BoundaryFileSummary.RenameFarm(FarmNameToEdit, NewFarmName, StartJobWizardActivity.this);
							// The selected farm name follows the rename only when the renamed farm
							// was the selected one.
							if (Settings.FarmName.equals(FarmNameToEdit)){
								Settings.FarmName=NewFarmName;
								btnFarm.setText(Translation.GetPhrase(7) + ": " + Settings.FarmName);
							}
							FarmSelection();
						}
					};
					Runnable runnableNo = new Runnable() {
						public void run() {
							//Re-launch Farm selection again as user changed their mind
							FarmSelection();
						}
					};

					MessageHelper.ShowYesNoSelection(this, Translation.GetPhrase(497) + " \"" + FarmNameToEdit + "\" " +
							Translation.GetPhrase(498) + " \"" + NewFarmName + "\"?", runnableYes,runnableNo);
				}
			}else if (resultCode == RESULT_CANCELED) {
				FarmSelection();
			}
		}

		if (requestCode==RENAMEFIELD) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("TextResult");
				// The rename goes through BoundaryFileSummary.RenameField under the current farm
				// once confirmed; both answers reopen the field list.
				if(!result.equals("")){
					NewFieldName=result;
					Runnable runnableYes = new Runnable() {
						public void run() {
							//rename the selected Field and dependencies
							BoundaryFileSummary.RenameField(Settings.FarmName, FieldNameToEdit, NewFieldName, StartJobWizardActivity.this);
							// The selected field name follows the rename only when the renamed
							// field was the selected one.
							if (Settings.FieldName.equals(FieldNameToEdit)){
								Settings.FieldName=NewFieldName;
								btnField.setText(Translation.GetPhrase(8) + ": " + Settings.FieldName);
							}
							FieldSelection();
						}
					};
					Runnable runnableNo = new Runnable() {
						public void run() {
							//Re-launch Field selection again as user changed their mind
							FieldSelection();
						}
					};

					MessageHelper.ShowYesNoSelection(this, Translation.GetPhrase(497) + " \"" + FieldNameToEdit + "\" " +
							Translation.GetPhrase(498) + " \"" + NewFieldName + "\"?", runnableYes,runnableNo);
				}
			}else if (resultCode == RESULT_CANCELED) {
				FieldSelection();
			}
		}

	}

//endregion

}
