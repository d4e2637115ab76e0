package com.melnetor.blackboxair.SerialComms;

import android.serialport.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

/* abstract class PWSerialPort
A wrapper class for the SerialPort class
to add in features and organisation for multiple serial ports
at baud rates

Use this class to create a new serial port
Override the processSerialData() function to receive serial data

*/

public abstract class PWSerialPort {

    /**
     * Null whenever the port is closed or failed to open; reads and writes check this first.
     */
    private SerialPort serialPort;
    private Thread receiveThread;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String path;
    private int baudRate;

    /**
     * Zero until data arrives, so the idle time is measured from the epoch and isActive is false.
     */
    private long lastReceivedData = 0;

    public PWSerialPort() {

    }

    /* Get the serial port path currently in use */
    public String getPath() {
        return path;
    }

    /* Get the baud rate currently in use */
    public int getBaudRate() {
        return baudRate;
    }

    /*
    Open a new serial port with the given path and baud rate
     */
    public void open(String path, int baudRate) {
        openPort(path, baudRate, 8, 1, 0);
    }
    /*
    Open a new serial port with the given path and baud rate and extra serial port settings
     */
    public void open(String path, int baudRate, int dataBits, int stopBits, int parity) {
        openPort(path, baudRate, dataBits, stopBits, parity);
    }

    /* Open a new serial port with the given path and baud rate and start receiving data */
    private void openPort(String path, int baudRate, int dataBits, int stopBits, int parity) {
        try {
            // Any failure leaves serialPort null and path and baudRate unchanged from before.
            serialPort = SerialPort.newBuilder(path, baudRate).dataBits(dataBits).stopBits(stopBits).parity(parity).build();
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            // The thread starts before path and baudRate are set, so it may run briefly with the
            // old values.
            startReceiveThread();

            this.path = path;
            this.baudRate = baudRate;

        } catch (Exception ex) {
            serialPort = null;
        }
    }

    /* Close the serial port and release resources */
    public void close() {

        // Closing the port first makes a blocked read end, after which the receive thread is
        // interrupted.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

        if (receiveThread != null) {
            if (receiveThread.isAlive()) {
                // The thread sleeps most of the time, so interrupt normally wakes it through
                // InterruptedException.
                receiveThread.interrupt();
            }
            receiveThread = null;
        }

        inputStream = null;
        outputStream = null;

        // Empty path after close, so reopening with getPath afterwards gives an empty path.
        path = "";
        baudRate = 0;
    }

    /* Write string to serial port */
    public void write(String data) {
        if (serialPort != null && outputStream != null) {
            try {
                // Write failures are dropped silently; the caller gets no signal.
                outputStream.write(data.getBytes());
            } catch (Exception ex) {
                // Do nothing
            }
        }
    }

    /* Write byte array to serial port */
    public void write(byte[] data) {
        if (serialPort != null && outputStream != null) {
            try {
                outputStream.write(data);
            } catch (Exception ex) {
                // Do nothing
            }
        }
    }

    /* Override this function to receive serial data */
    public abstract void processSerialData(byte[] data);


    /* Start a thread to receive data */
    private void startReceiveThread() {
        // Polls every 100 ms instead of blocking, and reads only when bytes are available.
        receiveThread = new Thread(() -> {

            while (true) {
                extractSerialData();

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }

                // Checks the running thread itself, so a later close or reopen does not change
                // which thread this line looks at.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
            }
        });

        receiveThread.start();
    }

    /* Try to read data from the serial port at baud rate and use the processSerialData function to process the data */
    private void extractSerialData() {
        try {

            if ((serialPort != null) && (inputStream != null)) {
                if (inputStream.available() > 0) {

                    lastReceivedData = System.currentTimeMillis();

                    // Each poll passes on at most 1024 bytes; the rest waits for the next poll.
                    byte[] buffer = new byte[1024];
                    int size = inputStream.read(buffer);
                    // A read of -1 makes the array size negative; the exception is swallowed
                    // below.
                    byte[] data = new byte[size];
                    System.arraycopy(buffer, 0, data, 0, size);
                    processSerialData(data);
                }
            }
        } catch (Exception ex) {
            //Do Nothing
        }
    }

    public double getTimeSinceLastReceivedDataSeconds() {
        return ((double)(System.currentTimeMillis() - lastReceivedData) / (double) 1000);
    }

    /* Return true if the serial port is receiving data */
    public boolean isActive() {
        // Active means data arrived within the last half second, five receive polls.
        if (getTimeSinceLastReceivedDataSeconds() < 0.5) {
            return true;
        } else {
            return false;
        }
    }
}
