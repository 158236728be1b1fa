/*
 * Base for mouse-driven editing tools. It stores the listener, the Swing action and input maps and
 * the picture. It gives empty event handlers for subclasses to override. fire* helpers forward
 * events to the ToolListener. registerKeystroke binds actions under the names "tool_0", "tool_1"
 * and so on; quitTool removes those bindings and then reports the quit.
 */
package annotator.GUI.tools;

import annotator.GUI.ViewPort;
import annotator.Picture;
import annotator.annotations.Annotable;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public abstract class Tool
{
	private ToolListener eventListener;
	
	protected ActionMap actionMap;
	protected InputMap inputMap;
	protected Picture picture;
	protected Vector<KeyStroke> keyStrokes = new Vector<KeyStroke>();
	/**
	 * Registered actions keyed by their index.
	 */
	protected Map<Integer,AbstractAction> actions = new TreeMap<Integer,AbstractAction>();
	/**
	 * Index for the next registration, so also the count of registrations so far.
	 */
	protected int actionCounter = 0;
	
	protected boolean suggestsRelationSelect = false;
	/**
	 * Only returned by getSuggestedSelection here; this class never sets it.
	 */
	protected Annotable suggestedSelection = null;
	
	public void onMousePressed(MouseEvent evt, int zoom){}
	public void onMouseReleased(MouseEvent evt, int zoom){}
	public void onPaint(ViewPort.CustomPaintEvent e){}
	public void onKeyPressed(KeyEvent evt){}
	public void onMouseMoved(MouseEvent ev, int zoom){}
	public void onMouseDragged(MouseEvent ev, int zoom){}
	public void onAbort(){}
	
	//====================================================================
	public Tool(ToolListener listener, ActionMap actionMap, InputMap inputMap, Picture picture)
	{
		eventListener = listener;
		this.actionMap = actionMap;
		this.inputMap = inputMap;
		this.picture = picture;
	}

	//=====================================================================
	public Annotable getSuggestedSelection()
	{
		return suggestedSelection;
	}
	
	/**
	 * Ignores the suggestion unless a subclass overrides it.
	 */
	public void suggestSelection(Annotable suggestedSelection)
	{
		
	}

	public boolean suggestsRelationSelect()
	{
		return this.suggestsRelationSelect;
	}
	
	
	//====================================================================
	protected void quitTool()
	{
		// Removes tool_0 up to and including tool_actionCounter: after two registrations it
		// removes names 0, 1 and 2.
		for(int i=0; i<=actionCounter; ++i)
			actionMap.remove("tool_"+i);
		
		for(KeyStroke keyStroke : keyStrokes)
			inputMap.remove(keyStroke);
			
		// The listener is told last, after the key bindings are gone.
		eventListener.onToolQuit(this);
	}
	
	//=====================================================================
	public void abortTool()
	{
		// Gives the subclass its onAbort step before the shared teardown.
		onAbort();
		quitTool();
	}
	
	//======================================================================
	protected void fireCursorToggle(boolean isCrosshair)
	{
		eventListener.onToolCursorToggle(isCrosshair);
	}

	//=====================================================================
	protected void fireQueryRepaint()
	{
		eventListener.onToolQueryRepaint();
	}

	//=========================================================================
	protected void fireSelectionChanged(Object selection)
	{
		eventListener.onToolSelectionChanged(selection);
	}

	//========================================================================
	protected void registerKeystroke(KeyStroke keyStroke, AbstractAction abstractAction)
	{
		// Two registrations give names tool_0 and tool_1 and leave actionCounter at 2.
		actions.put(actionCounter, abstractAction);
		keyStrokes.add(keyStroke);
		actionMap.put("tool_"+actionCounter, abstractAction);
		inputMap.put(keyStroke, "tool_"+actionCounter);
		actionCounter++;
	}
	
	
	//========================================================================
	public static KeyStroke getKeyStroke()
	{
		// Static, so a subclass can only hide it; here it always returns null.
		return null;
	}
	
}
