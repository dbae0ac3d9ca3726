package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.swing.render.LabelRenderer;

public final class KindSelector extends EnumSelector
{
    public KindSelector(String key, EventType2... kinds)
    {
        super(key, null);
        setRenderer(new LabelRenderer());
        // The first kind is the default, so at least one kind is required.
        setChoicesWithDefaultIndex(kinds, 0);
    }
}
