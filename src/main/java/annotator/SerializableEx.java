/*
 * Serializable types with a hook that Project.load calls once reading is done.
 */
package annotator;

import java.io.Serializable;

public interface SerializableEx extends Serializable {
    public void afterUnserialize();
}
