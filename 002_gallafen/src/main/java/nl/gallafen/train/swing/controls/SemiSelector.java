package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.ControlType2;

public final class SemiSelector extends EnumSelector
{
    public static SemiSelector create()
    {
        return create((String) null);
    }

    public static SemiSelector create(String id)
    {
        return new SemiSelector(id);
    }

    private SemiSelector(String id)
    {
        super(id, null);
        setChoices(ControlType2.values());
        // The initial selection is SEMI.
        reset();
    }

    @Override
    public void reset()
    {
        select(ControlType2.SEMI);
    }
}
