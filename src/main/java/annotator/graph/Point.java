package annotator.graph;

import annotator.GUI.ZoomedGraphics;
import annotator.ObjectCache;
import annotator.SerializableEx;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Inherits coordinate-based equality from java.awt.Point, so sets and contains treat points at the
 * same spot as one. Identity checks use != instead.
 */
public class Point extends java.awt.Point implements SerializableEx, Annotable 
{
	static final long serialVersionUID = -413717008836117340L;

	private AnnotationProxy annotationProxy;
	protected Vector<Line> relatedLines;

	/**
	 * Initializes the list of lines this point belongs to (one point can belong to various lines)
	 * and registers the point in the cache.
	 */
	public void init()
	{
		relatedLines = new Vector<Line>();
		initCache();
	} 
	  
	/**
	 * Creates point with coordinates (0,0).
	 */
	public Point() 
	{
		init();
	}
	

	
	/**
	 * Creates point of given coordinates.
	 * @param x X coordinate.
	 * @param y Y coordinate.
	 */
	public Point(int x, int y) 
	{
		super(x,y);
		init();
	}
	
	/**
	 * Creates point of the same coordinates as given point.
	 * @param point Base point (for coordinates).
	 */
	public Point(java.awt.Point point) 
	{
		super(point);
		init();
	}
	
	
	/* (non-Javadoc)
	 * @see annotator.annotations.Annotable#getAnnotationProxy()
	 */
	public AnnotationProxy getAnnotationProxy() 
	{
		return annotationProxy;
	}

	/**
	 * Adds a line to which this point belongs.
	 * @param line Line containing this point.
	 */
	public void assignToLine(Line line) 
	{
		this.relatedLines.add(line);
	}

	/**
	 * Removes a line from the list of lines connected to this point.
	 * @param line Line to be removed.
	 */
	public void unassignFromLine(Line line) 
	{
		this.relatedLines.remove(line);
	}
	
	/**
	 * Returns a list of all lines connected to this point.
	 * @return List of all related lines.
	 */
	public Vector<Line> getRelatedLines() 
	{
		return relatedLines;
	}
	
	/**
	 * Annotable - points define no annotations.
	 */
	@Override
	public void defineAnnotations(AnnotationProxy proxy) 
	{
	}

	/**
	 * Draws a small yellow square outlined in black at the zoomed position, then restores the
	 * previous color.
	 */
	void paint(ZoomedGraphics g)
	{
		Color tmpcolor=g.raw.getColor();
		g.raw.setColor(Color.yellow);
		g.raw.fillRect(this.x*g.getZoom()-1, this.y*g.getZoom()-1, 3, 3);

	    g.raw.setColor(Color.black);
		g.raw.drawRect(this.x*g.getZoom()-1, this.y*g.getZoom()-1, 3, 3);

		g.raw.setColor(tmpcolor);
	}

	public void afterUnserialize()
	{
	}

	public void initCache() 
	{
		ObjectCache.getPointCache().add(this);
	}
	
	/**
	 * Removes this very point: the cache's remove would match any point at the same spot, and so
	 * take another edge's point along.
	 */
	public void destroy() 
	{
		ObjectCache.getPointCache().removeIf(point -> point == this);
	}
	
	public boolean isMarginal() 
	{
		return isMarginal(null);
	}
	
	/**
	 * Marginal when some edge, or only the given one, has an odd number of its lines meeting here.
	 * An end has one line and an inner vertex has two.
	 */
	public boolean isMarginal(Edge lowLevelEdge) {
		Vector<Edge> oddEdges = new Vector<Edge>();
		for (Line line: relatedLines) {
			if (lowLevelEdge == null || line.edge == lowLevelEdge) {
				if (oddEdges.contains(line.edge)) {
					oddEdges.remove(line.edge);
					continue;
				} else {
					oddEdges.add(line.edge);
					continue;
				}
			}
		}
		
		if (oddEdges.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True only when every edge touching this point keeps at least two other distinct-coordinate
	 * points without it.
	 */
	public boolean isDiscardable() {
		Set<Edge> edges = new CopyOnWriteArraySet<Edge>();
		for (Line line: relatedLines) {
			edges.add(line.getEdge());
		}
		for (Edge edge: edges) {
			Set<Point> points = new CopyOnWriteArraySet<Point>();
			for(Line line: edge.getLines()) {
				if (line.pointA != this) {
					points.add(line.pointA);
				}
				if (line.pointB != this) {
					points.add(line.pointB);
				}
			}
			if (points.size() < 2) {
				return false;
			}
		}
		return true;
	}

	public boolean isPointHover(Point2D p,int zoom){
		return isPointHover(this, p, zoom);
	}
	
	/**
	 * Unlike Line, the distance is not rounded. At zoom 2 the limit is 5.
	 */
	public static boolean isPointHover(java.awt.Point thisPoint, Point2D p, int zoom){
		int DISTANCE_LIMIT=10;
		if (thisPoint.distance(p) < DISTANCE_LIMIT/(float)zoom){
			return true;
		}
		else {
			return false;
		}		
	}
	
	/**
	 * Points carry no name, so both forms are empty.
	 */
	@Override
	public String getName(boolean forKB) {
		return "";
	}
}
