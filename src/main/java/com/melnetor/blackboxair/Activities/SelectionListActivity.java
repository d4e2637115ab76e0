/*
 * Generic single-choice picker whose rows come from the static lstItems, which the caller fills
 * before starting it. Optional extras set the heading ("ListHeading") and the initially checked
 * row ("ListPosition"). Up and Down move the checked row one step, Ok returns its position in the
 * "ListResult" extra with RESULT_OK, and Cancel returns RESULT_CANCELED with no data.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Translation;

import java.util.ArrayList;
import java.util.List;

public class SelectionListActivity extends FullScreenActivity {
	
	/**
	 * The adapter wraps this list directly rather than a copy, so callers fill it before launch
	 * and it should not change while the screen is open.
	 */
	public static List<String> lstItems = new ArrayList<String>(); 
		
	GestureDetectorCompat GD = null;
	ListView lstOptions = null;
	Button btnUp = null;
	Button btnDown = null;
	Button btnOk = null;
	Button btnCancel = null;
	TextView lblHeading = null;
	ArrayAdapter<String> adapter = null;
	int CurrentSelection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_selection);

		lstOptions = (ListView) findViewById(R.id.lstListItems);
		btnUp = (Button) findViewById(R.id.btnListUp);
		btnDown = (Button) findViewById(R.id.btnListDown);
		btnCancel = (Button) findViewById(R.id.btnListCancel);
		btnOk = (Button) findViewById(R.id.btnListOk);
		lblHeading = (TextView) findViewById(R.id.lblListHeading);
		
		btnUp.setText(Translation.GetPhrase(18));
		btnDown.setText(Translation.GetPhrase(19));
		btnOk.setText(Translation.GetPhrase(20));
		btnCancel.setText(Translation.GetPhrase(21));
		
		Intent extras = getIntent();
		String s = extras.getStringExtra("ListHeading"); 
		// Without the extra the first row starts checked.
		int InitialSelection = extras.getIntExtra("ListPosition", 0);
		if (s != null) {
			lblHeading.setText(s);
		}
		
		int i = InitialSelection;
		// An out-of-range start falls back to row 0; for example ListPosition 5 with three items
		// checks row 0.
		if (i >= lstItems.size()) {
			i = 0;
		}
		
		adapter = new ArrayAdapter<String>(this, R.layout.custom_list, lstItems);
		
		lstOptions.setAdapter(adapter);
		lstOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lstOptions.setItemChecked(i, true);
		lstOptions.smoothScrollToPosition(i);

		btnUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// ListView reports -1 when nothing is checked, so this test also stops Up in that
				// case.
				if (lstOptions.getCheckedItemPosition() > 0) {
					lstOptions.setItemChecked(lstOptions.getCheckedItemPosition() - 1, true);
					lstOptions.smoothScrollToPosition(lstOptions.getCheckedItemPosition() - 1);
				}
			}
		}
				);
		
		btnDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Stops at the last row; with nothing checked, -1 + 1 checks row 0.
				if (lstOptions.getCheckedItemPosition() != (lstItems.size() - 1)) {
					lstOptions.setItemChecked(lstOptions.getCheckedItemPosition() + 1, true);
					lstOptions.smoothScrollToPosition(lstOptions.getCheckedItemPosition() + 1);
				}
			}
		}
				);
		

		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();

				// Put the checked position in the intent
				intent.putExtra("ListResult", lstOptions.getCheckedItemPosition());

				// Activity finished ok, return the data
				setResult(RESULT_OK, intent);
				finish();					
			}
		}
				);

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// No intent is attached, so callers must check the result code before reading
				// data.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
				);
	}
	
	private void StartPositionDemo() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
	   				SelectionListActivity.this.runOnUiThread(new Runnable() {
	   					public void run() {
	   						CurrentSelection++;
	   						if (CurrentSelection == lstItems.size()) {
	   							CurrentSelection = 0;
	   						}	   						
	   						lstOptions.setItemChecked(CurrentSelection, true);
	   					}
	   				});
					try {
						Thread.sleep(200);
					}
					catch (Exception e) {
						return;
					}
				}
			}
		}).start();
	}
	
}
