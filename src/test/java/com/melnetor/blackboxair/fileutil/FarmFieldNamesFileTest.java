/*
 * Round-trips the farm and field names file. The static FarmNames list is filled through
 * CheckForFarmAndFieldNameAndUpdate, written, cleared and read back, so everything checked came
 * from the file.
 */
package com.melnetor.blackboxair.fileutil;

import android.app.Activity;

import com.melnetor.blackboxair.utils.ProgramPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FarmFieldNamesFileTest {

    @Test
    public void writesFarmsWithTheirFieldsAndReadsThemBack() {
        ProgramPath.CheckProgramFolders(Robolectric.buildActivity(Activity.class).get());
        // FarmNames is static, so it is cleared first to drop anything an earlier test left in it.
        FarmFieldNamesFile.FarmNames.clear();
        FarmFieldNamesFile.CheckForFarmAndFieldNameAndUpdate("Manor", "Top Field");
        FarmFieldNamesFile.CheckForFarmAndFieldNameAndUpdate("Manor", "Brook");
        FarmFieldNamesFile.CheckForFarmAndFieldNameAndUpdate("Ash Farm", "Long Acre");
        FarmFieldNamesFile.WriteFarmFieldNames(null);

        FarmFieldNamesFile.FarmNames.clear();
        FarmFieldNamesFile.ReadFarmFieldNames(null);

        // Two entries come back because the second Manor call adds to the existing farm. Farms and
        // fields return in alphabetical order, not in the order they were given.
        assertEquals(2, FarmFieldNamesFile.FarmNames.size());
        assertEquals("Ash Farm", FarmFieldNamesFile.FarmNames.get(0).FarmName);
        assertEquals(Arrays.asList("Long Acre"), FarmFieldNamesFile.FarmNames.get(0).FieldNames);
        assertEquals("Manor", FarmFieldNamesFile.FarmNames.get(1).FarmName);
        assertEquals(Arrays.asList("Brook", "Top Field"), FarmFieldNamesFile.FarmNames.get(1).FieldNames);
    }
}
