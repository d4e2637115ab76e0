package com.melnetor.blackboxair.fileutil;

import java.util.ArrayList;

/**
 * One farm and the names of its fields.
 */
public class FarmFieldNamesFileType{
	// this class contains a farm name and the names of the fields it contains
	public String FarmName;
	
	/**
	 * Callers keep this list sorted without regard to case.
	 */
	public ArrayList<String> FieldNames = new ArrayList<String>();
	
	public FarmFieldNamesFileType(String inputName) {
		this.FarmName = inputName;
	}
}
