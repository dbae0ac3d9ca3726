package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.train.swing.render.ScheduleRenderer;

/**
 * A component for selecting a {@link TrainWeight}.
 */
public final class OptionSelector extends ChoiceField
{
    /**
     * Creates a new option selector.
     *
     * @param key The name key.
     */
    public OptionSelector(String key)
    {
        this(key, TrainWeight.values());
    }

    /**
     * Creates a new option selector.
     *
     * @param key   The key.
     * @param items The train weight items.
     */
    public OptionSelector(String key, TrainWeight... items)
    {
        super(key, null);
        setItems(items, items[0]);
        setItemRenderer(new ScheduleRenderer());
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(TrainWeight.DEFAULT);
    }
}
