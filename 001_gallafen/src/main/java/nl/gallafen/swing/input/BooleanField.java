/*
 * Wraps a checkbox field with an optional separate label and keeps a default value; getValue falls
 * back to that default when the checkbox reports null, and reset writes it back.
 */
package nl.gallafen.swing.input;

import javax.swing.JComponent;

/**
 * Binds to a checkbox.
 */
public final class BooleanField extends LabeledField
{
    private final boolean defaultValue;

    /**
     * With the label first, the text goes to the separate label and the checkbox itself gets empty
     * text.
     */
    public static BooleanField create(String label, boolean defaultValue)
    {
        return new BooleanField(label, new nl.gallafen.swing.field.CheckBoxField("", defaultValue), defaultValue);
    }

    /**
     * With the default first, the text goes on the checkbox itself and no separate label is made.
     */
    public static BooleanField create(boolean defaultValue, String label)
    {
        return new BooleanField(null, new nl.gallafen.swing.field.CheckBoxField(label, defaultValue), defaultValue);
    }

    protected BooleanField(String label, nl.gallafen.swing.field.CheckBoxField checkBox, boolean defaultValue)
    {
        super(label, checkBox);
        this.defaultValue = defaultValue;
    }

    public boolean getValue()
    {
        Boolean b = (Boolean)((nl.gallafen.swing.field.CheckBoxField)field).getValue();
        return b != null ? b : defaultValue;
    }

    public void setValue(boolean value)
    {
        ((nl.gallafen.swing.field.CheckBoxField)field).setValue(value);
    }

    /**
     * Puts the default value back.
     */
    public void reset()
    {
        setValue(defaultValue);
    }

    /**
     * @return The checkbox.
     */
    public JComponent getComponent()
    {
        return getInputComponent();
    }
}
