package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;

public final class LocDatabaseSettings extends DecoderSettings
{
    private boolean clearRamOnStart;
    private boolean locDatabase;

    public LocDatabaseSettings(CommandStationContext context, boolean legacy)
    {
        super( context, legacy );
    }

    public boolean isClearRamOnStart()
    {
        return clearRamOnStart;
    }

    public boolean hasLocDatabase()
    {
        return locDatabase;
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new LocDatabaseDecoder( connection, this );
    }

}
