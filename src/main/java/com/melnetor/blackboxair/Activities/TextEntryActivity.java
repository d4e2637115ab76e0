/*
 * Shows a full-screen on-screen keyboard where the user types a line of text, then hands that text
 * back to the calling activity as a result. The caller starts it for a result and may pass a
 * "TextHeading" string for the title and an "IsEmail" flag that shows the symbol keys. onCreate
 * inflates the layout and SetupButtons wires every key. Each key then calls AddText, BackSpace or
 * ClearText, which all read and rewrite the text in lblEntry, the only place the typed value is
 * kept. OK returns that text under the "TextResult" extra with RESULT_OK, and Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.HardwareUtil;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.Translation;

/**
 * Keyboard activity built on FullScreenActivity; every field below stays null until onCreate has
 * run SetupButtons.
 */
public class TextEntryActivity extends FullScreenActivity {
    TextView lblHeading = null;
    /**
     * Holds the text typed so far: AddText appends to it, BackSpace and ClearText shrink it, and
     * ok() reads it as the final answer.
     */
    TextView lblEntry = null;

    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button btn0;
    Button btna;
    Button btnb;
    Button btnc;
    Button btnd;
    Button btne;
    Button btnf;
    Button btng;
    Button btnh;
    Button btni;
    Button btnj;
    Button btnk;
    Button btnl;
    Button btnm;
    Button btnn;
    Button btno;
    Button btnp;
    Button btnq;
    Button btnr;
    Button btns;
    Button btnt;
    Button btnu;
    Button btnv;
    Button btnw;
    Button btnx;
    Button btny;
    Button btnz;
    Button btnBackSpace;
    Button btnCancel;
    Button btnSpace;
    Button btnOk;
    Button btnPlus;
    Button btnDash;
    Button btnUnderscroll;
    Button btnDot;
    Button btnAt;
    Button btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_entry);
        // SetupButtons must run after setContentView, because each findViewById call in it looks
        // up views in the layout just inflated. Called earlier, it would get null views and the
        // first setOnClickListener would throw.
        SetupButtons();
    }

    public void SetupButtons() {
        lblHeading = (TextView) findViewById(R.id.lblTextEntryHeading);
        lblEntry = (TextView) findViewById(R.id.lblTextEntry);
        btn1 = (Button) findViewById(R.id.btnText1);
        btn2 = (Button) findViewById(R.id.btnText2);
        btn3 = (Button) findViewById(R.id.btnText3);
        btn4 = (Button) findViewById(R.id.btnText4);
        btn5 = (Button) findViewById(R.id.btnText5);
        btn6 = (Button) findViewById(R.id.btnText6);
        btn7 = (Button) findViewById(R.id.btnText7);
        btn8 = (Button) findViewById(R.id.btnText8);
        btn9 = (Button) findViewById(R.id.btnText9);
        btn0 = (Button) findViewById(R.id.btnText0);
        btnq = (Button) findViewById(R.id.btnTextQ);
        btnw = (Button) findViewById(R.id.btnTextW);
        btne = (Button) findViewById(R.id.btnTextE);
        btnr = (Button) findViewById(R.id.btnTextR);
        btnt = (Button) findViewById(R.id.btnTextT);
        btny = (Button) findViewById(R.id.btnTextY);
        btnu = (Button) findViewById(R.id.btnTextU);
        btni = (Button) findViewById(R.id.btnTextI);
        btno = (Button) findViewById(R.id.btnTextO);
        btnp = (Button) findViewById(R.id.btnTextP);
        btna = (Button) findViewById(R.id.btnTextA);
        btns = (Button) findViewById(R.id.btnTextS);
        btnd = (Button) findViewById(R.id.btnTextD);
        btnf = (Button) findViewById(R.id.btnTextF);
        btng = (Button) findViewById(R.id.btnTextG);
        btnh = (Button) findViewById(R.id.btnTextH);
        btnj = (Button) findViewById(R.id.btnTextJ);
        btnk = (Button) findViewById(R.id.btnTextK);
        btnl = (Button) findViewById(R.id.btnTextL);
        btnz = (Button) findViewById(R.id.btnTextZ);
        btnx = (Button) findViewById(R.id.btnTextX);
        btnc = (Button) findViewById(R.id.btnTextC);
        btnv = (Button) findViewById(R.id.btnTextV);
        btnb = (Button) findViewById(R.id.btnTextB);
        btnn = (Button) findViewById(R.id.btnTextN);
        btnm = (Button) findViewById(R.id.btnTextM);
        btnBackSpace = (Button) findViewById(R.id.btnTextBackSpace);
        btnCancel = (Button) findViewById(R.id.btnTextCancel);
        btnSpace = (Button) findViewById(R.id.btnTextSpace);
        btnOk = (Button) findViewById(R.id.btnTextOK);
        btnPlus = (Button) findViewById(R.id.btnTextPlus);
        btnDash = (Button) findViewById(R.id.btnTextDash);
        btnUnderscroll = (Button) findViewById(R.id.btnTextUnderScroll);
        btnDot = (Button) findViewById(R.id.btnTextdot);
        btnAt = (Button) findViewById(R.id.btnTextAT);
        btnClear = (Button) findViewById(R.id.btnClear);
        // Only the Cancel key is enlarged, to 24 scaled pixels, and only when
        // HardwareUtil.IsSmallTablet returns true; the other keys keep the size set in the layout.
        if (HardwareUtil.IsSmallTablet(this)) {
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        // The OK and Cancel labels come from the translation table, while Clear keeps a fixed
        // English label.
        btnOk.setText(Translation.GetPhrase(20));
        btnCancel.setText(Translation.GetPhrase(21));
        btnClear.setText("Clear");
        Intent callingIntent = getIntent();
        // getStringExtra returns null when "TextHeading" was not passed, and the heading then
        // keeps the text the layout gave it.
        String Heading = callingIntent.getStringExtra("TextHeading");
        if (Heading != null) {
            lblHeading.setText(Heading);
        }
        // If "IsEmail" is absent, the default of false hides the plus, dash, dot, underscore and
        // at keys. INVISIBLE rather than GONE keeps their space in the layout, so the other keys
        // do not shift.
        Boolean emailEntry = callingIntent.getBooleanExtra("IsEmail",false);
        if (!emailEntry) {
            btnPlus.setVisibility(View.INVISIBLE);
            btnDash.setVisibility(View.INVISIBLE);
            btnDot.setVisibility(View.INVISIBLE);
            btnUnderscroll.setVisibility(View.INVISIBLE);
            btnAt.setVisibility(View.INVISIBLE);
        }




        // Each key listener passes one fixed character to AddText; the digit and letter keys
        // differ only in that character.
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("1");
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("2");
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("3");
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("4");
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("5");
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("6");
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("7");
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("8");
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("9");
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("0");
            }
        });
        btnq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("Q");
            }
        });
        btnw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("W");
            }
        });
        btne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("E");
            }
        });
        btnr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("R");
            }
        });
        btnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("T");
            }
        });
        btny.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("Y");
            }
        });
        btnu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("U");
            }
        });
        btni.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("I");
            }
        });
        btno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("O");
            }
        });
        btnp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("P");
            }
        });
        btna.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("A");
            }
        });
        btns.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("S");
            }
        });
        btnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("D");
            }
        });
        btnf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("F");
            }
        });
        btng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("G");
            }
        });
        btnh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("H");
            }
        });
        btnj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("J");
            }
        });
        btnk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("K");
            }
        });
        btnl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("L");
            }
        });
        btnz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("Z");
            }
        });
        btnx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("X");
            }
        });
        btnc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("C");
            }
        });
        btnv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("V");
            }
        });
        btnb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("B");
            }
        });
        btnn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("N");
            }
        });
        btnm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("M");
            }
        });
        // The at key adds "@" only when the text has none yet, so an entry holds at most one;
        // pressing it again on "A@B" leaves "A@B". The other symbol keys have no such limit.
        btnAt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String existingText = lblEntry.getText().toString();
                if(!existingText.contains("@")){
                    AddText("@");
                }
            }
        });
        btnUnderscroll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("_");
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("+");
            }
        });

        btnDash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText("-");
            }
        });
        btnDot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText(".");
            }
        });
        // Backspace, OK, Cancel and Clear call their own helpers below, which edit or return the
        // label text instead of appending to it.
        btnBackSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackSpace();
            }
        });
        btnSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddText(" ");
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ok();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Cancel();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClearText();
            }
        });
    }

    /**
     * Joins the label's current text with the new characters and writes the whole string back, so
     * typing "A" after "AB" gives "ABA". No length limit is applied here.
     */
    void AddText(String newText) {
        lblEntry.setText(lblEntry.getText() + newText);
    }

    /**
     * Empties the entry in one step; ok() then refuses to return until something new is typed.
     */
    void ClearText() {
        lblEntry.setText("");
    }

    /**
     * Drops only the last character, so "AB@" becomes "AB". On an empty entry the length check
     * skips substring, which would otherwise throw for the end index -1.
     */
    void BackSpace() {
        String currenttext = lblEntry.getText().toString();
        if (currenttext.length() > 0) {
            String newtext = currenttext.substring(0, currenttext.length() - 1);
            lblEntry.setText(newtext);
        }
    }

    /**
     * An empty entry never reaches the caller: ok() shows a prompt and keeps the keyboard open.
     * Otherwise it puts the text in the "TextResult" extra with RESULT_OK. setResult comes before
     * finish so that the caller receives the result when the activity closes.
     */
    void ok() {
        if (lblEntry.getText().toString().equals("")) {
            MessageHelper.ShowOkMessage("Please enter a value.", this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("TextResult", lblEntry.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns RESULT_CANCELED with no intent, so the caller gets no "TextResult" extra to read.
     */
    void Cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


}
