/*
 * Gathers a first name, last name, phone number, email and password for a new account and submits
 * them through WebServices.CreateAccount. Each value is entered on its own screen, started for a
 * result, and request codes 1 to 5 route each reply to its field in onActivityResult. The outcome
 * is handled by the static WSCallBack, which reaches the screen through the static thisActivity
 * field set in onCreate. It shows messages, stores the credentials and closes the screen. The
 * caller always gets RESULT_OK, with "ReturnValue" set to "Back" on cancel or "Success" after an
 * account is created.
 */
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

public class CreateAccountActivity extends FullScreenActivity {

    Button btnFirstName = null;
    Button btnLastName = null;
    Button btnPhoneNumber = null;
    Button btnEmail = null;
    Button btnPassword = null;
    Button btnLogin = null;
    Button btnCancel = null;
    TextView lblHeading = null;

    /**
     * An empty string means the value has not been entered yet; submitting requires all five to be
     * non-empty.
     */
    String FirstName = "";
    String LastName = "";
    String PhoneNumber = "";
    String Email = "";
    String Password = "";

    /**
     * Holds the most recently created instance so the static WSCallBack and FinishActivity can
     * show messages on it and close it.
     */
    static Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_createaccount);
        // Must be assigned here, before any submit, because the static callbacks depend on it.
        thisActivity = this;

        btnFirstName = (Button) findViewById(R.id.btnFirstName);
        btnLastName = (Button) findViewById(R.id.btnLastName);
        btnPhoneNumber = (Button) findViewById(R.id.btnPhoneNumber);
        btnEmail = (Button) findViewById(R.id.btnCreateEmail);
        btnPassword = (Button) findViewById(R.id.btnCreatePassword);
        btnLogin = (Button) findViewById(R.id.btnCreateAccount);
        btnCancel = (Button) findViewById(R.id.btnCreateAccountCancel);
        lblHeading = (TextView) findViewById(R.id.lblCreateAccountHeading);

        lblHeading.setText(Translation.GetPhrase(111));
        btnCancel.setText(Translation.GetPhrase(21));
        // Captions end in ": " so onActivityResult can append the entered value after the label.
        btnFirstName.setText(Translation.GetPhrase(112) + ": ");
        btnLastName.setText(Translation.GetPhrase(113) + ": ");
        btnPhoneNumber.setText(Translation.GetPhrase(114) + ": ");
        btnEmail.setText(Translation.GetPhrase(115) + ": ");
        btnPassword.setText(Translation.GetPhrase(116) + ": ");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still reports RESULT_OK; the caller tells it apart from success by the
                // "Back" value.
                Intent iResults = new Intent();
                iResults.putExtra("ReturnValue","Back");
                setResult(RESULT_OK, iResults);
                finish();
            }
        });

        btnFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenTextScreen = new Intent(CreateAccountActivity.this, TextEntryActivity.class);
                iOpenTextScreen.putExtra("TextHeading", Translation.GetPhrase(117));
                // Request code 1 routes the reply to FirstName; codes 2 to 5 below map to last
                // name, phone, email and password.
                startActivityForResult(iOpenTextScreen, 1);
            }
        });

        btnLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenTextScreen = new Intent(CreateAccountActivity.this, TextEntryActivity.class);
                iOpenTextScreen.putExtra("TextHeading", Translation.GetPhrase(118));
                startActivityForResult(iOpenTextScreen, 2);
            }
        });

        btnPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenNumberScreen = new Intent(CreateAccountActivity.this, NumericalEntryActivity.class);
                iOpenNumberScreen.putExtra("NumericHeading",Translation.GetPhrase(119));
                iOpenNumberScreen.putExtra("MinValue",0);
                // Decimals and negatives are disabled so the phone number comes back as a plain
                // digit string, up to 15 digits (999999999999999).
                iOpenNumberScreen.putExtra("MaxValue", 999999999999999d);
                iOpenNumberScreen.putExtra("AllowDecimal",false);
                iOpenNumberScreen.putExtra("AllowNegative",false);
                startActivityForResult(iOpenNumberScreen,3);
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenTextScreen = new Intent(CreateAccountActivity.this, AndroidKeyboardTextEntryActivity.class);
                iOpenTextScreen.putExtra("TextHeading", Translation.GetPhrase(120));
                iOpenTextScreen.putExtra("IsEmail", true);
                startActivityForResult(iOpenTextScreen, 4);
            }
        });

        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iOpenTextScreen = new Intent(CreateAccountActivity.this, AndroidKeyboardTextEntryActivity.class);
                iOpenTextScreen.putExtra("TextHeading", Translation.GetPhrase(121));
                startActivityForResult(iOpenTextScreen, 5);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so an empty form on an offline device reports the
                // connection message.
                if (!NetworkUtils.NetworkConnected(CreateAccountActivity.this)) {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(760), CreateAccountActivity.this);
                }  else {
                    if (FirstName.equals("") || LastName.equals("") || PhoneNumber.equals("") || Email.equals("") || Password.equals(""))
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(122), CreateAccountActivity.this);
                    else {
                        // The progress indicator stays up until WSCallBack hides it.
                        MessageHelper.ShowTwirlyThing(Translation.GetPhrase(107), Translation.GetPhrase(123), CreateAccountActivity.thisActivity);
                        WebServices.CreateAccount(FirstName, LastName, PhoneNumber, Email, Password);
                    }
                }
            }
        });
    }

    /**
     * Back is swallowed on purpose, so the user can leave only through Cancel or a successful
     * submit.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Works on the stored instance rather than on this, so it fails if onCreate has never run.
     */
    public static void FinishActivity() {
        Intent iResults = new Intent();
        iResults.putExtra("ReturnValue","Success");
        thisActivity.setResult(RESULT_OK, iResults);
        thisActivity.finish();
    }

    /**
     * Each branch runs only on RESULT_OK, so a cancelled entry screen leaves the field unchanged.
     * An empty reply keeps the previous value, but the caption is still redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String vResult;

        if (requestCode == 1 && resultCode == RESULT_OK) {
            vResult = data.getStringExtra("TextResult");
            if (!vResult.equals("")) FirstName = vResult;
            btnFirstName.setText(Translation.GetPhrase(112) + ": " + FirstName);
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            vResult = data.getStringExtra("TextResult");
            if (!vResult.equals("")) LastName = vResult;
            btnLastName.setText(Translation.GetPhrase(113) + ": " + LastName);
        }

        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The numeric screen returns its value under "NumericResult", not "TextResult".
            vResult = data.getStringExtra("NumericResult");
            if (!vResult.equals("")) PhoneNumber = vResult;
            btnPhoneNumber.setText(Translation.GetPhrase(114) + ": " + PhoneNumber);
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            vResult = data.getStringExtra("TextResult");
            if (!vResult.equals("")) Email = vResult.toLowerCase();
            btnEmail.setText(Translation.GetPhrase(115) + ": " + Email);
        }

        if (requestCode == 5 && resultCode == RESULT_OK) {
            vResult = data.getStringExtra("TextResult");
            if (!vResult.equals("")) Password = vResult;
            // The caption shows a masked form from TextUtils.getAsterixStringForPassword, not the
            // password itself.
            btnPassword.setText(Translation.GetPhrase(116) + ": " + TextUtils.getAsterixStringForPassword(Password));
        }

    }

    /**
     * Classifies the reply. A null or empty vGUID shows failure message 126. The exact text
     * "Problem, username already exists!" shows message 124. Any other value is taken as the new
     * user's GUID, is stored with the name and password, and closes the screen with "Success".
     */
    public static void WSCallBack(String vGUID,String vName,String vPassword) {
        MessageHelper.HideTwirlyThing();
        if (vGUID != null) {
            if (!vGUID.equals("")) {

                if (vGUID.equals("Problem, username already exists!"))
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(124), thisActivity);
                else {
                    MessageHelper.ShowOkMessage(Translation.GetPhrase(125), thisActivity);
                    // The credentials are saved before FinishActivity closes the screen.
                    Settings.WebTrackUserGUID = vGUID;
                    Settings.WebTrackUserName = vName;
                    Settings.WebTrackPassword = vPassword;
                    FinishActivity();
                }

            } else
                MessageHelper.ShowOkMessage(Translation.GetPhrase(126), thisActivity);
        } else
            MessageHelper.ShowOkMessage(Translation.GetPhrase(126), thisActivity);
    }

}
