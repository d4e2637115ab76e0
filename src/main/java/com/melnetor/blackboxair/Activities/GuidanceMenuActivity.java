/*
 * Shows a small in-job menu and reports the chosen action back to the activity that started it for
 * a result. onCreate loads the layout, fills the heading and four buttons with translated phrases,
 * then wires each button to set a result and finish. Return yields RESULT_CANCELED with no data.
 * Pause, Next and Finish yield RESULT_OK with a "MenuResponse" extra of "PauseJob", "NextJob" or
 * "FinishJob", which the caller must match as exact strings.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.ControlUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class GuidanceMenuActivity extends FullScreenActivity {

  Button btnReturn = null;
  Button btnPause = null;
  Button btnNext = null;
  Button btnFinish = null;
  TextView ThisHeading = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // setContentView must run before the findViewById calls below, otherwise they return
          // null and the setText calls would throw.
          setContentView(R.layout.activity_guidance_menu);

          btnReturn = (Button)findViewById(R.id.btnGuidanceReturn);
          btnPause = (Button)findViewById(R.id.btnGuidancePause);
          btnNext = (Button)findViewById(R.id.btnGuidanceNext);
          btnFinish = (Button)findViewById(R.id.btnGuidanceFinish);


          ThisHeading = (TextView)findViewById(R.id.lblGuidanceMenuHeading);

          //*** Translation
          ThisHeading.setText(Translation.GetPhrase(89));   //Guidance Menu
          btnReturn.setText(Translation.GetPhrase(81));     //Return
          btnPause.setText(Translation.GetPhrase(82));      //Pause
          btnNext.setText(Translation.GetPhrase(83));       //Next
          btnFinish.setText(Translation.GetPhrase(84));     //Finish


          btnReturn.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                          // No intent is attached, so the caller receives null data here and must
                          // check the result code before reading "MenuResponse".
                          setResult(RESULT_CANCELED);
                          finish();
                  }
          });


          btnPause.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                          Intent iRet = new Intent();
                          iRet.putExtra("MenuResponse", "PauseJob");

                          setResult(RESULT_OK, iRet);
                          finish();
                  }
          });

          //WebTrack Plus Button Control
          if (!Settings.gotPlus()) {
                  ControlUtils.DisableAirPlusButton(btnPause, this);
          } //End WebTrack Plus Button Controls


          btnNext.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                          Intent iRet = new Intent();
                          iRet.putExtra("MenuResponse", "NextJob");

                          setResult(RESULT_OK, iRet);
                          finish();
                  }
          });


          btnFinish.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                          Intent iRet = new Intent();
                          iRet.putExtra("MenuResponse", "FinishJob");

                          setResult(RESULT_OK, iRet);
                          finish();
                  }
          });
  }  
}
