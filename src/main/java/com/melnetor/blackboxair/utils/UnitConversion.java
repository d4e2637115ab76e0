/*
 * Static metric/imperial converters using 3.2808399 feet per meter and 2.47105381 acres per
 * hectare; each reverse method divides by the same factor. A null argument throws on unboxing.
 */
package com.melnetor.blackboxair.utils;

public class UnitConversion {

	public static Double ConvertMetersToFeet(Double meters) {
		return meters * 3.2808399;
	}
	
	public static Double ConvertFeetToMeters(Double feet) {
		return feet / 3.2808399;
	}
	
	public static Double ConvertHectaresToAcres(Double hectares) {
		return hectares * 2.47105381;
	}
	
	public static Double ConvertAcresToHectares(Double acres) {
		return acres / 2.47105381;
	}
	
}
