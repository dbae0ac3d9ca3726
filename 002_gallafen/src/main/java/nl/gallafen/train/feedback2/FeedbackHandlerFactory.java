/*
 * Factory for the feedback text interface: it accepts only control types whose isFeedbacks is
 * true, and for each connection it creates a new FeedbackHandler, whose parser uses this factory's
 * owner.
 */
package nl.gallafen.train.feedback2;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;

public final class FeedbackHandlerFactory extends AbstractInterface
{

    public static final int PORT = 29910;

    public FeedbackHandlerFactory(CommandStationContext context)
    {
        super(context);
    }

    @Override
    public boolean isSupported( ControlType type )
    {
        return type.isFeedbacks();
    }

    @Override
    public ControllerListener createState(Connection connection)
    {
        return new FeedbackHandler(connection, this);
    }

}
