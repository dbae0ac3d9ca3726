/*
 * Spinner editor whose SpinnerNumberModel holds Float value, minimum, maximum and step. For
 * example, (0.5f, 0f, 1f, 0.1f) steps by 0.1 between 0 and 1. SpinnerNumberModel rejects a null
 * default or one outside the range with IllegalArgumentException.
 */
package nl.gallafen.swing.editor;

import javax.swing.SpinnerNumberModel;

public class FloatSpinnerEditor extends SpinnerEditor
{
    public FloatSpinnerEditor(
        float defaultValue, float minimum, float maximum, float stepSize)
    {
        this(Float.valueOf(defaultValue), minimum, maximum, stepSize);
    }
    
    public FloatSpinnerEditor(
        Float defaultValue, float minimum, float maximum, float stepSize)
    {
        super(
            new SpinnerNumberModel(
                defaultValue,
                Float.valueOf(minimum),
                Float.valueOf(maximum),
                Float.valueOf(stepSize)), 
            defaultValue);
    }

    /**
     * Sets the largest value the spinner allows.
     */
    public void setMaximum(float maximum)
    {
        ((SpinnerNumberModel) spinner.getModel()).setMaximum(Float.valueOf(maximum));
    }
}
