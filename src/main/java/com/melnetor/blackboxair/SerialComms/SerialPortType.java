package com.melnetor.blackboxair.SerialComms;

/**
 * Key for the port map in SerialUtils; each value holds at most one open port.
 */
public enum SerialPortType {
    SKYLAB_GPS, UBLOX_GPS, MARINE, VRT;

    /*
    Use a different instance of SerialPortType for each type of serial port
     */
}
