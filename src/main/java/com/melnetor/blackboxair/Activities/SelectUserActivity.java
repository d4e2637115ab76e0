/*
 * Shows the current tracking user name on a button that opens UserLoginActivity, with a previous
 * button added below.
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

public class SelectUserActivity extends FullScreenActivity {

	Button btnCurrentUser = null;
	TextView lblHeading = null;
	LinearLayout ThisLL = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_select_user);
		btnCurrentUser = (Button) findViewById(R.id.btnCurrentUser);
		lblHeading = (TextView) findViewById(R.id.lblSelectUserHeading);
		ThisLL = (LinearLayout) findViewById(R.id.llSelectUser);
		
		// Set only in onCreate, so a login done in UserLoginActivity does not change this caption
		// unless onCreate runs again.
		btnCurrentUser.setText(Settings.WebTrackUserName);
		lblHeading.setText("Current User");
		
		btnCurrentUser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 Intent intent = new Intent(SelectUserActivity.this, UserLoginActivity.class);
            	 startActivity(intent);
            }
		});
		
		// Drawn after the layout is found so ThisLL holds the container.
		Drawing.DrawPreviousButton(ThisLL, this, null);
	}
}
