/*
 * Collects one line of text with the system soft keyboard and hands it back to the screen that
 * started it. The caller may pass a heading in the "TextHeading" extra. The OK button and the
 * keyboard's Done action both return the text in the "TextResult" extra with RESULT_OK, and Cancel
 * returns RESULT_CANCELED. OK refuses an empty entry with a message, but Done on an empty entry
 * cancels instead. The keyboard is toggled open 500 ms after the screen is created.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Translation;

public class AndroidKeyboardTextEntryActivity extends FullScreenActivity {

    EditText txtThisText = null;
    TextView lblHeading = null;
    Button btnOk = null;
    Button btnCancel = null;
    LinearLayout thisLL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_text_entry);

        lblHeading = (TextView) findViewById (R.id.lblAndroidTextHeading);
        txtThisText = (EditText) findViewById(R.id.txtAndroidTextEntry);
        btnOk = (Button) findViewById(R.id.btnTextEntryAndroidOk);
        btnCancel = (Button) findViewById(R.id.btnTextEntryAndroidCancel);
        thisLL = (LinearLayout) findViewById(R.id.llAndroidTextEntry);

        Intent intentResult = null;
        intentResult = getIntent();
        // The heading extra is optional; when it is absent, the layout's own heading text stays.
        String vHeading = intentResult.getStringExtra("TextHeading");
        if (vHeading != null)
            lblHeading.setText(vHeading);

        // Button captions come from the translation table rather than the layout.
        btnOk.setText(Translation.GetPhrase(20));
        btnCancel.setText(Translation.GetPhrase(21));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is refused, so the screen stays open;
                // whitespace-only text passes.
                if (txtThisText.getText().toString().equals(""))
                    MessageHelper.ShowOkMessage("Please enter a value.", AndroidKeyboardTextEntryActivity.this);
                else {
                    Intent iResults = new Intent();
                    iResults.putExtra("TextResult",txtThisText.getText().toString());
                    // The result has to be set before finish() so the caller's onActivityResult
                    // receives it.
                    setResult(RESULT_OK, iResults);
                    finish();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Show the soft keyboard shortly after the screen opens
        txtThisText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                InputMethodManager imm = (InputMethodManager) AndroidKeyboardTextEntryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 2 is InputMethodManager.SHOW_FORCED and the hide flag is 0; because this is
                // a toggle, a keyboard that is already visible would be hidden.
                imm.toggleSoftInputFromWindow(thisLL.getApplicationWindowToken(), 2, 0);
            }
        }, 500);

        txtThisText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Calls the inherited MakeFullScreen before the screen closes.
                    MakeFullScreen();
                    // Unlike the OK button, Done on an empty field cancels rather than showing a
                    // message.
                    if (txtThisText.getText().toString().equals("")) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        Intent iResults = new Intent();
                        iResults.putExtra("TextResult",txtThisText.getText().toString());
                        setResult(RESULT_OK, iResults);
                        finish();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
