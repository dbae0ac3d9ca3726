package nl.gallafen.train.swing.grouping;

import nl.gallafen.train.util.Grouping;

/**
 * Holds the grouping that the address fields of an editor show their addresses in; the fields
 * share one filter and read it again when it changes.
 */
public class GroupingFilter {

	private Grouping grouping = Grouping.NORMAL;

	/**
	 * Takes the given grouping.
	 * @return true when it differs from the one held before
	 */
	public boolean update(Grouping next) {
		final Grouping value = next != null ? next : Grouping.NORMAL;
		if (value.equals(grouping)) {
			return false;
		}
		grouping = value;
		return true;
	}

	public Grouping getGrouping() {
		return grouping;
	}

	/**
	 * @return the step between two addresses in the grouping: its group size when grouped, else 1
	 */
	public int getStep() {
		return grouping.isGrouped() ? grouping.getGroupSize() : 1;
	}

	public String format(int address) {
		return grouping.format(address);
	}

	public int parse(String text) {
		return grouping.parse(text);
	}
}
