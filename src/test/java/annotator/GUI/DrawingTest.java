/*
 * Drives the drawing tools with simulated clicks, drags and keys on a fresh 2000 by 1500 picture.
 * The tests check the resulting segments, edges, objects, names, areas and selection label. Every
 * asserted area is the exact polygon area of the clicked outline, so moving any test coordinate
 * changes the expected number.
 */
package annotator.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;
import annotator.graph.Edge;
import annotator.graph.SceneObject;
import annotator.graph.Segment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DrawingTest extends GuiFixture {

    @BeforeEach
    void bigPicture() throws Exception {
        newProject(image("big.png", 2000, 1500));
    }

    private static List<String> edgeNames() {
        // Edges are read on the event thread, because the picture is changed there.
        return edt(() -> {
            List<String> names = new ArrayList<>();
            for (Edge edge : view.getCurrentPicture().allEdges()) {
                names.add(edge.getName(false));
            }
            return names;
        });
    }

    @Test
    void segmentClosesOnEnterFollowsAnEdgeWithCtrlAndEscDropsIt() throws Exception {
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300);
        Segment first = picture().segments().get(0);
        assertEquals("Segment: segment1", label());
        assertEquals(List.of("edge1"), edgeNames());
        // The outline (100,100), (300,100), (300,300) is a right triangle with legs of 200, so its
        // area is 200·200/2 = 20000.
        assertEquals(20000.0, first.area());

        draw("btnAddEdge", 600, 300, 600, 100);
        click("btnAddSegment");
        clickAt(400, 100);
        clickAt(400, 300);
        // A Ctrl-click at the existing edge's end makes the outline run along that edge from
        // (600,300) to (600,100). The shape closes as a 200 by 200 square of 40000, built from the
        // drawn edge and the followed one.
        clickAt(600, 300, InputEvent.CTRL_DOWN_MASK);
        clickAt(600, 200);
        key("ENTER");
        Segment second = picture().segments().get(1);
        assertEquals("Segment: segment2", label());
        assertEquals(40000.0, second.area());
        assertEquals(2, second.edges().size());

        click("btnAddSegment");
        clickAt(100, 500);
        clickAt(300, 500);
        clickAt(300, 700);
        key("ESCAPE");
        assertEquals(2, picture().segments().size());
        // An outline of only two points adds no segment either.
        draw("btnAddSegment", 100, 500, 300, 500);
        assertEquals(2, picture().segments().size());

        // Started at a Ctrl-picked end, the segment closes there; the followed edge keeps its name.
        draw("btnAddEdge", 800, 300, 800, 100);
        // Row 0 of the properties table holds the new edge's name, as the later check for "river"
        // shows.
        edt(() -> ((JTable) find("tblProperties")).setValueAt("river", 0, 1));
        click("btnAddSegment");
        clickAt(800, 300, InputEvent.CTRL_DOWN_MASK);
        clickAt(800, 200);
        clickAt(1000, 100);
        clickAt(1000, 300);
        key("ENTER");
        // The outline goes (800,300) up the followed edge to (800,100), then to (1000,100) and
        // (1000,300): a 200 by 200 square, so 40000.
        assertEquals(40000.0, picture().segments().get(2).area());
        assertTrue(edgeNames().contains("river"), edgeNames().toString());
    }

    @Test
    void edgeNeedsOneLineAndEscDropsIt() {
        draw("btnAddEdge", 100, 100, 200, 100, 200, 200);
        assertEquals("Edge: edge1", label());
        // Three points give two lines in one edge.
        assertEquals(2, picture().singleEdges().get(0).getLines().size());
        // A single point adds no edge, and Escape drops the two-point edge after it, so only edge1
        // remains.
        draw("btnAddEdge", 100, 400);
        click("btnAddEdge");
        clickAt(100, 500);
        clickAt(200, 500);
        key("ESCAPE");
        assertEquals(List.of("edge1"), edgeNames());
    }

    @Test
    void objectIsPlacedByOneClick() {
        click("btnAddObject");
        clickAt(100, 100);
        click("btnAddObject");
        clickAt(300, 100);
        assertEquals("Object: object2", label());
        // Each click with the object tool places one object exactly at the clicked point.
        assertEquals(new java.awt.Point(300, 100), picture().objects().get(1).getPoint());
    }

    /**
     * Splits the edge under the first position at the points given after it.
     */
    private static void split(int x, int y, int... points) {
        click("btnSplitEdge");
        clickAt(x, y);
        for (int i = 0; i < points.length; i += 2) {
            clickAt(points[i], points[i + 1]);
        }
        // Enter ends the split. Escape instead leaves the edge whole, as the next test checks.
        key("ENTER");
    }

    @Test
    void splittingASegmentsEdgeKeepsItsPartsInTheSegmentAndEscLeavesItWhole() throws Exception {
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        click("btnSplitEdge");
        clickAt(200, 100);
        clickAt(300, 100);
        key("ESCAPE");
        assertEquals(List.of("edge1"), edgeNames());
        // Splitting the square's single edge at corners (300,100) and (100,300) gives two new
        // edges, edge2 and edge3. Both stay in the segment, so its area stays 200·200 = 40000.
        split(200, 100, 300, 100, 100, 300);
        Segment segment = picture().segments().get(0);
        assertEquals(2, segment.edges().size());
        assertEquals(40000.0, segment.area());
        assertEquals(List.of("edge2", "edge3"), edgeNames());
    }

    @Test
    void splittingAFreeEdgeLeavesItsPartsInThePicture() {
        draw("btnAddEdge", 100, 100, 200, 100, 300, 100);
        // Enter with no edge picked, or with no split point, leaves the edge whole.
        click("btnSplitEdge");
        key("ENTER");
        split(150, 100);
        assertEquals(List.of("edge1"), edgeNames());
        assertEquals(2, picture().singleEdges().get(0).getLines().size());
        // Splitting at the middle point (200,100) turns the two-line edge into two free edges.
        split(150, 100, 200, 100);
        assertEquals(2, picture().singleEdges().size());
        assertEquals(List.of("edge2", "edge3"), edgeNames());
    }

    /**
     * Whether the viewport paints the blue of a selected object near the position.
     */
    private static boolean paintedBlueAround(int x, int y) {
        return edt(() -> {
            // The image is 6 px larger than the point in each direction, so the square from x-5 to
            // x+5 and y-5 to y+5 fits inside it; x and y must be at least 5.
            BufferedImage image = new BufferedImage(x + 6, y + 6, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setClip(0, 0, image.getWidth(), image.getHeight());
            view.getViewPort().paint(graphics);
            graphics.dispose();
            for (int i = x - 5; i <= x + 5; i++) {
                for (int j = y - 5; j <= y + 5; j++) {
                    // Only an exact Color.BLUE pixel counts, so a blended edge pixel would not.
                    if (image.getRGB(i, j) == Color.BLUE.getRGB()) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    void selectDragResizeInsertAndRemovePoints() throws Exception {
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        draw("btnAddEdge", 800, 100, 800, 300);
        click("btnAddObject");
        clickAt(600, 600);
        clickAt(200, 100);
        assertEquals("Segment: segment1", label());
        // A second click at the same spot moves the selection from the segment to the edge under
        // it.
        clickAt(200, 100);
        assertEquals("Edge: edge1", label());
        clickAt(600, 600);
        assertEquals("Object: object1", label());
        clickAt(800, 200);
        assertEquals("Edge: edge2", label());
        // With edge2 selected, the object at (600,600) must not be painted blue.
        assertFalse(paintedBlueAround(600, 600));
        clickAt(600, 600);

        drag(610, 600, 625, 600);
        drag(600, 590, 600, 570);
        SceneObject object = picture().objects().get(0);
        // A drag of 15 px to the side and one of 20 px upward on the object leave its scale at 50
        // x 60.
        assertEquals("50 x 60", object.getScaleX() + " x " + object.getScaleY());
        drag(600, 600, 700, 650);
        assertEquals(new java.awt.Point(700, 650), object.getPoint());

        drag(300, 300, 400, 400);
        Segment segment = picture().segments().get(0);
        // Moving corner (300,300) to (400,400) gives the shape (100,100), (300,100), (400,400),
        // (100,300). The shoelace terms are -20000, 80000, 80000 and -20000, which sum to 120000
        // and halve to 60000.
        assertEquals(60000.0, segment.area());
        // A Shift-click adds a point on the top side, making 5 lines, and a Ctrl-click removes it
        // again. The point lies on a straight side, so the area does not change.
        clickAt(200, 100, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(5, segment.getLines().size());
        clickAt(200, 100, InputEvent.CTRL_DOWN_MASK);
        assertEquals(4, segment.getLines().size());
        assertEquals(60000.0, segment.area());
    }

    @Test
    void deleteAsksAndTakesTheRelationsAlong() {
        click("btnAddObject");
        clickAt(100, 100);
        click("btnAddObject");
        clickAt(300, 100);
        relate(3, 2, 2, 100, 100, 300, 100);
        assertEquals(1, picture().relations().size());
        click("btnSelect");
        clickAt(100, 100);
        SceneObject first = picture().objects().get(0);
        // Delete is queued with the Later helpers, because the confirmation dialog it opens waits
        // until answer replies to it.
        clickLater(find("btnDelete"));
        answer(JOptionPane.NO_OPTION);
        assertSame(first, picture().objects().get(0));
        keyLater("DELETE");
        // Answering Yes removes the object together with the relation that used it.
        assertEquals("Are you sure ?", answer(JOptionPane.YES_OPTION));
        assertEquals(1, picture().objects().size());
        assertTrue(picture().relations().isEmpty());
        clickAt(100, 100);
        assertEquals("(no selection)", label());

        // A deleted edge's end leaves alone another edge's point moved onto the same spot.
        draw("btnAddEdge", 100, 300, 200, 300);
        draw("btnAddEdge", 300, 500, 400, 500);
        click("btnSelect");
        // This drag puts the second edge's end (300,500) onto the first edge's end (100,300).
        drag(300, 500, 100, 300);
        clickAt(150, 300);
        assertEquals("Edge: edge1", label());
        keyLater("DELETE");
        answer(JOptionPane.YES_OPTION);
        drag(100, 300, 100, 350);
        // After edge1 is deleted, the point at (100,300) still belongs to the remaining edge and
        // moves with it to (100,350).
        assertEquals(new java.awt.Point(100, 350), picture().singleEdges().get(0).getLines().get(0).getPointA());
    }
}
