/*
 * Builds and shows the application's About dialog, with every text read from this class's resource
 * map. The constructor first runs initComponents and then makes the close button the default
 * button, so Enter closes the dialog. initComponents lays out four parts: an enlarged bold title;
 * a grid with captions on the left and values on the right for version, vendor and home page; an
 * HTML description; and a close button. The button is bound by name to the closeAboutBox action,
 * which only hides the dialog.
 */
package annotator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;

/**
 * The About dialog: the application's title, version, vendor, home page and description, from
 * the application's resources.
 */
public class AnnotatorAboutBox extends javax.swing.JDialog {

    public AnnotatorAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        // closeButton is only assigned inside initComponents, so this call must come after it; if
        // it ran earlier, the default button would be null.
        getRootPane().setDefaultButton(closeButton);
    }

    @Action
    public void closeAboutBox() {
        // The dialog is hidden, not disposed, so the same instance keeps its components and can be
        // shown again.
        setVisible(false);
    }

    private void initComponents() {
        ResourceMap resourceMap = AnnotatorApp.getApplication().getContext().getResourceMap(AnnotatorAboutBox.class);
        setTitle(resourceMap.getString("title"));
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        JLabel appTitleLabel = new JLabel(resourceMap.getString("Application.title"));
        // deriveFont(int, float) takes the old size plus 4 as the new point size, so a 12-point
        // label becomes bold 16.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        // With zero rows and one column, the grid adds a row for each component, 4 px apart. The
        // BorderLayout below gives both grids the same height, so each caption row lines up with
        // its value row.
        JPanel labelsPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        JPanel valuesPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        // Each key names two resources, the caption and the value. For example, "vendor" reads
        // vendorLabel.text and Application.vendor.
        String[] keys = {"version", "vendor", "homepage"};
        for (String key : keys) {
            labelsPanel.add(new JLabel(resourceMap.getString(key + "Label.text")));
            valuesPanel.add(new JLabel(resourceMap.getString("Application." + key)));
        }
        JPanel detailsPanel = new JPanel(new BorderLayout(12, 0));
        detailsPanel.add(labelsPanel, BorderLayout.WEST);
        detailsPanel.add(valuesPanel, BorderLayout.CENTER);

        // The "<html>" prefix makes JLabel render the description as HTML, so any markup in the
        // resource takes effect.
        JLabel appDescLabel = new JLabel("<html>" + resourceMap.getString("Application.description"));
        appDescLabel.setName("appDescLabel"); // NOI18N

        closeButton = new JButton();
        // The action is found by the name of the @Action method, so this string must change if
        // closeAboutBox is renamed. The button gets its behaviour from that action.
        closeButton.setAction(AnnotatorApp.getApplication().getContext().getActionMap(AnnotatorAboutBox.class, this).get("closeAboutBox"));
        closeButton.setName("closeButton"); // NOI18N
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 12));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        contentPanel.add(appTitleLabel, BorderLayout.NORTH);
        contentPanel.add(detailsPanel, BorderLayout.CENTER);
        contentPanel.add(appDescLabel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack sizes the dialog to its components' preferred sizes, so it must run after all of
        // them are added.
        pack();
    }

    private JButton closeButton;
}
