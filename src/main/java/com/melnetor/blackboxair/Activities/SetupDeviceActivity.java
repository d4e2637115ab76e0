/*
 * Setup screen offering four actions: register a new device in DeviceActivity, pick a stored
 * device, open UnlockActivity, or reset registration data. The reset button is hidden as soon as
 * the controls are built. Picking a device fills SelectionListActivity's shared static list from
 * Settings.DeviceMacAddresses and starts it with request code 1. onActivityResult then maps the
 * returned index back into a fresh copy of the same collection to set the current address and
 * GotAirPlus. That index only points at the right entry if the collection keeps its size and order
 * between building the list and handling the result.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class SetupDeviceActivity extends FullScreenActivity
{
	Button btnNewDevice=null;
	Button btnChangeDevice=null;
	Button btnUnlock=null;
	Button btnResetReg=null;
	TextView lblHeader=null;
	LinearLayout ThisLL=null; 
	
	@Override
	protected void onCreate(Bundle savedInsanceState)
	{
		super.onCreate(savedInsanceState);
		setContentView(R.layout.activity_setup_device);
		InitializeControls();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so coming back from any child screen passes through this check.
		Settings.CheckHomePressedAndFinish(this);
	}
	
	private void InitializeControls()
	{
		btnNewDevice=(Button)findViewById(R.id.btnSetupDeviceRegister);
		btnChangeDevice=(Button)findViewById(R.id.btnSetupDeviceChangeDevice);
		btnUnlock=(Button)findViewById(R.id.btnSetupDeviceUnlock);
		btnResetReg=(Button)findViewById(R.id.btnSetupDeviceResetRegInfo);
		lblHeader=(TextView)findViewById(R.id.lblSetupDeviceHeading);
		ThisLL=(LinearLayout)findViewById(R.id.llDeviceSetup); 
		
		// Labels are looked up by numeric phrase id, so the visible text depends on the loaded
		// translation.
		lblHeader.setText(Translation.GetPhrase(140));
		btnNewDevice.setText(Translation.GetPhrase(141));
		btnChangeDevice.setText(Translation.GetPhrase(142));
		btnUnlock.setText(Translation.GetPhrase(143));
		btnResetReg.setText(Translation.GetPhrase(144));
		
		Drawing.DrawHomeAndPreviousButtons(ThisLL,this);
		
		btnResetReg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Dialog thisDialog = new Dialog(SetupDeviceActivity.this);
				thisDialog.setContentView(R.layout.activity_yes_no_dialog);
				thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				final Button btnDialogYes=(Button)thisDialog.findViewById(R.id.btnYes);
				final Button btnDialogNo=(Button)thisDialog.findViewById(R.id.btnNo);
				final TextView lblYesNoHeading=(TextView)thisDialog.findViewById(R.id.lblYesNoMsg);
				
				btnDialogYes.setText(Translation.GetPhrase(29));
				btnDialogNo.setText(Translation.GetPhrase(30));
				
				btnDialogYes.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Clears registration values in memory and then writes them, so the
						// cleared state persists; other screens only see it after a restart, as
						// the message says.
						Settings.ClearRegistrationSettings();
						Settings.WriteSettings(getApplicationContext());
						MessageHelper.ShowOkMessage("Done! Restart program to apply settings...", SetupDeviceActivity.this); 
						thisDialog.dismiss();
					}
				});
				
				btnDialogNo.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						thisDialog.dismiss();
					}
				});
				
				lblYesNoHeading.setText(Translation.GetPhrase(44));
				// The dialog is shown while not focusable so it does not reset the system UI. Its
				// decor view then copies the activity's visibility flags, such as full-screen,
				// before focus is restored.
				thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				thisDialog.show();
				thisDialog.getWindow().getDecorView().setSystemUiVisibility(SetupDeviceActivity.this.getWindow().getDecorView().getSystemUiVisibility());
				thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		});
		
		btnChangeDevice.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The static list is emptied first so entries from earlier visits do not pile up
				// in the selection screen.
				SelectionListActivity.lstItems.clear();
				String[] ThisMacAddress;
				List<String> MacAddresses=new ArrayList<String>();
				MacAddresses.addAll(Settings.DeviceMacAddresses);
				for(int i=0;i<MacAddresses.size();i++)
				{
					// Entries look like "mac,GotAir,GotAirPlus"; only the address is shown, so
					// "AA:BB,1,0" lists as "AA:BB".
					ThisMacAddress=MacAddresses.get(i).split(",");
					SelectionListActivity.lstItems.add(ThisMacAddress[0]);
				}
				final Intent thisInt = new Intent(SetupDeviceActivity.this,SelectionListActivity.class);
				thisInt.putExtra("ListHeading", Translation.GetPhrase(145));
				thisInt.putExtra("ListPosition", 0);
				SetupDeviceActivity.this.startActivityForResult(thisInt,1);
			}
		});
		
		btnNewDevice.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent thisIntent=new Intent(SetupDeviceActivity.this,DeviceActivity.class);
				// Request code 2 has no branch in onActivityResult, so no result from
				// DeviceActivity is read here.
				SetupDeviceActivity.this.startActivityForResult(thisIntent,2);
			}
		});
		
		btnUnlock.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent UnlockIntent=new Intent(SetupDeviceActivity.this,UnlockActivity.class);
				SetupDeviceActivity.this.startActivity(UnlockIntent);
			}
		});
		
		// INVISIBLE keeps the button's layout space and its click listener, but it cannot be seen
		// or tapped.
		btnResetReg.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==1 && resultCode==RESULT_OK)
		{
			// -1 marks a missing extra, which the following check skips.
			int result=data.getIntExtra("ListResult", -1);
			if(result>-1)
			{
				List<String> MacAddresses=new ArrayList<String>();
				MacAddresses.addAll(Settings.DeviceMacAddresses);
				// The same comma split as when the list was built: "AA:BB,1,1" gives address
				// "AA:BB" and GotAirPlus 1.
				String[] ThisMac=MacAddresses.get(result).split(",");
				Settings.FriendlyMacAddress=ThisMac[0];
				// With fewer than three fields or a non-numeric third field, the exception is
				// swallowed and GotAirPlus keeps its old value, although the address has already
				// changed.
				try{Settings.GotAirPlus=Integer.valueOf(ThisMac[2]);}catch(Exception e){}
			}
		}
	}
}
