// Stand-in for Clipper (a Java port of the Clipper polygon library, not served): only the join and end types the app uses.
package com.melnetor.blackboxair.Clipper;

public interface Clipper {
    enum JoinType { SQUARE }

    enum EndType { CLOSED_POLYGON }
}
