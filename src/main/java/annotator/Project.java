package annotator;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * @Filename Project.java
 * @description A data entity that represents one annotation project
 */

public class Project implements SerializableEx {

    public ArrayList<Picture> Pictures() {
        return pictures;
    }

    public void SetPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * Serializable uniq id, used for control of versions
     */
    final static long serialVersionUID = 7721725090313787885L;

    /**
     * List of all pictures stored in Project file
     */
    protected ArrayList<Picture> pictures = new ArrayList<Picture>();
    /**
     * File name of project file
     */
    protected String Filename = null;
    /**
     * Rewrites every picture's relativePath against the directory of the target file, then writes
     * the project as XStream XML. Returns false on any exception or write error. Filename is updated
     * only after the XML has been written.
     */
    public boolean save(String Filename){
        FileOutputStream fout = null;
        PrintStream ps = null;
        boolean success = true;

        for (Picture picture : Pictures()) {
            picture.relativize(Util.getParentPath(Filename));
        }

        // XStream runs with this class's loader as the context loader. The previous loader is
        // restored in finally.
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(Project.class.getClassLoader());

        try {
            fout = new FileOutputStream(Filename);
            ps = new PrintStream(fout);
            XStream xstream = new XStream();
            ps.print(xstream.toXML(this));
            // PrintStream keeps its write errors to itself; one means the file is incomplete.
            if (ps.checkError()) {
                throw new IOException("Could not write " + Filename);
            }

            this.Filename = Filename;

        } catch (Exception exception) {
            success = false;
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }

        return success;
    }

    public boolean save(){
        return save(Filename);
    }

    /**
     * Returns null if the file cannot be read or parsed, and the error is logged. Only types under
     * the annotator package may be deserialized.
     */
    public static Project load(String Filename){
        Project project = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(Filename);
            XStream xstream = new XStream();
            // Starts from XStream's default type restrictions and then allows annotator.** classes
            // on top of them.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[] {"annotator.**"});
            project = (Project)xstream.fromXML(fileInputStream);
            project.setFileName(Filename);
        } catch (Exception ex) {
            Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ex) {
                }
            }
        }
        // The post-load hooks run only after the input stream is closed. They may open dialogs
        // asking for image files that were moved.
        if (project != null) {
            project.afterUnserialize();
        }
        return project;
    }

    public String getFilename(){
        return Filename;
    }

    private void setFileName(String Filename) {
        this.Filename = Filename;
    }

    /**
     * Resolves each image path against the project directory before that picture's own post-load
     * hook runs.
     */
    public void afterUnserialize() {
        for (Picture picture : pictures) {
            picture.absolutize(getPath());
            picture.afterUnserialize();
        }
    }

    /**
     * Directory containing the project file, as computed by Util.getParentPath.
     */
    public String getPath() {
        return Util.getParentPath(Filename);
    }
}
