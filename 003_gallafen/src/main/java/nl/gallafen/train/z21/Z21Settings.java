/*
 * Settings for a Z21 controller. Fixed answers cover capabilities, schema, object lists and frame
 * sizes, while the event interval, switch acknowledgement, RailCom polarity and feedback report
 * address are stored through AbstractSettings with explicit defaults. createDriver builds a
 * Z21Controller bound to these settings and the given device connection.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.comm.AddressRange;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.ImmutableList;

public class Z21Settings extends AbstractSettings
{

    /**
     * 0x1_0000 is 65536, which is also reported as the maximum number of event slots.
     */
    public static final int CAPABILITY_MASK = 0x1_0000;
    /**
     * WlanMausConnection listens on this same port.
     */
    public static final int PORT = 21105;

    /**
     * Default event interval in milliseconds, used by both the getter and the setter.
     */
    public static final int DEFAULT_INTERVAL_MS = 1000;

    public Z21Settings(ControllerContext context)
    {
        super(context);
    }

    @Override
    public final int getMaxEventSlots()
    {
        return CAPABILITY_MASK;
    }

    @Override
    public int frameSize(Protocol protocol)
    {
        final ProtocolType type = protocol.getType();
        // MFX protocols and the M28 Motorola variant use 28; any other protocol uses its address
        // value.
        if (type == ProtocolType.MFX || protocol == MotorolaProtocol.M28_VARIANT)
            return 28;

        return protocol.getAddress();
    }

    @Override
    public final ImmutableList getObjects(ElementType type)
    {
        // The same list is returned for every element type, whatever argument is given.
        return Z21Settings.DEFAULT_PROPERTIES;
    }

    @Override
    public final Capabilities getFlags()
    {
        return defaultFlags;
    }

    @Override
    public final Schema getSchema()
    {
        return Schema.SERIAL_NAMED_VERSION;
    }

    public final AccessoryAddress createAddress(ObjectRef m)
    {
        return AddressCodec.toAccessoryAddress(m, this);
    }

    protected final boolean requiresRestart()
    {
        return false;
    }

    public final int getEventInterval()
    {
        // 1000 is passed as the default when reading the stored value.
        return this.getInt(SettingKey.EVENT_INTERVAL, DEFAULT_INTERVAL_MS);
    }

    public final void setEventInterval(int eventInterval)
    {
        this.setInt(SettingKey.EVENT_INTERVAL, eventInterval, DEFAULT_INTERVAL_MS);
    }

    public final int getSwitchAcknowledgement()
    {
        return this.getInt(SettingKey.SWITCH_ACKNOWLEDGEMENT, 0);
    }

    public final void setSwitchAcknowledgement(int switchAcknowledge)
    {
        this.setInt(SettingKey.SWITCH_ACKNOWLEDGEMENT, switchAcknowledge, 0);
    }

    public final boolean isRailComPolarityAvailable()
    {
        return this.getBoolean(SettingKey.RAILCOM_POLARITY_AVAILABLE, false);
    }

    public final void setRailComPolarityAvailable(boolean railComAvailable)
    {
        this.setBoolean(SettingKey.RAILCOM_POLARITY_AVAILABLE, railComAvailable, false);
    }

    public final AddressRange getFeedbackReportAddress()
    {
        // The range is stored as one packed int, with 0 passed as the default; it round-trips only
        // through ofPacked and toPacked.
        return AddressRange.ofPacked(this.getInt(SettingKey.FEEDBACK_REPORT_ADDRESS, 0));
    }

    public final void setFeedbackReportAddress(AddressRange feedbackReportAddress)
    {
        this.setInt(SettingKey.FEEDBACK_REPORT_ADDRESS, feedbackReportAddress.toPacked(), 0);
    }

    @Override
    public final ModelListener createDriver(DeviceIo c)
    {
        // Each call builds a new controller on the given connection.
        return new Z21Controller(c, this);
    }

}
