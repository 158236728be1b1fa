/*
 * Holds a plain text value edited in a text field of the properties table. Both typed text and
 * imported knowledge-base text end in setValue.
 */
package annotator.annotations;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Free text, empty until the user types it in the properties table.
 */
public class StringAnnotation extends Annotation {

    static final long serialVersionUID = -5326446120913357420L;

    protected String value = "";

    public StringAnnotation(String name) {
        super(name);
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public TableCellEditor getCellEditor() {
        // A new editor is built on each call, so no text field is shared between rows.
        return new DefaultCellEditor(new JTextField());
    }

    @Override
    public void importValue(String value) {
        // Imports go through setValue, so a subclass override such as the name's change notice
        // also runs for imported values.
        setValue(value);
    }
}
