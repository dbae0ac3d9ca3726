/*
 * Base settings for a command station decoder type. It reports every control type as supported and
 * limits function counts by protocol. It stores the new-functions flag (default true) and the
 * locomotive polling interval (default 100) through the inherited setting accessors. getSettings
 * exposes the owner that handles connection I/O errors.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;

public abstract class AbstractSettings extends BaseDecoderType
{

    public static final int DEFAULT_POLLING_INTERVAL = 100;
    public static final int MESSAGE_LENGTH = 128;

    public AbstractSettings(CommandStationContext context)
    {
        super( context );
    }

    @Override
    public int getMaxSpeed()
    {
        // Returns MESSAGE_LENGTH, 128; Z21Settings overrides this with 0x10000.
        return MESSAGE_LENGTH;
    }

    @Override
    public final boolean isSupported( ControlType type )
    {
        // Any device can be controlled
        return true;
    }

    @Override
    public int getLimit( DecoderConfig type )
    {
        // A DCC config with 28 functions yields 28 while new functions is on, which is the
        // default, and 13 when it is off; any other protocol yields 5.
        if( type.getProtocol().isDcc() )
        {
            return getNewFunctions() ? type.getFunctionCount() : 13;
        }
        return 5;
    }

    public boolean getNewFunctions()
    {
        return getBooleanSetting( SettingKey.NEW_FUNCTIONS, true );
    }

    public void setNewFunctions( boolean value )
    {
        setBooleanSetting( SettingKey.NEW_FUNCTIONS, value, true );
    }

    public int getLocPollingInterval()
    {
        return getIntSetting( SettingKey.LOC_POLLING_INTERVAL, DEFAULT_POLLING_INTERVAL );
    }

    public void setLocPollingInterval( int value )
    {
        setIntSetting( SettingKey.LOC_POLLING_INTERVAL, value, DEFAULT_POLLING_INTERVAL );
    }

    /**
     * The owner of these settings, which handles the I/O errors of the connection.
     */
    public final IoErrorCallback getSettings()
    {
        return getOwner();
    }

}
