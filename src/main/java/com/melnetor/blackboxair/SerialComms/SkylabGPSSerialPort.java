/*
 * Feeds bytes from the GPS serial port into the shared Settings.GPSBigBuffer, and on each open
 * starts a background thread that sends the startup configuration once the port has shown incoming
 * data. Received text is appended to the buffer, which is then replaced by what
 * GPSUtils.SplitIntoSentences returns.
 */
package com.melnetor.blackboxair.SerialComms;

import com.melnetor.blackboxair.GPS.SkylabConfig;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

/* Class for connection to the Skylab GPS serial port at ttyMT1
 */

public class SkylabGPSSerialPort extends PWSerialPort {

    /**
     * Set once and never cleared in this class, so the configuration goes out at most once per
     * instance, even across reopens.
     */
    boolean sentConfig;
    Thread thread;


    @Override
    public void processSerialData(byte[] data) {
        if (Settings.GPSDemo == 0) { //If not in demo mode
            String convert = new String(data);
            Settings.GPSBigBuffer += convert;
            Settings.GPSBigBuffer = GPSUtils.SplitIntoSentences(Settings.GPSBigBuffer);
        }
    }

    // start a new thread to send stuff on the serial port in the background
    @Override
    public void open(String path, int baudRate) {
        super.open(path, baudRate);
        startSendThread();
    }

    @Override
    public void open(String path, int baudRate, int dataBits, int stopBits, int parity) {
        super.open(path, baudRate, dataBits, stopBits, parity);
        startSendThread();
    }

    private void startSendThread() {

        thread = new Thread(() -> {

            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                return;
            }

            while (true) {
                if (!sentConfig) {
                    // Waits until data has been seen in the last 1.5 s; sentConfig is set before
                    // sending, so a send that throws is not retried.
                    if (getTimeSinceLastReceivedDataSeconds() < 1.5) {
                        sentConfig = true;
                        try {
                            sendStartupConfig();
                        } catch (Exception ex) {

                        }
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }

                if (thread.isInterrupted()) {
                    return;
                }
            }
        });

        thread.start();
    }

    public void sendStartupConfig() {

        // Each string SkylabConfig hands to the callback is written with write(String).
        SkylabConfig.sendConfig(s -> write(s));

    }

}
