/*
 * A region of the picture bounded by edges, which are made of lines between points. sortPoints
 * walks those lines into a closed boundary. areaRaw turns that boundary into a signed shoelace
 * area, and centroid turns it into a polygon centroid. When the walk fails, getSafeCentroid falls
 * back to a fixed point; it serves as the base point for relations and for the selection cross.
 * The "id" annotation holds the name "segmentN" set by initName. destroy detaches the segment from
 * its edges and destroys any edge left with no segment. It then removes the segment from the
 * picture and asks the picture to drop its relations.
 */
package annotator.graph;

import annotator.AnnotatorApp;
import annotator.GUI.AnnotatorView;
import annotator.GUI.ZoomedGraphics;
import annotator.PaintType;
import annotator.Picture;
import annotator.SerializableEx;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.AreaAnnotation;
import annotator.annotations.CentroidAnnotation;
import annotator.annotations.NameAnnotation;
import annotator.annotations.StringAnnotation;
import annotator.annotations.TextureTypeAnnotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class Segment extends GraphNode implements SerializableEx, Annotable, PlacedEntity {

    static final long serialVersionUID = 5024342787857921544L;

    /**
     * Boundary edges; destroy checks getRelatedSegments, since an edge may belong to several
     * segments.
     */
    Vector<Edge> edges = new Vector<Edge>();
    private AnnotationProxy annotationProxy;

    public Vector<Edge> edges() {
        return edges;
    }

    /**
     * Concatenates each edge's lines, in edge order, into a new vector.
     */
    public Vector<Line> getLines() {
        Vector<Line> lines = new Vector<Line>();
        for (Edge edge : edges) {
            lines.addAll(edge.getLines());
        }
        return lines;
    }

    public Segment(Picture picture) {
        super(picture);
        annotationProxy = new AnnotationProxy(this);
    }

    /**
     * When the segment is selected, draws a blue cross 10 pixels wide at the zoomed centroid. Then
     * every edge paints itself with the same paint type.
     */
    public void paint(ZoomedGraphics graphics, PaintType paintType) {
        int zoom = graphics.getZoom();
        Graphics2D g2d = (Graphics2D) graphics.raw;
        // Paint centroid of selected segment.
        if (paintType == PaintType.SELECTED) {
            g2d.setColor(Color.blue);
            g2d.setStroke(new BasicStroke(2));
            java.awt.Point centroid = getSafeCentroid();
            g2d.drawLine(centroid.x * zoom - 5, centroid.y * zoom - 5, centroid.x
                    * zoom + 5, centroid.y * zoom + 5);
            g2d.drawLine(centroid.x * zoom - 5, centroid.y * zoom + 5, centroid.x
                    * zoom + 5, centroid.y * zoom - 5);
        }
        for (Edge edge : edges) {
            edge.paint(graphics, paintType);
        }
    }

    @Override
    public AnnotationProxy getAnnotationProxy() {
        return annotationProxy;
    }

    @Override
    public void defineAnnotations(AnnotationProxy annotationProxy) {
        annotationProxy.defineAnnotation("id",
                new NameAnnotation("Name", this));
        annotationProxy.defineAnnotation("position",
                new CentroidAnnotation("Position", this));
        annotationProxy.defineAnnotation("size", new AreaAnnotation("Size", this));
        annotationProxy.defineAnnotation("feature_vector",
                new StringAnnotation("Feature Vector"));
        annotationProxy.defineAnnotation("texture_type",
                new TextureTypeAnnotation("Texture Type"));
    }

    /**
     * Forwards to each edge.
     */
    @Override
    public void afterUnserialize() {
        for (Edge edge : edges) {
            edge.afterUnserialize();
        }
    }

    @Override
    public void initCache() {
        for (Edge edge : edges) {
            edge.initCache();
        }
    }

    /**
     * Walks the boundary from the first distinct endpoint. At each point it follows the first
     * unused line whose edge belongs to this segment. It stops on returning to the start, so the
     * result begins and ends with the same point. If a step finds no usable line, the current
     * point does not move. When that point equals the previous one, InconsistentSegmentException
     * is thrown.
     */
    protected Vector<Point> sortPoints() throws InconsistentSegmentException {
        Vector<Point> availablePoints = new Vector<Point>();
        Vector<Point> sortedPoints = new Vector<Point>();
        Vector<Line> lines = getLines();
        Vector<Line> usedLines = new Vector<Line>();
        for (Line line : lines) {
            // Vector.contains compares with equals, so each point is listed once.
            if (!availablePoints.contains(line.pointA)) {
                availablePoints.add(line.pointA);
            }
            if (!availablePoints.contains(line.pointB)) {
                availablePoints.add(line.pointB);
            }
        }
        // firstElement throws NoSuchElementException when the segment has no lines.
        Point firstPoint = availablePoints.firstElement();
        Point currentPoint = firstPoint;
        Point lastPoint = null;
        sortedPoints.add(currentPoint);
        do {
            for (Line line : currentPoint.relatedLines) { 
                // Lines of edges not assigned to this segment are ignored, so a point shared with
                // a neighbour does not lead off this boundary.
                if (!usedLines.contains(line)
                        && line.getEdge().getRelatedSegments().contains(this)) {
                    if (line.pointA == currentPoint) {
                        currentPoint = line.pointB;
                    } else {
                        currentPoint = line.pointA;
                    }
                    usedLines.add(line);
                    break;
                }
            }
            if (currentPoint == lastPoint) {
                throw new InconsistentSegmentException();
            }
            lastPoint = currentPoint;
            sortedPoints.add(currentPoint);
        } while (currentPoint != firstPoint);
        return sortedPoints;
    }
    
    /**
     * Signed shoelace area, whose sign reflects the direction of traversal. For the square
     * (0,0),(2,0),(2,2),(0,2),(0,0) the terms are 0, 4, 4 and 0, giving 8/2 = 4; walked the other
     * way, the result is -4.
     */
    protected double areaRaw() throws InconsistentSegmentException {
        double area = 0;
        Vector<Point> sortedPoints = sortPoints();
        Point lastPoint = null;
        boolean firstRun = true;
        for (Point point : sortedPoints) {
            // The first point only seeds lastPoint; the repeated closing point supplies the final
            // term.
            if (firstRun) {
                lastPoint = point;
                firstRun = false;
                continue;
            }
            area += lastPoint.x * point.y - point.x * lastPoint.y;
            lastPoint = point;
        }
        area /= 2;
        return area;
    }

    public double area() throws InconsistentSegmentException {
         // S_{\text{гаусс}} = {\left|{ Sigma_{n-1}_{i=0} (x_i y_{i+1} - x_{i+1}y_i) }\right|\over 2}
        return Math.abs(areaRaw());
    }
    
    /**
     * Polygon centroid. Dividing by the signed area cancels the sign carried in k. The sums are
     * longs, and the division truncates back to int. For the 2 by 2 square, the sums are
     * 24 and 24, and 6*4=24, giving (1,1). Each areaRaw call walks the boundary again.
     */
    public java.awt.Point centroid() throws InconsistentSegmentException {
        java.awt.Point centroid = new java.awt.Point(0,0);
        long sumX = 0, sumY = 0;
        Vector<Point> sortedPoints = sortPoints();
        Point lastPoint = null;
        boolean firstRun = true;
        for (Point point : sortedPoints) {
            if (firstRun) {
                lastPoint = point;
                firstRun = false;
                continue;
            }
            long k = lastPoint.x * point.y - point.x * lastPoint.y;
            sumX += (lastPoint.x + point.x) * k;
            sumY += (lastPoint.y + point.y) * k;
            lastPoint = point;
        }
        centroid.x = (int) (sumX / (6 * areaRaw()));
        centroid.y = (int) (sumY / (6 * areaRaw()));
        return centroid;
    }
    
    @Override
    public void destroy() {
        // Iterates over a copy, so changes to edges made during the loop do not disturb it. Edges
        // still used by another segment are kept, and the others are destroyed.
        Vector<Edge> _edges = (Vector<Edge>) edges.clone();
        for (Edge edge : _edges) {
            edge.unassignFromSegment(this);
            if (edge.getRelatedSegments().isEmpty()) {
                edge.destroy();
            }
        }
        picture.segments().remove(this);
        picture.removeRelationsOf(this);
    }

    @Override
    public String toString() {
        // Reads the "id" annotation directly; an empty name gives just "Segment".
        String name = annotationProxy.getAnnotations().get("id").getValue();
        if (!name.equals("")) {
            return "Segment: " + name;
        } else {
            return "Segment";
        }
    }

    /**
     * Relations attached to a segment start or end at this point.
     */
    public java.awt.Point getBasePoint() {
        return getSafeCentroid();
    }
    
    public String getName(boolean withPrefix) {
        // Returns null before an "id" annotation exists; the prefixed form is "segment_" plus the
        // name.
        if (annotationProxy.getAnnotations().get("id") == null) return null;
        String name = annotationProxy.getAnnotations().get("id").getValue();
        if (withPrefix) return "segment_" + name;
        else return name;
    }
    
    public String getLabel() {
        return annotationProxy.getLabel();
    }
    
    /**
     * Same naming scheme as objects. Edges that have no name yet are then named against all edges
     * of the main view's current picture, not the picture field.
     */
    public void initName(Vector<Segment> allSegments) {
        int ordNumber = allSegments.size();
        String newName = "segment" + Integer.toString(ordNumber);
        while (nameTaken(allSegments, newName)) {
            newName = "segment" + Integer.toString(++ordNumber);
        }
        NameAnnotation nameAnnotation =
                ((NameAnnotation) annotationProxy.getAnnotations().get("id"));
        nameAnnotation.setValue(newName);
        // Edges
        for (Edge edge : edges) {
            if (edge.getName(false).isEmpty())
                edge.initName(((AnnotatorView)AnnotatorApp.getApplication().getMainView()).getCurrentPicture().allEdges());
        }
    }
    
    /**
     * Ignores this segment itself and any segment whose name is null.
     */
    public boolean nameTaken(Vector<Segment> allSegments, String name) {
        for (Segment segment :
                allSegments) {
            if (segment.getName(false) != null
                    && segment.getName(false).equals(name)
                    && segment != this) return true;
        }
        return false;
    }
    
    /**
     * Never throws InconsistentSegmentException. On that failure it falls back to point A of the
     * first line of the first edge, or to (0,0) when that edge has no lines.
     */
    public java.awt.Point getSafeCentroid() {
        java.awt.Point centroid;
        try {
            centroid = centroid();
        } catch (InconsistentSegmentException ex) {
            centroid = new java.awt.Point(0, 0);
            if (edges.firstElement() != null &&
                    !edges.firstElement().getLines().isEmpty()) {
                centroid = edges.firstElement().getLines().firstElement().getPointA();
            }
        }
        return centroid;
    }
}
