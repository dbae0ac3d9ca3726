package nl.gallafen.train.display;

/**
 * How the cells of an address range are labelled: the first cell shows the prefix and its
 * address, the others their address alone.
 */
public final class Cell {

	/** No prefix: every cell shows its address alone. */
	public static final Cell EMPTY = new Cell("");

	private final String prefix;

	public Cell(String prefix) {
		this.prefix = (prefix == null) ? "" : prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	public boolean isEmpty() {
		return prefix.isEmpty();
	}

	/**
	 * Writes the full label of the cell at the address: the prefix and the address.
	 */
	public void addLabel(StringBuilder label, int address) {
		label.append(prefix).append(address);
	}

	/**
	 * Writes the short label of the cell at the address: the address alone.
	 */
	public void appendLabel(StringBuilder label, int address) {
		label.append(address);
	}
}
