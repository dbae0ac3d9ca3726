/*
 * Choice of stop information values, all of them by default under the item.state text key, where
 * clearing selects NONE.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.route.StopInfo;

/**
 * Stop information choice.
 */
public final class StopInfoSelector extends ChoiceField
{
    public StopInfoSelector()
    {
        this("item.state");
    }

    public StopInfoSelector(final String text)
    {
        this(text, StopInfo.values());
    }

    public StopInfoSelector(final String text, final StopInfo... items)
    {
        super(text, null);
        // No clearSelection follows, so the initial selection is left to setItems.
        setItems(items);
    }

    @Override
    public void clearSelection()
    {
        setSelected(StopInfo.NONE);
    }
}
