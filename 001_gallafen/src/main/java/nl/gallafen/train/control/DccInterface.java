/*
 * Adds DCC behaviour to the station interface base: a fixed capability set, a per-vehicle address
 * limit of 29, and three persisted options. These options are the long address offset, accessory
 * enabling and accessory output inversion, each stored as a setting under its SettingKey.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.dcc.DccControl;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.decoder.DecoderConfig;

public abstract class DccInterface extends AbstractStationInterface implements DccControl
{
	//--- Protocol capabilities ------------------------------------------------

	protected static final Capabilities PROTOCOL=Capabilities.ofMain
		(1024,

		 true,

		 CvMode.WRITE_BYTE,
		 CvMode.WRITE_BIT,
		 CvMode.READ_BYTE);

	//--- Constructor ---------------------------------------------------------

	protected DccInterface(ConnectionSettings owner)
	{
		super(owner);
	}

	//--- Information ------------------------------------------------------

	@Override
	public int getMaxAddress(DecoderConfig protocol)
	{
		// Caps the function count that getDataLength uses per vehicle and per route entry.
		return 29;
	}

	@Override
	public final int getLongAddress()
	{
		// Reads 128 when the offset has never been set; the setter passes the same default.
		return getIntSetting(SettingKey.LONG_ADDRESS_OFFSET,LONG_ADDRESS_FLAG);
	}

	public final void setLongAddress(int value)
	{
		updateIntSetting(SettingKey.LONG_ADDRESS_OFFSET,value,LONG_ADDRESS_FLAG);
	}

	//--- Accessory address config ---------------------------------------------

	protected boolean accessoryDefault()
	{
		// Subclasses override this to change what isAccessoryEnabled reads when unset. The setter
		// uses the same value, so both agree.
		return true;
	}

	@Override
	public final boolean isAccessoryEnabled()
	{
		return getBooleanSetting(SettingKey.ACCESSORY_OFFSET,accessoryDefault());
	}

	public final void setAccessoryEnabled(boolean value)
	{
		updateBooleanSetting(SettingKey.ACCESSORY_OFFSET,value,accessoryDefault());
	}

	@Override
	public final boolean isInvertedAccessory()
	{
		return getBooleanSetting(SettingKey.INVERT_ACCESSORY_OUTPUT,false);
	}

	public final void setInvertedAccessory(boolean value)
	{
		updateBooleanSetting(SettingKey.INVERT_ACCESSORY_OUTPUT,value,false);
	}
}
