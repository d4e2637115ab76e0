/*
 * Offers the login choices and either hands the choice back to the starting activity or starts the
 * demo. Existing user, new user and offline mode each reset default settings and GPS info and
 * clear LockedDemoMode. Each then finishes with RESULT_OK and a "LoginType" extra of "Existing",
 * "New" or "Offline Mode". Offline mode also writes fixed WebTrack credentials before finishing.
 * The demo button instead loads demo settings, locks demo mode and starts GuidanceActivity without
 * finishing, so this screen stays beneath it.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

public class LoginTypeActivity extends FullScreenActivity {

    Button btnExistingUser = null;
    Button btnNewUser = null;
    Button btnRunDemo = null;
    Button btnOfflineMode = null;
    TextView lblHeading = null;
    TextView lblInfo = null;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_logintype);

        btnExistingUser = (Button)findViewById(R.id.btnExistingUser);
        btnNewUser = (Button)findViewById(R.id.btnNewUser);
        btnRunDemo = (Button)findViewById(R.id.btnRunDemo);
        btnOfflineMode = (Button)findViewById(R.id.btnOfflineMode);

        lblHeading = (TextView)findViewById(R.id.lblLoginTypeHeading);
        lblInfo = (TextView)findViewById(R.id.lblLoginTypeInfo);

                //*** Translation    

                        btnExistingUser.setText(Translation.GetPhrase(130));    //Existing BlackBox AIR User
                        btnNewUser.setText(Translation.GetPhrase(129));         //New BlackBox AIR User
                        btnRunDemo.setText(Translation.GetPhrase(154));

                        lblHeading.setText(Translation.GetPhrase(127));         //BlackBox AIR Login
                        lblInfo.setText(Translation.GetPhrase(128));            //Please select an option below:

        //*** Finish Page Set Up

        btnExistingUser.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                ExistingUser();
                        }
        });

        
        btnNewUser.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                NewUser();     
                        }
        });
        
        btnRunDemo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                
                                // Demo settings are applied first and the lock is set after, so
                                // LockedDemoMode is true when GuidanceActivity starts, whatever
                                // SetDemoSettings left in it.
                                Settings.SetDemoSettings();
                                Settings.LockedDemoMode = true;

                                //*** ******************************
                                //*** Launch guidance in demo mode
                                //*** ******************************
                                Intent i = new Intent(LoginTypeActivity.this, GuidanceActivity.class);
                                // This uses plain startActivity, not startActivityForResult. No
                                // result is set and this screen is not finished, so leaving
                                // guidance comes back to this menu.
                                LoginTypeActivity.this.startActivity(i);

                                //*** ******************************
                                //*** End Launch
                                //*** ******************************
                        }
        });
        
        btnOfflineMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OfflineMode();

            }
        });
     }      

        //*******************************************
        //*** Various methods for user login types
        //*******************************************
        public void NewUser() {
            //*** reset the settings
            Settings.ResetDefaultSettings();
            Settings.ResetGPSInfo();
            // Clearing the lock undoes an earlier demo run started from this screen before the
            // caller acts on the "New" choice.
            Settings.LockedDemoMode = false;

            //*** finish activity
            Intent iRet = new Intent();
            iRet.putExtra("LoginType", "New");
            setResult(RESULT_OK, iRet);
            finish();
        }

        //*******************************************
        public void ExistingUser() {

            //*** reset the settings
            Settings.ResetDefaultSettings();
            Settings.ResetGPSInfo();
            Settings.LockedDemoMode = false;

            //*** finish activity
            Intent iRet = new Intent();
            iRet.putExtra("LoginType", "Existing");
            setResult(RESULT_OK, iRet);
            finish();

        }

        //*******************************************
        public void OfflineMode() {

            //*** reset the settings
            Settings.ResetDefaultSettings();
            Settings.ResetGPSInfo();
            Settings.LockedDemoMode = false;

            //*** allows offline mode to access relevant things via the normal login path.
            Settings.WebTrackUserName = "offline.user@mail.example";
            Settings.WebTrackPassword = "PASSWORD_PLACEHOLDER";
            Settings.WebTrackUserGUID = "00000000-0000-0000-0000-000000000000";

            //*** finish activity
            Intent iRet = new Intent();
            // The value contains a space, so the caller must compare against "Offline Mode"
            // exactly.
            iRet.putExtra("LoginType", "Offline Mode");
            setResult(RESULT_OK, iRet);
            finish();

        }
        
        
    /**
     * The empty override swallows the back key, so this screen finishes itself only through the
     * New, Existing or Offline Mode buttons, each of which sets a LoginType.
     */
    @Override
        public void onBackPressed() { }
}
