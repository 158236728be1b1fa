package annotator.GUI;

import annotator.annotations.AnnotationsTableModel;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.KeyStroke;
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

    /**
     * While a cell is edited, a key that types a letter is the editor's: it goes no further, to the
     * window's shortcuts such as E for the select tool.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        return super.processKeyBinding(ks, e, condition, pressed)
                || condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && isEditing()
                && Character.isLetter(e.getKeyChar()) && !e.isAltDown() && !e.isControlDown();
    }
}
