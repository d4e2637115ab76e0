/*
 * Pairs X and Y grid coordinates in package-private fields starting at 0.
 */
package com.melnetor.blackboxair.ImplementControl;

public class PWPointStruct
{
    //vars
    double GridX = 0;
    double GridY = 0;
}
