package com.melnetor.blackboxair.utils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class CalcFPSTest {

    // Frames drawn back to back, most of them within one millisecond of the last
    @Test
    public void framesWithinOneMillisecondStillGiveAFrameRate() {
        for (int i = 0; i < 3; i++) CalcFPS.run();

        assertTrue(CalcFPS.LastFPS > 0);
    }
}
