/*
 * Builds "$PAIR" command sentences as text and sends a fixed setup sequence of them. Each builder
 * joins a fixed heading and any comma-separated fields, then appends "*", a two-digit hex checksum
 * from calcCheckSum, and CRLF. A message with no fields is therefore just the heading, "*" and the
 * checksum. sendConfig passes messages one at a time to the supplied consumer, which does the
 * actual writing, and pauses between them. The other builders only return strings for callers to
 * send themselves.
 */
package com.melnetor.blackboxair.GPS;

import java.util.function.Consumer;

public class SkylabConfig {

    private static final String GPS_RATE_HEADING = "$PAIR050";
    private static final String NMEA_MESSAGE_RATE_HEADING = "$PAIR062";
    private static final String GNSS_HEADING = "$PAIR066";
    private static final String NAVIGATION_MODE_HEADING = "$PAIR080";
    private static final String VERSION_REQUEST_HEADING = "$PAIR020";
    private static final String IO_TEST_HEADING = "$PAIR870";
    private static final String SBAS_HEADING = "$PAIR410";
    private static final String DGPS_MODE_HEADING = "$PAIR400";
    private static final String GET_SBAS_STATUS_HEADING = "$PAIR411";
    private static final String HOT_START_HEADING = "$PAIR004";
    private static final String COLD_START_FULL_HEADING = "$PAIR007";
    private static final String POWER_MODE_HEADING = "$PAIR690";

    /**
     * Sends the IO test message, a 200 ms rate message, disables for ids 1 to 4, enables for ids 0
     * and 5, navigation mode 0, SBAS field 1 and DGPS mode 2, in that order. The sleeps add up to
     * 1100 ms (one of 200 and nine of 100), and the calling thread is blocked for all of it. Any
     * exception, whether from the consumer or from an interrupted sleep, ends the sequence at that
     * point: the rest is not sent and the caller gets no report.
     */
    public static void sendConfig(Consumer<String> ret) {
        try {
            ret.accept(getIOTestMessage());
            Thread.sleep(200);
            ret.accept(getGPSRateMessage(5)); // 5Hz rate
            Thread.sleep(100);
            ret.accept(getDisableNMEAMessage(1));
            Thread.sleep(100);
            ret.accept(getDisableNMEAMessage(2));
            Thread.sleep(100);
            ret.accept(getDisableNMEAMessage(3));
            Thread.sleep(100);
            ret.accept(getDisableNMEAMessage(4));
            Thread.sleep(100);
            ret.accept(getEnableNMEAMessage(0));
            Thread.sleep(100);
            ret.accept(getEnableNMEAMessage(5));
            Thread.sleep(100);
            ret.accept(getNavigationModeMessage());
            Thread.sleep(100);
            ret.accept(getConfigureSBASMessage());
            Thread.sleep(100);
            ret.accept(getDGPSModeMessage());
        } catch (Exception e) {
            // do nothing
        }
    }

    // XOR of all characters after the leading '$', as upper case hex
    private static String calcCheckSum(String str) {
        // Starts at index 1 so the '$' is left out. It runs over the text before '*' is appended,
        // so neither '*' nor the CRLF is covered. The string needs at least two characters or
        // charAt(1) throws; every heading here has eight. For ASCII input the XOR stays below
        // 0x80, so the result is two digits.
        int total = str.charAt(1);
        for (int a = 2; a < str.length(); a++) {
            total ^= str.charAt(a);
        }
        // Zero padded to two digits, for example 0x0A becomes "0A".
        return String.format("%02X", total);
    }

    public static String getGPSRateMessage(int hz) {
        // The rate in Hz becomes a period in whole milliseconds by integer division: 5 gives
        // 1000/5 = 200, so the body is "$PAIR050,200", and 3 gives 333. An hz of 0 throws
        // ArithmeticException, and any hz above 1000 gives 0.
        String msg = GPS_RATE_HEADING + "," + (1000/hz); // argument is in ms
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getEnableNMEAMessage(int id) {
        // Same output as getConfigureNMEAMessage(id, 1); only the last field differs from
        // getDisableNMEAMessage.
        String msg = NMEA_MESSAGE_RATE_HEADING + "," + id + "," + 1; // id and 1 (enable these NMEA Messages)
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getDisableNMEAMessage(int id) {
        String msg = NMEA_MESSAGE_RATE_HEADING + "," + id + "," + 0; // id and 0 (disable these NMEA Messages)
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    /**
     * frequency is written as given with no range check, so values other than 0 or 1 go into the
     * sentence unchanged.
     */
    public static String getConfigureNMEAMessage(int id, int frequency) {
        // sends message id and frequency (0 for off, 1 for on)
        String msg = NMEA_MESSAGE_RATE_HEADING + "," + id + "," + frequency;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getConfigureGNSSMessage() {
        // Six fields, a 1 followed by five 0s; sendConfig does not send this one.
        String msg = GNSS_HEADING + "," + 1 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "," + 0;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getConfigureSBASMessage() {
        String msg = SBAS_HEADING + "," + 1;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getDGPSModeMessage() {
        String msg = DGPS_MODE_HEADING + "," + 2;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getSBASQueryMessage() {
        // With no fields, the checksum covers only the heading characters after '$'.
        String msg = GET_SBAS_STATUS_HEADING;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getNavigationModeMessage() {
        String msg = NAVIGATION_MODE_HEADING + "," + 0;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getHotStartMessage() {
        String msg = HOT_START_HEADING;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getFullColdStartMessage() {
        String msg = COLD_START_FULL_HEADING;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getPowerModeMessage() {
        String msg = POWER_MODE_HEADING + "," + 0;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getPowerModeLongMessage() {
        // Same heading as getPowerModeMessage, but with five fields, 0,3,3,0,0, instead of the
        // single 0.
        String msg = POWER_MODE_HEADING + "," + 0
                + "," + 3
                + "," + 3
                + "," + 0
                + "," + 0;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getVersionRequestMessage() {
        String msg = VERSION_REQUEST_HEADING;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

    public static String getIOTestMessage() {
        String msg = IO_TEST_HEADING;
        String checksum = calcCheckSum(msg);
        return msg + "*" + checksum + "\r\n";
    }

}
