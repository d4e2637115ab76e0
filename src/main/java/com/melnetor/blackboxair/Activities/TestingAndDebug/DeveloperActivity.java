/*
 * Lists one button per name in Flags, each showing and flipping the boolean field of that name in
 * Settings through reflection. It also has buttons to open GuidanceDebugActivity and to close the
 * screen. Each click reads the current value, writes its opposite and then relabels the button
 * from the field, so the label follows what is actually stored.
 */
package com.melnetor.blackboxair.Activities.TestingAndDebug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melnetor.blackboxair.Activities.FullScreenActivity;
import com.melnetor.blackboxair.DebugUtils.GuidanceDebugActivity;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;

/**
 * Developer screen: switches the debug flags in Settings on and off, and opens the guidance debug screen.
 */
public class DeveloperActivity extends FullScreenActivity {

    // The debug flags, by their names in Settings
    static final String[] Flags = {"AccelerometerDisplay", "FPSDisplay", "OVRDisplay", "BoundaryPointDisplay",
            "HeadlandPointDisplay", "OriginalABDisplay", "JobPointCountDisplay", "SaveDebugBoundaryFiles", "LogGPSData"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        LinearLayout llFlags = (LinearLayout) findViewById(R.id.llDeveloperFlags);
        // Flag and btnFlag are final so each click listener keeps its own name and button.
        for (final String Flag : Flags) {
            final Button btnFlag = new Button(this);
            btnFlag.setBackgroundResource(R.drawable.bb_button);
            ShowFlag(btnFlag, Flag);
            btnFlag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // getField finds only public fields, and the null target works only for
                        // static ones; if the name is missing or the field is not boolean, the
                        // exception is dropped and the value stays as it was.
                        Settings.class.getField(Flag).setBoolean(null, !Settings.class.getField(Flag).getBoolean(null));
                    } catch (Exception e) {
                    }
                    ShowFlag(btnFlag, Flag);
                }
            });
            // Height 0 with weight 1 shares the list's height equally: with the nine names, each
            // button gets a ninth.
            llFlags.addView(btnFlag, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

        Button btnGuidanceDebug = (Button) findViewById(R.id.btnDeveloperGuidanceDebug);
        btnGuidanceDebug.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DeveloperActivity.this, GuidanceDebugActivity.class));
            }
        });

        Button btnFinish = (Button) findViewById(R.id.btnDeveloperFinish);
        btnFinish.setText(Translation.GetPhrase(12));   //Finish
        btnFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the static field with a null target and picks phrase 10 or 11 from its value; if the
     * lookup throws, the button keeps whatever text it had.
     */
    private static void ShowFlag(Button btnFlag, String Flag) {
        try {
            btnFlag.setText(Flag + ": " + Translation.GetPhrase(Settings.class.getField(Flag).getBoolean(null) ? 10 : 11));   //On, Off
        } catch (Exception e) {
        }
    }
}
