/*
 * Anything with a single base point, from which distance and closest-point code measure.
 */
package annotator.graph;

public interface PlacedEntity
{
	java.awt.Point getBasePoint();
}
