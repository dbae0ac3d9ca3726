package nl.gallafen.train.control;

import nl.gallafen.train.control.dcc.DccControl;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvOperation;
import nl.gallafen.train.model.protocol.RouteOption;

/**
 * DCC interface with 29 as the address limit and settings for the long-address offset and
 * accessory output.
 */
public abstract class DccInterface extends AbstractStationInterface implements DccControl
{
	//--- Protocol capabilities ------------------------------------------------

	protected static final Capabilities PROTOCOL=Capabilities.of
		(1024,

		 true,

		 CvOperation.WRITE_BYTE,
		 CvOperation.WRITE_BIT,
		 CvOperation.READ_BYTE);

	//--- Constructor ---------------------------------------------------------

	protected DccInterface(StepList owner)
	{
		super(owner);
	}

	//--- Information ------------------------------------------------------

	@Override
	public int getMaxAddress(RouteOption protocol)
	{
		return 29;
	}

	@Override
	public final int getLongAddress()
	{
		// When no setting exists, LONG_ADDRESS_FLAG (128) is the default offset.
		return getIntSetting(OptionFlag.LONG_ADDRESS_OFFSET,LONG_ADDRESS_FLAG);
	}

	public final void setLongAddress(int value)
	{
		updateIntSetting(OptionFlag.LONG_ADDRESS_OFFSET,value,LONG_ADDRESS_FLAG);
	}

	//--- Accessory address config ---------------------------------------------

	protected boolean accessoryDefault()
	{
		return true;
	}

	@Override
	public final boolean isAccessoryEnabled()
	{
		return getBooleanSetting(OptionFlag.ACCESSORY_OFFSET,accessoryDefault());
	}

	public final void setAccessoryEnabled(boolean value)
	{
		updateBooleanSetting(OptionFlag.ACCESSORY_OFFSET,value,accessoryDefault());
	}

	@Override
	public final boolean isInvertedAccessory()
	{
		return getBooleanSetting(OptionFlag.INVERT_ACCESSORY_OUTPUT,false);
	}

	public final void setInvertedAccessory(boolean value)
	{
		updateBooleanSetting(OptionFlag.INVERT_ACCESSORY_OUTPUT,value,false);
	}
}
