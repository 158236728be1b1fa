/*
 * Lets the user pick one displayed relation: mouse moves keep hoverRelation on the first displayed
 * relation under the cursor, a press promotes it to selectedRelation and reports the change, and
 * paint shows both highlights. A selection suggested from outside is taken only when it is a
 * relation.
 */
package annotator.GUI.tools;

import annotator.GUI.DisplayedRelationsModel;
import annotator.GUI.ViewPort;
import annotator.PaintType;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.graph.Relation;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

@KeyStrokeCommand("shift E")
public class SelectRelationTool extends Tool {

	protected DisplayedRelationsModel displayedRelationsModel;
	protected Relation hoverRelation = null;
	protected Relation selectedRelation = null;

	public SelectRelationTool(ToolListener listener, ActionMap actionMap,
			InputMap inputMap, Picture picture,
			DisplayedRelationsModel displayedRelationsModel) {
		super(listener, actionMap, inputMap, picture);
		this.displayedRelationsModel = displayedRelationsModel;

		// register ESCAPE
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"),
				new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				quitTool();
			}
		});
	}


	@Override
	public void onMouseMoved(MouseEvent evt, int zoom) {
		// cycle through displayed relations to find first one being hovered over
		for (Relation relation : picture.relations()) {
			// Relations hidden by the displayed-relations model are skipped, and picture order
			// decides which of several overlapping relations wins.
			if (relation.isDisplayed(displayedRelationsModel)) {
				if (relation.isPointHover(
						new Point(evt.getX()/zoom, evt.getY()/zoom), zoom)) {
					if (relation != hoverRelation) {
						hoverRelation = relation;
						fireQueryRepaint();
					}
					// Returning here keeps a found hover from being cleared below; a repaint is
					// requested only when the hovered relation changes.
					return;
				}
			}
		}
		// set hover relation to null if not hovering over anything
		if (hoverRelation != null) {
			hoverRelation = null;
			fireQueryRepaint();
		}
	}


	@Override
	public void onMousePressed(MouseEvent evt, int zoom) {
		// select hovered relation and repaint
		if (hoverRelation != null && hoverRelation != selectedRelation) {
			// Pressing over nothing keeps the current selection, and pressing the already selected
			// relation fires no event.
			selectedRelation = hoverRelation;
			fireSelectionChanged(selectedRelation);
			fireQueryRepaint();
		}
	}


	@Override
	public void onPaint(ViewPort.CustomPaintEvent evt) {
		if (hoverRelation != null) {
			hoverRelation.paint(evt.graphics, PaintType.HOVER);
		}
		// Selected is painted after hover, so a relation that is both shows the selected style on
		// top.
		if (selectedRelation != null) {
			selectedRelation.paint(evt.graphics, PaintType.SELECTED);
		}
	}


	@Override
	public void suggestSelection(Annotable suggestedSelection) {
		if (suggestedSelection instanceof Relation) {
			selectedRelation = (Relation) suggestedSelection;
			fireSelectionChanged(selectedRelation);
		}
	}

}
