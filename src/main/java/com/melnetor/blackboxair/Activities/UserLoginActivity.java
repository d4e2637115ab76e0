/*
 * Collects an email and a password through a text-entry screen, then logs in through WebServices
 * and, on success, stores the credentials and the returned GUID in Settings before starting a MAC
 * address check. Both values live in UserEmail and UserPassword. They are prefilled from saved
 * settings and replaced in onActivityResult, where request code 1 carries the email and 2 the
 * password. The login button shows a spinner and checks the network, then calls WebServices.Login;
 * a non-empty reply chains CheckMacAddress, whose callback hides the spinner and confirms.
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
import com.melnetor.blackboxair.utils.CustomRunnable;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.NetworkUtils;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.TextUtils;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;

public class UserLoginActivity extends FullScreenActivity {
    Button btnEmail = null;
    Button btnPassword = null;
    Button btnLogin = null;
    TextView lblHeading = null;
    LinearLayout ThisLL = null;
    /**
     * Values sent on login; they stay empty unless a saved user name exists or the user enters
     * them.
     */
    String UserEmail = "";
    String UserPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        btnEmail = ((Button)findViewById(R.id.btnEmail));
        btnPassword = ((Button)findViewById(R.id.btnPassword));
        btnLogin = ((Button)findViewById(R.id.btnLogin));
        lblHeading = ((TextView)findViewById(R.id.lblUserLoginHeading));
        ThisLL = (LinearLayout)findViewById(R.id.llUserLogin);

        btnLogin.setText(Translation.GetPhrase(132));
        lblHeading.setText(Translation.GetPhrase(164));

        // A non-empty saved user name triggers prefilling of both fields; the password is shown
        // only as the asterisk string from TextUtils.
        if( !Settings.WebTrackUserName.equals("")){
            btnEmail.setText(Translation.GetPhrase(115) + ": " + Settings.WebTrackUserName);
            btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(Settings.WebTrackPassword));
            UserEmail = Settings.WebTrackUserName;
            UserPassword = Settings.WebTrackPassword;
        } else {
            btnEmail.setText(Translation.GetPhrase(115) + ": ");
            btnPassword.setText(Translation.GetPhrase(116) + ": ");
        }

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, AndroidKeyboardTextEntryActivity.class);
                intent.putExtra("TextHeading", Translation.GetPhrase(120));
                intent.putExtra("IsEmail", true);
                // Request code 1 marks an email entry and 2 a password entry; onActivityResult
                // tells them apart by these numbers alone.
                startActivityForResult(intent, 1);
            }
        });

        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, AndroidKeyboardTextEntryActivity.class);
                intent.putExtra("TextHeading", Translation.GetPhrase(121));
                startActivityForResult(intent, 2);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.ShowTwirlyThing(Translation.GetPhrase(134), Translation.GetPhrase(107), UserLoginActivity.this);
                CustomRunnable LoginCheck = new CustomRunnable() {
                    @Override
                    public void run() {
                        // A non-empty reply counts as success and is stored as the user GUID; only
                        // then are the entered values copied to Settings, so a failed login leaves
                        // the saved credentials as they were.
                        if( ! CustomData.equals("")) {
                            //LOGIN WORKED
                            Settings.WebTrackUserName = UserEmail;
                            Settings.WebTrackPassword = UserPassword;
                            Settings.WebTrackUserGUID = CustomData;
                            // Settings are written before the MAC check starts, so the login is
                            // saved whatever that check returns.
                            Settings.WriteSettings(getApplicationContext());
                            CustomRunnable MacCheck = new CustomRunnable() {
                                @Override
                                public void run() {
                                    MessageHelper.HideTwirlyThing();
                                    // On success, the spinner stays up through both web calls and
                                    // is hidden only here.
                                    MessageHelper.ShowOkMessage(Translation.GetPhrase(189), UserLoginActivity.this);
                                }
                            };
                            WebServices.CheckMacAddress(Settings.FriendlyMacAddress, MacCheck);
                        } else {
                            MessageHelper.ShowOkMessage(Translation.GetPhrase(136), UserLoginActivity.this);
                            MessageHelper.HideTwirlyThing();
                        }
                    }
                };

                // When offline, no request is sent and the spinner is hidden right after being
                // shown.
                if (!NetworkUtils.NetworkConnected(UserLoginActivity.this)) {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(760), UserLoginActivity.this);
                    MessageHelper.HideTwirlyThing();
                } else {
                    WebServices.Login(UserEmail, UserPassword, LoginCheck);
                }
            }
        });

        Drawing.DrawHomeAndPreviousButtons(ThisLL, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String retEmail = data.getStringExtra("TextResult");
                if (!retEmail.equals("")) {
                    UserEmail = retEmail.toLowerCase();
                }
                btnEmail.setText(Translation.GetPhrase(115) + ": " + UserEmail);
                // Any confirmed email entry clears the password, even when the email is unchanged,
                // so the password has to be entered again.
                UserPassword = "";
                btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(UserPassword));
            }
        }

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String retPassword = data.getStringExtra("TextResult");
                // An empty result keeps the previous password, and the label is refreshed either
                // way.
                if (!retPassword.equals("")) {
                    UserPassword = retPassword;
                }
                btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(UserPassword));
            }
        }
    }
}
