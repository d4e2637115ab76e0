/*
 * Static helpers that convert between boxed numbers and strings; the int conversions round with
 * Math.round before narrowing.
 */
package com.melnetor.blackboxair.math;

public class Convert {
	
	public static int ToInt(Double d) {
		// Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
		return (int) java.lang.Math.round(d);
	}
	
	public static int ToInt(Float f) {
		return (int) java.lang.Math.round(f);
	}
	
	public static double ToDouble(Integer i) {
		return (double) i;
	}
	
	public static float ToFloat(Integer i) {
		return (float) i;	
	}
	
	public static String ToString(int i) {
		return String.valueOf(i);
	}

	public static String ToString(double d) {
		return String.valueOf(d);
	}
	
}
