/*
 * Checks runtime permissions in pairs; when either permission of a pair is missing, it requests
 * both and returns false, and the user's answer arrives later in the Activity's permission-result
 * callback under the given requestCode.
 */
package com.melnetor.blackboxair.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean CheckStoragePermission(Activity thisActivity, int requestCode) {

        // Storage permissions are checked only through API 29; from API 30 the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT <= 29) {
            int writePermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Either permission being denied triggers a request for both, and false tells the
            // caller to wait for the result.
            if (readPermission == PackageManager.PERMISSION_DENIED || writePermission == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(thisActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

                return false;
            }
        }
        return true;
    }

    public static boolean CheckBluetoothPermission(Activity thisActivity, int requestCode) {

        if (Build.VERSION.SDK_INT >= 31) {
            int connectPermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.BLUETOOTH_CONNECT);
            int scanPermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.BLUETOOTH_SCAN);

            if (connectPermission == PackageManager.PERMISSION_DENIED || scanPermission == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(thisActivity,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN}, requestCode);

                return false;
            } else {
                return true;
            }

        }

        // Below API 31 the method returns false without requesting anything, so false alone does
        // not mean a request is pending.
        return false;
    }
}
