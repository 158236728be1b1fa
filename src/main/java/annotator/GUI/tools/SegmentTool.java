package annotator.GUI.tools;

import annotator.GUI.ViewPort;
import annotator.GUI.ZoomedGraphics;
import annotator.ObjectCache;
import annotator.PaintType;
import annotator.Picture;
import annotator.graph.Edge;
import annotator.graph.Line;
import annotator.graph.Point;
import annotator.graph.Segment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Builds a closed segment out of edges. Plain presses add lines to the current edge. With ctrl
 * held, the user can jump to a marginal point and follow an existing edge to its other end.
 */
@KeyStrokeCommand("alt S")
public class SegmentTool extends Tool {

	protected Point firstPoint = null;
	protected Point lastPoint = null;
	protected Segment segment;
	protected Vector<Edge> edges = new Vector<Edge>();
	protected Edge currentEdge = null;
	protected Edge firstEdge = null;
	protected boolean ctrlDown;
	protected Point hoverPoint = null;
	protected Point selectedPoint = null;
	protected boolean outlineLastPoint = false;
	protected Vector<Edge> availableEdges = new Vector<Edge>();
	protected Edge hoverEdge = null;

	public SegmentTool(ToolListener listener, ActionMap actionMap,
			InputMap inputMap, Picture picture) {
		super(listener, actionMap, inputMap, picture);
		// initialise segment
		this.segment = new Segment(picture);
		// initialise current edge and edges list
		currentEdge = new Edge(picture);
		// The first edge is kept so confirmSegment can merge the trailing lines into it when
		// closing the loop.
		firstEdge = currentEdge;
		currentEdge.assignToSegment(segment);
		edges.add(currentEdge);

		// initialise keystrokes
		registerKeystroke(KeyStroke.getKeyStroke("ENTER"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				confirmSegment();
			}
		});
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelSegment();
				quitTool();
			}
		});

		// set crosshair cursor
		fireCursorToggle(true);
	}

	@Override
	public void onMousePressed(MouseEvent evt, int zoom) {
		// selecting point to go back to if ctrl pressed
		if (hoverPoint != null) {
			selectedPoint = hoverPoint;
			if (firstPoint == null) {
				firstPoint = selectedPoint;
			}
			// refresh available edges and choose
			availableEdges = new Vector<Edge>();
			// Only distinct edges touching the selected point can be followed.
			for (Line line : selectedPoint.getRelatedLines()) {
				if (!availableEdges.contains(line.getEdge())) {
					availableEdges.add(line.getEdge());
				}
			}
			outlineLastPoint = false;
		}
		// choosing ctrl edge
		else if (hoverEdge != null) {
			// end current edge
			if (lastPoint != null) {
				// Ends the current edge at the selected point before switching edges.
				Line newLine = new Line(lastPoint, selectedPoint);
				newLine.assignToEdge(currentEdge);
			}
			// add ctrl edge to segment
			edges.add(hoverEdge);
			hoverEdge.assignToSegment(segment);
			// create new current edge
			currentEdge = new Edge(picture);
			// A fresh edge is started so that later presses never add lines to the adopted edge.
			edges.add(currentEdge);
			currentEdge.assignToSegment(segment);
			// last point is other end of edge
			lastPoint = hoverEdge.findOtherMarginalPoint(selectedPoint);			
			// reset selected point and hover edge
			selectedPoint = null;
			hoverEdge = null;
			outlineLastPoint = true;
			// repaint view of segment
			fireQueryRepaint();
		}
		// line not ending in ctrl node
		else if (selectedPoint == null) {
			Point point = new Point(evt.getPoint());
			point.x = point.x / zoom;
			point.y = point.y / zoom;
	
			// register new line
			if (lastPoint != null) {
				Line newLine = new Line(lastPoint, point);
				newLine.assignToEdge(currentEdge);
			}
			// update appropriate points
			lastPoint = point;
			if (firstPoint == null) {
				firstPoint = point;
			}
			// repaint view of segment
			outlineLastPoint = false;
			fireQueryRepaint();
		}
	}

	@Override
	public void onMouseMoved(MouseEvent evt, int zoom) {
		ctrlDown = evt.isControlDown();
		Point newHoverPoint = null;
		boolean toBeRepainted = false;
		if (ctrlDown && selectedPoint == null) {
			// get hover point to jump back to
			for (Point point : ObjectCache.getPointCache()) {
				if (Math.abs(evt.getX() / zoom - point.x) < 10
						&& Math.abs(evt.getY() / zoom - point.y) < 10
						&& point.isMarginal()) {
					newHoverPoint = point;
				}
			}
		}
		Edge newHoverEdge = null;
		if (selectedPoint != null) {
			// get hover edge to stay on to get to hover point
			for (Line line : ObjectCache.getLineCache()) {
				if (line.isPointHover(
						new java.awt.Point(evt.getX()/zoom, evt.getY()/zoom),
						zoom)) {
					if (availableEdges.contains(line.getEdge())) {
						newHoverEdge = line.getEdge();
					}
				}	
			}
		}
		// A repaint is requested only when the hover point or the hover edge changed.
		if (hoverEdge != newHoverEdge) {
			toBeRepainted = true;
		}
		hoverEdge = newHoverEdge;
		if (hoverPoint != newHoverPoint) {
			toBeRepainted = true;
		}
		hoverPoint = newHoverPoint;
		if (toBeRepainted) {
			fireQueryRepaint();
		}
	}



	@Override
	public void onPaint(ViewPort.CustomPaintEvent evt) {
		ZoomedGraphics graphics = evt.graphics;
		int zoom = evt.zoom;
		Graphics2D g2d = (Graphics2D)evt.graphics.raw;

		// nothing to draw before the first point
		if (lastPoint == null) {
			return;
		}

		// draw point if segment is empty
		if (segment.getLines().isEmpty()) {
			outlinePoint(graphics, lastPoint.x * zoom, lastPoint.y * zoom);
		}
		// otherwise draw all lines with first point dot'able
		else {
			boolean firstLine = true;
			for (Line line : segment.getLines()) {
				if (firstLine) {
					outlinePoint(graphics,
							line.getPointA().x * zoom, line.getPointA().y * zoom);
					firstLine = false;
				}
				graphics.drawLine(line.getPointA().x, line.getPointA().y,
						line.getPointB().x, line.getPointB().y);
			}
		}

		// draw current last point if required
		if (outlineLastPoint) {
			g2d.setColor(Color.blue);
			g2d.setStroke(new BasicStroke(2));
			// An 11-pixel circle centred on the point in screen coordinates, the same size at any
			// zoom.
			g2d.drawOval(lastPoint.x * zoom - 5, lastPoint.y * zoom - 5, 11, 11);
		}
		// draw hover point if hovering
		if (hoverPoint != null) {
			g2d.setColor(Color.red);
			g2d.setStroke(new BasicStroke(2));
			g2d.drawOval(hoverPoint.x * zoom - 5, hoverPoint.y * zoom - 5, 11, 11);
		}
		// draw selected point if selected
		if (selectedPoint != null) {
			g2d.setColor(Color.green);
			g2d.setStroke(new BasicStroke(2));
			g2d.drawOval(selectedPoint.x * zoom - 5, selectedPoint.y * zoom - 5, 11, 11);
			g2d.setColor(Color.black);
			g2d.setStroke(new BasicStroke(1));
			// Previews the line that will end the current edge at the selected point.
			graphics.drawLine(lastPoint.x, lastPoint.y, selectedPoint.x, selectedPoint.y);
		}
		// paint hover edge if hovering
		if (hoverEdge != null) {
			hoverEdge.paint(graphics, PaintType.HOVER);
		}
	}



	@Override
	public void onAbort() {
		cancelSegment();
	}



	protected void outlinePoint(ZoomedGraphics graphics, int x, int y) {
		graphics.raw.drawLine(x-3, y-3, x+3, y+3);
		graphics.raw.drawLine(x-3, y+3, x+3, y-3);
	}


	private void confirmSegment() {
		// drop segment if insufficient lines
		if (segment.getLines().size() < 2) {
			cancelSegment();
			quitTool();
			return;
		}
		// merge current edge into first edge if they differ
		if (currentEdge != firstEdge) {
			// reassign lines to first edge
			Vector<Line> linesToReassign =
					(Vector<Line>) currentEdge.getLines().clone();
			for (Line line : linesToReassign) {
				line.unassignFromEdge(currentEdge);
				line.assignToEdge(firstEdge);
			}
			// unassign edge
			currentEdge.unassignFromSegment(segment);
			// destroy edge
			currentEdge.destroy();
			// assign first edge as current edge
			currentEdge = firstEdge;
		}

		// add last line
		Line lastLine = new Line(lastPoint, firstPoint);
		lastLine.assignToEdge(currentEdge);

		// add segment to graph
		picture.segments().add(segment);
		segment.initCache();
		// The name is chosen against the segment list, which already holds this segment.
		segment.initName(picture.segments());
		suggestedSelection = segment;
		quitTool();
	}


	private void cancelSegment() {
		segment.destroy();
	}

}
