package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.content.Intent;

import com.melnetor.blackboxair.Activities.BuildTypeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Keeps the chosen build type in a file and copies it into Settings.
 */
public class BuildUtil {
	
	public static final int BUILD_VERSION_PATCHWORK = 0;
	public static final int BUILD_VERSION_THWHITE = 1;
	private static String BuildFileName = "air_system.sys";
	private static int CurrentBuildVersion = 0;
	
	public static void setBuildVersion(int theVersion){
		//this is the point that we can fill up a version setting, and write it disk
		clearVersion();		
		CurrentBuildVersion = theVersion;
		writeVersion();
		
		//once we've set the build version, we can update the settings to elaborate on the currently
		// selected options/Settings
		setWorkingVersion();
	}

	/**
	 * On any read or parse failure the stored version is left as is, by default 0, the standard
	 * mode.
	 */
	private static boolean readVersion(){
		boolean result=false;
		/*
		 * CurrentBuildVersion will be ZERO if the file doesn't exist. This will set up our standard mode
		 */
		
		try{
			File file;
			BufferedReader reader;
			int v;
			file = new File(ProgramPath.GetRootDataFolder(), BuildFileName);
			reader  = new BufferedReader(new FileReader(file));
			
			// Only the first line is read; a missing file or non-number ends in the catch.
			v = Integer.valueOf(reader.readLine());
			CurrentBuildVersion = v;
			reader.close();
			result=true;
		}
		catch(Exception e){
			result=false;
		}
		
		return result;
	}
	
	private static void writeVersion(){
		try{
			File file;
			FileWriter fw;
			file = new File(ProgramPath.GetRootDataFolder(), BuildFileName);
			fw  = new FileWriter(file);
			
			// Written as one number per line so that readVersion can parse it back.
			fw.append(String.valueOf(CurrentBuildVersion) + "\r\n");
			fw.flush();
			fw.close();
		}
		catch(Exception e){	}
	}
	
	/**
	 * If any of these files exists, the build selection screen is opened; the stored version still
	 * loads after.
	 */
	public static void initialise(Activity a){
		
		try{
			//this is our overriding check
			//if the file exists, we allow admin build changes!!!
			File f = new File("/mnt/sdcard2/admin.txt");
			File f2 = new File("/storage/7FF4-A1FD/admin.txt");
			File f3 = new File("/storage/3266-6130/admin.txt");
			if(f.exists() || f2.exists() || f3.exists()){
				Intent intent = new Intent(a, BuildTypeActivity.class);
				a.startActivity(intent);
			}
			
		}
		catch(Exception e){
			
		}
		
		readVersion();
		setWorkingVersion();
		
	}
	
	private static void clearVersion(){
		try
		{
			File file;
			file = new File(ProgramPath.GetRootDataFolder(), BuildFileName);
			file.delete();
		}
		catch(Exception e){}
	}
	
	/**
	 * Any version other than BUILD_VERSION_THWHITE turns this mode off.
	 */
	private static void setWorkingVersion(){
		
		Settings.IsTHWhiteMode = false;
		
		if(CurrentBuildVersion==BUILD_VERSION_THWHITE){
			Settings.IsTHWhiteMode = true;
		}
		
	}
}
