package nl.gallafen.util;

/**
 * Units of measurement shown beside a quantity in an input field.
 */
public enum QuantityUnit {
	HOUR ("h"),
	SECOND ("s");


	private final String symbol;

	QuantityUnit(String symbol) {
		this.symbol = symbol;
	}


	/** @return the symbol of the unit, for instance <code>h</code>. */
	public String getSymbol() { return symbol; }


	@Override
	public String toString() { return symbol; }
}
