/*
 * Drives the one shared main window through GuiFixture and reads every Swing value back on the
 * event dispatch thread. The first test checks how the window starts: the frame is maximised and
 * each named control carries a label. The second opens Help > About twice and closes it each time
 * with its default button. The third checks that New project drops the current picture and resets
 * the selection label.
 */
package annotator.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotator.GuiFixture;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class MainWindowTest extends GuiFixture {

    @Test
    void startShowsTheMaximisedWindowWithEveryControlLabelled() {
        // Without a window manager, as under a bare Xvfb, no frame can be maximised.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
            // The extended state is checked only when the toolkit reports support, so the test
            // still runs on a display that cannot maximise.
            assertEquals(Frame.MAXIMIZED_BOTH, edt(() -> view.getFrame().getExtendedState()));
        }
        // Each name is searched for through the layered pane, menus included; a name that is not
        // found gives null, so getText throws and edt turns that into a failure.
        for (String name : new String[] {"btnPrevious", "btnNext", "btnSelect", "btnAddSegment", "btnAddEdge",
                "btnAddObject", "btnSplitEdge", "btnSelectRelation", "btnAddRelation", "chkInSegment",
                "chkImageNextTo", "chkSceneNextTo", "chkAdjacent", "btnShowAll", "btnHideAll", "fileMenu",
                "mnuNewProject", "mnuOpenProject", "mnuSaveProject", "mnuSaveProjectAs", "mnuRepository",
                "exitMenuItem", "helpMenu", "aboutMenuItem"}) {
            String text = edt(() -> ((AbstractButton) find(name)).getText());
            // A null text and an empty text both count as a missing label.
            assertFalse(text == null || text.isEmpty(), name + " has no label");
        }
        // The delete button exists but starts hidden, while the properties table and status panel
        // must be on screen.
        assertFalse(edt(() -> find("btnDelete").isVisible()));
        assertTrue(edt(() -> find("tblProperties").isShowing() && find("statusPanel").isShowing()));
    }

    @Test
    void helpAboutOpensTheAboutBoxAndItClosesEachTimeByItsDefaultButton() {
        // Two rounds show that the box opens again and still closes after it has been closed once.
        for (int shown = 0; shown < 2; shown++) {
            // clickLater keeps the test thread free, since click would wait on the event thread
            // while the about box is open.
            clickLater(find("aboutMenuItem"));
            annotator.AnnotatorAboutBox aboutBox = waitForShowing(annotator.AnnotatorAboutBox.class);
            assertTrue(edt(() -> aboutBox.getTitle()).contains("Annotator"));
            AbstractButton close = edt(() -> find(aboutBox.getContentPane(), "closeButton"));
            // The close button must be the root pane's default button, which is the button Enter
            // triggers.
            assertSame(close, edt(() -> aboutBox.getRootPane().getDefaultButton()));
            edt(() -> close.doClick());
            // Hiding happens after doClick returns, so the test polls rather than checking once.
            waitFor(() -> !aboutBox.isShowing());
        }
    }

    @Test
    void newProjectIsEmptyAndShowsNothing() throws Exception {
        // A picture is loaded first so that the null after New project shows it was cleared.
        newProject(image("new.png", 50, 40));
        assertNotNull(picture());
        click("mnuNewProject");
        assertNull(picture());
        assertEquals("(no selection)", edt(() -> ((javax.swing.JLabel) find("lblSelection")).getText()));
    }
}
