/*
 * Shows a keypad screen that builds a number as text one key at a time and returns it to the
 * caller as an activity result. onCreate reads the heading, the decimal and negative switches and
 * the inclusive range from the launching Intent, then wires each button to edit one shared text
 * label. The digit, sign, point and backspace keys only append to or trim that label, so OK is the
 * one place where the text is parsed and checked against the range. A value inside the range is
 * returned under the NumericResult extra with RESULT_OK, and Cancel returns RESULT_CANCELED.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Translation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumericalEntryActivity extends FullScreenActivity {
    /**
     * Formats the range limits for the error message; it is built in onCreate before any listener
     * that uses it is attached.
     */
    DecimalFormat df;
    Button btn1 = null;
    Button btn2 = null;
    Button btn3 = null;
    Button btn4 = null;
    Button btn5 = null;
    Button btn6 = null;
    Button btn7 = null;
    Button btn8 = null;
    Button btn9 = null;
    Button btn0 = null;
    Button btnNegative = null;
    Button btnDecimal = null;
    Button btnBackSpace = null;
    Button btnOk = null;
    Button btnCancel = null;
    TextView lblText = null;
    TextView lblHeading = null;
    /**
     * Inclusive upper bound checked by OK; onCreate replaces both defaults with the Intent extras,
     * which fall back to the same 100 and -100.
     */
    Double MaxValue = 100.0;
    Double MinValue = -100.0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they would find no
        // views.
        setContentView(R.layout.activity_numerical_entry);

        btn1 = (Button) findViewById(R.id.btnNumber1);
        btn2 = (Button) findViewById(R.id.btnNumber2);
        btn3 = (Button) findViewById(R.id.btnNumber3);
        btn4 = (Button) findViewById(R.id.btnNumber4);
        btn5 = (Button) findViewById(R.id.btnNumber5);
        btn6 = (Button) findViewById(R.id.btnNumber6);
        btn7 = (Button) findViewById(R.id.btnNumber7);
        btn8 = (Button) findViewById(R.id.btnNumber8);
        btn9 = (Button) findViewById(R.id.btnNumber9);
        btn0 = (Button) findViewById(R.id.btnNumber0);
        btnNegative = (Button) findViewById(R.id.btnNumberNegative);
        btnDecimal = (Button) findViewById(R.id.btnNumberDecimal);
        btnBackSpace = (Button) findViewById(R.id.btnNumberBackSpace);
        btnOk = (Button) findViewById(R.id.btnNumberOK);
        btnCancel = (Button) findViewById(R.id.btnNumberCancel);
        lblText = (TextView) findViewById(R.id.lblNumberEntry);
        lblHeading = (TextView) findViewById(R.id.lblNumberHeading);
        btnOk.setText(Translation.GetPhrase(20));
        btnCancel.setText(Translation.GetPhrase(21));
        // Pattern 0 prints no grouping separators, and English symbols keep the point as a dot;
        // raising the fraction limit keeps decimals, so a limit of 0.25 prints as 0.25 rather than
        // 0.
        df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df.setMaximumFractionDigits(340);

        Intent PassedValues = getIntent();
        String Heading = PassedValues.getStringExtra("NumericHeading");
        if (Heading != null) {
            lblHeading.setText(Heading);
        }
        // Both switches default to true when the caller omits them, and they are final so the
        // click listeners below can capture them.
        final Boolean AllowDecimal = PassedValues.getBooleanExtra("AllowDecimal", true);
        final Boolean AllowNegative = PassedValues.getBooleanExtra("AllowNegative", true);
        MaxValue = PassedValues.getDoubleExtra("MaxValue", 100.0);
        MinValue = PassedValues.getDoubleExtra("MinValue", -100.0);



        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "1");
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "2");
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "3");
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "4");
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "5");
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "6");
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "7");
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "8");
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "9");
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblText.setText(lblText.getText() + "0");
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus sign is accepted only into an empty label, so it can only be the first
                // character; after a digit or point is typed it is refused until backspace empties
                // the label.
                if (lblText.length() == 0 && AllowNegative == true) {
                    lblText.setText(lblText.getText() + "-");
                }
            }
        });
        btnDecimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most one point; a second press is ignored while the text already
                // contains one.
                if (lblText.getText().toString().indexOf(".") == -1 && AllowDecimal == true) {
                    lblText.setText(lblText.getText() + ".");
                }
            }
        });
        btnBackSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NewText = lblText.getText().toString();
                // Backspace on an empty label does nothing instead of calling substring with a
                // negative end.
                if (NewText.length() > 0) {
                    NewText=NewText.substring(0, NewText.length() - 1);
                    lblText.setText(NewText);
                }

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These four strings are the only texts the keys can build that contain no digit,
                // and parseDouble throws on each of them; other reachable texts such as 5., .5 or
                // -.5 parse.
                if (lblText.getText().toString().equals("") ||
                    lblText.getText().toString().equals(".") ||
                    lblText.getText().toString().equals("-") ||
                    lblText.getText().toString().equals("-.")) {
                    MessageHelper.ShowOkMessage("Please enter a value between " +
                            df.format(MinValue) +
                            " and " + df.format(MaxValue) + ".", NumericalEntryActivity.this);
                    // Clearing the rejected text means the next attempt starts empty, which also
                    // lets the minus key work again.
                    lblText.setText("");
                } else {
                    // Both limits are inclusive: with MinValue 0 and MaxValue 10, an entry of 10
                    // is returned, but 12 shows "Please enter a value between 0 and 10." and
                    // clears the label.
                    if (Double.parseDouble(lblText.getText().toString()) > MaxValue || Double.parseDouble(lblText.getText().toString()) < MinValue) {
                        MessageHelper.ShowOkMessage("Please enter a value between " +
                                df.format(MinValue) +
                                " and " + df.format(MaxValue) + ".", NumericalEntryActivity.this);
                        lblText.setText("");
                    } else {
                        Intent ReturnData = new Intent();
                        // The raw typed text is returned rather than the parsed number, so an
                        // entry of 5. reaches the caller as the string 5. and must be parsed
                        // there.
                        ReturnData.putExtra("NumericResult", lblText.getText().toString());
                        setResult(RESULT_OK, ReturnData);
                        finish();
                    }
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No data Intent is attached, so the caller gets only the cancelled code.
                setResult(RESULT_CANCELED);
                finish();


            }
        });

    }
}
