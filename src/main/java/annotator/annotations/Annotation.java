package annotator.annotations;

import java.io.Serializable;

import javax.swing.table.TableCellEditor;

/**
 * One named value of an annotated item, shown as a row of the properties table.
 */
public abstract class Annotation implements Serializable {

    static final long serialVersionUID = 3581406791180460815L;

    protected String name;

    /**
     * @param name Name shown in the properties table.
     */
    public Annotation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract String getValue();

    public abstract boolean isEditable();

    /**
     * Editor of the value cell in the properties table.
     */
    public abstract TableCellEditor getCellEditor();

    /**
     * Sets the value read from a knowledge base.
     */
    public abstract void importValue(String value);
}
