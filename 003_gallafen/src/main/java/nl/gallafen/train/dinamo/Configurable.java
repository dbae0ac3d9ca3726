package nl.gallafen.train.dinamo;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;

/**
 * Base for the definitions of the devices of this package; the version code offset given at
 * construction is the type code of the device.
 */
public abstract class Configurable extends Session2
{
	private final Byte versionCodeOffset;

	protected Configurable(ControllerContext context, int versionCodeOffset)
	{
		super(context);
		this.versionCodeOffset = (byte) versionCodeOffset;
	}

	@Override
	public Byte getTypeCode()
	{
		return versionCodeOffset;
	}
}
