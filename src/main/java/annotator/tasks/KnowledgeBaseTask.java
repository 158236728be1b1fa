package annotator.tasks;

import annotator.AnnotatorApp;
import annotator.Picture;
import annotator.Project;
import annotator.annotations.Annotable;
import annotator.graph.Relation;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Base of the tasks that move a picture's annotations to and from a knowledge base file, one fact
 * a line: key(name, "value").
 */
public abstract class KnowledgeBaseTask extends Task {

    public static final String CATEGORY = "Knowledge base";

    /**
     * Without a picture the user is told so; otherwise a file is asked for and handed to run.
     */
    @Override
    public void launch(Project project, Picture picture) {
        if (picture == null) {
            JOptionPane.showMessageDialog(AnnotatorApp.getApplication().getMainFrame(), "No picture is open.");
            return;
        }
        JFileChooser fc = new JFileChooser();
        if (showDialog(fc) == JFileChooser.APPROVE_OPTION) {
            run(picture, fc.getSelectedFile());
        }
    }

    protected abstract int showDialog(JFileChooser fc);

    protected abstract void run(Picture picture, File file);

    /**
     * Each segment, edge and object under getName(true), then each relation as
     * RELATION_NAME(source, destination).
     */
    protected static Map<String, Annotable> terms(Picture picture) {
        Map<String, Annotable> terms = new LinkedHashMap<String, Annotable>();
        for (Annotable annotable : picture.segments()) {
            terms.put(annotable.getName(true), annotable);
        }
        for (Annotable annotable : picture.allEdges()) {
            terms.put(annotable.getName(true), annotable);
        }
        for (Annotable annotable : picture.objects()) {
            terms.put(annotable.getName(true), annotable);
        }
        for (Relation relation : picture.relations()) {
            terms.put(relation.getRelationName() + "(" + relation.getSource().getName(true) + ", "
                    + relation.getDestination().getName(true) + ")", relation);
        }
        return terms;
    }
}
