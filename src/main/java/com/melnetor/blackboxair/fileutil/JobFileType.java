/*
 * Holds one job's header names and IDs, bounding box, start and end times, area, distance and
 * recorded points for JobFile to read and write. String fields start empty rather than null, so
 * file names and records built from them show blanks until the fields are set.
 */
package com.melnetor.blackboxair.fileutil;

import java.util.ArrayList;

public class JobFileType{

	public String CustomerName = "";
	public String CustomerID = "";
	public String FarmName = "";
	public String FarmID = "";
	public String FieldName = "";
	public String FieldID = "";
	public String Filename = "";
	public String OperatorName = "";
	public String OperatorID = "";
	public String VehicleName = "";
	public String VehicleID = "";
	public String JobTypeName = "";
	public String JobTypeID = "";
	public String ImplementName = "";
	public String ImplementID = "";
	public double MinX = 0;
	public double MinY = 0;
	public double MaxX = 0;
	public double MaxY = 0;
	public String JobStartTime = "";
	public String JobEndTime = "";
	public double JobArea = 0;
	public double JobDistance = 0;

	public ArrayList<JobFilePointType> Points = new ArrayList<JobFilePointType>();
}
