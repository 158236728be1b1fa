/*
 * Callbacks through which Tool reports quits, cursor changes, repaints and selections.
 */
package annotator.GUI.tools;

public interface ToolListener
{
	void onToolQuit(Tool tool);
	void onToolCursorToggle(boolean isVisible);
	void onToolQueryRepaint();
	void onToolSelectionChanged(Object newSelection);
}
