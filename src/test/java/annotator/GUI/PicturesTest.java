/*
 * Tests the list of pictures in a project: how the repository dialog adds and removes pictures,
 * how next and previous step through the list, and how the mouse wheel zooms the viewport. names
 * reads the project's file names in order on the event thread, and remove drives one full round of
 * the repository dialog. wheel dispatches a synthetic wheel event straight to the viewport at
 * viewport coordinates.
 */
package annotator.GUI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;
import annotator.Picture;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

class PicturesTest extends GuiFixture {

    /**
     * Reads the names in project order; the assertions compare these lists exactly, order
     * included.
     */
    private static List<String> names() {
        return edt(() -> {
            List<String> names = new ArrayList<>();
            for (Picture picture : view.project.Pictures()) {
                names.add(picture.getFilename());
            }
            return names;
        });
    }

    /**
     * Opens the repository, removes the pictures at the indices after a Yes, and leaves by OK or
     * Cancel. No picture stays selected in the list.
     */
    private static void remove(String button, int... indices) {
        click("mnuRepository");
        PictureRepository repository = waitForShowing(PictureRepository.class);
        JList<?> list = edt(() -> find(repository, "lstPictures"));
        // The size is read before removing, so the wait below can tell when exactly indices.length
        // entries have gone.
        int size = edt(() -> list.getModel().getSize());
        edt(() -> list.setSelectedIndices(indices));
        // Remove opens a confirmation pane, so the click must not block; answer then waits for the
        // pane and says Yes.
        clickLater(edt(() -> find(repository, "btnRemove")));
        assertEquals("Remove selected pictures from project?", answer(JOptionPane.YES_OPTION));
        waitFor(() -> list.getModel().getSize() == size - indices.length);
        assertArrayEquals(new int[0], edt(list::getSelectedIndices));
        // button is btnOK or btnCancel; the tests show that only OK keeps the removals in the
        // project.
        edt(() -> ((AbstractButton) find(repository, button)).doClick());
    }

    @Test
    void repositoryAddsFoldersRecursivelyAndFilesRemovesAfterAYesAndCancelDropsChanges() throws Exception {
        File a = image("repository/a.png", 30, 20);
        image("repository/deeper/b.JPG", 30, 20);
        image("repository/deeper/notes.txt", 30, 20);
        File c = image("c.gif", 30, 20);
        // The first argument is the repository folder itself, added together with the single file
        // c.gif.
        newProject(a.getParentFile(), c);
        // The nested b.JPG comes before a.png, notes.txt is left out, and the upper-case extension
        // is accepted.
        assertEquals(List.of("b.JPG", "a.png", "c.gif"), names());
        assertEquals("b.JPG", picture().getFilename());
        // Cancel throws away a removal that had already been confirmed with Yes, so all three
        // names remain.
        remove("btnCancel", 0);
        assertEquals(List.of("b.JPG", "a.png", "c.gif"), names());
        // OK keeps the removal of b.JPG, and the current picture moves on to a.png.
        remove("btnOK", 0);
        assertEquals(List.of("a.png", "c.gif"), names());
        assertEquals("a.png", picture().getFilename());
        newProject(a.getParentFile(), c);
        // Indices 0 and 2 are b.JPG and c.gif, removed under one confirmation, so the size wait
        // expects 3 - 2 = 1.
        remove("btnOK", 0, 2);
        assertEquals(List.of("a.png"), names());
        remove("btnOK", 0);
        // Removing the only picture leaves the project with no current picture.
        assertNull(picture());
    }

    @Test
    void nextAndPreviousWithTheirKeysWrapAround() throws Exception {
        newProject(image("1.png", 30, 20), image("2.png", 30, 20), image("3.png", 30, 20));
        StringBuilder seen = new StringBuilder(picture().getFilename());
        // Trace from 1.png: Next gives 2, control RIGHT gives 3, control PAGE_DOWN wraps to 1,
        // Previous wraps to 3, control LEFT gives 2, control PAGE_UP gives 1, and control PAGE_UP
        // again wraps to 3.
        for (String step : new String[] {"btnNext", "control RIGHT", "control PAGE_DOWN", "btnPrevious",
                "control LEFT", "control PAGE_UP", "control PAGE_UP"}) {
            if (step.startsWith("btn")) {
                click(step);
            } else {
                // Key strokes go through the root pane's key bindings rather than through a
                // focused component.
                key(step);
            }
            seen.append(picture().getFilename());
        }
        assertEquals("1.png2.png3.png1.png3.png2.png1.png3.png", seen.toString());
    }

    /**
     * Unit scrolling by 1 with the given rotation; a negative rotation zooms in, a positive one
     * zooms out.
     */
    private static void wheel(int x, int y, int rotation) {
        edt(() -> view.getViewPort().dispatchEvent(new MouseWheelEvent(view.getViewPort(), MouseEvent.MOUSE_WHEEL,
                0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
    }

    @Test
    void theWheelZoomsNeverBelowOneKeepsASmallPictureCentredAndThePointUnderTheMouseInView() throws Exception {
        newProject(image("small.png", 40, 30));
        // Zooming out from zoom 1 leaves the zoom at 1, its lower bound.
        wheel(0, 0, 1);
        assertEquals(1, (int) edt(() -> view.getViewPort().getZoom()));
        wheel(0, 0, -1);
        assertEquals(2, (int) edt(() -> view.getViewPort().getZoom()));
        // Enlarged by the layout alone, with no revalidate, the view still centres the picture.
        assertEquals(Color.BLACK.getRGB(), (int) edt(() -> {
            ViewPort viewPort = view.getViewPort();
            // The first paint is at the size the layout gave, before the view is enlarged.
            viewPort.paint(new BufferedImage(viewPort.getWidth(), viewPort.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            viewPort.setSize(3 * viewPort.getWidth(), 3 * viewPort.getHeight());
            BufferedImage shown = new BufferedImage(viewPort.getWidth(), viewPort.getHeight(), BufferedImage.TYPE_INT_RGB);
            // A new TYPE_INT_RGB image is all black, so a black centre pixel means the picture is
            // still drawn at the centre of the larger view.
            viewPort.paint(shown.getGraphics());
            // revalidate comes only after the read, so the paint has seen the size set by setSize
            // alone.
            viewPort.revalidate();
            return shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2);
        }));
        // The local name view hides the fixture field, so the field is reached as GuiFixture.view
        // from here on.
        Rectangle view = edt(() -> ((JViewport) GuiFixture.view.getViewPort().getParent()).getViewRect());
        click("btnAddObject");
        // At zoom 2, a click at the centre of the visible area must land at the picture's centre:
        // half of 40 by 30 is (20, 15).
        clickAt(view.width / 2, view.height / 2);
        assertEquals(new java.awt.Point(20, 15), picture().objects().get(0).getPoint());

        newProject(image("large.png", 3000, 2000));
        // At zoom 1, viewport point (1500, 1000) is picture point (1500, 1000); at zoom 2 that
        // point lies at (3000, 2000), which must then be in view.
        wheel(1500, 1000, -1);
        // An empty call on the event thread lets the events the zoom queued run before the view
        // rectangle is read.
        edt(() -> { });
        Rectangle shown = edt(() -> ((JViewport) GuiFixture.view.getViewPort().getParent()).getViewRect());
        assertEquals(2, (int) edt(() -> GuiFixture.view.getViewPort().getZoom()));
        assertTrue(shown.contains(3000, 2000), shown.toString());
    }
}
