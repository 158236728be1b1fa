/*
 * Base for picture graph elements: holds the owning picture, which subclasses use when destroy
 * removes them.
 */
package annotator.graph;

import annotator.Picture;

import java.io.Serializable;

public abstract class GraphNode implements Serializable
{
	static final long serialVersionUID = -7296070221506480151L;
	protected Picture picture;
	public abstract void destroy();
	
	public GraphNode(Picture picture)
	{
		this.picture = picture;
	}
}
