/*
 * Main editing window of an image annotator: it holds one Project, steps through its pictures with
 * a list iterator, loads the current picture's image into the ViewPort, and hands every mouse and
 * key event to exactly one active Tool. Tools report back through the ToolListener callbacks,
 * which rebuild the property table, the selection label and the next tool. The ViewPort's
 * custom-paint hook draws the picture's graph and then the tool's overlay, with relations filtered
 * by four checkboxes. Recently saved or opened projects are kept in a bounded map, mirrored into
 * user Preferences and into the File menu, and Task categories become extra menus.
 */
package annotator.GUI;

import annotator.AnnotatorAboutBox;
import annotator.AnnotatorApp;
import annotator.GUI.tools.EdgeTool;
import annotator.GUI.tools.KeyStrokeCommand;
import annotator.GUI.tools.ObjectTool;
import annotator.GUI.tools.RelationTool;
import annotator.GUI.tools.SegmentTool;
import annotator.GUI.tools.SelectRelationTool;
import annotator.GUI.tools.SelectTool;
import annotator.GUI.tools.SplitEdgeTool;
import annotator.GUI.tools.Tool;
import annotator.GUI.tools.ToolCancelledException;
import annotator.GUI.tools.ToolListener;
import annotator.NameChangeNotifier;
import annotator.NameChangeObserver;
import annotator.ObjectCache;
import annotator.PaintType;
import annotator.Picture;
import annotator.Project;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationsTableModel;
import annotator.graph.Edge;
import annotator.graph.GraphNode;
import annotator.graph.Relation;
import annotator.graph.SceneObject;
import annotator.graph.Segment;
import annotator.tasks.Task;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class AnnotatorView extends FrameView implements ToolListener, NameChangeObserver {

    Semaphore semaphore = new Semaphore(1);
    
    /**
     * Replaced only through setCurrentProject; the repository dialog, task launches and Save
     * actions all read this field when they run, so they always act on the project open at that
     * moment.
     */
    Project project;

    /**
     * Iterator of the current pictures of the project.
     */
    protected ListIterator<Picture> currentPictureIterator;
    /**
     * Paired with currentPictureIterator: after any navigation step the iterator's cursor sits
     * just after or just before this picture, and the Next and Previous handlers correct for
     * whichever side it is. It is null when the project has no pictures.
     */
    protected Picture currentPicture = null;
    /**
     * Receives all forwarded viewport mouse events, key presses and painting. It is set in the
     * constructor before any event can arrive, so the toolbar handlers call it without a null
     * check.
     */
    Tool currentTool = null;
    /**
     * Pixel data of currentPicture, or null when there is none. Its width and height times the
     * zoom drive the viewport size, the centering offset of mouse events and the scrollbar
     * clamping.
     */
    protected BufferedImage image;
    
    /**
     * Per-user node keyed by this class's package; it stores the recent-project slots written by
     * updateRecentProjects and read by loadRecentProjects.
     */
    protected Preferences prefs;
    /**
     * Upper bound both for the recentProjects map, through removeEldestEntry, and for the number
     * of numbered preference slots that are read or cleared.
     */
    protected final int RECENT_PROJECTS = 4;
    /**
     * Keys are this prefix plus a slot index from 0 to RECENT_PROJECTS - 1, so slot 2 is stored
     * under the prefix followed by "2"; the path key below follows the same scheme.
     */
    protected final String PREF_RECENT_PROJECT_NAME = "recent_project_name_";
    protected final String PREF_RECENT_PROJECT_PATH = "recent_project_path_";
    /**
     * Menu items currently inserted into the File menu for recent projects, kept so that the next
     * rebuild can remove exactly these and nothing else.
     */
    protected Set<JMenuItem> recentProjectsMenus = new HashSet<>();
    
    /**
     * Used by both the Open and Save As choosers, so only files with the .anp extension are listed
     * by default.
     */
    protected FileNameExtensionFilter projectFileFilter
            = new FileNameExtensionFilter("Annotator project", "anp");
    
    /**
     * Last Annotable reported by the active tool, or null. The Delete action acts on it only when
     * it is also a GraphNode.
     */
    protected Object selection = null;
    
    /**
     * Shared with SelectRelationTool and consulted by Relation.isDisplayed during painting; its
     * flags mirror the four relation checkboxes.
     */
    protected DisplayedRelationsModel displayedRelationsModel;

    protected final Class[] toolClasses = new Class[]{
        SelectTool.class,
        SegmentTool.class,
        EdgeTool.class,
        ObjectTool.class,
        SplitEdgeTool.class,
        RelationTool.class,
        SelectRelationTool.class
    };
    
    /**
     * Maps each tool class to its toolbar button so that a keystroke declared on the class can
     * fire that button's listener; filled in registerKeystrokes.
     */
    protected Map<Class, AbstractButton> toolClassesActions = new HashMap<>();

    /**
     * Keyed by absolute project path, valued by the label shown in the menu. Iteration follows
     * insertion order, oldest first, which fixes both the order of the preference slots and the
     * order of the menu items.
     */
    protected LinkedHashMap<String, String> recentProjects =
            new LinkedHashMap<String, String>(){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // Called by LinkedHashMap after each put: with four entries already stored, adding a
            // fifth makes the size 5, so the eldest entry is dropped and the map returns to four.
            return size() > RECENT_PROJECTS;
        }
                };
    
    /**
     * Exposed to the application framework under the method name, which is how the Help menu's
     * about item finds it in initComponents. The dialog is built on first use only and reused
     * afterwards.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = AnnotatorApp.getApplication().getMainFrame();
            aboutBox = new AnnotatorAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        AnnotatorApp.getApplication().show(aboutBox);
    }

    /**
     * Build order matters here: recent projects are read before the widgets exist, the menu is
     * filled only after initComponents has created fileMenu and its separators, and the status
     * bar, listeners, project and first tool follow. Keystrokes are registered last because they
     * reuse the toolbar buttons' listeners.
     */
    public AnnotatorView(SingleFrameApplication app) {
        super(app);
        
        // Registers for name-change notifications so that objectNameChanged can refresh the
        // selection label when an object is renamed.
        NameChangeNotifier.getInstance().addObserver(this);

        prefs = Preferences.userNodeForPackage(getClass()); 
        
        // Only fills the map; it touches no widgets, so it can run before initComponents.
        loadRecentProjects();
        
        initComponents();
        
        // Needs fileMenu and mnuFileSeparator2, which exist only after initComponents.
        updateRecentProjectsMenu();
        
        // Adds the Task category menus into the menu bar built by initComponents.
        initTasks();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // The delay is read from the resource map, so the time a status message stays visible is
        // set there rather than in code.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // One-shot timer that blanks the status text; the "message" branch below restarts it, so
        // each new message gets the full timeout.
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        messageTimer.setRepeats(false);
        // Frame interval of the busy animation, also taken from the resource map.
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Loads all 15 animation frames, from the resource keys StatusBar.busyIcons[0] to
        // StatusBar.busyIcons[14].
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cycles through the frames and wraps with the modulo, so after index 14 the next
                // frame is index 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        // Idle state is shown at start, and the progress bar stays hidden until a task reports
        // that it has started.
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // Hidden until onToolSelectionChanged receives an Annotable selection.
        btnDelete.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Translates the framework's task lifecycle events into status-bar changes. "started"
        // starts the animation once, even when several tasks overlap, and shows an indeterminate
        // bar. "done" stops everything and resets the bar to 0. "message" sets the text.
        // "progress" switches the bar to a determinate value.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    // Checking isRunning keeps a second start event from resetting the animation
                    // to frame 0 while it is already cycling.
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    // A null message is shown as empty text rather than passed to the label.
                    String text = (String) (evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // The progress value arrives as a boxed Integer; once a task reports progress,
                    // the bar leaves indeterminate mode.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });

        // All four flags start at the model's defaults; updateDisplayedRelations overwrites them
        // whenever a checkbox changes.
        displayedRelationsModel = new DisplayedRelationsModel();
        
        // Drawing the annotations is delegated to viewPortCustomPaint, which the ViewPort calls
        // during its own painting.
        viewPort.addCustomListener(new ViewPort.CustomPaintListener() {

            @Override
            public void customPaint(ViewPort.CustomPaintEvent e) {
                viewPortCustomPaint(e);
            }
        });

        // project initialization
        project = new Project();
        // A fresh Project is used at startup. If it holds pictures, the first becomes current and
        // the iterator's cursor sits after it, which is the state btnNextActionPerformed expects.
        currentPictureIterator = project.Pictures().listIterator();
        if (currentPictureIterator.hasNext()) {
            currentPicture = currentPictureIterator.next();
        }
        
        // The viewport size is first computed once the window is open, because the scroll pane's
        // visible size is only meaningful after the frame has been laid out.
        getFrame().addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                super.windowOpened(e);
                updateViewportSize();
            }
            
        });
        
        // Every frame resize recomputes the preferred viewport size, so a small image keeps
        // filling the enlarged visible area.
        getFrame().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                updateViewportSize();
            }
        });
        
        // Repaints only once a scrollbar adjustment has finished, not for each intermediate value
        // while the thumb is being dragged.
        AdjustmentListener adjustmentListener = new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (!e.getValueIsAdjusting()) {
                    viewPort.repaint();
                }
            }
        };
                
        scrollPane.getHorizontalScrollBar().addAdjustmentListener(adjustmentListener);
        scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);
        
        // The select tool is active from the start, matching btnSelect, which initComponents
        // creates already selected. Every tool receives the root pane's action and input maps, the
        // same maps used in registerKeystrokes.
        currentTool = new SelectTool(this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture);

        // With no header, and with the table's key bindings for ancestor and window focus removed,
        // the table no longer handles keys such as control-arrow combinations, so they reach the
        // window-wide bindings registered on the root pane.
        tblProperties.setTableHeader(null);
        tblProperties.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        tblProperties.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, null);
        
        // Same minimum as mainPanel, so the frame cannot shrink below the layout's minimum.
        getFrame().setMinimumSize(new Dimension(901, 471));
        
        // Must follow initComponents and the creation of all buttons, because it reads each tool
        // button's first action listener.
        registerKeystrokes();
    }
    
    /**
     * Sets the viewport's preferred size to the larger of the visible area and the zoomed image in
     * each dimension. Example: a 700x500 visible area with a 400x300 image at zoom 2 gives
     * 800x600, which makes both scrollbars scroll; at zoom 1 the size stays 700x500 and the image
     * fits inside.
     */
    public void updateViewportSize() {
        Dimension newSize = (Dimension)scrollPane.getViewport().getSize().clone();
        int zoom = viewPort.getZoom();
        if (image != null) {
            if (image.getWidth() * zoom > newSize.width)
                newSize.width = image.getWidth() * zoom;
            if (image.getHeight() * zoom > newSize.height)
                newSize.height = image.getHeight() * zoom;
        }

        viewPort.setPreferredSize(newSize);
        viewPort.revalidate();
    }

    /**
     * Open the current image in the viewport.
     */
    private void displayPicture() {
        // With no picture, the cache is emptied, the tool is aborted and the viewport is given a
        // null image, so nothing from the previous picture is drawn. The zoom is left unchanged in
        // this case.
        if (currentPicture == null) {
            ObjectCache.clear();
            if (currentTool != null) currentTool.abortTool();
            image = null;
            viewPort.loadImage(null);
            viewPort.repaint();
            return;
        }
        try {
            // Loads from the picture's full path on every call; nothing is kept between pictures
            // apart from what ObjectCache and the picture's own cache hold.
            image = ImageIO.read(new File(currentPicture.getFullPath()));
            viewPort.loadImage(image);
            // The global cache is emptied before the new picture fills its own, so cached objects
            // from the previous picture are not mixed with the new ones.
            ObjectCache.clear();
            currentPicture.initCache();
            if (currentTool != null) currentTool.abortTool();
            // The zoom is reset before updateViewportSize, so the new preferred size is computed
            // at zoom 1.
            viewPort.setZoom(1);
            updateViewportSize();
            viewPort.repaint();
        } catch (IOException ex) {
            // On a read failure only this dialog appears; image, cache, tool and zoom keep their
            // previous state.
            JOptionPane.showMessageDialog(getFrame(),
                    "Could not open image file: " + currentPicture.getFullPath());
        }
    }

    /**
     * Builds every widget, layout, menu and listener of the window. Texts, fonts and colours come
     * from the resource map by component name, and each listener forwards to one of the handler
     * methods of this class.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblProperties = new annotator.GUI.JPropertiesTable();
        jToolBar1 = new javax.swing.JToolBar();
        btnPrevious = new javax.swing.JButton();
        btnNext = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnSelect = new javax.swing.JToggleButton();
        btnAddSegment = new javax.swing.JToggleButton();
        btnAddEdge = new javax.swing.JToggleButton();
        btnAddObject = new javax.swing.JToggleButton();
        btnSplitEdge = new javax.swing.JToggleButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        btnSelectRelation = new javax.swing.JToggleButton();
        btnAddRelation = new javax.swing.JToggleButton();
        jPanel2 = new javax.swing.JPanel();
        cbRelationSource = new javax.swing.JComboBox<>();
        cbRelationType = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        cbRelationDestination = new javax.swing.JComboBox<>();
        scrollPane = new javax.swing.JScrollPane();
        viewPort = new annotator.GUI.ViewPort();
        lblSelection = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        chkImageNextTo = new javax.swing.JCheckBox();
        chkAdjacent = new javax.swing.JCheckBox();
        chkInSegment = new javax.swing.JCheckBox();
        chkSceneNextTo = new javax.swing.JCheckBox();
        btnShowAll = new javax.swing.JButton();
        btnHideAll = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        mnuNewProject = new javax.swing.JMenuItem();
        mnuOpenProject = new javax.swing.JMenuItem();
        mnuSaveProject = new javax.swing.JMenuItem();
        mnuSaveProjectAs = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        mnuRepository = new javax.swing.JMenuItem();
        mnuFileSeparator1 = new javax.swing.JPopupMenu.Separator();
        mnuFileSeparator2 = new javax.swing.JPopupMenu.Separator();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();

        // Matches the frame minimum set in the constructor.
        mainPanel.setMinimumSize(new java.awt.Dimension(901, 471));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                mainPanelKeyPressed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tblProperties.setModel(new EmptyTableModel());
        tblProperties.setName("tblProperties"); // NOI18N
        jScrollPane1.setViewportView(tblProperties);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(annotator.AnnotatorApp.class).getContext().getResourceMap(AnnotatorView.class);
        btnPrevious.setText(resourceMap.getString("btnPrevious.text")); // NOI18N
        // Toolbar buttons do not take keyboard focus when clicked, so focus stays where it was and
        // key presses keep reaching the current component.
        btnPrevious.setFocusable(false);
        btnPrevious.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPrevious.setName("btnPrevious"); // NOI18N
        btnPrevious.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPrevious.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });
        jToolBar1.add(btnPrevious);

        btnNext.setText(resourceMap.getString("btnNext.text")); // NOI18N
        btnNext.setFocusable(false);
        btnNext.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNext.setName("btnNext"); // NOI18N
        btnNext.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        jToolBar1.add(btnNext);

        jSeparator1.setName("jSeparator1"); // NOI18N
        jToolBar1.add(jSeparator1);

        // Starts selected because the constructor installs a SelectTool as the first tool.
        btnSelect.setSelected(true);
        btnSelect.setText(resourceMap.getString("btnSelect.text")); // NOI18N
        btnSelect.setFocusable(false);
        btnSelect.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSelect.setName("btnSelect"); // NOI18N
        btnSelect.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelectActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSelect);

        btnAddSegment.setText(resourceMap.getString("btnAddSegment.text")); // NOI18N
        btnAddSegment.setFocusable(false);
        btnAddSegment.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAddSegment.setName("btnAddSegment"); // NOI18N
        btnAddSegment.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAddSegment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddSegmentActionPerformed(evt);
            }
        });
        jToolBar1.add(btnAddSegment);

        btnAddEdge.setText(resourceMap.getString("btnAddEdge.text")); // NOI18N
        btnAddEdge.setFocusable(false);
        btnAddEdge.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAddEdge.setName("btnAddEdge"); // NOI18N
        btnAddEdge.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAddEdge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddEdgeActionPerformed(evt);
            }
        });
        jToolBar1.add(btnAddEdge);

        btnAddObject.setText(resourceMap.getString("btnAddObject.text")); // NOI18N
        btnAddObject.setFocusable(false);
        btnAddObject.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAddObject.setName("btnAddObject"); // NOI18N
        btnAddObject.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAddObject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddObjectActionPerformed(evt);
            }
        });
        jToolBar1.add(btnAddObject);

        btnSplitEdge.setText(resourceMap.getString("btnSplitEdge.text")); // NOI18N
        btnSplitEdge.setFocusable(false);
        btnSplitEdge.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSplitEdge.setName("btnSplitEdge"); // NOI18N
        btnSplitEdge.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSplitEdge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSplitEdgeActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSplitEdge);

        jSeparator2.setName("jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator2);

        btnSelectRelation.setText(resourceMap.getString("btnSelectRelation.text")); // NOI18N
        btnSelectRelation.setFocusable(false);
        btnSelectRelation.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSelectRelation.setName("btnSelectRelation"); // NOI18N
        btnSelectRelation.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSelectRelation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelectRelationActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSelectRelation);

        btnAddRelation.setText(resourceMap.getString("btnAddRelation.text")); // NOI18N
        btnAddRelation.setFocusable(false);
        btnAddRelation.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAddRelation.setName("btnAddRelation"); // NOI18N
        btnAddRelation.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAddRelation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddRelationActionPerformed(evt);
            }
        });
        jToolBar1.add(btnAddRelation);

        jPanel2.setName("jPanel2"); // NOI18N

        // The item order is relied on by getNodeType: index 0 is EDGE, 1 is SEGMENT and 2 is
        // OBJECT. Reordering these strings would silently change the node type passed to
        // RelationTool. The destination combo below uses the same order.
        cbRelationSource.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"EDGE", "SEGMENT", "OBJECT"}));
        cbRelationSource.setName("cbRelationSource"); // NOI18N

        // The item order is relied on by getRelationType: 0 IN_SEGMENT, 1 NEXT_TO_IMAGE, 2
        // NEXT_TO_SCENE, 3 ADJACENT.
        cbRelationType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"IN_SEGMENT", "NEXT_TO_IMAGE", "NEXT_TO_SCENE", "ADJACENT"}));
        cbRelationType.setName("cbRelationType"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        cbRelationDestination.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"EDGE", "SEGMENT", "OBJECT"}));
        cbRelationDestination.setName("cbRelationDestination"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cbRelationType, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cbRelationSource, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbRelationDestination, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(61, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(cbRelationType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(cbRelationSource, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1)
                .addComponent(cbRelationDestination, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jToolBar1.add(jPanel2);

        // Both scrollbars are always shown, so the visible viewport size does not change when the
        // zoom makes the image larger than the view.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setName("scrollPane"); // NOI18N
        scrollPane.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                scrollPaneComponentShown(evt);
            }
        });

        viewPort.setName("viewPort"); // NOI18N
        // A small initial preferred size only; updateViewportSize replaces it as soon as the
        // window opens.
        viewPort.setPreferredSize(new java.awt.Dimension(62, 41));
        viewPort.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                viewPortMouseWheelMoved(evt);
            }
        });
        viewPort.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                viewPortMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                viewPortMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                viewPortMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                viewPortMouseReleased(evt);
            }
        });
        viewPort.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                viewPortMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                viewPortMouseMoved(evt);
            }
        });
        viewPort.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                viewPortKeyPressed(evt);
            }
        });

        javax.swing.GroupLayout viewPortLayout = new javax.swing.GroupLayout(viewPort);
        viewPort.setLayout(viewPortLayout);
        viewPortLayout.setHorizontalGroup(
            viewPortLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 655, Short.MAX_VALUE)
        );
        viewPortLayout.setVerticalGroup(
            viewPortLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 412, Short.MAX_VALUE)
        );

        // The ViewPort becomes the scrolled content, so its preferred size, set by
        // updateViewportSize, decides the scroll range.
        scrollPane.setViewportView(viewPort);

        lblSelection.setFont(resourceMap.getFont("lblSelection.font")); // NOI18N
        lblSelection.setText(resourceMap.getString("lblSelection.text")); // NOI18N
        lblSelection.setName("lblSelection"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), resourceMap.getString("jPanel1.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), resourceMap.getColor("jPanel1.border.titleColor"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N

        chkImageNextTo.setText(resourceMap.getString("chkImageNextTo.text")); // NOI18N
        chkImageNextTo.setName("chkImageNextTo"); // NOI18N
        chkImageNextTo.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkImageNextToStateChanged(evt);
            }
        });

        chkAdjacent.setText(resourceMap.getString("chkAdjacent.text")); // NOI18N
        chkAdjacent.setName("chkAdjacent"); // NOI18N
        chkAdjacent.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkAdjacentStateChanged(evt);
            }
        });

        chkInSegment.setText(resourceMap.getString("chkInSegment.text")); // NOI18N
        chkInSegment.setName("chkInSegment"); // NOI18N
        chkInSegment.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkInSegmentStateChanged(evt);
            }
        });

        chkSceneNextTo.setText(resourceMap.getString("chkSceneNextTo.text")); // NOI18N
        chkSceneNextTo.setName("chkSceneNextTo"); // NOI18N
        chkSceneNextTo.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkSceneNextToStateChanged(evt);
            }
        });

        btnShowAll.setText(resourceMap.getString("btnShowAll.text")); // NOI18N
        btnShowAll.setName("btnShowAll"); // NOI18N
        btnShowAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnShowAllActionPerformed(evt);
            }
        });

        btnHideAll.setText(resourceMap.getString("btnHideAll.text")); // NOI18N
        btnHideAll.setName("btnHideAll"); // NOI18N
        btnHideAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHideAllActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkAdjacent)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkInSegment)
                            .addComponent(chkImageNextTo)
                            .addComponent(chkSceneNextTo))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(btnHideAll, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnShowAll, javax.swing.GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(chkInSegment)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkImageNextTo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkSceneNextTo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkAdjacent))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(btnShowAll)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnHideAll)))
                .addContainerGap(9, Short.MAX_VALUE))
        );

        btnDelete.setText(resourceMap.getString("btnDelete.text")); // NOI18N
        btnDelete.setName("btnDelete"); // NOI18N
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblSelection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE)
                            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(btnDelete, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 960, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(lblSelection, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnDelete)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE))
                .addContainerGap())
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Keyboard shortcuts for the File menu are Ctrl+N, Ctrl+O and Ctrl+S here, and F12 alone
        // for Save As below.
        mnuNewProject.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        mnuNewProject.setMnemonic('N');
        mnuNewProject.setText(resourceMap.getString("mnuNewProject.text")); // NOI18N
        mnuNewProject.setName("mnuNewProject"); // NOI18N
        mnuNewProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewProjectActionPerformed(evt);
            }
        });
        fileMenu.add(mnuNewProject);

        mnuOpenProject.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        mnuOpenProject.setText(resourceMap.getString("mnuOpenProject.text")); // NOI18N
        mnuOpenProject.setName("mnuOpenProject"); // NOI18N
        mnuOpenProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOpenProjectActionPerformed(evt);
            }
        });
        fileMenu.add(mnuOpenProject);

        mnuSaveProject.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        mnuSaveProject.setText(resourceMap.getString("mnuSaveProject.text")); // NOI18N
        mnuSaveProject.setName("mnuSaveProject"); // NOI18N
        mnuSaveProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveProjectActionPerformed(evt);
            }
        });
        fileMenu.add(mnuSaveProject);

        mnuSaveProjectAs.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0));
        mnuSaveProjectAs.setText(resourceMap.getString("mnuSaveProjectAs.text")); // NOI18N
        mnuSaveProjectAs.setName("mnuSaveProjectAs"); // NOI18N
        mnuSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveProjectAsActionPerformed(evt);
            }
        });
        fileMenu.add(mnuSaveProjectAs);

        jSeparator3.setName("jSeparator3"); // NOI18N
        fileMenu.add(jSeparator3);

        mnuRepository.setText(resourceMap.getString("mnuRepository.text")); // NOI18N
        mnuRepository.setName("mnuRepository"); // NOI18N
        mnuRepository.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRepositoryActionPerformed(evt);
            }
        });
        fileMenu.add(mnuRepository);

        mnuFileSeparator1.setName("mnuFileSeparator1"); // NOI18N
        fileMenu.add(mnuFileSeparator1);

        // Recent-project items are inserted just above this separator, between it and
        // mnuFileSeparator1; it is hidden when there are no recent projects.
        mnuFileSeparator2.setName("mnuFileSeparator2"); // NOI18N
        fileMenu.add(mnuFileSeparator2);

        // The framework's action map for this view holds the methods annotated with @Action,
        // looked up by name.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(annotator.AnnotatorApp.class).getContext().getActionMap(AnnotatorView.class, this);
        // "quit" is the framework's standard exit action.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        // Resolves to the showAboutBox method of this class.
        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 960, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 790, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel)
                    .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        // Hands the built panel, menu bar and status bar to the FrameView, which places them in
        // the frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the ViewPort stop drawing its own cursor once the mouse leaves, then repaints so the
     * stale cursor disappears.
     */
    private void viewPortMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMouseExited
        viewPort.setCursorOut();
        viewPort.repaint();
    }//GEN-LAST:event_viewPortMouseExited

    private void viewPortMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMouseMoved
        // The cursor is updated with the raw component position, before translateMouseEvent shifts
        // the event into image space for the tool.
        viewPort.updateCursor(evt.getPoint());
        if (currentTool != null) {
            // translatePoint changes the event itself, so only the tool, called next, sees the
            // shifted coordinates.
            translateMouseEvent(evt);
            currentTool.onMouseMoved(evt, viewPort.getZoom());
        }
    }//GEN-LAST:event_viewPortMouseMoved

    private void viewPortMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMouseDragged
        viewPort.updateCursor(evt.getPoint());
        if (currentTool != null) {
            translateMouseEvent(evt);
            currentTool.onMouseDragged(evt, viewPort.getZoom());
        }
    }//GEN-LAST:event_viewPortMouseDragged

    /**
     * Draw order is segments, objects, free edges, then relations, so relations end up above the
     * shapes they connect and the tool's overlay is drawn last, on top of everything.
     */
    private void viewPortCustomPaint(ViewPort.CustomPaintEvent e) {
        if (currentPicture != null) {
            // draw segments
            for (Segment segment : currentPicture.segments()) {
                segment.paint(e.graphics, PaintType.STANDARD);
            }
            // draw objects
            for (SceneObject object : currentPicture.objects()) {
                object.paint(e.graphics);
            }
            // draw free edges
            for (Edge edge : currentPicture.singleEdges()) {
                edge.paint(e.graphics, PaintType.STANDARD);
            }
            // draw relations
            for (Relation relation : currentPicture.relations()) {
                // Only relations whose type is switched on in displayedRelationsModel are drawn;
                // the checkboxes therefore hide relations without removing them.
                if (relation.isDisplayed(displayedRelationsModel)) {
                    relation.paint(e.graphics, PaintType.STANDARD);
                }
            }
        }
        // draw current selected tool stuff
        if (currentTool != null) {
            // Runs even without a current picture, so a tool can still draw its own feedback.
            currentTool.onPaint(e);
        }
    }
    
    /**
     * Opens the picture repository for the current project. After a submit, the anonymous subclass
     * restores the view: it keeps the same picture when it is still in the list, or else falls
     * back to the first picture, or to none.
     */
    private void mnuRepositoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuRepositoryActionPerformed
        PictureRepository repository = new PictureRepository(project) {

            @Override
            protected void afterSubmit() {
                // storing current picture index
                int previousCurrentPictureIndex = project.Pictures().indexOf(currentPicture);

                // An index of -1 means the current picture was removed from the list, so
                // navigation restarts at the first picture; an empty list leaves no current
                // picture.
                if (currentPicture == null || previousCurrentPictureIndex == -1) {
                    currentPictureIterator = project.Pictures().listIterator();
                    if (currentPictureIterator.hasNext()) {
                        currentPicture = currentPictureIterator.next();
                    }
                    else
                        currentPicture = null;
                } else {
                    // listIterator at the old index followed by next returns that same picture and
                    // leaves the cursor after it. Example: a current picture at index 2 gives a
                    // cursor at 3, so the next step forward shows index 3.
                    currentPictureIterator = project.Pictures().listIterator(previousCurrentPictureIndex);
                    currentPicture = currentPictureIterator.next();
                }

                // Reloads even when the picture is unchanged, so the cache is rebuilt after the
                // repository has edited the list.
                displayPicture();
            }
        };
        JFrame mainFrame = AnnotatorApp.getApplication().getMainFrame();
        // The dialog is positioned relative to the main frame after it is shown.
        AnnotatorApp.getApplication().show(repository);
        repository.setLocationRelativeTo(mainFrame);
    }//GEN-LAST:event_mnuRepositoryActionPerformed

    /**
     * Moves to the next picture and wraps to the first after the last. An empty project simply
     * clears the view.
     */
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
        boolean wrapAround = false;
        
        // With no pictures the iterator is not touched; displayPicture then shows an empty
        // viewport.
        if (project.Pictures().isEmpty()) {
            currentPicture = null;
        }
        else {
            // If the previous step went backwards, the cursor sits just before the current
            // picture, so next returns the current picture itself and one more step is needed.
            // Example: with [A, B, C], reaching B by moving back from C makes next return B, and
            // the second next returns C.
            if (currentPictureIterator.hasNext()) {
                Picture newCurrentPicture = currentPictureIterator.next();
                // Identity comparison is used, so the same Picture object is detected even when
                // two pictures would compare as equal.
                if (newCurrentPicture == currentPicture) {
                    if (currentPictureIterator.hasNext())
                        currentPicture = currentPictureIterator.next();
                    else
                        wrapAround = true;
                }
                else
                    currentPicture = newCurrentPicture;
            }
            else
                wrapAround = true;

            // A new iterator from the start gives the first picture. With a single picture A, the
            // steps above hit the end and wrapping shows A again.
            if (wrapAround) {
                currentPictureIterator = project.Pictures().listIterator();
                if (currentPictureIterator.hasNext())
                    currentPicture = currentPictureIterator.next();
            }
        }

        displayPicture();
    }//GEN-LAST:event_btnNextActionPerformed

    /**
     * Mirror of btnNextActionPerformed: moves backwards, skips the current picture when the cursor
     * sits just after it, and wraps from the first picture to the last.
     */
    private void btnPreviousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPreviousActionPerformed
        boolean wrapAround = false;
        if (project.Pictures().isEmpty()) {
            currentPicture = null;
        }
        else {
            // After a forward step the cursor is after the current picture, so previous returns it
            // again and a second previous is needed to go back one place.
            if (currentPictureIterator.hasPrevious()) {
                Picture newCurrentPicture = currentPictureIterator.previous();
                if (newCurrentPicture == currentPicture) {
                    if (currentPictureIterator.hasPrevious())
                        currentPicture = currentPictureIterator.previous();
                    else
                        wrapAround = true;
                }
                else
                    currentPicture = newCurrentPicture;
            }
            else
                wrapAround = true;
            
            if (wrapAround) {
                // Starting the iterator at size puts the cursor after the last element, so
                // previous returns the last picture.
                currentPictureIterator = project.Pictures().listIterator(project.Pictures().size());
                if (currentPictureIterator.hasPrevious())
                    currentPicture = currentPictureIterator.previous();
            }
        }
        displayPicture();
    }//GEN-LAST:event_btnPreviousActionPerformed

    private void viewPortMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMouseClicked

    }//GEN-LAST:event_viewPortMouseClicked

    private void scrollPaneComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_scrollPaneComponentShown
    }//GEN-LAST:event_scrollPaneComponentShown

    /**
     * A negative wheel rotation (wheel moved away from the user) zooms in and any other value
     * zooms out. The event is translated into image space first, and the point under the mouse is
     * converted with the viewport's scaleIn or scaleOut before the zoom changes.
     */
    private void viewPortMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {//GEN-FIRST:event_viewPortMouseWheelMoved
        if (evt.getWheelRotation() < 0) {
            translateMouseEvent(evt);
            int xpos = viewPort.scaleIn(evt.getX());
            int ypos = viewPort.scaleIn(evt.getY());
            // The zoom changes first and updateViewportSize follows, so the new scroll range is
            // known before adaptScrollbars moves the scrollbars.
            viewPort.zoomIn();
            updateViewportSize();
            adaptScrollbars(xpos, ypos);
        } else {
            // Zoom 1 is the lower limit: wheel steps towards zooming out do nothing at that level,
            // not even a repaint.
            if (viewPort.getZoom() == 1) return;
            
            translateMouseEvent(evt);
            int xpos = viewPort.scaleOut(evt.getX());
            int ypos = viewPort.scaleOut(evt.getY());
            viewPort.zoomOut();
            updateViewportSize();
            adaptScrollbars(xpos, ypos);
        }
        viewPort.repaint();
    }//GEN-LAST:event_viewPortMouseWheelMoved

    /**
     * A project that was never saved has no file name, so Save falls through to Save As; otherwise
     * it writes to the known file and reports only failure.
     */
    private void mnuSaveProjectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuSaveProjectActionPerformed
        if (project.getFilename() == null) {
            mnuSaveProjectAsActionPerformed(evt);
        } else if (!project.save()) {
            JOptionPane.showMessageDialog(getFrame(),
                    "Could not save project.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_mnuSaveProjectActionPerformed

    /**
     * Opens a project chosen in a file chooser; a load that returns null leaves the current
     * project in place and shows an error.
     */
    private void mnuOpenProjectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuOpenProjectActionPerformed
        final JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(projectFileFilter);
        int result = fc.showOpenDialog(getFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            String projectPath = fc.getSelectedFile().getAbsolutePath();
            // This local shadows the project field; the field changes only inside
            // setCurrentProject, after the load has succeeded.
            Project project = Project.load(projectPath);
            if (project == null) {
                JOptionPane.showMessageDialog(getFrame(),
                        "Could not open project.",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                setCurrentProject(project);
            }
        }
    }//GEN-LAST:event_mnuOpenProjectActionPerformed

    /**
     * Handler shared by every recent-project menu item; the path to load comes from the item that
     * fired the event.
     */
    private void mnuOpenRecentProjectActionPerformed(ActionEvent e) {
        // Only items built by updateRecentProjectsMenu are wired to this handler, so the event
        // source is always a JRecentProjectMenuItem.
        JRecentProjectMenuItem source = (JRecentProjectMenuItem)e.getSource();
        Project project = Project.load(source.getProjectFileName());
        if (project == null) {
            JOptionPane.showMessageDialog(getFrame(),
                    "Could not open project.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        } else {
            setCurrentProject(project);
        }
    }
    
    /**
     * Each tool button follows the same steps: abort the running tool, clear every toggle, build
     * the new tool on the current picture with the root pane's shared maps, then select this
     * button again.
     */
    private void btnAddSegmentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddSegmentActionPerformed
        // Aborting first lets the old tool drop any half-built shape before the new tool starts.
        currentTool.abortTool();
        clearToolButtons();
        currentTool = new SegmentTool(
                this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture);
        btnAddSegment.setSelected(true);
    }//GEN-LAST:event_btnAddSegmentActionPerformed

    private void viewPortKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_viewPortKeyPressed

    }//GEN-LAST:event_viewPortKeyPressed

    /**
     * Presses go to the tool in image coordinates, together with the current zoom, so the tool can
     * map them to picture pixels.
     */
    private void viewPortMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMousePressed
        if (currentTool != null) {
            translateMouseEvent(evt);
            currentTool.onMousePressed(evt, viewPort.getZoom());
        }
    }//GEN-LAST:event_viewPortMousePressed

    /**
     * Key presses on the main panel are passed to the tool; window-wide shortcuts are handled
     * separately through the root pane bindings.
     */
    private void mainPanelKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_mainPanelKeyPressed
        if (currentTool != null) {
            currentTool.onKeyPressed(evt);
        }
    }//GEN-LAST:event_mainPanelKeyPressed

    /**
     * Asks for a file, proposing "project.anp", writes the project there, and records the absolute
     * path with the file name as its menu label among the recent projects.
     */
    private void mnuSaveProjectAsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuSaveProjectAsActionPerformed
        final JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(projectFileFilter);
        fc.setSelectedFile(new File("project.anp"));
        int result = fc.showSaveDialog(getFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            String projectPath = fc.getSelectedFile().getAbsolutePath();
            String projectFileName = fc.getSelectedFile().getName();
            // The recent list is updated only after a successful save, so it never points to a
            // file that was not written.
            if (project.save(projectPath)) {
                addRecentProject(projectPath, projectFileName);
            } else {
                JOptionPane.showMessageDialog(getFrame(),
                        "Could not save project.",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_mnuSaveProjectAsActionPerformed

    /**
     * A new empty project goes through the same reset path as an opened one: cache cleared,
     * iterator rebuilt and viewport refreshed.
     */
    private void mnuNewProjectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuNewProjectActionPerformed
        setCurrentProject(new Project());
    }//GEN-LAST:event_mnuNewProjectActionPerformed

    /**
     * Choosing the select tool only aborts the current tool; no new tool is created in this
     * handler.
     */
    private void btnSelectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSelectActionPerformed
        currentTool.abortTool();
    }//GEN-LAST:event_btnSelectActionPerformed

    /**
     * Releases are translated and passed to the tool exactly like presses and drags.
     */
    private void viewPortMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_viewPortMouseReleased
        if (currentTool != null) {
            translateMouseEvent(evt);
            currentTool.onMouseReleased(evt, viewPort.getZoom());
        }
    }//GEN-LAST:event_viewPortMouseReleased

    
    /**
     * Same sequence as the segment button, building an ObjectTool.
     */
    private void btnAddObjectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddObjectActionPerformed
        currentTool.abortTool();
        clearToolButtons();
        currentTool = new ObjectTool(
                this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture);
        btnAddObject.setSelected(true);
    }//GEN-LAST:event_btnAddObjectActionPerformed

    /**
     * Same sequence, building a SplitEdgeTool.
     */
    private void btnSplitEdgeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSplitEdgeActionPerformed
        currentTool.abortTool();
        clearToolButtons();
        currentTool = new SplitEdgeTool(
                this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture);
        btnSplitEdge.setSelected(true);
    }//GEN-LAST:event_btnSplitEdgeActionPerformed

    /**
     * Same sequence, building an EdgeTool.
     */
    private void btnAddEdgeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddEdgeActionPerformed
        currentTool.abortTool();
        clearToolButtons();
        currentTool = new EdgeTool(
                this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture);
        btnAddEdge.setSelected(true);
    }//GEN-LAST:event_btnAddEdgeActionPerformed

    /**
     * Each setSelected on a checkbox whose state changes also fires its change listener, so
     * updateDisplayedRelations can run several times; every run copies all four flags, so the
     * final state is the same.
     */
    private void btnShowAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnShowAllActionPerformed
        chkAdjacent.setSelected(true);
        chkImageNextTo.setSelected(true);
        chkInSegment.setSelected(true);
        chkSceneNextTo.setSelected(true);
        updateDisplayedRelations();
    }//GEN-LAST:event_btnShowAllActionPerformed

    private void btnHideAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnHideAllActionPerformed
        chkAdjacent.setSelected(false);
        chkInSegment.setSelected(false);
        chkImageNextTo.setSelected(false);
        chkSceneNextTo.setSelected(false);
        updateDisplayedRelations();
    }//GEN-LAST:event_btnHideAllActionPerformed

    /**
     * Each of the four checkboxes simply re-syncs the whole model and repaints.
     */
    private void chkImageNextToStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_chkImageNextToStateChanged
        updateDisplayedRelations();
    }//GEN-LAST:event_chkImageNextToStateChanged

    private void chkInSegmentStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_chkInSegmentStateChanged
        updateDisplayedRelations();
    }//GEN-LAST:event_chkInSegmentStateChanged

    private void chkSceneNextToStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_chkSceneNextToStateChanged
        updateDisplayedRelations();
    }//GEN-LAST:event_chkSceneNextToStateChanged

    private void chkAdjacentStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_chkAdjacentStateChanged
        updateDisplayedRelations();
    }//GEN-LAST:event_chkAdjacentStateChanged

    /**
     * Unlike the other tools, SelectRelationTool also receives displayedRelationsModel, so hidden
     * relation types can be taken into account by it.
     */
    private void btnSelectRelationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSelectRelationActionPerformed
        currentTool.abortTool();
        clearToolButtons();
        currentTool = new SelectRelationTool(
                this,
                getRootPane().getActionMap(),
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                currentPicture,
                displayedRelationsModel);
        btnSelectRelation.setSelected(true);
    }//GEN-LAST:event_btnSelectRelationActionPerformed

    /**
     * The relation types are read from the three combos and the combos are then disabled, so the
     * choice cannot change while the tool runs; clearToolButtons enables them again.
     */
    private void btnAddRelationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddRelationActionPerformed
                
        currentTool.abortTool();
        clearToolButtons();
        
        btnAddRelation.setSelected(true);

        // Read before the combos are disabled. An index outside the lists (-1) yields null from
        // these helpers.
        RelationTool.GraphNodeType sourceNodeType = getNodeType(cbRelationSource);
        RelationTool.GraphNodeType destinationNodeType = getNodeType(cbRelationDestination);
        RelationTool.RelationType relationType = getRelationType(cbRelationType);

        setComboBoxesEnabled(false);
        
        // A ToolCancelledException from the constructor is swallowed, so no message appears, and
        // currentTool is not reassigned in that case.
        try {
            currentTool = new RelationTool(
                    this,
                    getRootPane().getActionMap(),
                    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                    currentPicture,
                    relationType,
                    sourceNodeType,
                    destinationNodeType);
        } catch (ToolCancelledException ex) {}
    }//GEN-LAST:event_btnAddRelationActionPerformed
    
    /**
     * Called from the Delete button and from the DELETE key binding. Only a selected GraphNode can
     * be removed, and only after the user confirms with Yes.
     */
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteActionPerformed
        if ((selection != null) && (selection instanceof GraphNode)) {
            int result = JOptionPane.showConfirmDialog(getFrame(), "Are you sure ?", "Delete selection", JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                ((GraphNode) selection).destroy();
                // Clears the stored selection and hides the button once the node is destroyed,
                // then aborts the tool so it does not keep working on the removed node.
                selection = null;
                btnDelete.setVisible(false);
                currentTool.abortTool();
            }
        }
    }//GEN-LAST:event_btnDeleteActionPerformed

    /**
     * Copies the four checkbox states into the model read by Relation.isDisplayed and
     * SelectRelationTool, then repaints so the change shows at once.
     */
    private void updateDisplayedRelations() {
        displayedRelationsModel.showAdjacent = chkAdjacent.isSelected();
        displayedRelationsModel.showImageNextTo = chkImageNextTo.isSelected();
        displayedRelationsModel.showInSegment = chkInSegment.isSelected();
        displayedRelationsModel.showSceneNextTo = chkSceneNextTo.isSelected();
        viewPort.repaint();
    }
    
    /**
     * When the zoomed image fits entirely inside the visible area in both directions, shifts the
     * event by the offset at which the image is centred. Example: visible area 800x600 and a
     * 300x200 image at zoom 2 (600x400) give an offset of 400 - 300 = 100 in x and 300 - 200 = 100
     * in y, so a click at (150, 120) reaches the tool as (50, 20). If only one direction fits, no
     * shift is applied.
     */
    private void translateMouseEvent(MouseEvent evt) {
        // If the image is smaller than the viewport, make event
        // coordinates independent of the offset
        if ((image != null) &&
            (viewPort.getZoom()*image.getWidth(null) < scrollPane.getViewport().getWidth()) &&
            (viewPort.getZoom()*image.getHeight(null) < scrollPane.getViewport().getHeight())) {
            // The zoomed size is halved with integer division, so for odd sizes the offset is
            // rounded down.
            evt.translatePoint(-(scrollPane.getViewport().getWidth()/2-viewPort.getZoom() * image.getWidth(null)/2),
                           -(scrollPane.getViewport().getHeight()/2-viewPort.getZoom() * image.getHeight(null)/2));
        }
    }
    
    /**
     * Scrolls so that the given point ends up at the centre of the visible area, clamped to the
     * scrollable range.
     */
    private void adaptScrollbars(final int xpos, final int ypos) {

        // Deferred because revalidate in updateViewportSize lays out later; by the time this runs,
        // the scrollbars know their new maximum.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The image may have been cleared before this deferred code runs; without an image
                // there is nothing to clamp against.
                if (image == null) {
                    return;
                }

                // Position the scrollbars so that control point is the
                // center
                int zoom = viewPort.getZoom();
                // Half of the visible size at the moment the deferred code runs, not at the moment
                // of the wheel event.
                int halfWidth = scrollPane.getViewport().getSize().
                        width / 2;
                int halfHeight = scrollPane.getViewport().getSize().
                        height / 2;
                // Puts the zoom point at the viewport center. Example: a 600-wide viewport gives
                // halfWidth 300, so xpos 1000 becomes mx 700. For a 800-wide image at zoom 2 the
                // upper bound is 1600 - 300 = 1300.
                int mx = xpos - halfWidth;
                int my = ypos - halfHeight;

                // Check overflows and drawbacks
                if (mx < 0) {
                    mx = 0;
                }
                if (my < 0) {
                    my = 0;
                }
                // Upper clamp, so the view does not scroll beyond the zoomed image. If the image
                // is smaller than the view this bound is negative; the scrollbar model then limits
                // the value to its own range.
                if (mx > zoom * image.getWidth() - halfWidth) {
                    mx = zoom * image.getWidth() - halfWidth;
                }
                if (my > zoom * image.getHeight() - halfHeight) {
                    my = zoom * image.getHeight() - halfHeight;
                }

                // Setting the values fires the adjustment listener from the constructor, which
                // repaints the viewport.
                scrollPane.getHorizontalScrollBar().setValue(mx);
                scrollPane.getVerticalScrollBar().setValue(my);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton btnAddEdge;
    private javax.swing.JToggleButton btnAddObject;
    private javax.swing.JToggleButton btnAddRelation;
    private javax.swing.JToggleButton btnAddSegment;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnHideAll;
    private javax.swing.JButton btnNext;
    private javax.swing.JButton btnPrevious;
    private javax.swing.JToggleButton btnSelect;
    private javax.swing.JToggleButton btnSelectRelation;
    private javax.swing.JButton btnShowAll;
    private javax.swing.JToggleButton btnSplitEdge;
    private javax.swing.JComboBox cbRelationDestination;
    private javax.swing.JComboBox cbRelationSource;
    private javax.swing.JComboBox cbRelationType;
    private javax.swing.JCheckBox chkAdjacent;
    private javax.swing.JCheckBox chkImageNextTo;
    private javax.swing.JCheckBox chkInSegment;
    private javax.swing.JCheckBox chkSceneNextTo;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JLabel lblSelection;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPopupMenu.Separator mnuFileSeparator1;
    private javax.swing.JPopupMenu.Separator mnuFileSeparator2;
    private javax.swing.JMenuItem mnuNewProject;
    private javax.swing.JMenuItem mnuOpenProject;
    private javax.swing.JMenuItem mnuRepository;
    private javax.swing.JMenuItem mnuSaveProject;
    private javax.swing.JMenuItem mnuSaveProjectAs;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private annotator.GUI.JPropertiesTable tblProperties;
    private annotator.GUI.ViewPort viewPort;
    // End of variables declaration//GEN-END:variables

    private final Timer messageTimer;
    /**
     * Runs only while a framework task is active, between the "started" and "done" events.
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fixed at 15 frames; the constructor loads exactly this many resource keys, and the modulo in
     * the animation wraps at this length.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Index of the frame shown now; it is reset to 0 each time the animation starts.
     */
    private int busyIconIndex = 0;

    /**
     * Created on first use by showAboutBox and reused afterwards.
     */
    private JDialog aboutBox;

    @Override
    public void onToolQuit(Tool tool) {
        // The suggested selection is taken before the tool is replaced, so it can be handed to the
        // new tool below.
        Annotable suggestion = tool.getSuggestedSelection();
        clearToolButtons();
        tblProperties.setModel(new EmptyTableModel());
        lblSelection.setText("(no selection)");
        btnDelete.setVisible(false);
        
        // A tool that asks for relation selection is followed by SelectRelationTool with its
        // button toggled; every other tool is followed by SelectTool. clearToolButtons above has
        // already re-enabled the relation combos.
        if (tool.suggestsRelationSelect()) {
            btnSelectRelation.setSelected(true);
            currentTool = new SelectRelationTool(
                    this,
                    getRootPane().getActionMap(),
                    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                    currentPicture,
                    displayedRelationsModel);
        } else {
            btnSelect.setSelected(true);
            currentTool = new SelectTool(
                    this,
                    getRootPane().getActionMap(),
                    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                    currentPicture);
        }
        // Passing the suggestion lets the new tool start with that item selected instead of an
        // empty selection.
        if (suggestion != null) {
            currentTool.suggestSelection(suggestion);
        }
        
        viewPort.repaint();
    }

    /**
     * True means the tool draws its own cursor: the system pointer is hidden and the viewport's
     * cursor shown. False restores the system pointer and hides the drawn one.
     */
    @Override
    public void onToolCursorToggle(boolean showCursor) {
        if (showCursor) {
            viewPort.hideMousePointer();
            viewPort.showCursor();
        } else {
            viewPort.showMousePointer();
            viewPort.hideCursor();
        }
    }

    @Override
    public void onToolQueryRepaint() {
        viewPort.repaint();
    }
    
    /**
     * Only an Annotable becomes the stored selection, fills the property table and shows the
     * Delete button. Null shows "(no selection)" and any other object "(unknown)"; in both cases
     * the stored selection stays null.
     */
    @Override
    public void onToolSelectionChanged(Object selection) {
        // Reset first so that a non-Annotable never leaves the previous selection in place.
        this.selection = null;
        if (selection instanceof Annotable) {
            // The property table is replaced only for Annotable selections; for the other cases it
            // keeps its current model.
            tblProperties.setModel(new AnnotationsTableModel((Annotable)selection));
            lblSelection.setText(selection.toString());
            this.selection = selection;
            btnDelete.setVisible(true);
        }
        else {
            if (selection == null) {
                lblSelection.setText("(no selection)");
            } else {
                lblSelection.setText("(unknown)");
            }
            btnDelete.setVisible(false);
        }
    }
    
    /**
     * Rebuilds the recent-project items between the two File menu separators from the
     * recentProjects map. Each item is inserted at the same position, so every insert pushes the
     * earlier ones down: a map holding a, b, c in that order produces the menu order c, b, a, with
     * the newest entry on top.
     */
    private void updateRecentProjectsMenu() 
    {
        boolean showRecentProjects = false;
        int currentProjectNum = 0;
        
        // remove previous recent projects entries
        for (JMenuItem mnuRecent : recentProjectsMenus) {
            fileMenu.remove(mnuRecent);
        }
        // Old items are removed from the menu before the set is cleared, so none stays in the menu
        // untracked.
        recentProjectsMenus.clear();
        
        // add current recent projects entries
        int menuPosition = fileMenu.getPopupMenu().getComponentZOrder(mnuFileSeparator2);
        // Iterates oldest first; combined with the fixed insertion point this puts the newest
        // project first in the menu.
        for (Map.Entry<String, String> entry : recentProjects.entrySet()) {
            String projectName = entry.getValue();
            String projectFileName = entry.getKey();
            // Entries without a label are skipped and get no menu item.
            if (projectName != null) {
                JRecentProjectMenuItem mnuRecent = new JRecentProjectMenuItem();
                mnuRecent.setText(projectName);
                mnuRecent.setName("mnuRecent" + ++currentProjectNum);
                mnuRecent.setProjectFileName(projectFileName);
                mnuRecent.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        mnuOpenRecentProjectActionPerformed(e);
                    }
                });
                // menuPosition is taken once, before any insertion, so it stays the index at which
                // the separator stood.
                fileMenu.insert(mnuRecent, menuPosition);
                recentProjectsMenus.add(mnuRecent);
                showRecentProjects = true;
            }
        }
        
        // The lower separator is shown only when at least one item was added, which avoids two
        // separators next to each other.
        mnuFileSeparator2.setVisible(showRecentProjects);
    }
    
    /**
     * Rebuilds the map from preference slots 0 to 3 in order. A slot is used only when both its
     * name and its path are present, and reading in slot order restores the oldest-first order
     * written by updateRecentProjects.
     */
    protected void loadRecentProjects() {
        recentProjects.clear();
        for (int i = 0; i < RECENT_PROJECTS; i++) {
            String projectName = prefs.get(PREF_RECENT_PROJECT_NAME + i, null);
            String projectPath = prefs.get(PREF_RECENT_PROJECT_PATH + i, null);
            // A second slot with the same path replaces the first one's label but keeps the first
            // slot's position in the map.
            if ((projectName != null) && (projectPath != null)) {
                recentProjects.put(projectPath, projectName);
            }
        }
    }
    
    /**
     * Writes the map back to the preference slots in iteration order, clears the slots that are no
     * longer used, then rebuilds the menu. Example: with two entries, slots 0 and 1 are written
     * and slots 2 and 3 are removed.
     */
    private void updateRecentProjects() 
    {
        int i = 0;
        
        // update indexes to reflect current hash table
        for (Map.Entry<String, String> entry : recentProjects.entrySet()) {
            prefs.put(PREF_RECENT_PROJECT_PATH + i, entry.getKey());
            prefs.put(PREF_RECENT_PROJECT_NAME + i, entry.getValue());
            i++;
        }
        // remove entries that now have been deleted in the hash table
        for ( ; i < RECENT_PROJECTS; i++) {
            prefs.remove(PREF_RECENT_PROJECT_NAME + i);
            prefs.remove(PREF_RECENT_PROJECT_PATH + i);
        }        
        
        // update file menu entries
        updateRecentProjectsMenu();
    }
    
    /**
     * Records a project as the most recent one. The path is the key and the file name is the menu
     * label.
     */
    private void addRecentProject(String projectPath, String projectFileName) 
    {
        // A put on an existing key would keep that key's old position in a LinkedHashMap, so the
        // entry is removed first and re-inserted at the newest end; a fifth distinct path evicts
        // the oldest through removeEldestEntry.
        if (recentProjects.containsKey(projectPath)) {
            recentProjects.remove(projectPath);
        }
        recentProjects.put(projectPath, projectFileName);
        updateRecentProjects();
    }
    
    /**
     * Swaps in a project and resets everything tied to the old one: the object cache, the recent
     * list when the project has a file, the picture iterator and the displayed image.
     */
    private void setCurrentProject(Project project) 
    {
        ObjectCache.clear();
        
        this.project = project;
        
        // A project without a file name is not added to the recent list.
        if (project.getFilename() != null) {
            File projectFile = new File(project.getFilename());
            addRecentProject(projectFile.getAbsolutePath(), projectFile.getName());
        }

        // Starts at the first picture with the cursor after it, the same state the constructor and
        // the repository handler produce.
        currentPictureIterator = project.Pictures().listIterator();
        if (currentPictureIterator.hasNext()) {
            currentPicture = currentPictureIterator.next();
        }
        else
            currentPicture = null;

        // opening image
        displayPicture();
    }

    /**
     * Clear toggle state for buttons corresponding to tools.
     */
    private void clearToolButtons()
    {
        btnAddSegment.setSelected(false);
        btnSelect.setSelected(false);
        btnAddObject.setSelected(false);
        btnSplitEdge.setSelected(false);
        btnAddEdge.setSelected(false);
        btnSelectRelation.setSelected(false);
        btnAddRelation.setSelected(false);
        // Re-enables the relation combos as part of clearing the toggles, so leaving RelationTool
        // by any route unlocks them.
        setComboBoxesEnabled(true);
    }
    
    /**
     * Disable/enable relation tools comboboxes
     * @param enabled State
     */
    private void setComboBoxesEnabled(boolean enabled) 
    {
        cbRelationDestination.setEnabled(enabled);
        cbRelationSource.setEnabled(enabled);
        cbRelationType.setEnabled(enabled);
    }


    /**
     * Called by NameChangeNotifier; the label is recomputed from the selection's toString, so it
     * shows the new name.
     */
    @Override
    public void objectNameChanged() {
        if (selection != null) {
            lblSelection.setText(selection.toString());
        }
    }
    
    /**
     * Maps the combo's selected index to a node type, following the item order in the combo model.
     * The default branch returns null for -1, which is what an empty selection gives.
     */
    private RelationTool.GraphNodeType getNodeType(JComboBox cbNodeType)
    {
        switch(cbNodeType.getSelectedIndex()) {
            case 0: return RelationTool.GraphNodeType.EDGE;
            case 1: return RelationTool.GraphNodeType.SEGMENT;
            case 2: return RelationTool.GraphNodeType.OBJECT;
            default: return null;
        }
    }

    /**
     * Maps the selected index to a relation type in the order of the cbRelationType items; any
     * other index gives null.
     */
    private RelationTool.RelationType getRelationType(JComboBox cbRelationType)
    {
        switch(cbRelationType.getSelectedIndex()) {
            case 0: return RelationTool.RelationType.INSEGMENT;
            case 1: return RelationTool.RelationType.IMAGENEXTTO;
            case 2: return RelationTool.RelationType.SCENENEXTTO;
            case 3: return RelationTool.RelationType.ADJACENT;
            default: return null;
        }
    }

    public ViewPort getViewPort() {
        return viewPort;
    }
    
    public Picture getCurrentPicture() { return currentPicture; }
    
    /**
     * Task.init must run before the categories are read. Each category becomes a menu filled with
     * one item per task.
     */
    private void initTasks() {
        Task.init();
        for (Map.Entry<String, List<Task>> category : Task.getTasksByCategory().entrySet()) {
            JMenu mnuCategory = new JMenu();
            mnuCategory.setText(category.getKey());
            // Inserting each category at index 1 places it right after File and pushes earlier
            // categories and Help to the right, so the categories appear in reverse of the map's
            // iteration order, and Help stays last.
            menuBar.add(mnuCategory, 1);
            for (Task task : category.getValue()) {
                JMenuItem mnuTask = new JMenuItem();
                mnuTask.setText(task.getName());
                initTaskMenuItem(mnuTask, task);
                mnuCategory.add(mnuTask);
            }
        }
    }
    
    /**
     * Gives the item the task's icon and makes a click launch the task.
     */
    protected void initTaskMenuItem(JMenuItem mnuTask, final Task task) {
        mnuTask.setIcon(task.getIcon());
     
        mnuTask.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // project and currentPicture are fields read at click time, so the task receives
                // whatever project and picture are current then, not those present when the menu
                // was built.
                task.launch(project, currentPicture);
                // A task may have changed annotations: the table and the picture show them anew.
                tblProperties.repaint();
                viewPort.repaint();
            }
        });
    }

    /**
     * Installs window-wide shortcuts on the root pane's WHEN_IN_FOCUSED_WINDOW map, the same maps
     * handed to every tool, so the shortcuts work whichever component has focus.
     */
    private void registerKeystrokes() {
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();

        // navigate to next image
        actionMap.put("nextimage", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnNextActionPerformed(e);
            }
        });
        // Ctrl+Page Down and Ctrl+Right both run the Next handler, with the same wrap-around as
        // the button.
        inputMap.put(KeyStroke.getKeyStroke("control PAGE_DOWN"), "nextimage");
        inputMap.put(KeyStroke.getKeyStroke("control RIGHT"), "nextimage");

        // navigate to previous image
        actionMap.put("previousimage", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnPreviousActionPerformed(e);
            }
        });
        inputMap.put(KeyStroke.getKeyStroke("control PAGE_UP"), "previousimage");
        inputMap.put(KeyStroke.getKeyStroke("control LEFT"), "previousimage");
        
        btnNext.setToolTipText("control RIGHT/control PAGE DOWN");
        btnPrevious.setToolTipText("control LEFT/control PAGE UP");
        
        // delete current selection
        actionMap.put("deleteselection", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnDeleteActionPerformed(e);
            }
        });
        // DELETE runs the same confirmation and GraphNode check as the Delete button, even while
        // the button is hidden.
        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "deleteselection");

        // programmatic tool selection
        toolClassesActions.put(SelectTool.class, btnSelect);
        toolClassesActions.put(SegmentTool.class, btnAddSegment);
        toolClassesActions.put(EdgeTool.class, btnAddEdge);
        toolClassesActions.put(ObjectTool.class, btnAddObject);
        toolClassesActions.put(SplitEdgeTool.class, btnSplitEdge);
        toolClassesActions.put(SelectRelationTool.class, btnSelectRelation);
        toolClassesActions.put(RelationTool.class, btnAddRelation);
        
        // For each tool class annotated with KeyStrokeCommand, binds the keystroke text from the
        // annotation to an action that fires the button's first action listener, the one added in
        // initComponents, so the keyboard switches tools exactly as a click does. Classes without
        // the annotation get no binding.
        for (final Map.Entry<Class, AbstractButton> entry : toolClassesActions.entrySet()) {

            // The annotation is read from the tool class itself, so adding or changing a shortcut
            // only requires annotating that class.
            KeyStrokeCommand annotation = (KeyStrokeCommand)entry.getKey().getAnnotation(KeyStrokeCommand.class);
            if (annotation != null) {
                getRootPane().getActionMap().put("toolclass_" + entry.getKey().getName(), new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Calls the listener directly instead of clicking the button; the handler
                        // itself then sets the toggle state.
                        entry.getValue().getActionListeners()[0].actionPerformed(e);
                    }
                });
                
                // The action key includes the class's full name, so each tool gets its own
                // binding.
                getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                    KeyStroke.getKeyStroke(annotation.value()),
                    "toolclass_" + entry.getKey().getName()
                );
                
                // The tooltip shows the raw keystroke text from the annotation, in the same style
                // as the navigation tooltips above.
                entry.getValue().setToolTipText(annotation.value());
            }
        }
    }
}
