package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;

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

    /**
     * CV bytes are read and written on the programming track and on the main track (CV 1-1024).
     */
    @Override
    public Capabilities getCvDefinition()
    {
        return Capabilities.ofMainWithProgram( Capabilities.MAX_ADDRESS, true, CvMode.WRITE_BYTE, CvMode.READ_BYTE );
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new Decoder( connection, this );
    }

}
