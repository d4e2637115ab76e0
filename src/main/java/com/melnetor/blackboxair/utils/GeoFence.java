/*
 * Decides whether the app should operate at a GPS position by testing the position against a
 * polygon loaded from an asset. LoadCountry reads "Countries/<name>.txt", converts each line into
 * map coordinates with GPSUtils.ConvertGPSToMap, and stores the points and their bounding box in
 * static fields. AreWeInGeoFence converts the query point the same way and runs an even-odd
 * crossing test. ShouldWeBeWorking returns false only when Settings.GotSouthernIreland is 0 and
 * the point is inside. CheckIrelandUnlockFromMac sets that flag to 1 when the device's MAC address
 * is in a bundled list.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;

import com.melnetor.blackboxair.math.DoublePoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GeoFence {

    /**
     * Filled from the asset on the first check and reused after that.
     */
    static List<String> MacAddresses = new ArrayList<>();

    static List<DoublePoint> thisGeofence = new ArrayList<>();
    /**
     * Bounding box of the loaded polygon; MinX still being 0 is taken to mean no point has been
     * read yet.
     */
    static double MinX=0;
    static double MinY=0;
    static double MaxX=0;
    static double MaxY=0;

    public static boolean ShouldWeBeWorking(Activity activity, double Longitude, double Latitude)
    {
        if(Settings.GotSouthernIreland==0)
        {
            // While the flag is 0, the polygon is reloaded from assets on every call, replacing
            // the previous contents.
            LoadCountry(activity, "SouthernIreland");
            if(AreWeInGeoFence(Longitude, Latitude)){ return false;}
        }

        return true;

    }

    public static void LoadCountry(Activity activity, String country)
    {
        // An empty name falls back to SouthernIreland.
        if(country.equals("")){country = "SouthernIreland";}
        String FileName = country + ".txt";

        try {

            // If the asset cannot be opened, the exception is caught before the clear below runs,
            // so the previous polygon and box are kept.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("Countries/" + FileName)));
            String nextLine;

            //Clear List
            thisGeofence.clear();
            MinX=0;
            MinY=0;
            MaxX=0;
            MaxY=0;

            while ((nextLine = inputReader.readLine()) != null) {
                // A line that does not parse into two numbers is skipped by the empty catch, and
                // the remaining lines still load.
                try {
                    String[] RowData = nextLine.split(",");



                    // The first column is passed as longitude and the second as latitude, matching
                    // the order AreWeInGeoFence uses.
                    DoublePoint NewPoint = GPSUtils.ConvertGPSToMap(Double.valueOf(RowData[0]) ,  Double.valueOf(RowData[1]));

                    // The first point sets all four bounds; later points widen them.
                    if(MinX==0)
                    {
                        MinX = NewPoint.x;
                        MinY = NewPoint.y;
                        MaxX = NewPoint.x;
                        MaxY = NewPoint.y;
                    }
                    else
                    {
                        MinX = Math.min(MinX, NewPoint.x);
                        MinY = Math.min(MinY, NewPoint.y);
                        MaxX = Math.max(MaxX, NewPoint.x);
                        MaxY = Math.max(MaxY, NewPoint.y);
                    }

                    thisGeofence.add(NewPoint);
                } catch (Exception ex) {
                }

            }

        } catch (Exception ex) {
        }
    }

    public static boolean CheckIrelandUnlockFromMac(Activity activity)
    {
        if(Settings.GotSouthernIreland == 0) {
            try {
                // If the lookup file is absent the list stays empty, so the asset listing is
                // scanned again on each call.
                if (MacAddresses.size() == 0) {
                    String[] files = activity.getAssets().list("");
                    int fileId;

                    // The root asset listing is scanned so the file is opened only when it exists.
                    for (fileId = 0; fileId < files.length; ++fileId) {
                        if (files[fileId].equals("MacAddressLookup.txt")) {
                            BufferedReader inputReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("MacAddressLookup.txt")));

                            String nextLine;
                            try {
                                while ((nextLine = inputReader.readLine()) != null) {
                                    MacAddresses.add(nextLine);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }


                // check mac address of device to see if we get any unlocks
                String MacAddress = Settings.FriendlyMacAddress.replace(":", "");

                // Colons are removed before the exact, case-sensitive comparison, so lookup
                // entries must be bare hex with no separators.
                int i = 0;
                for (i = 0; i < MacAddresses.size(); i = i + 1) {
                    if (MacAddress.equals(MacAddresses.get(i))) {
                        // Once set, later ShouldWeBeWorking calls skip the fence test.
                        Settings.GotSouthernIreland = 1;
                        return true;
                    }
                }
            }
            catch (Exception e) {}
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean AreWeInGeoFence(double Longitude, double Latitude)
    {
        DoublePoint MapPoint = GPSUtils.ConvertGPSToMap(Longitude, Latitude);
        return InPoly(MapPoint.x, MapPoint.y);
    }

    /**
     * The point must be strictly inside the bounding box first; with nothing loaded every bound is
     * 0, so every point is outside.
     */
    private static boolean InPoly(double x, double y)
    {
        // Check if out of min bounding box
        if(x>MinX && x<MaxX && y>MinY && y<MaxY)
        {
            // All good, so now check properly
        }
        else
        {
            // Not in geofence
            return false;
        }


        //check input values
        if( thisGeofence.size() < 3 )
        {
            // Fewer than 3 vertices cannot enclose an area.
            return( false );
        }

        //first and last vertex must be the same
        if( ( thisGeofence.get( 0).x != thisGeofence.get( thisGeofence.size() - 1).x ) || ( thisGeofence.get( 0).y != thisGeofence.get( thisGeofence.size() - 1).y ) )
        {
            // Closes the ring by appending a copy of the first vertex to the shared list, so the
            // closure stays until the next load.
            DoublePoint NewPoint = new DoublePoint(thisGeofence.get( 0).x, thisGeofence.get( 0).y);
            thisGeofence.add( NewPoint);
        }


        int OddNumberOfInterSects = 0;
        int i = 0;
        // j starts at the last vertex, and j = i++ keeps it one behind i, so the edges are
        // (last,0), (0,1) and so on.
        int j = thisGeofence.size() - 1;


        boolean InPolygon = false;

        // walk the edges of the polygon
        for (i = 0; i < thisGeofence.size(); j = i++)
        {
            double a = thisGeofence.get( i).x;
            double b =  thisGeofence.get( i).y;
            double c = thisGeofence.get( j).x;
            double d = thisGeofence.get( j).y;

            // Checking edge started off to the left
            if(a<x)
            {
                // Here this holds 1 when vertex i lies strictly left of x.
                OddNumberOfInterSects=1;
            }
            else
            {
                OddNumberOfInterSects=0;
            }

            // Checking previous vertex is at or to the right
            int EndsToTheRight = (x <= c)?1:0;

            // order the edge so that (a, b) is its left end and (c, d) its right end
            if (a > c)
            {
                double temp = a;
                a = c;
                c = temp;

                temp = b;
                b = d;
                d = temp;
            }

            // True only when the edge straddles the vertical line through x: e.g. x 3 with ends at
            // 1 and 5 gives 1 == 1, while ends at 1 and 2 give 1 against 0 and are skipped.
            if(OddNumberOfInterSects == EndsToTheRight)
            {
                // With a < c this holds when the point lies below the edge at x, e.g. edge
                // (0,0)-(10,10) and point (5,2) give 2*10=20 < 10*5=50. Each such crossing flips
                // InPolygon, so an odd count means inside.
                if (((y - b) * (c - a)) < ((d - b) * (x - a)))
                {
                    if (InPolygon)
                    {
                        InPolygon=false;
                    }
                    else
                    {
                        InPolygon=true;
                    }

                }
            }
        }

        return InPolygon;
    }

    /**
     * Runs four sample coordinates through ShouldWeBeWorking, each between a Timer Start and End.
     */
    public static void RunTests(Activity activity)
    {
        Timer MyTimer = new Timer();

        MyTimer.Start();
        ShouldWeBeWorking(activity, -2.9,51.7);
        MyTimer.End();


        MyTimer.Start();
        ShouldWeBeWorking(activity, -2.9,51.2);
        MyTimer.End();

        MyTimer.Start();
        ShouldWeBeWorking(activity, -3.03,51.97);
        MyTimer.End();

        MyTimer.Start();
        ShouldWeBeWorking(activity, -1.26,50.65);
        MyTimer.End();

    }
}
