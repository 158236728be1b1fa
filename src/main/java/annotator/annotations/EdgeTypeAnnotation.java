package annotator.annotations;

/**
 * Type of an edge, as free text.
 */
public class EdgeTypeAnnotation extends StringAnnotation {

    public EdgeTypeAnnotation(String name) {
        super(name);
    }
}
