package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.swing.render.SoundEventRenderer;

public final class BeepSelector extends EnumSelector
{
    public BeepSelector(String key)
    {
        super(key);
        setRenderer(new SoundEventRenderer());
        setChoices(BeepKind.values());
    }

    @Override
    public void reset()
    {
        // Reset always selects BEEP rather than the first constant.
        select(BeepKind.BEEP);
    }

}
