package nl.gallafen.train.accessory;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Protocol whose sessions are plain command senders; it ignores the device stream and reports
 * every message as supported.
 */
public final class StationSession extends Protocol
{
    public StationSession( final ControllerContext context )
    {
        super( context );
    }


    @Override
    public ImmutableList getClock( final ElementType clockType )
    {
        // No clock support: an empty list for every clock type.
        return EMPTY;
    }


    @Override
    public boolean isSupported( final ControlType msg )
    {
        return true;
    }


    @Override
    public ModelListener createSession(final DeviceIo stream )
    {
        return new CommandSender( this );
    }
}
