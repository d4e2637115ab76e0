/*
 * Exposes the base pitch as X and roll as Y; corrected values subtract a caller-supplied offset
 * from the smoothed angle, so pitch 3.0 with offset 1.0 gives 2.0.
 */
package com.melnetor.blackboxair.TabletSpecific;

import android.app.Activity;

public class RicoelAccelerometer extends TabletAccelerometer {

    public RicoelAccelerometer(Activity activity) {
        super(activity);
    }

    public double getRawX() {
        return super.getRawPitch();
    }

    public double getRawY() {
        return super.getRawRoll();
    }

    public double getCorrectedX(double pitchOffset) {
        return super.getPitch() - pitchOffset;
    }

    public double getCorrectedY(double rollOffset) {
        return super.getRoll() - rollOffset;
    }

}
