/*
 * Session2 whose driver is always a CommandSender with this session as its protocol, which
 * simulates command timing; it accepts every control type and offers no objects.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

public final class StationSession extends Session2
{
    public StationSession( final ControllerContext context )
    {
        super( context );
    }


    @Override
    public ImmutableList getObjects( final ElementType clockType )
    {
        return EMPTY;
    }


    @Override
    public boolean accepts( final ControlType msg )
    {
        return true;
    }


    @Override
    public ModelListener createDriver(final DeviceIo stream )
    {
        return new CommandSender( this );
    }
}
