package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.utils.NetworkUtils;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SettingsFile {
	
	public static void WriteSettings() {
		//only try to save settings if a valid MacAddress exists
		if (!Settings.FriendlyMacAddress.equals("") && NetworkUtils.CheckValidMacAddress(Settings.FriendlyMacAddress)) {
			try { 
				//create a new settings file
				File outFile = new File(ProgramPath.GetRootDataFolder(), "system.bin");
				FileWriter out = new FileWriter(outFile);
				
				//save the mac address string to the first line
				out.append(EncodeLine(Settings.FriendlyMacAddress) + "\r\n");	
				
				//write the Settings variables to the file in order
				out.append(EncodeLine(Settings.WebTrackUserGUID) + "\r\n");
				out.append(EncodeLine(Settings.WebTrackUserName) + "\r\n");
				out.append(EncodeLine(Settings.WebTrackPassword) + "\r\n");
				
				//now write the number of macs being stored
				out.append(EncodeLine(String.valueOf(Settings.DeviceMacAddresses.size())));
				//save every mac address to the file
				for(String Mac: Settings.DeviceMacAddresses) {
					out.append("\r\n");
					out.append(EncodeLine(Mac));
				}

				out.flush();
				
				//save the file and close it down
				out.close();
			} catch (IOException e) {}			
		}
	}
	
	public static Boolean ReadSettings() {
		//read from the stored settings file if it exists
		File inFile = new File(ProgramPath.GetRootDataFolder(), "system.bin");

		try {
			//open the settings file for input
			BufferedReader in = new BufferedReader(new FileReader(inFile));

		    //read in the first line - this should contain the mac address
			Settings.FriendlyMacAddress = DecodeLine(in.readLine());
			
			//read from the file the data in order and place into the correct Settings variables
			Settings.WebTrackUserGUID = DecodeLine(in.readLine());
			Settings.WebTrackUserName = DecodeLine(in.readLine());
			Settings.WebTrackPassword = DecodeLine(in.readLine());

			//now read in the number of mac addresses stored in the file
			String NumberOfMacs = DecodeLine(in.readLine());
			
			// An empty or missing count line leaves the existing device list untouched.
			if (NumberOfMacs != null && !NumberOfMacs.equals("")) {
				//first clear the local mac address array
				Settings.DeviceMacAddresses.clear();
				//then read in all the mac addresses in the file
				for (int i = 0; i < Integer.valueOf(NumberOfMacs); i++) {
					String Mac = DecodeLine(in.readLine());
					Settings.DeviceMacAddresses.add(Mac);
					
					//split the row into its comma separated fields
					String[] MacInfo = Mac.split(",");

					if (Settings.FriendlyMacAddress.equals(MacInfo[0])) {
						//if this is the currently selected mac address, we also must update the values for the current device
						Settings.GotAirPlus = Integer.valueOf(MacInfo[2]);
						try {
							// Index 3 may be absent in older rows, and in that case the current
							// value is kept.
							Settings.GotSouthernIreland = Integer.valueOf(MacInfo[3]);
						} catch (Exception e) {
							//no stored value on the row
						}
					}
				}
			}

			//close the stored settings file
			in.close();
		} catch (IOException e) {
			//could not read the system.bin file
			return false;
		} catch (NumberFormatException e) {
			//the system.bin file holds a value that is not a number
			return false;
		}
		return true;
	}
	
	/**
	 * Each byte is shifted down by 20 using the platform default charset. DecodeLine adds 20 to
	 * undo it, so the two must stay paired. Null or empty input gives "".
	 */
	private static String EncodeLine(String Decoded) {
		String EncodedLine = "";
		if (Decoded != null && !Decoded.equals("")) {
		    byte[] byteArray2 = Decoded.getBytes();
		    int i;
		    for (i = 0; i < byteArray2.length; i++) {
		        // Byte arithmetic wraps around, so the shift survives overflow only as long as the
		        // bytes survive the String round trip unchanged.
		        byteArray2[i] -= 20;
		    }
		    EncodedLine = new String(byteArray2);
		}
		return EncodedLine;
	}

	private static String DecodeLine(String Encoded) {
		String DecodedLine = "";
		if (Encoded != null && !Encoded.equals("")) {
		    byte[] byteArray2 = Encoded.getBytes();
		    int i;
		    for (i = 0; i < byteArray2.length; i++) {
		        byteArray2[i] += 20;
		    }
		    DecodedLine = new String(byteArray2);
		}
		return DecodedLine;
	}

}
