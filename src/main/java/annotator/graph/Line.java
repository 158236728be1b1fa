/*
 * Models one straight piece of an edge between two graph points. It registers itself in the line
 * cache and in each end point's related lines, and it computes point-to-segment distances used for
 * hover tests and by Edge's closest-point search. Destroying a line removes it from the cache, its
 * ends and its edge, and destroys any end left with no lines.
 */
package annotator.graph;

import annotator.GUI.ZoomedGraphics;
import annotator.ObjectCache;
import annotator.PaintType;
import annotator.SerializableEx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class Line implements SerializableEx {
	
	static final long serialVersionUID = -4030598479729243161L;
	/**
	 * Package-visible, so Edge and Point read the ends directly.
	 */
	Point pointA, pointB;
	protected Edge edge = null;
	
	/**
	 * The setters add this line to each end's related lines. The edge link stays unset until
	 * assignToEdge is called.
	 */
	public Line(Point pointA, Point pointB) {
		
		this.setPointA(pointA);
		this.setPointB(pointB);
		ObjectCache.getLineCache().add(this);
	}
	
	public Point getPointA() {
		return pointA;
	}
	public void setPointA(Point pointA) {
		this.pointA = pointA;
		pointA.assignToLine(this);
	}
	public Point getPointB() {
		return pointB;
	}
	public void setPointB(Point pointB) {
		this.pointB = pointB;
		pointB.assignToLine(this);
	}

	public Edge getEdge() {
		return edge;
	}
	
	public void paint(ZoomedGraphics g, PaintType paintType) {
		Graphics2D gr=(Graphics2D)g.raw;
        // Any highlighted style widens the stroke to 2 on the shared graphics object, and it is
        // not reset afterwards.
        if (paintType != PaintType.STANDARD){
        	gr.setStroke(new BasicStroke(2.0f));
        }

		if (paintType == PaintType.HOVER){
			this.paint(g,Color.green);
		}
		else if (paintType == PaintType.SELECTED){
			this.paint(g,Color.blue);
		}
		else {
			this.paint(g,Color.black);
		}
	}
	
	public void paint(ZoomedGraphics g, Color color) {
	    g.raw.setColor(color);
	    g.drawLine(pointA.x, pointA.y, pointB.x, pointB.y);
		// Only the A end is drawn here; Edge.paint adds the final B end.
		pointA.paint(g);
	}

	public void afterUnserialize()
	{
		pointA.afterUnserialize();
		pointB.afterUnserialize();
	}
	
	/**
	 * Adds the line again without checking, so it can appear in the cache more than once; its ends
	 * are re-registered too.
	 */
	public void initCache() 
	{
		ObjectCache.getLineCache().add(this);
		pointA.initCache();
		pointB.initCache();
	}
	
	/**
	 * The threshold is 10 divided by the zoom, and the distance is rounded first. For example, at
	 * zoom 2 the limit is 5, so a distance of 4.6 rounds to 5 and does not count as a hover.
	 */
	public boolean isPointHover(Point2D p,int zoom){
		double DISTANCE_LIMIT=10;
		double distance = getDistanceTo(p,null);
		if (Math.round(distance) < DISTANCE_LIMIT/zoom){
			return true;
		}
		else {
			return false;
		}		
	}	
	public static boolean isPointHover(Point2D pointA, Point2D pointB, Point2D p, int zoom){
		double DISTANCE_LIMIT=10;
		double distance = getDistanceTo(pointA, pointB, p, null);
		if (Math.round(distance) < DISTANCE_LIMIT/zoom){
			return true;
		}
		else {
			return false;
		}		
	}
	
	public double getDistanceTo(Point2D p, Point2D nearestPoint){
		return getDistanceTo(pointA, pointB, p, nearestPoint);
	}
	
	/**
	 * Computes the signed perpendicular distance from the cross product divided by the segment
	 * length. It then steps back from p along the unit normal to find the foot on the infinite
	 * line, and clamps that foot to the segment's bounding box. For example, A(0,0), B(10,0) and
	 * p(5,3) give -3 and the foot (5,0), so the result is 3. For p(14,3), the foot x is clamped to
	 * 10 and the result is 5.
	 */
	public static double getDistanceTo(Point2D pointA, Point2D pointB, Point2D p, Point2D nearestPoint) {
		double distanceFromLine = 0;
		double nearestX = 0;
		double nearestY = 0;
		Point2D pointLeft = pointA;
		Point2D pointRight = pointB;
		Point2D pointHigh = pointA;
		Point2D pointLow = pointB;
		double vx;
		double vy;
		double vxu;
		double vyu;

		// degenerate segment: both ends coincide, so the distance is to that single point
		if (pointA.getX() == pointB.getX() && pointA.getY() == pointB.getY()) {
			if (nearestPoint != null) {
				nearestPoint.setLocation(pointA.getX(), pointA.getY());
			}
			distanceFromLine = Math.abs(pointA.distance(p));
			return distanceFromLine;
		} else {
			if (pointA.getX() > pointB.getX()) {
				pointLeft = pointB;
				pointRight = pointA;
			}
			if (pointA.getY() > pointB.getY()) {
				pointHigh = pointB;
				pointLow = pointA;
			}

			// The ends are truncated to int for the line equation, while the clamps below use the
			// exact coordinates.
			int x1 = (int) pointA.getX();
			int y1 = (int) pointA.getY();
			int x2 = (int) pointB.getX();
			int y2 = (int) pointB.getY();

			// równanie prostej AB: (Y1 - Y2)x + (X2 - X1)y + (X1Y2 - X2Y1) = 0
			// a=(Y1-Y2) b=(X2-X1) c=X1Y2 - X2Y1 
			distanceFromLine = ((x2 - x1) * (y1 - p.getY()) - (x1 - p.getX()) * (y2 - y1))
					/ Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
			
			// wersor prostopadly do AB: 
			// Vx = (Y2 - Y1), Vy = (X1 - X2) 
			vx = y2-y1;
			vy = -(x2-x1);
			vxu = vx/Math.sqrt(vx*vx+vy*vy);
			vyu = vy/Math.sqrt(vx*vx+vy*vy);
			
			nearestX = p.getX()-distanceFromLine*vxu;
			nearestY = p.getY()-distanceFromLine*vyu; 
			
			// Each axis is clamped on its own. When a clamp fires, the distance becomes that end's
			// distance to p, and a later Y clamp replaces an X one.
			if (nearestX < pointLeft.getX()){
				nearestX = pointLeft.getX();
				distanceFromLine = pointLeft.distance(p);
			}
			else if (nearestX > pointRight.getX()){
				nearestX = pointRight.getX();
				distanceFromLine = pointRight.distance(p);
			}
			if (nearestY < pointHigh.getY()){
				nearestY = pointHigh.getY();
				distanceFromLine = pointHigh.distance(p);
			}
			else if (nearestY > pointLow.getY()){
				nearestY = pointLow.getY();
				distanceFromLine = pointLow.distance(p);
			}
			
			if (nearestPoint != null) {
				nearestPoint.setLocation(nearestX,nearestY);
			}
			
			return Math.abs(distanceFromLine);
		}
	}

	/**
	 * Sets the back-reference and appends the line, so the edge's line order follows the order of
	 * these calls.
	 */
	public void assignToEdge(Edge edge) {
		this.edge = edge;
		edge.getLines().add(this);
	}

	/**
	 * Removes the line from the list only; the edge field keeps pointing at the old edge.
	 */
	public void unassignFromEdge(Edge edge) {
		edge.getLines().remove(this);
	}

	public void destroy() 
	{
		// Loops because initCache can add the same line to the cache more than once.
		while(ObjectCache.getLineCache().contains(this))
		{
			ObjectCache.getLineCache().remove(this);
		}
		pointA.unassignFromLine(this);
		pointB.unassignFromLine(this);
		// An end that no other line uses is destroyed as well, while shared ends survive.
		if(pointA.getRelatedLines().isEmpty())
			pointA.destroy();
		if(pointB.getRelatedLines().isEmpty())
			pointB.destroy();
		// Needs an assigned edge. This removal is why Edge.destroy walks a copy of its lines.
		edge.getLines().remove(this);
	}
}
