// Stand-in for android.serialport.SerialPortFinder (com.licheedev:android-serialport, whose native library
// can't load on a JVM): lists the device files in /dev, plus those in the folder named by the system
// property serialport.dev if set.
package android.serialport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        addDevices(new File("/dev"), paths);
        String extra = System.getProperty("serialport.dev");
        if (extra != null && !extra.isEmpty()) {
            addDevices(new File(extra), paths);
        }
        return paths.toArray(new String[0]);
    }

    private static void addDevices(File folder, List<String> paths) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                paths.add(f.getAbsolutePath());
            }
        }
    }
}
