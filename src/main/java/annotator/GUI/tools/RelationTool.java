/*
 * Builds one relation in two clicks: the constructor rejects node-type pairs the relation type
 * does not accept, mouse moves track a candidate node in hoverObject, the first press fixes it as
 * sourceNode and the second creates the relation, adds it to the picture and quits. Candidates are
 * sought among source-type nodes until a source exists, then among destination-type nodes.
 */
package annotator.GUI.tools;

import annotator.GUI.ViewPort;
import annotator.ObjectCache;
import annotator.PaintType;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.graph.AdjacentRelation;
import annotator.graph.Edge;
import annotator.graph.ImageNextToRelation;
import annotator.graph.InSegmentRelation;
import annotator.graph.Line;
import annotator.graph.Relation;
import annotator.graph.SceneNextToRelation;
import annotator.graph.SceneObject;
import annotator.graph.Segment;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

@KeyStrokeCommand("alt R")
public class RelationTool extends Tool {

	public enum RelationType {
		INSEGMENT, IMAGENEXTTO, SCENENEXTTO, ADJACENT};
	public enum GraphNodeType {
		EDGE, SEGMENT, OBJECT};
	protected RelationType relationType;
	protected GraphNodeType sourceNodeType;
	protected GraphNodeType destinationNodeType;
	/**
	 * sourceNode stays null until the first valid click; hoverObject is null whenever the cursor
	 * is over nothing acceptable.
	 */
	protected Annotable sourceNode = null;
	protected Annotable destinationNode = null;
	protected Annotable hoverObject = null;

	public RelationTool(ToolListener listener, ActionMap actionMap,
			InputMap inputMap, Picture picture, RelationType relationType,
			GraphNodeType sourceNodeType, GraphNodeType destinationNodeType)
					throws ToolCancelledException {
		super(listener, actionMap, inputMap, picture);
		this.relationType = relationType;
		this.sourceNodeType = sourceNodeType;
		this.destinationNodeType = destinationNodeType;

		// register escape
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"),
				new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				quitTool();
			}
		});

		// check tool validity
		switch (relationType) {
		// ADJACENT and SCENENEXTTO need OBJECT at both ends, INSEGMENT needs a SEGMENT source, and
		// IMAGENEXTTO has no case so it accepts any pair; on a mismatch the user is told, the tool
		// quits and the exception reports that no tool was made.
		case ADJACENT:
			if (!(sourceNodeType == GraphNodeType.OBJECT
					&& destinationNodeType == GraphNodeType.OBJECT)) {
				JOptionPane.showMessageDialog(null,
						"ADJACENT relation is only valid between OBJECTS."); 
				quitTool();
				throw new ToolCancelledException();
			}
			break;
		case SCENENEXTTO:
			if (!(sourceNodeType == GraphNodeType.OBJECT
					&& destinationNodeType == GraphNodeType.OBJECT)) {
				JOptionPane.showMessageDialog(null,
						"NEXT_TO_SCENE relation is only valid between OBJECTS."); 
				quitTool();
				throw new ToolCancelledException();
			}
			break;
		case INSEGMENT:
			if (sourceNodeType != GraphNodeType.SEGMENT) {
				JOptionPane.showMessageDialog(null,
						"IN_SEGMENT relation must start from SEGMENT.");
				quitTool();
				throw new ToolCancelledException();
			}
			break;
		}
	}


	@Override
	public void onMouseMoved(MouseEvent evt, int zoom) {
		// get type of object being hovered over
		GraphNodeType nodeType;
		if (sourceNode == null) {
			nodeType = sourceNodeType;
		}
		else {
			nodeType = destinationNodeType;
		}
		
		// find the appropriate hover node
		Point mousePoint = new Point(evt.getX()/zoom, evt.getY()/zoom);
		switch (nodeType) {
		case EDGE:
			getHoverEdge(mousePoint, zoom);
			break;
		case OBJECT:
			getHoverObject(mousePoint);
			break;
		// Segments are found through an edge under the cursor: that edge's first related segment
		// becomes the candidate, and an edge with no related segment yields none.
		case SEGMENT:
			getHoverEdge(mousePoint, zoom);
			if (hoverObject != null) {
				if (!((Edge) hoverObject).getRelatedSegments().isEmpty()) {
					hoverObject = ((Edge) hoverObject)
							.getRelatedSegments().firstElement();
				}
				else {
					hoverObject = null;
				}
			}
			break;
		}
		
		// the source node cannot be the hover node
		if (hoverObject == sourceNode) {
			// This catches the SEGMENT case, where the segment found through an edge may be the
			// source itself; the searches below already skip the source for edges and objects.
			hoverObject = null;
		}
	}


	@Override
	public void onMousePressed(MouseEvent evt, int zoom) {
		// only valid nodes can be selected
		if  (hoverObject != null) {
			// select source node
			if (sourceNode == null) {
				// Clearing hoverObject means a second click at the same spot does nothing until
				// the mouse moves and a new candidate is found.
				sourceNode = hoverObject;
				hoverObject = null;
			}
			else {
				// select destination node
				destinationNode = hoverObject;
				// create relation
				Relation relation = null;
				switch (relationType) {
				case ADJACENT:
					relation = new AdjacentRelation(picture,
							sourceNode, destinationNode);
					break;
				case SCENENEXTTO:
					relation = new SceneNextToRelation(picture,
							sourceNode, destinationNode);
					break;
				case INSEGMENT:
					relation = new InSegmentRelation(picture,
							sourceNode, destinationNode);
					break;
				case IMAGENEXTTO:
					relation = new ImageNextToRelation(picture,
							sourceNode, destinationNode);
					break;
				}
				// The new relation goes straight into the picture's relations and is offered as
				// the suggested selection, with suggestsRelationSelect set, before the tool quits.
				picture.relations().add(relation);
				
				// suggest selection of relation
				suggestsRelationSelect = true;
				suggestedSelection = relation;
				quitTool();
			}
		}
	}


	/**
	 * A null node draws nothing because instanceof is false for null; the source uses selected
	 * style, the candidate hover style.
	 */
	@Override
	public void onPaint(ViewPort.CustomPaintEvent evt) {
		// paint in primary colour if selected
		if (sourceNode instanceof Segment) {
			((Segment) sourceNode).paint(evt.graphics, PaintType.SELECTED);
		}
		else if (sourceNode instanceof Edge) {
			((Edge) sourceNode).paint(evt.graphics, PaintType.SELECTED);
		}
		else if (sourceNode instanceof SceneObject) {
			((SceneObject) sourceNode).selectedPaint(evt.graphics);
		}

		// paint in hover colour if hovering
		if (hoverObject instanceof Segment) {
			((Segment) hoverObject).paint(evt.graphics, PaintType.HOVER);
		}
		else if (hoverObject instanceof Edge) {
			((Edge) hoverObject).paint(evt.graphics, PaintType.HOVER);
		}
		else if (hoverObject instanceof SceneObject) {
			((SceneObject) hoverObject).hoverPaint(evt.graphics);
		}
	}






	// PRIVATE METHODS ---------------------------------------------------


	private void getHoverEdge(Point point, int zoom) {
		// Takes the first cached line under the point whose edge is not the source; a repaint is
		// requested only when the hovered edge changes, so moving along one edge repaints nothing.
		Edge newHoverEdge = null;
		for (Line line: ObjectCache.getLineCache()) {
			if (line.isPointHover(point, zoom)) {
				if (line.getEdge() != sourceNode) {
					newHoverEdge = line.getEdge();
					break;
				}
			}
		}
		// repaint if changed
		if (newHoverEdge != hoverObject) {
			hoverObject = newHoverEdge;
			fireQueryRepaint();
		}
	}


	/**
	 * An object counts as hovered when the point is less than 10 units from it on both axes, a
	 * square area; the first match in cache order wins and the source is skipped.
	 */
	private void getHoverObject(Point mousePoint) {
		SceneObject newHoverObject = null;
		for (SceneObject object: ObjectCache.getObjectCache()) {
			if (object != sourceNode &&
					Math.abs(mousePoint.x - object.getX()) < 10 &&
					Math.abs(mousePoint.y - object.getY()) < 10) {
				newHoverObject = object;
				break;
			}
		}
		// repaint if changed
		if (newHoverObject != hoverObject) {
			hoverObject = newHoverObject;
			fireQueryRepaint();
		}

	}

}
