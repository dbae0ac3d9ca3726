/*
 * A choice field over RouteState actions, drawn by an ActionRenderer; by default it offers START,
 * FINISH and STOP in that order.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.swing.render.ActionRenderer;

public final class StartStopSelector extends ChoiceField
{
    private final RouteState defaultValue;

    public StartStopSelector(final String key)
    {
        this(key, RouteState.START, RouteState.FINISH, RouteState.STOP);
    }

    public StartStopSelector(final String key, RouteState... choices)
    {
        super(key);
        // The first choice is kept as the value clearSelection restores, so an empty choices array
        // throws here.
        defaultValue = choices[0];
        setItemRenderer(new ActionRenderer());
        setItems(choices);
    }

    @Override
    public void clearSelection()
    {
        setSelected(defaultValue);
    }
}
