package annotator.GUI;

import annotator.annotations.AnnotationsTableModel;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JPropertiesTable extends JTable {

    /**
     * With an AnnotationsTableModel, each cell's editor comes from the model. Other models use
     * JTable's default lookup.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        if (getModel() instanceof AnnotationsTableModel) {
            AnnotationsTableModel annotationsTableModel = (AnnotationsTableModel) getModel();
            return annotationsTableModel.getCellEditor(row, col);
        } else {
            return super.getCellEditor(row, col);
        }
    }

}
