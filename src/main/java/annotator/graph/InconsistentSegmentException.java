/*
 * Checked exception that carries no message and no cause.
 */
package annotator.graph;

public class InconsistentSegmentException extends Exception {

	public InconsistentSegmentException() {
		
	}
}
