/*
 * Shows a scene object's position by reading the object's point at each call, so moving the object
 * changes the value shown.
 */
package annotator.annotations;

import annotator.graph.SceneObject;

public class ObjectPositionAnnotation extends PositionAnnotation {

    static final long serialVersionUID = 7738046212549262313L;

    private final SceneObject object;

    public ObjectPositionAnnotation(String name, SceneObject object) {
        super(name);
        this.object = object;
    }

    @Override
    public java.awt.Point getPoint() {
        return object.getPoint();
    }
}
