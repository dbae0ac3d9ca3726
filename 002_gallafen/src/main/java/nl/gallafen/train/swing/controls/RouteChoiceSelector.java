package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.RouteChoice;

public final class RouteChoiceSelector extends EnumSelector
{
    public RouteChoiceSelector()
    {
        this("route.choice");
    }

    public RouteChoiceSelector(String key)
    {
        super(key, null);
        // Reset selects DEFAULT, which also becomes the initial selection.
        setChoicesWithDefault(RouteChoice.values(), RouteChoice.DEFAULT);
        reset();
    }

    @Override
    public void reset()
    {
        select(RouteChoice.DEFAULT);
    }
}
