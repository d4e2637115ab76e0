/*
 * Static helpers that switch a Button between enabled and disabled looks, using the bb_button
 * drawables with white or pale text. The AirPlus variants also replace the click listener:
 * enabling installs one that does nothing, and disabling installs one that shows an OK message
 * chosen by build flavour. Both AirPlus helpers do nothing when the button or the activity is
 * null.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.melnetor.blackboxair.Build.BuildFlavour;
import com.melnetor.blackboxair.R;

public class ControlUtils {

    public static void EnableButton(Button toChange) {
        toChange.setBackgroundResource(R.drawable.bb_button);
        toChange.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public static void DisableButton(Button toChange) {
        toChange.setBackgroundResource(R.drawable.bb_button_disabled);
        toChange.setTextColor(Color.parseColor("#d5dce8"));
    }

    /**
     * Changes only the text colour and listener, so the background stays whatever it was before,
     * such as the disabled drawable.
     */
    public static void EnableAirPlusButton(Button toChange, Activity parent) {
        if(toChange != null && parent != null) {
            toChange.setTextColor(Color.parseColor("#FFFFFF"));
            // The empty handler replaces the message handler installed by DisableAirPlusButton.
            toChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }

    public static void DisableAirPlusButton(Button toChange, Activity parent) {
        if(toChange != null && parent != null) {
            toChange.setBackgroundResource(R.drawable.bb_button_disabled);
            toChange.setTextColor(Color.parseColor("#d5dce8"));

            toChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Phrase 855 is used for the AIR flavour and 856 for all others, with a
                    // contact number added after a newline.
                    if (BuildFlavour.getFlavour().equals(BuildFlavour.AIR)) {
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(855) + "\n +44 (0)1632 960 000.", parent);
                    } else {
                        MessageHelper.ShowOkMessage(Translation.GetPhrase(856) + "\n +44 (0)1632 960 000.", parent);
                    }
                };
            });

        }
    }
}
