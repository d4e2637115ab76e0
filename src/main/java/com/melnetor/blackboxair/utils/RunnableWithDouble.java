/*
 * Stores a double passed to RunWithData in ThisDouble and then calls run, which here does nothing.
 */
package com.melnetor.blackboxair.utils;

public class RunnableWithDouble implements Runnable {
    public double ThisDouble = 0;

    @Override
    public void run()  {

    }

    public void RunWithData(double d)
    {
        ThisDouble = d;

        run();
    }
}
