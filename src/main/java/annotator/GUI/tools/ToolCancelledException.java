/*
 * A checked exception with no state or message of its own.
 */
package annotator.GUI.tools;

@SuppressWarnings("serial")
public class ToolCancelledException extends Exception { }
