package annotator.annotations;

import annotator.NameChangeNotifier;

/**
 * The name of a segment, edge or object. Every change is announced, so the selection label can
 * follow it.
 */
public class NameAnnotation extends StringAnnotation {

    static final long serialVersionUID = 8417262372208547734L;

    public NameAnnotation(String name, Annotable owner) {
        super(name);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        NameChangeNotifier.getInstance().notifyObservers();
    }
}
