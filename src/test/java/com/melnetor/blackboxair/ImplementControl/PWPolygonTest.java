/*
 * Checks a four-corner polygon whose first corner is not repeated: inside and outside points, and
 * that testing adds no points.
 */
package com.melnetor.blackboxair.ImplementControl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PWPolygonTest {

    @Test
    public void aPointTestOnAnOpenRingLeavesItsPointsAsTheyWere() {
        PWPolygon strip = new PWPolygon();
        strip.AddPoint(0, 0);
        strip.AddPoint(10, 0);
        strip.AddPoint(10, 6);
        strip.AddPoint(0, 6);

        // (5,3) is the centre of the 10 by 6 rectangle, and (15,3) lies to its right.
        assertTrue(strip.InPolygon(5, 3));
        assertFalse(strip.InPolygon(15, 3));
        assertEquals(4, (int) strip.GetNumberOfPointsInPolygon());
    }
}
