/*
 * Tests saving and opening project files through the File menu, with file choosers and option
 * panes answered through GuiFixture. The checks cover several things: Save As writes picture paths
 * relative to the project file, and a moved project opens with its segments, annotations and
 * relations intact. A missing picture, a file that is not a project and a write that fails each
 * produce their own message. The recent project items must hold the four newest saves, and the
 * last three helpers read those items from the File menu in order.
 */
package annotator.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;
import annotator.Picture;
import annotator.graph.CustomizableAnnotation;
import annotator.graph.SceneObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ProjectFilesTest extends GuiFixture {

    /**
     * Open brings up a file chooser, so the click must not block; choose waits for the chooser and
     * approves the file.
     */
    private static void open(File file) {
        clickLater(find("mnuOpenProject"));
        choose(file);
    }

    @Test
    void saveAsWritesRelativePathsAndOpenBringsEverythingBackBesideTheProjectToo() throws Exception {
        // The picture sits in room/pictures, so a project saved in room/ refers to it as
        // pictures/room.png.
        newProject(image("room/pictures/room.png", 2000, 1500));
        // A 200 by 200 square, which is why the reopened segment's area is 40000.
        draw("btnAddSegment", 100, 100, 300, 100, 300, 300, 100, 300);
        click("btnAddObject");
        clickAt(800, 100);
        // Type NEXT_TO_IMAGE from a SEGMENT to an OBJECT: from the square's right border at (300,
        // 200) to the object at (800, 100).
        relate(1, 1, 2, 300, 200, 800, 100);
        edt(() -> {
            SceneObject object = view.getCurrentPicture().objects().get(0);
            ((annotator.annotations.NameAnnotation) object.getAnnotationProxy().getAnnotations().get("id")).setValue("lamp");
            ((CustomizableAnnotation) object.getAnnotationProxy().getAnnotations().get("scale")).importValue("small");
        });
        File file = new File(folder, "room/room.anp");
        clickLater(find("mnuSaveProjectAs"));
        choose(file);
        assertTrue(Files.readString(file.toPath()).contains("<relativePath>pictures/room.png</relativePath>"));

        File moved = new File(folder, "moved");
        // The whole folder is moved, so the picture can only be found again through its path
        // relative to the project file.
        new File(folder, "room").renameTo(moved);
        // The project is cleared first, so everything checked afterwards must have come from the
        // file.
        click("mnuNewProject");
        assertNull(picture());
        open(new File(moved, "room.anp"));
        Picture picture = picture();
        assertEquals(new File(moved, "pictures/room.png").getAbsolutePath(), picture.getFullPath());
        assertEquals(40000.0, picture.segments().get(0).area());
        SceneObject object = picture.objects().get(0);
        assertEquals("lamp", object.getName(false));
        assertEquals("small", object.getAnnotationProxy().getAnnotations().get("scale").getValue());
        // assertSame shows the relation's destination is the loaded object itself, not a separate
        // object equal to it.
        assertSame(object, picture.relations().get(0).getDestination());
        // (200, 100) lies on the square's top border, so the click selects the segment.
        clickAt(200, 100);
        assertEquals("Segment: segment1", label());

        new File(moved, "pictures/room.png").delete();
        open(new File(moved, "room.anp"));
        // The first pane asks about the missing image and is answered No; a second pane then
        // reports that the image could not be opened.
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Can not find image file: pictures/room.png"));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Could not open image file"));
    }

    @Test
    void saveWithoutAFileAsksForOneAndAFileThatIsNoProjectIsRefused() throws Exception {
        newProject(image("plain.png", 200, 100));
        File file = new File(folder, "plain.anp");
        // Save with no file yet opens a chooser, so it is clicked without waiting.
        clickLater(find("mnuSaveProject"));
        choose(file);
        assertTrue(file.exists());
        click("btnAddObject");
        clickAt(50, 50);
        // The file is known by now, so Save writes at once with no chooser, and the new object
        // must appear in the file.
        click("mnuSaveProject");
        assertTrue(Files.readString(file.toPath()).contains("SceneObject"));

        File notes = new File(folder, "notes.anp");
        Files.writeString(notes.toPath(), "not a project");
        open(notes);
        assertEquals("Could not open project.", answer(JOptionPane.OK_OPTION));
        // A failed open leaves the current project and its picture unchanged.
        assertEquals("plain.png", picture().getFilename());

        // A write that fails, here on a full device, is reported and is no recent project.
        clickLater(find("mnuSaveProjectAs"));
        choose(new File("/dev/full"));
        assertEquals("Could not save project.", answer(JOptionPane.OK_OPTION));
        // recentItems gives the item texts, so "full" would appear there if the failed path had
        // been recorded.
        assertFalse(recentItems().contains("full"));
    }

    @Test
    void recentProjectsKeepTheLastFourNewestFirstAcrossStarts() throws Exception {
        newProject(image("recent.png", 200, 100));
        // Five saves where only four fit, so recent1 must drop out.
        for (int i = 1; i <= 5; i++) {
            clickLater(find("mnuSaveProjectAs"));
            choose(new File(folder, "recent" + i + ".anp"));
        }
        assertEquals(List.of("recent5.anp", "recent4.anp", "recent3.anp", "recent2.anp"), recentItems());
        // Reloads the list as a new start would; the map's keys are absolute paths, held oldest
        // first, which is the reverse of the menu.
        edt(() -> {
            view.loadRecentProjects();
            return null;
        });
        assertEquals(List.of(new File(folder, "recent2.anp").getAbsolutePath(), new File(folder, "recent3.anp").getAbsolutePath(),
                new File(folder, "recent4.anp").getAbsolutePath(), new File(folder, "recent5.anp").getAbsolutePath()),
                new ArrayList<>(view.recentProjects.keySet()));

        click("mnuNewProject");
        // Each save held the same picture, and opening recent3 moves its item to the top while the
        // rest keep their order.
        edt(() -> recentItem("recent3.anp").doClick());
        assertEquals("recent.png", picture().getFilename());
        assertEquals(List.of("recent3.anp", "recent5.anp", "recent4.anp", "recent2.anp"), recentItems());
    }

    private static List<String> recentItems() {
        return edt(() -> {
            List<String> texts = new ArrayList<>();
            for (JRecentProjectMenuItem item : recentMenuItems()) {
                texts.add(item.getText());
            }
            return texts;
        });
    }

    /**
     * Returns null when no item has that text; the one caller runs it on the event thread.
     */
    private static JRecentProjectMenuItem recentItem(String text) {
        for (JRecentProjectMenuItem item : recentMenuItems()) {
            if (text.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The File menu's recent project items, top first.
     */
    private static List<JRecentProjectMenuItem> recentMenuItems() {
        List<JRecentProjectMenuItem> items = new ArrayList<>();
        // find also searches the menu's popup items, which are not among its ordinary child
        // components.
        JMenu fileMenu = find(view.getFrame().getLayeredPane(), "fileMenu");
        for (int i = 0; i < fileMenu.getItemCount(); i++) {
            // getItem gives null for a separator, and instanceof is false for null, so separators
            // are skipped.
            if (fileMenu.getItem(i) instanceof JRecentProjectMenuItem) {
                items.add((JRecentProjectMenuItem) fileMenu.getItem(i));
            }
        }
        return items;
    }
}
