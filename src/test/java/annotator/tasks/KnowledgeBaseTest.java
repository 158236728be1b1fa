/*
 * Tests the Knowledge base menu, whose Export writes a picture's annotations as facts of the form
 * name(subject, "value") and whose Import reads such facts back into the model. Relations appear
 * as their own facts and as the subject of their annotations. The tests drive the menu on the
 * event thread and answer the file chooser and message dialogs through the fixture.
 */
package annotator.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;
import annotator.annotations.Customizable;
import annotator.graph.Segment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class KnowledgeBaseTest extends GuiFixture {

    /**
     * Runs on the event thread. It first checks that the second menu is Knowledge base and the
     * third is Help, then returns the item with the given text, or null if none matches.
     */
    private static JMenuItem item(String text) {
        return edt(() -> {
            JMenuBar menuBar = view.getFrame().getJMenuBar();
            JMenu menu = menuBar.getMenu(1);
            assertEquals("Knowledge base", menu.getText());
            assertEquals("Help", menuBar.getMenu(2).getText());
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
            return null;
        });
    }

    @Test
    void exportWritesThePictureAndImportPutsEditedValuesBack() throws Exception {
        newProject(image("kb.png", 2000, 1500));
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        draw("btnAddEdge", 500, 100, 500, 400);
        click("btnAddObject");
        clickAt(200, 600);
        relate(1, 1, 2, 300, 200, 200, 600);
        File file = new File(folder, "picture.kb");
        clickLater(item("Export..."));
        choose(file);
        // The export holds one fact per annotation, for example 40000.0 for the 200 by 200 square
        // and 300.0 for the 300-long edge.
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.contains("id(segment_segment1, \"segment1\")."));
        assertTrue(lines.contains("size(segment_segment1, \"40000.0\")."));
        assertTrue(lines.contains("length(edge_edge2, \"300.0\")."));
        assertTrue(lines.contains("scale(object_object1, \"20 x 20\")."));
        assertTrue(lines.contains("NEXT_TO_IMAGE(segment_segment1, object_object1)."));
        assertTrue(lines.contains("distance(NEXT_TO_IMAGE(segment_segment1, object_object1), \"400.0\")."));

        // Two facts are edited in place: a new size, and a texture value with escaped quotes and a
        // backslash that import must turn back into say "brick" \ stone.
        Files.writeString(file.toPath(), String.join("\n", lines)
                .replace("size(segment_segment1, \"40000.0\")", "size(segment_segment1, \"large\")")
                .replace("texture_type(segment_segment1, \"\")", "texture_type(segment_segment1, \"say \\\"brick\\\" \\\\ stone\")"));
        clickLater(item("Import..."));
        choose(file);
        assertEquals(lines.size() - 1 + " values imported.", answer(JOptionPane.OK_OPTION));
        Segment segment = picture().segments().get(0);
        assertEquals("large", segment.getAnnotationProxy().getAnnotations().get("size").getValue());
        // Values that arrive by import count as custom, so position is flagged even though the
        // file did not change it.
        assertTrue(((Customizable) segment.getAnnotationProxy().getAnnotations().get("position")).isCustomized());
        assertEquals("say \"brick\" \\ stone", segment.getAnnotationProxy().getAnnotations().get("texture_type").getValue());
    }

    @Test
    void importPassesOverOtherLinesAndWithoutAPictureBothSaySo() throws Exception {
        newProject(image("kb.png", 2000, 1500));
        click("btnAddObject");
        clickAt(200, 600);
        File file = new File(folder, "other.kb");
        // Of these five lines the test expects only the first to apply, so one value is reported.
        Files.writeString(file.toPath(), "object_type(object_object1, \"tree\").\n"
                + "colour(object_object1, \"red\").\nobject_type(object_object9, \"bush\").\n"
                + "ADJACENT(object_object1, object_object2).\nnot a fact\n");
        // Right after the import, the properties table and the picture are due to be painted anew.
        JMenuItem importItem = item("Import...");
        AtomicReference<Boolean> shownAnew = new AtomicReference<>();
        // The click and the check share one queued event, so the dirty regions are read as soon as
        // doClick returns, before a later paint could clear them.
        SwingUtilities.invokeLater(() -> {
            importItem.doClick();
            RepaintManager manager = RepaintManager.currentManager(view.getViewPort());
            shownAnew.set(!manager.getDirtyRegion(find("tblProperties")).isEmpty()
                    && !manager.getDirtyRegion(view.getViewPort()).isEmpty());
        });
        choose(file);
        assertEquals("1 values imported.", answer(JOptionPane.OK_OPTION));
        // The flag is set on the event thread, so this thread polls until that check has run.
        waitFor(() -> shownAnew.get() != null);
        assertTrue(shownAnew.get());
        assertEquals("tree", picture().objects().get(0).getAnnotationProxy().getAnnotations().get("object_type").getValue());

        // After a new project no picture is open, and both menu items only show a message.
        click("mnuNewProject");
        clickLater(item("Export..."));
        assertEquals("No picture is open.", answer(JOptionPane.OK_OPTION));
        clickLater(item("Import..."));
        assertEquals("No picture is open.", answer(JOptionPane.OK_OPTION));
    }
}
