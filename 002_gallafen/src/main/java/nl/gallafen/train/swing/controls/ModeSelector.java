package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.Side;

public final class ModeSelector extends EnumSelector
{
    public ModeSelector(String key)
    {
        super(key);
        setChoices(Side.values());
    }

    @Override
    public void reset()
    {
        // Reset selects the first Side constant.
        selectIndex(0);
    }
}
