/*
 * Holds a scene's cameras, points and segments in public lists, plus a WorldSize that
 * Vector3D.Project adds to both points and camera positions. Cameras are addressed by list index,
 * so DeleteCamera moves every later camera down one place and changes the index callers must pass
 * to GetCamera and SetCameraFOV. The no-argument constructor starts with a 10000 cube and no
 * cameras, so GetCamera(0) throws until AddCamera is called.
 */
package com.melnetor.blackboxair.graphics3d;

import java.util.ArrayList;

public class World {
    /*
    * World class, holds the cameras, vectors and segments of a 3D scene
    *
    * */

    //World :Constructor
    public  World()
    {
        WorldSize = new Vector3D();
        WorldSize = new Vector3D(10000, 10000, 10000);


    }
    /**
     * The given camera becomes index 0.
     */
    public  World(Vector3D InWorldSize,Camera InDefaultCam)
    {
        WorldSize = InWorldSize;
        CameraList.add(InDefaultCam);
    }

    //World :Properties
    public ArrayList<Camera> CameraList = new ArrayList<Camera>();
    public Vector3D WorldSize;




    public void AddCamera(Camera In3DCamera)
    {
        CameraList.add(In3DCamera);
    }

    public int CameraCount()
    {
        return CameraList.size();
    }

    public  void DeleteCamera(int CamIndex)
    {
        CameraList.remove(CamIndex);
    }

    public Camera GetCamera(int CamIndex)
    {
        return CameraList.get(CamIndex);
    }

    public  void SetCameraFOV(int CamIndex,double FOVvalue)
    {
        Camera TCam = CameraList.get(CamIndex);
        TCam.FOV=FOVvalue;

    }


    public ArrayList<Vector3D> Vectors = new ArrayList<Vector3D>();
    public ArrayList<Segment> Segments = new ArrayList<Segment>();

    /**
     * Only the Begin and End methods change these flags; AddVectors and AddSegments append whether
     * the flags are set or not.
     */
    public boolean AddingVectors = false;
    public boolean AddingSegments = false;


    //World : Functions
    public void BeginVectors()
    {
        AddingVectors=true;
    }
    public void EndVectors()
    {
        AddingVectors=false;
    }

    public void BeginSegments()
    {
        AddingSegments=true;
    }
    public void EndSegments()
    {
        AddingSegments=false;
    }

    public void AddVectors(Vector3D InVectors)
    {
        this.Vectors.add(InVectors);
    }

    public void AddSegments(Segment InLines)
    {
        this.Segments.add(InLines);
    }





}
