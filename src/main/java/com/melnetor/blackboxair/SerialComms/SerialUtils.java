/*
 * Keeps one port per SerialPortType in a static map, filled by initSerialPorts only when
 * HardwareUtil.isSerialPortTabletWithGPS() returns true; on other devices the map stays empty and
 * getSerialPort returns null.
 */
package com.melnetor.blackboxair.SerialComms;

import android.serialport.SerialPortFinder;
import com.melnetor.blackboxair.utils.HardwareUtil;

import java.util.HashMap;
import java.util.Map;

public class SerialUtils {

    private static HashMap<SerialPortType, PWSerialPort> serialPorts = new HashMap<>();

    public static PWSerialPort getSerialPort(SerialPortType serialPortType) {
        return serialPorts.get(serialPortType);
    }

    public static void initSerialPorts() {

        if (HardwareUtil.isSerialPortTabletWithGPS()) {
            initialiseSerialTablet();
        }
    }

    public static void changePortBaudRate(int baud, SerialPortType serialPortType) {

        PWSerialPort port = serialPorts.get(serialPortType);
        if (port != null) {
            String path = port.getPath();
            port.close();
            // Reopens on the old path with the base open's defaults of 8 data bits, 1 stop bit and
            // parity 0; the path must be read before close, which clears it.
            port.open(path, baud);
        }
    }

    public static void closeSerialPorts() {

        if (serialPorts != null && !serialPorts.isEmpty()) {
            // iterating using entry set
            for (Map.Entry<SerialPortType, PWSerialPort> entry : serialPorts.entrySet()) {
                PWSerialPort port = entry.getValue();
                // Ports are closed but stay in the map.
                port.close();
            }
        }
    }

    /*
    Any particular things to do for this particular tablet
     */
    private static void initialiseSerialTablet() {
        // open the gps module port if it is present
        for (String x : new SerialPortFinder().getAllDevicesPath()) {
            // Each matching device path is opened at 115200 baud, and a later match replaces the
            // earlier map entry.
            if (x.contains("/ttyMT1")) {
                PWSerialPort skylabGPSSerialPort = new SkylabGPSSerialPort();
                skylabGPSSerialPort.open(x, 115200);
                SerialUtils.serialPorts.put(SerialPortType.SKYLAB_GPS, skylabGPSSerialPort);
            }
        }
    }
}
