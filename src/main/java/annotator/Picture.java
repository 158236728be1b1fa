/*
 * One image in a project, together with the segments, scene objects, lone edges and relations
 * annotated on it. The image location is kept both absolute and relative. relativize rewrites the
 * relative path against the project directory before saving, and absolutize resolves it again
 * after loading, asking the user for a new file when neither path exists. afterUnserialize and
 * initCache pass down to the contained items.
 */
package annotator;

import annotator.annotations.Annotable;
import annotator.graph.Edge;
import annotator.graph.Relation;
import annotator.graph.SceneObject;
import annotator.graph.Segment;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * @Filename Picture.java
 * @description   Data entity, representing single picture in project
 */
public class Picture implements SerializableEx {
    
    protected String fullPath;
    protected String relativePath;
    protected String filename;
    protected Vector<Segment> segments;
    protected Vector<SceneObject> objects;
    protected Vector<Edge> singleEdges;
    protected Vector<Relation> relations;

    /**
     * Serializable unique ID, used for Picture class version control
     */
    static final long serialVersionUID = -207556359106197785L;

    /**
    * Constructs object
    *
    * @param  file Image file of the picture
    * @param  projectPath Path of the project
    */
    public Picture(File file, String projectPath) {
        fullPath = file.getAbsolutePath();
        // Until relativize runs, the relative path is just the absolute one.
        relativePath = fullPath;
        filename = file.getName();
        segments = new Vector<Segment>();
        objects = new Vector<SceneObject>();
        singleEdges = new Vector<Edge>();
        relations = new Vector<Relation>();
    }

    public Vector<Segment> segments() {
        return segments;
    }

    public Vector<SceneObject> objects() {
        return objects;
    }

    public Vector<Edge> singleEdges() {
        return singleEdges;
    }

    public Vector<Relation> relations() {
        return relations;
    }

    /**
     * Builds a new vector on each call: lone edges first, then each segment's edges in segment
     * order. Adding to the result changes none of the picture's lists.
     */
    public Vector<Edge> allEdges() {
        Vector<Edge> edges = new Vector<Edge>();
        edges.addAll(singleEdges);
        for (Segment segment : segments) {
            edges.addAll(segment.edges());
        }
        return edges;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String path) {
        relativePath = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void afterUnserialize() {
        for (Segment segment : segments) {
            segment.afterUnserialize();
        }
    }

    /**
     * Relations are not visited here, only segments, lone edges and objects.
     */
    public void initCache() {
        for (Segment segment : segments) {
            segment.initCache();
        }
        for (Edge edge : singleEdges) {
            edge.initCache();
        }
        for (SceneObject object : objects) {
            object.initCache();
        }
    }

    /**
     * Matches by reference, not equals, on either end. All matches are gathered before any is
     * destroyed, so the loop over relations is finished before destroy runs.
     */
    public void removeRelationsOf(Annotable annotable) {
        Vector<Relation> relationsForDeletion = new Vector<Relation>();
        for (Relation relation: relations()) {
            if ((relation.getSource() == annotable) || (relation.getDestination() == annotable)) {
                relationsForDeletion.add(relation);
            }
        }
        for (Relation relation: relationsForDeletion) {
            relation.destroy();
        }
    }

    /**
     * Any exception from the path calculation falls back to storing the absolute path, so a later
     * absolutize can still find the file through fullPath.
     */
    public void relativize(String projectPath) {
        try {
            relativePath = Util.getRelativePath(projectPath, fullPath);
        } catch(Exception ex) {
            relativePath = fullPath;
        }
    }

    public void absolutize(String projectPath) {
        // The first choice is the project directory plus the relative path, for example /p and
        // img/a.png give /p/img/a.png. If that file exists, its absolute path replaces fullPath.
        File file = new File(projectPath + "/" + relativePath);
        if (file.exists()) {
            fullPath = file.getAbsolutePath();
            return;
        }

        // Loops until the stored absolute path exists or the user answers No. A cancelled file
        // chooser leaves fullPath as it was and the question is asked again.
        while (true) {
            File fileAbsolute = new File(fullPath);
            if (fileAbsolute.exists()) {
                return;
            }

            int result = JOptionPane.showConfirmDialog(null,
                    "Can not find image file: " + relativePath + "\n"
                    + "Tried both expected locations:\n"
                    + file.getAbsolutePath() + "\n"
                    + fileAbsolute.getAbsolutePath() + "\n"
                    + "\n"
                    + "Do you want to specify new location now ?",
                    "Image file not found", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.NO_OPTION) {
                return;
            }
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            result = fc.showOpenDialog(null);
            if(result == JFileChooser.APPROVE_OPTION){
                fullPath = fc.getSelectedFile().getAbsolutePath();
            }
        }
    }
}
