/*
 * Boolean setting built on a CheckBoxEditor. createLabeled puts the text in a separate label and
 * gives the check box an empty text, while createWithText puts the text on the check box itself
 * and creates no label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.editor.CheckBoxEditor;

public final class CheckBoxSetting extends LabeledControl
{
    private final boolean defaultValue;

    public static CheckBoxSetting createLabeled(String plabel, boolean pdefaultValue)
    {
        return new CheckBoxSetting(plabel, new CheckBoxEditor("", pdefaultValue), pdefaultValue);
    }

    public static CheckBoxSetting createWithText(boolean pdefaultValue, String plabel)
    {
        return new CheckBoxSetting(null, new CheckBoxEditor(plabel, pdefaultValue), pdefaultValue);
    }

    protected CheckBoxSetting(String plabel, CheckBoxEditor pcheckBox, boolean pdefaultValue)
    {
        super(plabel, pcheckBox);
        this.defaultValue = pdefaultValue;
    }

    public boolean isChecked()
    {
        Boolean value = (Boolean)((CheckBoxEditor)this.control).getValue();
        // An editor holding no value reads as the default given at construction.
        return value != null ? value.booleanValue() : defaultValue;
    }

    public void setChecked(boolean value)
    {
        ((CheckBoxEditor)this.control).setValue(Boolean.valueOf(value));
    }

    /**
     * Sets the check box and tells the listeners when that changes it.
     */
    public void setCheckedNotify(boolean value)
    {
        ((CheckBoxEditor)this.control).setValueAndNotify(Boolean.valueOf(value));
    }
}
