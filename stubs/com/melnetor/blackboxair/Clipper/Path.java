// Stand-in for the Clipper port's Path (not served): one ring as a list of integer points.
package com.melnetor.blackboxair.Clipper;

import java.util.ArrayList;

public class Path extends ArrayList<Point.LongPoint> {
    public Path() {
    }
}
