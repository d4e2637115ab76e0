/*
 * Parses NMEA GGA and VTG sentences from a received text buffer into shared position, time, speed
 * and heading values, and supplies the heading, offset and UTM conversion arithmetic built on
 * them. SplitIntoSentences finds the newest complete GGA and VTG in the buffer, hands each to its
 * parser and returns the tail from the last CR so the unfinished sentence can be completed by the
 * next call. A GGA fix flows through ExtractAllGPSInfo into UTM map coordinates, then through tilt
 * and antenna-offset corrections that read the heading the VTG path last stored. Because of this,
 * the result depends on the order in which sentences are processed. All state lives in static
 * fields here and in Settings, shared by every caller.
 */
package com.melnetor.blackboxair.utils;

import com.melnetor.blackboxair.Bluetooth.UBloxConfig;
import com.melnetor.blackboxair.fileutil.DebugFile;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.Point;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state: every member is static, so the parsers, the sliding windows and the
 * ring buffers below keep their contents across calls for the life of the process.
 */
public class GPSUtils {
    //  Processes the latest GGA and VTG sentences in the input and returns the data from the last CR onwards
    public static String SplitIntoSentences(String data) {
        String road;
        boolean ggaRead;
        boolean vtgRead;

        // A null or empty buffer skips parsing and is returned as is, but the tracking check at
        // the end still runs.
        if (data != null && !data.equals("")) {
            //  Trying to find the last complete sentence
            Integer crPos = -1;
            Integer dollarPos = -1;
            Integer firstcrPos = -1;
            boolean firstcrfound = false;

            ggaRead = false;
            vtgRead = false;

            // The scan runs from the end, so the first GGA and VTG it completes are the newest
            // ones. A '$' seen before any CR belongs to the unfinished trailing sentence and is
            // overwritten when an earlier '$' is found. For example, in
            // "$GPVTG..\r\n$GPGGA..\r\n$GPG", the fragment "$GPG" is skipped, then GGA and then
            // VTG are parsed.
            for (int i = data.length() - 1; i >= 0; i--) {
                //  Trying to find the last complete sentence, just after a CR (ignoring part of first sentence)
                if (data.charAt(i) == (char) 13) {
                    // crPos keeps being moved left, so it always marks the CR nearest to the right
                    // of the next '$' found.
                    crPos = i;
                    if (!firstcrfound) {
                        firstcrPos = i;
                        firstcrfound = true;
                    }
                }

                if (data.charAt(i) == (char) 36) {
                    dollarPos = i;
                }

                // The sentence runs from '$' up to its CR, with the CR excluded. The length check
                // guarantees that the six-character talker and type prefix exists.
                if (dollarPos != -1 && crPos != -1 && dollarPos < crPos)
                {
                    road = data.substring(dollarPos, crPos);
                    if (road.length() > 5) {
                        if ((road.substring(0, 6).equals("$GPGGA") || road.substring(0, 6).equals("$GNGGA")) && !ggaRead) {
                            processGGAData(road);
                            ggaRead = true;
                        }

                        if ((road.substring(0, 6).equals("$GPVTG") || road.substring(0, 6).equals("$GNVTG")) && !vtgRead) {
                            processVTGData(road);
                            vtgRead = true;
                        }

                        // Resetting both positions is needed so the next sentence to the left gets
                        // its own bounds. Fragments of five characters or fewer keep the old
                        // positions.
                        dollarPos = -1;
                        crPos = -1;
                    }
                }

                // Once one of each type has been handled, setting i to -1 ends the loop, because
                // older sentences are of no interest.
                if (ggaRead && vtgRead)
                    i = -1;
            }

            try {
                // firstcrPos is the last CR in the buffer, because it is recorded first in a
                // backward scan. If no CR was seen, it is still -1 and the count asked for is one
                // more than the length. If that call throws, the buffer is dropped.
                data = TextUtils.right(data, data.length() - firstcrPos);
            } catch (Exception e) {
                data = "";
            }
        }

        // The tracking upload is tied to parsing calls, so it only happens while data keeps
        // arriving through this method.
        if (Settings.gotPlus() && Settings.TrackingEnabled == 1 && TrackingTimer.TimeElapsedInMs(60 * 1000))
            WebServices.UpdateTracking();

        return data;
    }

    private static void processVTGData(String road) {
        // Words is shared by the three parsers and is replaced on each call, so they must not run
        // at the same time.
        Words = null;
        VTGSentence = road;
        Words = VTGSentence.split(",");
        if (Settings.LogGPSData)
            DebugFile.AddLineToDebugFile(VTGSentence);

        // In the NMEA VTG layout, field 1 is the true course and field 7 is the speed in km/h.
        // Blank fields are read as 0 rather than failing.
        if (Words.length >= 8) {
            if (Words[1].equals(""))
                Words[1] = "0";

            if (Words[7].equals(""))
                Words[7] = "0";

            // This parse sits outside the try block, so a non-numeric speed field throws out to
            // SplitIntoSentences.
            VTGMessSpeed = Double.parseDouble(Words[7]);
            Settings.CurrentSpeed = Double.parseDouble(Words[7]);

            // Settings.CurrentSpeed must be set before CalcAcceleration reads it.
            // CalcHeadingChange runs before ExtractMovementInfo, so the heading it records is the
            // one stored from the previous VTG.
            CalcAcceleration();
            CalcHeadingChange();

            try {
                // A zero speed leaves the heading and the movement info untouched. A negative
                // speed is made positive before ExtractMovementInfo copies it into
                // Settings.CurrentSpeed.
                if (Double.parseDouble(Words[7]) != 0.0) {
                    VTGMessHeading = Double.parseDouble(Words[1]);
                    if (VTGMessSpeed < 0.0)
                        VTGMessSpeed *= -1.0;
                    ExtractMovementInfo();
                }
            } catch (Exception ignore) {}
        }
    }

    private static void processGGAData(String road) {
        Words = null;
        GGASentence = road;
        Words = GGASentence.split(",");
        if (Settings.LogGPSData)
            DebugFile.AddLineToDebugFile(GGASentence);

        // Field 6 is the fix quality and field 7 the satellite count; any other parse error drops
        // the rest of the sentence quietly, leaving the previous position in place.
        if (Words.length >= 8) {
            try {
                GGAMessDiff = Integer.parseInt(Words[6]);

                // Quality 0 or 1 clears the latch and the timestamp, so the next quality fix
                // restarts the timer. It is taken before the fields below, which a receiver
                // without a fix leaves blank.
                if (GGAMessDiff < 2) {
                    Settings.GPSFoundTickCount = 0L;
                    Settings.GPSQualityFound = false;
                }

                // GGA fields 1 to 5 are the hhmmss.ss time, the latitude and its N/S, and the
                // longitude and its E/W. Latitude and longitude are rounded to six decimal places.
                GGAMessNumSat = Integer.parseInt(Words[7]);
                GGAMessUTC = Double.parseDouble(Words[1]);
                GGAMessLat = MathUtils.round(ConvertNMEALatToDecDeg(Words[2], Words[3]), 6);
                GGAMessLon = MathUtils.round(ConvertNMEALonToDecDeg(Words[4], Words[5]), 6);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date currentTime = new Date();

                // The latch is set only once per run of good fixes: the first fix with satellites
                // and quality above 1 outside demo mode records the time, and later fixes leave
                // that time alone until quality drops below 2.
                if (!Settings.GPSQualityFound && GGAMessNumSat > 0 && GGAMessDiff > 1 && Settings.GPSDemo == 0) {
                    Settings.GPSFoundTickCount = System.currentTimeMillis();
                    Settings.GPSQualityFound = true;
                }

                // This is reached only if every field above parsed, so a sentence without a fix
                // never replaces the stored position.
                ExtractAllGPSInfo();
            } catch (Exception ignore) {}
        }

        // This runs even when the fields above failed to parse. A GNGGA talker ID is enough to set
        // UBloxConfig.ConfigRequired.
        if (road.substring(0, 6).equals("$GNGGA"))
            UBloxConfig.ConfigRequired = true;
    }

    /**
     * Reads a ZDA sentence: field 1 is hhmmss, fields 2 to 4 are day, month and year, and fields 5
     * and 6 are the zone offset hours and minutes, with the '*' checksum split off field 6. A
     * blank time field leaves every ZDA value unchanged. An offset that fails to parse sets both
     * offsets to 0, while other parse errors throw.
     */
    private static void processZDAMessage(String road) {
        Words = null;
        ZDASentence = road;
        Words = ZDASentence.split(",");
        String[] A;

        if (!Words[1].equals("")) {
            A = Words[6].split("\\*");

            ZDAHour = Integer.parseInt(Words[1].substring(0, 2));
            ZDAMinute = Integer.parseInt(Words[1].substring(2, 4));
            ZDASecond = Integer.parseInt(Words[1].substring(4, 6));
            ZDADay = Integer.parseInt(Words[2]);
            ZDAMonth = Integer.parseInt(Words[3]);
            ZDAYear = Integer.parseInt(Words[4]);
            try {
                GMTOffsetHours = Integer.parseInt(Words[5]);
                GMTOffsetMinutes = Integer.parseInt(A[0]);
            } catch (Exception ex) {
                GMTOffsetHours = 0;
                GMTOffsetMinutes = 0;
            }
        }
    }

    /**
     * Keeps the last HeadingAverageCount speeds and sets AccelerationDiff to newest minus oldest.
     * For example, a window of [10, 12, 15] gives (10 - 15) * -1 = 5, and with a threshold of 3
     * Accelerating becomes true. HeadingAverageCount must be at least 1, or the removal on an
     * empty list throws.
     */
    public static void CalcAcceleration() {
        double AccelThreshold = Settings.AccelerationThreshold;
        double CurSpeed = Settings.CurrentSpeed;

        if (PrevSpeeds.size() < Settings.HeadingAverageCount)
            PrevSpeeds.add(CurSpeed);
        else {
            PrevSpeeds.remove(0);
            PrevSpeeds.add(CurSpeed);
        }

        // This trims the window when HeadingAverageCount has been lowered since the last call.
        while (PrevSpeeds.size() > Settings.HeadingAverageCount)
            PrevSpeeds.remove(0);

        Settings.AccelerationDiff = MathUtils.round((PrevSpeeds.get(0) - PrevSpeeds.get(PrevSpeeds.size() - 1)) * -1.0, 2);

        if (Settings.AccelerationDiff > AccelThreshold || Settings.AccelerationDiff < (AccelThreshold * -1))
            Settings.Accelerating = true;
        else
            Settings.Accelerating = false;
    }

    /**
     * Keeps the same-sized window of GuidanceHeading values and sets a signed change from oldest
     * to newest: positive for a clockwise turn and negative for an anticlockwise one. For example,
     * from 350 to 10 the change is -20 and the direction is +1, which gives +20. From 10 to 350
     * the change is 20 and the direction is -1, which gives -20.
     */
    public static void CalcHeadingChange() {
        double HeadingThreshold = Settings.HeadingThreshold;
        double CurHeading = Settings.GuidanceHeading;

        if (PrevHeadings.size() < Settings.HeadingAverageCount)
            PrevHeadings.add(CurHeading);
        else {
            PrevHeadings.remove(0);
            PrevHeadings.add(CurHeading);
        }

        while (PrevHeadings.size() > Settings.HeadingAverageCount)
            PrevHeadings.remove(0);

        double d = CalcHeadingDiffIncludeNegativeCorrected(PrevHeadings.get(0), PrevHeadings.get(PrevHeadings.size() - 1));
        double d2 = FindTurnDirection(PrevHeadings.get(0), PrevHeadings.get(PrevHeadings.size() - 1));

        // The magnitude comes from the wrapped difference, while the sign is taken only from
        // FindTurnDirection.
        if (d2 < 0)
            d = d > 0 ? d * -1 : d;
        else
            d = d < 0 ? d * -1 : d;

        Settings.HeadingDiff = MathUtils.round(d, 2);

        if (Settings.HeadingDiff > HeadingThreshold || Settings.HeadingDiff < (HeadingThreshold * -1))
            Settings.Turning = true;
        else
            Settings.Turning = false;
    }

    /**
     * Gives the difference across the shorter way round. Within 180 degrees it is unsigned. Across
     * the 0/360 boundary its sign depends on argument order: (350, 10) gives -20 and (10, 350)
     * gives 20.
     */
    public static Double CalcHeadingDiffIncludeNegativeCorrected(Double x1, Double x2) {
        Double d = 0.0;
        if (Math.abs(x1 - x2) > 180.0) {
            if (x1 > x2)
                d = x1 - 360.0 - x2;
            else
                d = x1 - (x2 - 360.0);
        } else
            d = Math.abs(x1 - x2);

        return d;
    }

    /**
     * While the UTM zone is unknown, only a nonzero fix is converted. ConvertGPSToMap then picks
     * and stores the zone, so the next fix takes the first branch, where the tilt and antenna
     * corrections are applied.
     */
    private static void ExtractAllGPSInfo() {
        DoublePoint P;
        Double Dist = 0.0;

        ExtractGPSPos();
        UTCToGPSTimeString();

        if (Settings.CurrentUTMZone != 0) {
            P = ConvertGPSToMap(Settings.CurrentGPSX, Settings.CurrentGPSY);
            Settings.CurrentMapX = P.x;
            Settings.CurrentMapY = P.y;

            CalcOffsetFromCurrentPosition();

            // A zero LastMapX or LastMapY means no earlier fix. A distance is only taken when the
            // time value has moved forward, so a repeated or older time is skipped.
            if (LastMapX != 0.0 && LastMapY != 0.0) {
                CurrentTimeDiff = UTCDiff(LastFix, GGAMessUTC);
                if (CurrentTimeDiff > 0) {
                    Dist = CalcMapDistance(LastMapX, LastMapY, Settings.CurrentMapX, Settings.CurrentMapY);
                }
            }

            LastMapX = Settings.CurrentMapX;
            LastMapY = Settings.CurrentMapY;
            LastFix = GGAMessUTC;

        } else if (Settings.CurrentGPSX != 0.0 && Settings.CurrentGPSY != 0.0) {
            P = ConvertGPSToMap(Settings.CurrentGPSX, Settings.CurrentGPSY);
            Settings.CurrentMapX = P.x;
            Settings.CurrentMapY = P.y;
        }
    }

    /**
     * Straight-line distance in the same units as the eastings and northings passed in. For
     * example, (0, 0) to (3, 4) gives 5.
     */
    public static Double CalcMapDistance(Double startEasting, Double startNorthing, Double endEasting, Double endNorthing) {
        return Math.sqrt(Math.pow((endEasting - startEasting), 2) + Math.pow((endNorthing - startNorthing), 2));
    }

    /**
     * Subtracts the raw hhmmss.ss numbers and scales the result by 1000. For example, 123045.50 to
     * 123046.00 gives 500.
     */
    private static Long UTCDiff(Double StartUTC, Double EndUTC) {
        return Math.round((EndUTC - StartUTC) * 1000.0);
    }

    public static void CalcOffsetFromCurrentPosition() {
        DoublePoint Point;
        double AdjHeading;

        // The uncorrected position is saved first, because every step below overwrites
        // CurrentMapX/Y and CurrentGPSX/Y.
        Settings.CurrentRawMapX = Settings.CurrentMapX;
        Settings.CurrentRawMapY = Settings.CurrentMapY;
        Settings.CurrentRawGPSX = Settings.CurrentGPSX;
        Settings.CurrentRawGPSY = Settings.CurrentGPSY;

        if (Settings.TiltOnOff == 1) {
            // The shift is TiltHeight * sin(|tilt|). For example, a height of 3 and a tilt of 5
            // degrees gives about 0.26.
            double XDisp = Settings.TiltHeight * Math.sin(Deg2Rad(Math.abs(Settings.CurrentTiltX)));
            double YDisp = Settings.TiltHeight * Math.sin(Deg2Rad(Math.abs(Settings.CurrentTiltY)));

            // Tilts within ±2 degrees are ignored. Negative X tilt shifts toward heading + 90 and
            // positive X tilt toward heading - 90.
            if (Settings.CurrentTiltX < -2.0 || Settings.CurrentTiltX > 2.0)
            {
                if (Settings.CurrentTiltX < 0.0) {
                    AdjHeading = Settings.GuidanceHeading + 90;
                    Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(AdjHeading), XDisp);
                    Settings.CurrentMapX = Point.x;
                    Settings.CurrentMapY = Point.y;
                }
                else {
                    AdjHeading = Settings.GuidanceHeading - 90;
                    Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(AdjHeading), XDisp);
                    Settings.CurrentMapX = Point.x;
                    Settings.CurrentMapY = Point.y;
                }
            }

            // Positive Y tilt shifts the point forward along the heading, and negative Y tilt
            // shifts it backward.
            if (Settings.CurrentTiltY < -2.0 || Settings.CurrentTiltY > 2.0)
            {
                if (Settings.CurrentTiltY > 0.0) {
                    AdjHeading = Settings.GuidanceHeading;
                    Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(AdjHeading), YDisp);
                    Settings.CurrentMapX = Point.x;
                    Settings.CurrentMapY = Point.y;
                }
                else {
                    AdjHeading = Settings.GuidanceHeading - 180;
                    Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(AdjHeading), YDisp);
                    Settings.CurrentMapX = Point.x;
                    Settings.CurrentMapY = Point.y;
                }
            }

            // The latitude and longitude are rebuilt from the tilt-corrected map point, so both
            // forms agree before the antenna offsets are applied.
            Point = ConvertMapToGPS(Settings.CurrentMapX, Settings.CurrentMapY);
            Settings.CurrentGPSX = Point.x;
            Settings.CurrentGPSY = Point.y;
        }

        if (Settings.AntennaOffsetFrontBack != 0.0 || Settings.AntennaOffsetLeftRight != 0.0) {
            if (Settings.AntennaOffsetLeftRight != 0.0) {
                // A positive left/right offset moves the point toward heading + 90, which is the
                // right-hand side for a clockwise-from-north heading.
                Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(Settings.GuidanceHeading + 90.0), Settings.AntennaOffsetLeftRight);
                Settings.CurrentMapX = Point.x;
                Settings.CurrentMapY = Point.y;
                Settings.CurrentHeading = Settings.GuidanceHeading;
            }
            // The guidance position is taken after the sideways shift but before the fore/aft
            // shift. Only CurrentMapX/Y also carry the move of the fore/aft offset toward heading
            // + 180.
            Settings.GuidanceMapX = Settings.CurrentMapX;
            Settings.GuidanceMapY = Settings.CurrentMapY;

            Point = ConvertMapToGPS(Settings.GuidanceMapX, Settings.GuidanceMapY);
            Settings.GuidanceGPSX = Point.x;
            Settings.GuidanceGPSY = Point.y;

            if (Settings.AntennaOffsetFrontBack != 0.0) {
                Point = CalcOffsetPosition(Settings.CurrentMapX, Settings.CurrentMapY, CorrectAngle(Settings.GuidanceHeading + 180), Settings.AntennaOffsetFrontBack);
                Settings.CurrentMapX = Point.x;
                Settings.CurrentMapY = Point.y;
                Settings.CurrentHeading = Settings.GuidanceHeading;
            }
            Point = ConvertMapToGPS(Settings.CurrentMapX, Settings.CurrentMapY);
            Settings.CurrentGPSX = Point.x;
            Settings.CurrentGPSY = Point.y;
        } else {
            // With no antenna offsets, the guidance and current positions are identical.
            Settings.CurrentHeading = Settings.GuidanceHeading;
            Settings.GuidanceMapX = Settings.CurrentMapX;
            Settings.GuidanceMapY = Settings.CurrentMapY;
            Settings.GuidanceGPSX = Settings.CurrentGPSX;
            Settings.GuidanceGPSY = Settings.CurrentGPSY;
        }
    }

    /**
     * Uses the stored zone, so the easting and northing must come from the same zone. The returned
     * point puts the longitude in x and the latitude in y.
     */
    public static DoublePoint ConvertMapToGPS(Double easting, Double northing) {
        DoublePoint NewPoint = new DoublePoint(0.0, 0.0);

        UTMConvert UTMConversion = new UTMConvert();

        UTMConversion.ZoneNumber = Settings.CurrentUTMZone;
        UTMConversion.UTMEasting = easting;
        UTMConversion.UTMNorthing = northing;
        UTMConversion.UTMtoLL();
        NewPoint.x = UTMConversion.Lon;
        NewPoint.y = UTMConversion.Lat;

        return NewPoint;
    }

    /**
     * Both conversions use the class's eight-decimal PI field rather than Math.PI.
     */
    public static Double Deg2Rad(Double d) {
        return (d * PI) / 180.0;
    }

    public static Double Rad2Deg(Double r) {
        return (r * 180) / PI;
    }

    /**
     * Adds or subtracts 360 once only. For example, 370 gives 10 and -90 gives 270, while exactly
     * 360 stays 360 and 730 gives 370.
     */
    public static Double CorrectAngle(Double a) {
        Double d = a;
        if (a > 360.0)
            d = a - 360.0;
        if (a < 0.0)
            d = a + 360.0;

        return d;
    }

    /**
     * Moves a map point by Offset along a heading measured clockwise from north, so x uses the
     * sine and y the cosine. For example, heading 90 with offset 2 adds 2 to x and about 0 to y.
     */
    public static DoublePoint CalcOffsetPosition(Double X, Double Y, Double Heading, Double Offset) {
        DoublePoint Location = new DoublePoint(0.0, 0.0);

        Double CosDir = Math.cos((Heading * PI) / 180.0);
        Double SinDir = Math.sin((Heading * PI) / 180.0);

        Location.x = X + (SinDir * Offset);
        Location.y = Y + (CosDir * Offset);

        return Location;
    }

    /**
     * The integer form flips y against maxy for screen coordinates where y grows downward. For
     * example, (10, 20) with heading 0, offset 5 and maxy 100 gives (10, 75).
     */
    public static Point CalcOffsetPosition(int X, int Y, Double Heading, int Offset, int maxy) {
        Double CosDir = 0.0;
        Double SinDir = 0.0;
        Point Location = new Point();

        CosDir = Math.cos((Heading * PI) / 180.0);
        SinDir = Math.sin((Heading * PI) / 180.0);

        Location.X = Convert.ToInt(Convert.ToDouble(X) + (SinDir * (double) Offset));
        Location.Y = maxy - Convert.ToInt(Convert.ToDouble(Y) + (CosDir * (double) Offset));

        return Location;
    }

    /**
     * Turns a slope into a compass bearing from point 1 to point 2 as 90 - atan(slope), adding 180
     * when moving toward smaller x. For example, (0,0) to (1,1) gives 45 and (0,0) to (-1,1) gives
     * 135 + 180 = 315. A vertical move gives 0 or 180, and identical points give 180.
     */
    public static Double CalcHeading(double X1, double Y1, double X2, double Y2) {
        Double Slope;
        Double Angle = 0.0;

        Slope = CalcSlope(X1, Y1, X2, Y2);
        Angle = 90.0 - CalcAngle(0.0, Slope) * 180 / PI;
        if (Angle > 360.0)
            Angle = Angle - 360.0;
        if (Angle < 0)
            Angle = Angle + 360.0;

        if (X1 > X2)
            Angle = Angle + 180;

        if (X1 == X2) {
            if (Y1 < Y2)
                return 0.0;
            else
                return 180.0;
        }

        return Angle;
    }

    /**
     * Returns -999 as a marker for a vertical line, and 0 for a horizontal line or for two
     * identical points.
     */
    private static Double CalcSlope(Double x1, Double y1, Double x2, Double y2) {
        Double tmpX;
        Double tmpY;
        Double Zero = 0.0;

        tmpX = x2 - x1;
        tmpY = y2 - y1;

        if (tmpX.equals(Zero) && !tmpY.equals(Zero))
            return -999.0;
        if (tmpY.equals(Zero) && !tmpX.equals(Zero))
            return 0.0;
        if (tmpY.equals(Zero) && tmpX.equals(Zero))
            return 0.0;

        return (y1 - y2) / (x1 - x2);
    }

    /**
     * Gives the angle in radians between lines with slopes m1 and m2. It returns -999 when the
     * lines are perpendicular (m1 * m2 = -1) and 0 when the slopes are equal. CalcHeading passes 0
     * as m1, so it gets atan(slope).
     */
    private static Double CalcAngle(Double m1, Double m2) {
        if (m2 * m1 + 1.0 == 0.0)
            return -999.0;
        else if (m1 - m2 == 0.0)
            return 0.0;
        else
            return Math.atan((m2 - m1) / (m1 * m2 + 1.0));
    }

    public static DoublePoint ConvertGPSToMap(Double lon, Double lat) {
        DoublePoint NewPoint = new DoublePoint(0.0, 0.0);

        // With no zone (0 or -1), the zone is calculated from this point and written to
        // Settings.CurrentUTMZone. Later points stay in that zone, even across a zone boundary. A
        // zero longitude or latitude returns (0, 0) and stores no zone.
        if (Settings.CurrentUTMZone.equals(0) || Settings.CurrentUTMZone.equals(-1)) {
            if (!lon.equals(0.0) && !lat.equals(0.0)) {
                UTMConvert UTMConversion = new UTMConvert();

                UTMConversion.Lon = lon;
                UTMConversion.Lat = lat;

                UTMConversion.CalcUTMZone();
                Settings.CurrentUTMZone = Integer.parseInt(UTMConversion.UTMZone);
                UTMConversion.LLtoUTM();
                NewPoint.x = UTMConversion.UTMEasting;
                NewPoint.y = UTMConversion.UTMNorthing;
            }
        } else {
            if (!lon.equals(0.0) && !lat.equals(0.0)) {
                UTMConvert UTMConversion = new UTMConvert();

                UTMConversion.ZoneNumber = Settings.CurrentUTMZone;
                UTMConversion.Lon = lon;
                UTMConversion.Lat = lat;
                UTMConversion.LLtoUTM();
                NewPoint.x = UTMConversion.UTMEasting;
                NewPoint.y = UTMConversion.UTMNorthing;
            }
        }

        return NewPoint;
    }

    private static void ExtractGPSPos() {
        // x is the longitude and y the latitude, matching the order used by ConvertGPSToMap.
        Settings.CurrentGPSX = GGAMessLon;
        Settings.CurrentGPSY = GGAMessLat;
    }

    /**
     * The GGA time is hhmmss.ss, written back with its leading zeros.
     */
    private static void UTCToGPSTimeString() {
        // Zero-padded to nine characters, so 93015.5 becomes "093015.50" and then "09:30:15.50".
        String UTCString = String.format(java.util.Locale.US, "%09.2f", GGAMessUTC);

        Settings.CurrentUTC = UTCString.substring(0, 2) + ":" + UTCString.substring(2, 4) + ":" + UTCString.substring(4, 6) + "." + (UTCString.length() > 6 ? UTCString.substring(7) : "");
    }

    private static void ExtractMovementInfo() {
        Settings.CurrentSpeed = VTGMessSpeed;

        // The heading is replaced only at speeds of 1.0 or more, so a stationary or creeping
        // vehicle keeps its last heading.
        Settings.GuidanceLastHeading = Settings.GuidanceHeading;
        if (Settings.CurrentSpeed >= 1.0) {
            Settings.GuidanceHeading = VTGMessHeading;
        }
    }

    /**
     * Reads NMEA ddmm.mmmm. For example, "4807.038" with "N" gives 48 + 7.038 / 60 = 48.1173, and
     * "S" makes it negative. A blank or shorter string throws, which processGGAData catches.
     */
    public static Double ConvertNMEALatToDecDeg(String CurLatString, String NorthSouth) {
        Double LatDeg;
        Double LatMin;
        Double LatVal;
        Double AdjedVal = 0.0;

        LatDeg = Double.parseDouble(CurLatString.substring(0, 2));
        LatMin = Double.parseDouble(CurLatString.substring(2)) / 60;
        LatVal = LatDeg + LatMin;

        if (NorthSouth.equals("S"))
            AdjedVal = LatVal * -1.0;
        else
            AdjedVal = LatVal;

        return AdjedVal;
    }

    /**
     * Reads NMEA dddmm.mmmm, with three degree digits. For example, "01131.000" with "E" gives 11
     * + 31 / 60 = 11.516667, and "W" makes it negative.
     */
    public static Double ConvertNMEALonToDecDeg(String CurLonString, String WestEast) {
        Double LonDeg;
        Double LonMin;
        Double LonVal;
        Double AdjedVal = 0.0;

        LonDeg = Double.parseDouble(CurLonString.substring(0, 3));
        LonMin = Double.parseDouble(CurLonString.substring(3)) / 60;
        LonVal = LonDeg + LonMin;

        if (WestEast.equals("W"))
            AdjedVal = LonVal * -1.0;
        else
            AdjedVal = LonVal;

        return AdjedVal;
    }

    /**
     * The bounds are inclusive, so points on the edges count as inside.
     */
    public static Boolean InRect(double X, double Y, double MinX, double MinY, double MaxX, double MaxY) {
        if (X >= MinX &&
                X <= MaxX &&
                Y >= MinY &&
                Y <= MaxY)
            return true;

        return false;
    }

    /**
     * The integer overload has the same inclusive bounds.
     */
    public static Boolean InRect(int X, int Y, int MinX, int MinY, int MaxX, int MaxY) {
        if (X < MinX ||
                X > MaxX ||
                Y < MinY ||
                Y > MaxY)
            return false;

        return true;
    }

    /**
     * Does not wrap around 0/360, so 350 and 10 give 340.
     */
    public static double CalcHeadingDifference(double h1, double h2) {
        return Math.abs(h1 - h2);
    }

    /**
     * The unsigned form of the wrapped difference: 350 and 10 give 20.
     */
    public static Double CalcHeadingDifferentCorrected(double x1, double x2) {
        Double d = 0.0;
        if (Math.abs(x1 - x2) > 180.0) {
            if (x1 > x2)
                d = Math.abs(x1 - 360.0 - x2);
            else
                d = Math.abs(x1 - (x2 - 360.0));
        } else
            d = Math.abs(x1 - x2);

        return d;
    }

    public static String GetUTCTimeAsString() {
        try {
            // A zero year, month or day means no ZDA date has been read, so the system clock is
            // used. The fields are joined without zero padding, so month 3 prints as "3".
            if (ZDAYear == 0 || ZDAMonth == 0 || ZDADay == 0)
                return HardwareUtil.GetSystemDateTimeAsString();
            else {
                try {
                    return String.valueOf(ZDAYear) +
                            "-" + String.valueOf(ZDAMonth) +
                            "-" + String.valueOf(ZDADay) +
                            " " + String.valueOf(ZDAHour) +
                            ":" + String.valueOf(ZDAMinute) +
                            ":" + String.valueOf(ZDASecond);
                } catch (Exception exx) {
                    return HardwareUtil.GetSystemDateTimeAsString();
                }
            }
        } catch (Exception ex)
        { return ""; }
    }

    /**
     * Keeps a ten-slot ring buffer of headings. count must not exceed 10, or the slot write goes
     * out of range. The plain mean does not wrap, so 350 and 10 average to 180. The average always
     * updates LastAverageHeading, but it replaces CurrentHeading only when the raw heading was
     * within 20 degrees of the previous average.
     */
    public static void AverageHeading(int count) {
        int i;
        Double Average = 0.0;
        double HeadingDiff;

        HeadingDiff = CalcHeadingDifference(LastAverageHeading, Settings.CurrentHeading);

        // AvHeading starts empty, so the first call fills it with ten zeros.
        if (AvHeading == null || AvHeading.size() != 10) {
            AvHeading.clear();
            for(i = 0; i <= 9; i++)
                AvHeading.add(new Double(0.0));
        }

        AvHeading.set(AvHeadingIndex, Settings.CurrentHeading);

        if (AvHeadingCount < count)
            AvHeadingCount++;

        AvHeadingIndex++;
        // The index wraps at count, so only the first count slots hold live values.
        if (AvHeadingIndex >= count)
            AvHeadingIndex = 0;

        for (i = 0; i <= AvHeadingCount - 1; i++)
            Average += AvHeading.get(i);

        Double calcval = Average / (double) AvHeadingCount;

        LastAverageHeading = CorrectAngle(calcval);

        if (HeadingDiff < 20 && HeadingDiff > -20)
            Settings.CurrentHeading = CorrectAngle(calcval);
    }

    /**
     * A running mean over the ten-slot fixed-size list, using up to count entries, where count
     * must not exceed 10. For example, with count 3 and inputs 1, 2, 3, 4, the fourth input
     * overwrites slot 0, giving (4 + 2 + 3) / 3 = 3.
     */
    public static Double AverageTiltX(int count, Double Item) {
        int i;
        Double Average = 0.0;

        AvTiltX.set(AvTiltXIndex, Item);

        if (AvTiltXCount < count)
            AvTiltXCount++;

        AvTiltXIndex++;
        if (AvTiltXIndex >= count)
            AvTiltXIndex = 0;

        for (i = 0; i <= AvTiltXCount - 1; i++)
            Average +=  AvTiltX.get(i);

        return Average / (double) AvTiltXCount;
    }

    /**
     * Works the same way as AverageTiltX, with its own buffer, count and index.
     */
    public static Double AverageTiltY(int count, Double Item) {
        int i;
        Double Average = 0.0;

        AvTiltY.set(AvTiltYIndex, Item);

        if (AvTiltYCount < count)
            AvTiltYCount++;

        AvTiltYIndex++;
        if (AvTiltYIndex >= count)
            AvTiltYIndex = 0;

        for (i = 0; i <= AvTiltYCount - 1; i++)
            Average += AvTiltY.get(i);

        return Average / (double) AvTiltYCount;
    }

    /**
     * Keeps up to twenty speeds and averages the newest five, the current speed included. It
     * reports deceleration when that average is more than 10% above the current speed. For
     * example, 10, 10, 10, 10 then 8 averages 9.6, which is above 8.8, so the result is true.
     */
    private static boolean AreWeDecelerating(double speed) {
        double avspeed = 0;
        double count = 0;

        if (LatestSpeedValues.size() > 19)
            LatestSpeedValues.remove(0);

        LatestSpeedValues.add(speed);

        int start = 0;
        if (LatestSpeedValues.size() > 5)
            start = LatestSpeedValues.size() - 5;

        for (int i = LatestSpeedValues.size() - 1; i >= start; i--) {
            avspeed += LatestSpeedValues.get(i);
            count++;
        }

        avspeed /= count;

        return avspeed > (speed * 1.1);
    }

    /**
     * A raw signed difference with no wrap around 0/360.
     */
    public static double CalcHeadingDiffIncludeNegative(double h1, double h2) {
        return (h1 - h2);
    }

    /**
     * Returns +1 when h2 is up to 180 degrees clockwise from h1, including equal headings and
     * exactly 180. Otherwise it returns -1. For example, 350 to 10 is 20 clockwise, so the result
     * is +1.
     */
    public static double FindTurnDirection(double h1, double h2) {
        double diff = h2 - h1;
        if (diff < 0)
            diff += 360.0;

        if (diff > 180.0)
            return -1.0;
        else
            return 1.0;
    }

    private static double PI = 3.14159265;
    /**
     * The last sentence of each type handed to its parser, whether or not its fields parsed.
     */
    public static String GGASentence = "";
    public static String VTGSentence = "";
    public static double GGAMessUTC;
    public static double GGAMessLat;
    public static double GGAMessLon;
    public static int GGAMessNumSat;
    /**
     * The GGA fix quality. Values below 2 reset the quality latch.
     */
    public static int GGAMessDiff;
    public static double VTGMessSpeed;
    public static double VTGMessHeading;
    private static String[] Words;
    /**
     * Zero means no previous fix. LastFix holds the GGA time in hhmmss.ss form, not milliseconds.
     */
    private static double LastMapX = 0,LastMapY = 0,LastFix;
    public static Long CurrentTimeDiff;
    /**
     * Limits the tracking upload started in SplitIntoSentences to the 60-second interval it is
     * checked against.
     */
    private static TimeElapsed TrackingTimer = new TimeElapsed(60 * 1000);
    private static List<Double> LatestSpeedValues = new ArrayList<>();

    public static String ZDASentence = "";
    public static int ZDAHour;
    public static int ZDAMinute;
    public static int ZDASecond;
    public static int ZDAPartSecond;
    public static int ZDADay;
    public static int ZDAMonth;
    public static int ZDAYear;
    public static int GMTOffsetHours;
    public static int GMTOffsetMinutes;

    static float[] Rot = null;
    static float[] I = null;
    static float[] values = new float[3];
    static float azimuth;
    static float pitch;
    static float roll;
    /**
     * Sliding windows for CalcAcceleration and CalcHeadingChange, sized by
     * Settings.HeadingAverageCount.
     */
    private static List<Double> PrevSpeeds=new ArrayList<>();
    private static List<Double> PrevHeadings=new ArrayList<>();
    private static ArrayList<Double> AvHeading = new ArrayList<>(), AvDist = new ArrayList<>();
    /**
     * Arrays.asList gives a fixed size of ten: set works, but add or remove would throw.
     */
    static List<Double> AvTiltX = Arrays.asList(0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0);
    static int AvTiltXCount = 0, AvTiltXIndex = 0;
    static List<Double> AvTiltY = Arrays.asList(0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0);
    static int AvTiltYCount = 0, AvTiltYIndex = 0;
    private static int AvHeadingCount = 0, AvHeadingIndex = 0;
    private static int AvDistCount = 0, AvDistIndex = 0;
    /**
     * LastAverageHeading is the average from the previous AverageHeading call, used there as the
     * reference for the 20-degree check.
     */
    public static double LastAverageHeading = 0, LastAverageDistance = 0;
}
