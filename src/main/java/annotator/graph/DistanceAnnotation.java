/*
 * Reports the distance in pixels between a relation's two ends as text, unless a custom value
 * overrides it.
 */
package annotator.graph;

import annotator.annotations.Annotable;

class DistanceAnnotation extends CustomizableAnnotation
{
	static final long serialVersionUID = 6289301107578390088L;
	
	private final Relation relation;
    
	public DistanceAnnotation(String name, Relation relation)
	{
		super(name);
		this.relation = relation;
	}
	
    @Override
    public String getValue()
    {
        if(customized)
        {
        	return customValue;
        }
        Annotable o1 = relation.getSource();
    	Annotable o2 = relation.getDestination();
    	
    	java.awt.Point p1 = null;
    	java.awt.Point p2 = null;
    	
    	// A placed entity contributes its base point, and an edge contributes the point that
    	// Edge.getClosestPointTo picks for the other end; any other kind of end throws. For
    	// example, base points (0,0) and (3,4) give "5.0".
    	if(o1 instanceof PlacedEntity)
    	{
    		p1 = ((PlacedEntity)o1).getBasePoint();
    	}
    	else if(o1 instanceof Edge)
    	{
    		p1 = ((Edge)o1).getClosestPointTo(o2);
    	}
    	else
    		throw new UnsupportedOperationException("Invalid argument");
    	if(o2 instanceof PlacedEntity)
    	{
    		p2 = ((PlacedEntity)o2).getBasePoint();
    	}
    	else if(o2 instanceof Edge)
    	{
    		p2 = ((Edge)o2).getClosestPointTo(o1);
    	}
    	else
    		throw new UnsupportedOperationException("Invalid argument");
    	
    	return String.valueOf(p1.distance(p2));
    }
}
