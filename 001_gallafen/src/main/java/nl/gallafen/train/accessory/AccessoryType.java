package nl.gallafen.train.accessory;

/**
 * The kind of an accessory control unit, by the type code the unit reports in its version info.
 */
public interface AccessoryType
{
	/**
	 * Returns the type code of the unit.
	 */
	int getValue();
}
