package nl.gallafen.train.device;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * The addresses an interface offers for the decoders of one control type.
 */
public interface DecoderSpec {

	/**
	 * @param type the element type
	 * @return the addresses a decoder of the type can take, or null when the address is typed in
	 */
	ImmutableList getAddresses(ElementType type);

	/**
	 * @return the grouping the addresses are shown in
	 */
	Grouping getAddressMode();

	/**
	 * @return the address a new decoder takes
	 */
	int getDefaultAddress();
}
