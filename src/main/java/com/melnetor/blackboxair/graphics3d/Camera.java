package com.melnetor.blackboxair.graphics3d;

public class Camera {

    /*
    * Camera class, holds the position, angle and projection needed to display
    * a 3D view in our software
    * */

    //Camera :Constructors
    public  Camera()
    {
        CameraPosition  = new Vector3D(0,0,0);
        CameraAngle = new Vector3D(0,0,0);
        Projection = new Vector3D(0,0,0);

    }

    public  Camera(Vector3D InCamPos,Vector3D InCamAngle,Vector3D InProjection)
    {
        CameraPosition  = InCamPos;
        CameraAngle = InCamAngle;
        Projection = InProjection;
    }

    //Camera :Properties
    public Vector3D CameraPosition = new Vector3D();
    public Vector3D CameraAngle  = new Vector3D();
    public Vector3D Projection = new Vector3D();
    public double FOV = 0;


    //Camera: Functions
    public void LookAt(Vector3D Target,double Roll)
    {

        Vector3D Temp = new Vector3D(Target.X - this.CameraPosition.X,
                Target.Y - this.CameraPosition.Y,
                Target.Z - this.CameraPosition.Z);
        // Angles come from the direction from the camera's position to the Target.
        // Temp.Z of zero divides by zero and gives an infinite ratio, which atan turns
        // into plus or minus 90 degrees.
        double AngleX = Vector2D.radsToDeg(Math.atan(Temp.X / Temp.Z));
        double AngleY = Vector2D.radsToDeg(Math.atan(Temp.Y / Temp.Z));
        // Y is negated, and Roll is stored in Z unchanged.
        this.CameraAngle = new Vector3D(AngleX, -AngleY, Roll);

    }

    public void LookAt(Vector3D VXYZ)
    {
        // Roll defaults to 0.
        this.LookAt(VXYZ,0);

    }
}
