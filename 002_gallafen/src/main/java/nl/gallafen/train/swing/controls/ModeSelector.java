/*
 * A choice field over every Side value; clearing selects the first entry by index rather than a
 * named constant.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Side;

public final class ModeSelector extends ChoiceField
{
    public ModeSelector(String key)
    {
        super(key);
        setItems(Side.values());
    }

    @Override
    public void clearSelection()
    {
        selectIndex(0);
    }
}
