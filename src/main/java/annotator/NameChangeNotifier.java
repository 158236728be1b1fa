/*
 * Tells every registered observer that some object's name changed, in the order the observers were
 * added. The same observer added twice is called twice, and none can be removed.
 */
package annotator;

import java.util.Vector;

public class NameChangeNotifier {

    protected static NameChangeNotifier instance = null;

    protected Vector<NameChangeObserver> observers;

    /**
     * Creates the shared notifier on the first call. The public constructor can still make
     * separate notifiers, and this one never calls their observers.
     */
    public static NameChangeNotifier getInstance() {
        if (instance == null) {
            instance = new NameChangeNotifier();
        }
        return instance;
    }

    public NameChangeNotifier() {
        observers = new Vector<NameChangeObserver>();
    }

    public void notifyObservers() {
        for (NameChangeObserver observer : observers) {
            observer.objectNameChanged();
        }
    }

    public void addObserver(NameChangeObserver observer) {
        observers.add(observer);
    }
}
