/*
 * Decoder that reports fixed capabilities (128 event slots, a frame length of 29 and one shared
 * write-settings object) and accepts only feedback commands. Its adjustable values (long address,
 * HFI level, flash period, polarity inversion and 3-rail mode) are stored as settings, with the
 * class constants as defaults. Building packets is handed to DecoderPackets, and building the
 * driver to DinamoController, with this decoder passed to both.
 */
package nl.gallafen.train.dinamo;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control2.DinamoController;
import nl.gallafen.util.ImmutableList;

public class Decoder extends BaseDecoder
{
	/**
	 * Shared immutable list returned by getAllObjects.
	 */
	private static final ImmutableList supportedTypes = ImmutableList.of(
			FeedbackDevice.DEFAULT, FeedbackDevice.OC32);

	/**
	 * Built once and shared by every instance, because getFlags returns this same object.
	 */
	private static final Capabilities writeSettings = Capabilities.ofMain(
			0x100, false, new CvMode[]
			{ CvMode.WRITE_BYTE });

	public static final int LONG_ADDRESS_DEFAULT = 128;

	public static final int DEFAULT_OFFSET = 5;

	public static final int HFI_LEVEL_DEFAULT = 11;

	public static final int FLASH_PERIOD_DEFAULT = 15;

	private final TrackNumbering category;

	public Decoder(ControllerContext ctxt, TrackNumbering coding)
	{
		// Passes DEFAULT_OFFSET (5) as the version code offset, not the 20 that BaseDecoder's
		// public constructor uses.
		super(ctxt, DEFAULT_OFFSET);
		this.category = coding;
	}

	@Override
	public final int getMaxEventSlots()
	{
		return 128;
	}

	@Override
	public int frameLength(Protocol p)
	{
		// The protocol argument is ignored, so the result is 29 for any protocol, null included.
		return 29;
	}

	@Override
	public boolean accepts(ControlType command)
	{
		// Only feedback commands are accepted.
		return command.isFeedbacks();
	}

	@Override
	public Capabilities getFlags()
	{
		return writeSettings;
	}

	@Override
	public final Schema getSchema()
	{
		return Schema.TYPE_ADDRESS;
	}

	@Override
	public final DecoderProvider createPacket(ControlType load)
	{
		return DecoderPackets.create(load, this);
	}

	@Override
	public final ImmutableList getAllObjects()
	{
		return supportedTypes;
	}

	public final int getLongAddress()
	{
		// Reads the LONG_ADDRESS_OFFSET key and falls back to 128 when it is unset; the setter
		// passes the same default.
		return getInt(SettingKey.LONG_ADDRESS_OFFSET, LONG_ADDRESS_DEFAULT);
	}

	public final void setLongAddress(int addrLah)
	{
		setInt(SettingKey.LONG_ADDRESS_OFFSET, addrLah, LONG_ADDRESS_DEFAULT);
	}

	public int getHfiLevel()
	{
		return getInt(SettingKey.HFI_LEVEL, HFI_LEVEL_DEFAULT);
	}

	public void setHfiLevel(int level)
	{
		setInt(SettingKey.HFI_LEVEL, level, HFI_LEVEL_DEFAULT);
	}

	public int getFlashPeriod()
	{
		return getInt(SettingKey.FLASH_PERIOD, FLASH_PERIOD_DEFAULT);
	}

	public void setFlashPeriod(int period)
	{
		setInt(SettingKey.FLASH_PERIOD, period, FLASH_PERIOD_DEFAULT);
	}

	public boolean isInvertPolarity()
	{
		return getBoolean(SettingKey.INVERT_POLARITY, false);
	}

	public void setInvertPolarity(boolean invert)
	{
		setBoolean(SettingKey.INVERT_POLARITY, invert, false);
	}

	public boolean isDc3Rail()
	{
		return getBoolean(SettingKey.DC_3RAIL, false);
	}

	public void setDc3Rail(boolean set3Rail)
	{
		setBoolean(SettingKey.DC_3RAIL, set3Rail, false);
	}

	@Override
	public TrackNumbering getDefaultProtocol()
	{
		return category;
	}

	/**
	 * Unlike getDefaultProtocol, which returns the numbering given to the constructor, this method
	 * always returns EVERY_64.
	 */
	@Override
	public TrackNumbering getProtocol()
	{
		return TrackNumbering.EVERY_64;
	}

	@Override
	public ModelListener createDriver(DeviceIo io)
	{
		// Each call builds a new controller bound to the given io and to this decoder.
		return new DinamoController(io, this);
	}
}
