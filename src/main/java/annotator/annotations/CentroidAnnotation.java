/*
 * Gives a segment's position as its centroid, read from the segment at each call, so the value
 * follows edits to the outline.
 */
package annotator.annotations;

import annotator.graph.Segment;

public class CentroidAnnotation extends PositionAnnotation {

    static final long serialVersionUID = 2282781262953592131L;

    private final Segment segment;

    public CentroidAnnotation(String name, Segment segment) {
        super(name);
        this.segment = segment;
    }

    @Override
    public java.awt.Point getPoint() {
        return segment.getSafeCentroid();
    }
}
