package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;

/**
 * Settings of an XpressNet interface that speaks either the current protocol or the legacy one;
 * the Decoder picks its communicator by them.
 */
public class DecoderSettings extends AbstractSettings
{
    private final boolean legacy;

    public DecoderSettings(CommandStationContext context, boolean legacy)
    {
        super( context );
        this.legacy = legacy;
    }

    public final boolean isLegacy()
    {
        return legacy;
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new Decoder( connection, this );
    }

}
