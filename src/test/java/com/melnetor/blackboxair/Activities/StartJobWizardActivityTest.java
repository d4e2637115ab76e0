/*
 * Robolectric tests that drive the Start Job wizard's farm and field pickers through the shared
 * Screens helpers. After each make, rename and delete, they check on disk how farmfields.txt, the
 * boundary folder and summary.txt change. Setup writes one HILL/TOP boundary into
 * filesDir/BlackBox, opens MainActivity, waits for its program path, feeds two fixes and taps
 * Start Job, so every test begins inside the wizard. Tests read the files directly and the
 * selection screen's static lstItems, and started() drains MainActivity's started intents to see
 * whether guidance opened.
 */
package com.melnetor.blackboxair.Activities;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.melnetor.blackboxair.Screens.BACK;
import static com.melnetor.blackboxair.Screens.DELETE;
import static com.melnetor.blackboxair.Screens.EDIT;
import static com.melnetor.blackboxair.Screens.HOME;
import static com.melnetor.blackboxair.Screens.OK;
import static com.melnetor.blackboxair.Screens.back;
import static com.melnetor.blackboxair.Screens.choose;
import static com.melnetor.blackboxair.Screens.open;
import static com.melnetor.blackboxair.Screens.openForResult;
import static com.melnetor.blackboxair.Screens.tapBar;
import static com.melnetor.blackboxair.Screens.type;
import static com.melnetor.blackboxair.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartJobWizardActivityTest {

    /**
     * Root of every path passed to lines(); the boundary file is written here before MainActivity
     * is opened.
     */
    File data;
    MainActivity main;
    StartJobWizardActivity wizard;

    // A saved boundary for HILL - TOP; the program starts with a fix elsewhere and Start Job opens the wizard
    @Before
    public void start() throws Exception {
        data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BlackBox");
        new File(data, "boundary").mkdirs();
        // Lines follow the boundary layout used elsewhere: farm, field, its own file name, a size,
        // four extents (-1.201..-1.199 lon, 52.199..52.201 lat), a point count of 4, then four
        // lon/lat pairs forming the square.
        Files.write(new File(data, "boundary/HILL-TOP-Boundary-2024112110.txt").toPath(), Arrays.asList("HILL", "TOP",
                "HILL-TOP-Boundary-2024112110.txt", "1.0", "-1.201", "52.199", "-1.199", "52.201", "4",
                "-1.201", "52.199", "-1.199", "52.199", "-1.199", "52.201", "-1.201", "52.201"));
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        main = open(MainActivity.class, null);
        // Setup fails unless LoadedProgramPath turns true within 3000 ms.
        assertTrue(Host.runUntil(() -> main.LoadedProgramPath, 3000));
        // Latitude 52.1 is below the boundary's lowest 52.199, so this position lies outside the
        // saved square.
        Host.gps(52.1, -1.2, 0, 0);
        Host.gps(52.1, -1.2, 0, 0);

        main.findViewById(R.id.btnStartJob).performClick();
        // openForResult returns the wizard that main started for a result, so back(main, wizard)
        // can later hand that result to main.
        wizard = openForResult(main, StartJobWizardActivity.class);
    }

    @After
    public void stop() {
        // Written in full because this method's own name, stop, hides any static import of
        // Screens.stop.
        com.melnetor.blackboxair.Screens.stop();
    }

    @Test
    public void makesRenamesAndDeletesAFieldThenOkStartsGuidance() throws Exception {
        wizard.findViewById(R.id.btnWizardFarm).performClick();
        choose(wizard, 1, OK);             // HILL, and the field list opens
        choose(wizard, 0, OK);             // *New*
        type(wizard, "WEST");
        // Layout traced: "1" farms, then HILL, its field count "2", then TOP and the new WEST
        // appended after it.
        assertEquals(Arrays.asList("1", "HILL", "2", "TOP", "WEST"), lines("farmfields.txt"));

        wizard.findViewById(R.id.btnWizardField).performClick();
        choose(wizard, 1, EDIT);           // TOP
        type(wizard, "LOW");
        yes();
        assertEquals(Arrays.asList("*New*", "LOW", "WEST"), SelectionListWithEditDeleteActivity.lstItems);
        assertEquals(Arrays.asList("1", "HILL", "2", "LOW", "WEST"), lines("farmfields.txt"));
        // Renaming a field renames its boundary file and rewrites the field name inside it;
        // summary.txt holds a count, then farm, field and file name per entry.
        assertEquals(Arrays.asList("HILL-LOW-Boundary-2024112110.txt"), Arrays.asList(new File(data, "boundary").list()));
        assertEquals(Arrays.asList("HILL", "LOW", "HILL-LOW-Boundary-2024112110.txt"), lines("boundary/HILL-LOW-Boundary-2024112110.txt").subList(0, 3));
        assertEquals(Arrays.asList("1", "HILL", "LOW", "HILL-LOW-Boundary-2024112110.txt"), lines("summary.txt").subList(0, 4));

        choose(wizard, 1, DELETE);         // LOW
        yes();
        assertEquals(Arrays.asList("*New*", "WEST"), SelectionListWithEditDeleteActivity.lstItems);
        // Deleting LOW drops HILL's field count from 2 to 1, removes the boundary file that
        // belonged to it, and leaves summary.txt with a count of "0" and nothing else.
        assertEquals(Arrays.asList("1", "HILL", "1", "WEST"), lines("farmfields.txt"));
        assertEquals(0, new File(data, "boundary").list().length);
        assertEquals(Arrays.asList("0"), lines("summary.txt"));

        choose(wizard, 1, OK);             // WEST
        // OK on both bars ends the wizard; after back() hands the result to main, the test expects
        // the chosen names in Settings and a started GuidanceActivity.
        tapBar(wizard, R.id.llWizardFarmField, OK);
        tapBar(wizard, R.id.llWizardWidthGuide, OK);
        back(main, wizard);
        assertEquals("HILL", Settings.FarmName);
        assertEquals("WEST", Settings.FieldName);
        assertTrue(started(GuidanceActivity.class));
    }

    @Test
    public void makesRenamesAndDeletesAFarmAndHomeGoesBack() throws Exception {
        wizard.findViewById(R.id.btnWizardFarm).performClick();
        choose(wizard, 0, OK);             // *New*
        type(wizard, "MOOR");
        choose(wizard, 0, OK);             // the field list of MOOR: *New*
        type(wizard, "PIT");
        // Two farms, each written as name, field count and fields: HILL 1 TOP, then MOOR 1 PIT.
        assertEquals(Arrays.asList("2", "HILL", "1", "TOP", "MOOR", "1", "PIT"), lines("farmfields.txt"));

        wizard.findViewById(R.id.btnWizardFarm).performClick();
        choose(wizard, 1, EDIT);           // HILL
        type(wizard, "DALE");
        yes();
        assertEquals(Arrays.asList("*New*", "DALE", "MOOR"), SelectionListWithEditDeleteActivity.lstItems);
        // A farm rename carries through to the boundary file's name, its first line and the
        // summary entry.
        assertEquals(Arrays.asList("2", "DALE", "1", "TOP", "MOOR", "1", "PIT"), lines("farmfields.txt"));
        assertEquals(Arrays.asList("DALE", "TOP", "DALE-TOP-Boundary-2024112110.txt"), lines("boundary/DALE-TOP-Boundary-2024112110.txt").subList(0, 3));
        assertEquals(Arrays.asList("1", "DALE", "TOP", "DALE-TOP-Boundary-2024112110.txt"), lines("summary.txt").subList(0, 4));

        choose(wizard, 1, DELETE);         // DALE, listed before the chosen MOOR
        yes();
        assertEquals(Arrays.asList("*New*", "MOOR"), SelectionListWithEditDeleteActivity.lstItems);
        // Deleting DALE takes its field TOP and TOP's boundary with it, leaving one farm.
        assertEquals(Arrays.asList("1", "MOOR", "1", "PIT"), lines("farmfields.txt"));
        assertEquals(0, new File(data, "boundary").list().length);

        // BACK leaves the farm list without choosing, so MOOR stays the current farm.
        choose(wizard, 0, BACK);
        wizard.findViewById(R.id.btnWizardField).performClick();
        choose(wizard, 0, BACK);           // the field list is still MOOR's own
        assertEquals(Arrays.asList("*New*", "PIT"), SelectionListWithEditDeleteActivity.lstItems);
        tapBar(wizard, R.id.llWizardFarmField, HOME);
        back(main, wizard);
        // HOME ends the wizard without starting guidance, and MainActivity.AllowScreenUpdate must
        // be true again.
        assertFalse(started(GuidanceActivity.class));
        assertTrue(MainActivity.AllowScreenUpdate);
    }

    /**
     * Each call consumes the started intents it reads, so a later call sees only activities
     * started after it.
     */
    boolean started(Class<?> screen) {
        for (android.content.Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(screen.getName())) return true;
        return false;
    }

    /**
     * The name may hold a subfolder, as in "boundary/…", resolved under data.
     */
    List<String> lines(String file) throws Exception {
        return Files.readAllLines(new File(data, file).toPath());
    }
}
