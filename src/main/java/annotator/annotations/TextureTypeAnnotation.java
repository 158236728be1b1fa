package annotator.annotations;

/**
 * Texture type of a segment, as free text.
 */
public class TextureTypeAnnotation extends StringAnnotation {

    public TextureTypeAnnotation(String name) {
        super(name);
    }
}
