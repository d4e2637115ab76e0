/*
 * Holds, in static fields, the shared state of a 3D guidance floor and converts guidance map
 * positions into floor coordinates and headings. ConvertMapToFloor takes the first map position
 * where both coordinates are non-zero as the anchor at floor point (40000, 40000), and places
 * later positions 100 floor units per map unit away from it. ConvertFloorToMap reverses that.
 * CalcFloorHeading works out a heading offset on its first call and adds it to every later
 * heading. CalcFloor and CalcFloorNew snap a point found from the camera to a 3000-unit grid and
 * set two sets of X and Z bounds around it. ResetFloorHeading sets both first-call flags again, so
 * the next calls set a new anchor.
 */
package com.melnetor.blackboxair.guidancescreen;

import com.melnetor.blackboxair.graphics3d.Camera;
import com.melnetor.blackboxair.graphics3d.Vector2D;
import com.melnetor.blackboxair.graphics3d.World;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.Settings;

/**
 * Every member is static, so all callers read and write one shared floor state.
 */
public class GuidanceFloor3d
{

    /**
     * Holds the last value returned by CalcFloorHeading.
     */
    public static double FloorHeading;
    public static double FloorMapHeading;
    public static double FloorStartX;
    public static double FloorStartY;
    public static double FloorEndX;
    public static double FloorEndY;
    /**
     * Stays true until CalcFloorHeading takes its first-call branch, and ResetFloorHeading sets it
     * true again.
     */
    public static Boolean FloorHeadingFirst = true;

    public static double FloorMapX;
    public static double FloorMapY;

    /**
     * Holds the offset cached on the first CalcFloorHeading call, which every later heading gets
     * added to.
     */
    public static double FloorHeadingDiff;

    /**
     * Is the floor point the anchor map position maps to, and equals the default camerax and
     * cameraz, so the camera starts over the anchor.
     */
    public static double FloorOriginX = 40000;
    public static double FloorOriginY = 40000;

    /**
     * While true, the next ConvertMapToFloor call with both coordinates non-zero makes that
     * position the anchor.
     */
    public static Boolean FloorFirst = true;

    /**
     * Holds the anchor map position, which stays 0 until ConvertMapToFloor sets it.
     */
    public static double FloorMapOriginX;
    public static double FloorMapOriginY;

    public static double FloorCurrentX;
    public static double FloorCurrentY;

    /**
     * Holds the two sets of floor bounds written by CalcFloor or CalcFloorNew; each set has an X
     * span around nearestGridX and a Z span around nearestGridZ.
     */
    public static int FloorMinXX;
    public static int FloorMaxXX;
    public static int FloorMinXZ;
    public static int FloorMaxXZ;

    public static int FloorMinZX;
    public static int FloorMaxZX;
    public static int FloorMinZZ;
    public static int FloorMaxZZ;

    /**
     * Sets the grid step that FindNearestGridPoint snaps to; the offsets in CalcFloor are
     * multiples of it, so at zoom 1 the bounds fall on grid lines.
     */
    public static int GridSizeInCM = 3000;

    public static int nearestGridX;
    public static int nearestGridZ;

    /**
     * Gives the camera position and angles in floor units; CalcFloor reads camerax, cameraz and
     * cameraangley, and cameraangley is matched against degree sectors.
     */
    public static int camerax = 40000;
    public static int cameray = 1200;
    public static int cameraz = 40000;
    public static int cameraanglex = 2;
    public static int cameraangley = 0;
    /**
     * Is the integer divisor for every bound offset, so 1 leaves the offsets unchanged and 2
     * halves them.
     */
    public static double camerazoomcorrection = 1;

    public static World world = new World();
    public static Camera camera = new Camera();

    public static Vector2D thisvector2d = new Vector2D();

    public static void CalcFloor() {
        // Finds the point the bounds are centred on from the camera x and z, its y-angle and a
        // distance of 7000, using GPSUtils.
        DoublePoint origin = GPSUtils.CalcOffsetPosition(Convert.ToDouble(camerax), Convert.ToDouble(cameraz), Convert.ToDouble(cameraangley), 7000d);

        // Snaps each coordinate separately, so the centre always lies on the grid.
        nearestGridX = FindNearestGridPoint(Convert.ToInt(origin.x));
        nearestGridZ = FindNearestGridPoint(Convert.ToInt(origin.y));

        // Floor extents depend on the sector the camera is facing
        if (cameraangley < 25 || cameraangley >= 350) {
            // Covers angles below 25 or at 350 and above, so with the sectors below every int
            // angle, even one outside 0 to 360, matches exactly one branch and all eight bounds
            // get set.
            FloorMinXX = nearestGridX - (12000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + (12000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ = nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX = nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ = nearestGridZ -(9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));
        }

        // This sector and the next two share the first set's X span from 6000 behind to 24000
        // ahead and the second set's Z span from 6000 behind to 15000 ahead. With zoom 1 and
        // nearestGridX 39000, the first X span runs from 33000 to 63000.
        if (cameraangley >= 25 && cameraangley < 50) {
            FloorMinXX =nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((24000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX = nearestGridX - (3000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ = nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((15000)/(Convert.ToInt(camerazoomcorrection)));

        }

        if (cameraangley >= 50 && cameraangley < 75) {
            FloorMinXX = nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((24000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (3000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (3000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((15000)/(Convert.ToInt(camerazoomcorrection)));

        }

        if (cameraangley >= 75 && cameraangley < 120) {
            FloorMinXX = nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((24000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (3000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (3000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((15000)/(Convert.ToInt(camerazoomcorrection)));
        }

        // Swaps the second set's Z span to 18000 below and 6000 above the centre.
        if (cameraangley >= 120 && cameraangley < 160) {
            FloorMinXX = nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((24000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (3000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (3000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (18000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));
        }

        // Keeps the X spans symmetric, but the first set's Z span reaches 9000 below and only 6000
        // above.
        if (cameraangley >= 160 && cameraangley < 200) {
            FloorMinXX = nearestGridX - (12000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((12000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));
        }

        // From here to 350 the first set's X span reaches further below nearestGridX than above
        // it, by 12000 or 15000 against 6000.
        if (cameraangley >= 200 && cameraangley < 260) {
            FloorMinXX = nearestGridX - (12000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (12000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + (6000/(Convert.ToInt(camerazoomcorrection)));
        }

        if (cameraangley >= 260 && cameraangley < 280) {
            FloorMinXX = nearestGridX - (12000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (3000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));
        }

        if (cameraangley >= 280 && cameraangley < 320) {
            FloorMinXX = nearestGridX - (15000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((3000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));
        }

        if (cameraangley >= 320 && cameraangley < 350) {
            FloorMinXX = nearestGridX - (15000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXX = nearestGridX + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinXZ =nearestGridZ - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxXZ = nearestGridZ + ((6000)/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZX =nearestGridX - (6000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZX = nearestGridX + (6000/(Convert.ToInt(camerazoomcorrection)));

            FloorMinZZ =nearestGridZ - (9000/(Convert.ToInt(camerazoomcorrection)));
            FloorMaxZZ = nearestGridZ + ((9000)/(Convert.ToInt(camerazoomcorrection)));
        }

    }

    /**
     * Finds the same centre as CalcFloor but sets all eight bounds 7000 either side of it,
     * whatever the camera angle.
     */
    public static void CalcFloorNew() {
        DoublePoint origin = GPSUtils.CalcOffsetPosition((double) camerax, (double) cameraz, (double) cameraangley, 7000d);

        nearestGridX = FindNearestGridPoint(Convert.ToInt(origin.x));
        nearestGridZ = FindNearestGridPoint(Convert.ToInt(origin.y));

        // Casting to int truncates the zoom, so it must be at least 1, because integer division by
        // 0 throws. 7000 is not a multiple of 3000, so with a centre of 39000 the span is 32000 to
        // 46000 and does not end on grid lines.
        FloorMinXX = nearestGridX - (7000/((int) camerazoomcorrection));
        FloorMaxXX = nearestGridX + (7000/((int) camerazoomcorrection));

        FloorMinXZ =nearestGridZ - (7000/((int) camerazoomcorrection));
        FloorMaxXZ = nearestGridZ + ((7000)/((int) camerazoomcorrection));

        FloorMinZX =nearestGridX - (7000/((int) camerazoomcorrection));
        FloorMaxZX = nearestGridX + (7000/((int) camerazoomcorrection));

        FloorMinZZ =nearestGridZ - (7000/((int) camerazoomcorrection));
        FloorMaxZZ = nearestGridZ + ((7000)/((int) camerazoomcorrection));

    }

    /**
     * Rounds the position to the nearest multiple of GridSizeInCM.
     */
    public static int FindNearestGridPoint(int thisposition){
        Double engineerdouble = Convert.ToDouble(thisposition);
        Double engineerdouble2 = engineerdouble/GridSizeInCM;

        // Math.round rounds halves up. 40000 gives 13.33 and then 39000, 40500 gives 13.5 and then
        // 42000, and -4500 gives -1.5 and then -3000.
        return(Convert.ToInt(Double.valueOf(Math.round(engineerdouble2)))*GridSizeInCM);
    }

    /**
     * Rounds to the nearest multiple of 5, so 12.4 gives 10 and 12.5 gives 15.
     */
    public static double FindNearestGridPointInMeters(double thisposition){
        double square = 5.0d;

        return(square * (Math.round(thisposition/square)));
    }

    public static void ResetFloorHeading() {
        FloorFirst = true;
        FloorHeadingFirst = true;
        // Runs after both flags are set, so a current map position with both coordinates non-zero
        // becomes the new anchor; the returned floor point is not used.
        ConvertMapToFloor(Settings.GuidanceMapX, Settings.GuidanceMapY);

    }

    /**
     * On its first call this works out FloorHeadingDiff and records the start and end points and
     * the map position. Each later call only adds the cached offset to updatedHeading.
     */
    public static double CalcFloorHeading(double updatedHeading) {
        if (FloorHeadingFirst) {
            DoublePoint startposition =
                    GPSUtils.ConvertMapToGPS(Settings.GuidanceMapX, Settings.GuidanceMapY);

            // The second point lies 1000 map units further along map Y from the current map
            // position.
            DoublePoint endposition =
                    GPSUtils.ConvertMapToGPS(Settings.GuidanceMapX, Settings.GuidanceMapY + 1000.0);

            // The heading is taken from the Settings GPS position to that second point;
            // startposition is only stored below.
            FloorMapHeading = GPSUtils.CalcHeading(Settings.GuidanceGPSX, Settings.GuidanceGPSY, endposition.x, endposition.y);

            // For a map heading of 0 both terms are CorrectAngle(90.0), so the offset is 0 and the
            // floor heading equals updatedHeading.
            FloorHeadingDiff = GPSUtils.CorrectAngle(90.0) - GPSUtils.CorrectAngle(FloorMapHeading + 90.0);
            FloorHeading = updatedHeading + FloorHeadingDiff;

            FloorStartX = startposition.x;
            FloorStartY = startposition.y;
            FloorEndX = endposition.x;
            FloorEndY = endposition.y;

            FloorMapX = Settings.GuidanceMapX;
            FloorMapY = Settings.GuidanceMapY;

            FloorHeadingFirst = false;

        } else {

            FloorHeading = updatedHeading + FloorHeadingDiff;
        }
        return (FloorHeading);
    }

    /**
     * Maps a guidance map position to floor coordinates around the anchor, scaling by 100.
     */
    public static DoublePoint ConvertMapToFloor(double mapx, double mapy) {
        DoublePoint thisfloorpoint = new DoublePoint();
        DoublePoint thismappoint = new DoublePoint();

        // A position with either coordinate at 0 never becomes the anchor; it falls through to the
        // else branch, which uses the anchor fields as they stand, 0 at class load.
        if (FloorFirst && mapx != 0 && mapy != 0) {
            FloorFirst = false;

            FloorMapOriginX = mapx;
            FloorMapOriginY = mapy;

            thisfloorpoint.x = FloorOriginX;
            thisfloorpoint.y = FloorOriginY;

        } else {

            double tempx = FloorMapOriginX - mapx;
            double tempy = FloorMapOriginY - mapy;
            // This works out to FloorOrigin + (map - anchor) * 100. With anchor (500, 200), the
            // position (503, 198) maps to (40300, 39800).
            thisfloorpoint.x = FloorOriginX - (tempx * 100);
            thisfloorpoint.y = FloorOriginY - (tempy * 100);

        }
        return (thisfloorpoint);
    }

    /**
     * Stores the floor point of the current guidance map position, and may set the anchor if none
     * has been set yet.
     */
    public static void ConvertCurrentGuidanceMapToCurrentFloor() {
        DoublePoint templatlon = GuidanceFloor3d.ConvertMapToFloor(Settings.GuidanceMapX, Settings.GuidanceMapY);
        FloorCurrentX = templatlon.x;
        FloorCurrentY = templatlon.y;

    }

    private static DoublePoint ConvertFloorToMap(double floorx, double floory) {
        DoublePoint thisfloorpoint = new DoublePoint();

        // Reverses ConvertMapToFloor, so floor (40300, 39800) with anchor (500, 200) gives map
        // (503, 198).
        thisfloorpoint.x = FloorMapOriginX + ((floorx - FloorOriginX) / 100);
        thisfloorpoint.y = FloorMapOriginY + ((floory - FloorOriginY) / 100);

        return (thisfloorpoint);
    }

}
