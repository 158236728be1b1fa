/*
 * Computes an edge's length on demand from its current lines; a custom value replaces the computed
 * one.
 */
package annotator.annotations;

import annotator.graph.CustomizableAnnotation;
import annotator.graph.Edge;
import annotator.graph.Line;

/**
 * Unless customized, the summed length of the edge's lines.
 */
public class EdgeLengthAnnotation extends CustomizableAnnotation {

    static final long serialVersionUID = 4630791245092006388L;

    private final Edge edge;

    public EdgeLengthAnnotation(String name, Edge edge) {
        super(name);
        this.edge = edge;
    }

    @Override
    public String getValue() {
        if (customized) {
            return customValue;
        }
        double length = 0;
        // Each line adds the straight distance between its two ends. For example, lines
        // (0,0)-(3,4) and (3,4)-(3,10) give 5.0 + 6.0 = 11.0, and an edge with no lines gives 0.0.
        for (Line line : edge.getLines()) {
            length += line.getPointA().distance(line.getPointB());
        }
        return String.valueOf(length);
    }
}
