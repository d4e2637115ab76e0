/*
 * Holds a GridX/GridY pair and a Use flag as public, mutable fields.
 */
package com.melnetor.blackboxair.guidance;

public class ABData {
    public double GridX;
    public double GridY;
    public boolean Use;

    public ABData(double gridX, double gridY, Boolean use){
        GridX = gridX;
        GridY = gridY;
        // Assigning the Boolean argument to the boolean field unboxes it, so a null argument
        // throws NullPointerException.
        Use = use;
    }

    /**
     * Leaves GridX and GridY at 0 and Use at false.
     */
    public ABData(){
    }
}
