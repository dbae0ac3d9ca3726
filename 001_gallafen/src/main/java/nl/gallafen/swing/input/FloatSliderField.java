/*
 * Pairs a checkbox with a float field: checked means the field's value counts, while unchecked
 * means getValue returns defaultValue instead. A separate stored value, marked by the dirty flag
 * once set, is what the inner field shows while unchecked and is reused when the box is checked
 * again.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.format.QuantityFormatter;

/**
 * Float field with a check box and a default value.
 */
public final class FloatSliderField extends CheckField
{
    private float value;
    private float defaultValue;
    /**
     * Becomes true on the first setStoredValue call; until then, checking the box takes the inner
     * field's default instead of value.
     */
    private boolean dirty;

    /**
     * Limits v to min..max: clamp(0, 10, 12) gives 10 and clamp(0, 10, -1) gives 0.
     */
    private static final float clamp(float min, float max, float v)
    {
        if (v < min)
        {
            return min;
        }
        if (v > max)
        {
            return max;
        }
        return v;
    }

    public static final FloatSliderField create(String title, float min, float max, float stepSize, float initial, nl.gallafen.swing.format.NumberEnumFormatter numberFormat, float defaultValue)
    {
        FloatField spinnerModel = FloatField.create(null, min, max, stepSize, clamp(min, max, initial), numberFormat);
        return new FloatSliderField(title, spinnerModel, initial, defaultValue);
    }

    public static final FloatSliderField create(String title, float min, float max, float stepSize, float initial, nl.gallafen.swing.format.EnumFormatter numberFormat, float defaultValue)
    {
        SpinnerField spinnerModel = SpinnerField.createNamed(null, min, max, stepSize, clamp(min, max, initial), numberFormat);
        return new FloatSliderField(title, spinnerModel, initial, defaultValue);
    }

    public static final FloatSliderField create(String title, float min, float max, float stepSize, float initial, QuantityFormatter numberFormat, float defaultValue)
    {
        float initialValue = clamp(min, max, initial);
        QuantitySpinnerField spinnerModel = new QuantitySpinnerField(title, min, max, stepSize, initialValue, numberFormat);
        return new FloatSliderField(title, spinnerModel, initial, defaultValue);
    }

    public static final FloatSliderField create(String title, float min, float max, float stepSize, float initial, float defaultValue)
    {
        FloatField2 sliderModel = FloatField2.create(title, min, max, stepSize, clamp(min, max, initial));
        return new FloatSliderField(title, sliderModel, initial, defaultValue);
    }

    private FloatSliderField(String lab, FloatField2 model, float initial, float defaultValue)
    {
        super(lab, model);
        // The unclamped initial decides the checked state. A NaN default is tested with isNaN,
        // since NaN never equals itself: default NaN with initial 2 checks the box, and default 5
        // with initial 5 leaves it unchecked.
        setChecked(Float.isNaN(defaultValue) ? !Float.isNaN(initial) : initial != defaultValue);
        this.defaultValue = defaultValue;
    }

    @Override
    public void uncheck()
    {
        super.uncheck();
        ((FloatField2)model).setValue(value);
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
            // Checking again restores the stored value if one was ever set, else the inner field's
            // own default.
            applyValue(dirty ? value : ((FloatField2)model).getDefaultValue());
        }
    }

    @Override
    public void clear()
    {
        beginUpdate();
        ((FloatField2)model).setValue(value);
        endUpdate();

        super.clear();
    }

    /**
     * @return The value, or the default value if this field is unchecked.
     */
    public float getValue()
    {
        return isUnchecked() ? defaultValue : ((FloatField2)model).getValue();
    }

    public void setValue(float newValue)
    {
        // A value equal to the default, with NaN matching NaN, unchecks the field rather than
        // storing it; any other value is written and checks it.
        if (Float.isNaN(defaultValue) ? Float.isNaN(newValue) : newValue == defaultValue)
        {
            clear();
        }
        else
        {
            applyValue(newValue);
        }
    }

    /**
     * Checks this field and sets the value.
     */
    void applyValue(float newValue)
    {
        beginUpdate();
        ((FloatField2)model).setValue(newValue);
        endUpdate();

        check();
    }

    /**
     * Sets the value this field has while unchecked.
     */
    public void setDefaultValue(float newDefault)
    {
        defaultValue = newDefault;
    }

    /**
     * @return The value of the field, even if unchecked.
     */
    public float getStoredValue()
    {
        return value;
    }

    /**
     * Sets the value of this field, even if unchecked.
     */
    public void setStoredValue(float newValue)
    {
        // The !dirty test makes the first call apply even when newValue equals the initial 0 held
        // in value. The inner field shows it right away only while unchecked; when checked, it
        // keeps the value it already shows.
        if (value != newValue || !dirty)
        {
            value = newValue;
            dirty = true;
            if (isUnchecked())
            {
                beginUpdate();
                ((FloatField2)model).setValue(newValue);
                endUpdate();
            }
        }
    }
}
