package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of every screen: hides the status and navigation bars (immersive, on the decor view, so the
 * dialogs can copy the flags) when the screen is created, resumed and regains focus.
 */
public class FullScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MakeFullScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MakeFullScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set again only when focus comes back, for example after a dialog closes, so the bars
        // stay hidden while the screen is in use.
        if (hasFocus) {
            MakeFullScreen();
        }
    }

    /**
     * The LAYOUT flags size the content as if the bars were absent, so it does not jump when a bar
     * briefly appears.
     */
    public void MakeFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
