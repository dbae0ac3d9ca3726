package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;

/**
 * Settings of an XpressNet interface that gives no interface information and has no service
 * mode; the SimpleDecoder drives it.
 */
public final class SimpleSettings extends AbstractSettings
{

    public SimpleSettings(CommandStationContext context)
    {
        super( context );
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new SimpleDecoder( connection, this );
    }

}
