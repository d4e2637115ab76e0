/*
 * Holds the guidance state shared across the app as static fields, and routes each GPS fix to the
 * straight, curved, adaptive or headland line logic chosen by CurrentGuideType, CurrentGuideMode
 * and CurrentGuidePart. A line is recorded in order: StartAB, then UpdateAB on every fix, then
 * EndAB, and for headland types EndABC. After that, CalculateDistanceOfftrack picks the swath line
 * nearest the vehicle and returns the signed off-track distance. The headland ring is built by
 * shrinking the field boundary by half a working width. Smoothing helpers keep short ring buffers
 * of recent distances and folded headings for the lightbar.
 */
package com.melnetor.blackboxair.guidance;

import com.melnetor.blackboxair.Clipper.Clipper;
import com.melnetor.blackboxair.Clipper.ClipperOffset;
import com.melnetor.blackboxair.Clipper.Path;
import com.melnetor.blackboxair.Clipper.Paths;
import com.melnetor.blackboxair.Clipper.Point;
import com.melnetor.blackboxair.guidancescreen.Boundary;
import com.melnetor.blackboxair.math.Convert;
import com.melnetor.blackboxair.math.DoublePoint;
import com.melnetor.blackboxair.math.MathUtils;
import com.melnetor.blackboxair.math.geoLine;
import com.melnetor.blackboxair.math.geoPoint;
import com.melnetor.blackboxair.utils.GPSUtils;
import com.melnetor.blackboxair.utils.HeadlandManagement;
import com.melnetor.blackboxair.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so all callers share one guidance state and must not run these methods
 * concurrently without outside coordination.
 */
public class GuidanceGeneral {

    /**
     * Compared against the GUIDETYPE_ constants below in every dispatch method, so a value outside
     * 0 to 5 makes them do nothing and makes CalculateDistanceOfftrack return 0.
     */
    public static int CurrentGuideType;
    public static int LastGuideType;
    /**
     * Either GUIDEPART_HEADLAND or GUIDEPART_MIDDLEFIELD; it picks whether HeadlandAB or the
     * middle-field line drives guidance.
     */
    public static int CurrentGuidePart;
    /**
     * Recomputed on every ProcessCurvedAB call as round(48 / Settings.Width), for example 8 lines
     * for a width of 6.
     */
    private static int MaximumNumberOfLines;
    /**
     * Set by BuildHeadland to record which of the +0.5 and -0.5 offsets enclosed the smaller area.
     */
    private static boolean HeadlandRunPositive = true;
    /**
     * The curved AB line for the middle field, recorded point by point between StartAB and EndAB.
     */
    public static GuidanceCurved CurvedAB = new GuidanceCurved();
    /**
     * The headland line, recorded alongside the AB for headland types or built from the field
     * boundary.
     */
    public static GuidanceCurved HeadlandAB = new GuidanceCurved();
    public static GuidanceCurved AdaptiveCurveAB = new GuidanceCurved();
    /**
     * Scratch recording that UpdateAdaptiveCurve fills while driving back along a pass and later
     * copies into AdaptiveCurveAB.
     */
    public static GuidanceCurved AdaptiveCurveRecordLineAB = new GuidanceCurved();
    /**
     * Copies of CurvedAB made in EndAB and rebuilt one line to each side of LBLineNo in
     * ProcessCurvedAB.
     */
    public static GuidanceCurved CurvedABLeft = new GuidanceCurved();
    public static GuidanceCurved CurvedABRight = new GuidanceCurved();
    /**
     * Last signed distance from the current curved line, written by ProcessCurvedAB and read back
     * on the next call to decide whether to keep the line.
     */
    public static double LBDistanceOfftrack;
    public static double LBCurrentDirection;
    public static double LBAvDirection;
    private static int LBLightDirection;
    private static int LBLightNum;
    /**
     * Index of the swath line currently followed, where 0 is the recorded line itself and -1 is
     * used for the first boundary headland run.
     */
    public static int LBLineNo;
    public static double LBAvDistance;
    public static double LBSwathDirection;
    public static double CorridorWidth = 6;
    public static boolean Redraw;
    public static boolean isThisLineInsideBoundary;
    /**
     * GuidanceLock freezes the chosen line in ProcessCurvedAB; GuidanceForceCalcCurrentTrack makes
     * the next ProcessCurvedAB call re-pick the line, and that call clears it.
     */
    public static boolean GuidanceLock, GuidanceForceCalcCurrentTrack;
    /**
     * Heading at which the lock was taken; UpdateAB drops the lock once the guidance heading
     * differs from it by more than 45 degrees.
     */
    public static double GuidanceLockDirection;
    public static boolean HeadlandLock, HeadlandLockFirst, HeadlandLockDirectionPositive;
    public static boolean GotStraight = false;
    public static boolean GotCurved = false;
    public static boolean GotAdaptive = false;
    public static int GUIDETYPE_STRAIGHTAB = 0;
    public static int GUIDETYPE_CURVEDB = 1;
    public static int GUIDETYPE_HEADLANDST = 2;
    public static int GUIDETYPE_HEADLANDCU = 3;
    public static int GUIDETYPE_ADAPTIVE = 4;
    public static int GUIDETYPE_RELOAD = 5;
    public static int CurrentGuideMode;
    public static int GUIDE_MODE_NOAB = 0;
    public static int GUIDE_MODE_ASET = 1;
    public static int GUIDE_MODE_BSET = 2;
    public static int GUIDE_MODE_CSET = 3;
    public static int GUIDE_MODE_NOABRECAL = 4;
    public static int GUIDE_MODE_ASETRECAL = 5;
    public static int GUIDEPART_HEADLAND = 0;
    public static int GUIDEPART_MIDDLEFIELD = 1;
    /**
     * Start value that no real headland index matches, so the first headland pass in
     * ProcessCurvedAB always builds a line.
     */
    public static int LastBuiltHeadlandLine = -999;
    public static int AvDirCount, AvDistCount, AvDirIndex, AvDistIndex;
    public static boolean AdaptiveCurrentlyRecording;
    /**
     * Difference between the guidance heading and the reversed heading of the adaptive line,
     * refreshed by each UpdateAdaptiveCurve call above the speed threshold.
     */
    public static double AdaptiveCurrentHeadingDifference;
    /**
     * Ring buffer for AvergaeDistance; only the first three slots are ever written or averaged.
     */
    public static double[] AvDist = new double[]{0, 0, 0, 0, 0};
    /**
     * Ring buffer of the last five folded headings used by AverageDirection.
     */
    public static double[] AvDir = new double[]{0, 0, 0, 0,0};

    /**
     * In the middle field this returns the adaptive line, otherwise the shared headland line.
     */
    public static GuidanceCurved GetCurrentAdpativeCurveAB() {
        if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD)
            return AdaptiveCurveAB;
        else
            return HeadlandAB;
    }

    /**
     * In the middle field this returns the curved line, otherwise the shared headland line.
     */
    public static GuidanceCurved GetCurrentCurvedAB() {
        if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD)
            return CurvedAB;
        else
            return HeadlandAB;
    }

    /**
     * Maps an off-track distance to a lightbar side and a count of lights in 0.2 bands, capped at
     * 7; for example -0.5 gives direction 1 and 2 lights, and 1.45 gives direction 0 and 7 lights.
     * A NaN distance matches no band and leaves the previous count.
     */
    public static void CalcNumLightsAndDirectionFromDistance(double Distance) {
        double dist = Math.abs(Distance);
        if (Distance < 0) {
            LBLightDirection = 1;
        } else LBLightDirection = 0;
        if (dist < 0.2) LBLightNum = 0;
        if (dist >= 0.2 && dist < 0.4) LBLightNum = 1;
        if (dist >= 0.4 && dist < 0.6) LBLightNum = 2;
        if (dist >= 0.6 && dist < 0.8) LBLightNum = 3;
        if (dist >= 0.8 && dist < 1.0) LBLightNum = 4;
        if (dist >= 1 && dist < 1.2) LBLightNum = 5;
        if (dist >= 1.2 && dist < 1.4) LBLightNum = 6;
        if (dist >= 1.4) LBLightNum = 7;
    }

    /**
     * Stores the current off-track distance in a three-slot ring and averages the filled slots;
     * the count climbs to 3 and then stays, so after three calls each new value replaces the
     * oldest. Example: samples 0.3, 0.6, 0.9 give 0.6.
     */
    public static void AvergaeDistance() {
        AvDist[AvDistIndex] = LBDistanceOfftrack;
        if (AvDistCount <= 2) {
            AvDistCount++;
        }
        AvDistIndex++;
        if (AvDistIndex >= 3)
            AvDistIndex = 0;
        LBAvDistance =0;
        for (int c = 0; c < AvDistCount; c++) {
            LBAvDistance += AvDist[c];
        }
        LBAvDistance /= Convert.ToDouble(AvDistCount);

    }

    /**
     * Folds headings into the range -90 to 90 so that driving either way along a line counts as
     * the same direction, then averages up to five samples. Examples: 350 becomes -10 and 185
     * becomes 5. Samples -10 and 10 average to 0, and a negative mean is moved back into 0 to 360.
     */
    public static void AverageDirection() {
        double Degree;
        if (LBCurrentDirection>= 270)
            Degree =  LBCurrentDirection-360;
        else
            Degree =  LBCurrentDirection;
        if (Degree > 90 && Degree < 270)
            Degree -= 180;
        AvDir[AvDirIndex] = Degree;
        if (AvDirCount < 5) {
            AvDirCount++;
        }
        AvDirIndex++;
        if (AvDirIndex >= 5)
            AvDirIndex = 0;
        Degree = 0;
        for (int c = 0; c < AvDirCount; c++) {
            Degree += AvDir[c];
        }
        Degree /= AvDirCount;
        if (Degree < 0) {
            Degree += 360;
        }
        LBAvDirection = GPSUtils.CorrectAngle(Degree);

    }

    /**
     * A restarted paused job keeps its lines, mode and averages; only a fresh start clears them.
     * Both cases then rebuild the headland run when a boundary exists.
     */
    public static void InitialiseGuidance() {
        if (!Settings.RestartingPausedJob) {
            CurrentGuideMode = GUIDE_MODE_NOAB;
            CurrentGuidePart = GUIDEPART_MIDDLEFIELD;
            GuidanceLock = false;

            // Zeroing A and B marks the straight line as unset; AdaptiveCurveAB is not replaced
            // here and keeps its points.
            GuidanceStraight.APoint.x = 0;
            GuidanceStraight.APoint.y = 0;
            GuidanceStraight.BPoint.x = 0;
            GuidanceStraight.BPoint.y = 0;
            AvDirCount = 0;
            AvDirIndex = 0;
            AvDistCount = 0;
            AvDistIndex = 0;
            LBLineNo = 0;
            LBDistanceOfftrack = 0;

            CurvedAB = new GuidanceCurved();
            HeadlandAB = new GuidanceCurved();

        }

        // The headland ring is built only for types that do not record their own headland line.
        if (CurrentGuideType == GUIDETYPE_CURVEDB || CurrentGuideType == GUIDETYPE_STRAIGHTAB || CurrentGuideType == GUIDETYPE_ADAPTIVE) {
            if (Boundary.FoundBoundary && Boundary.BoundaryToSave != null) {
                BuildHeadlandRunFromBoundary();
            }
        }
    }

    /**
     * Clears only the lines of the current guide type, so headland types keep their recorded lines
     * while the mode still returns to no AB.
     */
    public static void ResetGuidanceInJob() {
        if (GuidanceGeneral.CurrentGuideType == GUIDETYPE_STRAIGHTAB) {
            GuidanceStraight.APoint.x = 0;
            GuidanceStraight.APoint.y = 0;
            GuidanceStraight.BPoint.x = 0;
            GuidanceStraight.BPoint.y = 0;
        }
        if (GuidanceGeneral.CurrentGuideType == GUIDETYPE_CURVEDB) {
            CurvedAB.ClearABLines();
            CurvedABLeft.ClearABLines();
            CurvedABRight.ClearABLines();
        }
        if (GuidanceGeneral.CurrentGuideType == GUIDETYPE_ADAPTIVE) {
            AdaptiveCurveAB.ClearABLines();
        }
        GuidanceGeneral.CurrentGuideMode = GUIDE_MODE_NOAB;


    }

    /**
     * Begins the A point for the current type; headland types record the middle-field line and the
     * headland line together from the same start. CurrentGuideMode is not changed here.
     */
    public static void StartAB(double MapX, double MapY, double GridX, double GridY, double CurrentHeading) {
        if (CurrentGuideType == GUIDETYPE_STRAIGHTAB) {
            GuidanceStraight.SetAPointStraightAB(MapX, MapY, CurrentHeading, GridX, GridY);
        }
        if (CurrentGuideType == GUIDETYPE_CURVEDB) {
            CurvedAB.StartRecordingAB(GridX, GridY);
        }
        if (CurrentGuideType == GUIDETYPE_ADAPTIVE) {
            AdaptiveCurveAB.StartRecordingAB(GridX, GridY);
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDCU) {
            CurvedAB.StartRecordingAB(GridX, GridY);
            HeadlandAB.StartRecordingAB(GridX, GridY);
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDST) {
            GuidanceStraight.SetAPointStraightAB(MapX, MapY, CurrentHeading, GridX, GridY);
            HeadlandAB.StartRecordingAB(GridX, GridY);
        }
    }


    /**
     * Returns the heading of the segment just before the midpoint of the recorded line. For
     * example, 10 points give Last 5, so the heading runs from point 3 to point 4. Adaptive and
     * any other type read AdaptiveCurveAB.
     */
    public static double CalcBestHeadingForABLine() {
        if (CurrentGuideType == GUIDETYPE_CURVEDB) {
            int Last = CurvedAB.ABLinesCount / 2;
            // With fewer than four points the index goes below zero; UpdateAdaptiveCurve calls
            // this inside its try block, so such a failure only ends that update.
            return GPSUtils.CalcHeading(CurvedAB.ABLines.get(Last - 2).GridX, CurvedAB.ABLines.get(Last - 2).GridY,
                    CurvedAB.ABLines.get(Last - 1).GridX, CurvedAB.ABLines.get(Last - 1).GridY);
        } else {
            int Last = AdaptiveCurveAB.ABLinesCount / 2;
            return GPSUtils.CalcHeading(AdaptiveCurveAB.ABLines.get(Last - 2).GridX, AdaptiveCurveAB.ABLines.get(Last - 2).GridY, AdaptiveCurveAB.ABLines.get(Last - 1).GridX, AdaptiveCurveAB.ABLines.get(Last - 1).GridY);
        }
    }

    public static void UpdateAdaptiveCurve(double MapX, double MapY, double GridX, double GridY, double CurrentHeading) {
        if (Settings.CurrentSpeed < 3) return;
        try {
            int Last;
            // The line heading is turned by 180, so a small difference means travelling opposite
            // to the direction taken from the recorded line.
            double Heading = GPSUtils.CorrectAngle(CalcBestHeadingForABLine() - 180);
            AdaptiveCurrentHeadingDifference = GPSUtils.CalcHeadingDifferentCorrected(Settings.GuidanceHeading, Heading);
            // LBLineNo 0 means the vehicle is on the line the curve came from, so recording starts
            // only on another line, within 4 of it and within 25 degrees.
            if (AdaptiveCurrentlyRecording == false && LBLineNo != 0) {
                if ((LBDistanceOfftrack > -4 && LBDistanceOfftrack < 4) && AdaptiveCurrentHeadingDifference < 25) {
                    AdaptiveCurveRecordLineAB.ClearABLines();
                    AdaptiveCurrentlyRecording = true;
                }
            }
            if (AdaptiveCurrentlyRecording == true && AdaptiveCurrentHeadingDifference > 60) {
                // A pass shorter than 30 is thrown away instead of replacing the adaptive line.
                if (AdaptiveCurveRecordLineAB.CalculateDistanceOfABLine() < 30) {
                    AdaptiveCurveRecordLineAB.ClearABLines();
                    AdaptiveCurrentlyRecording = false;
                } else {
                    Last = 0;
                    // Finds the last point still marked Use; points recorded after it, during the
                    // turn out, stay unused while all before it are marked used again.
                    for (int Inx = AdaptiveCurveRecordLineAB.ABLinesCount -1; Inx >= 0; Inx--) {
                        if (AdaptiveCurveRecordLineAB.ABLines.get(Inx).Use) {
                            Last = Inx;
                            break;
                        }
                    }
                    for (int Inx = 0; Inx <= Last; Inx++) {
                        AdaptiveCurveRecordLineAB.ABLines.get(Inx).Use = true;
                    }

                    AdaptiveCurveAB.ClearABLines();
                    // The loop stops one short of the count, so the final recorded point is never
                    // copied into the new line.
                    for (int Inx = 0; Inx < AdaptiveCurveRecordLineAB.ABLinesCount - 1; Inx++) {
                        if (AdaptiveCurveRecordLineAB.ABLines.get(Inx).Use) {
                            AdaptiveCurveAB.AddPointToABLines(AdaptiveCurveRecordLineAB.ABLines.get(Inx).GridX, AdaptiveCurveRecordLineAB.ABLines.get(Inx).GridY);
                        }
                    }
                    LBLineNo = 0;
                    AdaptiveCurveAB.BuildCurrentLine(Convert.ToDouble(LBLineNo));
                    AdaptiveCurrentlyRecording = false;
                }

            }
            if (AdaptiveCurrentlyRecording) {
                AdaptiveCurveRecordLineAB.UpdateRecordingAB(GridX, GridY);

                // Points taken while the heading is off by more than 10 degrees are flagged
                // unused, so only the trailing run of such points is later dropped.
                if (AdaptiveCurrentHeadingDifference > 10) {
                    AdaptiveCurveRecordLineAB.ABLines.get(AdaptiveCurveRecordLineAB.ABLinesCount - 1).Use = false;
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Called on each fix. While the A point is set it extends the line being recorded. After B the
     * headland curve keeps recording its headland, and adaptive guidance may re-learn its line.
     * The middle-field lock is released on a sharp heading change.
     */
    public static void UpdateAB(double MapX, double MapY, double GridX, double GridY, double CurrentHeading) {
        if (CurrentGuideMode == GUIDE_MODE_ASET) {
            if (CurrentGuideType == GUIDETYPE_CURVEDB) {
                CurvedAB.UpdateRecordingAB(GridX, GridY);
            }
            if (CurrentGuideType == GUIDETYPE_ADAPTIVE) {
                AdaptiveCurveAB.UpdateRecordingAB(GridX, GridY);
            }
            if (CurrentGuideType == GUIDETYPE_HEADLANDCU) {
                CurvedAB.UpdateRecordingAB(GridX, GridY);
                HeadlandAB.UpdateRecordingAB(GridX, GridY);

            }
        }
        if (CurrentGuideMode == GUIDE_MODE_BSET) {
            if (CurrentGuideType == GUIDETYPE_HEADLANDCU) {
                HeadlandAB.UpdateRecordingAB(GridX, GridY);
            }
            if (CurrentGuideType == GUIDETYPE_ADAPTIVE) {
                UpdateAdaptiveCurve(MapX, MapY, GridX, GridY, CurrentHeading);
            }
        }

        // Straight headland guidance records the headland path through both the A and B stages.
        if (CurrentGuideType == GUIDETYPE_HEADLANDST) {
            if (CurrentGuideMode == GUIDE_MODE_ASET || CurrentGuideMode == GUIDE_MODE_BSET) {
                HeadlandAB.UpdateRecordingAB(GridX, GridY);

            }
        }

        if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
            if (GuidanceLock) {
                if (GPSUtils.CalcHeadingDifferentCorrected(Settings.GuidanceHeading, GuidanceLockDirection) > 45) {
                    GuidanceLock = false;
                }
            }
        }
    }

    /**
     * Closes the AB recording for the current type and moves the mode to B set. Curved types also
     * copy the finished line into the left and right neighbour lines.
     */
    public static void EndAB(double MapX, double MapY, double GridX, double GridY, double CurrentHeading) {
        if (CurrentGuideType == GUIDETYPE_STRAIGHTAB) {
            GuidanceStraight.SetBPointStraightAB(MapX, MapY, CurrentHeading, GridX, GridY);
            CurrentGuideMode = GUIDE_MODE_BSET;
        }
        if (CurrentGuideType == GUIDETYPE_CURVEDB) {
            CurvedAB.EndRecordingAB(GridX, GridY);
            CurvedABLeft.copy(CurvedAB);
            CurvedABRight.copy(CurvedAB);
            CurrentGuideMode = GUIDE_MODE_BSET;
        }
        if (CurrentGuideType == GUIDETYPE_ADAPTIVE) {
            AdaptiveCurveAB.EndRecordingAB(GridX, GridY);
            CurrentGuideMode = GUIDE_MODE_BSET;
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDCU) {
            CurvedAB.EndRecordingAB(GridX, GridY);
            CurvedABLeft.copy(CurvedAB);
            CurvedABRight.copy(CurvedAB);
            CurrentGuideMode = GUIDE_MODE_BSET;
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                CurvedAB.BuildCurrentLine(Convert.ToDouble(0));
            }
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDST) {
            GuidanceStraight.SetBPointStraightAB(MapX, MapY, CurrentHeading, GridX, GridY);
            CurrentGuideMode = GUIDE_MODE_BSET;
        }
    }

    public static void EndABC(double MapX, double MapY, double GridX, double GridY, double CurrentHeading) {
        if (CurrentGuideType == GUIDETYPE_HEADLANDCU || CurrentGuideType == GUIDETYPE_HEADLANDST) {
            HeadlandAB.EndRecordingAB(GridX, GridY);
            HeadlandAB.EndRecordingAB(GridX, GridY);
            CurrentGuideMode = GUIDE_MODE_CSET;
            if (CurrentGuidePart == GUIDEPART_HEADLAND) {
                HeadlandAB.BuildCurrentLine(Convert.ToDouble(0));
            }
        }


    }

    /**
     * Returns the signed distance from the line currently followed. Straight middle-field guidance
     * uses the straight AB calculation and does not update LBDistanceOfftrack. Curved and all
     * headland cases go through ProcessCurvedAB and return the stored LBDistanceOfftrack.
     */
    public static double CalculateDistanceOfftrack() {
        if (CurrentGuideType == GUIDETYPE_STRAIGHTAB) {
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                Redraw = false;
                return GuidanceStraight.CalcDistanceOfflineStraightAB();
            } else {
                ProcessCurvedAB(HeadlandAB);
                return LBDistanceOfftrack;
            }
        }
        if (CurrentGuideType == GUIDETYPE_CURVEDB) {
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                ProcessCurvedAB(CurvedAB);
                return LBDistanceOfftrack;
            } else {

                ProcessCurvedAB(HeadlandAB);
                return LBDistanceOfftrack;
            }
        }
        if (CurrentGuideType == GUIDETYPE_ADAPTIVE) {
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                ProcessCurvedAB(AdaptiveCurveAB);
                return LBDistanceOfftrack;
            } else {

                ProcessCurvedAB(HeadlandAB);
                return LBDistanceOfftrack;
            }
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDCU) {
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                ProcessCurvedAB(CurvedAB);
                return LBDistanceOfftrack;
            } else {

                ProcessCurvedAB(HeadlandAB);
                return LBDistanceOfftrack;
            }
        }
        if (CurrentGuideType == GUIDETYPE_HEADLANDST) {
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                Redraw = false;
                return GuidanceStraight.CalcDistanceOfflineStraightAB();
            } else {

                ProcessCurvedAB(HeadlandAB);
                return LBDistanceOfftrack;
            }
        }
        return 0;
    }

    // Keeps the current line while close to it, otherwise picks the nearest swath line and rebuilds it.
    private static void ProcessCurvedAB(GuidanceCurved ABLines) {
        double CurrentDistance, OriginalTrackDistance, DistancePositiveLine, DistanceNegativeLine;
        int HalfLineCurrent, HalfLinePositive;
        // Recomputed on every call from the current width.
        MaximumNumberOfLines = Convert.ToInt(MathUtils.round(48.0 / Settings.Width, 0));

        if (ABLines.ABLinesCount == 0 || ABLines.ABLinesCurrentCount == 0) {
            LBLineNo = 0;
            LBDistanceOfftrack = 0;
            ABLines.NearestIndex = -1;
            Redraw = false;
            return;
        }
        CurrentDistance = ABLines.CalcDistanceOfflineCurvedAB();
        // While locked, the vehicle stays on the current line whatever the distance.
        if (GuidanceLock) {
            LBDistanceOfftrack = CurrentDistance;
            Redraw = false;
            return;
        }
        // The line is kept while the new distance is below half a width and the previous stored
        // distance was above minus half a width. Example: width 6, new 2.5 and previous -1 keeps
        // the line; new 3.2 forces a new choice.
        if (CurrentDistance < Settings.Width / 2 && LBDistanceOfftrack > Settings.Width / 2 * -1 && !GuidanceForceCalcCurrentTrack) {
            LBDistanceOfftrack = CurrentDistance;
            Redraw = false;
            return;
        }
        ABLines.NearestIndex = -1;
        // Distance from the original recorded track, used to estimate how many widths away the
        // nearest line is.
        OriginalTrackDistance = ABLines.CalcDistanceOfflineCurvedABOriginalTrack();
        if (CurrentGuidePart == GUIDEPART_HEADLAND) {
            // The headland line index is the unsigned distance from the original track in whole
            // widths, and a line is rebuilt only when that index changes.
            int HeadlandLine = Convert.ToInt(Math.abs(OriginalTrackDistance) / Settings.Width);
            if (HeadlandLine != LastBuiltHeadlandLine) {
                LastBuiltHeadlandLine = HeadlandLine;
                ABLines.BuildCurrentLine(HeadlandLine);
                ABLines.CalcDistanceOfflineCurvedAB();
                LBLineNo = HeadlandLine;
            }
        } else {
            // Both signs of the estimated index are tried because the side of a built offset is
            // not known from the distance sign; whichever built line is closer wins. Example:
            // width 6 and distance 20 give the candidates 3 and -3.
            HalfLinePositive = Convert.ToInt(OriginalTrackDistance / Settings.Width);
            ABLines.BuildCurrentLine(Convert.ToDouble(HalfLinePositive));
            DistancePositiveLine = ABLines.CalcDistanceOfflineCurvedAB();
            HalfLineCurrent = Convert.ToInt(OriginalTrackDistance / Settings.Width) * -1;
            ABLines.BuildCurrentLine(Convert.ToDouble(HalfLineCurrent));
            DistanceNegativeLine = ABLines.CalcDistanceOfflineCurvedAB();
            if (Math.abs(DistancePositiveLine) < Math.abs(DistanceNegativeLine)) {
                // If even the closer candidate is more than half a width away, the index is moved
                // on by the remaining whole widths.
                if (DistancePositiveLine > Settings.Width / 2) {
                    LBLineNo = HalfLinePositive + Convert.ToInt(DistancePositiveLine / Settings.Width);
                } else {
                    LBLineNo = HalfLinePositive;
                }
            } else {
                if (DistanceNegativeLine > Settings.Width / 2) {
                    LBLineNo = HalfLineCurrent + Convert.ToInt(DistanceNegativeLine / Settings.Width);
                } else {
                    LBLineNo = HalfLineCurrent;
                }
            }
        }

        // Builds the chosen line last, so ABLines ends on LBLineNo even after the trial builds
        // above.
        ABLines.BuildCurrentLine(Convert.ToDouble(LBLineNo));
        if (CurrentGuidePart == GUIDEPART_HEADLAND) {
            LastBuiltHeadlandLine = LBLineNo;
        }
        // Neighbour lines are kept one index to each side so both adjacent swaths can be drawn.
        if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
            CurvedABLeft.BuildCurrentLine(LBLineNo - 1);
            CurvedABRight.BuildCurrentLine(LBLineNo + 1);
        }
        LBDistanceOfftrack = ABLines.CalcDistanceOfflineCurvedAB();
        Redraw = true;
        GuidanceForceCalcCurrentTrack=false;
    }

    /**
     * Measures from the guidance position to ThisLine along a 20000 long line through the vehicle
     * at right angles to LBSwathDirection. Returns -1 when Intersect gives null.
     */
    public static double CalcDistanceToThisLine(geoLine ThisLine) {
        DoublePoint AB1 = new DoublePoint();
        DoublePoint AB2 = new DoublePoint();
        geoPoint PointOnNewLine;
        geoLine MyLine = new geoLine();
        geoPoint TravelPoint = new geoPoint();

        double DistanceFromStart, DistanceFromEnd;

        double HeadingPlus90 = GPSUtils.CorrectAngle(LBSwathDirection + 90);
        double HeadingMinus90 = GPSUtils.CorrectAngle(LBSwathDirection - 90);

        AB1 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, HeadingPlus90, 10000.0);
        AB2 = GPSUtils.CalcOffsetPosition(Settings.GuidanceMapX, Settings.GuidanceMapY, HeadingMinus90, 10000.0);
        MyLine.SetP1(new geoPoint(AB1.x, AB1.y));
        MyLine.SetP2(new geoPoint(AB2.x, AB2.y));
        double Distance;
        PointOnNewLine = ThisLine.Intersect(MyLine);
        if (PointOnNewLine != null) {
            // In the middle field the distance is signed: negative when the crossing lies toward
            // the +90 side, positive toward the -90 side.
            if (CurrentGuidePart == GUIDEPART_MIDDLEFIELD) {
                DistanceFromStart = GPSUtils.CalcMapDistance(AB1.x, AB1.y, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                DistanceFromEnd = GPSUtils.CalcMapDistance(AB2.x, AB2.y, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                if (DistanceFromStart < DistanceFromEnd) {
                    Distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, PointOnNewLine.GetX(), PointOnNewLine.GetY()) * -1;
                } else {
                    Distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                }
                return Distance;
            } else {
                // In the headland the crossing counts only if it lies strictly inside both
                // segments; otherwise the unsigned distance to the nearer end of ThisLine is
                // returned.
                if (ThisLine.OnSegmentExclusive(PointOnNewLine) && MyLine.OnSegmentExclusive(PointOnNewLine)) {
                    DistanceFromStart = GPSUtils.CalcMapDistance(AB1.x, AB1.y, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                    DistanceFromEnd = GPSUtils.CalcMapDistance(AB2.x, AB2.y, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                    if (DistanceFromStart < DistanceFromEnd) {
                        Distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, PointOnNewLine.GetX(), PointOnNewLine.GetY()) * -1;
                    } else {
                        Distance = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, PointOnNewLine.GetX(), PointOnNewLine.GetY());
                    }
                    return Distance;
                } else {
                    DistanceFromStart = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ThisLine.GetP1().GetX(), ThisLine.GetP1().GetY());
                    DistanceFromEnd = GPSUtils.CalcMapDistance(Settings.GuidanceMapX, Settings.GuidanceMapY, ThisLine.GetP2().GetX(), ThisLine.GetP2().GetY());
                    if (DistanceFromStart < DistanceFromEnd) {
                        return DistanceFromStart;
                    } else {
                        return DistanceFromEnd;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Builds the headland line by offsetting the boundary half a width to each side and keeping
     * the side with the smaller area. The points of that offset are copied into HeadlandAB, which
     * is built as line -1. Mode, type and part are restored afterwards even if an exception is
     * swallowed.
     */
    public static void BuildHeadland() {
        int SavedGuideMode, SavedGuideType, SavedGuideMiddle;
        double SetArea, SetArea2;
        GuidanceCurved Headland = new GuidanceCurved();
        SavedGuideMode = CurrentGuideMode;
        SavedGuideType = CurrentGuideType;
        SavedGuideMiddle = CurrentGuidePart;
        CurrentGuidePart = GUIDEPART_HEADLAND;
        // Cutting at the boundary is turned off for the trial builds, since the offsets are
        // derived from the boundary itself.
        Headland.DoWeCutPointsOutsideBoundary = false;
        try {
            for (int Counter = 0; Counter < Boundary.BoundaryToSave.thisBoundary.Points.size(); Counter++) {
                Headland.AddPointToABLines(Boundary.BoundaryToSave.thisBoundary.Points.get(Counter).GridX, Boundary.BoundaryToSave.thisBoundary.Points.get(Counter).GridY);
            }
            Headland.BuildCurrentLine(0.5);
            SetArea = Headland.CalcAreaOfCurrentLine();
            Headland.BuildCurrentLine(-0.5);
            SetArea2 = Headland.CalcAreaOfCurrentLine();
            // When the +0.5 side is smaller it is rebuilt, so the current line holds that side
            // before the copy; otherwise the -0.5 build from the line before is already current.
            if (SetArea < SetArea2) {
                Headland.BuildCurrentLine(0.5);
                SetArea2 = Headland.CalcAreaOfCurrentLine();
                HeadlandRunPositive = true;
            } else {
                HeadlandRunPositive = false;
            }
            HeadlandAB.ClearABLines();
            for (int Counter = 0; Counter < Headland.ABLinesCurrentCount; Counter++) {
                HeadlandAB.AddPointToABLines(Headland.ABLinesCurrent.get(Counter).GridX, Headland.ABLinesCurrent.get(Counter).GridY);
            }
            Headland.DoWeCutPointsOutsideBoundary = true;
            LBLineNo = -1;
            HeadlandAB.BuildCurrentLine(Convert.ToDouble(LBLineNo));

        } catch (Exception ignored) {

        }
        CurrentGuideMode = SavedGuideMode;
        CurrentGuideType = SavedGuideType;
        CurrentGuidePart = SavedGuideMiddle;
    }

    /**
     * Shrinks the field boundary by half a working width with a Clipper offset, keeps the largest
     * resulting polygon and stores it, closed, as HeadlandAB line -1. With fewer than three
     * boundary points nothing is built, and if the offset yields nothing HeadlandAB is left
     * unchanged.
     */
    public static void BuildHeadlandWithClipper() {
        Path ClipperHeadland;
        Paths ReturnGuideLineHeadland;

        int SavedGuideMode, SavedGuideType, SavedGuideMiddle;
        double SetArea, SetArea2;

        SavedGuideMode = CurrentGuideMode;
        SavedGuideType = CurrentGuideType;
        SavedGuideMiddle = CurrentGuidePart;

        try {
            CurrentGuidePart = GUIDEPART_HEADLAND;
            if (Boundary.BoundaryToSave.thisBoundary.Points.size() < 3) {
                CurrentGuidePart = SavedGuideMiddle;
                return;
            }
            ClipperHeadland = new Path();
            ReturnGuideLineHeadland = new Paths();
            double X, Y;
            double OldX = 0, OldY = 0, dist = 0;
            int counter;
            // Clipper works on integer coordinates, so grid positions are scaled by 100
            for (counter = 0; counter < Boundary.BoundaryToSave.thisBoundary.Points.size(); counter++) {
                X = Boundary.BoundaryToSave.thisBoundary.Points.get(counter).GridX;
                Y = Boundary.BoundaryToSave.thisBoundary.Points.get(counter).GridY;
                if (counter != 0)
                    dist = GPSUtils.CalcMapDistance(OldX, OldY, X, Y);
                // Points closer than 1 to the last kept point are skipped.
                if (dist > 1 || counter == 0) {
                    ClipperHeadland.add(new Point.LongPoint((long) (Boundary.BoundaryToSave.thisBoundary.Points.get(counter).GridX * 100.0), (long) (Boundary.BoundaryToSave.thisBoundary.Points.get(counter).GridY * 100.0)));
                    OldX = X;
                    OldY = Y;
                }
            }
            // Clipper handles a closed polygon here, but the first point is still repeated at the
            // end so the path is explicitly closed.
            if (ClipperHeadland.get(0).getX() != ClipperHeadland.get(ClipperHeadland.size() - 1).getX() || ClipperHeadland.get(0).getY() != ClipperHeadland.get(ClipperHeadland.size() - 1).getY()) {
                ClipperHeadland.add(new Point.LongPoint(ClipperHeadland.get(0).getX(), ClipperHeadland.get(0).getY()));
            }

            // The arguments are the miter limit and arc tolerance; arc tolerance is in the scaled
            // integer units.
            ClipperOffset AreaOffset = new ClipperOffset(2, 0.25);
            AreaOffset.addPath(ClipperHeadland, Clipper.JoinType.SQUARE, Clipper.EndType.CLOSED_POLYGON);

            // A negative delta shrinks the polygon; for a width of 6 it is -300 scaled units,
            // which is 3 in grid units.
            AreaOffset.execute(ReturnGuideLineHeadland, ((Settings.Width / 2) * 100.0) * -1);
            int BiggestPolygon = 0;
            // A narrow field can split into several polygons when shrunk; the largest by area
            // becomes the headland. With one polygon index 0 is used.
            if (ReturnGuideLineHeadland.size() > 1) {
                SetArea = 0;
                for (int Counter2 = 0; Counter2 < ReturnGuideLineHeadland.size(); Counter2++) {
                    SetArea2 = HeadlandManagement.CalcAreaOfPoly(ReturnGuideLineHeadland.get(Counter2));
                    if (SetArea2 > SetArea) {
                        SetArea = SetArea2;
                        BiggestPolygon = Counter2;
                    }
                }
            }

            if (ReturnGuideLineHeadland.size() > 0) {
                HeadlandAB.ClearABLines();
                for (int i = 0; i < ReturnGuideLineHeadland.get(BiggestPolygon).size(); i++) {
                    X = ReturnGuideLineHeadland.get(BiggestPolygon).get(i).getX();
                    X = X / 100.0;
                    Y = ReturnGuideLineHeadland.get(BiggestPolygon).get(i).getY();
                    Y = Y / 100.0;
                    HeadlandAB.AddPointToABLines(X, Y);
                }
                // The headland is closed again in grid units so the run returns to its start
                // point.
                if (HeadlandAB.ABLines.get(0).GridX != HeadlandAB.ABLines.get(HeadlandAB.ABLines.size() - 1).GridX || HeadlandAB.ABLines.get(0).GridY != HeadlandAB.ABLines.get(HeadlandAB.ABLines.size() - 1).GridY) {
                    HeadlandAB.AddPointToABLines(HeadlandAB.ABLines.get(0).GridX, HeadlandAB.ABLines.get(0).GridY);
                }


                // Line -1 is the first headland run one width step from the built ring.
                LBLineNo = -1;
                HeadlandAB.BuildCurrentLine(Convert.ToDouble(LBLineNo));
            }
        } catch (Exception ignored) {

        }
        CurrentGuideMode = SavedGuideMode;
        CurrentGuideType = SavedGuideType;
        CurrentGuidePart = SavedGuideMiddle;

    }

    private static void BuildHeadlandLineWithClipper() {

    }

    /**
     * Called from InitialiseGuidance when a boundary has been found; it uses the Clipper offset,
     * not BuildHeadland.
     */
    public static void BuildHeadlandRunFromBoundary() {

        BuildHeadlandWithClipper();


    }


    /**
     * Returns points on a half circle of radius half a width that links the end of TriggerLine to
     * NextLine. The centre lies half a width from P1, or from P2 when TurnAtStart is false, toward
     * NextLine's P1. Points are spaced Step degrees apart, and Step must be positive for the loop
     * to end.
     */
    public static List<DoublePoint> BuildLineLinkCurve(geoLine TriggerLine, geoLine NextLine, boolean TurnAtStart, int Step) {
        double LineHead, HeadDiff;
        List<DoublePoint> ReturnList = new ArrayList<>();
        DoublePoint LineA = new DoublePoint();
        DoublePoint LineB;

        LineHead = GPSUtils.CalcHeading(TriggerLine.GetP1().GetX(), TriggerLine.GetP1().GetY(), TriggerLine.GetP2().GetX(), TriggerLine.GetP2().GetY());
        // Heading from TriggerLine's P1 to NextLine's P1, used to place the centre of the turn on
        // the side of the next line.
        HeadDiff = GPSUtils.CalcHeading(TriggerLine.GetP1().GetX(), TriggerLine.GetP1().GetY(), NextLine.GetP1().GetX(), NextLine.GetP1().GetY());
        if (TurnAtStart) {
            LineA = GPSUtils.CalcOffsetPosition(TriggerLine.GetP1().GetX(), TriggerLine.GetP1().GetY(), HeadDiff, Settings.Width / 2);
        } else {
            // Turning at P2 reverses the line heading, so the arc sweeps out from the other end.
            LineHead = GPSUtils.CorrectAngle(LineHead + 180);
            LineA = GPSUtils.CalcOffsetPosition(TriggerLine.GetP2().GetX(), TriggerLine.GetP2().GetY(), HeadDiff, Settings.Width / 2);
        }
        // Angles run 0 to 180 inclusive; for example Step 30 gives 7 points and Step 90 gives
        // points at headings LineHead+90, +180 and +270 around the centre.
        for (int Angle = 0; Angle <= 180; Angle += Step) {
            double PointHead = GPSUtils.CorrectAngle(90 + LineHead + ((double) Angle));
            LineB = GPSUtils.CalcOffsetPosition(LineA.x, LineA.y, PointHead, Settings.Width / 2);
            ReturnList.add(LineB);
        }

        return ReturnList;

    }




}
