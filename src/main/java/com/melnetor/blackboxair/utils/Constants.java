/*
 * Shared integer message-type codes (distinct values 1 to 5) and the string keys used alongside
 * them.
 */
package com.melnetor.blackboxair.utils;

public interface Constants {

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

}
