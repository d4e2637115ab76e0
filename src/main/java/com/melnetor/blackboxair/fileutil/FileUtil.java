/*
 * Static text-file helpers: two append a string to a file, creating it if needed, and one reads a
 * whole file back as a string. All three swallow every exception, so a failure shows up only as
 * nothing written or a short result.
 */
package com.melnetor.blackboxair.fileutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {

	//================================================================================
	// Append a string to a file
	//================================================================================
	public static  void WriteToFile(File directoryName,String fileName, String inputString) {
		try {
			File file = new File(directoryName, fileName);

			// The true flag appends to the file instead of overwriting it.
			FileWriter fw = new FileWriter(file,true);

			fw.append(inputString);
			fw.flush();
			fw.close();
		} catch (Exception E) {
		}

	}

	//================================================================================
	// Append a line to a file
	//================================================================================
	public static  void WriteLineToFile(File directoryName,String fileName, String inputString) {
		try {
			File file = new File(directoryName, fileName);

			FileWriter fw = new FileWriter(file,true);

			fw.append(inputString+ "\r\n");
			fw.flush();
			fw.close();
		} catch (Exception E) {
		}

	}

	//================================================================================
	// Read a file
	//================================================================================
	public static String readFile(File file) {

		StringBuilder text = new StringBuilder();

		try {

			BufferedReader br = new BufferedReader(new FileReader(file));

			String line;

			// Each line is re-terminated with CRLF whatever its original ending, and a final CRLF
			// is added even if the file had none.
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append("\r\n");
			}

			br.close();
		} catch (Exception e) {
		}

		// A missing file gives an empty string; an error partway through returns the lines read so
		// far.
		return text.toString();
	}	
}
