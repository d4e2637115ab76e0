package com.melnetor.blackboxair;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.melnetor.blackboxair.Bluetooth.BluetoothIntentService;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import webtrack.WebTrackServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's and the devices' part, for the start and the tests: what Android, the user at the permission
 * prompt, the paired GPS receiver and the WebTrack service do around the program.
 */
public class Host {

    /**
     * registerDevice and pairReceiver both use this address, so the registered device is the
     * bonded one.
     */
    public static final String RECEIVER_MAC = "00:06:66:4A:1B:2C";
    /**
     * Ends in the address's last four hex digits, 1B2C.
     */
    public static final String RECEIVER_NAME = "RNBT-1B2C";

    // What the program sent to the receiver
    public static final ByteArrayOutputStream SentToReceiver = new ByteArrayOutputStream();

    public static void grantPermissions() {
        // Granted on the application before any activity is built, so the program's permission
        // checks pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The WebTrack stand-in on 127.0.0.1, and the program's setting pointed at it
    public static WebTrackServer startServer(File folder) throws Exception {
        WebTrackServer server = new WebTrackServer(0, folder);
        server.start();
        // The URL goes into both the preference and the Settings field, so it holds whichever one
        // the program reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("WebServicesURL", server.url()).commit();
        Settings.WebServicesURL = server.url();
        return server;
    }

    // A device registered earlier: what a user has after the licence check, kept in the preferences
    public static void registerDevice(String mac) {
        // commit() writes before it returns, so an activity built afterwards reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FriendlyMacAddress", mac).putInt("RunWizardOnStartUp", 0).commit();
    }

    // The receiver, bonded on an enabled adapter; returns the feed into its socket
    public static OutputStream pairReceiver() throws Exception {
        BluetoothDevice receiver = ShadowBluetoothDevice.newInstance(RECEIVER_MAC);
        shadowOf(receiver).setName(RECEIVER_NAME);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(receiver));

        // Every RFCOMM socket to the device is this one
        android.bluetooth.BluetoothSocket socket = receiver.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // What the program writes to the socket comes out here; the drain thread copies it into
        // SentToReceiver until the stream ends or fails.
        final InputStream sent = shadowOf(socket).getOutputStreamSink();
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                for (int n; (n = sent.read(buffer)) >= 0; ) {
                    // Under the same lock the tests take to read it.
                    synchronized (SentToReceiver) { SentToReceiver.write(buffer, 0, n); }
                }
            } catch (Exception e) {
            }
        });
        // Daemon, so a read that never ends cannot keep the JVM from exiting.
        drain.setDaemon(true);
        drain.start();
        return shadowOf(socket).getInputStreamFeeder();
    }

    // Android runs the service that the program started, on the service's own worker thread
    public static void runBluetoothService(Activity main) {
        // Takes the next service start recorded on the activity; a second call would take the one
        // after.
        Intent intent = shadowOf(main).getNextStartedService();
        final BluetoothIntentService service = Robolectric.buildIntentService(BluetoothIntentService.class, intent)
                .create().get();
        // InitializeNew runs off the test thread, which stays free to run the main looper and feed
        // the receiver.
        Thread worker = new Thread(() -> service.InitializeNew());
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * The checksum is the XOR of every char of the body, written as two upper-case hex digits:
     * body "A" gives "$A*41\r\n".
     */
    public static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    // The receiver reports a fix (GGA) with track and speed (VTG), handed on as BluetoothIntentService's
    // handler hands on what it reads; one second of GPS time passes with each
    public static void gps(double lat, double lon, double track, double kmh) {
        gpsSecond++;
        // Hours stay between 12 and 23; the first call gives "120001.00".
        String utc = String.format(Locale.US, "%02d%02d%02d.00", 12 + gpsSecond / 3600 % 12, gpsSecond / 60 % 60, gpsSecond % 60);
        // Degrees and decimal minutes: 53.43 gives "5325.800000", and -7.94 gives "00756.400000"
        // with W.
        String text = nmea(String.format(Locale.US, "GPGGA,%s,%02d%09.6f,%s,%03d%09.6f,%s,2,10,0.9,100.0,M,47.0,M,,", utc,
                (int) Math.abs(lat), Math.abs(lat) % 1 * 60, lat < 0 ? "S" : "N",
                (int) Math.abs(lon), Math.abs(lon) % 1 * 60, lon < 0 ? "W" : "E"))
                + nmea(String.format(Locale.US, "GPVTG,%.1f,T,,M,%.1f,N,%.1f,K,D", track, kmh / 1.852, kmh));
        // SplitIntoSentences returns the unfinished tail, which waits in GPSBigBuffer for the next
        // text.
        Settings.GPSBigBuffer = GPSUtils.SplitIntoSentences(Settings.GPSBigBuffer + text);
    }

    private static int gpsSecond = 0;

    public static void send(OutputStream feed, String text) throws Exception {
        feed.write(text.getBytes(StandardCharsets.US_ASCII));
        feed.flush();
    }

    // Runs the main looper while the program's own threads work
    public static void run(long millis) throws InterruptedException {
        // Each 50 ms step is a real sleep plus the same span of looper time; a length that is not
        // a multiple of 50 rounds up, and 0 runs nothing.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Checks before each step and once more at the end, so a condition met during the last
        // step still counts.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) run(50);
        return done.getAsBoolean();
    }

    public static void picture(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
