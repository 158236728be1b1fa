/*
 * Describes a scene object's scale box as text, read from the object at each call.
 */
package annotator.annotations;

import annotator.graph.CustomizableAnnotation;
import annotator.graph.SceneObject;

/**
 * Unless customized, the object's scale box, such as "20 x 20".
 */
public class ObjectScaleAnnotation extends CustomizableAnnotation {

    static final long serialVersionUID = 5906612738201773355L;

    private final SceneObject object;

    public ObjectScaleAnnotation(String name, SceneObject object) {
        super(name);
        this.object = object;
    }

    @Override
    public String getValue() {
        if (customized) {
            return customValue;
        }
        // Built from the current scale, so a resize shows at once. For example, scales 50 and 60
        // give "50 x 60".
        return object.getScaleX() + " x " + object.getScaleY();
    }
}
