/*
 * Rounds a double half-up through BigDecimal and returns it as a double or as plain text that
 * keeps trailing zeros: roundToString(5.0, 2) gives 5.00 and round(1.236, 2) gives 1.24.
 */
package com.melnetor.blackboxair.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding half-up to a number of decimal places, as Gauges.round does.
 */
public class MathUtils {

    public static double round(double value, int places) {
        return scaled(value, places).doubleValue();
    }

    public static String roundToString(double value, int places) {
        return scaled(value, places).toPlainString();
    }

    private static BigDecimal scaled(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP);
    }
}
