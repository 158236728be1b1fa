package annotator.annotations;

/**
 * Anything that carries annotations: points, edges, segments, objects and relations.
 */
public interface Annotable {

    public AnnotationProxy getAnnotationProxy();

    /**
     * Called once by the AnnotationProxy constructor to define this item's annotations.
     */
    public void defineAnnotations(AnnotationProxy proxy);

    /**
     * forKB adds the kind's prefix (segment_, edge_, object_) used in a knowledge base.
     */
    public String getName(boolean forKB);

    public default String getLabel() {
        return toString();
    }

    /**
     * The point given by the "position" annotation, or null for an item that has none.
     */
    public default java.awt.Point getPosition() {
        Object position = getAnnotationProxy() == null ? null
                : getAnnotationProxy().getAnnotations().get("position");
        return position instanceof PositionAnnotation ? ((PositionAnnotation) position).getPoint() : null;
    }

    /**
     * Registers the item's lines, points or objects in the shared caches; nothing by default.
     */
    public default void initCache() {
    }
}
