/*
 * Shows the same keypad as the plain entry screen, but it delivers the accepted number by calling
 * a callback instead of returning an activity result. The caller has to assign the static
 * CodeToRunOnFinish before starting this screen, because onCreate reads only the heading, the
 * switches and the inclusive range from the Intent. The keys edit one shared label, and only OK
 * parses it, checks the range and, on success, passes the parsed double to the callback and
 * finishes. Cancel only finishes, so the callback is not called.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.RunnableWithDouble;
import com.melnetor.blackboxair.utils.Translation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumericalEntryWithRunnableActivity extends FullScreenActivity {
    /**
     * Formats the range limits for the error message, printing a limit such as 100.0 as 100 and
     * 0.25 as 0.25.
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
     * Inclusive lower and upper bounds; onCreate overwrites these defaults with the Intent extras,
     * which fall back to the same 100 and -100.
     */
    Double MaxValue = 100.0;
    Double MinValue = -100.0;
    /**
     * Static, so every instance shares it and it outlives each screen; this class reads it only on
     * a successful OK and never resets it, so a launch that does not reassign it runs the callback
     * assigned last.
     */
    public static RunnableWithDouble CodeToRunOnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df.setMaximumFractionDigits(340);

        Intent PassedValues = getIntent();
        String Heading = PassedValues.getStringExtra("NumericHeading");
        if (Heading != null) {
            lblHeading.setText(Heading);
        }
        // Both switches default to true when absent and are final so the listeners can capture
        // them.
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
                // The minus sign is allowed only as the first character, by accepting it only
                // while the label is empty.
                if (lblText.length() == 0 && AllowNegative == true) {
                    lblText.setText(lblText.getText() + "-");
                }
            }
        });
        btnDecimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A point is refused once the text already holds one, so the text never has two.
                if (lblText.getText().toString().indexOf(".") == -1 && AllowDecimal == true) {
                    lblText.setText(lblText.getText() + ".");
                }
            }
        });
        btnBackSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NewText = lblText.getText().toString();
                // Only trims when there is a character to remove, so backspace on an empty label
                // is a no-op.
                if (NewText.length() > 0) {
                    NewText=NewText.substring(0, NewText.length() - 1);
                    lblText.setText(NewText);
                }

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Catches the digit-free texts the keys can build, on which parseDouble would
                // throw; texts such as 7. or -.5 go on to the range check.
                if (lblText.getText().toString().equals("") ||
                    lblText.getText().toString().equals(".") ||
                    lblText.getText().toString().equals("-") ||
                    lblText.getText().toString().equals("-.")) {
                    MessageHelper.ShowOkMessage("Please enter a value between " +
                            df.format(MinValue) +
                            " and " + df.format(MaxValue) + ".", NumericalEntryWithRunnableActivity.this);
                    // The rejected text is cleared so the user starts again from empty.
                    lblText.setText("");
                } else {
                    // Limits are inclusive: with MinValue -5 and MaxValue 5, an entry of 5 passes,
                    // but -6 shows "Please enter a value between -5 and 5." and clears the label.
                    if (Double.parseDouble(lblText.getText().toString()) > MaxValue || Double.parseDouble(lblText.getText().toString()) < MinValue) {
                        MessageHelper.ShowOkMessage("Please enter a value between " +
                                df.format(MinValue) +
                                " and " + df.format(MaxValue) + ".", NumericalEntryWithRunnableActivity.this);
                        lblText.setText("");
                    } else {
                        try {
                            // The parsed double is passed rather than the text, so 7. arrives as
                            // 7.0; any exception from the callback, including the one thrown when
                            // the field is null, is caught and ignored, and the screen still
                            // closes.
                            CodeToRunOnFinish.RunWithData(Double.parseDouble(lblText.getText().toString()));
                        } catch (Exception ex) {

                        }
                        finish();
                    }
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Neither this path nor OK calls setResult, so a caller that waits for a result
                // gets the default cancelled code either way.
                finish();


            }
        });

    }
}
