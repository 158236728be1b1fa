package annotator.annotations;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The properties table's model: a row per annotation of the selected item, its name then its
 * value.
 */
public class AnnotationsTableModel extends AbstractTableModel {

    protected List<Annotation> annotations;

    public AnnotationsTableModel(Annotable annotable) {
        annotations = new ArrayList<Annotation>(annotable.getAnnotationProxy().getAnnotations().values());
    }

    public int getRowCount() {
        return annotations.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int col) {
        Annotation annotation = annotations.get(row);
        return col == 0 ? annotation.getName() : annotation.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 1 && annotations.get(row).isEditable();
    }

    /**
     * Stores typed text. A customizable annotation has already taken the dialog's choice when its
     * edit ends, so it is left alone here.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        Annotation annotation = annotations.get(row);
        if (!(annotation instanceof Customizable)) {
            annotation.importValue((String) value);
            fireTableCellUpdated(row, col);
        }
    }

    public TableCellEditor getCellEditor(int row, int col) {
        return annotations.get(row).getCellEditor();
    }
}
