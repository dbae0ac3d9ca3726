package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.Priority;

/**
 * A component for editing a {@link Priority}.
 */
public final class PrioritySelector extends EnumSelector
{
    /**
     * Creates a new priority selector.
     */
    public PrioritySelector()
    {
        this("priority");
    }

    /**
     * Creates a new priority selector.
     *
     * @param key The name key.
     */
    public PrioritySelector(String key)
    {
        super(key, null);
        // The default is set before reset so the initial selection is DEFAULT.
        setChoicesWithDefault(Priority.values(), Priority.DEFAULT);
        reset();
    }

    @Override
    public void reset()
    {
        select(Priority.DEFAULT);
    }
}
