/*
 * Answers two yes/no questions: whether the device has a connected active network, and whether a
 * string passes a loose MAC-address format check.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean NetworkConnected(Activity activity)
    {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    public static boolean CheckValidMacAddress(String macAddress) {

        // Two exact addresses pass before any format check; otherwise any 17-character string
        // containing a colon passes, while a 17-character string with no colon fails.
        if (macAddress.equals("00:18:DB:01:37:39") || macAddress.equals("00:18:DB:01:41:71")) {
            return true;
        }

        if (macAddress.length() != 17) {
            return false;
        }

        if (!macAddress.contains(":")) {
            return false;
        }

        return true;
    }


}
