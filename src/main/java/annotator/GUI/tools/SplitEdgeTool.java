/*
 * Splits one edge into several new edges. The first press picks the hovered edge, whose whole line
 * list is shown as one subregion. Later presses add hovered points as split points, and each
 * addition rebuilds the subregions by walking the edge from the first split point. Enter turns
 * each non-empty subregion into a new edge with the original's segments and destroys the original.
 * Escape quits without changes. Both keys end the tool through quitTool.
 */
package annotator.GUI.tools;

import annotator.GUI.ViewPort;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

@KeyStrokeCommand("control E")
public class SplitEdgeTool extends Tool
{
	protected boolean shiftDown = false, ctrlDown = false;
	protected Point hoverPoint = null;
	protected Line hoverLine = null;
	protected Edge hoverEdge = null;
	protected Edge selectedEdge = null;
	/**
	 * In click order; the first element is where the subregion walk starts and stops.
	 */
	protected Vector<Point> splitPoints = new Vector<Point>();
	/**
	 * Before any split point this holds the selected edge's full line list; afterwards
	 * updateSubregions rebuilds it.
	 */
	protected Vector< Vector<Line> > subregions = new Vector< Vector<Line> >();

	/**
	 * The eight colours are cycled over subregions by onPaint.
	 */
	protected ArrayList<Color> colors = new ArrayList<Color>();
	
	//======================================================
	public SplitEdgeTool(ToolListener listener, ActionMap actionMap, InputMap inputMap, Picture picture)
	{
		super(listener, actionMap, inputMap, picture);
		// Bound through registerKeystroke, so quitTool unbinds them again.
		registerKeystroke(KeyStroke.getKeyStroke("ENTER"), new AbstractAction(){ public void actionPerformed(ActionEvent e){ confirmSplit();}} );
		registerKeystroke(KeyStroke.getKeyStroke("ESCAPE"), new AbstractAction(){ public void actionPerformed(ActionEvent e){ cancelSplit();}} );
			
		colors.add(Color.blue);
		colors.add(Color.red);
		colors.add(Color.cyan);
		colors.add(Color.green);
		colors.add(Color.yellow);
		colors.add(Color.white);
		colors.add(Color.orange);
		colors.add(Color.pink);
		
		fireCursorToggle(true);
	}
	
	//======================================================
	public void onMouseMoved(MouseEvent ev, int zoom)
	{
		shiftDown = ev.isShiftDown();
		ctrlDown = ev.isControlDown();
		boolean toBeRepainted = false;
		
		Point newHoverPoint = null;
		for(Point point : ObjectCache.getPointCache())
			if( Math.abs(ev.getX()/zoom - point.x) < 10 && Math.abs(ev.getY()/zoom - point.y) < 10 )
				newHoverPoint = point;
		
		if(hoverPoint != newHoverPoint)
			toBeRepainted = true;
		hoverPoint = newHoverPoint;

		Edge newHoverEdge = null;
		// Lines are only tested when no point is hovered, as in SelectTool.
		if(hoverPoint == null)
		{
			for(Line line : ObjectCache.getLineCache())
			{
				if(line.isPointHover(new java.awt.Point(ev.getX()/zoom, ev.getY()/zoom), zoom ))
				{
					newHoverEdge = line.getEdge();
					hoverLine = line;
				}
			}
		}
		
		
		if(hoverEdge != newHoverEdge)
			toBeRepainted = true;
		hoverEdge = newHoverEdge;
		
		if(toBeRepainted)
			fireQueryRepaint();
		
		
	}

	//====================================================
	public void onMousePressed(MouseEvent ev, int zoom)
	{
		// Only the first edge clicked is taken; later presses add split points, each at most once.
		if(selectedEdge == null && hoverEdge != null)
		{
			selectedEdge = hoverEdge;
			subregions.add(selectedEdge.getLines());
			fireQueryRepaint();
		}
		else if(selectedEdge != null && hoverPoint != null && !splitPoints.contains(hoverPoint))
		{
			splitPoints.add(hoverPoint);
			updateSubregions();
			fireQueryRepaint();
		}
	}

	//====================================================
	public void onPaint(ViewPort.CustomPaintEvent ev)
	{
		int zoom = ev.graphics.getZoom();
		Graphics2D g2d = (Graphics2D)ev.graphics.raw;
		
		// The colour advances after each subregion and wraps after eight, so the ninth is blue
		// again.
		Iterator<Color> colorIterator = colors.iterator();
		Color color = colorIterator.next();
		for(Vector<Line> subedge : subregions)
		{
			for(Line line : subedge)
				line.paint(ev.graphics, color);
			
			if(!colorIterator.hasNext()) colorIterator = colors.iterator();
			color = colorIterator.next();
		}

		for(Point point : splitPoints)
		{
			g2d.setColor(Color.green);
			g2d.setStroke(new BasicStroke(2));
			g2d.drawOval(point.x*zoom-5, point.y*zoom-5, 11, 11);
		}	

		// The red hover circle only appears once an edge is chosen; before that the hovered edge
		// itself is highlighted.
		if(hoverPoint != null && selectedEdge != null)
		{
			g2d.setColor(Color.red);
			g2d.setStroke(new BasicStroke(2));
			g2d.drawOval(hoverPoint.x*zoom-5, hoverPoint.y*zoom-5, 11, 11);
		}

		if(hoverEdge != null && selectedEdge == null)
			hoverEdge.paint(ev.graphics, PaintType.HOVER);
	}
	
	//=========================================================
	// walks the selected edge from the first split point, starting a new subregion at each split point
	private void updateSubregions()
	{
		// Follows lines from pointA to pointB. On reaching a split point other than the first, it
		// starts a new subregion. For a loop A->B->C->A split at [A, C] this gives [AB, BC] and
		// [CA].
		subregions.clear();
			
		Vector<Line> currentSubregion = new Vector<Line>();
		subregions.add(currentSubregion);
		Point point = splitPoints.firstElement();
		
		do
		{
			Line line = getLine(point);
			// No line of the edge starts here: the walk jumps to findOtherMarginalPoint and opens
			// a new subregion, which may stay empty.
			if(line==null)
			{
				point = selectedEdge.findOtherMarginalPoint(point);
				currentSubregion = new Vector<Line>();
				subregions.add(currentSubregion);
			}
			else
			{
				currentSubregion.add(line);
				point = line.getPointB();
				if(splitPoints.contains(point) && point != splitPoints.firstElement())
				{
					currentSubregion = new Vector<Line>();
					subregions.add(currentSubregion);
				}
			}
		}while(point != splitPoints.firstElement());
	}

	//===========================================================
	private Line getLine(Point point)
	{
		// Returns the first related line of the selected edge that starts at the point, or null.
		Vector<Line> relatedLines = point.getRelatedLines();
		
		for(Line line : relatedLines)
			if(line.getPointA() == point && line.getEdge() == selectedEdge)
				return line;
		
		return null;
	}

	//===========================================================
	private void cancelSplit()
	{
		// Leaves the graph untouched; quitTool unbinds the keys and notifies the listener.
		quitTool();
	}

	//================================================
	private void confirmSplit()
	{
		// Without a split point there is nothing to split: the edge, if one was picked, stays whole.
		if(splitPoints.isEmpty())
		{
			cancelSplit();
			return;
		}
		// A snapshot of the original edge's segments, iterated while that edge's relations change.
		Vector<Segment> relatedSegments = new Vector<Segment>();
		relatedSegments.addAll(selectedEdge.getRelatedSegments());
		
		for(Vector<Line> subregion : subregions)
		{
			// Empty subregions, which the jump in updateSubregions can leave, make no edge.
			if(subregion.isEmpty()) continue;
			
			Edge subedge = new Edge(picture);
			for(Line line : subregion)
			{
				// Each line moves from the original edge to the new one.
				line.unassignFromEdge(selectedEdge);
				line.assignToEdge(subedge);
			}
			for(Segment segment : relatedSegments)
				subedge.assignToSegment(segment);
			// The parts of a free edge stay free edges of the picture.
			if(relatedSegments.isEmpty())
				picture.singleEdges().add(subedge);
			
			subedge.initName(picture.allEdges());
		}
		
		// The original edge is detached from every segment before it is destroyed.
		for(Segment segment : relatedSegments)
			selectedEdge.unassignFromSegment(segment);
		
		selectedEdge.destroy();
		
		quitTool();
	}

}
