package com.melnetor.blackboxair.fileutil;

import java.util.ArrayList;

// Extents are kept so points outside them can be skipped
// when checking if inside boundary

public class BoundaryFileType {

    /**
     * Farm and field names together identify a boundary in the summary.
     */
    public String FarmName;
    public String FieldName;
    public double FieldSize;
    public double MinX;
    public double MinY;
    public double MaxX;
    public double MaxY;
    public String Filename;
    public ArrayList<BoundaryFilePointType> Points = new ArrayList<BoundaryFilePointType>();

}
