/*
 * Feedback container that creates every feedback as a SimpleItem, passing name, address and type
 * through unchanged.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;

public final class LightFactory extends FeedbackContainer
{
    protected LightFactory (ContextProvider context)
    {
        super (context);
    }

    @Override
    public RailItem createFeedback (String name, String address, FeedbackType type)
    {
        return new SimpleItem (name, address, type);
    }
}
