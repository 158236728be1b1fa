package annotator.GUI.tools;

import annotator.GUI.ViewPort;
import annotator.GUI.ZoomedGraphics;
import annotator.Picture;
import annotator.graph.Edge;
import annotator.graph.Line;
import annotator.graph.Point;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Builds one edge from mouse presses. ENTER commits the edge to the picture, and ESCAPE destroys
 * it and quits the tool.
 */
@KeyStrokeCommand("alt E")
public class EdgeTool extends Tool {

	protected Edge edge;
	protected Point lastPoint = null;
	protected Point firstPoint = null;

	public EdgeTool(ToolListener listener, ActionMap actionMap,
			InputMap inputMap, Picture picture) {
		super(listener, actionMap, inputMap, picture);
		edge = new Edge(picture);

		// initialise keystrokes
		registerKeystroke(KeyStroke.getKeyStroke("ENTER"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				confirmEdge();
			}
		});
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelEdge();
				quitTool();
			}
		});
		
		// set crosshair cursor
		fireCursorToggle(true);
		
	}



	@Override
	public void onMousePressed(MouseEvent evt, int zoom) {
		// Mouse positions are divided by zoom so points are stored in picture coordinates. The
		// division is integer, so x=25 at zoom 2 becomes 12.
		Point point = new Point(evt.getPoint());
		point.x = point.x / zoom;
		point.y = point.y / zoom;

		// register new line
		if (lastPoint != null) {
			// Each press after the first joins the previous point to the new one, so n presses
			// give n-1 lines.
			Line newLine = new Line(lastPoint, point);
			newLine.assignToEdge(edge);
		}
		// update appropriate points
		lastPoint = point;
		if (firstPoint == null) {
			firstPoint = point;
		}
		// repaint view of edge
		fireQueryRepaint();
	}



	@Override
	public void onPaint(ViewPort.CustomPaintEvent evt) {
		ZoomedGraphics graphics = evt.graphics;
		int zoom = evt.zoom;

		// nothing to draw before the first point
		if (lastPoint == null) {
			return;
		}

		// draw point if edge is empty
		if (edge.getLines().isEmpty()) {
			// outlinePoint draws on the raw graphics, so coordinates are scaled here. The drawLine
			// below passes picture coordinates to ZoomedGraphics instead.
			outlinePoint(graphics, lastPoint.x * zoom, lastPoint.y * zoom);
		}
		// otherwise draw all lines with first point dot'able
		else {
			// Only the first line's start point gets a cross.
			boolean firstLine = true;
			for (Line line : edge.getLines()) {
				if (firstLine) {
					outlinePoint(graphics,
							line.getPointA().x * zoom, line.getPointA().y * zoom);
					firstLine = false;
				}
				graphics.drawLine(line.getPointA().x, line.getPointA().y,
						line.getPointB().x, line.getPointB().y);
			}
		}
		
	}
	
	
	
	@Override
	public void onAbort() {
		cancelEdge();
	}
	
	
	
	/**
	 * Draws a 7x7 pixel X centred on a screen position, the same size at any zoom.
	 */
	protected void outlinePoint(ZoomedGraphics graphics, int x, int y) {
		graphics.raw.drawLine(x-3, y-3, x+3, y+3);
		graphics.raw.drawLine(x-3, y+3, x+3, y-3);
	}
	

	
	private void confirmEdge() {
		// drop edge if insufficient lines
		if (edge.getLines().size() < 1) {
			quitTool();
			cancelEdge();
		}
		// otherwise close edge creation process
		else {
			// add edge to graph
			picture.singleEdges().add(edge);
			edge.initCache();
			// The name is chosen against all edges of the picture.
			edge.initName(picture.allEdges());
			suggestedSelection = edge;
			quitTool();
		}
	}
	
	
	
	private void cancelEdge() {
		edge.destroy();
	}

}
