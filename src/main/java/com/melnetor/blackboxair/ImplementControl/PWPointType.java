/*
 * Pairs X and Y grid coordinates in public fields that start at 0.
 */
package com.melnetor.blackboxair.ImplementControl;

public class PWPointType
{
    //vars
    public double GridX = 0;
    public double GridY = 0;
}
