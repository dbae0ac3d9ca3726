package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of the S88 XpressNet LI interface: the first S88 module and the number of modules the
 * S8Decoder configures on start-up. Both default to 0, which sends nothing.
 */
public final class S8Config extends AbstractSettings
{

    public S8Config(CommandStationContext context)
    {
        super( context );
    }

    public int getBaseModule()
    {
        return getIntSetting( SettingKey.BASE_MODULE, 0 );
    }

    public void setS88Base( int module )
    {
        setIntSetting( SettingKey.BASE_MODULE, module, 0 );
    }

    public int getModuleCount()
    {
        return getIntSetting( SettingKey.S88_MODULE_COUNT, 0 );
    }

    public void setS88Count( int count )
    {
        setIntSetting( SettingKey.S88_MODULE_COUNT, count, 0 );
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new S8Decoder( connection, this );
    }

}
