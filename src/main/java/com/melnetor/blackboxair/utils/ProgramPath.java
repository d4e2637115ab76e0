/*
 * Resolves four data folders, a BlackBox root and its boundary, completed and testingdata
 * subfolders, and creates any that are missing. CheckProgramFolders must run first: the getters
 * return the static fields it sets and give null before then. The DCIM path is built fresh on each
 * call from external storage at every API level, and it is not created here.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

public class ProgramPath {

    static java.io.File root;
    static java.io.File boundaryfolder;
    static java.io.File jobfolder;
    static java.io.File testfolder;

    public static void CheckProgramFolders(Activity activity) {

        // Through API 29 the folders live under external storage; from API 30 they live under the
        // Activity's private files directory.
        if (Build.VERSION.SDK_INT <= 29) {
            root = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath(),"BlackBox");
            boundaryfolder = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath(),"BlackBox/boundary");
            jobfolder = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath(),"BlackBox/completed");
            testfolder = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath(),"BlackBox/testingdata");
        } else {
            root = new java.io.File(activity.getFilesDir(),"BlackBox");
            boundaryfolder = new java.io.File(activity.getFilesDir(),"BlackBox/boundary");
            jobfolder = new java.io.File(activity.getFilesDir(),"BlackBox/completed");
            testfolder = new java.io.File(activity.getFilesDir(),"BlackBox/testingdata");
        }

        if (root.exists() == false) {
            root.mkdirs();
        }
        // mkdirs also creates missing parent folders, so each subfolder can still be created when
        // the root was not.
        if (boundaryfolder.exists() == false) {
            boundaryfolder.mkdirs();
        }
        if (jobfolder.exists() == false) {
            jobfolder.mkdirs();
        }
        if (testfolder.exists() == false) {
            testfolder.mkdirs();
        }
    }



    public static java.io.File GetRootDataFolder() {
        return root;
    }

    public static java.io.File GetBoundaryDataFolder() {
        return boundaryfolder;
    }

    public static java.io.File GetJobDataFolder() {
        return jobfolder;
    }

    public static java.io.File GetTestingDataFolder() {
        return testfolder;
    }

    public static java.io.File GetDCIMDataFolder() {return new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath(),"DCIM");}


}
