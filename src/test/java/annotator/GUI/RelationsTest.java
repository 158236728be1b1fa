/*
 * Tests the relation tools on one fixed drawing, made again before each test so relations never
 * carry over from one test to the next. relate sets the three combo boxes and clicks a source and
 * a destination, and relations lists each relation with its source and destination names. One test
 * shows which source and destination kinds each type accepts, and the error a refused kind
 * produces. The other shows that the filter check boxes decide which relations the Select relation
 * tool can pick, and what the properties table then shows.
 */
package annotator.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;
import annotator.graph.Relation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * On a picture with a segment around (200, 200), a free edge at x 500 and objects at (800, 100)
 * and (800, 400). The boxes' indexes: IN_SEGMENT, NEXT_TO_IMAGE, NEXT_TO_SCENE, ADJACENT; EDGE,
 * SEGMENT, OBJECT.
 */
class RelationsTest extends GuiFixture {

    @BeforeEach
    void drawing() throws Exception {
        newProject(image("big.png", 2000, 1500));
        // A 200 by 200 square with its centre at (200, 200).
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        // A vertical edge at x 500, from y 100 to y 400.
        draw("btnAddEdge", 500, 100, 500, 400);
        click("btnAddObject");
        clickAt(800, 100);
        click("btnAddObject");
        clickAt(800, 400);
    }

    private static List<String> relations() {
        return edt(() -> {
            List<String> names = new ArrayList<>();
            for (Relation relation : view.getCurrentPicture().relations()) {
                names.add(relation + "(" + relation.getSource().getName(true) + ", " + relation.getDestination().getName(true) + ")");
            }
            return names;
        });
    }

    @Test
    void eachTypeLinksTheKindsItAllowsAndRefusesTheOthers() {
        // IN_SEGMENT from the square's right border at (300, 200) to the object at (800, 400).
        relate(0, 1, 2, 300, 200, 800, 400);
        assertEquals("IN_SEGMENT", label());
        // After a relation is added, the tool switches to Select relation.
        assertTrue(edt(() -> ((AbstractButton) find("btnSelectRelation")).isSelected()));
        // NEXT_TO_IMAGE from a point on the edge to the square's left border.
        relate(1, 0, 1, 500, 250, 100, 200);
        relate(2, 2, 2, 800, 100, 800, 400);
        // The same two objects as the line before, in the opposite direction, as an ADJACENT
        // relation.
        relate(3, 2, 2, 800, 400, 800, 100);
        assertEquals(List.of("IN_SEGMENT(segment_segment1, object_object2)", "NEXT_TO_IMAGE(edge_edge2, segment_segment1)",
                "NEXT_TO_SCENE(object_object1, object_object2)", "ADJACENT(object_object2, object_object1)"), relations());

        // Each triple is refused: ADJACENT from a SEGMENT to an OBJECT, NEXT_TO_SCENE from an
        // OBJECT to an EDGE, IN_SEGMENT from an OBJECT to a SEGMENT.
        for (int[] refused : new int[][] {{3, 1, 2}, {2, 2, 0}, {0, 2, 1}}) {
            relationBoxes(refused[0], refused[1], refused[2]);
            // The refusal appears as a pane as soon as the tool button is pressed, so it is
            // clicked without waiting, and the tool falls back to Select.
            clickLater(find("btnAddRelation"));
            assertTrue(answer(JOptionPane.OK_OPTION).contains("relation"));
            assertTrue(edt(() -> ((AbstractButton) find("btnSelect")).isSelected()));
        }
        assertEquals(4, relations().size());
    }

    @Test
    void aShownRelationIsSelectedByItsSelectToolAndFiltersDecideWhatIsShown() {
        relate(1, 1, 2, 300, 200, 800, 100);
        relate(2, 2, 2, 800, 100, 800, 400);
        click("btnHideAll");
        click("btnSelectRelation");
        // (800, 250) lies midway on the line between the two objects, but every filter is off, so
        // nothing is selected.
        clickAt(800, 250);
        assertEquals("(no selection)", label());

        click("chkSceneNextTo");
        clickAt(800, 250);
        assertEquals("NEXT_TO_SCENE", label());
        assertSame(picture().relations().get(1), view.selection);
        // The segment-to-object line runs from (200, 200) to (800, 100) and passes through (500,
        // 150); while that line is hidden, the selection stays as it was.
        clickAt(500, 150);
        assertEquals("NEXT_TO_SCENE", label());

        click("btnShowAll");
        for (String filter : new String[] {"chkInSegment", "chkImageNextTo", "chkSceneNextTo", "chkAdjacent"}) {
            assertTrue(edt(() -> ((AbstractButton) find(filter)).isSelected()));
        }
        clickAt(500, 150);
        assertEquals("NEXT_TO_IMAGE", label());
        // Measured from the square's centre (200, 200) to the object at (800, 100): dx = 600 and
        // dy = -100.
        assertEquals(String.valueOf(Math.toDegrees(Math.atan2(-100, 600))), value("Direction"));
        // The distance is the square root of 370000, about 608.28.
        assertEquals(String.valueOf(new java.awt.Point(200, 200).distance(800, 100)), value("Distance"));
    }
}
