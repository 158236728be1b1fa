/*
 * Callback that NameChangeNotifier uses to report a changed name.
 */
package annotator;

public interface NameChangeObserver {

    public void objectNameChanged();

}
