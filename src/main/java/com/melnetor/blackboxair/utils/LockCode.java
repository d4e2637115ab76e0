/*
 * Turns a device identifier string into numeric PIN and unlock codes, and makes a random
 * four-digit PIN. Each derived code sums the string's bytes and then applies its own fixed
 * multiply, divide and add steps in int arithmetic, so equal inputs always give equal codes.
 */
package com.melnetor.blackboxair.utils;

import java.security.SecureRandom;

public class LockCode {
    /**
     * Returns 0 for a null or empty identifier, and the derived value otherwise.
     */
    public static int GeneratePinFromMacAirOnly(String imeiString)
    {
        int result = 0;

        if (imeiString == null || imeiString.equals(""))
            return result;

        // getBytes uses the platform default charset, and Java bytes are signed, so characters
        // outside ASCII can add negative values and change the sum across platforms.
        byte[] bytes = imeiString.getBytes();
        result = 0;
        for (byte aByte : bytes) {
            result += aByte;
        }

        // All steps use int arithmetic. Dividing by an int already truncates, so Math.floor does
        // not change the result, and large intermediate products wrap around silently.
        result = (result * 100000);
        result = (int) Math.floor(result / 18289);
        result = (result * 73492);
        result = (int)Math.floor(result - 9190);

        return result;
    }

    public static int GeneratePinFromMacAirPlus(String imeiString)
    {
        int result = 0;

        if (imeiString == null || imeiString.equals(""))
            return result;

        byte[] bytes = imeiString.getBytes();
        result = 0;
        for (byte aByte : bytes) {
            result += aByte;
        }

        result = (int) (result * 100000);
        result = (int) Math.floor(result / 83828);
        result = (int) (result * 19292);
        result = (int) Math.floor(result + 1828);

        return result;
    }

    public static String GenerateUnlockCodeForAir(String imeiString)
    {
        int result = 0;

        if (imeiString == null || imeiString.equals(""))
            return "";

        byte[] bytes = imeiString.getBytes();
        result = 0;
        for (byte aByte : bytes) {
            result += aByte;
        }

        // A byte sum above 2147 overflows here, since 2148 × 1000000 is larger than
        // Integer.MAX_VALUE. A 15-character string of ASCII digits sums to between 720 and 855, so
        // it does not overflow at this step.
        result = (int) (result * 1000000);
        result = (int)Math.floor(result / 18934);
        result = (int)Math.floor(result * 13840);
        result = (int)Math.floor(result - 2884  );

        return String.valueOf(result);
    }

    public static String GenerateUnlockCodeForAirPlus(String imeiString)
    {
        int result = 0;

        if (imeiString == null || imeiString.equals(""))
            return "";

        byte[] bytes = imeiString.getBytes();
        result = 0;
        for (byte aByte : bytes) {
            result += aByte;
        }

        result = (int) (result * 1000000);
        result = (int)Math.floor(result / 17736);
        result = (int)Math.floor(result * 16227);
        result = (int)Math.floor(result + 3839  );

        return String.valueOf(result);
    }

    public static String GenerateUnlockCodeForSouthernIreland(String imeiString)
    {
        int result = 0;

        if (imeiString == null || imeiString.equals(""))
            return "";

        byte[] bytes = imeiString.getBytes();
        result = 0;
        for (byte aByte : bytes) {
            result += aByte;
        }

        result = (int) (result * 1000000);
        result = (int)Math.floor(result / 18674);
        result = (int)Math.floor(result * 12758);
        result = (int)Math.floor(result + 7745 );

        return String.valueOf(result);
    }

    public static String GeneratePinCode() {
        SecureRandom ran = new SecureRandom();
        // nextInt(8999) yields 0 to 8998, so the PIN ranges from 1000 to 9998.
        return String.valueOf(ran.nextInt(8999) + 1000);
    }
}
