package annotator.GUI;

import javax.swing.table.AbstractTableModel;

/**
 * The properties table's model while nothing is selected: no rows.
 */
public class EmptyTableModel extends AbstractTableModel {

    public int getRowCount() {
        return 0;
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int col) {
        return null;
    }
}
