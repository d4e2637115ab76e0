/*
 * Holds one job, its header values and recorded points, and loads it from or saves it to text
 * files in the job data folder. ReadJobFile and WriteJobFile use matching one-value-per-line
 * layouts. WriteCompletedJobFile writes a pipe-delimited report of header, summary and point
 * records. CalcExtents keeps the stored bounding box in step with the points, and InBounds tests a
 * position against it. Every save writes to a name built by GetNewFilename from farm, field, job
 * type and the current UTC time.
 */
package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JobFile {
	
	public JobFileType thisJob = new JobFileType();   // This class set contains one job to be saved or read
	
	
	// Update Minx Miny, MaxX MaxY when a new point is added - or after altering the thisJob.Points array in some other way
	
	public void CalcExtents() {
		
		// X tracks longitude and Y latitude, and an empty point list leaves all four extents at 0.
		// Example: points (Lng 1, Lat 5) and (Lng 3, Lat 2) give MinX 1, MinY 2, MaxX 3, MaxY 5.
		double tempMinX=0;
		double tempMinY=0;
		double tempMaxX=0;
		double tempMaxY=0;
		
		JobFilePointType P;
		
		for (int i = 0;i < this.thisJob.Points.size();i++)
		{
			 P = this.thisJob.Points.get(i);
			 
			 // The first point seeds all four values, so the starting zeros never take part in the
			 // min/max.
			 if (i==0)
			 {
				 tempMinX = P.Lng;
				 tempMinY = P.Lat;
				 tempMaxX = P.Lng;
				 tempMaxY = P.Lat;
			 }
			 else
			 {
				 tempMinX = Math.min(tempMinX,P.Lng);
				 tempMinY = Math.min(tempMinY,P.Lat);
				 tempMaxX = Math.max(tempMaxX,P.Lng);
				 tempMaxY = Math.max(tempMaxY,P.Lat);
			 }
		}
		
		this.thisJob.MinX = tempMinX;
		this.thisJob.MinY = tempMinY;
		this.thisJob.MaxX = tempMaxX;
		this.thisJob.MaxY = tempMaxY;
	}
	
	

	//================================================================================
	// Read Job File
	//================================================================================
	public void ReadJobFile(String filename)
	{
		// Points are cleared before the file is opened, so a missing file leaves an empty point
		// list while the header fields keep their previous values.
		thisJob.Points.clear();

	
		File file = new File(ProgramPath.GetJobDataFolder(), filename); 

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));

			// The layout is farm, field, stored filename, area, distance, MinX, MinY, MaxX, MaxY
			// and the point count, followed by Lng, Lat and Status lines for each point.
			this.thisJob.FarmName = br.readLine(); 
			this.thisJob.FieldName = br.readLine(); 
			this.thisJob.Filename  = br.readLine(); 

			// Only IOException is caught here. A malformed or missing number line throws
			// NumberFormatException or NullPointerException to the caller, and the values read
			// before it stay stored.
			this.thisJob.JobArea=Double.parseDouble(br.readLine());
			this.thisJob.JobDistance =  Double.parseDouble(br.readLine());

			// Read Extents
			this.thisJob.MinX = Double.parseDouble(br.readLine());
			this.thisJob.MinY = Double.parseDouble(br.readLine());
			this.thisJob.MaxX = Double.parseDouble(br.readLine());
			this.thisJob.MaxY = Double.parseDouble(br.readLine());


			// read rest of file coordinates
			
			JobFilePointType tempPoint;
			
			int numberOfPoints = Integer.parseInt(br.readLine());

			for (int i = 0; i < numberOfPoints; i++) {
				// Only Lng, Lat and Status are loaded per point, so TimeStamp, Altitude, Speed and
				// the rates keep their defaults.
				tempPoint = new JobFilePointType(); 
				tempPoint.Lng = Double.parseDouble(br.readLine()); 
				tempPoint.Lat = Double.parseDouble(br.readLine());  
				tempPoint.Status = Integer.parseInt(br.readLine());  

				this.thisJob.Points.add(tempPoint);
			}

			br.close();
		} catch (IOException e) {

		}


	}   	

	//================================================================================
	// Write Job File
	//================================================================================
	public void WriteJobFile() {
		FileWriter fw = null;
		try {

			// The name is generated fresh rather than taken from thisJob.Filename, which is only
			// written as the third line.
			String fileName = this.GetNewFilename();

			File file = new File(ProgramPath.GetJobDataFolder(),
					fileName);

			fw = new FileWriter(file);

			// write all the data into the new file

			fw.append(this.thisJob.FarmName+ "\r\n");
			fw.append(this.thisJob.FieldName+ "\r\n");
			fw.append(this.thisJob.Filename+ "\r\n");

			fw.append(String.valueOf(this.thisJob.JobArea)+ "\r\n");
			fw.append(String.valueOf(this.thisJob.JobDistance)+ "\r\n");

			// Write the Extents

			fw.append(String.valueOf(this.thisJob.MinX)+ "\r\n");
			fw.append(String.valueOf(this.thisJob.MinY)+ "\r\n");
			fw.append(String.valueOf(this.thisJob.MaxX)+ "\r\n");
			fw.append(String.valueOf(this.thisJob.MaxY)+ "\r\n");

			// Write the rest of the points to the file

			// write the number of points

			int size = this.thisJob.Points.size();

			fw.append(String.valueOf(size)+ "\r\n");

			for (int i = 0; i < size; i++) {

				JobFilePointType tempPoint =this.thisJob.Points.get(i);

				fw.append(String.valueOf(tempPoint.Lng)+ "\r\n");
				fw.append(String.valueOf(tempPoint.Lat)+ "\r\n");
				fw.append(String.valueOf(tempPoint.Status)+ "\r\n");
			}

			fw.flush();
			fw.close();
			// fw is set to null after a normal close, so the finally block closes the writer only
			// when an exception left it open.
			fw = null;

		} catch (IOException E) {

		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//================================================================================
	// Write Summary for Advanced Job File
	//================================================================================
	public void WriteCompletedJobFile() {
		try {

			// Nothing is written for a job with no points.
			if (this.thisJob.Points.size() > 0)
			{
				String fileName = this.GetNewFilename();

				File file = new File(ProgramPath.GetJobDataFolder(),
						fileName);

				FileWriter fw = new FileWriter(file);

				//	Header Information

				String T = "H|";
				// The header record holds H, Settings.FriendlyMacAddress, then the name/ID pairs
				// for customer, farm, field, operator, vehicle, job type and implement, and ends
				// with Settings.Width in display units, all joined by '|'.
				T = T+Settings.FriendlyMacAddress+"|";

				T = T+this.thisJob.CustomerName+"|";
				T = T+this.thisJob.CustomerID+"|";
				T = T+this.thisJob.FarmName+"|";
				T = T+this.thisJob.FarmID+"|";
				T = T+this.thisJob.FieldName+"|";
				T = T+this.thisJob.FieldID+"|";
				T = T+this.thisJob.OperatorName+"|";
				T = T+this.thisJob.OperatorID+"|";
				T = T+this.thisJob.VehicleName+"|";
				T = T+this.thisJob.VehicleID+"|";
				T = T+this.thisJob.JobTypeName+"|";
				T = T+this.thisJob.JobTypeID+"|";

				T = T+this.thisJob.ImplementName+"|";
				T = T+this.thisJob.ImplementID+"|";

				T = T+String.valueOf(Settings.GetMeasurementDisplayValue(Settings.Width));		

				fw.append(T+"\r\n");

				// SUMMARY INFORMATION

				T = "S|";
				// The summary record holds the extents, the start and end times, area and distance
				// converted to display units and rounded to 3 places, and the Settings.Units
				// value.
				T = T+String.valueOf(this.thisJob.MinX)+"|";
				T = T+String.valueOf(this.thisJob.MinY)+"|";
				T = T+String.valueOf(this.thisJob.MaxX)+"|";
				T = T+String.valueOf(this.thisJob.MaxY)+"|";
				T = T+this.thisJob.JobStartTime+"|";
				T = T+this.thisJob.JobEndTime+"|";
				T = T+String.valueOf(MathUtils.round(Settings.GetAreaDisplayValue(this.thisJob.JobArea),3))+"|";
				T = T+String.valueOf(MathUtils.round(Settings.GetMeasurementDisplayValue(this.thisJob.JobDistance),3))+"|";
				T = T+String.valueOf(Settings.Units); 

				fw.append(T+"\r\n");

				// Write all the points, one record per point
				for (int i = 0; i < this.thisJob.Points.size(); i++) {
					T = "P|";

					// The timestamp comes from the point at the same index in Job.JobToSave, while
					// the other values come from this job's points. Speed is converted to display
					// units.
					T = T+Job.JobToSave.thisJob.Points.get(i).TimeStamp+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).Lng)+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).Lat)+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).Altitude)+"|";
					T = T+String.valueOf(Settings.GetSpeedDisplayValue(this.thisJob.Points.get(i).Speed))+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).Status)+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).TargetRate)+"|";
					T = T+String.valueOf(this.thisJob.Points.get(i).ActualRate);

					fw.append(T+"\r\n");
				}

				fw.flush();
				fw.close();
			}
		} catch (Exception E) {

		}
	}

	public boolean InBounds(double X, double Y)
	{
		// The comparisons are strict, so a point lying exactly on an edge counts as outside.
		// Example: with MinX 1 and MaxX 3, X=2 is inside but X=1 or X=3 is not.
		return (X>this.thisJob.MinX && X < this.thisJob.MaxX && Y>this.thisJob.MinY && Y < this.thisJob.MaxY);
	}

	public String GetNewFilename()
	{
		return this.thisJob.FarmName + "-" + this.thisJob.FieldName + "-" + this.thisJob.JobTypeName +
				"-" + JobFile.GetFileNameDateTime() + ".txt" ;

	}

	public static String GetFileNameDateTime()
	{
		// The '-', ':' and space characters are removed from the UTC time string so the result can
		// sit inside a file name.
		return GPSUtils.GetUTCTimeAsString().replace("-","").replace(":","").replace(" ","");
	}
	
}
