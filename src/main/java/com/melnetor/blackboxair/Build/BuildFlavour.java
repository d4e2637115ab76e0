/*
 * Lists the build variants, and getFlavour returns AIR in every case.
 */
package com.melnetor.blackboxair.Build;

public enum  BuildFlavour {
    AIR,
    SOLO;

    public static BuildFlavour getFlavour(){
        return AIR;
    }
}
