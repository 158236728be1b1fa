/*
 * Three states a drawing call can be in: standard, hover or selected.
 */
package annotator;

public enum PaintType {
    STANDARD,
    HOVER,
    SELECTED
}
