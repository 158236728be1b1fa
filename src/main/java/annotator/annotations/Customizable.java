package annotator.annotations;

/**
 * A computed value the user may replace by a custom one.
 */
public interface Customizable {

    public String getCustomValue();

    public boolean isCustomized();

    public void setCustomValue(String value);

    public void setCustomized(boolean customized);
}
