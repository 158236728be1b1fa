package annotator.annotations;

/**
 * Type of an object, as free text.
 */
public class ObjectTypeAnnotation extends StringAnnotation {

    public ObjectTypeAnnotation(String name) {
        super(name);
    }
}
