/*
 * Plain holder pairing a field name with its GUID string, both empty by default.
 */
package com.melnetor.blackboxair.fileutil;

public class FieldType{

	public String FieldName = "";
	public String FieldGuid = "";

	public FieldType(){

	}
}
