/*
 * Exports a picture to a text file with one fact per line. terms(picture) maps each term to its
 * item, and each item's annotations are written in the order they were defined, as key(term,
 * "value"). A relation also gets a line holding just its term and a period, written first. If the
 * file cannot be written, the user sees a message dialog instead of an exception.
 */
package annotator.tasks;

import annotator.AnnotatorApp;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.Annotation;
import annotator.graph.Relation;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writes the picture's names, annotations and relations to a knowledge base file.
 */
public class KnowledgeBaseExportTask extends KnowledgeBaseTask {

    @Override
    public String getName() {
        return "Export...";
    }

    @Override
    protected int showDialog(JFileChooser fc) {
        return fc.showSaveDialog(AnnotatorApp.getApplication().getMainFrame());
    }

    /**
     * A relation's own fact comes before its annotations. A " or \ in a value gets a \ before
     * it.
     */
    @Override
    protected void run(Picture picture, File file) {
        // Opening a PrintWriter on a File overwrites it, and try-with-resources closes it even
        // when writing fails.
        try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Annotable> term : terms(picture).entrySet()) {
                if (term.getValue() instanceof Relation) {
                    // The term itself, such as R(source, destination), followed by a period.
                    writer.println(term.getKey() + ".");
                }
                for (Map.Entry<String, Annotation> annotation
                        : term.getValue().getAnnotationProxy().getAnnotations().entrySet()) {
                    // Backslashes are doubled before quotes are escaped; in the other order, the
                    // backslash added before each quote would be doubled too. For example, a"b
                    // becomes a\"b and c:\d becomes c:\\d.
                    String value = annotation.getValue().getValue().replace("\\", "\\\\").replace("\"", "\\\"");
                    writer.println(annotation.getKey() + "(" + term.getKey() + ", \"" + value + "\").");
                }
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(AnnotatorApp.getApplication().getMainFrame(),
                    "Could not write " + file + ": " + ex.getMessage());
        }
    }
}
