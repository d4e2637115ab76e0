package com.melnetor.blackboxair;

import android.app.Activity;

import com.melnetor.blackboxair.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: runs MainActivity in Robolectric, the program's Android host here. It does the host's part
 * (the permissions a user grants at the prompt, the WebTrack stand-in on 127.0.0.1, a paired GPS receiver
 * that sends a fix moving across a field), runs the main looper for a few seconds and writes a picture of
 * the window to target/start.png. Not a test: run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // JUnitCore runs the class under its Robolectric runner, so main gets the same Android
        // environment a test gets.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 on success and 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.grantPermissions();
        System.out.println("WebTrack stand-in at " + Host.startServer(new File("target/webtrack")).url());

        // The receiver replays the demo drive, one GGA and VTG pair a second
        final OutputStream feed = Host.pairReceiver();
        final List<String> drive = Files.readAllLines(Paths.get("src/main/assets/gpsdemon.txt"));
        Thread receiver = new Thread(() -> {
            try {
                // Lines i and i + 1 go out as one pair, and taking i modulo size - 1 keeps i + 1
                // in range: with 25 lines, i runs 0, 10, 20, 6, 16, 2. The file needs at least two
                // lines.
                for (int i = 0; ; i = (i + 10) % (drive.size() - 1)) {
                    Host.send(feed, drive.get(i) + "\r\n" + drive.get(i + 1) + "\r\n");
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
            }
        });
        // Daemon, so the endless replay does not keep the JVM from exiting; a failed write ends
        // the replay without a word.
        receiver.setDaemon(true);
        receiver.start();

        Activity main = Screens.open(MainActivity.class, null);
        Host.runBluetoothService(main);
        // Five seconds of looper time, with fixes arriving, before the picture is taken.
        Host.run(5000);
        Host.picture(main, new File("target/start.png"));
        System.out.println("Started " + main.getLocalClassName() + "; picture in target/start.png");
        // Paused as the user leaves it, so its status thread ends before the host goes
        Screens.stop();
    }
}
