/*
 * Relation between scene items that carries free-text direction and distance annotations and is
 * shown only when the display model's scene next-to flag is on.
 */
package annotator.graph;

import annotator.GUI.DisplayedRelationsModel;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.StringAnnotation;

public class SceneNextToRelation extends Relation {

    static final long serialVersionUID = -6971409105043632979L;

    public SceneNextToRelation(Picture picture, Annotable s, Annotable d) {
        super(picture, s, d);
    }

    @Override
    public void defineAnnotations(AnnotationProxy annotationProxy) {
        // Both values are plain strings with no format enforced here.
        annotationProxy.defineAnnotation("direction",
                new StringAnnotation("Direction"));
        annotationProxy.defineAnnotation("distance",
                new StringAnnotation("Distance"));
    }
    
      @Override
  public boolean isDisplayed(DisplayedRelationsModel displayedRelationsModel) {
    return displayedRelationsModel.showSceneNextTo;
  }

  /**
   * The same tag that getRelationName gives for this class.
   */
  @Override
    public String toString() {
        return "NEXT_TO_SCENE";
    }

    /**
     * There is nothing to restore after deserialisation.
     */
    @Override
    public void afterUnserialize() {

    }
}
