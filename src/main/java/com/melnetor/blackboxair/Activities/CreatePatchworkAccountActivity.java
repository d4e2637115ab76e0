/*
 * Shows the Patchwork account layout inside the full-screen base activity; no views are wired and
 * no result is set.
 */
package com.melnetor.blackboxair.Activities;

import android.os.Bundle;

import com.melnetor.blackboxair.R;

public class CreatePatchworkAccountActivity extends FullScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_patchwork_account);
    }
}
