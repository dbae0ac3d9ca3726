/*
 * Profile for the StationSession driver, which createDriver builds bound to this object. It
 * reports type code 23 and accepts only control types that are feedbacks. It leaves frame size to
 * the base default while frame length stays fixed, and it uses MEDIUM track numbering. Its flags
 * are built once from Capabilities.ofMain with byte write and byte read modes. The refresh timeout
 * is a stored setting that falls back to 1000 when unset.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.Protocol;

public final class StationProfile extends Session2
{
	private static final Byte TYPE_CODE = 23;
	private static final int DEFAULT_TIMEOUT = 1000;
	private static final Capabilities FLAGS = Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE, CvMode.READ_BYTE);

	public StationProfile(ControllerContext profil)
	{
		super(profil);
	}

	@Override
	public final Byte getTypeCode()
	{
		return TYPE_CODE;
	}

	@Override
	public boolean accepts(ControlType mc)
	{
		return mc.isFeedbacks();
	}

	@Override
	public int frameSize(Protocol config)
	{
		return defaultFrameSize(config);
	}

	@Override
	public int frameLength(Protocol config)
	{
		// Fixed default used whatever protocol is passed in; frameSize instead defers to the base
		// length for the protocol.
		return 13;
	}

	@Override
	public Capabilities getFlags()
	{
		return FLAGS;
	}

	public int getRefreshTimeout()
	{
		return getInt(SettingKey.REFRESH_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public void setRefreshTimeout(int value)
	{
		setInt(SettingKey.REFRESH_TIMEOUT, value, DEFAULT_TIMEOUT);
	}

	@Override
	public ModelListener createDriver(DeviceIo serialPort)
	{
		return new StationSession(serialPort, this);
	}

	@Override
	public TrackNumbering getProtocol()
	{
		return TrackNumbering.MEDIUM;
	}
}
