// Stand-in for the Clipper port's ClipperOffset (not served): offsets closed polygons by handing the
// work to JTS (BufferOp). Coordinates are Clipper's integers; results are rounded back to them.
package com.melnetor.blackboxair.Clipper;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.GeometryFixer;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.buffer.BufferParameters;
import org.locationtech.jts.operation.union.UnaryUnionOp;

import java.util.ArrayList;
import java.util.List;

public class ClipperOffset {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private final List<Polygon> polygons = new ArrayList<>();

    // Clipper uses the miter limit only for MITER joins and the arc tolerance only for ROUND
    // joins; with SQUARE joins neither changes the result, so both are ignored here.
    public ClipperOffset(double miterLimit, double arcTolerance) {
    }

    public void addPath(Path path, Clipper.JoinType joinType, Clipper.EndType endType) {
        // Drop repeated points (and the closing point); a ring needs 3 distinct points.
        List<Coordinate> coords = new ArrayList<>();
        for (Point.LongPoint p : path) {
            Coordinate c = new Coordinate(p.getX(), p.getY());
            if (coords.isEmpty() || !coords.get(coords.size() - 1).equals2D(c)) {
                coords.add(c);
            }
        }
        while (coords.size() > 1 && coords.get(0).equals2D(coords.get(coords.size() - 1))) {
            coords.remove(coords.size() - 1);
        }
        if (coords.size() < 3) {
            return;
        }
        coords.add(new Coordinate(coords.get(0)));
        polygons.add(FACTORY.createPolygon(coords.toArray(new Coordinate[0])));
    }

    /**
     * Offsets the added polygons by delta (negative shrinks, positive grows) and puts the result
     * rings in solution: outer rings counter-clockwise, holes clockwise, without the closing
     * repeated point. Nothing left gives an empty solution; a split gives one ring per piece.
     */
    public void execute(Paths solution, double delta) {
        solution.clear();
        if (polygons.isEmpty()) {
            return;
        }
        // Self-crossing rings (a driven boundary can cross itself) are made valid first,
        // as Clipper's own union would.
        List<Geometry> valid = new ArrayList<>();
        for (Polygon p : polygons) {
            valid.add(p.isValid() ? p : GeometryFixer.fix(p));
        }
        Geometry input = UnaryUnionOp.union(valid);
        if (input == null || input.isEmpty()) {
            return;
        }

        // Clipper's SQUARE join cuts each convex corner square at distance delta from the
        // vertex: that is JTS's mitre join with a mitre limit of 1.
        BufferParameters params = new BufferParameters();
        params.setEndCapStyle(BufferParameters.CAP_FLAT);
        params.setJoinStyle(BufferParameters.JOIN_MITRE);
        params.setMitreLimit(1.0);
        Geometry result = BufferOp.bufferOp(input, delta, params);

        for (int i = 0; i < result.getNumGeometries(); i++) {
            Geometry g = result.getGeometryN(i);
            if (!(g instanceof Polygon) || g.isEmpty()) {
                continue;
            }
            Polygon poly = (Polygon) g;
            addRing(solution, poly.getExteriorRing(), true);
            for (int h = 0; h < poly.getNumInteriorRing(); h++) {
                addRing(solution, poly.getInteriorRingN(h), false);
            }
        }
    }

    private static void addRing(Paths solution, LinearRing ring, boolean outer) {
        Coordinate[] coords = ring.getCoordinates();
        boolean ccw = Orientation.isCCW(coords);
        Path path = new Path();
        // Last coordinate repeats the first: leave it out, as Clipper does.
        for (int i = 0; i < coords.length - 1; i++) {
            Coordinate c = coords[(ccw == outer) ? i : coords.length - 2 - i];
            Point.LongPoint p = new Point.LongPoint(Math.round(c.x), Math.round(c.y));
            if (path.isEmpty() || path.get(path.size() - 1).getX() != p.getX() || path.get(path.size() - 1).getY() != p.getY()) {
                path.add(p);
            }
        }
        while (path.size() > 1 && path.get(0).getX() == path.get(path.size() - 1).getX() && path.get(0).getY() == path.get(path.size() - 1).getY()) {
            path.remove(path.size() - 1);
        }
        if (path.size() >= 3) {
            solution.add(path);
        }
    }
}
