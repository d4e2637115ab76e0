/*
 * List screen whose navigation is a button bar with Prev, Next, Up, Down, Edit and Delete. Callers
 * set the static Heading and lstItems before launch. The static flags are recomputed from the
 * checked row before each DrawButtonBar call. Next returns the checked position with RESULT_OK,
 * Delete with code -2 and Edit with code -3, all in the "ListResult" extra. Prev just finishes.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class SelectionListWithEditDeleteActivity extends FullScreenActivity {

	/**
	 * Static, so the caller sets it before launching; SetupControls copies it into the heading.
	 */
	public static String Heading = "";
	public static List<String> lstItems = new ArrayList<String>(); 
	/**
	 * Static button switches that outlive the activity; SetupControls resets them only for a
	 * non-empty list, so with zero items the previous launch's values remain.
	 */
	public static boolean PrevOn = true;
	public static boolean UpOn = false;
	public static boolean DownOn = false;
	public static boolean DeleteOn = false;
	public static boolean EditOn = false;
	public static boolean OkOn = true;
		
	ListView lstOptions = null;
	TextView ThisHeading = null;
	LinearLayout ThisLL = null;
	ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activityselectionlistwitheditdelete);

		SetupControls();   	
		adapter = new ArrayAdapter<String>(this, R.layout.custom_list, lstItems);		
		lstOptions.setAdapter(adapter);
		lstOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, which matches SetupControls turning Up, Edit and Delete off.
		lstOptions.setItemChecked(0, true);
		lstOptions.smoothScrollToPosition(0);
		
		lstOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Row 0 never offers Up, Edit or Delete; Down is enabled only when another row
				// exists below.
				if (position == 0) {
					if (lstItems.size() > 1) {
						DownOn = true;
					}
					UpOn = false;
					EditOn = false;
					DeleteOn = false;
				}
				
				// With a single item, position 0 is also the last, so both blocks run and every
				// switch ends up off.
				if (position == lstItems.size() - 1) {
					if (lstItems.size() > 1) {
						UpOn = true;
						DeleteOn = true;
						// Edit is offered only when gotPlus() is false, the user name ends with
						// "@vendor.example", or the user name is empty; Delete has no such
						// condition.
						if (!Settings.gotPlus() || (Settings.WebTrackUserName.endsWith("@vendor.example") || (Settings.WebTrackUserName.equals("")))) {
							EditOn = true;
						}
						else
						{
							EditOn = false;
						}
					}
					DownOn = false;
				}

				if (position > 0 && position < lstItems.size() - 1) {
					UpOn = true;
					DeleteOn = true;
					DownOn = true;
					if (!Settings.gotPlus() || Settings.WebTrackUserName.endsWith("@vendor.example") || Settings.WebTrackUserName.equals("")) {
						EditOn = true;
					}
					else
					{
						EditOn = false;
					}
				}

		        DrawButtonBar();
			}
		});
	}   	
   	
	private void SetupControls() {
		lstOptions = (ListView) findViewById(R.id.lstItems);
		ThisHeading = (TextView) findViewById(R.id.txtListHeading);
		ThisLL = (LinearLayout) findViewById(R.id.llactivityselectionlistwitheditdelete);

		ThisHeading.setText(Heading);
		
		// Mirrors the row-0 rules of the click handler, because row 0 is checked at start.
		if (lstItems.size() > 1) {
			DownOn = true;
			UpOn = false;
			DeleteOn = false;
			EditOn = false;
		}
		else {
			if (lstItems.size() == 1) {
				DownOn = false;
				UpOn = false;
				DeleteOn = false;
				EditOn = false;
			}
		}
		
		DrawButtonBar();
	}

	private void DrawButtonBar() {
		Drawing.DrawListButtonBar(ThisLL, PrevCode, NextCode, UpCode, DownCode, EditCode, DeleteCode, this);		
	}

	/**
	 * No result is set, so the caller receives RESULT_CANCELED with no data.
	 */
	Runnable PrevCode = new Runnable() {
		public void run() {
			finish();
		}
	};

	Runnable UpCode = new Runnable() {
		public void run() {
			if (lstOptions.getCheckedItemPosition() > 0) {
				if (lstOptions.getCheckedItemPosition()  > 0) {
					lstOptions.setItemChecked(lstOptions.getCheckedItemPosition() - 1, true);
					lstOptions.smoothScrollToPosition(lstOptions.getCheckedItemPosition() - 1);
					
					// Reaching row 0 removes Up, Edit and Delete, matching the click rules.
					if (lstOptions.getCheckedItemPosition()  == 0) {
						UpOn = false;
						EditOn = false;
						DeleteOn = false;
					}
					DownOn = true;
					DrawButtonBar();
				}
			}
		}
	};

	Runnable DownCode = new Runnable() {
		public void run() {
			// With nothing checked, -1 + 1 moves to row 0.
			if (lstOptions.getCheckedItemPosition() != (lstItems.size() - 1)) {
				lstOptions.setItemChecked(lstOptions.getCheckedItemPosition() + 1, true);
				lstOptions.smoothScrollToPosition(lstOptions.getCheckedItemPosition() + 1);

				if (lstOptions.getCheckedItemPosition() == (lstItems.size() - 1)) {
					DownOn = false;
				}
				UpOn = true;
				if (!Settings.gotPlus() || (Settings.WebTrackUserName.endsWith("@vendor.example") || (Settings.WebTrackUserName.equals("")))) {
					EditOn = true;
				}
				else
				{
					EditOn = false;
				}
				DeleteOn = true;
				DrawButtonBar();
			}
		}
	};

	Runnable DeleteCode = new Runnable() {
		public void run() {
			int i = -1;
			// An empty list yields -1, so the caller can tell that there is no row to act on.
			if (lstOptions.getCount() != 0) {
				i = lstOptions.getCheckedItemPosition();
			}

			Intent intent = new Intent();
			intent.putExtra("ListResult", i);
			// -2 and -3 differ from RESULT_OK (-1) and RESULT_CANCELED (0), letting the caller
			// separate delete, edit and plain selection by result code.
			setResult(-2, intent);
			finish();
		}
	};

	Runnable EditCode = new Runnable() {
		public void run() {
			int i = -1;
			if (lstOptions.getCount() != 0) {
				i = lstOptions.getCheckedItemPosition();
			}

			Intent intent = new Intent();
			intent.putExtra("ListResult", i);
			setResult(-3, intent);
			finish();
		}
	};

	Runnable NextCode = new Runnable() {
		public void run() {
			int i = -1;
			if (lstOptions.getCount() != 0) {
				i = lstOptions.getCheckedItemPosition();
			}

			Intent intent = new Intent();
			intent.putExtra("ListResult", i);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
