/*
 * Models a polyline in a picture's graph: an ordered list of Line objects, links to segments, and
 * an annotation proxy holding name, position, length and type. Lines and segments are linked both
 * ways, and destroy tears down the lines, the segment links, the picture's single-edge entry and
 * the edge's relations. Geometry helpers compute a centroid and closest points to placed entities
 * or other edges, which DistanceAnnotation uses. Painting draws every line and then the final end
 * point.
 */
package annotator.graph;

import annotator.GUI.ZoomedGraphics;
import annotator.PaintType;
import annotator.Picture;
import annotator.SerializableEx;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.EdgeLengthAnnotation;
import annotator.annotations.EdgePositionAnnotation;
import annotator.annotations.EdgeTypeAnnotation;
import annotator.annotations.NameAnnotation;

import java.awt.geom.Point2D;
import java.util.Vector;

public class Edge extends GraphNode implements Annotable, SerializableEx {
	static final long serialVersionUID = -4908342640684283444L;
	
	/**
	 * Kept in step with each segment's edges() list by assignToSegment and unassignFromSegment,
	 * which update both sides.
	 */
	protected Vector<Segment> relatedSegments = new Vector<Segment>();
	protected Vector<Line> lines = new Vector<Line>();
	protected AnnotationProxy annotationProxy = new AnnotationProxy(this);
	
	public Edge(Picture picture) {
		super(picture);
	}

	public Vector<Line> getLines() {
		return lines;
	}
	
	public void assignToSegment(Segment s) {
		relatedSegments.add(s);
		s.edges().add(this);
	}
	
	public void unassignFromSegment(Segment s) {
		this.relatedSegments.remove(s);
		s.edges().remove(this);
	}
	
	public Vector<Segment> getRelatedSegments() {
		return relatedSegments;
	}
	
	public AnnotationProxy getAnnotationProxy() {
		return annotationProxy;
	}
	
	@Override
	public void defineAnnotations(AnnotationProxy proxy) {
		// The "id" key is the one read by toString, getName and initName.
		proxy.defineAnnotation("id", new NameAnnotation("Name", this));
		proxy.defineAnnotation("position", new EdgePositionAnnotation("Position",this));
		proxy.defineAnnotation("length",new EdgeLengthAnnotation("Length",this));
		proxy.defineAnnotation("edge_type",new EdgeTypeAnnotation("Type"));
	}

	/**
	 * True when the edges are the same object or share at least one segment; an edge with no
	 * segments shares none.
	 */
	public boolean hasCommonSegmentWith(Edge edge) {
		if(edge == this) {
			return true;
		}
		for (Segment s: relatedSegments) {
			if (edge.getRelatedSegments().contains(s)) return true;
		}

		return false;
	} 
	
	@Override
	public void destroy() 
	{
		// Line.destroy removes the line from this edge's lines, so the loop walks a copy to avoid
		// modifying the list while iterating it.
		Vector<Line> linesBufor = new Vector<Line>();
		linesBufor.addAll(lines);
		for(Line line: linesBufor) 
		{
			line.destroy();
		}
		for (Segment s: relatedSegments) {
			s.edges().remove(this);
		}
		picture.singleEdges().remove(this);
		picture.removeRelationsOf(this);
	}	

	public void paint(ZoomedGraphics g, PaintType paintType) {		
		if(lines.isEmpty())
		{
			return;
		}
		for(Line line: lines)
		{
			line.paint(g,paintType);
		}
		// Line.paint draws only its A end, so the last line's B end is drawn here to mark the
		// polyline's final point.
		lines.lastElement().getPointB().paint(g);
	}

	public void afterUnserialize() {
		for(Line line: lines)
		{
			line.afterUnserialize();
		}
	}
	
	public void initCache() 
	{
		for(Line line: lines)
		{
			line.initCache();
		}
	}
	
	/**
	 * Scans the ends of each line in order and returns the first marginal one for this edge that
	 * is not the given point, or null if there is none.
	 */
	public Point findOtherMarginalPoint(Point selectedPoint) {
		for(Line line: getLines()) {
			Point p = line.getPointA();
			if(p.isMarginal(this) && p!=selectedPoint) {
				return p;
			}
			p = line.getPointB();
			if(p.isMarginal(this) && p!=selectedPoint) {
				return p;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		String name = annotationProxy.getAnnotations().get("id").getValue();
		if (!name.equals("")) {
			return "Edge: "+name;
		}
		else {
			return "Edge";
		}
	}

	@Override
	public java.awt.Point getPosition() {
		// Averages the distinct end points with integer division. contains compares coordinates,
		// so points at the same spot count once. For example, (0,0), (4,0) and (4,3) give (2,1).
		// At least one line is needed, otherwise the division by zero throws.
		Vector<Point> points = new Vector<Point>();
		java.awt.Point position = new java.awt.Point(0,0);
		
		for(Line line: this.lines) {
			if(!points.contains(line.pointA)) {points.add(line.pointA);}
			if(!points.contains(line.pointB)) {points.add(line.pointB);}
		}
		
		for(Point point: points) {
			position.x+=point.x;
			position.y+=point.y;
		}
		position.x=position.x/points.size();
		position.y=position.y/points.size();
		
		return position;
	}

	@Override
	public String getName(boolean forKB) {
		String shortName;
		
		// Returns null instead of failing when no name annotation has been defined yet.
		if (annotationProxy.getAnnotations().get("id") == null) {
			return null;
		}
		
		shortName=annotationProxy.getAnnotations().get("id").getValue();
		if (forKB) {
			return "edge_"+shortName;
		}
		else {
			return shortName;
		}
	}

	@Override
	public String getLabel() {
		return annotationProxy.getLabel();
	}
	
	/**
	 * Tries "edge" followed by the current edge count, then higher numbers until no other edge
	 * uses the name. For example, with three edges where edge3 is taken, the result is edge4.
	 */
	public void initName(Vector<Edge> allEdges) {
		int num_of_edges = allEdges.size();
		String name = "edge" + Integer.toString(num_of_edges);
		while (nameTaken(allEdges, name)) {
			num_of_edges += 1;
			name = "edge" + Integer.toString(num_of_edges);
		}
		NameAnnotation nameAnnotation = (NameAnnotation)annotationProxy.getAnnotations().get("id");
		nameAnnotation.setValue(name);
	}
	
	public boolean nameTaken(Vector<Edge> allEdges, String name) {		
		for (Edge e: allEdges) {
			// This edge is skipped, so re-running initName on an edge already named edgeN can keep
			// that name.
			if (e.getName(false)!= null && e.getName(false).equals(name) && (e!=this)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For a placed entity, picks the vertex nearest its base point, and the earliest vertex wins
	 * ties. For another edge, it makes two passes from the first vertices of both edges. The first
	 * projects each of this edge's vertices onto the other edge, and the second projects each of
	 * the other edge's vertices onto this one. It then returns this edge's point from the shorter
	 * pair: a vertex if the first pass won, otherwise a projected point. Both edges need at least
	 * one line.
	 */
	public java.awt.Point getClosestPointTo(Annotable other)
	{
		if(other instanceof PlacedEntity)
		{
			java.awt.Point b1 = ((PlacedEntity)other).getBasePoint();
			Vector<Point> points = getPoints();
			Point closest = points.firstElement();
			for(Point point: points)
			{
				if(point.distance(b1)<closest.distance(b1))
				{
					closest = point;
				}
			}
			return closest;
		}
		else if(other instanceof Edge)
		{
			Edge e2 = (Edge)other;
			Vector<Point> points = getPoints();
			java.awt.Point otherClosest = e2.getLines().firstElement().pointA;
			Point pairedPoint = lines.firstElement().pointA;
			for(Point point: points)
			{
				// cast selects the point overload instead of the Annotable one
				java.awt.Point otherClosest2 = e2.getClosestPointTo((java.awt.Point)point);
				if(otherClosest2.distance(point)<otherClosest.distance(pairedPoint))
				{
					otherClosest = otherClosest2;
					pairedPoint = point;
				}
			}
			java.awt.Point closest = lines.firstElement().pointA;
			Point otherPairedPoint = e2.getLines().firstElement().pointA;
			for(Point point: e2.getPoints())
			{
				java.awt.Point closest2 = getClosestPointTo((java.awt.Point)point);
				if(closest2.distance(point)<closest.distance(otherPairedPoint))
				{
					closest = closest2;
					otherPairedPoint = point;
				}
			}
			if(otherClosest.distance(pairedPoint)<closest.distance(otherPairedPoint))
			{
				return pairedPoint;
			}
			return closest;
		}
		else
			throw new UnsupportedOperationException("Invalid Argument");
	}
	
	/**
	 * Starts from the first vertex, keeps the nearest point found on any line by
	 * Line.getDistanceTo, and rounds it to whole pixels. The edge needs at least one line.
	 */
	public java.awt.Point getClosestPointTo(java.awt.Point b1)
	{
		Point2D closest = lines.firstElement().pointA;
		double shortestDist = closest.distance(b1);
		for(Line line: lines)
		{
			Point2D closest2 = new Point2D.Double();
			double dist = line.getDistanceTo(b1,closest2);
			if(dist<shortestDist)
			{
				shortestDist = dist;
				closest = closest2;
			}
		}
		return new java.awt.Point((int)Math.round(closest.getX()),(int)Math.round(closest.getY()));
	}
	
	/**
	 * Collects each line's A end in line order plus the last line's B end; earlier lines' B ends
	 * are not added. Returns an empty list when there are no lines.
	 */
	private Vector<Point> getPoints() {
		Vector<Point> points = new Vector<Point>();
		
		if(lines.isEmpty())
		{
			return points;
		}
		for(Line line: lines)
		{
			points.add(line.pointA);
		}
		points.add(lines.lastElement().pointB);
		return points;
	}
}
