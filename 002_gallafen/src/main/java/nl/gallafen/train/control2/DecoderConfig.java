/*
 * Describes a DCC decoder type with fixed capability flags, a fixed CV format, feedback-only
 * support and an Om32Filter provider. Its settings (long address offset, HFI level, flash period,
 * polarity inversion and 3-rail DC) go through the base class's getOption and setOption, keyed by
 * SettingKey with the defaults declared here. The power mode is the grouping given at
 * construction, while the direction mode is fixed. createState builds the DinamoController that
 * runs a connection with this configuration.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * Decoder with the long address, HFI level, flash period and polarity options of the controller.
 */
public class DecoderConfig extends DecoderBase
{
    private static final ImmutableList DEFAULT_CAPABILITIES = ImmutableList.of(FeedbackDevice.DEFAULT, FeedbackDevice.OC32);
    private static final Capabilities DEFAULT_FORMAT = Capabilities.ofMain(256, false, new CvMode[]{CvMode.WRITE_BYTE});
    public static final int DEFAULT_LONG_ADDRESS = 128;
    public static final int DEFAULT_PRIORITY = 5;
    public static final int DEFAULT_HFI_LEVEL = 11;
    public static final int DEFAULT_FLASH_PERIOD = 15;

    private final Grouping protocolType;

    public DecoderConfig(CommandStationContext context, Grouping protocol)
    {
        // The base class receives the fixed priority 5.
        super(context, DEFAULT_PRIORITY);
        this.protocolType = protocol;
    }

    @Override
    public final int getMaxSpeed()
    {
        return DEFAULT_LONG_ADDRESS;
    }

    @Override
    public int getLimit(nl.gallafen.train.model.decoder.DecoderConfig command)
    {
        // The same limit of 29 for every command; the argument is not read.
        return 29;
    }

    @Override
    public boolean isSupported(ControlType type)
    {
        // Accepts a control type only when it reports feedbacks.
        return type.isFeedbacks();
    }

    @Override
    public Capabilities getCvDefinition()
    {
        return DEFAULT_FORMAT;
    }

    @Override
    public final DecoderMode getCategory()
    {
        return DecoderMode.DCC;
    }

    @Override
    public final DecoderProvider getProvider(ControlType pack)
    {
        // Each call makes a new provider through Om32Filter for the given type and this decoder.
        return Om32Filter.create(pack, this);
    }

    @Override
    public final ImmutableList getFlags()
    {
        return DEFAULT_CAPABILITIES;
    }

    public final int getLongAddress()
    {
        // Each setter passes the same default as its getter, so both sides use one default per
        // key.
        return getOption(SettingKey.LONG_ADDRESS_OFFSET, DEFAULT_LONG_ADDRESS);
    }

    public final void setLongAddress(int longAddress)
    {
        setOption(SettingKey.LONG_ADDRESS_OFFSET, longAddress, DEFAULT_LONG_ADDRESS);
    }

    public int getHfiLevel()
    {
        return getOption(SettingKey.HFI_LEVEL, DEFAULT_HFI_LEVEL);
    }

    public void setHfiLevel(int level)
    {
        setOption(SettingKey.HFI_LEVEL, level, DEFAULT_HFI_LEVEL);
    }

    public int getFlashPeriod()
    {
        return getOption(SettingKey.FLASH_PERIOD, DEFAULT_FLASH_PERIOD);
    }

    public void setFlashPeriod(int flashPeriod)
    {
        setOption(SettingKey.FLASH_PERIOD, flashPeriod, DEFAULT_FLASH_PERIOD);
    }

    public boolean isInvertPolarity()
    {
        return getOption(SettingKey.INVERT_POLARITY, false);
    }

    public void setInvertPolarity(boolean invertPolarity)
    {
        setOption(SettingKey.INVERT_POLARITY, invertPolarity, false);
    }

    public boolean isDc3Rail()
    {
        return getOption(SettingKey.DC_3RAIL, false);
    }

    public void setDc3Rail(boolean dc3Rail)
    {
        setOption(SettingKey.DC_3RAIL, dc3Rail, false);
    }

    @Override
    public Grouping getPowerMode()
    {
        return protocolType;
    }

    @Override
    public Grouping getDirectionMode()
    {
        // BY_64 regardless of the protocol grouping.
        return Grouping.BY_64;
    }

    @Override
    public ControllerListener createState(Connection connection)
    {
        // Each call builds a new controller bound to this connection and configuration.
        return new DinamoController(connection, this);
    }
}
