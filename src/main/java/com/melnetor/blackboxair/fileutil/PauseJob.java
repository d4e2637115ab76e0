package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.ImplementControl.OverlapByPolygon;
import com.melnetor.blackboxair.graphics.MapControl;
import com.melnetor.blackboxair.guidance.GuidanceGeneral;
import com.melnetor.blackboxair.guidance.GuidanceStraight;
import com.melnetor.blackboxair.guidancescreen.Job;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Saves and restores a paused job as three text files in the job data folder: paused.txt holds the
 * job points, paused.ovr the overlap lines and paused.lin the guidance line. Every value sits on
 * its own line, ended by "\r\n".
 */
public class PauseJob {
	
	static String PausedJobFilename = "paused.txt"; 
    static String PausedOVRFilename = "paused.ovr";
	static String PausedGuidanceLineFilename = "paused.lin";
   	public static boolean isQuickJobMode;

	
	/**
	 * The old files are deleted first. A save that writes nothing, such as a job with no points or
	 * no overlap lines, then leaves no stale file behind from an earlier pause.
	 */
	public static void SaveJob() {
		//delete first previous paused job
		Delete();
		
		// Each save swallows its own failure, so a failing file does not stop the other two from
		// being written.
		SaveJobFile();
		SaveOVRFile();
		SaveGuidanceLineFile();
	}
	
	private static boolean SaveJobFile() {
		//create the file and open it for output
		//if the file already exists overwrite it
		try {
	        // With no job or an empty point list, no file is written and the method still returns
	        // true.
	        if (Job.JobToSave != null && Job.JobToSave.thisJob.Points.size() > 0) {
	        	File outFile = new File(ProgramPath.GetJobDataFolder(), PausedJobFilename);
		    	// If an append throws, the catch returns without closing the writer, so the file
		    	// may be left partly written.
		    	FileWriter out = new FileWriter(outFile);


		        JobFilePointType thisPoint1;
		    	
		    	out.append(Settings.FarmName + "\r\n");
		    	out.append(Settings.FieldName + "\r\n");
		    	out.append(Job.JobToSave.thisJob.Filename + "\r\n");
		    	out.append(Job.JobToSave.thisJob.JobArea + "\r\n");
		    	out.append(Job.JobToSave.thisJob.JobDistance + "\r\n");
		    	out.append(Job.JobToSave.thisJob.MinX + "\r\n");
		    	out.append(Job.JobToSave.thisJob.MinY + "\r\n");
		    	out.append(Job.JobToSave.thisJob.MaxX + "\r\n");
		    	out.append(Job.JobToSave.thisJob.MaxY + "\r\n");
		    	
		    	//write out all the points in the job
		        int ArraySize = Job.JobToSave.thisJob.Points.size();
		    	// The point count comes before the points, and LoadJobFile relies on it to know
		    	// how many Lng/Lat/Status triples to read.
		    	out.append(ArraySize + "\r\n");
		    	for (int i = 0; i < ArraySize; i++) {
		    		thisPoint1 = Job.JobToSave.thisJob.Points.get(i);
		    		out.append(thisPoint1.Lng + "\r\n");
		    		out.append(thisPoint1.Lat + "\r\n");
		    		out.append(thisPoint1.Status + "\r\n");
		    	}

		    	//save the width into the paused job file
		    	out.append(Settings.Width + "\r\n");

		    	//save the quick job mode into the paused job file
		    	out.append(Settings.QuickJobMode + "\r\n");

		    	//save this file and close it
		    	out.flush();
		    	out.close();	        	
	        }
	        return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean SaveOVRFile() {
		//create the file and open it for output
		//if the file already exists overwrite it
		try {
	        // Overlap lines are written only when at least one exists. An empty list leaves no
	        // paused.ovr file, and the later load of that file then fails.
	        if (OverlapByPolygon._overlapLines != null && OverlapByPolygon._overlapLines.size() > 0) {
	        	File outFile = new File(ProgramPath.GetJobDataFolder(), PausedOVRFilename);
		    	FileWriter out = new FileWriter(outFile);
		    	
		    	// Each overlap line takes 9 lines in the file: four points written as GPS x/y
		    	// pairs (Min, Max, Start, End), then the width.
		    	out.append(OverlapByPolygon._overlapLines.size() + "\r\n");

		    	DoublePoint ConvertedPoint;
		    	
		    	for (int i = 0; i < OverlapByPolygon._overlapLines.size(); i++) {
		    		// Points are stored as GPS rather than map grid, so LoadOVRFile converts them
		    		// back through ConvertGPSToMap, which fits whatever map origin is set at load
		    		// time.
		    		ConvertedPoint = GPSUtils.ConvertMapToGPS(OverlapByPolygon._overlapLines.get(i).MinGridX, OverlapByPolygon._overlapLines.get(i).MinGridY);
		    		out.append(ConvertedPoint.x + "\r\n");
		    		out.append(ConvertedPoint.y + "\r\n");

		    		ConvertedPoint = GPSUtils.ConvertMapToGPS(OverlapByPolygon._overlapLines.get(i).MaxGridX, OverlapByPolygon._overlapLines.get(i).MaxGridY);
		    		out.append(ConvertedPoint.x + "\r\n");
		    		out.append(ConvertedPoint.y + "\r\n");

		    		ConvertedPoint = GPSUtils.ConvertMapToGPS(OverlapByPolygon._overlapLines.get(i).StartGridX, OverlapByPolygon._overlapLines.get(i).StartGridY);
		    		out.append(ConvertedPoint.x + "\r\n");
		    		out.append(ConvertedPoint.y + "\r\n");

		    		ConvertedPoint = GPSUtils.ConvertMapToGPS(OverlapByPolygon._overlapLines.get(i).EndGridX, OverlapByPolygon._overlapLines.get(i).EndGridY);
		    		out.append(ConvertedPoint.x + "\r\n");
		    		out.append(ConvertedPoint.y + "\r\n");

		    		out.append(OverlapByPolygon._overlapLines.get(i).Width + "\r\n");
		    	}
		    	
		    	//save this file and close it
		    	out.flush();
		    	out.close();	        	
	        }
	        return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean SaveGuidanceLineFile() {
		//create the file and open it for output
		//if the file already exists overwrite it
		try {
	    	// Unlike the other two files, this one is always written, even when there is no
	    	// guidance line, so the guide type and part are always kept.
	    	File outFile = new File(ProgramPath.GetJobDataFolder(), PausedGuidanceLineFilename);
	    	FileWriter out = new FileWriter(outFile);

	    	//save the guide type and guide part
	    	out.append(GuidanceGeneral.CurrentGuideType + "\r\n");
	    	out.append(GuidanceGeneral.CurrentGuidePart + "\r\n");

	    	//if it's a straight line save it
	    	if (GuidanceStraight.APoint != null && GuidanceStraight.BPoint != null && GuidanceStraight.APoint.x != 0 && GuidanceStraight.APoint.y != 0
	    			&& GuidanceStraight.BPoint.x != 0 && GuidanceStraight.BPoint.y != 0) {
		    	// Section markers must match the strings LoadGuidanceLineFile compares against. A
		    	// straight section may be followed by a curved one in the same file.
		    	out.append("[STRAIGHT]" + "\r\n");
		    	
		    	out.append(GuidanceStraight.APoint.x + "\r\n");
		    	out.append(GuidanceStraight.APoint.y + "\r\n");
		    	out.append(GuidanceStraight.BPoint.x + "\r\n");
		    	out.append(GuidanceStraight.BPoint.y + "\r\n");		    	
	    	}

	    	//if it's a curved line save it
	    	DoublePoint ConvertedPoint;
	    	if (GuidanceGeneral.CurvedAB != null && GuidanceGeneral.CurvedAB.ABLines != null && GuidanceGeneral.CurvedAB.ABLines.size() > 0) {
		    	out.append("[CURVED]" + "\r\n");

		    	//save the number of curved points to follow
		    	out.append(GuidanceGeneral.CurvedAB.ABLines.size() + "\r\n");

		    	//append all the "converted" points on the curve to follow
		    	for (int i = 0; i < GuidanceGeneral.CurvedAB.ABLines.size(); i++) {
		    		ConvertedPoint = GPSUtils.ConvertMapToGPS(GuidanceGeneral.CurvedAB.ABLines.get(i).GridX,GuidanceGeneral.CurvedAB.ABLines.get(i).GridY);
		    		out.append(ConvertedPoint.x + "\r\n");
		    		out.append(ConvertedPoint.y + "\r\n");
		    	}
	    	}
	    	
	    	//save this file and close it
	    	out.flush();
	    	out.close();	        	

	        return true;
		} catch (Exception e) {
			return false;
		}
	}


	public static boolean LoadJob() {
		boolean JobFileSuccess = LoadJobFile();
		boolean OVRFileSuccess = LoadOVRFile();
		boolean LINFileSuccess = LoadGuidanceLineFile();
				
		// The load counts as successful if any one of the three files loads. The paused files are
		// deleted only when all three fail.
		if (! JobFileSuccess && ! OVRFileSuccess && ! LINFileSuccess) {
			//if none of the files loaded correctly delete the bad paused files
			Delete();
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean LoadJobFile() {
		//open the paused job file for input
    	File inFile = new File(ProgramPath.GetJobDataFolder(), PausedJobFilename); 

		try {
			BufferedReader in = new BufferedReader(new FileReader(inFile));
			JobFilePointType NewPoint;
		    String buffer;

		    // SetupJob runs before parsing. A file that fails partway leaves a freshly set up job
		    // holding only the points read so far.
		    Job.SetupJob();

		    buffer = in.readLine();
		    Job.JobToSave.thisJob.FarmName = buffer;
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.FieldName = buffer;
		    Settings.FarmName = Job.JobToSave.thisJob.FarmName;
		    Settings.FieldName = Job.JobToSave.thisJob.FieldName;
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.Filename = buffer;
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.JobArea = Double.parseDouble(buffer);
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.JobDistance = Double.parseDouble(buffer);
		    Job.SetArea(Job.JobToSave.thisJob.JobArea);
		    Job.SetDistance(Job.JobToSave.thisJob.JobDistance);
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.MinX = Double.parseDouble(buffer);
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.MinY = Double.parseDouble(buffer);
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.MaxX = Double.parseDouble(buffer);
		    buffer = in.readLine();
		    Job.JobToSave.thisJob.MaxY = Double.parseDouble(buffer);
		    
		    //work out the total number of points in the job
		    buffer = in.readLine();
		    // The file stores TotalPoints triples (Lng, Lat, Status). The last triple is read
		    // differently below.
		    int TotalPoints = Integer.parseInt(buffer);
		    
		    //read every point from the job file
		    for (long i = 0; i < TotalPoints; i++) {
		    	// The last point uses only its Lng and Lat. It is added twice, first with Status 0
		    	// and then with Status 1, so the job reopens a polygon at the position where it
		    	// was paused. For example, a stored count of 5 gives 6 points in memory.
		    	if (i == TotalPoints - 1) {
		    		//last point slightly different as only its position is read and the opening polygon has to be emulated 'manually'
		    		NewPoint = new JobFilePointType();
		    		buffer = in.readLine();
		    		NewPoint.Lng = Double.parseDouble(buffer);
		    		buffer = in.readLine();
		    		NewPoint.Lat = Double.parseDouble(buffer);
		    		DoublePoint ConvertedPoint = GPSUtils.ConvertGPSToMap(NewPoint.Lng, NewPoint.Lat);
		    		NewPoint.GridX = ConvertedPoint.x;
		    		NewPoint.GridY = ConvertedPoint.y;
		    		NewPoint.Status = 0;
		    		
		    		//add the last boundary point
		    		Job.JobToSave.thisJob.Points.add(NewPoint);
		    		// Only the last point is marked on the map here.
		    		MapControl.MarkPointHere(NewPoint.GridX,  NewPoint.GridY);
		    		
		    		//fake opening polygon boundary point
		    		JobFilePointType OpeningPoint = new JobFilePointType();
		    		OpeningPoint.Lng = NewPoint.Lng;
		    		OpeningPoint.Lat = NewPoint.Lat;
		    		OpeningPoint.GridX = NewPoint.GridX;
		    		OpeningPoint.GridY = NewPoint.GridY;
		    		OpeningPoint.Status = 1;
		    		
		    		//add the fake opening polygon boundary point
		    		Job.JobToSave.thisJob.Points.add(OpeningPoint);
		    	} else {
		    		//every other point is a single line read then parsed into conversion to map co-ordinates
		        	NewPoint = new JobFilePointType();
		    		
					buffer = in.readLine();
					NewPoint.Lng = Double.parseDouble(buffer);
					buffer = in.readLine();
					NewPoint.Lat = Double.parseDouble(buffer);
					
					DoublePoint ConvertedPoint = GPSUtils.ConvertGPSToMap(NewPoint.Lng,  NewPoint.Lat);
					NewPoint.GridX = ConvertedPoint.x;
					NewPoint.GridY = ConvertedPoint.y;
		    		
		    		buffer = in.readLine();
		    		NewPoint.Status = Integer.parseInt(buffer);
		    		
		    		//add the read in point
		    		Job.JobToSave.thisJob.Points.add(NewPoint);
		    	}
		    }

		    //skip the stored status of the last point
		    buffer = in.readLine();

		    //read in the spray/sow_fert width if it exists
		    try {
		    	// Older files may end after the points, which makes valueOf throw. The catch keeps
		    	// the current width, and a stored width of 0 is also ignored.
		    	double NewWidth = Double.valueOf(in.readLine());
		    	if (NewWidth != 0) {
			    	//set the spray/sow_fert width for this job
			    	Settings.Width = NewWidth; 
		    	}
		    } catch (Exception e) {
		    	//if nothing to read in for the width, exception will be thrown
		    }

		    //read in the quick job mode
		    isQuickJobMode = Boolean.valueOf(in.readLine());
		    
	    	//close the file
            in.close();
	        return true;
		} catch (Exception e) {
	        return false;
		}
	}

	public static boolean LoadOVRFile() {
		//clear the previous overlapping spray lines
    	OverlapByPolygon.OverlapClearLines();
    	
    	//set up the file we will access
    	File inOVRFile = new File(ProgramPath.GetJobDataFolder(), PausedOVRFilename);
		try {
			BufferedReader in = new BufferedReader(new FileReader(inOVRFile));

			String buffer;
		    DoublePoint ConvertedPoint;
		    
		    double MinGridX;
		    double MinGridY;
		    double MaxGridX;
		    double MaxGridY;

		    double StartGridX;
		    double StartGridY;
		    double EndGridX;
		    double EndGridY;
		    double Width;
		    
		    //read in total number of lines in this file
		    buffer = in.readLine();
		    // Each overlap line takes 9 lines, in the order written by SaveOVRFile.
		    int TotalLines = Integer.parseInt(buffer);
		    
		    //read every line in the file from the stored "gps" not the map grid values
		    for (int i = 0; i < TotalLines; i++) {
		    	buffer = in.readLine();
		    	// The x value is parsed from buffer before the y line is read, and the Java
		    	// argument order keeps that sequence.
		    	ConvertedPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(buffer), Double.parseDouble(in.readLine()));
		    	MinGridX = ConvertedPoint.x;
		    	MinGridY = ConvertedPoint.y;
		    	
		    	buffer = in.readLine();
		    	ConvertedPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(buffer), Double.parseDouble(in.readLine()));
		    	MaxGridX = ConvertedPoint.x;
		    	MaxGridY = ConvertedPoint.y;

		    	buffer = in.readLine();
		    	ConvertedPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(buffer), Double.parseDouble(in.readLine()));
		    	StartGridX = ConvertedPoint.x;
		    	StartGridY = ConvertedPoint.y;

		    	buffer = in.readLine();
		    	ConvertedPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(buffer), Double.parseDouble(in.readLine()));
		    	EndGridX = ConvertedPoint.x;
		    	EndGridY = ConvertedPoint.y;

		    	buffer = in.readLine();
		    	Width = Double.parseDouble(buffer);

		    	//now update the overlap lines to match the ones read from the file
		    	OverlapByPolygon.OverlapAddNewLine(StartGridX, StartGridY, EndGridX, EndGridY, Width);
		    	
		    }
		    
			//close the ovr file
		    in.close();
	        return true;
		} catch (Exception e) {
			// Any failure clears the lines loaded so far, so no partial overlap set is kept.
			OverlapByPolygon.OverlapClearLines();
			return false;
		}
	}


	public static boolean LoadGuidanceLineFile() {
		//initialise the guidance system
		GuidanceGeneral.InitialiseGuidance();

		try {
	    	File inLINFile = new File(ProgramPath.GetJobDataFolder(), PausedGuidanceLineFilename);
			BufferedReader in = new BufferedReader(new FileReader(inLINFile));
			String buffer;
			
			//load the guide type and guide part of the paused guidance line
			GuidanceGeneral.CurrentGuideType = Integer.parseInt(in.readLine());
			GuidanceGeneral.CurrentGuidePart = Integer.parseInt(in.readLine());
			
			//get the next line in the paused line file
			buffer = in.readLine();
			// A missing line after the guide part leaves buffer null, and equals then throws, so
			// the method returns false.
			if (buffer.equals("[STRAIGHT]")) {
				//if it's a straight line load in the a and b guidance points
				
				GuidanceStraight.APoint.x = Double.parseDouble(in.readLine());
				GuidanceStraight.APoint.y = Double.parseDouble(in.readLine());
				DoublePoint ConvertedPoint = GPSUtils.ConvertGPSToMap(GuidanceStraight.APoint.x, GuidanceStraight.APoint.y);
				GuidanceStraight.APoint.MapX = ConvertedPoint.x;
				GuidanceStraight.APoint.MapY = ConvertedPoint.y;
				
				GuidanceStraight.BPoint.x = Double.parseDouble(in.readLine());
				GuidanceStraight.BPoint.y = Double.parseDouble(in.readLine());
				ConvertedPoint = GPSUtils.ConvertGPSToMap(GuidanceStraight.BPoint.x, GuidanceStraight.BPoint.y);
				GuidanceStraight.BPoint.MapX = ConvertedPoint.x;
				GuidanceStraight.BPoint.MapY = ConvertedPoint.y;

				//guide type 0 is the straight guidance
				if (GuidanceGeneral.CurrentGuideType == 0) {
					GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;
				}

				//grab the next line to find out if this was also a curved line
				buffer = in.readLine();

				GuidanceStraight.StartGuidanceStraightAB();
			}
						
			// A file with neither marker loads only the type and part, and still returns true.
			if ("[CURVED]".equals(buffer)) {
				//read in the number of points required for the curve
				int TotalPoints = Integer.parseInt(in.readLine());

				//process and read in every point for the required curve
				DoublePoint ConvertedPoint;
				for (int i = 0; i < TotalPoints; i++) {
					ConvertedPoint = GPSUtils.ConvertGPSToMap(Double.parseDouble(in.readLine()),Double.parseDouble(in.readLine()));		
					GuidanceGeneral.CurvedAB.AddPointToABLines(ConvertedPoint.x, ConvertedPoint.y);
				}
				
				//work out the line type of the loaded curve
				GuidanceGeneral.CurvedAB.GetLineType();

			  	//create the left and right offset lines from this main curve
			  	GuidanceGeneral.CurvedABLeft.copy(GuidanceGeneral.CurvedAB);
			  	GuidanceGeneral.CurvedABRight.copy(GuidanceGeneral.CurvedAB);

			  	//build the 3 lines required for the curved guidance
			  	GuidanceGeneral.CurvedAB.BuildCurrentLine(0);
			  	GuidanceGeneral.CurvedABLeft.BuildCurrentLine(-1);
			  	GuidanceGeneral.CurvedABRight.BuildCurrentLine(1);

				//guide type 1 is the curved guidance
				if (GuidanceGeneral.CurrentGuideType == 1) {
					GuidanceGeneral.CurrentGuideMode = GuidanceGeneral.GUIDE_MODE_BSET;
				}
				
				// This is called after the lines are built, and the "NoAdd" form is used so the
				// loaded points are not added again.
				GuidanceGeneral.CurvedAB.EndRecordingABNoAdd();
			}
						
			in.close();
		    return true;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Each delete has its own try, so one failure does not stop the other files from being
	 * removed. A missing file is ignored.
	 */
	public static void Delete() {
		try	{
			new File(ProgramPath.GetJobDataFolder(), PausedJobFilename).delete();
		} catch (Exception e) { }

		try {
			new File(ProgramPath.GetJobDataFolder(), PausedOVRFilename).delete();
		} catch (Exception e) { }

		try {
			new File(ProgramPath.GetJobDataFolder(), PausedGuidanceLineFilename).delete();
		} catch (Exception e) { }
	}
}
