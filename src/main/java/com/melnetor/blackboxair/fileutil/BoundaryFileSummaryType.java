/*
 * Holds one summary.txt entry: farm, field, boundary filename and bounding box extents.
 */
package com.melnetor.blackboxair.fileutil;

public class BoundaryFileSummaryType {

    public String FarmName;
    public String FieldName;
    public String Filename;
    public double MinX;
    public double MinY;
    public double MaxX;
    public double MaxY;

}
