/*
 * Settings for a LAN station type, built on AbstractSettings. It raises the maximum to 0x10000 and
 * reports speed steps per decoder config. It stores event and channel intervals, switch
 * acknowledgement, the RailCom polarity flag and a feedback report address, each getter passing
 * its default to the shared setting accessors. createState hands this object to a new Z21Interface
 * for each connection.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.loconet.AddressRange;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.ImmutableList;

public class Z21Settings extends AbstractSettings
{

    public static final int MAX_MESSAGE_LENGTH = 0x10000;
    public static final int PRODUCT_ID = 21105;

    public static final int DEFAULT_EVENT_INTERVAL = 1000;
    public static final int DEFAULT_CHANNEL_INTERVAL = 500;

    public Z21Settings(CommandStationContext context)
    {
        super( context );
    }

    @Override
    public final int getMaxSpeed()
    {
        // Overrides the 128 of AbstractSettings.
        return MAX_MESSAGE_LENGTH;
    }

    @Override
    public int getCount(DecoderConfig type )
    {
        // MFX decoders and the Motorola 28 variant always report size 28, whatever their configured size.
        if( type.getProtocol() == ProtocolType.MFX || type == MotorolaProtocol.M28_VARIANT )
        {
            return 28;
        }
        // Any other config reports its own speed steps, e.g. 14 for a config set to 14.
        return type.getSpeedSteps();
    }

    @Override
    protected final boolean isSupported()
    {
        // This no-argument overload is separate from isSupported(ControlType) in AbstractSettings,
        // which still returns true for every type.
        return false;
    }

    @Override
    public final ImmutableList getAspects(ElementType type )
    {
        // Same list for every element type.
        return DEFAULT_PARAMS;
    }

    @Override
    public final Capabilities getCvDefinition()
    {
        // Only delegates; final keeps subclasses from changing the CV definition.
        return super.getCvDefinition();
    }

    @Override
    public final DecoderMode getCategory()
    {
        return DecoderMode.LAN;
    }

    @Override
    public final DecoderProvider getProvider(ControlType categoryName)
    {
        // Providers come from BoosterAddress.create, given the requested control type and these
        // settings.
        return BoosterAddress.create( categoryName, this );
    }

    public final int getEventInterval()
    {
        // DEFAULT_EVENT_INTERVAL, 1000, is passed as the default to the shared accessor.
        return getIntSetting( SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL );
    }

    public final void setEventInterval( int value )
    {
        setIntSetting( SettingKey.EVENT_INTERVAL, value, DEFAULT_EVENT_INTERVAL );
    }

    /**
     * Interval between the channel messages, in milliseconds; 500 by default.
     */
    public final int getChannelInterval()
    {
        return getIntSetting( SettingKey.CHANNEL_INTERVAL, DEFAULT_CHANNEL_INTERVAL );
    }

    public final void setChannelInterval( int value )
    {
        setIntSetting( SettingKey.CHANNEL_INTERVAL, value, DEFAULT_CHANNEL_INTERVAL );
    }

    /**
     * Get switch acknowledgement setting
     * @return setting value, 0 by default
     */
    public final int getSwitchAcknowledgement()
    {
        return getIntSetting( SettingKey.SWITCH_ACKNOWLEDGEMENT, 0 );
    }

    /**
     * Set switch acknowledgement setting
     * @param value setting value, 0 by default
     */
    public final void setSwitchAcknowledgement(int value)
    {
        setIntSetting( SettingKey.SWITCH_ACKNOWLEDGEMENT, value, 0 );
    }

    /**
     * Is railcom polarity available?
     */
    public final boolean isRailComPolarityAvailable()
    {
        return getBooleanSetting( SettingKey.RAILCOM_POLARITY_AVAILABLE, false );
    }

    public final void setRailComPolarityAvailable(boolean available)
    {
        setBooleanSetting( SettingKey.RAILCOM_POLARITY_AVAILABLE, available, false );
    }

    /**
     * Get feedback report address
     */
    public final AddressRange getFeedbackReportAddress()
    {
        // Stored as one int: the getter decodes with AddressRange.of and the setter writes
        // value.encode(), so both must stay in step; 0 is the default.
        return AddressRange.of( getIntSetting( SettingKey.FEEDBACK_REPORT_ADDRESS, 0 ) );
    }

    public final void setFeedbackReportAddress(AddressRange value)
    {
        // value must be non-null, as encode is called on it.
        setIntSetting( SettingKey.FEEDBACK_REPORT_ADDRESS, value.encode(), 0 );
    }

    @Override
    public final ControllerListener createState( Connection connection )
    {
        // Each call creates a new Z21Interface for the given connection.
        return new Z21Interface(connection, this);
    }


}
