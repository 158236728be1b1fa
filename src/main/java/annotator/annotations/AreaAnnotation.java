/*
 * Supplies a segment's area as text, computed again from the segment on each read unless a custom
 * value was set.
 */
package annotator.annotations;

import annotator.graph.CustomizableAnnotation;
import annotator.graph.InconsistentSegmentException;
import annotator.graph.Segment;

/**
 * Unless customized, the segment's area; empty while its outline does not close.
 */
public class AreaAnnotation extends CustomizableAnnotation {

    static final long serialVersionUID = -3969135312427519802L;

    private final Segment segment;

    public AreaAnnotation(String name, Segment segment) {
        super(name);
        this.segment = segment;
    }

    @Override
    public String getValue() {
        if (customized) {
            return customValue;
        }
        // When the area cannot be computed, area() throws; catching it here still lets the table
        // render the row.
        try {
            return String.valueOf(segment.area());
        } catch (InconsistentSegmentException ex) {
            return "";
        }
    }
}
