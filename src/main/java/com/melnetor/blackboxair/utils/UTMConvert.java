/*
 * Converts between latitude/longitude in degrees and UTM easting/northing in meters, using the
 * WGS84 ellipsoid radius and eccentricity. It works on public fields rather than arguments. For
 * the forward direction, set Lon and Lat, then call CalcUTMZone and LLtoUTM. For the reverse, set
 * UTMEasting, UTMNorthing, ZoneNumber and ZoneHemiphere, then call UTMtoLL. Both directions use
 * the transverse Mercator series with scale factor 0.9996, a false easting of 500000 m and, in the
 * south, a false northing of 10000000 m.
 */
package com.melnetor.blackboxair.utils;

import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

public class UTMConvert {


    //Private
    private static final double PI = 3.14159265;
    private static final double FOURTHPI = PI / 4;
    private static final double rad2deg = 180 / PI;
    private static final double deg2rad = PI / 180;

    //Public
    public double Lon;
    public double Lat;
    /**
     * Unboxed by both conversions, so either one throws if no zone was set.
     */
    public Integer ZoneNumber;
    /**
     * S or N; UTMtoLL treats any other value, including null, as north.
     */
    public String  ZoneHemiphere;
    /**
     * The zone number as text, with no hemisphere letter.
     */
    public String  UTMZone;

    public double UTMEasting;
    public double UTMNorthing;

    public void CalcUTMZone() {
        CalcUTMZoneNow();
    }

    public void LLtoUTM() {

        LLtoUTMNow();

    }

    public void UTMtoLL() {

        UTMtoLLNow();
    }

    private void CalcUTMZoneNow() {

        // Zones are 6 degrees wide starting at -180. Example: Lon -7.5 gives floor(172.5/6 + 1) =
        // floor(29.75) = 29; Lon 180 gives 61.
        double zoneDbl = floor((double)((double)((Lon + 180.0) / 6.0)) + (double) 1);
        ZoneNumber = (int)floor(zoneDbl);

        // Latitude 0 counts as north.
        if (Lat < 0.0) {
            ZoneHemiphere = "S";//'S'
        }
        else
        {
            ZoneHemiphere = "N";//'N'
        }

        UTMZone = ZoneNumber.toString();
    }

    // Uses the zone already set in ZoneNumber (see CalcUTMZone)
    private void LLtoUTMNow() {

        double south = 0;

        // Outside this range the method returns without touching UTMEasting or UTMNorthing, so
        // they keep their previous values.
        if (Lon >= -180 && Lon <= 179.9) {

            double latitude = Lat;
            double longitude = Lon;

            double Lat_rad = latitude * deg2rad;
            double Lon_rad = longitude * deg2rad;

            double a = 6378137;
            double eccSquared = 0.00669438;
            double k0 = 0.9996;

            double LonOrigin;
            double LonOriginRad;
            double eccPrimeSquared;
            double N, T, C, A, M;

            // +3 puts origin in middle of zone
            double zoneCM = ZoneNumber;
            // Central meridian: zone 29 gives (28*6 - 180) + 3 = -9 degrees.
            LonOrigin = ((zoneCM - 1) * (double)6 - (double)180) + (double)3;
            LonOriginRad = (double)LonOrigin * (double)deg2rad;

            // Second eccentricity squared, e^2/(1-e^2), about 0.0067395.
            eccPrimeSquared = (eccSquared) / ((double)1 - eccSquared);

            // N is the radius of curvature in the prime vertical; T, C and A are the
            // tangent-squared, eccentricity-cosine and scaled longitude-offset terms of the
            // series.
            N = a / sqrt((double)1 - eccSquared * sin(Lat_rad) * sin(Lat_rad));
            T = tan(Lat_rad) * tan(Lat_rad);
            C = eccPrimeSquared * cos(Lat_rad) * cos(Lat_rad);
            A = cos(Lat_rad) * (Lon_rad - LonOriginRad);

            // Note that the term Mo drops out of the "M" equation, because phi in degrees * and radians is 0.

            M = a * ((((double)1 - eccSquared / (double)4 - (double)3 * eccSquared * eccSquared / (double)64 - (double)5 * eccSquared * eccSquared * eccSquared / (double)256) * Lat_rad) -
                        (((double)3 * eccSquared / (double)8 + (double)3 * eccSquared * eccSquared / (double)32 + (double)45 * eccSquared * eccSquared * eccSquared / (double)1024) * sin((double)2 * Lat_rad)) +
                        (((double)15 * eccSquared * eccSquared / (double)256 + (double)45 * eccSquared * eccSquared * eccSquared / (double)1024) * sin((double)4 * Lat_rad)) -
                        (((double)35 * eccSquared * eccSquared * eccSquared / (double)3072) * sin((double)6 * Lat_rad)));

            // Adding 500000 m maps the central meridian to 500000, so points west of it keep
            // positive eastings.
            UTMEasting = (k0 * N * (A + ((double)(1 - T + C)) * (double) A * A * A / (double)6 + ((double)5 - (double)18 * T + T * T + (double)72 * C - (double)58 * eccPrimeSquared) * A * A * A * A * A / (double)120) + (double)500000.0);
            // M is the meridian arc length from the equator; the series adds the correction for
            // distance from the central meridian.
            UTMNorthing = (k0 * (M + N * tan(Lat_rad) * (A * A / (double)2 + ((double)5 - T + (double)9 * C + (double)4 * C * C) * A * A * A * A / (double)24 +
                    ((double)61 - (double)58 * T + T * T + (double)600 * C - (double)330 * eccPrimeSquared) * A * A * A * A * A * A / (double)720)));

            south = 0;
            if (latitude < 0) {
                // Chosen from the sign of the latitude, not from ZoneHemiphere; UTMtoLL subtracts
                // the same amount when ZoneHemiphere is S.
                south = (double) 10000000;
            }

            //Correct according to hemisphere
            UTMNorthing += south;
        }
    }

    private void UTMtoLLNow() {

        // 0.99330562 is 1 - eccSquared, so its square root is the ellipsoid's b/a ratio, from
        // which e1 is formed.
        double e1 = (1 - sqrt((double)0.99330562)) / ((double)1 + sqrt((double)0.99330562));

        double x = UTMEasting - (double)500000.0;
        double y = UTMNorthing;

        // The hemisphere field must match how the northing was produced, or the result lands
        // 10000000 m off.
        if ("S".equals(ZoneHemiphere))//'S'
        {
            y -= (double)10000000;
        }

        double zonemp = ZoneNumber.doubleValue();

        // Find the potentialLongitude of the origin meridian of 'zone'.
        double longitudeOrigin = (zonemp - (double)1.0) * 6 - 180 + 3;

        // Prepare for computing footprintLatitude.
        double k0 = 0.9996;

        double a = 6378137;
        double eccSquared = 0.00669438;
        // Dividing out the scale factor gives the meridian arc; mu is then the rectifying latitude
        // that the next series turns into the footpoint latitude.
        double M = y / k0;
        double mu = M / (a * (1 - eccSquared / 4 - 3 * eccSquared * eccSquared / 64 - 5 * eccSquared * eccSquared * eccSquared / 256));

        double phi1Rad = mu
                + ((e1 * 3 / 2 - 27 * e1 * e1 * e1 / 32) * sin(2 * mu))
                + ((21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * sin(4 * mu))
                + (151 * e1 * e1 * e1 / 96) * sin(6 * mu);

        // Find the footprintLatitude corresponding to 'y'.
        double footprintLat = phi1Rad;

        // Prepare for computing the longitude.
        double eccPrimeSquared = (eccSquared) / ((double)1 - eccSquared);
        double N1 = a / sqrt((double)1 - eccSquared * sin(footprintLat) * sin(footprintLat));
        double T1 = tan(footprintLat) * tan(footprintLat);
        double C1 = eccPrimeSquared * cos(footprintLat) * cos(footprintLat);
        double R1 = a * ((double)1 - eccSquared) / pow((double)1 - eccSquared * sin(footprintLat) * sin(footprintLat), (double)1.5);
        // D is the easting offset measured in units of the scaled radius N1*k0.
        double D = x / ((double)N1 * k0);

        // Compute the latitude.
        double LatitudeRad = (footprintLat
                - ((N1 * tan(footprintLat) / (double)R1) * (D * D / (double)2 - ((double)5 + (double)3 * T1 + (double)10 * C1 - (double)4 * C1 * C1 - (double)9 * eccPrimeSquared) * D * D * D * D / (double)24
                + ((double)61 + (double)90 * T1 + (double)298 * C1 + (double)45 * T1 * T1 - (double)252 * eccPrimeSquared - (double)3 * C1 * C1) * D * D * D * D * D * D / (double)720)));

        Lat = LatitudeRad * rad2deg;

        // Compute the longitude.
        double LongitudeRad = ((D - ((double)1 + (double)2 * T1 + C1) * D * D * D / (double)6 + ((double)5 - (double)2 * C1 + (double)28 * T1 - (double)3 * C1 * C1 + (double)8 * eccPrimeSquared + (double)24 * T1 * T1) * D * D * D * D * D / (double)120) / cos(footprintLat));
        // The series gives the longitude relative to the central meridian, so the origin is added
        // back; zone 29 adds -9 degrees.
        Lon = longitudeOrigin + LongitudeRad * rad2deg;
    }
}
