package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.NetworkUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.TextUtils;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;

/**
 * Collects email and password through the keyboard screen and logs in through WebServices; the
 * result comes back asynchronously through WsLoginReturn.
 */
public class LoginActivity extends FullScreenActivity {

    //*** static reference so the web service response can reach this screen
    static Activity MyContext;

    Button btnEmail = null;
    Button btnPassword = null;
    Button btnLogin = null;
    Button btnCancel = null;
    TextView lblHeading = null;
    TextView lblInfo = null;

    String UserEmail = "";
    String UserPassword = "";      

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_login);

        // Set before any listener can fire, so the static web service callbacks always find this
        // instance while the screen is alive.
        MyContext = this;  

        btnEmail = (Button)findViewById(R.id.btnEmail);
        btnPassword = (Button)findViewById(R.id.btnPassword);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnCancel = (Button)findViewById(R.id.btnLoginCancel);

        lblHeading = (TextView)findViewById(R.id.lblLoginHeading);
        lblInfo = (TextView)findViewById(R.id.lblLoginInfo);

        //*** setup boxes
                //*** Translation
                lblHeading.setText(Translation.GetPhrase(131));         //BlackBox AirLogin
                lblInfo.setText(Translation.GetPhrase(133));            //Please enter your authentication credentials for BlackBox AIR
                btnLogin.setText(Translation.GetPhrase(132));           //Login
                btnCancel.setText(Translation.GetPhrase(21));             //Cancel
                        
        // Saved credentials prefill both the buttons and the fields, so Login works at once
        // without typing again.
        if (!Settings.WebTrackUserName.equals(""))
        {
                    //*** setup defaults
                btnEmail.setText(Translation.GetPhrase(115) + ": " + Settings.WebTrackUserName);
                // Only asterisks are shown; the real password is kept in UserPassword.
                btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(Settings.WebTrackPassword));     

                UserEmail = Settings.WebTrackUserName;
                UserPassword = Settings.WebTrackPassword;                        
        }
        else
        {
                    //*** setup defaults

                btnEmail.setText(Translation.GetPhrase(115) + ": ");
                btnPassword.setText(Translation.GetPhrase(116) + ": ");
        }
        //*** Finish Page Set Up

        
        btnEmail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                                //*** ask for the email address
                                Intent i = new Intent(LoginActivity.this, AndroidKeyboardTextEntryActivity.class);
                                        i.putExtra("TextHeading", Translation.GetPhrase(120));       //Email
                                        i.putExtra("IsEmail", true);
                                        // Request codes 1 (email) and 2 (password) must match the
                                        // branches in onActivityResult.
                                        startActivityForResult(i, 1);                                        
                        }
        });
        
        btnPassword.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                                //*** ask for the password
                                Intent i = new Intent(LoginActivity.this, AndroidKeyboardTextEntryActivity.class);
                                        i.putExtra("TextHeading", Translation.GetPhrase(121));   //Password
                                        startActivityForResult(i, 2);                
                        }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                //*** Initial check, network access is required
                if (!NetworkUtils.NetworkConnected(LoginActivity.this)) {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(760), LoginActivity.this);
                    return;
                }

                //Do we have all the details?
                if ((UserEmail.equals("") || (UserPassword.equals("")))) {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(135), LoginActivity.this);    //Please enter both email and password
                    return;
                }

                //*** Launch the Web Service to login
                MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(134), MyContext);    //Please wait, Logging in
                WebServices.Login(UserEmail, UserPassword);
            } //End of Login Click
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent iRet = new Intent();
                // "Back" tells the caller that no login took place, as against "Success" from
                // FinishActivity.
                iRet.putExtra("ReturnValue", "Back");
                setResult(RESULT_OK, iRet);
                finish();
            }
        });
     }      

    //*** clear the static reference once the activity is destroyed
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed activity; a web service reply
        // arriving after this would find MyContext null.
        MyContext = null;
    }    

    //*******************************************************************************
    //***This is the response to the screen finishing after a real login
    //*******************************************************************************
        public static void FinishActivity()
        {
                // Only reached from WsLoginReturn after a successful login; does nothing if the
                // screen has already been destroyed.
                if (LoginActivity.MyContext == null) return;
                Intent iRet = new Intent();
                iRet.putExtra("ReturnValue", "Success");
                LoginActivity.MyContext.setResult(RESULT_OK, iRet);
                LoginActivity.MyContext.finish();
        }

    //*******************************************************************************
    //*** The web service will return a value here
    //*******************************************************************************    
    public static void WsLoginReturn(String UserGuid, String UserEmail, String UserPassword) {
        //*** hide the progress indicator first
        MessageHelper.HideTwirlyThing();

        //*** if it worked, update settings and finish the activity
        if (!UserGuid.equals("")) {
            Settings.WebTrackUserGUID = UserGuid;
            Settings.WebTrackUserName = UserEmail;
            Settings.WebTrackPassword = UserPassword;

            FinishActivity();

        } else {
            //*** otherwise give a message and stay on the login screen.
            MessageHelper.ShowOkMessage(Translation.GetPhrase(136), LoginActivity.MyContext);
        }
      }
    
    /**
     * Back is swallowed so the user has to leave through Cancel, which always returns a
     * "ReturnValue".
     */
    @Override
        public void onBackPressed() { }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
            //*** these are invoked via StartActivityforResult after a launch of another activity
            //*** so if it exists then we process the return message
            //requestCode: what activity is this return for? (is a bit like a form index...)
            //ResultCode: What is the return, ok is successful,  cancelled is no changes made.

            if (requestCode == 1 && resultCode == RESULT_OK) {
                    //*** if it is not empty then update the email
                    String thisText = data.getStringExtra("TextResult");
                    // The email is lowercased; an empty reply keeps the previous address.
                    if (!thisText.equals("")) UserEmail = thisText.toLowerCase();

                    //*** change the buttons text
                    btnEmail.setText(Translation.GetPhrase(115) + ": " + UserEmail);

                    //we also need to reset the password
                    UserPassword = "";
                    btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(UserPassword));
            }  

            if (requestCode == 2 && resultCode == RESULT_OK) {
                    //*** if it is not empty then update the password
                    String thisText = data.getStringExtra("TextResult");
                    if (!thisText.equals("")) UserPassword = thisText;

                    //*** change the buttons text
                    btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(UserPassword));
            }  


    }             
}
