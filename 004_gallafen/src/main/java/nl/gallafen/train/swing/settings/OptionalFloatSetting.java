/*
 * Optional float setting whose spinner sits behind the check box. Unchecked, it reads as
 * defaultValue; checked, it reads the spinner. The field value is a remembered value: it is shown
 * in the spinner while unchecked and written back on reset and deselect, and changed records
 * whether setValue ever supplied it. The three factories clamp the start value into range and
 * choose a plain unit spinner, a scaled spinner or a time spinner. A NaN default is matched by
 * NaN.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.MultiUnitFormatter;

public final class OptionalFloatSetting extends OptionalControl
{
    private float value;
    private float defaultValue;
    private boolean changed;

    /**
     * For example, clamp(0, 10, 12) gives 10. A NaN value fails both tests and passes through
     * unchanged.
     */
    private static final float clamp(float pmin, float pmax, float pvalue)
    {
        return pvalue < pmin ? pmin : (pvalue > pmax ? pmax : pvalue);
    }

    public static final OptionalFloatSetting ofSpinner(String plabel, float pmin, float pmax,
            float pstep, float pvalue, DecimalUnitFormatter pformatter, float pdefaultValue)
    {
        float value = clamp(pmin, pmax, pvalue);
        UnitSpinnerSetting spinner = new UnitSpinnerSetting(null, pmin, pmax, pstep, value, pformatter);
        // The spinner gets the clamped value, but the constructor compares the unclamped pvalue
        // with the default to set the check box.
        return new OptionalFloatSetting(plabel, spinner, pvalue, pdefaultValue);
    }

    public static final OptionalFloatSetting ofSlider(String plabel, float pmin, float pmax,
            float pstep, float pvalue, FloatUnitFormatter pformatter, float pdefaultValue)
    {
        float value = clamp(pmin, pmax, pvalue);
        ScaledFloatSpinner slider = new ScaledFloatSpinner(null, pmin, pmax, pstep, value, pformatter);
        return new OptionalFloatSetting(plabel, slider, pvalue, pdefaultValue);
    }

    public static final OptionalFloatSetting ofRange(String plabel, float pmin, float pmax,
            float pstep, float pvalue, MultiUnitFormatter pformatter, float pdefaultValue)
    {
        float value = clamp(pmin, pmax, pvalue);
        TimeSpinnerSetting range = new TimeSpinnerSetting(plabel, pmin, pmax, pstep, value, pformatter);
        return new OptionalFloatSetting(plabel, range, pvalue, pdefaultValue);
    }

    private OptionalFloatSetting(String plabel, FloatSpinner pfloatSpinner, float pvalue,
            float pdefaultValue)
    {
        super(plabel, pfloatSpinner);
        // The remembered value starts as the spinner's clamped start value.
        this.value = pfloatSpinner.getValue();
        // NaN never equals itself, so a NaN default counts as matching only a NaN value.
        boolean isDefault = Float.isNaN(pdefaultValue) ? Float.isNaN(pvalue) : pvalue == pdefaultValue;
        checkBox.setSelected(!isDefault);
        this.defaultValue = pdefaultValue;
    }

    @Override
    public void reset()
    {
        super.reset();
        ((FloatSpinner)control).setValue(this.value);
    }

    @Override
    protected void onCheckToggled()
    {
        if (isDeselected())
        {
            deselect();
        }
        else
        {
            // On checking, the spinner gets the remembered value if setValue has been called,
            // otherwise its step size. For example, with no setValue and a step of 10, the spinner
            // shows 10.
            applyValue(changed ? this.value : ((FloatSpinner)control).getStep());
        }
    }

    @Override
    public void deselect()
    {
        suspend();
        ((FloatSpinner)control).setValue(this.value);
        // The spinner write is bracketed by suspend and resume, and the one change notification
        // comes from super.deselect.
        resume();
        super.deselect();
    }

    public float getCurrentValue()
    {
        return isDeselected() ? defaultValue : ((FloatSpinner)control).getValue();
    }

    public void setCurrentValue(float pvalue)
    {
        // A value equal to the default unchecks the setting. Any other value is written only if it
        // differs from the current reading. For example, with default 0 and unchecked,
        // setCurrentValue(250) sees 0 ≠ 250 and applies 250.
        if (Float.isNaN(defaultValue) ? Float.isNaN(pvalue) : pvalue == defaultValue)
        {
            deselect();
        }
        else if (getCurrentValue() != pvalue)
        {
            applyValue(pvalue);
        }
    }

    void applyValue(float pvalue)
    {
        suspend();
        ((FloatSpinner)control).setValue(pvalue);
        resume();
        // The spinner is written first and then the box is checked, so select fires a single
        // change that already carries the new value.
        select();
    }

    public void setMaximum(float pmaximum)
    {
        ((FloatSpinner)control).setMaximum(pmaximum);
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float pvalue)
    {
        if (this.value != pvalue)
        {
            this.value = pvalue;
            this.changed = true;
            // While checked, the spinner holds the user's value and is left alone. Unchecked, it
            // shows the new remembered value.
            if (isDeselected())
            {
                suspend();
                ((FloatSpinner)control).setValue(pvalue);
                resume();
            }
        }
    }
}
