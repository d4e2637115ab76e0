/*
 * Stores a 3D point and projects it onto a 2D view plane using a camera taken from the static
 * ActiveWorld. Project looks up the camera by index, rotates the point into that camera's frame
 * and divides by depth using the camera's Projection vector. As a side effect it writes the
 * camera's field-of-view angle back through World.SetCameraFOV. ActiveWorld is shared by every
 * Vector3D and must be set, with a camera at the requested index, before any projection.
 */
package com.melnetor.blackboxair.graphics3d;

import com.melnetor.blackboxair.math.Point;
import com.melnetor.blackboxair.math.Size;

public class Vector3D {
    /*
    * Vector3D class, this is a generic x,y,z 3D vector.
    * this is the class that holds the renderer of world coordinates to screen coordinates
    * */

    //Vector3D: Constructors
    public Vector3D() {
    }

    /**
     * The float, double and int overloads all store into double fields; a call with int literals
     * such as new Vector3D(0,0,0) selects the int version.
     */
    public Vector3D(float x, float y, float z) {
        X = x;
        Y = y;
        Z = z;
    }

    public Vector3D(double x, double y, double z) {
        X = x;
        Y = y;
        Z = z;
    }

    public Vector3D(int x, int y, int z) {
        X = x;
        Y = y;
        Z = z;
    }

    //Vector3D : Properties
    public static World ActiveWorld;
    public double X;
    public double Y;
    public double Z;
    public static Point Center = new Point();
    public Camera pCamera;

    public static Size ScreenSize = new Size();



    public static boolean UseCartCoordSystem = false;
    public static boolean UseScaling = false;
    public static double ScaleFactor = 0;


    public Point Converted = new Point();



    //Vector3D :Functions
    public Vector3D Add(Vector3D VA)
    {
        return new Vector3D(this.X + VA.X,this.Y + VA.Y,this.Z + VA.Z);
    }

    public Vector3D Subtract(Vector3D VA)
    {
        return new Vector3D(this.X - VA.X,this.Y - VA.Y,this.Z - VA.Z);
    }

    public Vector2D Project(int CameraIndex)
    {


        double ProjectionXPoint=0;
        double ProjectionYPoint=0;

        World TempWorld = ActiveWorld;
        Camera TempCamera = TempWorld.GetCamera(CameraIndex);
        // The point and the camera position are both shifted by WorldSize, so the shift cancels in
        // every ShiftPoint - CamPos difference below and leaves the result unchanged.
        Vector3D ShiftPoint = this.Add(TempWorld.WorldSize);
        Vector3D TempResult = new Vector3D();
        Vector3D CamPos  = TempCamera.CameraPosition.Add(TempWorld.WorldSize);
        // Degrees become radians with X and Y swapped: the camera's Y angle goes into CamAngle.X
        // and its X angle into CamAngle.Y.
        Vector3D CamAngle = new Vector3D(TempCamera.CameraAngle.Y * 0.0174532925199432957, TempCamera.CameraAngle.X * 0.0174532925199432957, TempCamera.CameraAngle.Z * 0.0174532925199432957);
        Vector3D CameraProjection = TempCamera.Projection;
        double FOVradius = TempWorld.WorldSize.Z * 0.25;
        double ViewerDistance = TempWorld.WorldSize.Z * 30;

        //Rotate the shifted point into camera space
        TempResult.X = Math.cos(CamAngle.Y) *  (Math.sin(CamAngle.Z) * (ShiftPoint.Y - CamPos.Y) + Math.cos(CamAngle.Z)  * (ShiftPoint.X - CamPos.X)) - Math.sin(CamAngle.Y) * (ShiftPoint.Z - CamPos.Z);
        // The offset is turned by CamAngle.Z, then CamAngle.Y, then CamAngle.X; TempResult.Z is
        // the depth used for the divide below.
        TempResult.Y = Math.sin(CamAngle.X) *  (Math.cos(CamAngle.Y) *  (ShiftPoint.Z - CamPos.Z) + Math.sin(CamAngle.Y) * (Math.sin(CamAngle.Z) * (ShiftPoint.Y - CamPos.Y) + Math.cos(CamAngle.Z) * (ShiftPoint.X - CamPos.X))) + Math.cos(CamAngle.X) * (Math.cos(CamAngle.Z) * (ShiftPoint.Y - CamPos.Y) - Math.sin(CamAngle.Z) * (ShiftPoint.X - CamPos.X));
        TempResult.Z = Math.cos(CamAngle.X) *  (Math.cos(CamAngle.Y) *  (ShiftPoint.Z - CamPos.Z) + Math.sin(CamAngle.Y) * (Math.sin(CamAngle.Z) * (ShiftPoint.Y - CamPos.Y) + Math.cos(CamAngle.Z) * (ShiftPoint.X - CamPos.X))) - Math.sin(CamAngle.X) * (Math.cos(CamAngle.Z) * (ShiftPoint.Y - CamPos.Y) - Math.sin(CamAngle.Z) * (ShiftPoint.X - CamPos.X));
        // This is measured from the camera's unshifted position to the rotated camera-space point.
        double Distance = TempCamera.CameraPosition.Distance(TempResult);
        double Xf=0;

        // Zero depth sets the scale to 0, so such a point projects to (0,0) instead of dividing by
        // zero.
        if (TempResult.Z==0)
        {
            Xf = 0;
        }
        else
        {
            Xf = CameraProjection.Z / TempResult.Z;
        }

        //Fov Test
        Boolean FOVResult;
        if ((Distance < FOVradius) | (Distance > ViewerDistance))
        {
            FOVResult = false;
        }
        else
        {
            FOVResult = true;
        }
        // Example: Projection (0,0,500) and camera-space point (100,50,1000) give Xf 0.5 and a
        // result of (50,25); a negative depth flips both signs.
        ProjectionXPoint = (TempResult.X - CameraProjection.X) * Xf;
        ProjectionYPoint = (TempResult.Y - CameraProjection.Y) * Xf;

        // The stored FOV is 2*atan(1/Projection.Z) in degrees. Projection.Z of 1 gives 90;
        // Projection.Z of 0 gives 1/0 = infinity and therefore 180.
        TempWorld.SetCameraFOV(CameraIndex,(Math.atan(1 / CameraProjection.Z) * 2) * 57.295779513082321);
        return new Vector2D(ProjectionXPoint,ProjectionYPoint);

    }

    public static Vector2D Project(int CameraIndex,Vector3D InPoint)
    {
        return InPoint.Project(CameraIndex);
    }

    /**
     * Straight-line Euclidean distance between the two points.
     */
    public double Distance(Vector3D Temp)
    {
        return  Math.sqrt( Math.pow(Math.abs(this.X - Temp.X),2)+  Math.pow(Math.abs(this.Y - Temp.Y),2) + Math.pow(Math.abs(this.Z - Temp.Z),2));
    }



}
