/*
 * A choice field over all ControlType2 values, built only through the static create factories with
 * an optional key. It starts on SEMI and clears back to SEMI. getValue and setValue, together with
 * their getKind and setKind aliases, cast and forward to the inherited selection.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ControlType2;

public final class SemiSelector extends ChoiceField
{
    public static SemiSelector create()
    {
        return create((String) null);
    }

    public static SemiSelector create(String key)
    {
        return new SemiSelector(key);
    }

    private SemiSelector(String key)
    {
        super(key, null);
        setItems(ControlType2.values());
        // Runs at construction so a new selector shows SEMI whatever setItems selected.
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(ControlType2.SEMI);
    }

    public ControlType2 getValue()
    {
        return (ControlType2) getSelected();
    }

    public void setValue(ControlType2 value)
    {
        setSelected(value);
    }

    /**
     * The same as {@link #getValue()}.
     */
    public ControlType2 getKind()
    {
        return getValue();
    }

    /**
     * The same as {@link #setValue(ControlType2)}.
     */
    public void setKind(ControlType2 value)
    {
        setValue(value);
    }
}
