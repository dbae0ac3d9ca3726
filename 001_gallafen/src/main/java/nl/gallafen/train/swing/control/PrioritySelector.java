/*
 * Choice of every route priority, under the priority text key unless another key is given. The
 * selection starts on and resets to the default priority, which the constructor selects once the
 * items are set.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RoutePriority;

/**
 * Selector with route priority items.
 */
public final class PrioritySelector extends ChoiceField
{
    public PrioritySelector()
    {
        this("priority");
    }

    public PrioritySelector(final String nameOfText)
    {
        super(nameOfText, null);
        setItems(RoutePriority.values(), RoutePriority.DEFAULT);
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(RoutePriority.DEFAULT);
    }
}
