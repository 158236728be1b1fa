package annotator;

import annotator.GUI.AnnotatorView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the application once in the test JVM, as its main method does, and drives it the way a
 * user does: buttons and menu items by name, the root pane's key bindings, mouse events on the
 * viewport at picture positions, and the dialogs it opens.
 */
public abstract class GuiFixture {

    protected static AnnotatorView view;
    protected static File folder;

    @BeforeAll
    static void launch() throws Exception {
        if (view == null) {
            AnnotatorApp.main(new String[0]);
            SwingUtilities.invokeAndWait(() -> { });
            view = (AnnotatorView) AnnotatorApp.getApplication().getMainView();
            waitFor(() -> view.getFrame().isShowing());
            folder = Files.createTempDirectory("annotator").toFile();
        }
        click("mnuNewProject");
    }

    protected static void edt(Runnable runnable) {
        edt(() -> {
            runnable.run();
            return null;
        });
    }

    protected static <T> T edt(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return callable.call();
            }
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(callable.call());
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        return result.get();
    }

    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!edt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(50);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * The component of that name in the container, its menus included.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Component> T find(Container container, String name) {
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
                : container.getComponents();
        for (Component child : children) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    protected static <T extends Component> T find(String name) {
        return edt(() -> find(view.getFrame().getLayeredPane(), name));
    }

    /**
     * Clicks a button or menu item of the main window and waits for what it does.
     */
    protected static void click(String name) {
        edt(() -> ((AbstractButton) find(view.getFrame().getLayeredPane(), name)).doClick());
    }

    /**
     * Clicks without waiting, for what opens a modal dialog.
     */
    protected static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Fires the action the main window binds to the key stroke, such as "ENTER" or "alt S".
     */
    protected static void key(String keyStroke) {
        edt(keyAction(keyStroke));
    }

    /**
     * Fires it without waiting, for what opens a modal dialog.
     */
    protected static void keyLater(String keyStroke) {
        SwingUtilities.invokeLater(keyAction(keyStroke));
    }

    private static Runnable keyAction(String keyStroke) {
        return () -> {
            JRootPane rootPane = view.getRootPane();
            Object key = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyStroke));
            rootPane.getActionMap().get(key).actionPerformed(new ActionEvent(rootPane, 0, null));
        };
    }

    protected static void mouse(int id, int x, int y, int modifiers) {
        edt(() -> view.getViewPort().dispatchEvent(new MouseEvent(view.getViewPort(), id,
                System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * Moves to the picture position and clicks there; the picture is larger than the view and at
     * zoom 1, so its positions are the viewport's.
     */
    protected static void clickAt(int x, int y, int modifiers) {
        mouse(MouseEvent.MOUSE_MOVED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    protected static void clickAt(int x, int y) {
        clickAt(x, y, 0);
    }

    protected static void drag(int fromX, int fromY, int toX, int toY) {
        mouse(MouseEvent.MOUSE_MOVED, fromX, fromY, 0);
        mouse(MouseEvent.MOUSE_PRESSED, fromX, fromY, MouseEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, MouseEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, toX, toY, 0);
    }

    /**
     * Waits for a showing window holding a component of the type, and returns that component.
     */
    protected static <T extends Component> T waitForShowing(Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                T component = window.isShowing() ? first(window, type::isInstance) : null;
                if (component != null) {
                    found.set(component);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Component> T first(Container container, Predicate<Component> test) {
        if (test.test(container)) {
            return (T) container;
        }
        for (Component child : container.getComponents()) {
            Component found = child instanceof Container ? first((Container) child, test) : null;
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /**
     * Picks the files in the file chooser that opens, approves them, and waits for what follows.
     */
    protected static void choose(File... files) {
        JFileChooser chooser = waitForShowing(JFileChooser.class);
        edt(() -> {
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            chooser.approveSelection();
        });
        edt(() -> { });
    }

    /**
     * Answers the option pane that opens, and returns its message.
     */
    protected static String answer(int option) {
        JOptionPane pane = waitForShowing(JOptionPane.class);
        String message = edt(() -> {
            pane.setValue(option);
            return String.valueOf(pane.getMessage());
        });
        edt(() -> { });
        return message;
    }

    protected static File image(String name, int width, int height) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
                name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /**
     * A new project whose pictures are added through File > Picture repository.
     */
    protected static void newProject(File... pictures) {
        click("mnuNewProject");
        click("mnuRepository");
        Window repository = waitForShowing(annotator.GUI.PictureRepository.class);
        clickLater(find(repository, "btnAdd"));
        choose(pictures);
        edt(() -> ((AbstractButton) find(repository, "btnOK")).doClick());
    }

    /**
     * Draws with the tool of that button: a click at each x, y pair, then Enter.
     */
    protected static void draw(String toolButton, int... points) {
        click(toolButton);
        for (int i = 0; i < points.length; i += 2) {
            clickAt(points[i], points[i + 1]);
        }
        key("ENTER");
    }

    /**
     * Adds a relation with the Add relation tool: the boxes set to the type, source and destination
     * kinds (by their index), then a move and a click on the source and on the destination.
     */
    protected static void relate(int type, int source, int destination, int fromX, int fromY, int toX, int toY) {
        relationBoxes(type, source, destination);
        click("btnAddRelation");
        clickAt(fromX, fromY);
        clickAt(toX, toY);
    }

    protected static void relationBoxes(int type, int source, int destination) {
        edt(() -> {
            ((JComboBox<?>) find(view.getFrame().getLayeredPane(), "cbRelationType")).setSelectedIndex(type);
            ((JComboBox<?>) find(view.getFrame().getLayeredPane(), "cbRelationSource")).setSelectedIndex(source);
            ((JComboBox<?>) find(view.getFrame().getLayeredPane(), "cbRelationDestination")).setSelectedIndex(destination);
        });
    }

    /**
     * The value the properties table shows for the annotation of that name.
     */
    protected static String value(String annotation) {
        return edt(() -> {
            JTable table = find(view.getFrame().getLayeredPane(), "tblProperties");
            for (int row = 0; row < table.getRowCount(); row++) {
                if (annotation.equals(table.getValueAt(row, 0))) {
                    return (String) table.getValueAt(row, 1);
                }
            }
            return null;
        });
    }

    protected static String label() {
        return edt(() -> ((JLabel) find(view.getFrame().getLayeredPane(), "lblSelection")).getText());
    }

    protected static Picture picture() {
        return edt(() -> view.getCurrentPicture());
    }
}
