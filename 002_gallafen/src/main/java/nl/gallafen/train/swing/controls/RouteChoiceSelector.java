/*
 * A choice field over every RouteChoice. RouteChoice.DEFAULT is both the default passed to
 * setItems and the value clearSelection restores, and the constructor runs clearSelection so new
 * selectors start there.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteChoice;

public final class RouteChoiceSelector extends ChoiceField
{
    public RouteChoiceSelector()
    {
        this("route.choice");
    }

    public RouteChoiceSelector(String key)
    {
        super(key, null);
        setItems(RouteChoice.values(), RouteChoice.DEFAULT);
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(RouteChoice.DEFAULT);
    }
}
