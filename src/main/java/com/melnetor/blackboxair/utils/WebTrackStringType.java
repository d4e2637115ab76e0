/*
 * A name and identifier pair; the no-argument form leaves Name empty and GUID as -1.
 */
package com.melnetor.blackboxair.utils;

public class WebTrackStringType {

    public String Name = "";
    public String GUID = "-1";

    public WebTrackStringType() {};

    public WebTrackStringType(String n, String g)
    {
        Name = n;
        GUID = g;
    }
}
