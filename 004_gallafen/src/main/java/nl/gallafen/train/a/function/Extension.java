/*
 * An address mapping with one extra integer; renumbering returns the same object when the number
 * already matches.
 */
package nl.gallafen.train.a.function;

import nl.gallafen.train.control.AddressMapping;

public class Extension extends AddressMapping {

	private final int extra;
	
	public Extension(int nr, int subAddress, int extra) {
		super(nr, subAddress);
		this.extra = extra;
	}

	public int getExtra() {
		return extra;
	}

	public Extension withAddress(int nr) {
		if (getNr() == nr)
			return this;
		
		return new Extension(nr, getAddress(), extra);
	}
	
	@Override
	public String toString() {
		return describe("Extension");
	}

	/**
	 * Renumbering through the base type goes via withAddress, so the extra value is kept.
	 */
	@Override
	public AddressMapping withNr(int nr) {
		return withAddress(nr);
	}
	
}
