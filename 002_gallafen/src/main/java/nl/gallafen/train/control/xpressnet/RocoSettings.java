package nl.gallafen.train.control.xpressnet;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.decoder.AbstractSettings;
import nl.gallafen.train.decoder.RocoDecoder;

/**
 * Settings of the Roco XpressNet interface: how often it repeats its commands and how many
 * feedback modules it reads.
 */
public final class RocoSettings extends AbstractSettings
{
    private boolean repeat;
    private int repeatCount;

    public RocoSettings(CommandStationContext context)
    {
        super( context );
    }

    public boolean isRepeat()
    {
        return repeat;
    }

    public int getRepeatCount()
    {
        return repeatCount;
    }

    public void setRepeatCount( int repeatCount )
    {
        this.repeatCount = repeatCount;
    }

    public int getModuleCount( int defaultCount )
    {
        return getIntSetting( SettingKey.S88_MODULE_COUNT, defaultCount );
    }

    public void setModuleCount( int count, int defaultCount )
    {
        setIntSetting( SettingKey.S88_MODULE_COUNT, count, defaultCount );
    }

    /**
     * The owner of these settings, which handles the I/O errors of the interface.
     */
    public IoErrorCallback getInterface()
    {
        return getSettings();
    }

    @Override
    public ControllerListener createState( Connection connection )
    {
        return new RocoDecoder( connection, this );
    }

}
