/*
 * Shows an edge's position by asking the edge at each call, so the value follows the edge as it is
 * moved or reshaped.
 */
package annotator.annotations;

import annotator.graph.Edge;

public class EdgePositionAnnotation extends PositionAnnotation {

    static final long serialVersionUID = -6113425905416412470L;

    private final Edge edge;

    public EdgePositionAnnotation(String name, Edge edge) {
        super(name);
        this.edge = edge;
    }

    @Override
    public java.awt.Point getPoint() {
        return edge.getPosition();
    }
}
