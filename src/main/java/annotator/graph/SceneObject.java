/*
 * A point object placed in the picture at integer coordinates, with a rectangular scale box
 * centred on it. It draws itself as a disc whose colour marks the normal, selected or hover state,
 * then draws the scale box, and it offers hit tests for the box's sides. Its name is kept in the
 * "id" annotation, and initName assigns the first free "objectN". It registers in the global
 * object cache. On destroy it leaves the cache and the picture's object list, and asks the picture
 * to drop its relations.
 */
package annotator.graph;

import annotator.GUI.ZoomedGraphics;
import annotator.ObjectCache;
import annotator.Picture;
import annotator.SerializableEx;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.NameAnnotation;
import annotator.annotations.ObjectPositionAnnotation;
import annotator.annotations.ObjectScaleAnnotation;
import annotator.annotations.ObjectTypeAnnotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

public class SceneObject extends GraphNode implements SerializableEx, Annotable, PlacedEntity {

    static final long serialVersionUID = 4393479375960029954L;


    private AnnotationProxy annotationProxy;

    /**
     * Position in picture coordinates; performPaint multiplies it by zoom before drawing on the
     * raw graphics.
     */
    protected int x;
    protected int y;
    /**
     * Full width and height of the scale box, 20 by 20 when constructed; the box extends half of
     * each to either side of the point.
     */
    protected int scaleX;
    protected int scaleY;
    
    public SceneObject(Picture picture) {
        this(picture, 0, 0);
    }
    
    public SceneObject(Picture picture, int x, int y) {
        super(picture);
        // Creates the annotation proxy before the coordinates are set.
        init();
        this.x = x;
        this.y = y;
        scaleX = 20;
        scaleY = 20;
    }

    public void init() {
        annotationProxy = new AnnotationProxy(this);
    }
    
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
    
    public java.awt.Point getPoint() {
        return new java.awt.Point(x, y);
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
    
    public int getScaleX() {
        return scaleX;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public int getScaleY() {
        return scaleY;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public void afterUnserialize() {
        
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
                new ObjectPositionAnnotation("Position", this));
        annotationProxy.defineAnnotation("scale",
                new ObjectScaleAnnotation("Scale", this));
        annotationProxy.defineAnnotation("object_type",
                new ObjectTypeAnnotation("Object Type"));
    }

    public void paint(ZoomedGraphics graphics) {
        performPaint(graphics, Color.YELLOW);
        paintScale(graphics);
    }

    public void selectedPaint(ZoomedGraphics graphics) {
        performPaint(graphics, Color.BLUE);
        paintScale(graphics);
    }

    public void hoverPaint(ZoomedGraphics graphics) {
        performPaint(graphics, Color.GREEN);
        paintScale(graphics);
    }

    public void initCache() {
        ObjectCache.getObjectCache().add(this);
    }

    /**
     * Draws a disc of diameter 11 centred on the zoomed point, with a black outline and a 5-pixel
     * inner ring; these sizes do not change with zoom.
     */
    protected void performPaint(ZoomedGraphics graphics, Color discColor) {
        Graphics2D g = (Graphics2D) graphics.raw;
        int x = this.x * graphics.getZoom();
        int y = this.y * graphics.getZoom();
        g.setStroke(new BasicStroke(1));
        g.setColor(discColor);
        g.fillOval(x - 5, y - 5, 11, 11);
        g.setColor(Color.BLACK);
        g.drawOval(x - 5, y - 5, 11, 11);
        g.drawOval(x - 2, y - 2, 5, 5);
    }

    /**
     * Passes unzoomed coordinates to the ZoomedGraphics wrapper. Halves use integer division:
     * x=100 with scaleX=21 puts the sides at 90 and 110.
     */
    protected void paintScale(ZoomedGraphics g) {
        g.drawLine(x - scaleX / 2, y - scaleY / 2, x + scaleX / 2, y - scaleY / 2);
        g.drawLine(x - scaleX / 2, y + scaleY / 2, x + scaleX / 2, y + scaleY / 2);
        g.drawLine(x - scaleX / 2, y - scaleY / 2, x - scaleX / 2, y + scaleY / 2);
        g.drawLine(x + scaleX / 2, y - scaleY / 2, x + scaleX / 2, y + scaleY / 2);
    }

    /**
     * True near the top or bottom side of the box: within 2 vertically, and up to 3 beyond either
     * end horizontally. With x=100, y=50 and scale 20, the top side is at y=40, so (105,41) hits
     * and (105,42) does not.
     */
    public boolean isPointVertScaleHover(Point2D point) {
        if (point.getX() > x - scaleX / 2 - 3 &&
                point.getX() < x + scaleX / 2 + 3 &&
                (Math.abs(point.getY() - (y - scaleY / 2)) < 2 ||
                Math.abs(point.getY() - (y + scaleY / 2)) < 2)) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of the test above for the left and right sides.
     */
    public boolean isPointHorScaleHover(Point2D point) {
        if (point.getY() > y - scaleY / 2 - 3 &&
                point.getY() < y + scaleY / 2 + 3 &&
                (Math.abs(point.getX() - (x - scaleX / 2)) < 2 ||
                Math.abs(point.getX() - (x + scaleX / 2)) < 2)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Reads the "id" annotation directly; an empty name gives just "Object".
        String name = annotationProxy.getAnnotations().get("id").getValue();
        if (!name.equals("")) {
            return "Object: " + name;
        } else {
            return "Object";
        }
    }

    public java.awt.Point getBasePoint() {
        return getPoint();
    }
    
    public String getName(boolean withPrefix) {
        // Returns null when no "id" annotation is defined yet; the prefixed form is "object_" plus
        // the name.
        if (annotationProxy.getAnnotations().get("id") == null) return null;
        String name = annotationProxy.getAnnotations().get("id").getValue();
        if (withPrefix) return "object_" + name;
        else return name;
    }
    
    public String getLabel() {
        return annotationProxy.getLabel();
    }
    
    /**
     * Starts at the current count and counts up until no other object uses the name. If object0,
     * object1 and object3 exist, it tries object3 first and settles on object4.
     */
    public void initName(Vector<SceneObject> allObjects) {
        int ordNumber = allObjects.size();
        String newName = "object" + Integer.toString(ordNumber);
        while (nameTaken(allObjects, newName)) {
            newName = "object" + Integer.toString(++ordNumber);
        }
        NameAnnotation nameAnnotation =
                ((NameAnnotation) annotationProxy.getAnnotations().get("id"));
        nameAnnotation.setValue(newName);
    }
    
    /**
     * Skips this object itself and any object whose name is null, so keeping its own name is not a
     * clash.
     */
    public boolean nameTaken(Vector<SceneObject> allObjects, String name) {
        for (SceneObject object :
                allObjects) {
            if (object.getName(false) != null
                    && object.getName(false).equals(name)
                    && object != this) return true;
        }
        return false;
    }
    
    /**
     * Relations pointing at this object are removed too, so none are left referring to it. It
     * leaves the object cache, so the tools no longer find it.
     */
    @Override
    public void destroy() {
        ObjectCache.getObjectCache().remove(this);
        picture.objects().remove(this);
        picture.removeRelationsOf(this);
    }
}
