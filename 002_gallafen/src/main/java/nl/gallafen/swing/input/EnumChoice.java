package nl.gallafen.swing.input;

import javax.swing.JComboBox;

/**
 * Choice field over constants of an enum; subclasses say which constants are offered and which
 * one reset selects.
 */
public class EnumChoice extends ChoiceField
{
    public EnumChoice(String id, Object nullValue)
    {
        super(id, nullValue);
    }

    /**
     * Replaces the offered constants.
     */
    public void setChoices(Object[] choices)
    {
        setItems(choices);
    }

    public void select(Object choice)
    {
        setSelected(choice);
    }

    public void reset()
    {
        clearSelection();
    }

    public JComboBox getComboBox()
    {
        return getCombo();
    }
}
