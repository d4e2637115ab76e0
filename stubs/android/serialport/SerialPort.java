// Stand-in for android.serialport.SerialPort (com.licheedev:android-serialport, whose native library can't
// load on a JVM): opens the device path as a file (a pseudo-terminal, a device or a plain file) for reading
// and writing. Baud rate and framing can't be set on a file, so they are only taken.
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    private SerialPort(File device) throws IOException {
        inputStream = new FileInputStream(device);
        try {
            // Append, so a plain file standing in for a device is not emptied.
            outputStream = new FileOutputStream(device, true);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(new File(devicePath), baudrate);
    }

    /** FileInputStream.available() reports the bytes waiting on a terminal or left in a file. */
    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    public static final class Builder {
        private final File device;
        private final int baudrate;
        private int dataBits = 8;
        private int parity = 0;
        private int stopBits = 1;

        private Builder(File device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public SerialPort build() throws SecurityException, IOException {
            return new SerialPort(device);
        }
    }
}
