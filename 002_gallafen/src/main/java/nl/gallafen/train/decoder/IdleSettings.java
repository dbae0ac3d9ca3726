package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of an XpressNet interface that is asked at an interval whether it is alive. The
 * interval is in seconds; 0, the default, asks never.
 */
public final class IdleSettings extends DecoderSettings
{

    public IdleSettings(CommandStationContext context)
    {
        super( context, false );
    }

    public int getIdleSeconds()
    {
        return getIntSetting( SettingKey.IDLE_INTERVAL, 0 );
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new IdleDecoder( connection, this );
    }

}
