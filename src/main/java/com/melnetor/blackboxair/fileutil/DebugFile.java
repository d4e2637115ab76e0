/*
 * Appends debug text to log files while DebugEnabled is true, and nothing here changes that flag.
 * Every write error is swallowed. AddLineToDebugFile writes to AndroidDebug.txt in the job data
 * folder. The two specific-file methods write to a named file in the root data folder, one with a
 * timestamp and a size cap, the other raw.
 */
package com.melnetor.blackboxair.fileutil;

import com.melnetor.blackboxair.utils.ProgramPath;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugFile {

    public static final String BLUETOOTH_LOG = "AirBluetoothLog.txt";

    private static boolean DebugEnabled = true;

    private static String DebugFileName = "AndroidDebug.txt";

    /**
     * Formats the current time in the default time zone, day first, for the prefix of each
     * timestamped line.
     */
    private static String getDateTime() {

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }

    public static void AddLineToDebugFile(String line) {

        if(!DebugEnabled) return;

        try {

            DebugFileName = "AndroidDebug.txt";

            File outputFile = new File(ProgramPath.GetJobDataFolder(), DebugFileName);

            FileWriter fw = new FileWriter(outputFile, true);

            fw.append(line + "\r\n");

            fw.flush();
            fw.close();
        }
        catch (Exception ex) {
            // Just ignore
        }

    }

    /**
     * Once the file reaches 30000 bytes it is read back, cut to its last 29000 characters,
     * deleted, and recreated with that tail ahead of the new line. For example, 30500 characters
     * give a start offset of 1500.
     */
    public static void AddLineToSpecificDebugFile(String filename, String line) {

        if(!DebugEnabled) return;

        try {

            final int fileSizeLimit = 30000;

            File outputFile = new File(ProgramPath.GetRootDataFolder(), filename);

            String previousData = "";
            if(outputFile.exists())
            {
                if(outputFile.length() >= fileSizeLimit)
                {
                    String data = FileUtil.readFile(outputFile);
                    if(data != null) {
                        if (data.length() > 1000) {
                            int startOffset;
                            if((data.length() - (fileSizeLimit - 1000)) > 0){
                                startOffset = data.length() - (fileSizeLimit - 1000);
                            }
                            else{
                                // Reached only when the data has 29000 characters or fewer, which
                                // can happen because the limit is in bytes and the data is in
                                // characters. The first 1000 characters are then dropped.
                                startOffset = 1000;
                            }
                            previousData = data.substring(startOffset);
                            outputFile.delete();
                        }
                    }
                }
            }

            FileWriter fw = new FileWriter(outputFile, true);

            fw.append(previousData).append(getDateTime()).append(": ").append(line).append("\r\n");

            fw.flush();
            fw.close();
        }
        catch (Exception ex) {
            // Just ignore
        }

    }

    /**
     * Appends the text as given, with no timestamp, no line ending and no size limit.
     */
    public static void AddDataToSpecificDebugFile(String filename, String data) {

        if(!DebugEnabled) return;

        try {

            File outputFile = new File(ProgramPath.GetRootDataFolder(), filename);

            FileWriter fw = new FileWriter(outputFile, true);
            fw.append(data);

            fw.flush();
            fw.close();
        }
        catch (Exception ex) {
            // Just ignore
        }

    }

}
