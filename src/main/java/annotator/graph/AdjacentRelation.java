/*
 * Marks two annotables in a picture as adjacent. The relation defines no annotations of its own
 * and is shown only when the display model's adjacent switch is on. It needs no extra work after
 * deserialization.
 */
package annotator.graph;

import annotator.GUI.DisplayedRelationsModel;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;

public class AdjacentRelation extends Relation{
	
    static final long serialVersionUID = 1088457005545673916L;

	public AdjacentRelation(Picture picture, Annotable o1, Annotable o2){
		super(picture,o1,o2);
	}

	@Override
	public void defineAnnotations(AnnotationProxy proxy) {	
	}

	@Override
	public boolean isDisplayed(DisplayedRelationsModel displayedRelations) {
		return displayedRelations.showAdjacent;
	}
	
	@Override
	public String toString(){
		return "ADJACENT";
	}

	@Override
	public void afterUnserialize() {
		
	}	
}
