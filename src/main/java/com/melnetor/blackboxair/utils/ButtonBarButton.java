/*
 * Holds one ButtonBar button: an "on" image, an optional alternate image, a horizontal centre as a
 * percentage of screen width, and the runnable to run when tapped.
 */
package com.melnetor.blackboxair.utils;

public class ButtonBarButton {
    private int imageID;
    private int altImageID;
    private double xPercent;
    private Runnable codeToRun;
    /**
     * Defaults to false, so a button given an alternate image starts off until setIsOn(true).
     */
    private boolean isOn;

    public ButtonBarButton(int thisImageID, double thisXPercent, Runnable thisCodeToRun)
    {
        imageID = thisImageID;
        xPercent = thisXPercent;
        codeToRun = thisCodeToRun;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public double getXPercent() {
        return xPercent;
    }

    public void setxPercent(double xPercent) {
        this.xPercent = xPercent;
    }

    public Runnable getCodeToRun() {
        return codeToRun;
    }

    public void setCodeToRun(Runnable codeToRun) {
        this.codeToRun = codeToRun;
    }

    public int getAltImageID() {
        return altImageID;
    }

    public void setAltImageID(int altImageID) {
        this.altImageID = altImageID;
    }

    /**
     * With no alternate image (ID 0) the button always counts as on, whatever setIsOn received, so
     * it always draws imageID and always responds to touches.
     */
    public boolean isOn()
    {
        if(altImageID==0)
        {
            return true;
        }
        else
        {
            return isOn;
        }
    }

    public void setIsOn(boolean IsOn)
    {
        isOn = IsOn;
    }
}
