// Stand-in for the Clipper port's Paths (not served): a list of rings.
package com.melnetor.blackboxair.Clipper;

import java.util.ArrayList;

public class Paths extends ArrayList<Path> {
    public Paths() {
    }
}
