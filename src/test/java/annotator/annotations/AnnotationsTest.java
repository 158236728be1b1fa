/*
 * Tests annotations both through the GUI and on model objects built directly. The GUI tests use
 * the inherited fixture helpers to draw, drag and click on the view, then read the selection label
 * and the properties table. The model tests check which values are computed from geometry and how
 * custom values override them.
 */
package annotator.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import annotator.GuiFixture;
import annotator.Picture;
import annotator.graph.Edge;
import annotator.graph.ImageNextToRelation;
import annotator.graph.Line;
import annotator.graph.Point;
import annotator.graph.SceneObject;
import annotator.graph.Segment;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnnotationsTest extends GuiFixture {

    @BeforeEach
    void bigPicture() throws Exception {
        // Runs before each test, so every GUI test starts from a fresh project whose 2000 by 1500
        // picture leaves room for all the coordinates used below.
        newProject(image("big.png", 2000, 1500));
    }

    @Test
    void selectionListsAnnotationsThatFollowTheGeometry() {
        // A square from (100, 100) to (300, 300) has its centre at (200, 200) and an area of 200 ×
        // 200 = 40000.
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        assertEquals("Segment: segment1", label());
        assertEquals("(200, 200)", value("Position"));
        assertEquals("40000.0", value("Size"));
        // A vertical edge from y = 100 to y = 400 is 300 long. Dragging its lower end to y = 500
        // makes it 400 long and moves its midpoint to (500, 300).
        draw("btnAddEdge", 500, 100, 500, 400);
        assertEquals("Edge: edge2", label());
        assertEquals("300.0", value("Length"));
        drag(500, 400, 500, 500);
        assertEquals("400.0", value("Length"));
        assertEquals("(500, 300)", value("Position"));
        click("btnAddObject");
        clickAt(800, 800);
        assertEquals("object1", value("Name"));
        assertEquals("(800, 800)", value("Position"));
        assertEquals("20 x 20", value("Scale"));
    }

    @Test
    void aNameTypedInTheTableShowsInTheLabel() {
        // The object placed at (800, 800) becomes the selection, and row 0, column 1 of the table
        // holds its name's value.
        click("btnAddObject");
        clickAt(800, 800);
        JTable table = find("tblProperties");
        // The text is fed key by key, as a pressed and then a typed event, so the cell editor
        // receives it the way a user's typing would arrive.
        edt(() -> {
            table.editCellAt(0, 1);
            JTextField field = (JTextField) table.getEditorComponent();
            field.setText("");
            for (char c : "tree".toCharArray()) {
                SwingUtilities.processKeyBindings(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
                SwingUtilities.processKeyBindings(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            // Stopping the edit commits the text, after which both the label and the model's name
            // must show it.
            table.getCellEditor().stopCellEditing();
        });
        assertEquals("Object: tree", label());
        assertEquals("tree", picture().objects().get(0).getName(false));
    }

    @Test
    void theCustomizeDialogSetsACustomValueTakesItBackAndCancelKeepsIt() {
        click("btnAddObject");
        clickAt(800, 800);
        // Calculated keeps (800, 800) and a custom value replaces it. Cancel leaves the custom
        // value in place, and Calculated with OK restores the computed one.
        customize("Calculated", null, "btnOk");
        assertEquals("(800, 800)", value("Position"));
        customize("Custom value:", "left", "btnOk");
        assertEquals("left", value("Position"));
        customize("Calculated", null, "btnCancel");
        assertEquals("left", value("Position"));
        customize("Calculated", null, "btnOk");
        assertEquals("(800, 800)", value("Position"));
    }

    /**
     * Opens the position's dialog through its edit button, chooses, and leaves by the button.
     */
    private void customize(String option, String text, String button) {
        JTable table = find("tblProperties");
        edt(() -> table.editCellAt(1, 1));
        // The edit button is clicked later rather than inline, so this thread is free to go on and
        // wait for the dialog to appear.
        clickLater(edt(() -> first(table, c -> "btnEdit".equals(c.getName()))));
        javax.swing.JDialog dialog = waitForShowing(annotator.GUI.JCustomizePropertyDialog.class);
        edt(() -> {
            ((JRadioButton) first(dialog, c -> c instanceof JRadioButton && option.equals(((JRadioButton) c).getText()))).doClick();
            if (text != null) {
                ((JTextField) first(dialog, c -> "txtValue".equals(c.getName()))).setText(text);
            }
            ((AbstractButton) first(dialog, c -> button.equals(c.getName()))).doClick();
        });
        // Waits for the dialog's button to end the table edit, so the caller's next assertion
        // reads the settled value.
        waitFor(() -> !table.isEditing());
    }

    @Test
    void valuesAreComputedUntilCustomizedAndAnOpenOutlineHasNoArea() {
        Picture picture = new Picture(new File("x.png"), "");
        // A segment whose only edge is one open line from (0, 0) to (3, 4).
        Segment segment = new Segment(picture);
        Edge edge = new Edge(picture);
        edge.assignToSegment(segment);
        new Line(new Point(0, 0), new Point(3, 4)).assignToEdge(edge);
        Annotation area = segment.getAnnotationProxy().getAnnotations().get("size");
        // An open outline has no area, so size is empty.
        assertEquals("", area.getValue());
        Annotation length = edge.getAnnotationProxy().getAnnotations().get("length");
        // The 3-4-5 triangle gives a length of 5.0.
        assertEquals("5.0", length.getValue());
        // Importing a value makes it custom. Clearing the customized flag makes getValue compute
        // 5.0 again.
        length.importValue("7");
        assertEquals("7", length.getValue());
        ((Customizable) length).setCustomized(false);
        assertEquals("5.0", length.getValue());
    }

    @Test
    void directionAndDistanceOfARelationMeasureFromTheEdgesNearestPoint() {
        Picture picture = new Picture(new File("x.png"), "");
        Edge edge = new Edge(picture);
        // The edge runs along the x axis to (10, 0). The object's nearest edge point is that end,
        // which is 5 away, at 90 degrees.
        new Line(new Point(0, 0), new Point(10, 0)).assignToEdge(edge);
        SceneObject object = new SceneObject(picture, 10, 5);
        ImageNextToRelation relation = new ImageNextToRelation(picture, edge, object);
        assertEquals("90.0", relation.getAnnotationProxy().getAnnotations().get("direction").getValue());
        assertEquals("5.0", relation.getAnnotationProxy().getAnnotations().get("distance").getValue());
    }
}
