package nl.gallafen.train.control.xpressnet;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.decoder.AbstractSettings;

/**
 * Settings of the MoBaSbS XpressNet interface: whether its messages carry a prefix, and whether
 * its locomotives are imported and stored back to it.
 */
public abstract class MobasSettings extends AbstractSettings
{

    protected MobasSettings(CommandStationContext context)
    {
        super( context );
    }

    public final boolean isPrefixed()
    {
        return getBooleanSetting( SettingKey.PREFIX, false );
    }

    public final void setPrefixed( boolean prefixed )
    {
        setBooleanSetting( SettingKey.PREFIX, prefixed, false );
    }

    public final boolean isImport()
    {
        return getBooleanSetting( SettingKey.IMPORT_LOCS, false );
    }

    public final void setImport( boolean importLocs )
    {
        setBooleanSetting( SettingKey.IMPORT_LOCS, importLocs, false );
    }

    public final boolean isStoreBack()
    {
        return getBooleanSetting( SettingKey.STORE_BACK, false );
    }

    public final void setStoreBack( boolean storeBack )
    {
        setBooleanSetting( SettingKey.STORE_BACK, storeBack, false );
    }

}
