/*
 * Base for annotations whose computed value a user can override. The customized flag and
 * customValue hold the override: subclasses read them in getValue, while the table cell editor and
 * importValue write them.
 */
package annotator.graph;

import annotator.annotations.Annotation;
import annotator.annotations.Customizable;
import annotator.annotations.CustomizableAnnotationCellEditor;

import javax.swing.table.TableCellEditor;

public abstract class CustomizableAnnotation extends Annotation implements Customizable
{
    protected boolean customized = false;
    protected String customValue = "";
    
    public CustomizableAnnotation(String name)
    {
        super(name);
    }
    
    public String getCustomValue()
    {
        return customValue;
    }
    public boolean isCustomized()
    {
        return customized;
    }
	public void setCustomValue(String value)
	{
		customValue = value;
	}
	public void setCustomized(boolean customized)
	{
		this.customized = customized;
	}
	
	@Override
	public TableCellEditor getCellEditor()
	{
		return new CustomizableAnnotationCellEditor(this);
	}
	
	@Override
	public boolean isEditable()
	{
		return true;
	}
	
	@Override
	public void importValue(String customValue)
	{
		// Importing always sets the flag, so a subclass such as DistanceAnnotation returns the
		// imported text instead of computing a value.
		customized = true;
		this.customValue = customValue;
	}
}
