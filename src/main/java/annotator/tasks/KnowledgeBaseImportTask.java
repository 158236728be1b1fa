package annotator.tasks;

import annotator.AnnotatorApp;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.Annotation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Reads the values of a knowledge base file back into the picture's annotations.
 */
public class KnowledgeBaseImportTask extends KnowledgeBaseTask {

    /**
     * key(owner, "value"). The owner may itself hold brackets, as a relation's does.
     */
    protected static final Pattern FACT = Pattern.compile("(\\w+)\\((.+), \"((?:[^\"\\\\]|\\\\.)*)\"\\)\\.");

    @Override
    public String getName() {
        return "Import...";
    }

    @Override
    protected int showDialog(JFileChooser fc) {
        return fc.showOpenDialog(AnnotatorApp.getApplication().getMainFrame());
    }

    /**
     * Lines whose owner or key the picture lacks, and lines that are no such fact, are passed
     * over.
     */
    @Override
    protected void run(Picture picture, File file) {
        int count = 0;
        try {
            Map<String, Annotable> terms = terms(picture);
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher fact = FACT.matcher(line.trim());
                Annotable owner = fact.matches() ? terms.get(fact.group(2)) : null;
                Annotation annotation = owner == null ? null
                        : owner.getAnnotationProxy().getAnnotations().get(fact.group(1));
                if (annotation != null) {
                    annotation.importValue(fact.group(3).replaceAll("\\\\(.)", "$1"));
                    count++;
                }
            }
            JOptionPane.showMessageDialog(AnnotatorApp.getApplication().getMainFrame(), count + " values imported.");
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(AnnotatorApp.getApplication().getMainFrame(),
                    "Could not read " + file + ": " + ex.getMessage());
        }
    }
}
