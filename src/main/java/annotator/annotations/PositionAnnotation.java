package annotator.annotations;

import annotator.graph.CustomizableAnnotation;

/**
 * Where an item lies in the picture, shown as "(x, y)" unless customized.
 */
public abstract class PositionAnnotation extends CustomizableAnnotation {

    static final long serialVersionUID = 1520379843260944716L;

    public PositionAnnotation(String name) {
        super(name);
    }

    /**
     * The computed position, read again at each call so it follows the geometry.
     */
    public abstract java.awt.Point getPoint();

    @Override
    public String getValue() {
        if (customized) {
            return customValue;
        }
        java.awt.Point point = getPoint();
        return "(" + point.x + ", " + point.y + ")";
    }
}
