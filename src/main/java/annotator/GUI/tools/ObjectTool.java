/*
 * Places one scene object where the mouse is pressed, adds it to the picture and offers it as the
 * suggested selection before quitting, so each use creates exactly one object; Escape quits
 * without creating anything.
 */
package annotator.GUI.tools;

import annotator.Picture;
import annotator.graph.SceneObject;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

@KeyStrokeCommand("alt O")
public class ObjectTool extends Tool {

	public ObjectTool(ToolListener listener, ActionMap actionMap,
			InputMap inputMap, Picture picture) {
		super(listener, actionMap, inputMap, picture);
		
		// initialise keystrokes
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				quitTool();
			}
		});
		
		// set crosshair cursor
		fireCursorToggle(true);
	}

	
	
	@Override
	public void onMousePressed(MouseEvent evt, int zoom) {
		// Mouse coordinates are divided by zoom with integer division to get picture coordinates,
		// e.g. x 250 at zoom 2 gives 125.
		SceneObject object = new SceneObject(picture, evt.getX()/zoom,
				evt.getY()/zoom);
		picture.objects().add(object);
		object.initCache();
		object.initName(picture.objects());
		suggestedSelection = object;
		quitTool();
	}

}
