package nl.gallafen.train.swing.settings;

import nl.gallafen.train.format.Cell;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.util.Grouping;

/**
 * The address group size the user chose for one kind of addresses. A negative value means no
 * choice was made: the group is then invalid, and the station's own grouping applies.
 */
class AddressGroupSetting implements IntSetting {
	private volatile int value = -1;

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Returns the group size, or -1 when none was chosen.
	 * @return group size
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the grouping for the chosen size; Grouping.INVALID when none was chosen.
	 * @return address grouping
	 */
	public Grouping getGroup() {
		return Grouping.of(value);
	}

	/**
	 * Returns the cell that shows the addresses of the given item in the chosen grouping.
	 * @param item the item the addresses belong to
	 * @return address cell
	 */
	public Cell cellFor(Item2 item) {
		return new Cell(getGroup());
	}
}
