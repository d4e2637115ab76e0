package com.melnetor.blackboxair.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UTMConvertTest {

    @Test
    public void convertsLatitudeLongitudeToUTMAndBack() {
        UTMConvert utm = new UTMConvert();
        utm.Lat = 52.1700;
        utm.Lon = -0.8480;
        utm.CalcUTMZone();
        utm.LLtoUTM();

        assertEquals(30, (int) utm.ZoneNumber);
        // Zone 30U: the WGS84 transverse Mercator values for this point near Northampton
        assertEquals(647167.15, utm.UTMEasting, 0.5);
        assertEquals(5782129.74, utm.UTMNorthing, 0.5);

        utm.Lat = 0;
        utm.Lon = 0;
        utm.UTMtoLL();
        assertEquals(52.1700, utm.Lat, 1e-6);
        assertEquals(-0.8480, utm.Lon, 1e-6);
    }
}
