package nl.gallafen.train.accessory;

/**
 * The accessory control units the program drives, with the type code each reports.
 */
public enum ControllerType implements AccessoryType
{
	SC(9);

	private final int value;

	ControllerType(final int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}
}
