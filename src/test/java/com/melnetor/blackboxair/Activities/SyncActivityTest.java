/*
 * Robolectric tests of the Sync screen against a WebTrackServer that Host starts on a temporary
 * folder. Setup stores the Plus flag and a user GUID in the default shared preferences, starts the
 * server and lets ProgramPath create the job and boundary folders; served is the server's folder
 * for that GUID. Each test writes files on either side, calls sync(), which goes Home › Sync, taps
 * Sync Data and waits for "Sync complete", then compares both folders. The static FarmNames and
 * summaryFileList are cleared because they outlive a single test.
 */
package com.melnetor.blackboxair.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFile;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import webtrack.WebTrackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SyncActivityTest {
    /**
     * Names the user's folder under the temp root, which holds the server's jobs and boundaries
     * subfolders.
     */
    private static final String GUID = "7d3f0c2a-5b1e-4c9a-8f60-2e4d1a9b7c11";
    /**
     * Dash-separated farm, field, a third word and a 14-digit stamp; the farm and field match the
     * header line written into it.
     */
    private static final String JOB = "North Farm-Long Field-Spraying-20240301120000.txt";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private WebTrackServer server;
    private File completed, boundary, served;

    @Before
    public void setUp() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        // commit() writes synchronously, so MainActivity sees GotAirPlus 1 (needed for the Sync
        // button openSync checks) and the user keys as soon as it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("GotAirPlus", 1).putString("WebTrackUserGUID", GUID)
                .putString("WebTackUserName", "farmer@mail.example").commit();
        server = Host.startServer(temp.getRoot());
        served = new File(temp.getRoot(), GUID);

        // The program's folders, as an earlier run left them
        ProgramPath.CheckProgramFolders(Robolectric.buildActivity(Activity.class).get());
        completed = ProgramPath.GetJobDataFolder();
        boundary = ProgramPath.GetBoundaryDataFolder();
        FarmFieldNamesFile.FarmNames.clear();
        BoundaryFileSummary.summaryFileList.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsACompletedJobAndRemovesItWhileThePausedJobStays() throws Exception {
        write(new File(completed, JOB), "H|00:06:66:4A:1B:2C|Cust|1|North Farm|2|Long Field|3\r\nS|-1.1|52.2|-1.09|52.21\r\n");
        // These three files must survive the sync, as checked at the end.
        for (String name : new String[] {"paused.txt", "paused.ovr", "paused.lin"}) write(new File(completed, name), "1\r\n");

        sync();

        assertEquals("H|00:06:66:4A:1B:2C|Cust|1|North Farm|2|Long Field|3\u00ACS|-1.1|52.2|-1.09|52.21",
                read(new File(served, "jobs/" + JOB)));
        // The served jobs folder holds exactly the one uploaded file.
        assertArrayEquals(new String[] {JOB}, new File(served, "jobs").list());
        String[] left = completed.list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"paused.lin", "paused.ovr", "paused.txt"}, left);
    }

    @Test
    public void aBoundaryHeldByTheServerArrivesAndTheWizardListsItsField() throws Exception {
        File onServer = new File(served, "boundaries");
        onServer.mkdirs();
        // Two copies of the same farm and field with different stamps; only the later one,
        // 20240301…, should arrive.
        write(new File(onServer, "North Farm-Long Field-Boundary-20240101120000.xml"), boundary("North Farm", "Long Field"));
        write(new File(onServer, "North Farm-Long Field-Boundary-20240301120000.xml"), boundary("North Farm", "Long Field"));
        write(new File(onServer, "Home Farm-Paddock-Boundary-20240101120000.xml"), boundary("Home Farm", "Paddock"));
        // Already held locally, so the server's Paddock copy must not replace this text.
        write(new File(boundary, "Home Farm-Paddock-Boundary-20240101120000.txt"), "held here");

        sync();

        String[] held = boundary.list();
        Arrays.sort(held);
        // Server .xml files are stored locally with a .txt extension; the January copy of Long
        // Field is absent.
        assertArrayEquals(new String[] {"Home Farm-Paddock-Boundary-20240101120000.txt",
                "North Farm-Long Field-Boundary-20240301120000.txt"}, held);
        // The arrived copy has CRLF line ends turned into LF.
        assertEquals(boundary("North Farm", "Long Field").replace("\r\n", "\n"),
                read(new File(boundary, "North Farm-Long Field-Boundary-20240301120000.txt")));
        assertEquals("held here", read(new File(boundary, "Home Farm-Paddock-Boundary-20240101120000.txt")));

        StartJobWizardActivity wizard = Robolectric.buildActivity(StartJobWizardActivity.class).setup().get();
        wizard.findViewById(R.id.btnWizardFarm).performClick();
        Intent farms = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // Index 0 of lstItems is *New*, so a real farm must have an index above 0.
        int farm = SelectionListWithEditDeleteActivity.lstItems.indexOf("North Farm");
        assertTrue(farm > 0);
        // Sending the index back as ListResult stands for a tap on North Farm; the field list then
        // opens with Long Field only.
        shadowOf(wizard).receiveResult(farms, Activity.RESULT_OK, new Intent().putExtra("ListResult", farm));
        assertEquals(Arrays.asList("*New*", "Long Field"), SelectionListWithEditDeleteActivity.lstItems);
    }

    @Test
    public void withTheServerDownNoBoundaryIsWrittenAndTheJobStays() throws Exception {
        server.stop();
        int closed;
        // Binding port 0 takes a free port and the try-with-resources closes it, leaving a port
        // nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Sync goes to the closed port, yet sync() still expects "Sync complete", and then nothing
        // has been fetched or removed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("WebServicesURL", "http://127.0.0.1:" + closed + "/services/blackbox.asmx").commit();
        write(new File(completed, JOB), "H|00:06:66:4A:1B:2C\r\n");

        sync();

        assertArrayEquals(new String[0], boundary.list());
        assertArrayEquals(new String[] {JOB}, completed.list());
    }

    @Test
    public void withoutAUserItAsksForALoginAndOpensIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("WebTrackUserGUID").remove("WebTackUserName").commit();
        SyncActivity sync = openSync();

        sync.findViewById(R.id.btnSyncData).performClick();
        // Idling the main looper runs the posted work that shows the dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please log in to your Patchwork account before syncing.",
                ((TextView) dialog.findViewById(R.id.lblOkMessage)).getText().toString());
        dialog.findViewById(R.id.btnOKMessageOk).performClick();

        assertEquals(UserLoginActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
    }

    // Home › Sync, as the user reaches it with Plus
    private SyncActivity openSync() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> main.LoadedProgramPath, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSync).getVisibility());
        // With Plus, Start Job, Quick Job and Sync share the job row
        for (int button : new int[] {R.id.btnStartJob, R.id.btnQuickJob, R.id.btnSync})
            assertTrue(main.findViewById(button).getWidth() > 0);
        main.findViewById(R.id.btnSync).performClick();
        // Built from the intent MainActivity started, so the Sync screen gets whatever extras Home
        // passed.
        return Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Sync Data, then the run to its end
    private void sync() throws Exception {
        SyncActivity sync = openSync();
        sync.findViewById(R.id.btnSyncData).performClick();
        // Waits up to 20 s for the progress label, then reads the final dialog's message.
        assertTrue(Host.runUntil(() -> "Sync complete".equals(((TextView) sync.findViewById(R.id.txtProgress)).getText().toString()), 20000));
        assertEquals("Sync finished.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblOkMessage)).getText().toString());
    }

    // A boundary file (farm, field, file name, size, extents, points as lon/lat)
    private static String boundary(String farm, String field) {
        // For North Farm/Long Field the third line reads "North Farm-Long Field.txt", and the four
        // points trace the square -1.1..-1.09 by 52.2..52.21.
        return farm + "\r\n" + field + "\r\n" + farm + "-" + field + ".txt\r\n2.5\r\n-1.1\r\n52.2\r\n-1.09\r\n52.21\r\n"
                + "4\r\n-1.1\r\n52.2\r\n-1.09\r\n52.2\r\n-1.09\r\n52.21\r\n-1.1\r\n52.21\r\n";
    }

    /**
     * Bytes are written as UTF-8 so the server sees the job text unchanged.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
