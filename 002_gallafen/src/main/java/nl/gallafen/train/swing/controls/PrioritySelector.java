package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Priority;

/**
 * A component for editing a {@link Priority}.
 */
public final class PrioritySelector extends ChoiceField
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
        setItems(Priority.values(), Priority.DEFAULT);
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(Priority.DEFAULT);
    }
}
