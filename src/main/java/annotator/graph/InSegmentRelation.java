/*
 * Relation labelled IN_SEGMENT between two annotables, with one free-text position annotation. It
 * is shown only when the display model's in-segment switch is on and needs no restoring after
 * deserialization.
 */
package annotator.graph;

import annotator.GUI.DisplayedRelationsModel;
import annotator.Picture;
import annotator.annotations.Annotable;
import annotator.annotations.AnnotationProxy;
import annotator.annotations.StringAnnotation;

public class InSegmentRelation extends Relation{
	
    static final long serialVersionUID = 5114347319702345310L;

	public InSegmentRelation(Picture picture, Annotable o1, Annotable o2){
		super(picture,o1,o2);
	}

    @Override
    public void defineAnnotations(AnnotationProxy proxy) {
        proxy.defineAnnotation("position",new StringAnnotation("Position"));
    }
    
    @Override
    public boolean isDisplayed(DisplayedRelationsModel displayedRelations) {
            return displayedRelations.showInSegment;
    }

	@Override
	public String toString(){
		return "IN_SEGMENT";
	}

	@Override
	public void afterUnserialize() {
		
	}	
	
}
