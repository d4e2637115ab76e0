/*
 * Checks that with the admin file present, MainActivity starts BuildTypeActivity. Choosing the TH
 * White type there must set Settings.IsTHWhiteMode, write 1 to air_system.sys in the root data
 * folder and switch the home banner. The admin file and any folders made for it are created before
 * the test and deleted after it. The banner is judged by comparing one background pixel with the
 * same pixel of the expected drawable.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.melnetor.blackboxair.Host;
import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native graphics mode gives bitmaps real pixels, which pixel and colour compare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuildTypeActivityTest {

    // One of the places BuildUtil looks for the admin file: an absolute path on the tablet's card, made
    // here (the tests run as root), and removed again with the folders made for it
    static final File ADMIN = new File("/storage/7FF4-A1FD/admin.txt");
    final List<File> made = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Host.grantPermissions();
        Host.registerDevice(Host.RECEIVER_MAC);
        // Walks up from the file's folder to the first one that exists, inserting each missing
        // folder at the front, so made lists them outermost first: with two levels missing, made
        // becomes [outer, inner] before ADMIN is added.
        for (File folder = ADMIN.getParentFile(); !folder.exists(); folder = folder.getParentFile()) made.add(0, folder);
        assertTrue("cannot make " + ADMIN, (ADMIN.getParentFile().isDirectory() || ADMIN.getParentFile().mkdirs()) && ADMIN.createNewFile());
        made.add(ADMIN);
    }

    @After
    public void removeTheAdminFile() {
        // Deletes in reverse, the file first and then the folders from the innermost outwards,
        // since a folder must be empty to be deleted; calling this again after the file is already
        // gone does no harm.
        for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
    }

    @Test
    public void thePickWritesTheBuildTypeAndSwitchesTheBanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BuildTypeActivity.class.getName(), started.getComponent().getClassName());
        // With the file gone, the banner is expected to settle on banner_air, so the later switch
        // to the TH White banner can be seen.
        removeTheAdminFile();
        View banner = main.findViewById(R.id.HomeBanner);
        assertTrue(Host.runUntil(() -> pixel(banner) == colour(R.drawable.banner_air), 3000));

        BuildTypeActivity pick = Robolectric.buildActivity(BuildTypeActivity.class, started).setup().get();
        pick.findViewById(R.id.btnBuildTypeTHWhite).performClick();
        assertTrue(pick.isFinishing());
        assertTrue(Settings.IsTHWhiteMode);
        assertEquals("1", new String(Files.readAllBytes(new File(ProgramPath.GetRootDataFolder(), "air_system.sys").toPath())).trim());
        assertTrue(Host.runUntil(() -> pixel(banner) == colour(R.drawable.banner_air_thwhite), 3000));
    }

    private static int pixel(View banner) {
        // Samples pixel (2, 2); returning 0 while the background is not yet a bitmap keeps
        // runUntil waiting.
        return banner.getBackground() instanceof BitmapDrawable ? ((BitmapDrawable) banner.getBackground()).getBitmap().getPixel(2, 2) : 0;
    }

    private static int colour(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(2, 2);
    }
}
