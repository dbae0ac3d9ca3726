package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;

/**
 * Settings of a ZF5 station, an XpressNet interface that also reports its measurements; the
 * Zf5Decoder drives it.
 */
public final class Zf5Settings extends AbstractSettings
{

    public Zf5Settings(CommandStationContext context)
    {
        super( context );
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new Zf5Decoder( connection, this );
    }

}
