/*
 * Makes the feedback controller create PlainFeedback sensors; createFeedback passes the id,
 * address and feedback type to each new sensor. The constructor is protected, so only this package
 * and subclasses can create the factory.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Sensor;

/**
 * RouteFactory implementation
 */
public class RouteFactory extends FeedbackController
{
    /**
     * Constructor
     *
     * @param view view
     */
    protected RouteFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public Sensor createFeedback(
            final String id, final String address,
            final FeedbackType type)
    {
        return new PlainFeedback(id, address, type);
    }
}
