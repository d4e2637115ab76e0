package com.melnetor.blackboxair.utils;

public class TextUtils {
	
	//Returns the right most X characters of a string
	public static String right(String value, int length) {
		
		if ( length <= value.length() ) 
		{
	        // return the last 'length'
	        // characters
	        return value.substring(value.length() - length);
	    }
	    else 
	    {
	        // string is shorter than 'length', return an empty string
	        return "";
	    }
	}
	
	/**
	 * Returns one asterisk per character, so an empty password gives "".
	 */
	public static String getAsterixStringForPassword(String password) {

		String passwordAsterix="";
		
		for (int i=0; i < password.length(); i++) {
			passwordAsterix = passwordAsterix + "*";
		}
		
		return passwordAsterix;
	}
	
	/**
	 * Inserts a colon after every second character except the last: "A1B2C3" becomes "A1:B2:C3".
	 * An odd length leaves a single trailing character.
	 */
	public static String AddMacAddressColons(String MacAddress) {
		
		String OutputAddress = "";
		
		for (int i=1; i <= MacAddress.length() ; i++) {
			OutputAddress = OutputAddress + MacAddress.substring(i-1,i);
			if ( i>0 && ((i % 2) == 0) && i < MacAddress.length() ) {
				OutputAddress = OutputAddress + ":";
			}
		}
		
		return OutputAddress;
	}
	
	public static String RemoveMacAddressColons(String MacAddress) {
		
		return MacAddress.replace(":", "");
		
	}
	

}
