/*
 * Base for directed links between two annotated items in a picture, drawn as an arrow from source
 * to destination. Each end is resolved to a point by its kind: a placed entity gives its base
 * point, and an edge gives its point nearest the other end. The source is resolved first, so an
 * edge destination can aim at that point. Painting and hover testing both stop early when either
 * end lacks a "position" annotation, and otherwise use the same endpoint rules. Subclasses decide
 * visibility through isDisplayed and define their own annotations.
 */
package annotator.graph;

import annotator.GUI.DisplayedRelationsModel;
import annotator.GUI.ZoomedGraphics;
import annotator.PaintType;
import annotator.Picture;
import annotator.SerializableEx;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.PositionAnnotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public abstract class Relation extends GraphNode implements SerializableEx, Annotable {

    static final long serialVersionUID = -1911293909391751480L;


    /**
     * Created during field initialisation, before the constructor body sets source and
     * destination.
     */
    protected AnnotationProxy annotationProxy = new AnnotationProxy(this);
    protected Annotable source;
    protected Annotable destination;
    
    /**
     * Lets each concrete relation decide from the display model whether it is shown.
     */
    public abstract boolean isDisplayed(DisplayedRelationsModel displayedRelationsModel);
    
    public Relation(Picture picture, Annotable s, Annotable d) {
        super(picture);
        this.source = s;
        this.destination = d;
    }

    public AnnotationProxy getAnnotationProxy() {
        return annotationProxy;
    }

    public Annotable getDestination() {
        return destination;
    }

    public void setDestination(Annotable destination) {
        this.destination = destination;
    }

    public Annotable getSource() {
        return source;
    }

    public void setSource(Annotable source) {
        this.source = source;
    }
    
    /**
     * Draws the line, then an arrowhead at the destination. The colour follows paintType: red,
     * green or blue; any other type keeps the colour already set on the graphics.
     */
    public void paint(ZoomedGraphics graphics, PaintType paintType) {
        Graphics2D g2d = (Graphics2D) graphics.raw;
        PositionAnnotation sourcePositionAnnotation = (PositionAnnotation) source.getAnnotationProxy().getAnnotations().get("position");
        PositionAnnotation destinationPositionAnnotation = (PositionAnnotation) destination.getAnnotationProxy().getAnnotations().get("position");
        // Nothing is drawn when either end has no position annotation.
        if (sourcePositionAnnotation == null || destinationPositionAnnotation == null) {
            return;
        }
        java.awt.Point sourcePosition = getSourcePosition();
        java.awt.Point destinationPosition = getDestinationPosition(sourcePosition);
        // Uses the same rules as getSourcePosition and getDestinationPosition; an end that is
        // neither a placed entity nor an edge throws UnsupportedOperationException.
        if (source instanceof PlacedEntity) {
            sourcePosition = ((PlacedEntity) source).getBasePoint();
        } else if (source instanceof Edge) {
            sourcePosition = ((Edge) source).getClosestPointTo(destination);
        } else {
            throw new UnsupportedOperationException("Invalid argument");
        }
        if (destination instanceof PlacedEntity) {
            destinationPosition = ((PlacedEntity) destination).getBasePoint();
        } else if (destination instanceof Edge) {
            destinationPosition = ((Edge) destination).getClosestPointTo(sourcePosition);
        } else {
            throw new UnsupportedOperationException("Invalid argument");
        }
        g2d.setStroke(new BasicStroke(2));
        switch (paintType) {
            case STANDARD:
                g2d.setColor(Color.red);
                break;
            case HOVER:
                g2d.setColor(Color.green);
                break;
            case SELECTED:
                g2d.setColor(Color.blue);
        }
        graphics.drawLine(sourcePosition.x, sourcePosition.y, destinationPosition.x, destinationPosition.y);
        // paint arrow.
        AffineTransform transformation = AffineTransform.getScaleInstance(graphics.getZoom(), graphics.getZoom());
        transformation.translate(destinationPosition.x, destinationPosition.y);
        if (destinationPosition != sourcePosition) {
            transformation.rotate(Math.atan2(destinationPosition.y - sourcePosition.y,
                    destinationPosition.x - sourcePosition.x));
        }
        double invZoom = 1.0 / graphics.getZoom();
        transformation.scale(invZoom, invZoom);
        // Two 7-unit wings meet at the origin and open toward -x, so after rotation they point
        // back along the line. At zoom 2, a destination (10,5) puts the tip at pixel (20,10), and
        // each wing is still about 10 pixels long.
        Path2D.Double path = new Path2D.Double();
        path.moveTo(-7, -7);
        path.lineTo(0, 0);
        path.moveTo(-7, 7);
        path.lineTo(0, 0);
        g2d.draw(transformation.createTransformedShape(path));
    }

    /**
     * An edge source is asked for its point closest to the destination object.
     */
    protected java.awt.Point getSourcePosition() {
        java.awt.Point sourcePosition = null;
        if (source instanceof PlacedEntity) {
            sourcePosition = ((PlacedEntity) source).getBasePoint();
        } else if (source instanceof Edge) {
            sourcePosition = ((Edge) source).getClosestPointTo(destination);
        } else {
            throw new UnsupportedOperationException("Invalid argument");
        }
        return sourcePosition;
    }

    /**
     * Takes the already resolved source point, so an edge destination returns its point nearest
     * that point.
     */
    protected java.awt.Point getDestinationPosition(java.awt.Point sourcePosition) {
        java.awt.Point destinationPosition = null;
        if (destination instanceof PlacedEntity) {
            destinationPosition = ((PlacedEntity) destination).getBasePoint();
        } else if (destination instanceof Edge) {
            destinationPosition = ((Edge) destination).getClosestPointTo(sourcePosition);
        } else {
            throw new UnsupportedOperationException("Invalid argument");
        }
        return destinationPosition;
    }

    /**
     * Hit test for the relation line. It is false when either end lacks a position annotation;
     * otherwise Line.isPointHover decides using the zoom.
     */
    public boolean isPointHover(java.awt.Point point, int zoom) {
        PositionAnnotation sourcePositionAnnotation = (PositionAnnotation) source.getAnnotationProxy().getAnnotations().get("position");
        PositionAnnotation destinationPositionAnnotation = (PositionAnnotation) destination.getAnnotationProxy().getAnnotations().get("position");
        if (sourcePositionAnnotation == null || destinationPositionAnnotation == null) {
            return false;
        }
        java.awt.Point sourcePosition = getSourcePosition();
        java.awt.Point destinationPosition = getDestinationPosition(sourcePosition);
        return Line.isPointHover(sourcePosition, destinationPosition, point, zoom);
    }
    
    public String getName(boolean withPrefix) {
        return "";
    }
    
    /**
     * Maps each known subclass to a fixed tag; any other subclass yields "?".
     */
    public String getRelationName() {
        if (this instanceof AdjacentRelation) return "ADJACENT";
        if (this instanceof ImageNextToRelation) return "NEXT_TO_IMAGE";
        if (this instanceof SceneNextToRelation) return "NEXT_TO_SCENE";
        if (this instanceof InSegmentRelation) return "IN_SEGMENT";
        return "?";
    }
    
    public String getLabel() {
        return annotationProxy.getLabel();
    }
    
    /**
     * Only removes this relation from the picture's relation list.
     */
    @Override
    public void destroy() {
        picture.relations().remove(this);
    }
}
