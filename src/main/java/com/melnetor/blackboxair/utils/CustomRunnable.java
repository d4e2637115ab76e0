package com.melnetor.blackboxair.utils;

/**
 * A Runnable that carries a string; RunWithData stores it before calling run so an overriding run
 * can read it.
 */
public class CustomRunnable implements Runnable {
    public String CustomData = "";

    public void RunWithData(String data)
    {
        CustomData = data;
        run();
    }

    @Override
    public void run() {
        // Does nothing by default; subclasses override this and read CustomData
    }
}
