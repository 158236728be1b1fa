/*
 * Checks that File > Exit ends the program with status 0. The test starts this class's main in a
 * child JVM with the same classpath and preference root and a home folder under target/home, then
 * waits up to 60 seconds. main starts the application and clicks the exit item. If the program is
 * still alive 30 seconds later, main exits with 3, so a failed exit shows up as status 3 instead
 * of a hang.
 */
package annotator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * File > Exit ends the program, so it runs in a JVM of its own.
 */
class ExitTest {

    @Test
    void fileExitEndsTheProgram() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Duser.home=" + new File("target/home").getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), ExitTest.class.getName())
                .inheritIO().start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "still running");
        assertEquals(0, process.exitValue());
    }

    /**
     * Starts the program and clicks File > Exit once its window shows.
     */
    public static void main(String[] args) throws Exception {
        AnnotatorApp.main(args);
        // Returns only after the event thread has handled the events queued before it, such as the
        // startup's window building, so the menu bar can then be searched.
        SwingUtilities.invokeAndWait(() -> { });
        JMenuItem exit = GuiFixture.find(AnnotatorApp.getApplication().getMainFrame().getJMenuBar(), "exitMenuItem");
        // The click runs on the event thread, and main goes on to its 30-second fallback.
        SwingUtilities.invokeLater(exit::doClick);
        Thread.sleep(30000);
        System.exit(3);
    }
}
