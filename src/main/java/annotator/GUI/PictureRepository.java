/*
 * Lets the user edit which image files belong to a project, in a window with a list and Add,
 * Remove, OK and Cancel buttons. The window works on its own copy of the project's picture list.
 * The inner list model both changes that copy and tells the on-screen list what changed. Add takes
 * chosen files directly and searches chosen folders recursively for image files by extension. OK
 * writes the copy back to the project, runs the afterSubmit hook and disposes the window; Cancel
 * disposes it and leaves the project as it was.
 */
package annotator.GUI;

import annotator.AnnotatorApp;
import annotator.Picture;
import annotator.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class PictureRepository extends JFrame {

    protected Project project;
    private JButton btnAdd;
    private JButton btnCancel;
    private JButton btnOK;
    private JButton btnRemove;
    private JScrollPane jScrollPane1;
    private JList lstPictures;
    /**
     * Working copy of the project's pictures; the list model reads and changes this list, and the
     * project only sees it when OK is pressed.
     */
    protected ArrayList<Picture> pictures;
    /**
     * The model reads the outer pictures list only when called, so it can be built before the
     * constructor assigns that list.
     */
    protected RepositoryListModel picturesModel = new RepositoryListModel();

    /** Creates new form PictureRepository */
    public PictureRepository(Project project) {
        this.project = project;
        // ArrayList.clone copies the list but not the Picture objects, so adding and removing
        // entries here leaves the project's list unchanged until OK.
        pictures = (ArrayList<Picture>) project.Pictures().clone();
        // Must follow the copy: initComponents sets this model on the JList, which then queries
        // the model's size and elements.
        initComponents();
    }

    /**
     * Empty hook that runs after the project has received the new list and the window is hidden,
     * just before dispose.
     */
    protected void afterSubmit() {
    }

    protected FilenameFilter getFilenameFilter() {
        return new FilenameFilter() {

            public boolean accept(File dir, String name) {
                // Lower-casing makes the check ignore case, so "Photo.JPG" and "scan.Png" both
                // pass while "notes.txt" does not.
                String name_l = name.toLowerCase();
                return name_l.endsWith(".png")
                        || name_l.endsWith(".jpg")
                        || name_l.endsWith(".gif")
                        || name_l.endsWith(".jpeg")
                        || name_l.endsWith(".bmp");
            }
        };
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        lstPictures = new JList<>();
        btnAdd = new JButton();
        btnOK = new JButton();
        btnCancel = new JButton();
        btnRemove = new JButton();

        ResourceMap resourceMap = Application.getInstance(AnnotatorApp.class).getContext().getResourceMap(PictureRepository.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        lstPictures.setModel(picturesModel);
        lstPictures.setName("lstPictures"); // NOI18N
        jScrollPane1.setViewportView(lstPictures);

        btnAdd.setText(resourceMap.getString("btnAdd.text")); // NOI18N
        btnAdd.setName("btnAdd"); // NOI18N
        btnAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnOK.setText(resourceMap.getString("btnOK.text")); // NOI18N
        btnOK.setName("btnOK"); // NOI18N
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnRemove.setText(resourceMap.getString("btnRemove.text")); // NOI18N
        btnRemove.setName("btnRemove"); // NOI18N
        btnRemove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(btnAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRemove)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancel)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnCancel)
                .addComponent(btnOK)
                .addComponent(btnAdd)
                .addComponent(btnRemove))
                .addContainerGap()));

    }

    private void btnAddActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        // Folders can be picked along with files; each chosen folder is searched below in
        // addDirectoryContents.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setMultiSelectionEnabled(true);
        int result = fc.showOpenDialog(this);
        if(result == JFileChooser.APPROVE_OPTION){
            for(File file : fc.getSelectedFiles()){
                // A picked file is added whether or not it has an image extension; only files
                // found inside folders go through getFilenameFilter.
                if(file.isDirectory())
                    addDirectoryContents(file);
                else
                    picturesModel.add(new Picture(file, ""));
            }
        }
    }

    private void btnOKActionPerformed(ActionEvent evt) {
        // The project gets the working list first so that afterSubmit, which runs next, sees the
        // new pictures.
        project.SetPictures(pictures);
        setVisible(false);
        afterSubmit();
        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // Nothing is written to the project, so everything added or removed in this window is
        // dropped.
        setVisible(false);
        dispose();
    }

    private void btnRemoveActionPerformed(ActionEvent evt) {
        int[] selectedIndices = lstPictures.getSelectedIndices();
        // The && stops the confirmation dialog from opening when nothing is selected.
        if (selectedIndices.length > 0 && JOptionPane.showConfirmDialog(
                this,
                "Remove selected pictures from project?",
                "Pictures removal",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The selected Picture objects are gathered before any removal, because each removal
            // shifts later indices and the selected indices would then point at other entries.
            Vector<Picture> picturesToRemove = new Vector<>();
            for (int i : selectedIndices) {
                picturesToRemove.add(picturesModel.getPictureAt(i));
            }
            picturesModel.removeAll(picturesToRemove);
        }
    }

    private void refreshList() {
    }

    /**
     * Recurses depth first: each subfolder is handled before the folder's own files, so with
     * folder A holding subfolder B, B's images are listed ahead of A's.
     */
    private void addDirectoryContents(File file) {
        File[] dirs = file.listFiles((new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        }));
        // A folder that cannot be read is passed over.
        if (dirs == null)
            return;
        for(File dir : dirs){
            addDirectoryContents(dir);
        }
        // Only names that pass getFilenameFilter are added; subfolders were already handled by the
        // recursion above.
        for(File file_in_dir : file.listFiles(getFilenameFilter()))
            picturesModel.add(new Picture(file_in_dir, project.getPath()));
    }

    //inner class
    protected class RepositoryListModel extends AbstractListModel {

        /**
         * The model holds no data of its own; size and elements come straight from the outer
         * pictures list.
         */
        public int getSize() {
            return pictures.size();
        }

        public Object getElementAt(int i) {
            // The JList shows each picture's file name, while getPictureAt returns the Picture
            // itself.
            return pictures.get(i).getFilename();
        }

        public Picture getPictureAt(int i) {
            return pictures.get(i);
        }

        public void add(Picture picture) {
            // The new entry's index is the old size: with three pictures, oldLastIndex is 2 and
            // both events cover index 3 alone.
            int oldLastIndex = pictures.size()-1;
            pictures.add(picture);
            fireIntervalAdded(this, oldLastIndex+1, oldLastIndex+1);
            fireContentsChanged(this, oldLastIndex+1, oldLastIndex+1);
        }

        public void remove(int i) {
            // The event has to come after the list change so that the JList's follow-up queries
            // see the new size.
            pictures.remove(i);
            fireIntervalRemoved(this, i, i);
        }

        public void removeAll(Collection<Picture> coll) {
            // One at a time, so the list receives a removal event for each entry.
            for (Picture picture : coll) {
                // indexOf finds the entry by equality at the moment of removal, so earlier
                // removals in this loop do not throw later ones off.
                remove(pictures.indexOf(picture));
            }
        }

    }
}
