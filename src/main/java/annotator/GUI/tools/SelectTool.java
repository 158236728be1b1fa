/*
 * Lets the user pick and edit graph items with the mouse. onMouseMoved works out which point,
 * scene object or edge (through one of its lines) lies under the cursor and keeps these in the
 * hover fields. onMousePressed, onMouseDragged and onPaint then act on those fields. A press
 * selects an object, edge or segment, deletes a point with Ctrl, or splits a line with Shift. A
 * drag moves the hovered point or object, or rescales the selected object from its scale handles.
 * Each selection change clears the other selection fields and is reported through
 * fireSelectionChanged.
 */
package annotator.GUI.tools;

import annotator.GUI.ViewPort;
import annotator.ObjectCache;
import annotator.PaintType;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.graph.Edge;
import annotator.graph.Line;
import annotator.graph.Point;
import annotator.graph.SceneObject;
import annotator.graph.Segment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;

@KeyStrokeCommand("E")
public class SelectTool extends Tool
{
	/**
	 * The line under the cursor whose edge became hoverEdge; the Shift split cuts this line.
	 */
	protected Line hoverLine = null;
	protected Point hoverPoint = null;
	protected Edge hoverEdge = null;

	/**
	 * When an edge is selected, selectedSegment may still hold the segment it was reached from;
	 * onPaint lets the edge win.
	 */
	protected Edge selectedEdge = null;
	protected Segment selectedSegment = null;
	
	protected SceneObject hoverObject = null;
	protected SceneObject selectedObject = null;

	/**
	 * Modifier state from the last move event; ctrlDown picks the cross or the circle marker in
	 * onPaint.
	 */
	protected boolean ctrlDown = false, shiftDown = false;

	/**
	 * Set in onMouseMoved while the cursor is on a scale handle of the selected object;
	 * onMouseDragged checks them first.
	 */
	protected boolean scalingObjectVertical = false;
	protected boolean scalingObjectHorizontal = false;

	//===============================================
	public SelectTool(ToolListener listener, ActionMap actionMap, InputMap inputMap, Picture picture)
	{
		super(listener, actionMap, inputMap, picture);
		fireCursorToggle(false);
	}

	//===============================================
	public void onMousePressed(MouseEvent ev, int zoom)
	{
		// Refreshes the hover fields at the press position, so the press acts on what is under the
		// cursor even without an earlier move event.
		onMouseMoved(ev, zoom);

		// Ctrl on a point removes it by joining lines. onMouseMoved only lets a non-marginal,
		// discardable point be hovered while Ctrl is held.
		if(hoverPoint != null && ev.isControlDown())
		{
			Vector<Line> linesA = new Vector<Line>();
			Vector<Line> linesB = new Vector<Line>();
			
			for(Line line : hoverPoint.getRelatedLines())
			{
				// Splits the point's lines into those that start at it (A) and those that end at
				// it (B).
				if(hoverPoint == line.getPointA())
					linesA.add(line);
				else if(hoverPoint == line.getPointB())
					linesB.add(line);
				else
					JOptionPane.showMessageDialog(null, "Unexpected inconsistency (Selector.java:67)");
			}
			
			// For each line starting here, finds a line ending here whose edge shares a segment.
			// The starting line takes over that line's start, so P->H and H->Q become P->Q, and
			// the ending line is destroyed.
			for(Line la : linesA)
			{
				Line matchingLineB = null;
				for(Line lb : linesB)
				{
					if(lb.getEdge().hasCommonSegmentWith(la.getEdge()))
					{
						matchingLineB = lb;
						break;
					}
				}
				
				if(matchingLineB != null)
				{
					// Removed from the candidates so no two starting lines match the same ending
					// line.
					linesB.remove(matchingLineB);
					la.setPointA(matchingLineB.getPointA());
					matchingLineB.destroy();
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Unexpected inconsistency (Selector.java:85)");
				}
			}
			
			// Runs after the joins, once no line still uses the point.
			hoverPoint.destroy();
			hoverPoint = null;
			fireQueryRepaint();
		}
		else if(hoverObject != null)
		{
			if(selectedObject != hoverObject)
			{
				selectedObject = hoverObject;
				selectedSegment = null;
				selectedEdge = null;
				fireQueryRepaint();
				fireSelectionChanged(selectedObject);
			}
		}
		else if(hoverEdge != null) //Select edge or split the hovered line
		{	
			// Shift splits hoverLine at the press position, which is floored to picture units (x
			// 37 at zoom 4 gives 9). The line A->B becomes A->new, and a new line new->B joins the
			// same edge.
			if(ev.isShiftDown())
			{
				Point newPoint = new Point(ev.getX()/zoom, ev.getY()/zoom);
				Point secondPoint = hoverLine.getPointB();
				
				hoverLine.setPointB(newPoint);
				secondPoint.unassignFromLine(hoverLine);
				
				Line newLine = new Line(newPoint, secondPoint);
				newLine.assignToEdge(hoverEdge);
			}
			else	//select hovered edge or its segment
			{
				// Repeated clicks on one edge cycle through segment, edge, segment. The first
				// click picks the edge's first segment. The next click selects the edge and keeps
				// that segment. The next goes back to the segment. An edge with no segment is just
				// selected.
				if((selectedSegment==null || !selectedSegment.edges().contains(hoverEdge)) && !hoverEdge.getRelatedSegments().isEmpty())
				{
					selectedSegment = hoverEdge.getRelatedSegments().firstElement();
					selectedEdge = null;
					selectedObject = null;
					fireQueryRepaint();
					fireSelectionChanged(selectedSegment);
				}
				else if(selectedEdge != hoverEdge)
				{
					selectedEdge = hoverEdge;
					selectedObject = null;
					fireQueryRepaint();
					fireSelectionChanged(selectedEdge);
				}
				else if(!hoverEdge.getRelatedSegments().isEmpty())
				{
					selectedSegment = hoverEdge.getRelatedSegments().firstElement();
					selectedEdge = null;
					selectedObject = null;
					fireQueryRepaint();
					fireSelectionChanged(selectedSegment);
				}
			}
		}

	}

	//===============================================
	public void onMouseMoved(MouseEvent ev, int zoom)
	{
		shiftDown = ev.isShiftDown();
		ctrlDown = ev.isControlDown();
		boolean toBeRepainted = false;

		// Picture coordinates in floating point, so hover tests keep sub-unit precision.
		Point2D mousePoint = new Point2D.Double((double)ev.getX()/zoom, (double)ev.getY()/zoom);

		Point newHoverPoint = null;
		// There is no break, so the last matching point in the cache wins; the same holds for
		// objects and lines below.
		for(Point point : ObjectCache.getPointCache())
		{
			if(point.isPointHover(mousePoint, zoom))
			{
				if(! (ctrlDown && (point.isMarginal() || !point.isDiscardable()) ) )
					newHoverPoint = point;
			}
		}
		
		if(hoverPoint != newHoverPoint)
			toBeRepainted = true;
		hoverPoint = newHoverPoint;
		

		SceneObject newHoverObject = null;
		for(SceneObject object : ObjectCache.getObjectCache())
			if(Point.isPointHover(object.getPoint(), mousePoint, zoom))
				newHoverObject = object;

		if(hoverObject != newHoverObject)
			toBeRepainted = true;
		hoverObject = newHoverObject;

		Edge newHoverEdge = null;
		// Edges are only tested when no point is hovered, so points take precedence over lines.
		if(hoverPoint == null)
		{
			for(Line line : ObjectCache.getLineCache())
			{
				if(line.isPointHover(mousePoint, zoom ))
				{
					newHoverEdge = line.getEdge();
					hoverLine = line;
				}
			}
		}

		if(hoverEdge != newHoverEdge)
			toBeRepainted = true;
		hoverEdge = newHoverEdge;

		// The horizontal handle is tested second, so its cursor wins when both match.
		scalingObjectHorizontal = false;
		scalingObjectVertical = false;
		if(selectedObject != null)
		{
			if(selectedObject.isPointVertScaleHover(mousePoint))
			{
				scalingObjectVertical = true;
				ev.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
			if(selectedObject.isPointHorScaleHover(mousePoint))
			{
				scalingObjectHorizontal = true;
				ev.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
		}
		
		// On a scale handle all hover targets are cleared, so a press there selects nothing and a
		// drag only scales.
		if(!scalingObjectHorizontal && !scalingObjectVertical)
			ev.getComponent().setCursor(Cursor.getDefaultCursor());
		else
		{
			hoverPoint = null;
			hoverEdge = null;
			hoverLine = null;
			hoverObject = null;
		}
		
		// A crosshair signals that a Shift press would split the hovered line.
		if(ev.isShiftDown() && hoverEdge != null)
			fireCursorToggle(true);
		else
			fireCursorToggle(false);
		
		if(toBeRepainted)
			fireQueryRepaint();
	}

	//======================================================
	public void onMouseDragged(MouseEvent ev, int zoom)
	{
		// Drags do not call onMouseMoved, so the targets stay those found at the press. Scale is
		// twice the cursor's distance from the object's position: cursor x 120 at zoom 2 gives 60;
		// with object x 50 the scale is 20.
		if(scalingObjectHorizontal)
		{
			selectedObject.setScaleX(2*Math.abs(ev.getX()/zoom - selectedObject.getX()));
		}
		else if(scalingObjectVertical)
		{
			selectedObject.setScaleY(2*Math.abs(ev.getY()/zoom - selectedObject.getY()));
		}
		else if(hoverPoint != null)
		{
			hoverPoint.x = ev.getX()/zoom;
			hoverPoint.y = ev.getY()/zoom;
			fireCursorToggle(true);
			fireQueryRepaint();
		}
		else if(hoverObject != null)
		{
			hoverObject.setX(ev.getX()/zoom);
			hoverObject.setY(ev.getY()/zoom);
			fireCursorToggle(true);
			fireQueryRepaint();
		}
	}

	//======================================================
	public void onMouseReleased(MouseEvent ev, int zoom)
	{
	    fireCursorToggle(false);
		// Re-announces the current selection, choosing edge, then segment, then object.
		if(selectedEdge != null)
			fireSelectionChanged(selectedEdge);
		else if(selectedSegment != null)
			fireSelectionChanged(selectedSegment);
		else if(selectedObject != null)
			fireSelectionChanged(selectedObject);
	}

	
	//======================================================
	public void onPaint(ViewPort.CustomPaintEvent ev)
	{
		int zoom = ev.graphics.getZoom();
		Graphics2D g2d = (Graphics2D)ev.graphics.raw;


		// An edge selection overrides the segment it was reached from.
		if(selectedSegment != null && selectedEdge == null) // what edges we paint
			selectedSegment.paint(ev.graphics, PaintType.SELECTED);
		else if(selectedEdge != null)
			selectedEdge.paint(ev.graphics, PaintType.SELECTED);

		if(hoverObject != null)
			hoverObject.hoverPaint(ev.graphics);
		if(selectedObject != null)
			selectedObject.selectedPaint(ev.graphics);

		if(hoverPoint != null)
		{
			// A red cross marks a point Ctrl-click would delete; otherwise an 11-pixel circle
			// centred on the zoomed point.
			if(ctrlDown)
			{
				g2d.setColor(Color.red);
				g2d.setStroke(new BasicStroke(2));
				g2d.drawLine(hoverPoint.x*zoom-5, hoverPoint.y*zoom-5, hoverPoint.x*zoom+5, hoverPoint.y*zoom+5);
				g2d.drawLine(hoverPoint.x*zoom-5, hoverPoint.y*zoom+5, hoverPoint.x*zoom+5, hoverPoint.y*zoom-5);
			}
			else
			{
				g2d.setColor(Color.red);
				g2d.setStroke(new BasicStroke(2));
				g2d.drawOval(hoverPoint.x*zoom-5, hoverPoint.y*zoom-5, 11, 11);
			}
		}

		if(hoverEdge != null)
		{
			// The hovered edge is drawn alone when it belongs to no segment or to the selected
			// segment. Otherwise its first segment is highlighted, matching what a click would
			// select.
			if(hoverEdge.getRelatedSegments().isEmpty() || (selectedSegment != null && selectedSegment.edges().contains(hoverEdge)) )
				hoverEdge.paint(ev.graphics, PaintType.HOVER);
			else
			{
				if(hoverEdge.getRelatedSegments().size() != 0)
					hoverEdge.getRelatedSegments().firstElement().paint(ev.graphics, PaintType.HOVER);
			}
		}

	}
	
	
	//=================================================================
	public void suggestSelection(Annotable suggestedSelection)
	{
		// Applies a selection made elsewhere; any other type is ignored with no event. No repaint
		// is requested here.
		if(suggestedSelection instanceof Segment)
		{
			selectedObject = null;
			selectedEdge = null;
			selectedSegment = (Segment)suggestedSelection;
		}
		else if (suggestedSelection instanceof Edge)
		{
			selectedObject = null;
			selectedEdge = (Edge) suggestedSelection;
			selectedSegment = null;
		}
		else if (suggestedSelection instanceof SceneObject)
		{
			selectedObject = (SceneObject) suggestedSelection;
			selectedEdge = null;
			selectedSegment = null;
		}
		else
			return;
		
		fireSelectionChanged(suggestedSelection);

	}
	
}
