/*
 * Unlock screen for the current device in Settings.FriendlyMacAddress, with two paths. In the
 * first, a typed numeric code is compared with LockCode.GenerateUnlockCodeForAirPlus. In the
 * second, WebServices.CheckUnlocks is called and the static CheckUnlockCallBack handles the reply.
 * Both paths set the GotAirPlus flags and replace the device's entry in
 * Settings.DeviceMacAddresses. Because the callback is static, it reaches the screen through a
 * static field set in onCreate. Once GotAirPlus is 1, both buttons show phrase 150 and only repeat
 * that message.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.LockCode;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;
import com.melnetor.blackboxair.utils.MessageHelper;

import java.util.Iterator;

public class UnlockActivity extends FullScreenActivity
{
	Button btnUnlockCode=null;
	Button btnUnlockWeb=null;
	TextView lblHeading=null;
	LinearLayout thisll=null;
	/**
	 * Static so CheckUnlockCallBack, which has no instance, can show messages on the most recently
	 * created screen.
	 */
	static Activity thisActivity=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_unlock);
		thisActivity=this;
		
	    btnUnlockCode=(Button)findViewById(R.id.btnUnlockWithCode);
		btnUnlockWeb=(Button)findViewById(R.id.btnUnlockWithWeb);
		lblHeading=(TextView)findViewById(R.id.lblSetupUnlockHeader);
		thisll=(LinearLayout)findViewById(R.id.LLSetupUnlock);
		
		if(Settings.GotAirPlus==1)
		{
			btnUnlockCode.setText(Translation.GetPhrase(150));
			btnUnlockWeb.setText(Translation.GetPhrase(150));
		}
		else
		{
			btnUnlockCode.setText(Translation.GetPhrase(148));
			btnUnlockWeb.setText(Translation.GetPhrase(149));
		}
		
		lblHeading.setText(Translation.GetPhrase(143) + " - " + Settings.FriendlyMacAddress);
		
		btnUnlockCode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Settings.GotAirPlus==0)
				{
					Intent thisInt=new Intent(UnlockActivity.this, NumericalEntryActivity.class);
					thisInt.putExtra("NumericHeading",Translation.GetPhrase(148));
					thisInt.putExtra("MinValue",0 * 1.0);
					// Upper bound is 100 × 10^9 = 1.0E11 as a double; with decimals and negatives
					// disabled, only whole numbers from 0 to 100000000000 are accepted.
					thisInt.putExtra("MaxValue",100 * 1.0 * 1000000000);
					thisInt.putExtra("AllowDecimal", false);
					thisInt.putExtra("AllowNegative", false);
					UnlockActivity.this.startActivityForResult(thisInt, 1);
				}
				else
				{
					MessageHelper.ShowOkMessage(Translation.GetPhrase(150), UnlockActivity.this);
				}
			}
		});
		
		btnUnlockWeb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Settings.GotAirPlus==0)
				{
					MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(151), UnlockActivity.this);
					// The spinner is hidden only in CheckUnlockCallBack, so it stays visible until
					// that callback runs.
					WebServices.CheckUnlocks(Settings.FriendlyMacAddress, "");
				}
				else
				{
					MessageHelper.ShowOkMessage(Translation.GetPhrase(150), UnlockActivity.this);
				}
			}
		});
		
		Drawing.DrawHomeAndPreviousButtons(thisll, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==1)
		{
			String result="";
			// A null data intent throws here and is caught, leaving result empty so nothing is
			// unlocked.
			try{result=data.getStringExtra("NumericResult");}catch(Exception e){}
			if(!result.equals(""))
			{
				// Unlocks only when the typed text equals the code derived from the current
				// device's address.
				if(result.equals(LockCode.GenerateUnlockCodeForAirPlus(Settings.FriendlyMacAddress)))
				{
					Settings.GotAirPlus=1;
					// Stored entries are "mac,GotAir,GotAirPlus"
					Iterator<String> it = Settings.DeviceMacAddresses.iterator();
				    while (it.hasNext()) 
				    {
				    	  String MacAdr1=it.next().toString();
				    	  // Matching is by substring, and only the first matching entry is
				    	  // replaced; the break right after adding stops the iterator from running
				    	  // over the changed collection.
				    	  if(MacAdr1.contains(Settings.FriendlyMacAddress))
				    	  {	
				    		 
				    		  it.remove();
				    		  Settings.DeviceMacAddresses.add(Settings.FriendlyMacAddress + "," + "1,1");
				    		  break;
				    	  }
				    }
					MessageHelper.ShowOkMessage(Translation.GetPhrase(153), thisActivity);
				}
			}
		}
	}
	
	public static void CheckUnlockCallBack(String ret)
	{
		MessageHelper.HideTwirlyThing();	
		// A null or empty reply counts as failure and shows phrase 152 without touching any flags.
		if(ret!=null && !ret.equals(""))
		{
			try
			{
				// The reply is split on commas and field 1 becomes GotAirPlus: "x,1" sets
				// GotAirPlus 1 and rewrites the entry as "mac,1,1".
				String[] Results=ret.split(",");
				Settings.GotAir=1;
				Settings.GotAirPlus=Integer.parseInt(Results[1]);
				Iterator<String> it = Settings.DeviceMacAddresses.iterator();
			    while (it.hasNext()) 
			    {
			    	  String MacAdr1=it.next().toString();
			    	  if(MacAdr1.contains(Settings.FriendlyMacAddress))
			    	  {	
			    		 
			    		  it.remove();
			    		  Settings.DeviceMacAddresses.add(Settings.FriendlyMacAddress + "," + "1," + String.valueOf(Settings.GotAirPlus));
			    		  break;
			    	  }
			    }
		    	// The success message appears only when the reply grants GotAirPlus; a 0 still
		    	// updates the entry and saves.
		    	if(Settings.GotAirPlus==1) MessageHelper.ShowOkMessage(Translation.GetPhrase(153), thisActivity);
			}
			catch(Exception e)
			{
				// A one-field or non-numeric reply lands here. It sets GotAir 1 and GotAirPlus 0,
				// but the stored device entry is left unchanged.
				Settings.GotAir=1;
				Settings.GotAirPlus=0;
			}
			// Saved after both the parsed and the failed-parse branch, so the flags persist either
			// way.
			Settings.WriteSettings(thisActivity);
		}
		else
		{
			MessageHelper.ShowOkMessage(Translation.GetPhrase(152), thisActivity);
		}
		
	}
	

}
