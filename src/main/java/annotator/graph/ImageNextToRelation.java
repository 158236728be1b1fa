/*
 * Relation labelled NEXT_TO_IMAGE between two annotables. It carries a direction annotation and a
 * DistanceAnnotation computed from the relation's ends, is shown only when the display model's
 * next-to-image switch is on, and needs nothing after deserialization.
 */
package annotator.graph;

import annotator.GUI.DisplayedRelationsModel;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.DirectionAnnotation;

public class ImageNextToRelation extends Relation{
	
    static final long serialVersionUID = 1209913225648341425L;
    
    public ImageNextToRelation(Picture picture, Annotable o1, Annotable o2){
		super(picture,o1,o2);
	}

	@Override
	public void defineAnnotations(AnnotationProxy proxy) {
		proxy.defineAnnotation("direction",new DirectionAnnotation("Direction", this));
        proxy.defineAnnotation("distance",new DistanceAnnotation("Distance", this));
	}
	
	@Override
	public boolean isDisplayed(DisplayedRelationsModel displayedRelations) {
			return displayedRelations.showImageNextTo;
	}
	
	@Override
	public String toString(){
		return "NEXT_TO_IMAGE";
	}

	
	@Override
	public void afterUnserialize() {
		
	}

	
}
