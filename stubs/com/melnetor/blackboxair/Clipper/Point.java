// Stand-in for the Clipper port's Point (not served): the integer point LongPoint with primitive long coordinates.
package com.melnetor.blackboxair.Clipper;

public abstract class Point {
    public static class LongPoint extends Point {
        private final long x;
        private final long y;

        public LongPoint(long x, long y) {
            this.x = x;
            this.y = y;
        }

        public long getX() {
            return x;
        }

        public long getY() {
            return y;
        }
    }
}
