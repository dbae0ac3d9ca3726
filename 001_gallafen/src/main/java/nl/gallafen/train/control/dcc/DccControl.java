package nl.gallafen.train.control.dcc;

/**
 * The DCC address options of an interface: the offset added to long addresses and how accessory
 * addresses and outputs are counted.
 */
public interface DccControl
{
	int getLongAddress();

	boolean isAccessoryEnabled();

	boolean isInvertedAccessory();
}
