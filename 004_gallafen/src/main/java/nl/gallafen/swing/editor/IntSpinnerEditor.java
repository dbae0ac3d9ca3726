/*
 * Spinner editor over an Integer SpinnerNumberModel, with int accessors.
 */
package nl.gallafen.swing.editor;

import javax.swing.SpinnerNumberModel;

public class IntSpinnerEditor extends SpinnerEditor
{
    public IntSpinnerEditor(
        int defaultValue, int minimum, int maximum, int stepSize)
    {
        this(Integer.valueOf(defaultValue), minimum, maximum, stepSize);
    }

    public IntSpinnerEditor(
        Integer defaultValue, int minimum, int maximum, int stepSize)
    {
        super(
            new SpinnerNumberModel(
                defaultValue,
                Integer.valueOf(minimum),
                Integer.valueOf(maximum),
                Integer.valueOf(stepSize)),
            defaultValue);
    }

    protected IntSpinnerEditor(javax.swing.JSpinner spinner, Integer defaultValue)
    {
        // Lets a subclass pass a spinner it built itself.
        super(spinner, defaultValue);
    }

    public int getIntValue()
    {
        Number value = (Number) getValue();
        // A null value falls back to the default and then to 0. Example: value null, default 7
        // gives 7; both null gives 0.
        if (value == null)
        {
            value = (Number) getDefaultValue();
        }
        return value != null ? value.intValue() : 0;
    }

    public void setIntValue(int value)
    {
        // Goes through setValue, so listeners are not told.
        setValue(Integer.valueOf(value));
    }
}
