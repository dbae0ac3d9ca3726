/*
 * Choice of every route choice value, under the route.choice text key by default. The selection
 * starts on and resets to the default value.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteChoice;

/**
 * Selector for route choice.
 */
public final class RouteChoiceSelector extends ChoiceField
{
    public RouteChoiceSelector()
    {
        this("route.choice");
    }

    public RouteChoiceSelector(final String nameOfText)
    {
        super(nameOfText, null);
        setItems(RouteChoice.values(), RouteChoice.DEFAULT);
        // Makes the default the initial selection once the items are set.
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(RouteChoice.DEFAULT);
    }
}
