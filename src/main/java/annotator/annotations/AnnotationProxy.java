package annotator.annotations;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the annotations of one item, by key in the order they were defined.
 */
public class AnnotationProxy implements Serializable {

    static final long serialVersionUID = -2650118462375905216L;

    protected Annotable owner;
    protected Map<String, Annotation> annotations = new LinkedHashMap<String, Annotation>();

    /**
     * The owner defines its annotations here, so they exist as soon as the proxy does.
     */
    public AnnotationProxy(Annotable owner) {
        this.owner = owner;
        owner.defineAnnotations(this);
    }

    public void defineAnnotation(String key, Annotation annotation) {
        annotations.put(key, annotation);
    }

    public Map<String, Annotation> getAnnotations() {
        return annotations;
    }

    public String getLabel() {
        return owner.toString();
    }
}
