package annotator;

import annotator.GUI.AnnotatorView;

import javax.swing.JFrame;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main frame is maximized before show(), so the application window opens filling the screen.
 */
public class AnnotatorApp extends SingleFrameApplication {
 
    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        AnnotatorView MainForm = new AnnotatorView(this);
        JFrame frame = MainForm.getFrame();
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        show(MainForm);
    }
 
    /**
     * No additional window configuration is done.
     */
    @Override protected void configureWindow(java.awt.Window root) {
    }
 
    /**
     * A convenient static getter for the application instance.
     * @return the instance of AnnotatorApp
     */
    public static AnnotatorApp getApplication() {
        // Returns the instance created by launch() in main, typed as AnnotatorApp.
        return Application.getInstance(AnnotatorApp.class);
    }
 
    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(AnnotatorApp.class, args);
    }
}
