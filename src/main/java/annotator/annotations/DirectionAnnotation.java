package annotator.annotations;

import annotator.graph.CustomizableAnnotation;
import annotator.graph.Edge;
import annotator.graph.PlacedEntity;
import annotator.graph.Relation;

/**
 * Unless customized, the angle in degrees from the relation's source to its destination, between
 * the points its distance is measured from: a placed entity's base point, an edge's point nearest
 * the other end. Picture y grows downwards, so a destination right below the source gives 90.0.
 */
public class DirectionAnnotation extends CustomizableAnnotation {

    static final long serialVersionUID = -1430390862218331790L;

    private final Relation relation;

    public DirectionAnnotation(String name, Relation relation) {
        super(name);
        this.relation = relation;
    }

    @Override
    public String getValue() {
        if (customized) {
            return customValue;
        }
        java.awt.Point p1 = endPoint(relation.getSource(), relation.getDestination());
        java.awt.Point p2 = endPoint(relation.getDestination(), relation.getSource());
        return String.valueOf(Math.toDegrees(Math.atan2(p2.y - p1.y, p2.x - p1.x)));
    }

    private static java.awt.Point endPoint(Annotable end, Annotable other) {
        if (end instanceof PlacedEntity) {
            return ((PlacedEntity) end).getBasePoint();
        } else if (end instanceof Edge) {
            return ((Edge) end).getClosestPointTo(other);
        }
        throw new UnsupportedOperationException("Invalid argument");
    }
}
