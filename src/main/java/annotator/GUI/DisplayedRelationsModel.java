package annotator.GUI;

/**
 *
 * @Filename DisplayedRelationsModel.java
 * @description   Model holding which kinds of relations are displayed.
 */
public class DisplayedRelationsModel {

    /**
     * All relation kinds start hidden. Callers read and write these fields directly.
     */
    public boolean showInSegment = false;
    public boolean showImageNextTo = false;
    public boolean showSceneNextTo = false;
    public boolean showAdjacent = false;

}
