/*
 * Data holder for a name, an identifier and a width; the no-argument form leaves GUID as -1 and
 * Width as 0.
 */
package com.melnetor.blackboxair.utils;

public class WebTrackImplementType {

    public String Name = "";
    public String GUID = "-1";
    public double Width = 0;

    public WebTrackImplementType() {};

    public WebTrackImplementType(String n, String g, double w)
    {
        Name = n;
        GUID = g;
        Width = w;
    }
}
