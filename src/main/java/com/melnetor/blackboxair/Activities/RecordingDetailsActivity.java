/*
 * Lets the user choose the vehicle, implement, job type and operator for a recording. Each button
 * fills the shared static SelectionListActivity.lstItems with "*NEW*" followed by the names from
 * the matching Settings list, then opens the list screen under request codes 1 to 4.
 * onActivityResult maps the returned position back into that Settings list, storing the name and
 * GUID in Settings. If position 0 ("*NEW*") is picked, it opens TextEntryActivity under request
 * codes 5 to 8 to add a new entry instead. Each button caption is rewritten to show the current
 * choice.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.Settings;

public class RecordingDetailsActivity extends FullScreenActivity {

	/**
	 * Captions follow the pattern "label: chosen name" and are rewritten by onActivityResult after
	 * each pick or new entry.
	 */
	Button btnVehicle = null;
	Button btnImplement = null;
	Button btnJobType = null;
	Button btnOperator = null;
	TextView lblHeader = null;
	/**
	 * Root layout handed to Drawing so it can append the home and previous buttons.
	 */
	LinearLayout ThisLL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setup_recording_details);

		btnVehicle = (Button) findViewById(R.id.btnRecordingDetailsVehicle);
		btnImplement = (Button) findViewById(R.id.btnRecordingDetailsImplement);
		btnJobType = (Button) findViewById(R.id.btnRecordingDetailsJobType);
		btnOperator = (Button) findViewById(R.id.btnRecordingDetailsOperator);
		lblHeader = (TextView) findViewById(R.id.lblRecordingDetailsSetupHeading);
		ThisLL = (LinearLayout) findViewById(R.id.llRecordingDetailsSetup);

		btnVehicle.setText("Vehicle: ");
		btnImplement.setText("Implement: ");
		btnJobType.setText("Job Type: ");
		btnOperator.setText("Operator: ");
		lblHeader.setText("Recording Details");

		btnVehicle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// lstItems is static and read by SelectionListActivity in its onCreate, so it must
				// be cleared and refilled before every launch; otherwise the previous category's
				// names would show.
				SelectionListActivity.lstItems.clear();

				// "*NEW*" always occupies position 0, so every real entry sits one place later
				// than in its Settings list.
				SelectionListActivity.lstItems.add("*NEW*");
				for (int i = 0; i < Settings.VehicleList.size(); i++) {
					SelectionListActivity.lstItems.add(Settings.VehicleList.get(i).Name);
				}

				Intent intent = new Intent(RecordingDetailsActivity.this, SelectionListActivity.class);
				intent.putExtra("ListHeading", "");
				// The request code tells onActivityResult which category came back: 1 vehicle, 2
				// implement, 3 job type, 4 operator.
				startActivityForResult(intent, 1);
			}
		});
		btnImplement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectionListActivity.lstItems.clear();

				SelectionListActivity.lstItems.add("*NEW*");
				for (int i = 0; i < Settings.ImplementList.size(); i++) {
					SelectionListActivity.lstItems.add(Settings.ImplementList.get(i).Name);
				}

				Intent intent = new Intent(RecordingDetailsActivity.this, SelectionListActivity.class);
				intent.putExtra("ListHeading", "");
				startActivityForResult(intent, 2);
			}
		});
		btnJobType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectionListActivity.lstItems.clear();

				SelectionListActivity.lstItems.add("*NEW*");
				for (int i = 0; i < Settings.JobTypeList.size(); i++) {
					SelectionListActivity.lstItems.add(Settings.JobTypeList.get(i).Name);
				}

				Intent intent = new Intent(RecordingDetailsActivity.this, SelectionListActivity.class);
				intent.putExtra("ListHeading", "");
				startActivityForResult(intent, 3);
			}
		});
		btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectionListActivity.lstItems.clear();

				SelectionListActivity.lstItems.add("*NEW*");
				for (int i = 0; i < Settings.OperatorList.size(); i++) {
					SelectionListActivity.lstItems.add(Settings.OperatorList.get(i).Name);
				}

				Intent intent = new Intent(RecordingDetailsActivity.this, SelectionListActivity.class);
				intent.putExtra("ListHeading", "");
				startActivityForResult(intent, 4);
			}
		});
		// Runs after the layout is inflated so ThisLL already holds the container.
		Drawing.DrawHomeAndPreviousButtons(ThisLL, RecordingDetailsActivity.this);
	}

	/**
	 * Codes 1 to 4 are list picks and 5 to 8 are typed new names, pairing by category (1 and 5
	 * vehicle, 2 and 6 implement, 3 and 7 job type, 4 and 8 operator); any other result code
	 * leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Vehicle Returned
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// -1 is the fallback when the list screen returned no position.
				int i = data.getIntExtra("ListResult", -1);
				if (i == -1)
					return;
				if (i == 0) {
					// New Selected
					Intent intent = new Intent(RecordingDetailsActivity.this, TextEntryActivity.class);
					intent.putExtra("TextHeading", "");
					startActivityForResult(intent, 5);
				}
				else {
					// Undo the "*NEW*" offset: with vehicles [A, B] the list shows [*NEW*, A, B],
					// so position 2 becomes i = 1 and selects B.
					i = i - 1;
					Settings.VehicleName = Settings.VehicleList.get(i).Name;
					Settings.VehicleID = Settings.VehicleList.get(i).GUID;
					btnVehicle.setText("Vehicle: " + Settings.VehicleName);
				}
			}
		}

		// Implement Returned
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {

				int i = data.getIntExtra("ListResult", -1);
				if (i == -1)
					return;
				if (i == 0) {
					// New Selected
					Intent intent = new Intent(RecordingDetailsActivity.this, TextEntryActivity.class);
					intent.putExtra("TextHeading", "");
					startActivityForResult(intent, 6);
				}
				else {
					i = i - 1;
					Settings.ImplementName = Settings.ImplementList.get(i).Name;
					Settings.ImplementID = Settings.ImplementList.get(i).GUID;
					// Choosing an implement also copies its width into Settings.Width, which the
					// other categories do not touch.
					Settings.Width = Settings.ImplementList.get(i).Width;
					btnImplement.setText("Implement: " + Settings.ImplementName);
				}
			}
		}

		// Job Type Returned
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {

				int i = data.getIntExtra("ListResult", -1);
				if (i == -1)
					return;
				if (i == 0) {
					// New Selected
					Intent intent = new Intent(RecordingDetailsActivity.this, TextEntryActivity.class);
					intent.putExtra("TextHeading", "");
					startActivityForResult(intent, 7);
				}
				else {
					i = i - 1;
					Settings.JobTypeName = Settings.JobTypeList.get(i).Name;
					Settings.JobTypeID = Settings.JobTypeList.get(i).GUID;
					btnJobType.setText("Job Type: " + Settings.JobTypeName);
				}
			}
		}

		// Operator Returned
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {

				int i = data.getIntExtra("ListResult", -1);
				if (i == -1)
					return;
				if (i == 0) {
					// New Selected
					Intent intent = new Intent(RecordingDetailsActivity.this, TextEntryActivity.class);
					intent.putExtra("TextHeading", "");
					startActivityForResult(intent, 8);
				}
				else {
					i = i - 1;
					Settings.OperatorName = Settings.OperatorList.get(i).Name;
					Settings.OperatorID = Settings.OperatorList.get(i).GUID;
					btnOperator.setText("Operator: " + Settings.OperatorName);
				}
			}
		}

		// New vehicle name from TextEntryActivity; an empty string adds nothing and leaves the
		// caption as it was.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				String s = data.getStringExtra("TextResult");
				// Settings.AddVehicle receives the typed name; this branch itself sets no
				// VehicleName or VehicleID.
				if (!s.equals("")) {
					Settings.AddVehicle(s);
					btnVehicle.setText("Vehicle: " + s);
				}
			}
		}

		if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				String s = data.getStringExtra("TextResult");
				if (!s.equals("")) {
					Settings.AddImplement(s);
					btnImplement.setText("Implement: " + s);
				}
			}
		}

		if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				String s = data.getStringExtra("TextResult");
				if (!s.equals("")) {
					Settings.AddJobType(s);
					btnJobType.setText("Job Type: " + s);
				}
			}
		}

		if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				String s = data.getStringExtra("TextResult");
				if (!s.equals("")) {
					Settings.AddOperator(s);
					btnOperator.setText("Operator: " + s);
				}
			}
		}
	}

}
