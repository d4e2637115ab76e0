/*
 * Lets the user pick one of two build types. Each button passes a value to
 * BuildUtil.setBuildVersion, 0 for Patchwork and 1 for TH White, and then closes the screen. No
 * result intent is set, so the choice is recorded only through BuildUtil.
 */
package com.melnetor.blackboxair.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.BuildUtil;

public class BuildTypeActivity extends FullScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_build_type);

        Button btnBuildTypePatchwork = (Button)findViewById(R.id.btnBuildTypePatchwork);
        btnBuildTypePatchwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtil.setBuildVersion(0);
                finish();
            }
        });

        Button btnBuildTypeTHWhite = (Button)findViewById(R.id.btnBuildTypeTHWhite);
        btnBuildTypeTHWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtil.setBuildVersion(1);
                finish();
            }
        });
    }
}
