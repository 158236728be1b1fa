/*
 * Tests the graph model without a GUI: area and centroid of segments, the roles of points shared
 * by edges, and default names for new objects and edges. The helper builds an edge by chaining
 * lines between consecutive points.
 */
package annotator.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.Picture;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class GeometryTest {

    private final Picture picture = new Picture(new File("x.png"), "");

    /**
     * Each pair of neighbouring points becomes one line, so n points give n − 1 lines, and
     * repeating the first point at the end closes the outline.
     */
    private static Edge edge(Picture picture, Point... points) {
        Edge edge = new Edge(picture);
        for (int i = 1; i < points.length; i++) {
            new Line(points[i - 1], points[i]).assignToEdge(edge);
        }
        return edge;
    }

    @Test
    void areaAndCentroidOfAClosedOutlineInEitherDirectionAndTheFallbackOfAnOpenOne() throws Exception {
        Point a = new Point(0, 0);
        Segment segment = new Segment(picture);
        // A 9 by 6 rectangle has an area of 54. Its centroid (4.5, 3) comes out as the integer
        // point (4, 3).
        edge(picture, a, new Point(0, 6), new Point(9, 6), new Point(9, 0), a).assignToSegment(segment);
        assertEquals(54.0, segment.area());
        assertEquals(new java.awt.Point(4, 3), segment.centroid());
        Segment large = new Segment(picture);
        Point c = new Point(700, 50);
        // This rectangle is traced in the opposite turning sense, 850 by 800, and its centroid is
        // the exact middle (1125, 450).
        edge(picture, c, new Point(1550, 50), new Point(1550, 850), new Point(700, 850), c).assignToSegment(large);
        assertEquals(new java.awt.Point(1125, 450), large.centroid());

        Segment open = new Segment(picture);
        Point b = new Point(5, 7);
        edge(picture, b, new Point(8, 7), new Point(8, 9)).assignToSegment(open);
        // For an open chain the area throws, while getSafeCentroid falls back to the chain's first
        // point b.
        assertThrows(InconsistentSegmentException.class, open::area);
        assertEquals(b, open.getSafeCentroid());
    }

    @Test
    void endsAreMarginalAndOnlyPointsAnEdgeCanLoseAreDiscardable() {
        Point a = new Point(0, 0);
        Point b = new Point(5, 0);
        Point c = new Point(5, 5);
        // On a-b-c the ends are marginal and the inner point b is not, yet b can still be
        // discarded.
        edge(picture, a, b, c);
        assertTrue(a.isMarginal());
        assertFalse(b.isMarginal());
        assertTrue(b.isDiscardable());
        Point d = new Point(9, 9);
        // Once c also starts a second edge it stays marginal but is no longer discardable.
        edge(picture, c, d);
        assertTrue(c.isMarginal());
        assertFalse(c.isDiscardable());
    }

    @Test
    void namesCountFromTheListSizeAndSkipTakenOnes() {
        Vector<SceneObject> objects = new Vector<>();
        // Three objects give a first candidate of object3. The first object already holds that
        // name, so the last one, with an empty name, gets object4.
        for (String name : new String[] {"object3", "tree", ""}) {
            SceneObject object = new SceneObject(picture);
            objects.add(object);
            ((annotator.annotations.NameAnnotation) object.getAnnotationProxy().getAnnotations().get("id")).setValue(name);
        }
        objects.lastElement().initName(objects);
        assertEquals("object4", objects.lastElement().getName(false));

        Vector<Edge> edges = new Vector<>();
        edges.add(edge(picture, new Point(0, 0), new Point(1, 1)));
        // A single edge in its list counts from size 1 and becomes edge1.
        edges.firstElement().initName(edges);
        assertEquals("edge1", edges.firstElement().getName(false));
    }
}
