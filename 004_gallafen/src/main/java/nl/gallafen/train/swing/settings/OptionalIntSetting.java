/*
 * Integer counterpart of OptionalFloatSetting, backed by a FontSizeChooser. It has no NaN case and
 * no changed flag, so checking always restores the remembered value.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.FontSizeChooser;

public final class OptionalIntSetting extends OptionalControl
{
    private int value;
    private int defaultValue;

    public static final OptionalIntSetting ofIntRange(String plabel, int pmin, int pmax, int pstep,
            int pvalue, int pdefaultValue)
    {
        FontSizeChooser intSpinner = FontSizeChooser.create(plabel, pmin, pmax, pstep, pvalue);
        return new OptionalIntSetting(plabel, intSpinner, pdefaultValue);
    }

    private OptionalIntSetting(String plabel, FontSizeChooser pintSpinner, int pdefaultValue)
    {
        super(plabel, pintSpinner);
        // The chooser's default value sets both the remembered value and the initial check state:
        // checked only when it differs from pdefaultValue.
        int value = pintSpinner.getDefaultValue();
        boolean isDefault = value == pdefaultValue;
        checkBox.setSelected(!isDefault);
        this.defaultValue = pdefaultValue;
        this.value = value;
    }

    @Override
    public void reset()
    {
        super.reset();
        ((FontSizeChooser)control).setValue(this.value);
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
            // Checking writes the remembered value into the chooser and enables it.
            applyValue(this.value);
        }
    }

    @Override
    public void deselect()
    {
        suspend();
        ((FontSizeChooser)control).setValue(this.value);
        resume();
        super.deselect();
    }

    public int getCurrentValue()
    {
        return isDeselected() ? defaultValue : ((FontSizeChooser)control).getValue();
    }

    public void setCurrentValue(int pvalue)
    {
        // For example, with default 1, setCurrentValue(1) unchecks, and setCurrentValue(5) checks
        // the setting with 5 unless it already reads 5.
        if (pvalue == defaultValue)
        {
            deselect();
        }
        else if (getCurrentValue() != pvalue)
        {
            applyValue(pvalue);
        }
    }

    void applyValue(int pvalue)
    {
        suspend();
        ((FontSizeChooser)control).setValue(pvalue);
        resume();
        // select runs after the write, so its one change notification reports the new value.
        select();
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int pvalue)
    {
        if (this.value != pvalue)
        {
            this.value = pvalue;
            // While checked, the chooser keeps the user's value. Unchecked, it shows the new
            // remembered value.
            if (isDeselected())
            {
                suspend();
                ((FontSizeChooser)control).setValue(pvalue);
                resume();
            }
        }
    }
}
