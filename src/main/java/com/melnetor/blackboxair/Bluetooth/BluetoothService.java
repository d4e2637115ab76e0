/*
 * Runs one socket at a time: connect stops any earlier connection, then starts a thread that opens
 * an RFCOMM socket, marks BluetoothIntentService as connected and loops on blocking reads. Each
 * chunk read is copied, kept in RawData, passed to the accelerometer parser and sent to the
 * handler. While the config flag is set, the set-up writes run on a second thread so reading goes
 * on. stop clears mRunning and closes the socket, which ends the blocked read.
 */
package com.melnetor.blackboxair.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.melnetor.blackboxair.fileutil.DebugFile;
import com.melnetor.blackboxair.utils.Accelerometer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Holds the connection to the GPS receiver for BluetoothIntentService: connects over SPP,
 * sends the RN41 and u-blox set-up while UBloxConfig.ConfigRequired, and posts what it reads
 * to the service's handler (what 2 = data, what 5 = connection failed or lost).
 */
public class BluetoothService {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // The latest text read from the receiver
    public static String RawData = "";

    private final Handler mHandler;
    private BluetoothSocket mSocket = null;
    private Thread mConfigThread = null;
    /**
     * volatile because stop writes it on the caller's thread while the reader thread checks it on
     * each pass.
     */
    private volatile boolean mRunning = false;

    public BluetoothService(Handler handler)
    {
        mHandler = handler;
    }

    // Connect and read on a thread of its own
    public synchronized void connect(final BluetoothDevice device, final boolean secure)
    {
        stop();
        mRunning = true;
        new Thread(new Runnable() {
            public void run() {
                ConnectAndRead(device, secure);
            }
        }).start();
    }

    private void ConnectAndRead(BluetoothDevice device, boolean secure)
    {
        try
        {
            mSocket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            InputStream inputStream = mSocket.getInputStream();
            final OutputStream outputStream = mSocket.getOutputStream();

            BluetoothIntentService.BTState = BluetoothIntentService.BluetoothState.Connected;
            DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth connected");

            byte[] buffer = new byte[1024];
            while (mRunning)
            {
                // Checked once per pass, after each read returns. A set-up thread starts only when
                // none is alive, so the sequences never overlap, and another starts later if the
                // flag is still set once the last one has ended.
                if (UBloxConfig.ConfigRequired && (mConfigThread == null || !mConfigThread.isAlive()))
                {
                    mConfigThread = new Thread(new Runnable() {
                        public void run() {
                            SendConfig(outputStream);
                        }
                    });
                    mConfigThread.start();
                }

                int length = inputStream.read(buffer);
                // -1 means the remote end closed the stream; throwing sends it down the same path
                // as a lost link.
                if (length < 0) throw new java.io.IOException("Stream closed");
                if (length == 0) continue;

                // The copy keeps the message's bytes from being overwritten by the next read into
                // buffer.
                byte[] data = Arrays.copyOf(buffer, length);
                RawData = new String(data, 0, length);
                Accelerometer.ExtractAccelerometerData(data);
                // arg1 carries the byte count and obj carries the bytes.
                mHandler.obtainMessage(2, length, -1, data).sendToTarget();
            }
        }
        catch (Exception e)
        {
            // After stop, closing the socket makes the read throw; mRunning is then false, so a
            // deliberate stop is not reported as a lost connection.
            if (mRunning)
            {
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Bluetooth connection failed or lost");
                mHandler.obtainMessage(5).sendToTarget();
            }
        }
    }

    // The RN41 starts at 9600 baud as the receiver does; both move to 115200, then the receiver is set up
    private static void SendConfig(OutputStream outputStream)
    {
        BTRN41Config.SendRN41ConfigInitial(outputStream);
        UBloxConfig.SendUBloxBaudRate(outputStream);
        BTRN41Config.SendRN41ConfigLast(outputStream);
        UBloxConfig.SendUBloxConfig(outputStream);
    }

    public synchronized void stop()
    {
        mRunning = false;
        if (mSocket != null)
        {
            try { mSocket.close(); }
            catch (Exception e) {}
            mSocket = null;
        }
    }
}
