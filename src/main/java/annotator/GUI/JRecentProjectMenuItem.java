/*
 * Menu item that also carries the file name of a project, which stays null until
 * setProjectFileName is called. Its constructors pass straight to the matching JMenuItem ones.
 */
package annotator.GUI;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

class JRecentProjectMenuItem extends JMenuItem {

    /**
     * Not shown in the menu; the item's text is set separately through the constructors or
     * setText.
     */
    protected String projectFileName = null;

    public String getProjectFileName() {
        return projectFileName;
    }

    public void setProjectFileName(String projectFileName) {
        this.projectFileName = projectFileName;
    }

    public JRecentProjectMenuItem() {
    }

    public JRecentProjectMenuItem(Icon icon) {
        super(icon);
    }

    public JRecentProjectMenuItem(String text) {
        super(text);
    }

    public JRecentProjectMenuItem(Action a) {
        super(a);
    }

    public JRecentProjectMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    public JRecentProjectMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }
}
