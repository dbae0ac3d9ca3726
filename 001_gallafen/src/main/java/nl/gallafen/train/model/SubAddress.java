package nl.gallafen.train.model;

/**
 * The part of a device address below a node: the sub address bits that are combined with the
 * address of the node the device sits on.
 */
public interface SubAddress {

	/**
	 * @return the sub address bits, with the bits of the node left zero
	 */
	long getBits();
}
