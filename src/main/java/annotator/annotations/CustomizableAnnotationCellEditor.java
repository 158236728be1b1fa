package annotator.annotations;

import annotator.AnnotatorApp;
import annotator.GUI.JCustomizableProperty;
import annotator.GUI.JCustomizePropertyDialog;
import annotator.graph.CustomizableAnnotation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Shows the value with an edit button. The button opens the Customize dialog; its OK stores the
 * choice in the annotation, Cancel or Escape leave the annotation as it was.
 */
public class CustomizableAnnotationCellEditor extends AbstractCellEditor
        implements TableCellEditor, ActionListener {

    protected static final String EDIT = "EDIT";

    private final CustomizableAnnotation annotation;
    private JCustomizePropertyDialog dialog;

    public CustomizableAnnotationCellEditor(CustomizableAnnotation annotation) {
        this.annotation = annotation;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        JCustomizableProperty property = new JCustomizableProperty();
        property.setValue(annotation.getValue());
        property.setCustomized(annotation.isCustomized());
        property.setActionCommand(EDIT);
        property.setActionListener(this);
        return property;
    }

    public Object getCellEditorValue() {
        return annotation.getValue();
    }

    /**
     * Receives the edit button's command, then the dialog's: the OK button's text for OK, any
     * other for Cancel.
     */
    public void actionPerformed(ActionEvent e) {
        if (EDIT.equals(e.getActionCommand())) {
            dialog = new JCustomizePropertyDialog(AnnotatorApp.getApplication().getMainFrame(), true, this);
            dialog.setCustomized(annotation.isCustomized());
            dialog.setValue(annotation.getCustomValue());
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
        } else if (AnnotatorApp.getApplication().getContext().getResourceMap(JCustomizePropertyDialog.class)
                .getString("btnOk.text").equals(e.getActionCommand())) {
            annotation.setCustomized(dialog.getCustomized());
            annotation.setCustomValue(dialog.getValue());
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }
}
