package nl.gallafen.swing.input;

/**
 * Int field with a value and a default value.
 */
public final class IntSliderField extends CheckField
{
    private int value;
    private int defaultValue;

    /**
     * Unlike the float variant, initial is not clamped here.
     */
    public static final IntSliderField create(String label, int min, int max, int step, int initial, int defaultValue)
    {
        return new IntSliderField(label, IntField.create(label, min, max, step, initial), defaultValue);
    }

    private IntSliderField(String lab, IntField model, int defaultValue)
    {
        super(lab, model);
        // The starting state comes from the model's default, which is the initial value; that
        // becomes the stored value.
        final int initial = model.getDefaultValue();
        setChecked(initial != defaultValue);
        this.defaultValue = defaultValue;
        this.value = initial;
    }

    @Override
    public void uncheck()
    {
        super.uncheck();
        ((IntField)model).setValue(value);
    }

    @Override
    protected void onToggle()
    {
        if (isUnchecked())
        {
            clear();
        }
        else
        {
            // Re-checking always restores the stored value.
            applyValue(value);
        }
    }

    @Override
    public void clear()
    {
        beginUpdate();
        ((IntField)model).setValue(value);
        endUpdate();

        super.clear();
    }

    /**
     * @return The value, or the default value if this field is unchecked.
     */
    public int getValue()
    {
        return isUnchecked() ? defaultValue : ((IntField)model).getValue();
    }

    /**
     * A value equal to the default unchecks; an unchanged value does nothing, avoiding a needless
     * check and event.
     */
    public void setValue(int newValue)
    {
        if (newValue == defaultValue)
        {
            clear();
        }
        else if (getValue() != newValue)
        {
            applyValue(newValue);
        }
    }

    /**
     * Checks this field and sets the value.
     */
    void applyValue(final int newValue)
    {
        beginUpdate();
        ((IntField)model).setValue(newValue);
        endUpdate();

        check();
    }

    /**
     * @return The value of the field, even if unchecked.
     */
    public int getStoredValue()
    {
        return value;
    }

    /**
     * Sets the value of this field, even if unchecked.
     */
    public void setStoredValue(int newValue)
    {
        // The model is updated only while unchecked; a checked field keeps its own value.
        if (value != newValue)
        {
            value = newValue;
            if (isUnchecked())
            {
                beginUpdate();
                ((IntField)model).setValue(newValue);
                endUpdate();
            }
        }
    }
}
