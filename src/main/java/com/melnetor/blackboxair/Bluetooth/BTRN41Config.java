/*
 * Switches an RN41 Bluetooth module's serial rate by writing three commands in order: enter
 * command mode, set the rate, leave command mode. The two methods differ only in the rate passed
 * to the u command. A null stream does nothing, and any failure is logged rather than thrown.
 */
package com.melnetor.blackboxair.Bluetooth;

import com.melnetor.blackboxair.fileutil.DebugFile;

import java.io.OutputStream;

public class BTRN41Config {

    // This is the standard initial configuration of the RN41 bluetooth chip
    // this is designed to run at 9600b on startup && then switch to 115200 at the end
    public static void SendRN41ConfigLast(OutputStream outputStream)
    {

        if (outputStream != null)
        {
            try
            {
                outputStream.write("$$$".getBytes());

                // Each 100 ms pause lets the module act on one command before the next arrives.
                Thread.sleep(100);

                outputStream.write("u,1152,N\r\n".getBytes());

                Thread.sleep(100);

                outputStream.write("---\r\n".getBytes());

                Thread.sleep(100);

            }
            catch (Exception e)
            {
                // This also catches an interrupted sleep, so the sequence may stop partway with
                // the module still in command mode.
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Error sending RN41 last config");
            }
        }

    }

    public static void SendRN41ConfigInitial(OutputStream outputStream)
    {

        if (outputStream != null)
        {
            try
            {
                outputStream.write("$$$".getBytes());

                Thread.sleep(100);

                outputStream.write("u,9600,N\r\n".getBytes());

                Thread.sleep(100);

                outputStream.write("---\r\n".getBytes());

                Thread.sleep(100);

            }
            catch (Exception e)
            {
                // This catch works the same way as the one in SendRN41ConfigLast.
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Error sending RN41 inital config");
            }
        }

    }
	
}
