package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.utils.ProgramPath;

import java.io.File;
import java.io.FileWriter;

public class TimingLog {
	
	static String LogFilename = "TimingLog.txt";

	public static boolean Enabled = true;
	
	/**
	 * Opening without append mode truncates the file, leaving an empty TimingLog.txt.
	 */
	public static void CreateLogFile() {
		//create the file and open it for output
		//if the file already exists empty it
		try {
	        File LogFile = new File(ProgramPath.GetRootDataFolder(), LogFilename);
	    	FileWriter LogOut = new FileWriter(LogFile);
	    	
	    	LogOut.flush();
	    	LogOut.close();	    	
		} catch (Exception e) {
			return;
		}
	}
	
	public static void AddLineToLogFile(String routineName, long TimeInMs, int ActivityNumber) {
		try {
		    // Entries go to a file named after the routine, not to LogFilename, so CreateLogFile
		    // never clears them.
		    File LogFile = new File(ProgramPath.GetRootDataFolder(), routineName + ".txt");
		    
		    //have to open in append mode to get a line added
		    FileWriter LogOut = new FileWriter(LogFile, true);
		    
		    LogOut.append(routineName + " | Time Taken: " + String.valueOf(TimeInMs) + " | " + "Activity Load: " + String.valueOf(ActivityNumber) + "\r\n");
		    LogOut.flush();
		    LogOut.close();	    	
		} catch (Exception e) {
			return;
		}
	}
	
	public static void DeleteLogFile() {
	}
}
